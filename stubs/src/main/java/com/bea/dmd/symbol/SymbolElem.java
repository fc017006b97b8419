/*
 * Stand-in for the symbol tree of an outside COBOL copybook parser library: an elementary
 * (non-numeric) item, such as PIC X, PIC A or an edited picture.
 */
package com.bea.dmd.symbol;

public class SymbolElem extends Symbol
{
	public SymbolElem(String name, int type, int length, int lineNo, int serialNo)
	{
		super(name, type, length, lineNo, serialNo);
	}
}
