/*
 * Stand-in for the symbol tree of an outside COBOL copybook parser library: an item with an
 * OCCURS clause. subtype() is the repeated item itself (a group or an elementary item), occurMin()
 * and occurMax() the bounds, and depends() the DEPENDING ON item, or null for a fixed count.
 */
package com.bea.dmd.symbol;

public class SymbolArray extends SymbolAggreg
{
	private Symbol	m_subtype;
	private int	m_occurMin;
	private int	m_occurMax;
	private Symbol	m_depends;

	public SymbolArray(String name, int type, int lineNo, int serialNo,
			   Symbol subtype, int occurMin, int occurMax, Symbol depends)
	{
		super(name, type, lineNo, serialNo);
		m_subtype = subtype;
		m_occurMin = occurMin;
		m_occurMax = occurMax;
		m_depends = depends;
	}

	public Symbol subtype()
	{
		return m_subtype;
	}

	public int occurMin()
	{
		return m_occurMin;
	}

	public int occurMax()
	{
		return m_occurMax;
	}

	public Symbol depends()
	{
		return m_depends;
	}

	/** The length of the largest occurrence count. */
	public int length()
	{
		return m_occurMax * m_subtype.length();
	}
}
