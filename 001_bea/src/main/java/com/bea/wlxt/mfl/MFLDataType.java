/*
 * Keeps a registry of the field data types this layer knows, pairing each type name and integer
 * code with a Bintype object that reads and writes that kind of value. When the class loads, the
 * static table of built-in entries is copied into two maps, one keyed by name and one by code, and
 * name and code lookups go through these maps. Types added at run time get codes counting up from
 * 500 and are also handed to MFLVersion, and only such types can be removed again. Every static
 * method that reads or changes the maps is synchronized on the class, so lookups never see a
 * half-finished add or remove.
 */
package com.bea.wlxt.mfl;

import com.bea.wlxt.bintype.Bintype;
import com.bea.wlxt.bintype.BintypeDate;
import com.bea.wlxt.bintype.BintypeDouble;
import com.bea.wlxt.bintype.BintypeEndian;
import com.bea.wlxt.bintype.BintypeFloat;
import com.bea.wlxt.bintype.BintypeJavaDate;
import com.bea.wlxt.bintype.BintypeLiteral;
import com.bea.wlxt.bintype.BintypePacked;
import com.bea.wlxt.bintype.BintypeString_Binary;
import com.bea.wlxt.bintype.BintypeString_BinaryHex;
import com.bea.wlxt.bintype.BintypeString_CString;
import com.bea.wlxt.bintype.BintypeString_EBCDIC;
import com.bea.wlxt.bintype.BintypeString_Filler;
import com.bea.wlxt.bintype.BintypeString_Numeric;
import com.bea.wlxt.bintype.BintypeString_String;
import com.bea.wlxt.bintype.BintypeTinyInt;
import com.bea.wlxt.bintype.BintypeZoned;
import com.bea.wlxt.bintype.Bintype_IBMFloat;

import java.util.HashMap;
import java.util.Vector;

/**
 * Each instance is a fixed triple of name, code and Bintype; the static members act as the
 * process-wide registry of those instances.
 */
public class MFLDataType
{
	/**
	 * The code 50 is reused as the Literal code, so date codes can start right after it at 51.
	 */
	private static final int DATA_TYPE_BEA_DEFINED = 50;
	/**
	 * Splits built-in from run-time codes: isBuiltinType tests below it, addNewDataType numbers
	 * new types from it, and removeDataType refuses anything under it.
	 */
	private static final int DATA_TYPE_USER_DEFINED = 500;

	/**
	 * The fixed-format date codes 51 through 85 are contiguous, so isDateType can test them as one
	 * range instead of listing each one.
	 */
	private static final int DATA_TYPE_DATE_MIN = 51;
	private static final int DATA_TYPE_DATE_MAX = 85;


	/**
	 * Code 0 has no table entry, so getBintype(0) throws and getDataTypeName(0) returns the
	 * undefined-code text.
	 */
	public static final int DATA_TYPE_Not_Applicable = 0;

	// Given Data Types
	public static final int DATA_TYPE_Ascii_String = 1;
	/**
	 * Codes 1 to 4 are plain character and byte layouts that carry no numeric encoding of their
	 * own.
	 */
	public static final int DATA_TYPE_Ascii_Numeric = 2;
	public static final int DATA_TYPE_Binary_Data = 3;
	public static final int DATA_TYPE_EBCDIC_Data = 4;

	// IBM Types
	public static final int DATA_TYPE_IBM_Packed_Integer = 5;
	/**
	 * Signed and unsigned variants get separate codes because the same bytes decode to different
	 * values depending on sign handling.
	 */
	public static final int DATA_TYPE_IBM_Signed_Packed_Integer = 6;
	public static final int DATA_TYPE_IBM_Zoned_Integer = 7;
	public static final int DATA_TYPE_IBM_Signed_Zoned_Integer = 8;

