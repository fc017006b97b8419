/*
 * Stand-in for the symbol tree of an outside COBOL copybook parser library, which no public
 * registry serves. A Symbol is one data item of a parsed copybook: its name, a numeric type code,
 * its storage length in bytes and where it was declared. Only the members the copybook importer
 * reads, plus what DataParser needs to build the tree, are here.
 *
 * Type codes used by DataParser:
 *   30/31, 32/33, 34/35  binary (COMP, COMP-4, COMP-5, BINARY) of 2, 4, 8 bytes, signed/unsigned
 *   60/61                packed decimal (COMP-3, PACKED-DECIMAL), signed/unsigned
 *   70                   zoned decimal, sign embedded in the last digit
 *   71                   zoned decimal, unsigned
 *   72                   zoned decimal, SIGN LEADING (embedded)
 *   73/74                zoned decimal, SIGN LEADING/TRAILING SEPARATE
 *   100/101              COMP-1/COMP-2 floating point of 4/8 bytes
 *   120/121              PIC X alphanumeric, PIC A alphabetic
 *   122/123              alphanumeric-edited, numeric-edited
 *   160/161              group, REDEFINES union
 *   163                  66-level RENAMES
 *   170/171              OCCURS n, OCCURS m TO n DEPENDING ON
 */
package com.bea.dmd.symbol;

public abstract class Symbol
{
	private String	m_name;
	private int	m_type;
	private int	m_length;
	private int	m_lineNo;
	private int	m_serialNo;
	private boolean	m_uniqueName = true;
	private String	m_default = null;

	/**
	 * An empty name marks a FILLER or unnamed item.
	 */
	protected Symbol(String name, int type, int length, int lineNo, int serialNo)
	{
		m_name = (name == null) ? "" : name;
		m_type = type;
		m_length = length;
		m_lineNo = lineNo;
		m_serialNo = serialNo;
	}

	/** The name as written in the copybook; empty for FILLER. */
	public String name()
	{
		return m_name;
	}

	public int type()
	{
		return m_type;
	}

	/** Storage length in bytes. */
	public int length()
	{
		return m_length;
	}

	public boolean isUnnamed()
	{
		return (0 == m_name.length());
	}

	/** 1-based line of the copybook where the item is declared. */
	public int lineNo()
	{
		return m_lineNo;
	}

	/** Number unique to this symbol within its table. */
	public int serialNo()
	{
		return m_serialNo;
	}

	/** False when another data item of the copybook carries the same name. */
	public boolean hasUniqueName()
	{
		return m_uniqueName;
	}

	public void setUniqueName(boolean unique)
	{
		m_uniqueName = unique;
	}

	public boolean hasDefault()
	{
		return (null != m_default);
	}

	/**
	 * The VALUE of the item as a quoted XML attribute value, e.g. 'ABC'.
	 */
	public String getDefault()
	{
		return m_default;
	}

	public void setDefault(String value)
	{
		m_default = value;
	}
}
