/*
 * Stand-in for the symbol tree of an outside COBOL copybook parser library: the alternatives
 * that share one storage area, i.e. an item and the items that REDEFINE it.
 */
package com.bea.dmd.symbol;

import java.util.Enumeration;

public class SymbolUnion extends SymbolGroup
{
	public SymbolUnion(String name, int type, int lineNo, int serialNo)
	{
		super(name, type, lineNo, serialNo);
	}

	/** The length of the longest alternative. */
	public int length()
	{
		int len = 0;
		for (Enumeration e = children(); e.hasMoreElements(); )
		{
			int l = ((Symbol)e.nextElement()).length();
			if (l > len)
			{
				len = l;
			}
		}
		return len;
	}
}