	// signed endian types
	public static final int DATA_TYPE_Big_Endian2 = 9;
	/**
	 * Signed endian codes run 9 to 16, and each unsigned code further down is its signed partner
	 * plus 10, e.g. Big_Endian2 9 pairs with Unsigned_Big_Endian2 19.
	 */
	public static final int DATA_TYPE_Big_Swap_Endian2 = 10;
	public static final int DATA_TYPE_Big_Endian4 = 11;
	public static final int DATA_TYPE_Big_Swap_Endian4 = 12;
	public static final int DATA_TYPE_Little_Endian2 = 13;
	public static final int DATA_TYPE_Little_Swap_Endian2 = 14;
	public static final int DATA_TYPE_Little_Endian4 = 15;
	public static final int DATA_TYPE_Little_Swap_Endian4 = 16;

	// unsigned endian types
	public static final int DATA_TYPE_Unsigned_Big_Endian2 = 19;
	public static final int DATA_TYPE_Unsigned_Big_Swap_Endian2 = 20;
	public static final int DATA_TYPE_Unsigned_Big_Endian4 = 21;
	public static final int DATA_TYPE_Unsigned_Big_Swap_Endian4 = 22;
	public static final int DATA_TYPE_Unsigned_Little_Endian2 = 23;
	public static final int DATA_TYPE_Unsigned_Little_Swap_Endian2 = 24;
	public static final int DATA_TYPE_Unsigned_Little_Endian4 = 25;
	public static final int DATA_TYPE_Unsigned_Little_Swap_Endian4 = 26;

	/**
	 * Codes 27 to 29 sit outside the 51 to 85 range, which is why isDateType checks each of them
	 * separately.
	 */
	public static final int DATA_TYPE_Default_DateTime = 27;
	public static final int DATA_TYPE_Default_Time = 28;
	public static final int DATA_TYPE_Default_Date = 29;
	/**
	 * Code 30 has no entry in the types table, so name and code lookups never find it.
	 */
	public static final int DATA_TYPE_Custom_DateTime = 30;

	/**
	 * Literal takes code 50, one below DATA_TYPE_DATE_MIN, so isDateType treats it as not a date.
	 */
	public static final int DATA_TYPE_Literal = DATA_TYPE_BEA_DEFINED;
	public static final int DATA_TYPE_mmddyy = 51;
	public static final int DATA_TYPE_mmddyyyy = 52;
	public static final int DATA_TYPE_mmddyyhhmi = 53;
	public static final int DATA_TYPE_mmddyyhhmiss = 54;
	public static final int DATA_TYPE_Smmddyy = 55;
	public static final int DATA_TYPE_Smmddyyyy = 56;
	public static final int DATA_TYPE_SCmmddyyhhmi = 57;
	public static final int DATA_TYPE_SCmmddyyhhmipm = 58;
	public static final int DATA_TYPE_SCmmddyyhhmiss = 59;
	public static final int DATA_TYPE_SCmmddyyhhmisspm = 60;
	public static final int DATA_TYPE_ddmonyy = 61;	// ddMMMyy
	public static final int DATA_TYPE_ddmonyyyy = 62;	// ddMMMyyyy
	public static final int DATA_TYPE_Sddmmyy = 63;	// dd/MM/yy
	public static final int DATA_TYPE_Sddmmyyyy = 64;	// dd/MM/yyyy
	public static final int DATA_TYPE_SCddmmyyhhmi = 65;	// dd/MM/yy hh:mm
	public static final int DATA_TYPE_SCddmmyyhhmipm = 66;	// dd/MM/yy hh:mm am/pm
	public static final int DATA_TYPE_SCddmmyyhhmiss = 67;	// dd/MM/yy hh:mm:ss
	public static final int DATA_TYPE_SCddmmyyhhmisspm = 68;	// dd/MM/yy hh:mm:ss am/pm
	public static final int DATA_TYPE_Dddmonyy = 69;	// dd-MMM-yy
	public static final int DATA_TYPE_Dddmonyyyy = 70;	// dd-MMM-yyyy
	public static final int DATA_TYPE_Dmonyy = 71;	// MMM-yy
	public static final int DATA_TYPE_Dmonyyyy = 72;	// MMM-yyyy
	public static final int DATA_TYPE_monyy = 73;	// MMMyy
	public static final int DATA_TYPE_monyyyy = 74;	// MMMyyyy
	public static final int DATA_TYPE_monddyyyy = 75;	// MMMddyyyy
	public static final int DATA_TYPE_hhmiss = 76;	// hhmmss
	public static final int DATA_TYPE_Chhmipm = 77;	// hh:mm am/pm
	public static final int DATA_TYPE_Chhmi = 78;	// hh:mm
	public static final int DATA_TYPE_Chhmisspm = 79;	// hh:mm:ss am/pm
	public static final int DATA_TYPE_Chhmiss = 80;	// hh:mm:ss
	public static final int DATA_TYPE_yymmdd = 81;	// yyMMdd
	public static final int DATA_TYPE_Syymmdd = 82;	// yy/MM/dd
	public static final int DATA_TYPE_Dyymmdd = 83;	// yy-MM-dd
	public static final int DATA_TYPE_Syyyymmdd = 84;	// yyyy/MM/dd
	public static final int DATA_TYPE_Dyyyymmdd = 85;	// yyyy-MM-dd

