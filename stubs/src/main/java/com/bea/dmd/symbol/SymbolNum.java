/*
 * Stand-in for the symbol tree of an outside COBOL copybook parser library: a numeric elementary
 * item (zoned, packed, binary or floating point). precision() is the number of digits after the
 * implied decimal point.
 */
package com.bea.dmd.symbol;

public class SymbolNum extends SymbolElem
{
	private int m_precision;

	public SymbolNum(String name, int type, int length, int lineNo, int serialNo, int precision)
	{
		super(name, type, length, lineNo, serialNo);
		m_precision = precision;
	}

	public int precision()
	{
		return m_precision;
	}
}
