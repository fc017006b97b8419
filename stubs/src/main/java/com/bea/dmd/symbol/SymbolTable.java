/*
 * Stand-in for the symbol tree of an outside COBOL copybook parser library: the root of a parsed
 * copybook, holding its top-level items (01 and 77 levels) in copybook order.
 */
package com.bea.dmd.symbol;

import java.util.Enumeration;
import java.util.Vector;

public class SymbolTable
{
	private Vector m_children = new Vector();

	public void add(Symbol sym)
	{
		m_children.addElement(sym);
	}

	public Enumeration children()
	{
		return m_children.elements();
	}
}