	/**
	 * These codes come after DATA_TYPE_DATE_MAX, so none of the integer, float or zoned types that
	 * follow are counted as dates by the range test.
	 */
	public static final int DATA_TYPE_TinyInt = 86;
	public static final int DATA_TYPE_UTinyInt = 87;

	public static final int DATA_TYPE_Big_Endian8 = 88;
	public static final int DATA_TYPE_Unsigned_Big_Endian8 = 89;
	public static final int DATA_TYPE_Little_Endian8 = 90;
	public static final int DATA_TYPE_Unsigned_Little_Endian8 = 91;

	public static final int DATA_TYPE_Big_Endian_Float = 92;
	public static final int DATA_TYPE_Little_Endian_Float = 93;

	public static final int DATA_TYPE_Big_Endian_Double = 94;
	public static final int DATA_TYPE_Little_Endian_Double = 95;

	public static final int DATA_TYPE_Zoned_Dec_Leading_Sign = 96;
	public static final int DATA_TYPE_Zoned_Dec_Leading_Sign_Sep = 97;
	public static final int DATA_TYPE_Zoned_Dec_Trailing_Sign_Sep = 98;

	/**
	 * JavaDate 99 lies outside the 51 to 85 range and is accepted by isDateType only through its
	 * own explicit comparison.
	 */
	public static final int DATA_TYPE_JavaDate = 99;

	public static final int DATA_TYPE_BinaryHex_Data = 100;
	public static final int DATA_TYPE_Ascii_CString = 101;

	public static final int DATA_TYPE_Filler = 102;
	public static final int DATA_TYPE_IBM_Float = 103;
	public static final int DATA_TYPE_IBM_Double = 104;

	/**
	 * The three fields are set only in the constructor and have no setters, so an entry's name,
	 * code and Bintype never change once built.
	 */
	private String m_typeName;
	private int m_typeCode;
	private Bintype m_readerWriter;

	/**
	 * Building an instance does not register it; only the static table and addNewDataType put
	 * entries into the lookup maps.
	 */
	public MFLDataType(String typeName, int typeCode, Bintype readerWriter)
	{
		m_typeName = typeName;
		m_typeCode = typeCode;
		m_readerWriter = readerWriter;
	}

	public String getTypeName()
	{
		return m_typeName;
	}

	public int getType()
	{
		return m_typeCode;
	}

	/**
	 * Decides purely from the number without touching the maps, so it needs no lock; 499 counts as
	 * built-in even though no entry has that code, while 500 does not.
	 */
	public static boolean isBuiltinType(int typeCode)
	{
		return (typeCode < DATA_TYPE_USER_DEFINED);
	}

