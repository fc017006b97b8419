/*
 * Stand-in for the XML declaration writer of an outside COBOL copybook parser library. Only the
 * member the copybook importer calls is here: genType, which names the kind of a symbol for a
 * comment.
 */
package com.bea.dmd.xml;

import com.bea.dmd.symbol.Symbol;

public class WriteXmlDecl
{
	/**
	 * A readable name for the type of the symbol; never fails.
	 */
	public static String genType(Symbol sym)
	{
		switch (sym.type())
		{
		case 30 :
		case 32 :
		case 34 :	return "binary";
		case 31 :
		case 33 :
		case 35 :	return "unsigned binary";
		case 60 :	return "packed";
		case 61 :	return "unsigned packed";
		case 70 :
		case 72 :
		case 73 :
		case 74 :	return "zoned";
		case 71 :	return "unsigned zoned";
		case 100 :	return "float";
		case 101 :	return "double";
		case 120 :	return "alphanumeric";
		case 121 :	return "alphabetic";
		case 122 :	return "alphanumeric-edited";
		case 123 :	return "numeric-edited";
		case 160 :	return "group";
		case 161 :	return "union";
		case 163 :	return "renames";
		case 170 :
		case 171 :	return "array";
		default :	return "type-" + sym.type();
		}
	}
}
