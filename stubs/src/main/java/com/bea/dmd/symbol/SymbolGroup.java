/*
 * Stand-in for the symbol tree of an outside COBOL copybook parser library: a group item, whose
 * children are the items subordinate to it, in copybook order.
 */
package com.bea.dmd.symbol;

import java.util.Enumeration;
import java.util.Vector;

public class SymbolGroup extends SymbolAggreg
{
	private Vector m_children = new Vector();

	public SymbolGroup(String name, int type, int lineNo, int serialNo)
	{
		super(name, type, lineNo, serialNo);
	}

	public void add(Symbol child)
	{
		m_children.addElement(child);
	}

	public Enumeration children()
	{
		return m_children.elements();
	}

	/** The sum of the children's lengths. */
	public int length()
	{
		int len = 0;
		for (int i = 0; i < m_children.size(); i++)
		{
			len += ((Symbol)m_children.elementAt(i)).length();
		}
		return len;
	}
}