	/**
	 * Looks the name up through getDataType; an unknown or null name makes that throw, and the
	 * catch turns the failure into false. For example "Smmddyy" has code 55, inside 51 to 85, so
	 * the result is true, while "TinyInt" has code 86 and matches none of the tests, so it is
	 * false.
	 */
	public static boolean isDateType(String fieldType)
	{
		try
		{
			MFLDataType fieldTypeCode = getDataType(fieldType);
			return (fieldTypeCode.m_typeCode >= DATA_TYPE_DATE_MIN && fieldTypeCode.m_typeCode <= DATA_TYPE_DATE_MAX)
				|| fieldTypeCode.m_typeCode == DATA_TYPE_JavaDate
				|| fieldTypeCode.m_typeCode == DATA_TYPE_Default_DateTime
				|| fieldTypeCode.m_typeCode == DATA_TYPE_Default_Time
				|| fieldTypeCode.m_typeCode == DATA_TYPE_Default_Date;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/**
	 * Throws instead of returning null, so callers can rely on a non-null result whenever no
	 * exception is raised.
	 */
	public synchronized static MFLDataType getDataType(String typeName) 
	throws MFLException 
	{
		MFLDataType type =  (MFLDataType)typesMap.get(typeName);
		if (null == type) throw new MFLException("Unknown data type " + typeName);
		return type;
	}
	
	/**
	 * Returns the Bintype object held by the registered entry itself, so every caller asking for
	 * the same name gets that one instance.
	 */
	public synchronized static Bintype getBintype(String typeName) throws MFLException
	{
		MFLDataType type =  (MFLDataType)typesMap.get(typeName);
		if (null == type) throw new MFLException("Unknown data type " + typeName);
		return type.m_readerWriter;
	}

	/**
	 * The int is boxed to an Integer because the code map is keyed by Integer objects; a code with
	 * no entry throws an MFLException naming the code.
	 */
	public synchronized static Bintype getBintype(int typeCode) throws MFLException
	{
		MFLDataType type = (MFLDataType)typeCodeMap.get(new Integer(typeCode));
		if (null == type) throw new MFLException("Unknown data type code " + typeCode);
		return type.m_readerWriter;
	}

	/**
	 * Never throws: an unknown code yields a marker string, e.g. code 0 gives "*** Undefine type
	 * code 0 ***", so this is usable in messages even for bad codes.
	 */
	public synchronized static String getDataTypeName(int typeCode)
	{
		MFLDataType type = (MFLDataType)typeCodeMap.get(new Integer(typeCode));
		if (null == type) return "*** Undefine type code " + typeCode + " ***";
		return type.getTypeName();
	}
	
	/**
	 * The counter is read and then incremented, so the first added type gets 500, the second 501,
	 * and so on; it never goes down, so a removed type's code is not handed out again. Adding a
	 * name that already exists replaces its entry in the name map, while the old code stays mapped
	 * in the code map. MFLVersion is told about the new type only after both maps hold it.
	 */
	public synchronized static void addNewDataType(String typeName, Bintype readerWriter)
	{
		int typeCode = DATA_TYPE_USER_DEFINED + userDefinedTypeCount++;
		MFLDataType type = new MFLDataType(typeName, typeCode, readerWriter);
		typesMap.put(typeName, type);
		typeCodeMap.put(new Integer(typeCode), type);
		MFLVersion.addNewDataType(typeName, readerWriter);
	}

	/**
	 * An unknown name does nothing, and built-in entries with codes below 500 are left in place; a
	 * run-time type is dropped from both maps before MFLVersion is told to forget it.
	 */
	public synchronized static void removeDataType(String typeName)
	{
		MFLDataType type = (MFLDataType) typesMap.get(typeName);
		if (null != type)
		{
			int typeCode = type.getType();
			if (typeCode >= DATA_TYPE_USER_DEFINED)
			{
				typesMap.remove(typeName);
				typeCodeMap.remove(new Integer(typeCode));
				MFLVersion.removeDataType(typeName);
			}
		}
	}

	/**
	 * Walks every code handed out so far, 500 up to 500 plus the counter minus one, so results
	 * come back in registration order. Removed types leave holes that the null check skips: after
	 * adding A as 500 and B as 501 and then removing A, the result holds only "B". Names are
	 * returned, not MFLDataType objects.
	 */
	public synchronized static Vector getUserDefinedDataTypes()
	{
		Vector userDefinedTypes = new Vector();
		for (int i=DATA_TYPE_USER_DEFINED; i<DATA_TYPE_USER_DEFINED+userDefinedTypeCount; i++)
		{
			MFLDataType type = (MFLDataType)typeCodeMap.get(new Integer(i));
			if (type != null)
			{
				userDefinedTypes.add(type.getTypeName());
			}
		}
		return userDefinedTypes;
	}

	/**
	 * Built-in entries loaded into the maps by the static block; each name and each code must be
	 * unique here, since a later duplicate would overwrite the earlier one in that map. For date
	 * entries the second string is a java.text.SimpleDateFormat style pattern, and for example the
	 * 17 passed for "MM/DD/YY hh:mm AM" equals that pattern's length.
	 */
	private static MFLDataType types[] =
	{
		new MFLDataType("Literal", DATA_TYPE_Literal, new BintypeLiteral()),
		new MFLDataType("String", DATA_TYPE_Ascii_String, new BintypeString_String()),
		new MFLDataType("Numeric", DATA_TYPE_Ascii_Numeric, new BintypeString_Numeric()),
		new MFLDataType("Binary", DATA_TYPE_Binary_Data, new BintypeString_Binary()),
		new MFLDataType("BinaryHex", DATA_TYPE_BinaryHex_Data, new BintypeString_BinaryHex()),
		new MFLDataType("EBCDIC", DATA_TYPE_EBCDIC_Data, new BintypeString_EBCDIC()),
		new MFLDataType("Packed", DATA_TYPE_IBM_Signed_Packed_Integer, new BintypePacked("Packed")),
		new MFLDataType("UPacked", DATA_TYPE_IBM_Packed_Integer, new BintypePacked("UPacked")),
		new MFLDataType("ZonedDecimal", DATA_TYPE_IBM_Signed_Zoned_Integer, new BintypeZoned("ZonedDecimal")),
		new MFLDataType("UZonedDecimal", DATA_TYPE_IBM_Zoned_Integer, new BintypeZoned("UZonedDecimal")),
		new MFLDataType("BigEndian2", DATA_TYPE_Big_Endian2, new BintypeEndian("BigEndian2")),
		new MFLDataType("BigEndian4", DATA_TYPE_Big_Endian4, new BintypeEndian("BigEndian4")),
		new MFLDataType("UBigEndian2", DATA_TYPE_Unsigned_Big_Endian2, new BintypeEndian("UBigEndian2")),
		new MFLDataType("UBigEndian4", DATA_TYPE_Unsigned_Big_Endian4, new BintypeEndian("UBigEndian4")),
		new MFLDataType("LittleEndian2", DATA_TYPE_Little_Endian2, new BintypeEndian("LittleEndian2")),
		new MFLDataType("LittleEndian4", DATA_TYPE_Little_Endian4, new BintypeEndian("LittleEndian4")),
		new MFLDataType("ULittleEndian2", DATA_TYPE_Unsigned_Little_Endian2, new BintypeEndian("ULittleEndian2")),
		new MFLDataType("ULittleEndian4", DATA_TYPE_Unsigned_Little_Endian4, new BintypeEndian("ULittleEndian4")),
		new MFLDataType("BigSwapEndian2", DATA_TYPE_Big_Swap_Endian2, new BintypeEndian("BigSwapEndian2")),
		new MFLDataType("BigSwapEndian4", DATA_TYPE_Big_Swap_Endian4, new BintypeEndian("BigSwapEndian4")),
		new MFLDataType("UBigSwapEndian2", DATA_TYPE_Unsigned_Big_Swap_Endian2, new BintypeEndian("UBigSwapEndian2")),
		new MFLDataType("UBigSwapEndian4", DATA_TYPE_Unsigned_Big_Swap_Endian4, new BintypeEndian("UBigSwapEndian4")),
		new MFLDataType("LittleSwapEndian2", DATA_TYPE_Little_Swap_Endian2, new BintypeEndian("LittleSwapEndian2")),
		new MFLDataType("LittleSwapEndian4", DATA_TYPE_Little_Swap_Endian4, new BintypeEndian("LittleSwapEndian4")),
		new MFLDataType("ULittleSwapEndian2", DATA_TYPE_Unsigned_Little_Swap_Endian2, new BintypeEndian("ULittleSwapEndian2")),
		new MFLDataType("ULittleSwapEndian4", DATA_TYPE_Unsigned_Little_Swap_Endian4, new BintypeEndian("ULittleSwapEndian4")),

		// these are all the no-explicit-format date formats (internally Default)
		new MFLDataType("DateTime", DATA_TYPE_Default_DateTime, new BintypeDate("YYYYMMDDhhmmss", "yyyyMMddHHmmss", 14)),
		new MFLDataType("Time", DATA_TYPE_Default_Time, new BintypeDate("hhmmss", "HHmmss", 6)),
		new MFLDataType("Date", DATA_TYPE_Default_Date, new BintypeDate("YYYYMMDD", "yyyyMMdd", 8)),

		new MFLDataType("mmddyy", DATA_TYPE_mmddyy, new BintypeDate("MMDDYY", "MMddyy", 6, 4)),
		new MFLDataType("mmddyyyy", DATA_TYPE_mmddyyyy, new BintypeDate("MMDDYYYY", "MMddyyyy", 8)),
		new MFLDataType("mmddyyhhmi", DATA_TYPE_mmddyyhhmi, 
			new BintypeDate("MMDDYYhhmm", "MMddyyyyHHmm", "MMddyyHHmm", 10, 4)),
		new MFLDataType("mmddyyhhmiss", DATA_TYPE_mmddyyhhmiss, 
			new BintypeDate("MMDDYYhhmmiss", "MMddyyyyHHmmss", "MMddyyHHmmss", 12, 4)),
		new MFLDataType("Smmddyy", DATA_TYPE_Smmddyy, new BintypeDate("MM/DD/YY", "MM/dd/yy", 8, 6)),
		new MFLDataType("Smmddyyyy", DATA_TYPE_Smmddyyyy, new BintypeDate("MM/DD/YYYY", "MM/dd/yyyy", 10)),
		new MFLDataType("SCmmddyyhhmi", DATA_TYPE_SCmmddyyhhmi, 
			new BintypeDate("MM/DD/YY hh:mm", "MM/dd/yyyy HH:mm", "MM/dd/yy HH:mm", 14, 6)),
		new MFLDataType("SCmmddyyhhmipm", DATA_TYPE_SCmmddyyhhmipm, 
			new BintypeDate("MM/DD/YY hh:mm AM", "MM/dd/yyyy hh:mm a", "MM/dd/yy hh:mm a", 17, 6)),
		new MFLDataType("SCmmddyyhhmiss", DATA_TYPE_SCmmddyyhhmiss, 
			new BintypeDate("MM/DD/YY hh:mm:ss", "MM/dd/yyyy HH:mm:ss", "MM/dd/yy HH:mm:ss", 17, 6)),
		new MFLDataType("SCmmddyyhhmisspm", DATA_TYPE_SCmmddyyhhmisspm, 
			new BintypeDate("MM/DD/YY hh:mm:ss AM", "MM/dd/yyyy hh:mm:ss a", "MM/dd/yy hh:mm:ss a", 20, 6)),
		new MFLDataType("ddmonyy", DATA_TYPE_ddmonyy, new BintypeDate("DDMMMYY", "ddMMMyy", 7, 5)),
		new MFLDataType("ddmonyyyy", DATA_TYPE_ddmonyyyy, new BintypeDate("DDMMMYYYY", "ddMMMyyyy", 9)),
		new MFLDataType("Sddmmyy", DATA_TYPE_Sddmmyy, new BintypeDate("DD/MM/YY", "dd/MM/yy", 8, 6)),
		new MFLDataType("Sddmmyyyy", DATA_TYPE_Sddmmyyyy, new BintypeDate("DD/MM/YYYY", "dd/MM/yyyy", 10)),
		new MFLDataType("SCddmmyyhhmi", DATA_TYPE_SCddmmyyhhmi,
			new BintypeDate("DD/MM/YY hh:mm", "dd/MM/yyyy HH:mm", "dd/MM/yy HH:mm", 14, 6)),
		new MFLDataType("SCddmmyyhhmipm", DATA_TYPE_SCddmmyyhhmipm,
			new BintypeDate("DD/MM/YY hh:mm AM", "dd/MM/yyyy hh:mm a", "dd/MM/yy hh:mm a", 17, 6)),
		new MFLDataType("SCddmmyyhhmiss", DATA_TYPE_SCddmmyyhhmiss,
			new BintypeDate("DD/MM/YY hh:mm:ss", "dd/MM/yyyy HH:mm:ss", "dd/MM/yy HH:mm:ss", 17, 6)),
		new MFLDataType("SCddmmyyhhmisspm", DATA_TYPE_SCddmmyyhhmisspm,
			new BintypeDate("DD/MM/YY hh:mm:ss AM", "dd/MM/yyyy hh:mm:ss a", "dd/MM/yy hh:mm:ss a", 20, 6)),
		new MFLDataType("Dddmonyy", DATA_TYPE_Dddmonyy, new BintypeDate("DD-MMM-YY", "dd-MMM-yy", 9, 7)),
		new MFLDataType("Dddmonyyyy", DATA_TYPE_Dddmonyyyy, new BintypeDate("DD-MMM-YYYY", "dd-MMM-yyyy", 11)),
		new MFLDataType("Dmonyy", DATA_TYPE_Dmonyy, new BintypeDate("MMM-YY", "MMM-yy", 6, 4)),
		new MFLDataType("Dmonyyyy", DATA_TYPE_Dmonyyyy, new BintypeDate("MMM-YYYY", "MMM-yyyy", 8)),
		new MFLDataType("monyy", DATA_TYPE_monyy, new BintypeDate("MMMYY", "MMMyy", 5, 3)),
		new MFLDataType("monyyyy", DATA_TYPE_monyyyy, new BintypeDate("MMMYYYY", "MMMyyyy", 7)),
		new MFLDataType("monddyyyy", DATA_TYPE_monddyyyy, new BintypeDate("MMMDDYYYY", "MMMddyyyy", 9)),
		new MFLDataType("hhmiss", DATA_TYPE_hhmiss, new BintypeDate("hhmmss", "HHmmss", 6)),
		new MFLDataType("Chhmipm", DATA_TYPE_Chhmipm, new BintypeDate("hh:mm AM", "hh:mm a", 8)),
		new MFLDataType("Chhmi", DATA_TYPE_Chhmi, new BintypeDate("hh:mm", "HH:mm", 5)),
		new MFLDataType("Chhmisspm", DATA_TYPE_Chhmisspm, new BintypeDate("hh:mm:ss AM", "hh:mm:ss a", 11)),
		new MFLDataType("Chhmiss", DATA_TYPE_Chhmiss, new BintypeDate("hh:mm:ss", "HH:mm:ss", 8)),
		new MFLDataType("yymmdd", DATA_TYPE_yymmdd, new BintypeDate("YYMMDD", "yyMMdd", 6)),
		new MFLDataType("Syymmdd", DATA_TYPE_Syymmdd, new BintypeDate("YY/MM/DD", "yy/MM/dd", 8)),
		new MFLDataType("Dyymmdd", DATA_TYPE_Dyymmdd, new BintypeDate("YY-MM-DD", "yy-MM-dd", 8)),
		new MFLDataType("Syyyymmdd", DATA_TYPE_Syyyymmdd, new BintypeDate("YYYY/MM/DD", "yyyy/MM/dd", 10)),
		new MFLDataType("Dyyyymmdd", DATA_TYPE_Dyyyymmdd, new BintypeDate("YYYY-MM-DD", "yyyy-MM-dd", 10)),

		new MFLDataType("TinyInt", DATA_TYPE_TinyInt, new BintypeTinyInt(true)),
		new MFLDataType("UTinyInt", DATA_TYPE_UTinyInt, new BintypeTinyInt(false)),

		new MFLDataType("LittleEndian8", DATA_TYPE_Little_Endian8, new BintypeEndian("LittleEndian8")),
		new MFLDataType("BigEndian8", DATA_TYPE_Big_Endian8, new BintypeEndian("BigEndian8")),
		new MFLDataType("ULittleEndian8", DATA_TYPE_Unsigned_Little_Endian8,
			new BintypeEndian("ULittleEndian8")),
		new MFLDataType("UBigEndian8", DATA_TYPE_Unsigned_Big_Endian8,
			new BintypeEndian("UBigEndian8")),
		new MFLDataType("BigEndianFloat", DATA_TYPE_Big_Endian_Float, new BintypeFloat(false)),
		new MFLDataType("LittleEndianFloat", DATA_TYPE_Little_Endian_Float, new BintypeFloat(true)),
		new MFLDataType("BigEndianDouble", DATA_TYPE_Big_Endian_Double, new BintypeDouble(false)),
		new MFLDataType("LittleEndianDouble", DATA_TYPE_Little_Endian_Double, new BintypeDouble(true)),
		new MFLDataType("ZonedDecimalLeadingSign", DATA_TYPE_Zoned_Dec_Leading_Sign, new BintypeZoned("ZonedDecimalLeadingSign")),
		new MFLDataType("ZonedDecimalLeadingSepSign", DATA_TYPE_Zoned_Dec_Leading_Sign_Sep, new BintypeZoned("ZonedDecimalLeadingSepSign")),
		new MFLDataType("ZonedDecimalTrailingSepSign", DATA_TYPE_Zoned_Dec_Trailing_Sign_Sep, new BintypeZoned("ZonedDecimalTrailingSepSign")),
		new MFLDataType("JavaDate", DATA_TYPE_JavaDate, new BintypeJavaDate("JavaDate", "EEE MMM dd HH:mm:ss zzz yyyy", 28)),

		new MFLDataType("Filler", DATA_TYPE_Filler, new BintypeString_Filler()),
		new MFLDataType("CString", DATA_TYPE_Ascii_CString, new BintypeString_CString()),
		new MFLDataType("IBMFloat", DATA_TYPE_IBM_Float, new Bintype_IBMFloat(DATA_TYPE_IBM_Float)),
		new MFLDataType("IBMDouble", DATA_TYPE_IBM_Double, new Bintype_IBMFloat(DATA_TYPE_IBM_Double)),
	};

	/**
	 * Static initializers run in source order, so this counter and the two maps are created after
	 * the types table and before the static block that fills them from it.
	 */
	private static int userDefinedTypeCount = 0;
	/**
	 * Maps each type name to its MFLDataType entry; getDataType, getBintype(String), isDateType
	 * and removeDataType use it.
	 */
	private static HashMap typesMap = new HashMap();
	/**
	 * Maps each code, boxed as an Integer, to its entry; getBintype(int), getDataTypeName and
	 * getUserDefinedDataTypes read it.
	 */
	private static HashMap typeCodeMap = new HashMap();

	/**
	 * Runs once, when the class is initialized, so every built-in entry is findable by both name
	 * and code before any static method can be called.
	 */
	static
	{
		// Inserting each entry into both maps in the same pass keeps the name and code views of
		// the built-in types in step.
		for (int i=0; i<types.length; i++)
		{
			typesMap.put(types[i].getTypeName(), types[i]);
			typeCodeMap.put(new Integer(types[i].getType()), types[i]);
		}
	}

}
