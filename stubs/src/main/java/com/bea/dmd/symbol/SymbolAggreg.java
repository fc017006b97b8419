/*
 * Stand-in for the symbol tree of an outside COBOL copybook parser library: the common base of
 * the symbols that hold other symbols (groups, unions and OCCURS arrays).
 */
package com.bea.dmd.symbol;

public abstract class SymbolAggreg extends Symbol
{
	protected SymbolAggreg(String name, int type, int lineNo, int serialNo)
	{
		super(name, type, 0, lineNo, serialNo);
	}
}
