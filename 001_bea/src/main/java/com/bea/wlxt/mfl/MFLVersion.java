/*
 * Holds static tables of which format elements, attributes and attribute values exist in each
 * format version, and answers validity and capability questions for one version chosen per
 * instance. The tables are arrays of small row records, which the static initializer loads into
 * three TreeMaps keyed by caret-joined strings. Each row carries a start and an end version, and
 * versionOK tests the chosen version against that range by plain string order. The per-type flag
 * queries (canBeDelimited, isFixedSize, isPadValid and the like) go through getAttrValue. It picks
 * the FieldFormat type row with the highest start version not above the chosen one and reads a
 * flag from that row's TypeExtendedInfo. addNewDataType and removeDataType change the shared value
 * map at run time, so every instance sees their effect.
 */
package com.bea.wlxt.mfl;

import com.bea.wlxt.bintype.Bintype;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * An instance holds only currVer and currVerIndex; everything else is static. Serializing an
 * instance therefore stores just the version choice, and the tables come from the class itself.
 * Callers pick a version through a constructor or setVersion, then ask questions that are all
 * answered relative to that version.
 */
public class MFLVersion implements Serializable {
  /**
   * Element names. Each one is the elemName of table rows and the first segment of every key in
   * the three lookup maps, so changing a string changes which rows it matches.
   */
  public static final String MessageFormat = "MessageFormat";
  public static final String StructFormat = "StructFormat";
  public static final String StructFormatRef = "StructFormatRef";
  public static final String FieldFormat = "FieldFormat";
  public static final String FieldFormatRef = "FieldFormatRef";
  public static final String TagField = "TagField";
  public static final String LenField = "LenField";
  public static final String Comment = "!--";

  /**
   * Attribute names. They form the second key segment of ValidAttribute and ValidAttrValue rows,
   * and lookups match them exactly, case included.
   */
  public static final String versionAttr = "version";
  public static final String nameAttr = "name";
  public static final String typeAttr = "type";
  public static final String lengthAttr = "length";
  public static final String cutoffAttr = "cutoff";
  public static final String delimAttr = "delim";
  public static final String delimRefAttr = "delimRef";
  public static final String sharedDelimAttr = "sharedDelim";
  public static final String optionalAttr = "optional";
  public static final String alternativeAttr = "alternative";
  public static final String basetypeAttr = "basetype";
  public static final String zonedbasetypeAttr = "zonedbasetype";
  public static final String codepageAttr = "codepage";
  public static final String repeatAttr = "repeat";
  public static final String repeatDelimAttr = "repeatDelim";
  public static final String repeatFieldAttr = "repeatField";
  public static final String valueAttr = "value";
  public static final String literalSeparator = "literalSeparator";
  public static final String sourceAttr = "source";
  public static final String accessModeAttr = "accessMode";
  public static final String controlNameAttr = "controlName";
  public static final String decimalPlacesAttr = "decimalPlaces";
  public static final String defaultValueAttr ="defaultValue";
  public static final String padAttr = "pad";
  public static final String padTypeAttr = "padType";
  public static final String dataDelimAttr = "dataDelim";
  /**
   * The constant's name differs from its string: rows and lookups use "delimSeparator".
   */
  public static final String separatorAttr = "delimSeparator";
  public static final String passLiteralAttr = "passLiteral";
  public static final String delimEscCharAttr = "delimEscChar";
  public static final String delimEscCharRefAttr = "delimEscCharRef";
  public static final String strlenInCharsAttr = "strlenInChars";
  public static final String trimLeadingAttr = "trimLeading";
  public static final String trimTrailingAttr = "trimTrailing";
  public static final String truncateFirstAttr = "truncateFirst";
  public static final String truncateAfterAttr = "truncateAfter";
  /**
   * Version strings. versionOK and isStructTagValid compare them with String.compareTo, and that
   * order matches release order. "2.01.01" sorts after "2.01" because it is longer with the same
   * prefix. It sorts before "2.02" because '1' is below '2' at the fourth character.
   */
  public static final String V1_00 = "1.00";
  public static final String V2_00 = "2.00";
  public static final String V2_01 = "2.01";
  public static final String V2_01_01 = "2.01.01";
  public static final String V2_02 = "2.02";
  /**
   * Equal to the last element of availVersions, which getRecentVersionString and getRecentVersion
   * read, so the two stay in step when versions change.
   */
  public static final String LATEST_VERSION = V2_02;

  /**
   * Known versions in ascending order, and position matters. currVerIndex indexes this array,
   * getAttrValue walks it downward from that index, and the last element is taken as the most
   * recent version. A new version must go in its sorted place and must also sort correctly under
   * String.compareTo against the others.
   */
  private static final String[] availVersions = {V1_00, V2_00, V2_01,
        V2_01_01, V2_02};

  /**
   * Matches the value of the "Default" codepage row in the value table.
   */
  public static final String DEFAULT_CODEPAGE = "Default";

  // key separator -- for lookup maps
  private static final String KeySep = "^";

   /**
   * This constructor sets the default version.
   */
  public MFLVersion() {
    // Defaults to index 0, which is "1.00", the oldest listed version rather than LATEST_VERSION.
    // The index and the string are set together because getAttrValue uses the index while
    // versionOK uses the string.
    currVer = availVersions[0];
    currVerIndex = 0;
  }

  /**
   * This constructor sets the given version, or the default version
   * if the given one is unknown.
   */
  public MFLVersion(String version) {
    // getVersionIndex needs an exact match, so "2.2" or "2.02 " count as unknown. A null argument
    // also yields -1 because equals(null) is false, and the instance then falls back to "1.00"
    // without any error.
    int verIndex = getVersionIndex(version);

    // Only a listed version is stored; otherwise both fields get the index-0 values, keeping them
    // consistent with each other.
    if (verIndex >= 0) {
      currVer = version;
      currVerIndex = verIndex;
    } else {
      currVer = availVersions[0];
      currVerIndex = 0;
    }
  }

  /**
   * This method returns the current version.
   *
   */
  public String getVersion() { return currVer; }

  /**
   * This method sets the current version.
   *
   */
  public boolean setVersion(String version) {
    // An unknown version returns false and leaves both currVer and currVerIndex unchanged, so the
    // instance keeps answering for its previous version.
    int verIndex = getVersionIndex(version);

    if (verIndex >= 0) {
      currVer = version;
      currVerIndex = verIndex;
      return (true);
    }

    return (false);
  }

  /**
   * Returns the class's own array, not a copy. getVersionIndex, getAttrValue and the
   * recent-version methods read the same array, so callers must treat it as read-only.
   */
  public static String[] getAvailVersions() {
    return (availVersions);
  }

  public static String getRecentVersionString() {
    // With the current table this is "2.02". It reads the last array element directly instead of
    // LATEST_VERSION.
    return (availVersions[availVersions.length - 1]);
  }

  public static MFLVersion getRecentVersion() {
    // Builds a new instance on each call, set to the last listed version. The constructor always
    // accepts that version because it comes from availVersions.
    return new MFLVersion(availVersions[availVersions.length - 1]);
  }

  /**
   * This method returns whether or not the element is valid in the
   * current format version.
   *
   */
  public boolean validElement(String elemName) {
    // Element keys are the bare element name. Example: at "1.00", StructFormatRef is found with
    // range 2.00 to 2.02, and versionOK("1.00", "2.00", "2.02") is false because "1.00" sorts
    // below "2.00". An element with no row at all also gives false.
    ValidElement elem = (ValidElement)validElementMap.get(ValidElement.buildKey(elemName));

    if ((null != elem) &&
        versionOK(currVer, elem.elemStartVer, elem.elemEndVer))
      return (true);
    else
      return (false);
  }

  /**
   * This method returns whether or not the attribute is valid for the
   * element in the current format version.
   *
   */
  public boolean validAttribute(String elemName, String attrName) {
    // Looks up by "element^attribute". Example: FieldFormat^padType has range 2.02 to 2.02, so it
    // is valid only when the current version is exactly "2.02". A pair with no row returns false
    // for every version.
    ValidAttribute attr = (ValidAttribute)validAttributeMap.get(ValidAttribute.buildKey(elemName, attrName));

    if ((null != attr) &&
        versionOK(currVer, attr.attrStartVer, attr.attrEndVer))
      return (true);
    else
      return (false);
  }

  /**
   * This method returns whether or not the attribute value is valid
   * for the element/attribute in the current format version.
   *
   */
  public boolean validAttrValue(String elemName, String attrName, String attrValue) {
    // getAttrValue picks a row by start version only and may return one whose end version is
    // already passed. The versionOK check here is what rejects such values. Example: at "2.02",
    // "Cp037" resolves to its 2.00-to-2.00 row, and versionOK("2.02", "2.00", "2.00") is false.
    ValidAttrValue val = getAttrValue(elemName, attrName, attrValue);
    if (null != val && versionOK(currVer, val.attrStartVer, val.attrEndVer))
      return (true);
    else
    	return (false);
  }

  /**
   * This method returns whether or not fields of the specified datatype
   * can be delimited in the current format version.
   *
   */
  public boolean canBeDelimited(String dataType) {
    // Shorthand for the FieldFormat element.
    return (canBeDelimited(FieldFormat, dataType));
  }

  /**
   * This method returns whether or not fields of the specified datatype
   * can be delimited in the current format version.
   *
   */
  public boolean canBeDelimited(String elemType, String dataType) {
    // Reads the flag from the row chosen by getAttrValue without checking that row's end version.
    // A type whose only row has ended therefore still reports that row's flags; validFieldType is
    // the separate test of whether the type is allowed. Rows whose extendedInfo is not a
    // TypeExtendedInfo give false. That includes every TagField and LenField type row, since those
    // carry null.
    ValidAttrValue val = getAttrValue(elemType, typeAttr, dataType);
    boolean ret = false;

    if ((null != val) && (val.extendedInfo instanceof TypeExtendedInfo))
      ret = (((TypeExtendedInfo)val.extendedInfo).canBeDelimited);

    return(ret);
  }

  /**
   * This method returns whether or not the specified datatype
   * is a zoned decimal type.
   *
   */
  public boolean isZonedType(String dataType) {
    // Consults neither the tables nor the current version. It compares the name with the names
    // MFLDataType.getDataTypeName returns for five codes. dataType must be non-null, because
    // equals is called on it.
    boolean isZoned = false;
    if(dataType.equals(MFLDataType.getDataTypeName(8))
    || dataType.equals(MFLDataType.getDataTypeName(7))
    || dataType.equals(MFLDataType.getDataTypeName(97))
    || dataType.equals(MFLDataType.getDataTypeName(96))
    || dataType.equals(MFLDataType.getDataTypeName(98))) {
      isZoned = true;
    }
    return isZoned;
  }


  /**
   * This method returns whether or not fields of the specified datatype
   * are of a fixed size in the current format version.
   *
   */
  public boolean isFixedSize(String dataType) {
    // Shorthand for the FieldFormat element.
    return (isFixedSize(FieldFormat, dataType));
  }

  /**
   * This method returns whether or not fields of the specified datatype
   * are of a fixed size in the current format version.
   *
   */
  public boolean isFixedSize(String elemType, String dataType) {
    // Example: at "2.02", "String" resolves to its 2.02 row, whose fifth constructor argument is
    // false, so the answer is false. "BigEndian4" resolves to its 1.00 row, whose fifth argument
    // is true. An unknown name gives false.
    ValidAttrValue val = getAttrValue(elemType, typeAttr, dataType);
    boolean ret = false;

    if ((null != val) && (val.extendedInfo instanceof TypeExtendedInfo))
      ret = (((TypeExtendedInfo)val.extendedInfo).isFixedSize);

    return(ret);
  }

  /**
   * This method returns whether or not fields of the specified datatype
   * are a date type in the current format version.
   *
   */
  public boolean isDateType(String dataType) {
    // Shorthand for the FieldFormat element.
    return (isDateType(FieldFormat, dataType));
  }

  /**
   * This method returns whether or not fields of the specified datatype
   * are a date type in the current format version.
   *
   */
  public boolean isDateType(String elemType, String dataType) {
    // Date and time rows have the sixth constructor argument set, for example "mmddyy", "DateTime"
    // and "Chhmi". Integer, string and decimal types have it cleared, and unknown names give
    // false.
    ValidAttrValue val = getAttrValue(elemType, typeAttr, dataType);
    boolean ret = false;

    if ((null != val) && (val.extendedInfo instanceof TypeExtendedInfo))
      ret = (((TypeExtendedInfo)val.extendedInfo).isDateType);

    return(ret);
  }

  /**
   * This method returns whether or not fields can repeat as an
   * attribute of the field definitions in the current format version.
   *
   */
  public boolean canFieldsRepeat() {
    // True from "2.00" on, where the FieldFormat^repeat row starts.
    return(validAttribute(FieldFormat, repeatAttr));
  }

  /**
   * This method returns whether or not a data type is valid in the
   * current format version for field definitions.
   *
   */
  public boolean validFieldType(String dataType) {
    // Example: "JavaDate" starts at "2.00", so it is rejected at "1.00". "BigSwapEndian2" ends at
    // "1.00", so it is rejected from "2.00" on even though getAttrValue still finds its row.
    return(validAttrValue(FieldFormat, typeAttr, dataType));
  }

  /**
   * This method returns whether or not a base type is valid in the
   * current format version for fields of the specified type.
   *
   */
  public boolean validBasetype(String dataType, String baseType) {
    // The base type is checked only for date types, against the basetype rows "String", "Numeric"
    // and "EBCDIC", which span all listed versions. Any non-date type returns false whatever
    // baseType is.
    if (isDateType(dataType)) {
      return(validAttrValue(FieldFormat, basetypeAttr, baseType));
    } else {
      return(false);
    }
  }        
          

  /**
   * This method returns whether or not a base type is valid in the
   * current format version for fields of the specified type.
   *
   */
  public boolean validZonedBasetype(String dataType, String baseType) {
	  // Combines the version-independent isZonedType with the zonedbasetype rows, which start at
	  // "2.01.01". Below that version the answer is false even for a zoned type; from it on, the
	  // allowed values are "String" and "EBCDIC".
	  if (isZonedType(dataType)) {
		  return(validAttrValue(FieldFormat, zonedbasetypeAttr, baseType));
	  } else {
		  return(false);
	  }
  }
	  

		/**
		 * Empty below "2.01.01" because both zonedbasetype rows start there. From then on it is
		 * {"EBCDIC", "String"} in TreeSet order.
		 */
		public String[] getValidZonedBaseTypes() {
			return getValidValues(FieldFormat, zonedbasetypeAttr);
		}
		
			
  /**
   * This method returns whether or not a data type is valid in the
   * current format version for length field definitions.
   *
   */
  public boolean validLenFieldType(String dataType) {
    // LenField type rows carry no TypeExtendedInfo, so only their version ranges matter here.
    // Example: "BigSwapEndian2" is a valid length type only at "1.00".
    return(validAttrValue(LenField, typeAttr, dataType));
  }

  /**
   * This method returns whether or not a data type is valid in the
   * current format version for tag field definitions.
   *
   */
  public boolean validTagFieldType(String dataType) {
    // TagField rows carry no TypeExtendedInfo either. Example: "TinyInt" is a valid tag type from
    // "2.00" on, and "BigSwapEndian4" only at "1.00".
    return(validAttrValue(TagField, typeAttr, dataType));
  }

  /**
   * This method returns the valid data types in the current format version.
   *
   */
  public String[] getValidDataTypes() {
    // Names come back sorted and without duplicates because getValidValues gathers them in a
    // TreeSet. "String" has three rows that all contain "2.02" and still appears once there.
    return (getValidValues(FieldFormat, typeAttr));
  }

  /**
   * This method returns the valid length field types in the current format version.
   *
   */
  public String[] getValidLenFieldTypes() {
    // Sorted by type name, as for every getValidValues result.
    return (getValidValues(LenField, typeAttr));
  }

  /**
   * This method returns the valid tag field types in the current format version.
   *
   */
  public String[] getValidTagFieldTypes() {
    // Same ordering and version filtering as the length-field list, over the TagField rows.
    return (getValidValues(TagField, typeAttr));
  }

  /**
   * This method returns the valid base types in the current format version.
   *
   */
  public String[] getValidBaseTypes() {
    // Base type rows span 1.00 to 2.02, so every version gets "EBCDIC", "Numeric", "String".
    return (getValidValues(FieldFormat, basetypeAttr));
  }

  /**
   * This method returns the valid code pages in the current format version.
   *
   */
  public String[] getValidCodepages() {
    // Each name from getValidValues has a row whose range contains the current version, and that
    // row's start is a listed version at or below it. getAttrValue therefore finds a codepage row,
    // whose extendedInfo is its description string. Below "2.00" no codepage row applies, and an
    // empty array comes back.
    String[] ret = getValidValues(FieldFormat, codepageAttr);

    for (int i = 0; i < ret.length; i++) {
    	ValidAttrValue val = getAttrValue(FieldFormat, codepageAttr, ret[i]);
      // Appends " - " and the description, e.g. "UTF-8 - Eight-bit Unicode Transformation Format".
      // displayCodepageToCodepage undoes this by taking the first token.
      ret[i] += " - " + (String)val.extendedInfo;
    }

    return (ret);
  }

  /**
   * This method returns the display string for the requested codepage.
   *
   */
  public String codepageToDisplayCodepage(String value) {
    // A name with no codepage row at or below the current version comes back unchanged, without
    // the suffix. End versions are not checked, so "Cp037" still gets its description at "2.02".
    ValidAttrValue val = getAttrValue(FieldFormat, codepageAttr, value);

    if (null != val)
      value += " - " + (String)val.extendedInfo;

    return (value);
  }

  /**
   * This method returns the codepage for the requested display string.
   *
   */
  public String displayCodepageToCodepage(String value) {
    // The first StringTokenizer token, split on the default whitespace delimiters, is the whole
    // name. That holds because no codepage name in the table contains whitespace: "UTF-8 -
    // Eight-bit Unicode Transformation Format" gives "UTF-8". An empty or all-blank value makes
    // nextToken throw NoSuchElementException.
    StringTokenizer token = new StringTokenizer(value);

    return (token.nextToken());
  }

  /**
   * This method returns the type name for the requested type.
   *
   */
  public String typeToDisplayType(String value) {
    // Returns null for a name with no FieldFormat type row at or below the current version.
    // Example: at "2.00", "CString" resolves to its 2.00 row and returns "String: NUL terminated".
    // At "1.00" there is no row, so the result is null.
    String ret = null;
    ValidAttrValue val = getAttrValue(FieldFormat, typeAttr, value);

    if ((null != val) && (val.extendedInfo instanceof TypeExtendedInfo))
      ret = ((TypeExtendedInfo)val.extendedInfo).displayName;

    return (ret);
  }

  /**
   * This method returns the attribute value type for the requested display name.
   *
   */
  public String displayTypeToType(String value) {
    // Scans every value row in TreeMap key order and returns the first FieldFormat type row valid
    // for the current version whose display name matches, or null. Two types can share a display
    // name. "Time" and "hhmiss" both show "Time: hhmmss", and 'T' sorts before 'h', so the key for
    // "Time" comes first and "Time" is returned.
    Collection vals = validAttrValueMap.values();
    Iterator iter = vals.iterator();

    while (iter.hasNext()) {
      ValidAttrValue val = (ValidAttrValue)iter.next();
      if (val.elemName.equals(FieldFormat) && val.attrName.equals(typeAttr) &&
          versionOK(currVer, val.attrStartVer, val.attrEndVer) &&
          (val.extendedInfo instanceof TypeExtendedInfo) &&
          (((TypeExtendedInfo)val.extendedInfo).displayName.equals(value)))
        return (val.attrValue);
    }

    return (null);
  }

  /**
   * This method returns the displayable tag data types in the current format version.
   *
   */
  public String[] getValidDisplayTagTypes() {
    // Tag types reuse the FieldFormat display list. This returns the same array as
    // getValidDisplayTypes, not a list built from the TagField rows.
    return(getValidDisplayTypes());
  }

  /**
   * This method returns the displayable data types in the current format version.
   *
   */
  public String[] getValidDisplayTypes() {
    // Collects display names, not type names, into a TreeSet. The array is therefore sorted by
    // display text, and a shared name such as "Time: hhmmss" appears once. Rows outside the
    // current range are skipped, including types from addNewDataType when the current version is
    // not "2.02".
    Set ret = new TreeSet();
    Collection vals = validAttrValueMap.values();

    for (Iterator iter = vals.iterator(); iter.hasNext(); ) {
  	  ValidAttrValue val = (ValidAttrValue)iter.next();
      if (val.elemName.equals(FieldFormat) && val.attrName.equals(typeAttr) &&
          versionOK(currVer, val.attrStartVer, val.attrEndVer) &&
          (val.extendedInfo instanceof MFLVersion.TypeExtendedInfo)) {
        ret.add(((MFLVersion.TypeExtendedInfo)val.extendedInfo).displayName);
      }
    }

    // The set's size fixes the array length, and the copy keeps the set's sorted order.
    String[] rets = new String[ret.size()];
    int i = 0;
    for (Iterator iter = ret.iterator(); iter.hasNext(); i++) {
  	  rets[i] = (String)iter.next();
    }

    return rets;
  }

  /**
   * This method returns the displayable length field types in the current format version.
   *
   */
  public String[] getValidDisplayLenFieldTypes() {
    // Keeps the order of getValidLenFieldTypes, which is sorted by type name, not by display name.
    // Each name is looked up among the FieldFormat type rows. A length type with no such row at or
    // below the current version leaves null in its slot, for example one added by addNewDataType
    // as a length type only.
    String[] vals = getValidLenFieldTypes();
    String[] ret = new String[vals.length];

    for (int i = 0; i < vals.length; i++) {
      ret[i] = typeToDisplayType(vals[i]);
    }

    return (ret);
  }

  /**
   * This method returns whether zoned type is valid in the current format version.
   *
   */
  public boolean isZonedBasetypeValid(String fieldType) {
    // Same answer as isZonedType, independent of the current version.
    return(isZonedType(fieldType));
  }

  /**
   * This method returns whether or not a length is valid in the
   * current format version for fields of the specified type.
   *
   */
  public boolean isLengthValid(String dataType) {
    // A length is allowed exactly when the type is not fixed size. An unknown type is not reported
    // as fixed size, so it returns true.
    return(!isFixedSize(FieldFormat, dataType));
  }

  /**
   * This method returns whether or not specifying a delimiter is
   * valid in the current format version.
   *
   */
  public boolean isDelimValid(String fieldType) {
    // Delegates to the FieldFormat overload of canBeDelimited, so it reads the first constructor
    // argument of the chosen row.
    return(canBeDelimited(fieldType));
  }

  /**
   * This method returns whether or not specifying a delimiter reference
   * is valid in the current format version for fields.
   *
   */
  public boolean isFieldDelimRefValid() {
    // True from "2.00", where the FieldFormat^delimRef row starts.
    return(validAttribute(FieldFormat, delimRefAttr));
  }

  /**
   * This method returns whether or not specifying a delimiter reference
   * is valid in the current format version for structs.
   *
   */
  public boolean isStructDelimRefValid() {
    // True from "2.00", where the StructFormat^delimRef row starts.
    return(validAttribute(StructFormat, delimRefAttr));
  }

  /**
   * This method returns whether or not specifying a shared delimiter
   * is valid in the current format version.
   *
   */
  public boolean isStructSharedDelimValid() {
    // True from "2.00", where the StructFormat^sharedDelim row starts.
    return(validAttribute(StructFormat, sharedDelimAttr));
  }

  /**
   * This method returns the valid numbers of decimal places
   * in the current format version.
   *
   */
  public String[] getValidDecimalPlaces() {
    // The values are " 0" through " 9", then "10" through "16". The leading space on single digits
    // makes string order match numeric order, because a space sorts below any digit.
    return (getValidValues(FieldFormat, decimalPlacesAttr));
  }

  /**
   * This method returns the highest valid number of decimal places
   * in the current format version.
   *
   */
  public int getMaxDecimalPlaces() {
    // Takes the last entry of the sorted list. At "2.00" or later that is "16", so 16 is returned;
    // at "1.00" the list is empty and 0 is returned. Only the last value is parsed, and any
    // exception from parsing also leaves 0.
    int ret = 0;
    String[] vals = getValidDecimalPlaces();

    try {
      if ((null != vals) && (vals.length > 0)) {
        ret = Integer.parseInt(vals[vals.length - 1]);
      }
    } catch (Exception e) {
    }

    return (ret);
  }

  /**
   * This method returns whether or not specifying number of decimal
   * places is valid in the current format version for the specified
   * field type.
   *
   */
  public boolean isDecimalPlacesValid(String fieldType) {
    // Example: "Packed", "UPacked" and the zoned decimal types have the tenth argument set, so
    // they may carry decimal places. "Numeric" and "String" have it cleared.
    boolean ret = false;
    ValidAttrValue val = getAttrValue(FieldFormat, typeAttr, fieldType);

    if ((null != val) && (val.extendedInfo instanceof TypeExtendedInfo))
      ret = ((TypeExtendedInfo)val.extendedInfo).canHaveDecimalPlaces;

    return (ret);
  }

  /**
   * This method returns whether or not specifying a code page
   * is valid in the current format version for the specified
   * field type.
   *
   */
  public boolean isCodepageValid(String fieldType) {
    // Example: "String" has the seventh argument set from its 2.00 row on, so a codepage is
    // allowed for it from "2.00". At "1.00" its row has the flag cleared. The binary and integer
    // type rows never set it.
    boolean ret = false;
    ValidAttrValue val = getAttrValue(FieldFormat, typeAttr, fieldType);

    if ((null != val) && (val.extendedInfo instanceof TypeExtendedInfo))
      ret = ((TypeExtendedInfo)val.extendedInfo).isCodepageOK;

    return (ret);
  }

  /**
   * This method returns whether or not specifying a value
   * is valid in the current format version for the specified
   * field type.
   *
   */
  public boolean isValueValid(String fieldType) {
    // Among the built-in rows only the two "Literal" rows set the eighth argument, so only
    // "Literal" accepts a value. Types added by addNewDataType take this flag from
    // Bintype.isValueOK.
    boolean ret = false;
    ValidAttrValue val = getAttrValue(FieldFormat, typeAttr, fieldType);

    if ((null != val) && (val.extendedInfo instanceof TypeExtendedInfo))
      ret = ((TypeExtendedInfo)val.extendedInfo).isValueOK;

    return (ret);
  }

  /**
   * This method returns whether or not specifying a pad size
   * is valid in the current format version for the specified
   * field type.
   *
   */
  public boolean isPadValid(String fieldType) {
    // Reads the eleventh argument. It is set on the String, CString, Numeric and EBCDIC rows that
    // start at "2.01" or later, and on no row that starts earlier.
    boolean ret = false;
    ValidAttrValue val = getAttrValue(FieldFormat, typeAttr, fieldType);

    if ((null != val) && (val.extendedInfo instanceof TypeExtendedInfo))
      ret = ((TypeExtendedInfo)val.extendedInfo).canBePadded;

    return (ret);
  }

  /**
   * This method returns whether or not specifying a data delimiter
   * is valid in the current format version for the specified
   * field type.
   *
   */
  public boolean isDataDelimValid(String fieldType) {
    // Reads the second constructor argument. In the built-in table it is set only on rows starting
    // at "2.01.01" or "2.02", so "1.00", "2.00" and "2.01" always answer false.
    boolean ret = false;
    ValidAttrValue val = getAttrValue(FieldFormat, typeAttr, fieldType);

    if ((null != val) && (val.extendedInfo instanceof TypeExtendedInfo))
      ret = ((TypeExtendedInfo)val.extendedInfo).canBeDataDelimited;

    return (ret);
  }

  /**
   * This method returns whether or not specifying a delimiter separator
   * is valid in the current format version for the specified
   * field type.
   *
   */
  public boolean isDelimSeparatorValid(String fieldType) {
    // Reads the third constructor argument. In the built-in table it is set on exactly the same
    // rows as the second.
    boolean ret = false;
    ValidAttrValue val = getAttrValue(FieldFormat, typeAttr, fieldType);

    if ((null != val) && (val.extendedInfo instanceof TypeExtendedInfo))
      ret = ((TypeExtendedInfo)val.extendedInfo).isDelimSeparatorOK;

    return (ret);
  }

  /**
   * This method returns whether or not specifying pass literal
   * is valid in the current format version for the specified
   * field type.
   *
   */
  public boolean isPassLiteralValid(String fieldType) {
    // Reads the fourth argument, which is set only on the "Literal" row starting at "2.01.01".
    // Pass-literal is therefore allowed for Literal from that version on and for no other built-in
    // type.
    boolean ret = false;
    ValidAttrValue val = getAttrValue(FieldFormat, typeAttr, fieldType);

    if ((null != val) && (val.extendedInfo instanceof TypeExtendedInfo))
      ret = ((TypeExtendedInfo)val.extendedInfo).isPassLiteralOK;

    return (ret);
  }  
  
  /**
   * Answers from the same canBePadded flag as isPadValid. When no type row with TypeExtendedInfo
   * is found, it writes the lookup result to standard output and returns false.
   */
  public boolean isPadTypeValid(String fieldType){
	  boolean ret = false;
	  ValidAttrValue val = getAttrValue(FieldFormat, typeAttr, fieldType);
	  if ((val != null) && (val.extendedInfo instanceof TypeExtendedInfo)){
		  ret = ((TypeExtendedInfo)val.extendedInfo).canBePadded;
	  }
	  else{
		  System.out.println("val is"+val+" val.extendedInfo is"+(val == null ? null : val.extendedInfo));
	  }
	  return(ret);
  }

  /**
   * Reads the thirteenth argument, which in the built-in table is set only on the String, CString,
   * Numeric and EBCDIC rows starting at "2.02". It writes a line to standard output on every call,
   * and a second one when no type row is found.
   */
  public boolean isTruncateValid(String fieldType){
	  boolean ret = false;
	  ValidAttrValue val = getAttrValue(FieldFormat, typeAttr, fieldType);
	  System.out.println ("canme to is truncate valid");
	  if ((null != val) && (val.extendedInfo instanceof TypeExtendedInfo)){
		  ret = ((TypeExtendedInfo)val.extendedInfo).canBeTruncated;
	  }else{
		  System.out.println("val is"+val+" val.extendedInfo is"+(val == null ? null : val.extendedInfo));
	  }
	  return(ret);
  }

  /**
   * Reads the twelfth argument. In the built-in table it is set on the same rows as the padding
   * flag, from "2.01" on.
   */
  public boolean isTrimValid(String fieldType){
	  boolean ret = false;
	  ValidAttrValue val = getAttrValue(FieldFormat, typeAttr, fieldType);
	  if ((null != val) && (val.extendedInfo instanceof TypeExtendedInfo))
		  ret = ((TypeExtendedInfo)val.extendedInfo).canBeTrimmed;
	  return (ret);
  }


  
  /**
   * This method returns whether or not specifying a default value
   * is valid in the current format version for the specified
   * field type. (currently literal and filler can't take default value)
   *
   */
  public boolean isDefaultValueValid(String fieldType) {
    // "Literal" and "Filler" are refused by exact name before any lookup. Every other name,
    // unknown ones included, depends only on the defaultValue attribute, which exists from "2.01".
    if("Literal".equals(fieldType) || "Filler".equals(fieldType))
		return false;
	return validAttribute(FieldFormat, defaultValueAttr);

  }


  public boolean isBasetypeValid(String fieldType) {
   // A base type is offered exactly for the date and time types.
   return(isDateType(fieldType));
  }


  /**
   * This method returns whether or not specifying a cutoff
   * is valid in the current format version for the specified
   * field type.
   *
   */
  public boolean isCutoffValid(String fieldType) {
    // Reads the ninth argument. It is set for "mmddyy" and "Dmonyy" but not for "mmddyyyy" or
    // "yymmdd", so check the row rather than guessing from the name.
    boolean ret = false;
    ValidAttrValue val = getAttrValue(FieldFormat, typeAttr, fieldType);

    if ((null != val) && (val.extendedInfo instanceof TypeExtendedInfo))
      ret = ((TypeExtendedInfo)val.extendedInfo).isCutoffRequired;

    return (ret);
  }

  /**
   * This method returns whether or not using struct tag is valid
   * in the current format version.
   *
   */
  public boolean isStructTagValid() {
    // Compares against "2.01" with String.compareTo instead of a table row. "2.01", "2.01.01" and
    // "2.02" return true; "1.00" and "2.00" return false.
    return(currVer.compareTo(V2_01) >= 0);
  }

  /**
   * This method returns whether or not a length is valid in the
   * current format version for fields of the specified type.
   *
   */
  public boolean isLenFieldValid(String dataType) {
    // Same test as isLengthValid: true unless the type is fixed size.
    return (!isFixedSize(FieldFormat, dataType));
  }

   /**
   * This method returns whether or not a tag is valid in the
   * current format version for fields of the specified type.
   *
   */
  public boolean isTagFieldValid(String dataType) {
	  // Returns true for every type and version without consulting the tables.
	  return (true);
  }


  /*
   * This method returns the valid values for attribute
   */
  public String[] getValidValues(String elemName, String attrName) {
    // Scans all value rows and keeps those for the given element and attribute whose range
    // contains the current version. Their value strings go into a TreeSet, which sorts them and
    // drops the repeats from a value with several rows. An unknown element or attribute gives an
    // empty array, not null.
    Set s = new TreeSet();
    Collection vals = validAttrValueMap.values();
    String[] ret;

    for (Iterator iter = vals.iterator(); iter.hasNext(); ) {
      ValidAttrValue val = (ValidAttrValue)iter.next();

      if (val.elemName.equals(elemName) &&
          val.attrName.equals(attrName) &&
          versionOK(currVer, val.attrStartVer, val.attrEndVer))
        s.add(val.attrValue);
    }

    // The set's size fixes the array length, so the copy loop fills it exactly in sorted order.
    ret = new String[s.size()];
    int i = 0;
    for (Iterator iter = s.iterator(); iter.hasNext(); ) {
      ret[i++] = (String)iter.next();
    }

    return(ret);
  }

  // adds new datatype to in memory version of supported types.
  public synchronized static void addNewDataType(String dataType, Bintype bintype) {
    // Registers a run-time type in the shared value map, visible to every instance but only at
    // "2.02", since each row spans 2.02 to 2.02. The key ends in "^2.02". A dataType equal to a
    // built-in name therefore replaces that built-in's 2.02 row if it has one, and repeating a
    // name replaces the earlier entry. Both this method and removeDataType synchronize on the
    // class.
    ValidAttrValue val;
    // The FieldFormat row copies each Bintype capability in TypeExtendedInfo's parameter order and
    // prefixes the display name with "User Defined: ". The length and tag rows carry null extended
    // info.
    if (bintype.canBeFieldType()) {
      val = new ValidAttrValue(MFLVersion.FieldFormat, typeAttr, dataType, MFLVersion.V2_02, MFLVersion.V2_02,
        new MFLVersion.TypeExtendedInfo(bintype.canBeDelimited(), bintype.canBeDataDelimited(),
                                        bintype.canBeDelimSeparator(), bintype.canBePassLiteral(),
                                        bintype.isFixedSize(), bintype.isDateType(), bintype.isCodepageOK(),
                                        bintype.isValueOK(), bintype.isCutoffRequired(), bintype.canHaveDecimalPlaces(),
                                        bintype.canBePadded(), bintype.canBeTrimmed(), bintype.canBeTruncated(),
                                        "User Defined: " + bintype.getDisplayName()));
      validAttrValueMap.put(val.getKey(), val);
    }
    // The three Bintype checks are independent, so one type can join any mix of the field, length
    // and tag tables.
    if (bintype.canBeLenFieldType()) {
      val = new ValidAttrValue(MFLVersion.LenField, typeAttr, dataType, MFLVersion.V2_02, MFLVersion.V2_02, null);
      validAttrValueMap.put(val.getKey(), val);
    }
    if (bintype.canBeTagFieldType()) {
      val = new ValidAttrValue(MFLVersion.TagField, typeAttr, dataType, MFLVersion.V2_02, MFLVersion.V2_02, null);
      validAttrValueMap.put(val.getKey(), val);
    }
  }

  // removes data type
  public synchronized static void removeDataType(String dataType) {
    // Removal works by key, element^type^name^2.02, and only rows whose start version is "2.02"
    // are removed. A built-in type of the same name keeps its older rows, and a name with no such
    // row leaves the map unchanged.
    String desc = "";
    // If MFLDataType cannot resolve the name, the MFLException is caught and the name itself
    // serves as the description.
    try {
      desc = MFLDataType.getBintype(dataType).getDisplayName();
    } catch (MFLException me) {
      desc = dataType;
    }
    ValidAttrValue val = new ValidAttrValue(MFLVersion.FieldFormat, typeAttr, dataType, MFLVersion.V2_02, MFLVersion.V2_02,
      new MFLVersion.TypeExtendedInfo(false, false, false, false,
                                      false, false, false,
                                      false, false, false,
                                      false, false, false,
                                      "User Defined: " + desc));
    validAttrValueMap.remove(val.getKey());
    val = new ValidAttrValue(MFLVersion.LenField, typeAttr, dataType, MFLVersion.V2_02, MFLVersion.V2_02, null);
    validAttrValueMap.remove(val.getKey());
    val = new ValidAttrValue(MFLVersion.TagField, typeAttr, dataType, MFLVersion.V2_02, MFLVersion.V2_02, null);
    validAttrValueMap.remove(val.getKey());
  }

  private static int getVersionIndex(String version) {
    // Linear search for an exact match. -1 means unknown, which includes null.
    int ret = -1;

    for (int i = 0; i < availVersions.length; i++) {
      if (availVersions[i].equals(version)) {
        ret = i;
        break;
      }
    }

    return (ret);
  }

  // Value returned will be as of version or one lower than version
  private ValidAttrValue getAttrValue(String elemType, String attrName, String value) {
    // Tries keys for each start version from the current index downward and stops at the first
    // hit, so the row with the highest start version not above the current one wins. Example: at
    // "2.01" (index 2) the "EBCDIC" key with start "2.01" exists, so its 1.00-to-2.00 row is
    // skipped. At "2.00" that key is never tried, and the 1.00 row is found.
    ValidAttrValue val = null;

    // Find the attribute version that is valid for the element
    int i = currVerIndex;
    // The loop ends on a hit or after index 0. It returns null when no row starts at any version
    // up to the current one; end versions are left to callers.
    while ((null == val) && (i >= 0)) {
      val = (ValidAttrValue)validAttrValueMap.get(ValidAttrValue.buildKey(elemType, attrName, value, availVersions[i]));
      i--;
    }

    return (val);
  }

  /**
   * Inclusive range test using plain string order, correct because every listed version string
   * sorts in release order. Example: versionOK("2.01.01", "2.01", "2.02") is true, since "2.01.01"
   * is above "2.01" and below "2.02".
   */
  public static boolean versionOK(String checkVer, String startVer, String endVer) {
    return ((checkVer.compareTo(startVer) >= 0) &&
            (checkVer.compareTo(endVer) <= 0));
  }

  /**
   * Version range for a whole element. Its key is just the element name, so each element has one
   * range.
   */
  private static class ValidElement {
    String elemName;
    String elemStartVer;
    String elemEndVer;

    ValidElement(String elem, String startVer, String endVer) {
      elemName = elem;
      elemStartVer = startVer;
      elemEndVer = endVer;
    }
    String getKey() {return(buildKey(elemName));};
    static String buildKey(String elem) {return(elem);};
  }

  /**
   * Seven element rows, all ending at "2.02"; the two Ref elements start at "2.00". Rows are keyed
   * by name, so a second row for the same element would replace the first in validElementMap.
   */
  private static ValidElement[] validElements = {
    new ValidElement(MessageFormat, V1_00, V2_02),
    new ValidElement(StructFormat, V1_00, V2_02),
    new ValidElement(FieldFormat, V1_00, V2_02),
    new ValidElement(TagField, V1_00, V2_02),
    new ValidElement(LenField, V1_00, V2_02),
    new ValidElement(StructFormatRef, V2_00, V2_02),
    new ValidElement(FieldFormatRef, V2_00, V2_02),
  };

  /**
   * Version range for one attribute of one element, keyed as element^attribute, so each pair has a
   * single range.
   */
  private static class ValidAttribute {
    String elemName;
    String attrName;
    String attrStartVer;
    String attrEndVer;

    ValidAttribute(String elem, String attr, String startVer, String endVer) {
      elemName = elem;
      attrName = attr;
      attrStartVer = startVer;
      attrEndVer = endVer;
    }
    String getKey() {return(buildKey(elemName, attrName));};
    static String buildKey(String elem, String attr) {return(elem + KeySep + attr);};
  }

  /**
   * Attribute availability by version. These ranges decide canFieldsRepeat, the delimRef and
   * sharedDelim checks and isDefaultValueValid. For example, FieldFormat^defaultValue starts at
   * "2.01", and padType, truncateFirst and delimEscChar start only at "2.02". An element/attribute
   * pair not listed is invalid in every version.
   */
  private static ValidAttribute[] validAttributes = {
    new ValidAttribute(MessageFormat, versionAttr, V2_00, V2_02),
    new ValidAttribute(StructFormat, nameAttr, V1_00, V2_02),
    new ValidAttribute(StructFormat, repeatAttr, V1_00, V2_02),
    new ValidAttribute(StructFormat, repeatFieldAttr, V1_00, V2_02),
    new ValidAttribute(StructFormat, repeatDelimAttr, V1_00, V2_02),
    new ValidAttribute(StructFormat, delimRefAttr, V2_00, V2_02),
    new ValidAttribute(StructFormat, sharedDelimAttr, V2_00, V2_02),
    new ValidAttribute(StructFormat, delimAttr, V1_00, V2_02),
    new ValidAttribute(StructFormat, alternativeAttr, V1_00, V2_02),
    new ValidAttribute(StructFormat, optionalAttr, V1_00, V2_02),
    new ValidAttribute(StructFormat, dataDelimAttr, V2_01_01, V2_02),
    new ValidAttribute(StructFormatRef, nameAttr, V2_00, V2_02),
    new ValidAttribute(StructFormatRef, repeatAttr, V2_00, V2_02),
    new ValidAttribute(StructFormatRef, repeatFieldAttr, V2_00, V2_02),
    new ValidAttribute(StructFormatRef, repeatDelimAttr, V2_00, V2_02),
    new ValidAttribute(StructFormatRef, optionalAttr, V2_00, V2_02),
    new ValidAttribute(FieldFormat, nameAttr, V1_00, V2_02),
    new ValidAttribute(FieldFormat, typeAttr, V1_00, V2_02),
    new ValidAttribute(FieldFormat, basetypeAttr, V1_00, V2_02),
    new ValidAttribute(FieldFormat, cutoffAttr, V1_00, V2_02),
    new ValidAttribute(FieldFormat, lengthAttr, V1_00, V2_02),
    new ValidAttribute(FieldFormat, delimRefAttr, V2_00, V2_02),
    new ValidAttribute(FieldFormat, delimAttr, V1_00, V2_02),
    new ValidAttribute(FieldFormat, valueAttr, V1_00, V2_02),
    new ValidAttribute(FieldFormat, optionalAttr, V1_00, V2_02),
    new ValidAttribute(FieldFormat, accessModeAttr, V1_00, V2_02),
    new ValidAttribute(FieldFormat, controlNameAttr, V1_00, V2_02),
    new ValidAttribute(FieldFormat, sourceAttr, V1_00, V2_02),
    new ValidAttribute(FieldFormat, codepageAttr, V2_00, V2_02),
    new ValidAttribute(FieldFormat, repeatAttr, V2_00, V2_02),
    new ValidAttribute(FieldFormat, repeatFieldAttr, V2_00, V2_02),
    new ValidAttribute(FieldFormat, repeatDelimAttr, V2_00, V2_02),
    new ValidAttribute(FieldFormat, decimalPlacesAttr, V2_00, V2_02),
    new ValidAttribute(FieldFormat, defaultValueAttr, V2_01, V2_02),
    new ValidAttribute(FieldFormat, padAttr, V2_01, V2_02),
    new ValidAttribute(FieldFormat, trimLeadingAttr, V2_01, V2_02),
    new ValidAttribute(FieldFormat, trimTrailingAttr, V2_01, V2_02),
    new ValidAttribute(FieldFormat, padTypeAttr, V2_02, V2_02),
    new ValidAttribute(FieldFormat, truncateFirstAttr, V2_02, V2_02),
    new ValidAttribute(FieldFormat, truncateAfterAttr, V2_02, V2_02),
    new ValidAttribute(FieldFormat, dataDelimAttr, V2_01_01, V2_02),
    new ValidAttribute(FieldFormat, separatorAttr, V2_01_01, V2_02),
    new ValidAttribute(FieldFormat, passLiteralAttr, V2_01_01, V2_02),
    new ValidAttribute(FieldFormat, zonedbasetypeAttr, V2_01_01, V2_02),
    new ValidAttribute(FieldFormat, delimEscCharAttr, V2_02, V2_02),
    new ValidAttribute(FieldFormat, delimEscCharRefAttr, V2_02, V2_02),
    new ValidAttribute(FieldFormat, strlenInCharsAttr , V2_02, V2_02),
    new ValidAttribute(FieldFormatRef, nameAttr, V2_00, V2_02),
    new ValidAttribute(FieldFormatRef, optionalAttr, V2_00, V2_02),
    new ValidAttribute(FieldFormatRef, repeatAttr, V2_00, V2_02),
    new ValidAttribute(FieldFormatRef, repeatFieldAttr, V2_00, V2_02),
    new ValidAttribute(FieldFormatRef, repeatDelimAttr, V2_00, V2_02),
    new ValidAttribute(TagField, typeAttr, V1_00, V2_02),
    new ValidAttribute(TagField, valueAttr, V1_00, V2_02),
    new ValidAttribute(LenField, typeAttr, V1_00, V2_02),
    new ValidAttribute(LenField, lengthAttr, V1_00, V2_02),
    new ValidAttribute(LenField, delimAttr, V2_00, V2_02),
  };

  /**
   * Per-type capability flags carried by FieldFormat type rows. The constructor takes them in a
   * different order from the field declarations: delimited, data-delimited, delim-separator,
   * pass-literal, fixed-size, date, codepage, value, cutoff, decimal places, pad, trim, truncate,
   * then display name. Table rows must be read in that parameter order.
   */
  private static class TypeExtendedInfo {
    boolean canBeDelimited;
    boolean isFixedSize;
    boolean isDateType;
    boolean isCodepageOK;
    boolean isValueOK;
    /**
     * Read by isCutoffValid.
     */
    boolean isCutoffRequired;
    boolean canHaveDecimalPlaces;
    boolean canBePadded;
    boolean canBeTrimmed;
    boolean canBeTruncated;
    /**
     * Text shown to users and matched by displayTypeToType. Several types may share one, such as
     * "Time" and "hhmiss".
     */
    String displayName;
    boolean canBeDataDelimited;
    boolean isDelimSeparatorOK;
    boolean isPassLiteralOK;

    TypeExtendedInfo(boolean delim,
                     boolean ceretainDelim, boolean cesepdelim,
                     boolean cepasslit,
                     boolean fixed,
                     boolean date, boolean codepage,
                     boolean value, boolean cutoff,
                     boolean decimal, boolean cepad,
                     boolean cetrim, boolean cetrunc,
                     String dispname) {
      canBeDelimited = delim;
      // Parameters two to four land in fields declared last. That is why the table's argument
      // columns do not follow field order.
      canBeDataDelimited  = ceretainDelim;
      isDelimSeparatorOK  = cesepdelim;
      isPassLiteralOK     = cepasslit;
      isFixedSize = fixed;
      isDateType = date;
      isCodepageOK = codepage;
      isValueOK = value;
      isCutoffRequired = cutoff;
      canHaveDecimalPlaces = decimal;
      canBePadded = cepad;
      canBeTrimmed = cetrim;
      canBeTruncated = cetrunc;
      displayName = dispname;
    }
  }

  /**
   * One allowed value of one attribute of one element for a version range. The key includes the
   * start version, so a value can have several rows with their own ranges and flags, and
   * getAttrValue chooses among them.
   */
  private static class ValidAttrValue {
    String elemName;
    String attrName;
    String attrValue;
    String attrStartVer;
    String attrEndVer;
    /**
     * Holds a TypeExtendedInfo for FieldFormat type rows, the description String for codepage
     * rows, and null elsewhere. Callers test it with instanceof or cast it according to the
     * attribute.
     */
    Object extendedInfo;

    ValidAttrValue(String elem, String attr, String val,
		   String startVer, String endVer,
		   Object ext) {
      elemName = elem;
      attrName = attr;
      attrValue = val;
      attrStartVer = startVer;
      attrEndVer = endVer;
      extendedInfo = ext;
    }
    /**
     * Key form is element^attribute^value^start. buildKey must produce the same form so that
     * getAttrValue's lookups match the stored keys.
     */
    String getKey() {return(buildKey(elemName, attrName, attrValue, attrStartVer));};
    static String buildKey(String elem, String attr, String val, String startVer) {
      return(elem + KeySep + attr + KeySep + val + KeySep + startVer);
    };
  }

  /**
   * The table of allowed values. Several values have more than one row with different start
   * versions, and the later row's flags take over from its start version on. Example: "Literal"
   * has a 1.00 row and a 2.01.01 row that differ in the pass-literal flag, so
   * isPassLiteralValid("Literal") is false at "2.01" and true at "2.01.01". Some end versions are
   * written as the literal "2.02", equal to V2_02.
   */
  private static ValidAttrValue[] validAttrValues = {
    new ValidAttrValue(StructFormat, alternativeAttr, "y", V1_00, V2_02, null),
    new ValidAttrValue(StructFormat, alternativeAttr, "n", V1_00, V2_02, null),
    new ValidAttrValue(StructFormat, alternativeAttr, "true", V1_00, V2_02, null),
    new ValidAttrValue(StructFormat, alternativeAttr, "false", V1_00, V2_02, null),
    new ValidAttrValue(StructFormat, alternativeAttr, "yes", V1_00, V2_02, null),
    new ValidAttrValue(StructFormat, alternativeAttr, "no", V1_00, V2_02, null),
    new ValidAttrValue(StructFormat, optionalAttr, "y", V1_00, V2_02, null),
    new ValidAttrValue(StructFormat, optionalAttr, "n", V1_00, V2_02, null),
    new ValidAttrValue(StructFormat, optionalAttr, "true", V1_00, V2_02, null),
    new ValidAttrValue(StructFormat, optionalAttr, "false", V1_00, V2_02, null),
    new ValidAttrValue(StructFormat, optionalAttr, "yes", V1_00, V2_02, null),
    new ValidAttrValue(StructFormat, optionalAttr, "no", V1_00, V2_02, null),
    new ValidAttrValue(StructFormatRef, optionalAttr, "y", V2_00, V2_02, null),
    new ValidAttrValue(StructFormatRef, optionalAttr, "n", V2_00, V2_02, null),
    new ValidAttrValue(StructFormatRef, optionalAttr, "true", V2_00, V2_02, null),
    new ValidAttrValue(StructFormatRef, optionalAttr, "false", V2_00, V2_02, null),
    new ValidAttrValue(StructFormatRef, optionalAttr, "yes", V2_00, V2_02, null),
    new ValidAttrValue(StructFormatRef, optionalAttr, "no", V2_00, V2_02, null),
    new ValidAttrValue(FieldFormat, typeAttr, "Literal", V1_00, "2.02",
		new TypeExtendedInfo(false,
				     false, false,	
				     false,
				     true,
				     false, false, 
				     true, false,
				     false, false,
				     false, false,
				     "Literal")),
    new ValidAttrValue(FieldFormat, typeAttr, "Literal", V2_01_01, "2.02",
			new TypeExtendedInfo(false,
					false, false, 
					true,
					true,
					false, false, 
					true, false,
					false, false,
					false, false,
					"Literal")),
    new ValidAttrValue(FieldFormat, typeAttr, "String", V1_00, V1_00,
		new TypeExtendedInfo(true,
				     false, false,	
				     false,
				     false,
				     false, false, 
				     false, false,
				     false, false,
				     false, false,
				     "String")),
    new ValidAttrValue(FieldFormat, typeAttr, "String", V2_00, V2_00,
		new TypeExtendedInfo(true,
				     false, false,	
				     false,
				     false,
				     false, true, 
				     false, false,
				     false, false,
				     false, false,
				     "String")),
    new ValidAttrValue(FieldFormat, typeAttr, "String", V2_01, "2.02",
		new TypeExtendedInfo(true,
				     false, false,	
				     false,
				     false,
				     false, true, 
				     false, false,
				     false, true,
				     true, false,
				     "String")),
     new ValidAttrValue(FieldFormat, typeAttr, "String", V2_01_01, "2.02",
		new TypeExtendedInfo(true,
				     true, true,	
				     false,
				     false,
				     false, true, 
				     false, false,
				     false, true,
				     true, false,
				     "String")),
     new ValidAttrValue(FieldFormat, typeAttr, "String", V2_02, V2_02,
		new TypeExtendedInfo(true,
				     true, true,	
				     false,
				     false,
				     false, true, 
				     false, false,
				     false, true,
				     true, true,
				     "String")),
	    new ValidAttrValue(FieldFormat, typeAttr, "CString", V2_00, V2_00,
		new TypeExtendedInfo(true,
				     false, false,	
				     false,
				     false,
				     false, true, 
				     false, false,
				     false, false,
				     false, false,
				     "String: NUL terminated")),
         new ValidAttrValue(FieldFormat, typeAttr, "CString", V2_01, "2.02",
		new TypeExtendedInfo(true,
				     false, false,	
				     false,
				     false,
				     false, true, 
				     false, false,
				     false, true,
				     true, false,
				     "String: NUL terminated")),
	    new ValidAttrValue(FieldFormat, typeAttr, "CString", V2_01_01, "2.02",
		new TypeExtendedInfo(true,
				     true, true,	
				     false,
				     false,
				     false, true, 
				     false, false,
				     false, true,
				     true, false,
				     "String: NUL terminated")),
	    new ValidAttrValue(FieldFormat, typeAttr, "CString", V2_02, V2_02,
		new TypeExtendedInfo(true,
				     true, true,	
				     false,
				     false,
				     false, true, 
				     false, false,
				     false, true,
				     true, true,
				     "String: NUL terminated")),
	 new ValidAttrValue(FieldFormat, typeAttr, "Numeric", V1_00, V1_00,
		new TypeExtendedInfo(true,
				     false, false,	
				     false,
				     false,
				     false, false, 
				     false, false,
				     false, false,
				     false, false,
				     "Numeric")),
    new ValidAttrValue(FieldFormat, typeAttr, "Numeric", V2_00, V2_00,
		new TypeExtendedInfo(true,
				     false, false,	
				     false,
				     false,
				     false, true, 
				     false, false,
				     false, false,
				     false, false,
				     "Numeric")),
    new ValidAttrValue(FieldFormat, typeAttr, "Numeric", V2_01, "2.02",
		new TypeExtendedInfo(true,
				     false, false,	
				     false,
				     false,
				     false, true, 
				     false, false,
				     false, true,
				     true, false,
				     "Numeric")),
    new ValidAttrValue(FieldFormat, typeAttr, "Numeric", V2_01_01, "2.02",
		new TypeExtendedInfo(true,
				     true, true,	
				     false,
				     false,
				     false, true, 
				     false, false,
				     false, true,
				     true, false,
				     "Numeric")),
	    new ValidAttrValue(FieldFormat, typeAttr, "Numeric", V2_02, V2_02,
		new TypeExtendedInfo(true,
				     true, true,	
				     false,
				     false,
				     false, true, 
				     false, false,
				     false, true,
				     true, true,
				     "Numeric")),
	    new ValidAttrValue(FieldFormat, typeAttr, "Binary", V1_00, "2.02",
		new TypeExtendedInfo(true,
				     false, false,	
				     false,
				     false,
				     false, false, 
				     false, false,
				     false, false,
				     false, false,
				     "Binary (Base64 encoding)")),
        new ValidAttrValue(FieldFormat, typeAttr, "Binary", V2_01_01, "2.02",
		new TypeExtendedInfo(true,
				     true, true,	
				     false,
				     false,
				     false, false, 
				     false, false,
				     false, false,
				     false, false,
				     "Binary (Base64 encoding)")),
	    new ValidAttrValue(FieldFormat, typeAttr, "BinaryHex", V2_00, "2.02",
		new TypeExtendedInfo(true,
				     false, false,	
				     false,
				     false,
				     false, false, 
				     false, false,
				     false, false,
				     false, false,
				     "Binary (HEX encoding)")),
        new ValidAttrValue(FieldFormat, typeAttr, "BinaryHex", V2_01_01, "2.02",
		new TypeExtendedInfo(true,
				     true, true,	
				     false,
				     false,
				     false, false, 
				     false, false,
				     false, false,
				     false, false,
				     "Binary (HEX encoding)")),
    new ValidAttrValue(FieldFormat, typeAttr, "EBCDIC", V1_00, V2_00,
		new TypeExtendedInfo(true,
				     false, false,	
				     false,
				     false,
				     false, false, 
				     false, false,
				     false, false,
				     false, false,
				     "EBCDIC (Code Page 037)")),
     new ValidAttrValue(FieldFormat, typeAttr, "EBCDIC", V2_01, "2.02",
		new TypeExtendedInfo(true,
				     false, false,	
				     false,
				     false,
				     false, false, 
				     false, false,
				     false, true,
				     true, false,
				     "EBCDIC (Code Page 037)")),
     new ValidAttrValue(FieldFormat, typeAttr, "EBCDIC", V2_01_01, "2.02",
		new TypeExtendedInfo(true,
				     true, true,	
				     false,
				     false,
				     false, false, 
				     false, false,
				     false, true,
				     true, false,
				     "EBCDIC (Code Page 037)")),
	     new ValidAttrValue(FieldFormat, typeAttr, "EBCDIC", V2_02, V2_02,
		new TypeExtendedInfo(true,
				     true, true,	
				     false,
				     false,
				     false, false, 
				     false, false,
				     false, true,
				     true, true,
				     "EBCDIC (Code Page 037)")),
	    new ValidAttrValue(FieldFormat, typeAttr, "Packed", V1_00, "2.02",
		new TypeExtendedInfo(true,
				     false, false,	
				     false,
				     false,
				     false, false, 
				     false, false,
				     true, false,
				     false, false,
				     "Packed Decimal: Signed")),
	   new ValidAttrValue(FieldFormat, typeAttr, "Packed", V2_01_01, "2.02",
		new TypeExtendedInfo(true,
				     true, true,	
				     false,
				     false,
				     false, false, 
				     false, false,
				     true, false,
				     false, false,
				     "Packed Decimal: Signed")),
	    new ValidAttrValue(FieldFormat, typeAttr, "UPacked", V1_00, "2.02",
		new TypeExtendedInfo(true,
				     false, false,	
				     false,
				     false,
				     false, false, 
				     false, false,
				     true, false,
				     false, false,
				     "Packed Decimal: Unsigned")),
	     new ValidAttrValue(FieldFormat, typeAttr, "UPacked", V2_01_01, "2.02",
		new TypeExtendedInfo(true,
				     true, true,	
				     false,
				     false,
				     false, false, 
				     false, false,
				     true, false,
				     false, false,
				     "Packed Decimal: Unsigned")),
	    new ValidAttrValue(FieldFormat, typeAttr, "ZonedDecimal", V1_00, "2.02",
		new TypeExtendedInfo(true,
				     false, false,	
				     false,
				     false,
				     false, false, 
				     false, false,
				     true, false,
				     false, false,
				     "Zoned Decimal: Signed")),    
      new ValidAttrValue(FieldFormat, typeAttr, "ZonedDecimal", V2_01_01, "2.02",
		new TypeExtendedInfo(true,
				     true, true,	
				     false,
				     false,
				     false, false, 
				     false, false,
				     true, false,
				     false, false,
				     "Zoned Decimal: Signed")),   
	     new ValidAttrValue(FieldFormat, typeAttr, "UZonedDecimal", V1_00, "2.02",
		new TypeExtendedInfo(true,
				     false, false,	
				     false,
				     false,
				     false, false, 
				     false, false,
				     true, false,
				     false, false,
				     "Zoned Decimal: Unsigned")),
	     new ValidAttrValue(FieldFormat, typeAttr, "UZonedDecimal", V2_01_01, "2.02",
		new TypeExtendedInfo(true,
				     true, true,	
				     false,
				     false,
				     false, false, 
				     false, false,
				     true, false,
				     false, false,
				     "Zoned Decimal: Unsigned")),
	     new ValidAttrValue(FieldFormat, typeAttr, "BigEndian2", V1_00, "2.02",
		new TypeExtendedInfo(false,
				     false, false,	
				     false,
				     true,
				     false, false, 
				     false, false,
				     false, false,
				     false, false,
				     "Integer: Signed, 2 byte, Big-Endian")),
	    new ValidAttrValue(FieldFormat, typeAttr, "BigEndian4", V1_00, "2.02",
		new TypeExtendedInfo(false,
				     false, false,	
				     false,
				     true,
				     false, false, 
				     false, false,
				     false, false,
				     false, false,
				     "Integer: Signed, 4 byte, Big-Endian")),
	     new ValidAttrValue(FieldFormat, typeAttr, "UBigEndian2", V1_00, "2.02",
		new TypeExtendedInfo(false,
				     false, false,	
				     false,
				     true,
				     false, false, 
				     false, false,
				     false, false,
				     false, false,
				     "Integer: Unsigned, 2 byte, Big-Endian")),
	     new ValidAttrValue(FieldFormat, typeAttr, "UBigEndian4", V1_00, "2.02",
		new TypeExtendedInfo(false,
				     false, false,	
				     false,
				     true,
				     false, false, 
				     false, false,
				     false, false,
				     false, false,
				     "Integer: Unsigned, 4 byte, Big-Endian")),
	     new ValidAttrValue(FieldFormat, typeAttr, "LittleEndian2", V1_00, "2.02",
		new TypeExtendedInfo(false,
				     false, false,	
				     false,
				     true,
				     false, false, 
				     false, false,
				     false, false,
				     false, false,
				     "Integer: Signed, 2 byte, Little-Endian")),
	     new ValidAttrValue(FieldFormat, typeAttr, "LittleEndian4", V1_00, "2.02",
		new TypeExtendedInfo(false,
				     false, false,	
				     false,
				     true,
				     false, false, 
				     false, false,
				     false, false,
				     false, false,
				     "Integer: Signed, 4 byte, Little-Endian")),
	     new ValidAttrValue(FieldFormat, typeAttr, "ULittleEndian2", V1_00, "2.02",
		new TypeExtendedInfo(false,
				     false, false,	
				     false,
				     true,
				     false, false, 
				     false, false,
				     false, false,
				     false, false,
				     "Integer: Unsigned, 2 byte, Little-Endian")),
	     new ValidAttrValue(FieldFormat, typeAttr, "ULittleEndian4", V1_00, "2.02",
		new TypeExtendedInfo(false,
				     false, false,	
				     false,
				     true,
				     false, false, 
				     false, false,
				     false, false,
				     false, false,
				     "Integer: Unsigned, 4 byte, Little-Endian")),
	     new ValidAttrValue(FieldFormat, typeAttr, "BigSwapEndian2", V1_00, V1_00,
		new TypeExtendedInfo(false,
				     false, false,	
				     false,
				     true,
				     false, false, 
				     false, false,
				     false, false,
				     false, false,
				     "Integer: Signed, 2 byte, Big-Endian Swapped")),
	     new ValidAttrValue(FieldFormat, typeAttr, "BigSwapEndian4", V1_00, V1_00,
		new TypeExtendedInfo(false,
				     false, false,	
				     false,
				     true,
				     false, false, 
				     false, false,
				     false, false,
				     false, false,
				     "Integer: Signed, 4 byte, Big-Endian Swapped")),
	     new ValidAttrValue(FieldFormat, typeAttr, "UBigSwapEndian2", V1_00, V1_00,
		new TypeExtendedInfo(false,
				     false, false,	
				     false,
				     true,
				     false, false, 
				     false, false,
				     false, false,
				     false, false,
				     "Integer: Unsigned, 2 byte, Big-Endian Swapped")),
	     new ValidAttrValue(FieldFormat, typeAttr, "UBigSwapEndian4", V1_00, V1_00,
		new TypeExtendedInfo(false,
				     false, false,	
				     false,
				     true,
				     false, false, 
				     false, false,
				     false, false,
				     false, false,
				     "Integer: Unsigned, 4 byte, Big-Endian Swapped")),
	     new ValidAttrValue(FieldFormat, typeAttr, "LittleSwapEndian2", V1_00, V1_00,
		new TypeExtendedInfo(false,
				     false, false,	
				     false,
				     true,
				     false, false, 
				     false, false,
				     false, false,
				     false, false,
				     "Integer: Signed, 2 byte, Little-Endian Swapped")),
	     new ValidAttrValue(FieldFormat, typeAttr, "LittleSwapEndian4", V1_00, V1_00,
		new TypeExtendedInfo(false,
				     false, false,	
				     false,
				     true,
				     false, false, 
				     false, false,
				     false, false,
				     false, false,
				     "Integer: Signed, 4 byte, Little-Endian Swapped")),
	     new ValidAttrValue(FieldFormat, typeAttr, "ULittleSwapEndian2", V1_00, V1_00,
		new TypeExtendedInfo(false,
				     false, false,	
				     false,
				     true,
				     false, false, 
				     false, false,
				     false, false,
				     false, false,
				     "Integer: Unsigned, 2 byte, Little-Endian Swapped")),
	     new ValidAttrValue(FieldFormat, typeAttr, "ULittleSwapEndian4", V1_00, V1_00,
		new TypeExtendedInfo(false,
				     false, false,	
				     false,
				     true,
				     false, false, 
				     false, false,
				     false, false,
				     false, false,
				     "Integer: Unsigned, 4 byte, Little-Endian Swapped")),
	     new ValidAttrValue(FieldFormat, typeAttr, "JavaDate", V2_00, V2_02,
		new TypeExtendedInfo(false,
				     false, false,	
				     false,
				     true,
				     true, false, 
				     false, false,
				     false, false,
				     false, false,
				     "Date: Wed Nov 15 10:55:37 CST 2000")),
	     new ValidAttrValue(FieldFormat, typeAttr, "DateTime", V1_00, V2_02,
		new TypeExtendedInfo(false,
				     false, false,	
				     false,
				     true,
				     true, false, 
				     false, false,
				     false, false,
				     false, false,
				     "DateTime: YYYYMMDDhhmmss")),
	     new ValidAttrValue(FieldFormat, typeAttr, "Time", V1_00, V2_02,
		new TypeExtendedInfo(false,
				     false, false,	
				     false,
				     true,
				     true, false, 
				     false, false,
				     false, false,
				     false, false,
				     "Time: hhmmss")),
	     new ValidAttrValue(FieldFormat, typeAttr, "Date", V1_00, V2_02,
		new TypeExtendedInfo(false,
				     false, false,	
				     false,
				     true,
				     true, false, 
				     false, false,
				     false, false,
				     false, false,
				     "Date: YYYYMMDD")),
	     new ValidAttrValue(FieldFormat, typeAttr, "mmddyy", V1_00, V2_02,
		new TypeExtendedInfo(false,
				     false, false,	
				     false,
				     true,
				     true, false, 
				     false, true,
				     false, false,
				     false, false,
				     "Date: MMDDYY")),
	     new ValidAttrValue(FieldFormat, typeAttr, "mmddyyyy", V1_00, V2_02,
		new TypeExtendedInfo(false,
				     false, false,	
				     false,
				     true,
				     true, false, 
				     false, false,
				     false, false,
				     false, false,
				     "Date: MMDDYYYY")),
	     new ValidAttrValue(FieldFormat, typeAttr, "mmddyyhhmi", V1_00, V2_02,
		new TypeExtendedInfo(false,
				     false, false,	
				     false,
				     true,
				     true, false, 
				     false, true,
				     false, false,
				     false, false,
				     "DateTime: MMDDYYhhmm")),
	     new ValidAttrValue(FieldFormat, typeAttr, "mmddyyhhmiss", V1_00, V2_02,
		new TypeExtendedInfo(false,
				     false, false,	
				     false,
				     true,
				     true, false, 
				     false, true,
				     false, false,
				     false, false,
				     "DateTime: MMDDYY hhmmss")),
	     new ValidAttrValue(FieldFormat, typeAttr, "Smmddyy", V1_00, V2_02,
		new TypeExtendedInfo(false,
				     false, false,	
				     false,
				     true,
				     true, false, 
				     false, true,
				     false, false,
				     false, false,
				     "Date: MM/DD/YY")),
	     new ValidAttrValue(FieldFormat, typeAttr, "Smmddyyyy", V1_00, V2_02,
		new TypeExtendedInfo(false,
				     false, false,	
				     false,
				     true,
				     true, false, 
				     false, false,
				     false, false,
				     false, false,
				     "Date: MM/DD/YYYY")),
	     new ValidAttrValue(FieldFormat, typeAttr, "SCmmddyyhhmi", V1_00, V2_02,
		new TypeExtendedInfo(false,
				     false, false,	
				     false,
				     true,
				     true, false, 
				     false, true,
				     false, false,
				     false, false,
				     "DateTime: MM/DD/YY hh:mm")),
	     new ValidAttrValue(FieldFormat, typeAttr, "SCmmddyyhhmipm", V1_00, V2_02,
		new TypeExtendedInfo(false,
				     false, false,	
				     false,
				     true,
				     true, false, 
				     false, true,
				     false, false,
				     false, false,
				     "DateTime: MM/DD/YY hh:mi AM")),
	     new ValidAttrValue(FieldFormat, typeAttr, "SCmmddyyhhmiss", V1_00, V2_02,
		new TypeExtendedInfo(false,
				     false, false,	
				     false,
				     true,
				     true, false, 
				     false, true,
				     false, false,
				     false, false,
				     "DateTime: MM/DD/YY hh:mm:ss")),
	     new ValidAttrValue(FieldFormat, typeAttr, "SCmmddyyhhmisspm", V1_00, V2_02,
		new TypeExtendedInfo(false,
				     false, false,	
				     false,
				     true,
				     true, false, 
				     false, true,
				     false, false,
				     false, false,
				     "DateTime: MM/DD/YY hh:mm:ss AM")),
	     new ValidAttrValue(FieldFormat, typeAttr, "ddmonyy", V1_00, V2_02,
		new TypeExtendedInfo(false,
				     false, false,	
				     false,
				     true,
				     true, false, 
				     false, true,
				     false, false,
				     false, false,
				     "Date: DDMMMYY")),
	     new ValidAttrValue(FieldFormat, typeAttr, "ddmonyyyy", V1_00, V2_02,
		new TypeExtendedInfo(false,
				     false, false,	
				     false,
				     true,
				     true, false, 
				     false, false,
				     false, false,
				     false, false,
				     "Date: DDMMMYYYY")),
	     new ValidAttrValue(FieldFormat, typeAttr, "Sddmmyy", V1_00, V2_02,
		new TypeExtendedInfo(false,
				     false, false,	
				     false,
				     true,
				     true, false, 
				     false, true,
				     false, false,
				     false, false,
				     "Date: DD/MM/YY")),
	     new ValidAttrValue(FieldFormat, typeAttr, "Sddmmyyyy", V1_00, V2_02,
		new TypeExtendedInfo(false,
				     false, false,	
				     false,
				     true,
				     true, false, 
				     false, false,
				     false, false,
				     false, false,
				     "Date: DD/MM/YYYY")),
	     new ValidAttrValue(FieldFormat, typeAttr, "SCddmmyyhhmi", V1_00, V2_02,
		new TypeExtendedInfo(false,
				     false, false,	
				     false,
				     true,
				     true, false, 
				     false, true,
				     false, false,
				     false, false,
				     "DateTime: DD/MM/YY hh:mm")),
	     new ValidAttrValue(FieldFormat, typeAttr, "SCddmmyyhhmipm", V1_00, V2_02,
		new TypeExtendedInfo(false,
				     false, false,	
				     false,
				     true,
				     true, false, 
				     false, true,
				     false, false,
				     false, false,
				     "DateTime: DD/MM/YY hh:mm AM")),
	     new ValidAttrValue(FieldFormat, typeAttr, "SCddmmyyhhmiss", V1_00, V2_02,
		new TypeExtendedInfo(false,
				     false, false,	
				     false,
				     true,
				     true, false, 
				     false, true,
				     false, false,
				     false, false,
				     "DateTime: DD/MM/YY hh:mm:ss")),
	     new ValidAttrValue(FieldFormat, typeAttr, "SCddmmyyhhmisspm", V1_00, V2_02,
		new TypeExtendedInfo(false,
				     false, false,	
				     false,
				     true,
				     true, false, 
				     false, true,
				     false, false,
				     false, false,
				     "DateTime: DD/MM/YY hh:mm:ss AM")),
	     new ValidAttrValue(FieldFormat, typeAttr, "Dddmonyy", V1_00, V2_02,
		new TypeExtendedInfo(false,
				     false, false,	
				     false,
				     true,
				     true, false, 
				     false, true,
				     false, false,
				     false, false,
				     "Date: DD-MMM-YY")),
	     new ValidAttrValue(FieldFormat, typeAttr, "Dddmonyyyy", V1_00, V2_02,
		new TypeExtendedInfo(false,
				     false, false,	
				     false,
				     true,
				     true, false, 
				     false, false,
				     false, false,
				     false, false,
				     "Date: DD-MMM-YYYY")),
	     new ValidAttrValue(FieldFormat, typeAttr, "Dmonyy", V1_00, V2_02,
		new TypeExtendedInfo(false,
				     false, false,	
				     false,
				     true,
				     true, false, 
				     false, true,
				     false, false,
				     false, false,
				     "Date: MMM-YY")),
	     new ValidAttrValue(FieldFormat, typeAttr, "Dmonyyyy", V1_00, V2_02,
		new TypeExtendedInfo(false,
				     false, false,	
				     false,
				     true,
				     true, false, 
				     false, false,
				     false, false,
				     false, false,
				     "Date: MMM-YYYY")),
	     new ValidAttrValue(FieldFormat, typeAttr, "monyy", V1_00, V2_02,
		new TypeExtendedInfo(false,
				     false, false,	
				     false,
				     true,
				     true, false, 
				     false, true,
				     false, false,
				     false, false,
				     "Date: MMMYY")),
	     new ValidAttrValue(FieldFormat, typeAttr, "monyyyy", V1_00, V2_02,
		new TypeExtendedInfo(false,
				     false, false,	
				     false,
				     true,
				     true, false, 
				     false, false,
				     false, false,
				     false, false,
				     "Date: MMMYYYY")),
	     new ValidAttrValue(FieldFormat, typeAttr, "monddyyyy", V1_00, V2_02,
		new TypeExtendedInfo(false,
				     false, false,	
				     false,
				     true,
				     true, false, 
				     false, false,
				     false, false,
				     false, false,
				     "Date: MMMDDYYYY")),
	     new ValidAttrValue(FieldFormat, typeAttr, "yymmdd", V1_00, V2_02,
		new TypeExtendedInfo(false,
				     false, false,	
				     false,
				     true,
				     true, false, 
				     false, false,
				     false, false,
				     false, false,
				     "Date: YYMMDD")),
	     new ValidAttrValue(FieldFormat, typeAttr, "Syymmdd", V1_00, V2_02,
		new TypeExtendedInfo(false,
				     false, false,	
				     false,
				     true,
				     true, false, 
				     false, false,
				     false, false,
				     false, false,
				     "Date: YY/MM/DD")),
	     new ValidAttrValue(FieldFormat, typeAttr, "Dyymmdd", V1_00, V2_02,
		new TypeExtendedInfo(false,
				     false, false,	
				     false,
				     true,
				     true, false, 
				     false, false,
				     false, false,
				     false, false,
				     "Date: YY-MM-DD")),
	     new ValidAttrValue(FieldFormat, typeAttr, "Syyyymmdd", V1_00, V2_02,
		new TypeExtendedInfo(false,
				     false, false,	
				     false,
				     true,
				     true, false, 
				     false, false,
				     false, false,
				     false, false,
				     "Date: YYYY/MM/DD")),
	     new ValidAttrValue(FieldFormat, typeAttr, "Dyyyymmdd", V1_00, V2_02,
		new TypeExtendedInfo(false,
				     false, false,	
				     false,
				     true,
				     true, false, 
				     false, false,
				     false, false,
				     false, false,
				     "Date: YYYY-MM-DD")),
	     new ValidAttrValue(FieldFormat, typeAttr, "hhmiss", V1_00, V2_02,
		new TypeExtendedInfo(false,
				     false, false,	
				     false,
				     true,
				     true, false, 
				     false, false,
				     false, false,
				     false, false,
				     "Time: hhmmss")),
	     new ValidAttrValue(FieldFormat, typeAttr, "Chhmipm", V1_00, V2_02,
		new TypeExtendedInfo(false,
				     false, false,	
				     false,
				     true,
				     true, false, 
				     false, false,
				     false, false,
				     false, false,
				     "Time: hh:mm AM")),
	     new ValidAttrValue(FieldFormat, typeAttr, "Chhmi", V1_00, V2_02,
		new TypeExtendedInfo(false,
				     false, false,	
				     false,
				     true,
				     true, false, 
				     false, false,
				     false, false,
				     false, false,
				     "Time: hh:mm")),
	     new ValidAttrValue(FieldFormat, typeAttr, "Chhmisspm", V1_00, V2_02,
		new TypeExtendedInfo(false,
				     false, false,	
				     false,
				     true,
				     true, false, 
				     false, false,
				     false, false,
				     false, false,
				     "Time: hh:mm:ss AM")),
	     new ValidAttrValue(FieldFormat, typeAttr, "Chhmiss", V1_00, V2_02,
		new TypeExtendedInfo(false,
				     false, false,	
				     false,
				     true,
				     true, false, 
				     false, false,
				     false, false,
				     false, false,
				     "Time: hh:mm:ss")),
	    new ValidAttrValue(FieldFormat, typeAttr, "TinyInt", V2_00, V2_02,
		new TypeExtendedInfo(false,
				     false, false,	
				     false,
				     true,
				     false, false, 
				     false, false,
				     false, false,
				     false, false,
				     "Integer: Signed, 1 byte")),
	     new ValidAttrValue(FieldFormat, typeAttr, "UTinyInt", V2_00, V2_02,
		new TypeExtendedInfo(false,
				     false, false,	
				     false,
				     true,
				     false, false, 
				     false, false,
				     false, false,
				     false, false,
				     "Integer: Unsigned, 1 byte")),  
    new ValidAttrValue(FieldFormat, typeAttr, "LittleEndian8", V2_00, V2_02,
                       new TypeExtendedInfo(false, false, false, false, true, false, false, false, false, 
					    false, false, false, false,
					    "Integer: Signed, 8 bytes, Little-Endian")),
    new ValidAttrValue(FieldFormat, typeAttr, "BigEndian8", V2_00, V2_02,
                       new TypeExtendedInfo(false, false, false, false, true, false, false, false, false, 
					    false, false, false, false,
					    "Integer: Signed, 8 bytes, Big-Endian")),
    new ValidAttrValue(FieldFormat, typeAttr, "ULittleEndian8", V2_00, V2_02,
                       new TypeExtendedInfo(false, false, false, false, true, false, false, false, false, 
					    false, false, false, false,
					    "Integer: Unsigned, 8 bytes, Little-Endian")),
    new ValidAttrValue(FieldFormat, typeAttr, "UBigEndian8", V2_00, V2_02,
                       new TypeExtendedInfo(false, false, false, false, true, false, false, false, false, 
					    false, false, false, false,
					    "Integer: Unsigned, 8 bytes, Big-Endian")),
    new ValidAttrValue(FieldFormat, typeAttr, "BigEndianFloat", V2_00, V2_02,
                       new TypeExtendedInfo(false, false, false, false, true, false, false, false, false, 
					    false, false, false, false,
					    "FloatingPoint: 4 bytes, Big-Endian")),
    new ValidAttrValue(FieldFormat, typeAttr, "LittleEndianFloat", V2_00, V2_02,
                       new TypeExtendedInfo(false, false, false, false, true, false, false, false, false, 
					    false, false, false, false,
					    "FloatingPoint, 4 bytes, Little-Endian")),
    new ValidAttrValue(FieldFormat, typeAttr, "BigEndianDouble", V2_00, V2_02,
                       new TypeExtendedInfo(false, false, false, false, true, false, false, false, false, 
					    false, false, false, false,
					    "FloatingPoint: 8 bytes, Big-Endian")),
    new ValidAttrValue(FieldFormat, typeAttr, "LittleEndianDouble", V2_00, V2_02,
                       new TypeExtendedInfo(false, false, false, false, true, false, false, false, false, 
					    false, false, false, false,
					    "FloatingPoint: 8 bytes, Little-Endian")),
   new ValidAttrValue(FieldFormat, typeAttr, "ZonedDecimalLeadingSign", V2_00, V2_02,
		     new TypeExtendedInfo(true,
	                                      false, false,	
				              false,
				              false,
				              false, false, 
				              false, false,
				              true, false,
				              false, false,
					      "Zoned Decimal: Leading sign")),
   new ValidAttrValue(FieldFormat, typeAttr, "ZonedDecimalLeadingSign", V2_01_01, V2_02,
	             new TypeExtendedInfo(true,
			 		      true, true,	
			 		      false,
					      false,
					      false, false, 
					      false, false,
					      true, false,
					      false, false,
				  	      "Zoned Decimal: Leading sign")),
   new ValidAttrValue(FieldFormat, typeAttr, "ZonedDecimalLeadingSepSign", V2_00, V2_02,
	             new TypeExtendedInfo(true,
				          false, false,	
					  false,
					  false,
					  false, false, 
					  false, false,
					  true, false,
				          false, false,
					  "Zoned Decimal: Leading separate sign")),
   new ValidAttrValue(FieldFormat, typeAttr, "ZonedDecimalLeadingSepSign", V2_01_01, V2_02,
  	             new TypeExtendedInfo(true,
					  true, true,	
					  false,
					  false,
					  false, false, 
					  false, false,
					  true, false,
					  false, false,
					  "Zoned Decimal: Leading separate sign")),
   new ValidAttrValue(FieldFormat, typeAttr, "ZonedDecimalTrailingSepSign", V2_00, V2_02,
	             new TypeExtendedInfo(true,
					  false, false,	
					  false,
					  false,
					  false, false, 
					  false, false,
					  true, false,
					  false, false,
					  "Zoned Decimal: Trailing separate sign")),
   new ValidAttrValue(FieldFormat, typeAttr, "ZonedDecimalTrailingSepSign", V2_01_01, V2_02,
                     new TypeExtendedInfo(true,
				          true, true,	
				          false,
					  false,
					  false, false, 
					  false, false,
					  true, false,
					  false, false,
					  "Zoned Decimal: Trailing separate sign")),
   new ValidAttrValue(FieldFormat, typeAttr, "Filler", V2_00, V2_02,
		new TypeExtendedInfo(true,
				     false, false,	
				     false,
				     false,
				     false, false, 
				     false, false,
				     false, false,
				     false, false,
				     "Filler")),                    
   new ValidAttrValue(FieldFormat, typeAttr, "Filler", V2_01_01, V2_02,
		new TypeExtendedInfo(true,
				     true, true,	
				     false,
				     false,
				     false, false, 
				     false, false,
				     false, false,
				     false, false,
				     "Filler")),

    new ValidAttrValue(FieldFormat, typeAttr, "IBMFloat", V2_01, "2.02",
		new TypeExtendedInfo(false,
				     false, false,	
				     false,
				     true,
				     false, false, 
				     false, false,
				     false, false,
				     false, false,
				     "FloatingPoint: IBM 4 byte float (COMP-1)")),
   new ValidAttrValue(FieldFormat, typeAttr, "IBMDouble", V2_01, "2.02",
		new TypeExtendedInfo(false,
				     false, false,	
				     false,
				     true,
				     false, false, 
				     false, false,
				     false, false,
				     false, false,
				     "FloatingPoint: IBM 8 byte float (COMP-2)")),
    new ValidAttrValue(FieldFormat, basetypeAttr, "String", V1_00, V2_02, null),
    new ValidAttrValue(FieldFormat, basetypeAttr, "Numeric", V1_00, V2_02, null),
    new ValidAttrValue(FieldFormat, basetypeAttr, "EBCDIC", V1_00, V2_02 , null),
    new ValidAttrValue(FieldFormat, zonedbasetypeAttr, "String", V2_01_01 , V2_02 , null),
    new ValidAttrValue(FieldFormat, zonedbasetypeAttr, "EBCDIC", V2_01_01 , V2_02 , null),
    new ValidAttrValue(FieldFormat, optionalAttr, "y", V1_00, V2_02, null),
    new ValidAttrValue(FieldFormat, optionalAttr, "n", V1_00, V2_02, null),
    new ValidAttrValue(FieldFormat, optionalAttr, "true", V1_00, V2_02, null),
    new ValidAttrValue(FieldFormat, optionalAttr, "false", V1_00, V2_02, null),
    new ValidAttrValue(FieldFormat, optionalAttr, "yes", V1_00, V2_02, null),
    new ValidAttrValue(FieldFormat, optionalAttr, "no", V1_00, V2_02, null),
    new ValidAttrValue(FieldFormat, accessModeAttr, "Normal", V1_00, V2_02, null),
    new ValidAttrValue(FieldFormat, accessModeAttr, "Current", V1_00, V2_02, null),
    new ValidAttrValue(FieldFormat, accessModeAttr, "Next", V1_00, V2_02, null),
    new ValidAttrValue(FieldFormat, accessModeAttr, "Controlling", V1_00, V2_02, null),
    new ValidAttrValue(FieldFormat, accessModeAttr, "Relative", V1_00, V2_02, null),
    new ValidAttrValue(FieldFormat, accessModeAttr, "Increment", V1_00, V2_02, null),
    new ValidAttrValue(FieldFormat, codepageAttr, "Default", V2_00, V2_02,
			new String("Codepage of the run-time platform")),
    new ValidAttrValue(FieldFormat, codepageAttr, "US-ASCII", V2_00, V2_02,
			new String("American Standard Code for Information Interchange")),
    new ValidAttrValue(FieldFormat, codepageAttr, "windows-1252", V2_00, V2_02,
			new String("Windows Latin-1")),
    new ValidAttrValue(FieldFormat, codepageAttr, "ISO8859_1", V2_00, V2_02,
			new String("ISO 8859-1, Latin alphabet No. 1")),
    new ValidAttrValue(FieldFormat, codepageAttr, "UnicodeBig", V2_00, V2_02,
			new String("Sixteen-bit Unicode Transformation Format, big-endian")),
    new ValidAttrValue(FieldFormat, codepageAttr, "UnicodeLittle", V2_00, V2_02,
			new String("Sixteen-bit Unicode Transformation Format, little-endian")),
    new ValidAttrValue(FieldFormat, codepageAttr, "UTF-8", V2_00, V2_02,
			new String("Eight-bit Unicode Transformation Format")),
    new ValidAttrValue(FieldFormat, codepageAttr, "Big5", V2_00, V2_02,
			new String("Big5, Traditional Chinese")),
    new ValidAttrValue(FieldFormat, codepageAttr, "IBM037", V2_00, V2_02,
			new String("USA, Canada (Bilingual, French), Netherlands, Portugal,")),
    new ValidAttrValue(FieldFormat, codepageAttr, "Cp037", V2_00, V2_00,
			new String("USA, Canada (Bilingual, French), Netherlands, Portugal,")),
    new ValidAttrValue(FieldFormat, codepageAttr, "IBM273", V2_00, V2_02,
			new String("IBM Austria, Germany")),
    new ValidAttrValue(FieldFormat, codepageAttr, "IBM277", V2_00, V2_02,
			new String("IBM Denmark, Norway")),
    new ValidAttrValue(FieldFormat, codepageAttr, "IBM278", V2_00, V2_02,
			new String("IBM Finland, Sweden")),
    new ValidAttrValue(FieldFormat, codepageAttr, "IBM280", V2_00, V2_02,
			new String("IBM Italy")),
    new ValidAttrValue(FieldFormat, codepageAttr, "IBM284", V2_00, V2_02,
			new String("IBM Catalan/Spain, Spanish Latin America")),
    new ValidAttrValue(FieldFormat, codepageAttr, "IBM285", V2_00, V2_02,
			new String("IBM United Kingdom, Ireland")),
    new ValidAttrValue(FieldFormat, codepageAttr, "IBM297", V2_00, V2_02,
			new String("IBM France")),
    new ValidAttrValue(FieldFormat, codepageAttr, "IBM420", V2_00, V2_02,
			new String("IBM Arabic")),
    new ValidAttrValue(FieldFormat, codepageAttr, "IBM424", V2_00, V2_02,
			new String("IBM Hebrew")),
    new ValidAttrValue(FieldFormat, codepageAttr, "IBM437", V2_00, V2_02,
			new String("MS-DOS United States, Australia, New Zealand, South")),
    new ValidAttrValue(FieldFormat, codepageAttr, "Cp500", V2_00, V2_02,
			new String("EBCDIC 500V1")),
    new ValidAttrValue(FieldFormat, codepageAttr, "Cp737", V2_00, V2_02,
			new String("PC Greek")),
    new ValidAttrValue(FieldFormat, codepageAttr, "Cp775", V2_00, V2_02,
			new String("PC Baltic")),
    new ValidAttrValue(FieldFormat, codepageAttr, "Cp838", V2_00, V2_02,
			new String("IBM Thailand extended SBCS")),
    new ValidAttrValue(FieldFormat, codepageAttr, "Cp850", V2_00, V2_02,
			new String("MS-DOS Latin-1")),
    new ValidAttrValue(FieldFormat, codepageAttr, "Cp852", V2_00, V2_02,
			new String("MS-DOS Latin-2")),
    new ValidAttrValue(FieldFormat, codepageAttr, "Cp855", V2_00, V2_02,
			new String("IBM Cyrillic")),
    new ValidAttrValue(FieldFormat, codepageAttr, "Cp856", V2_00, V2_02,
			new String("IBM Hebrew")),
    new ValidAttrValue(FieldFormat, codepageAttr, "Cp857", V2_00, V2_02,
			new String("IBM Turkish")),
    new ValidAttrValue(FieldFormat, codepageAttr, "Cp858", V2_00, V2_02,
			new String("Variant of Cp850 with Euro character")),
    new ValidAttrValue(FieldFormat, codepageAttr, "Cp860", V2_00, V2_02,
			new String("MS-DOS Portuguese")),
    new ValidAttrValue(FieldFormat, codepageAttr, "Cp861", V2_00, V2_02,
			new String("MS-DOS Icelandic")),
    new ValidAttrValue(FieldFormat, codepageAttr, "Cp862", V2_00, V2_02,
			new String("PC Hebrew")),
    new ValidAttrValue(FieldFormat, codepageAttr, "Cp863", V2_00, V2_02,
			new String("MS-DOS Canadian French")),
    new ValidAttrValue(FieldFormat, codepageAttr, "Cp864", V2_00, V2_02,
			new String("PC Arabic")),
    new ValidAttrValue(FieldFormat, codepageAttr, "Cp865", V2_00, V2_02,
			new String("MS-DOS Nordic")),
    new ValidAttrValue(FieldFormat, codepageAttr, "Cp866", V2_00, V2_02,
			new String("MS-DOS Russian")),
    new ValidAttrValue(FieldFormat, codepageAttr, "Cp868", V2_00, V2_02,
			new String("MS-DOS Pakistan")),
    new ValidAttrValue(FieldFormat, codepageAttr, "Cp869", V2_00, V2_02,
			new String("IBM Modern Greek")),
    new ValidAttrValue(FieldFormat, codepageAttr, "Cp870", V2_00, V2_02,
			new String("IBM Multilingual Latin-2")),
    new ValidAttrValue(FieldFormat, codepageAttr, "Cp871", V2_00, V2_02,
			new String("IBM Iceland")),
    new ValidAttrValue(FieldFormat, codepageAttr, "Cp874", V2_00, V2_02,
			new String("IBM Thai")),
    new ValidAttrValue(FieldFormat, codepageAttr, "Cp875", V2_00, V2_02,
			new String("IBM Greek")),
    new ValidAttrValue(FieldFormat, codepageAttr, "Cp918", V2_00, V2_02,
			new String("IBM Pakistan (Urdu)")),
    new ValidAttrValue(FieldFormat, codepageAttr, "Cp921", V2_00, V2_02,
			new String("IBM Latvia, Lithuania (AIX, DOS)")),
    new ValidAttrValue(FieldFormat, codepageAttr, "Cp922", V2_00, V2_02,
			new String("IBM Estonia (AIX, DOS)")),
    new ValidAttrValue(FieldFormat, codepageAttr, "Cp930", V2_00, V2_02,
			new String("Japanese Katakana-Kanji mixed with 4370 UDC, superset of")),
    new ValidAttrValue(FieldFormat, codepageAttr, "Cp933", V2_00, V2_02,
			new String("Korean Mixed with 1880 UDC, superset of 5029")),
    new ValidAttrValue(FieldFormat, codepageAttr, "Cp935", V2_00, V2_02,
			new String("Simplified Chinese Host mixed with 1880 UDC, superset of")),
    new ValidAttrValue(FieldFormat, codepageAttr, "Cp937", V2_00, V2_02,
			new String("Traditional Chinese Host miexed with 6204 UDC, superset")),
    new ValidAttrValue(FieldFormat, codepageAttr, "Cp939", V2_00, V2_02,
			new String("Japanese Latin Kanji mixed with 4370 UDC, superset of")),
    new ValidAttrValue(FieldFormat, codepageAttr, "Cp942", V2_00, V2_02,
			new String("IBM OS/2 Japanese, superset of Cp932")),
    new ValidAttrValue(FieldFormat, codepageAttr, "Cp942C", V2_00, V2_02,
			new String("Variant of Cp942")),
    new ValidAttrValue(FieldFormat, codepageAttr, "Cp943", V2_00, V2_02,
			new String("IBM OS/2 Japanese, superset of Cp932 and Shift_JIS")),
    new ValidAttrValue(FieldFormat, codepageAttr, "Cp943C", V2_00, V2_02,
			new String("Variant of Cp943")),
    new ValidAttrValue(FieldFormat, codepageAttr, "Cp948", V2_00, V2_02,
			new String("OS/2 Chinese (Taiwan) superset of 938")),
    new ValidAttrValue(FieldFormat, codepageAttr, "Cp949", V2_00, V2_02,
			new String("PC Korean")),
    new ValidAttrValue(FieldFormat, codepageAttr, "Cp949C", V2_00, V2_02,
			new String("Variant of Cp949")),
    new ValidAttrValue(FieldFormat, codepageAttr, "Cp950", V2_00, V2_02,
			new String("PC Chinese (Hong Kong, Taiwan)")),
    new ValidAttrValue(FieldFormat, codepageAttr, "Cp964", V2_00, V2_02,
			new String("AIX Chinese (Taiwan)")),
    new ValidAttrValue(FieldFormat, codepageAttr, "Cp970", V2_00, V2_02,
			new String("AIX Korean")),
    new ValidAttrValue(FieldFormat, codepageAttr, "Cp1006", V2_00, V2_02,
			new String("IBM AIX Pakistan (Urdu)")),
    new ValidAttrValue(FieldFormat, codepageAttr, "Cp1025", V2_00, V2_02,
			new String("IBM Multilingual Cyrillic: Bulgaria, Bosnia,")),
    new ValidAttrValue(FieldFormat, codepageAttr, "Cp1026", V2_00, V2_02,
			new String("IBM Latin-5, Turkey")),
    new ValidAttrValue(FieldFormat, codepageAttr, "Cp1046", V2_00, V2_02,
			new String("IBM Arabic - Windows")),
    new ValidAttrValue(FieldFormat, codepageAttr, "Cp1097", V2_00, V2_02,
			new String("IBM Iran (Farsi)/Persian")),
    new ValidAttrValue(FieldFormat, codepageAttr, "Cp1098", V2_00, V2_02,
			new String("IBM Iran (Farsi)/Persian (PC)")),
    new ValidAttrValue(FieldFormat, codepageAttr, "Cp1112", V2_00, V2_02,
			new String("IBM Latvia, Lithuania")),
    new ValidAttrValue(FieldFormat, codepageAttr, "Cp1122", V2_00, V2_02,
			new String("IBM Estonia")),
    new ValidAttrValue(FieldFormat, codepageAttr, "Cp1123", V2_00, V2_02,
			new String("IBM Ukraine")),
    new ValidAttrValue(FieldFormat, codepageAttr, "Cp1124", V2_00, V2_02,
			new String("IBM AIX Ukraine")),
    new ValidAttrValue(FieldFormat, codepageAttr, "Cp1140", V2_00, V2_02,
			new String("Variant of Cp037 with Euro character")),
    new ValidAttrValue(FieldFormat, codepageAttr, "Cp1141", V2_00, V2_02,
			new String("Variant of Cp273 with Euro character")),
    new ValidAttrValue(FieldFormat, codepageAttr, "Cp1142", V2_00, V2_02,
			new String("Variant of Cp277 with Euro character")),
    new ValidAttrValue(FieldFormat, codepageAttr, "Cp1143", V2_00, V2_02,
			new String("Variant of Cp278 with Euro character")),
    new ValidAttrValue(FieldFormat, codepageAttr, "Cp1144", V2_00, V2_02,
			new String("Variant of Cp280 with Euro character")),
    new ValidAttrValue(FieldFormat, codepageAttr, "Cp1145", V2_00, V2_02,
			new String("Variant of Cp284 with Euro character")),
    new ValidAttrValue(FieldFormat, codepageAttr, "Cp1146", V2_00, V2_02,
			new String("Variant of Cp285 with Euro character")),
    new ValidAttrValue(FieldFormat, codepageAttr, "Cp1147", V2_00, V2_02,
			new String("Variant of Cp297 with Euro character")),
    new ValidAttrValue(FieldFormat, codepageAttr, "Cp1148", V2_00, V2_02,
			new String("Variant of Cp500 with Euro character")),
    new ValidAttrValue(FieldFormat, codepageAttr, "Cp1149", V2_00, V2_02,
			new String("Variant of Cp871 with Euro character")),
    new ValidAttrValue(FieldFormat, codepageAttr, "Cp1250", V2_00, V2_02,
			new String("Windows Eastern European")),
    new ValidAttrValue(FieldFormat, codepageAttr, "Cp1251", V2_00, V2_02,
			new String("Windows Cyrillic")),
    new ValidAttrValue(FieldFormat, codepageAttr, "Cp1253", V2_00, V2_02,
			new String("Windows Greek")),
    new ValidAttrValue(FieldFormat, codepageAttr, "Cp1254", V2_00, V2_02,
			new String("Windows Turkish")),
    new ValidAttrValue(FieldFormat, codepageAttr, "Cp1255", V2_00, V2_02,
			new String("Windows Hebrew")),
    new ValidAttrValue(FieldFormat, codepageAttr, "Cp1256", V2_00, V2_02,
			new String("Windows Arabic")),
    new ValidAttrValue(FieldFormat, codepageAttr, "Cp1257", V2_00, V2_02,
			new String("Windows Baltic")),
    new ValidAttrValue(FieldFormat, codepageAttr, "Cp1258", V2_00, V2_02,
			new String("Windows Vietnamese")),
    new ValidAttrValue(FieldFormat, codepageAttr, "Cp1381", V2_00, V2_02,
			new String("IBM OS/2, DOS People's Republic of China (PRC)")),
    new ValidAttrValue(FieldFormat, codepageAttr, "Cp1383", V2_00, V2_02,
			new String("IBM AIX People's Republic of China (PRC)")),
    new ValidAttrValue(FieldFormat, codepageAttr, "Cp33722", V2_00, V2_02,
			new String("IBM-eucJP - Japanese (superset of 5050)")),
    new ValidAttrValue(FieldFormat, codepageAttr, "EUC_CN", V2_00, V2_02,
			new String("GB2312, EUC encoding, Simplified Chinese")),
    new ValidAttrValue(FieldFormat, codepageAttr, "GB18030", V2_00, V2_02,
			new String("GB18030, Chinese Unicode standard, Simplified Chinese")),
    new ValidAttrValue(FieldFormat, codepageAttr, "EUC-JP", V2_00, V2_02,
			new String("JIS X 0201, 0208, 0212, EUC encoding, Japanese")),
    new ValidAttrValue(FieldFormat, codepageAttr, "EUC_KR", V2_00, V2_02,
			new String("KS C 5601, EUC encoding, Korean")),
    new ValidAttrValue(FieldFormat, codepageAttr, "EUC_TW", V2_00, V2_02,
			new String("CNS11643 (Plane 1-3), EUC encoding, Traditional Chinese")),
    new ValidAttrValue(FieldFormat, codepageAttr, "GBK", V2_00, V2_02,
			new String("GBK, Simplified Chinese")),
    new ValidAttrValue(FieldFormat, codepageAttr, "ISO2022CN", V2_00, V2_02,
			new String("ISO 2022 CN, Chinese (conversion to Unicode only)")),
    new ValidAttrValue(FieldFormat, codepageAttr, "ISO2022CN_CNS", V2_00, V2_02,
			new String("CNS 11643 in ISO 2022 CN form, Traditional Chinese")),
    new ValidAttrValue(FieldFormat, codepageAttr, "ISO2022CN_GB", V2_00, V2_02,
			new String("GB 2312 in ISO 2022 CN form, Simplified Chinese")),
    new ValidAttrValue(FieldFormat, codepageAttr, "ISO2022JP", V2_00, V2_02,
			new String("JIS X 0201, 0208 in ISO 2022 form, Japanese")),
    new ValidAttrValue(FieldFormat, codepageAttr, "ISO2022KR", V2_00, V2_02,
			new String("ISO 2022 KR, Korean")),
    new ValidAttrValue(FieldFormat, codepageAttr, "ISO8859_2", V2_00, V2_02,
			new String("ISO 8859-2, Latin alphabet No. 2")),
    new ValidAttrValue(FieldFormat, codepageAttr, "ISO8859_3", V2_00, V2_02,
			new String("ISO 8859-3, Latin alphabet No. 3")),
    new ValidAttrValue(FieldFormat, codepageAttr, "ISO8859_4", V2_00, V2_02,
			new String("ISO 8859-4, Latin alphabet No. 4")),
    new ValidAttrValue(FieldFormat, codepageAttr, "ISO8859_5", V2_00, V2_02,
			new String("ISO 8859-5, Latin/Cyrillic alphabet")),
    new ValidAttrValue(FieldFormat, codepageAttr, "ISO8859_6", V2_00, V2_02,
			new String("ISO 8859-6, Latin/Arabic alphabet")),
    new ValidAttrValue(FieldFormat, codepageAttr, "ISO8859_7", V2_00, V2_02,
			new String("ISO 8859-7, Latin/Greek alphabet")),
    new ValidAttrValue(FieldFormat, codepageAttr, "ISO8859_8", V2_00, V2_02,
			new String("ISO 8859-8, Latin/Hebrew alphabet")),
    new ValidAttrValue(FieldFormat, codepageAttr, "ISO8859_9", V2_00, V2_02,
			new String("ISO 8859-9, Latin alphabet No. 5")),
    new ValidAttrValue(FieldFormat, codepageAttr, "ISO8859_15_FDIS", V2_00, V2_02,
			new String("ISO 8859-15, Latin alphabet No. 9")),
    new ValidAttrValue(FieldFormat, codepageAttr, "JIS0201", V2_00, V2_02,
			new String("JIS X 0201, Japanese")),
    new ValidAttrValue(FieldFormat, codepageAttr, "JIS0208", V2_00, V2_02,
			new String("JIS X 0208, Japanese")),
    new ValidAttrValue(FieldFormat, codepageAttr, "JIS0212", V2_00, V2_02,
			new String("JIS X 0212, Japanese")),
    new ValidAttrValue(FieldFormat, codepageAttr, "JISAutoDetect", V2_00, V2_02,
			new String("Detects and converts from Shift_JIS, EUC-JP, ISO 2022 JP")),
    new ValidAttrValue(FieldFormat, codepageAttr, "Johab", V2_00, V2_02,
			new String("Johab, Korean")),
    new ValidAttrValue(FieldFormat, codepageAttr, "KOI8_R", V2_00, V2_02,
			new String("KOI8-R, Russian")),
    new ValidAttrValue(FieldFormat, codepageAttr, "MS874", V2_00, V2_02,
			new String("Windows Thai")),
    new ValidAttrValue(FieldFormat, codepageAttr, "MS_Kanji", V2_00, V2_02,
			new String("MS932 Windows Japanese")),
    new ValidAttrValue(FieldFormat, codepageAttr, "Windows-31J", V2_00, V2_02,
			new String("MS932 Windows Japanese")),
    new ValidAttrValue(FieldFormat, codepageAttr, "MS936", V2_00, V2_02,
			new String("Windows Simplified Chinese")),
    new ValidAttrValue(FieldFormat, codepageAttr, "MS949", V2_00, V2_02,
			new String("Windows Korean")),
    new ValidAttrValue(FieldFormat, codepageAttr, "MS950", V2_00, V2_02,
			new String("Windows Traditional Chinese")),
    new ValidAttrValue(FieldFormat, codepageAttr, "MacArabic", V2_00, V2_02,
			new String("Macintosh Arabic")),
    new ValidAttrValue(FieldFormat, codepageAttr, "MacCentralEurope", V2_00, V2_02,
			new String("Macintosh Latin-2")),
    new ValidAttrValue(FieldFormat, codepageAttr, "MacCroatian", V2_00, V2_02,
			new String("Macintosh Croatian")),
    new ValidAttrValue(FieldFormat, codepageAttr, "MacCyrillic", V2_00, V2_02,
			new String("Macintosh Cyrillic")),
    new ValidAttrValue(FieldFormat, codepageAttr, "MacDingbat", V2_00, V2_02,
			new String("Macintosh Dingbat")),
    new ValidAttrValue(FieldFormat, codepageAttr, "MacGreek", V2_00, V2_02,
			new String("Macintosh Greek")),
    new ValidAttrValue(FieldFormat, codepageAttr, "MacHebrew", V2_00, V2_02,
			new String("Macintosh Hebrew")),
    new ValidAttrValue(FieldFormat, codepageAttr, "MacIceland", V2_00, V2_02,
			new String("Macintosh Iceland")),
    new ValidAttrValue(FieldFormat, codepageAttr, "MacRoman", V2_00, V2_02,
			new String("Macintosh Roman")),
    new ValidAttrValue(FieldFormat, codepageAttr, "MacRomania", V2_00, V2_02,
			new String("Macintosh Romania")),
    new ValidAttrValue(FieldFormat, codepageAttr, "MacSymbol", V2_00, V2_02,
			new String("Macintosh Symbol")),
    new ValidAttrValue(FieldFormat, codepageAttr, "MacThai", V2_00, V2_02,
			new String("Macintosh Thai")),
    new ValidAttrValue(FieldFormat, codepageAttr, "MacTurkish", V2_00, V2_02,
			new String("Macintosh Turkish")),
    new ValidAttrValue(FieldFormat, codepageAttr, "MacUkraine", V2_00, V2_02,
			new String("Macintosh Ukraine")),
    new ValidAttrValue(FieldFormat, codepageAttr, "SJIS", V2_00, V2_02,
			new String("Shift_JIS, Japanese")),
    new ValidAttrValue(FieldFormat, codepageAttr, "Shift_JIS", V2_00, V2_02,
			new String("Shift_JIS, Japanese")),
    new ValidAttrValue(FieldFormat, codepageAttr, "TIS620", V2_00, V2_02,
			new String("TIS620, Thai")),
    new ValidAttrValue(FieldFormat, codepageAttr, "X-UserDefinedEncoding1", V2_00, V2_02,
			new String("X-UserDefinedEncoding1, User's Encoding 1")),
    new ValidAttrValue(FieldFormat, codepageAttr, "X-UserDefinedEncoding2", V2_00, V2_02,
			new String("X-UserDefinedEncoding2, User's Encoding 2")),
    new ValidAttrValue(FieldFormat, codepageAttr, "X-UserDefinedEncoding3", V2_00, V2_02,
			new String("X-UserDefinedEncoding3, User's Encoding 3")),
    new ValidAttrValue(FieldFormat, codepageAttr, "X-UserDefinedEncoding4", V2_00, V2_02,
			new String("X-UserDefinedEncoding4, User's Encoding 4")),
    new ValidAttrValue(FieldFormat, codepageAttr, "X-UserDefinedEncoding5", V2_00, V2_02,
			new String("X-UserDefinedEncoding5, User's Encoding 5")),
    new ValidAttrValue(FieldFormat, codepageAttr, "X-UserDefinedEncoding6", V2_00, V2_02,
			new String("X-UserDefinedEncoding6, User's Encoding 6")),
    new ValidAttrValue(FieldFormat, codepageAttr, "X-UserDefinedEncoding7", V2_00, V2_02,
			new String("X-UserDefinedEncoding7, User's Encoding 7")),
    new ValidAttrValue(FieldFormat, codepageAttr, "X-UserDefinedEncoding8", V2_00, V2_02,
			new String("X-UserDefinedEncoding8, User's Encoding 8")),
    new ValidAttrValue(FieldFormat, codepageAttr, "X-UserDefinedEncoding9", V2_00, V2_02,
			new String("X-UserDefinedEncoding9, User's Encoding 9")),
    new ValidAttrValue(FieldFormat, codepageAttr, "X-UserDefinedEncoding10", V2_00, V2_02,
			new String("X-UserDefinedEncoding10, User's Encoding 10")),
    new ValidAttrValue(FieldFormat, codepageAttr, "X-UserDefinedEncoding11", V2_00, V2_02,
			new String("X-UserDefinedEncoding11, User's Encoding 11")),
    new ValidAttrValue(FieldFormat, codepageAttr, "X-UserDefinedEncoding12", V2_00, V2_02,
			new String("X-UserDefinedEncoding12, User's Encoding 12")),
    new ValidAttrValue(FieldFormat, decimalPlacesAttr, " 0", V2_00, V2_02, null),
    new ValidAttrValue(FieldFormat, decimalPlacesAttr, " 1", V2_00, V2_02, null),
    new ValidAttrValue(FieldFormat, decimalPlacesAttr, " 2", V2_00, V2_02, null),
    new ValidAttrValue(FieldFormat, decimalPlacesAttr, " 3", V2_00, V2_02, null),
    new ValidAttrValue(FieldFormat, decimalPlacesAttr, " 4", V2_00, V2_02, null),
    new ValidAttrValue(FieldFormat, decimalPlacesAttr, " 5", V2_00, V2_02, null),
    new ValidAttrValue(FieldFormat, decimalPlacesAttr, " 6", V2_00, V2_02, null),
    new ValidAttrValue(FieldFormat, decimalPlacesAttr, " 7", V2_00, V2_02, null),
    new ValidAttrValue(FieldFormat, decimalPlacesAttr, " 8", V2_00, V2_02, null),
    new ValidAttrValue(FieldFormat, decimalPlacesAttr, " 9", V2_00, V2_02, null),
    new ValidAttrValue(FieldFormat, decimalPlacesAttr, "10", V2_00, V2_02, null),
    new ValidAttrValue(FieldFormat, decimalPlacesAttr, "11", V2_00, V2_02, null),
    new ValidAttrValue(FieldFormat, decimalPlacesAttr, "12", V2_00, V2_02, null),
    new ValidAttrValue(FieldFormat, decimalPlacesAttr, "13", V2_00, V2_02, null),
    new ValidAttrValue(FieldFormat, decimalPlacesAttr, "14", V2_00, V2_02, null),
    new ValidAttrValue(FieldFormat, decimalPlacesAttr, "15", V2_00, V2_02, null),
    new ValidAttrValue(FieldFormat, decimalPlacesAttr, "16", V2_00, V2_02, null),
    new ValidAttrValue(FieldFormat, padTypeAttr, "leading", V2_02, V2_02, null),
    new ValidAttrValue(FieldFormat, padTypeAttr, "trailing", V2_02, V2_02, null),
    new ValidAttrValue(TagField, typeAttr, "Literal", V1_00, "2.02", null),
    new ValidAttrValue(TagField, typeAttr, "String", V1_00, "2.02", null),
    new ValidAttrValue(TagField, typeAttr, "Numeric", V1_00, "2.02", null),
    new ValidAttrValue(TagField, typeAttr, "Binary", V1_00, "2.02", null),
    new ValidAttrValue(TagField, typeAttr, "BinaryHex", V1_00, "2.02", null),
    new ValidAttrValue(TagField, typeAttr, "EBCDIC", V1_00, "2.02", null),
    new ValidAttrValue(TagField, typeAttr, "Packed", V1_00, "2.02", null),
    new ValidAttrValue(TagField, typeAttr, "UPacked", V1_00, "2.02", null),
    new ValidAttrValue(TagField, typeAttr, "ZonedDecimal", V1_00, V2_02, null),
    new ValidAttrValue(TagField, typeAttr, "UZonedDecimal", V1_00, "2.02", null),
    new ValidAttrValue(TagField, typeAttr, "BigEndian2", V1_00, "2.02", null),
    new ValidAttrValue(TagField, typeAttr, "BigEndian4", V1_00, "2.02", null),
    new ValidAttrValue(TagField, typeAttr, "UBigEndian2", V1_00, "2.02", null),
    new ValidAttrValue(TagField, typeAttr, "UBigEndian4", V1_00, "2.02", null),
    new ValidAttrValue(TagField, typeAttr, "LittleEndian2", V1_00, "2.02", null),
    new ValidAttrValue(TagField, typeAttr, "LittleEndian4", V1_00, "2.02", null),
    new ValidAttrValue(TagField, typeAttr, "ULittleEndian2", V1_00, "2.02", null),
    new ValidAttrValue(TagField, typeAttr, "ULittleEndian4", V1_00, "2.02", null),
    new ValidAttrValue(TagField, typeAttr, "BigSwapEndian2", V1_00, V1_00, null),
    new ValidAttrValue(TagField, typeAttr, "BigSwapEndian4", V1_00, V1_00, null),
    new ValidAttrValue(TagField, typeAttr, "UBigSwapEndian2", V1_00, V1_00, null),
    new ValidAttrValue(TagField, typeAttr, "UBigSwapEndian4", V1_00, V1_00, null),
    new ValidAttrValue(TagField, typeAttr, "LittleSwapEndian2", V1_00, V1_00, null),
    new ValidAttrValue(TagField, typeAttr, "LittleSwapEndian4", V1_00, V1_00, null),
    new ValidAttrValue(TagField, typeAttr, "ULittleSwapEndian2", V1_00, V1_00, null),
    new ValidAttrValue(TagField, typeAttr, "ULittleSwapEndian4", V1_00, V1_00, null),
    new ValidAttrValue(TagField, typeAttr, "DateTime", V1_00, "2.02", null),
    new ValidAttrValue(TagField, typeAttr, "Time", V1_00, "2.02", null),
    new ValidAttrValue(TagField, typeAttr, "Date", V1_00, "2.02", null),
    new ValidAttrValue(TagField, typeAttr, "mmddyy", V1_00, "2.02", null),
    new ValidAttrValue(TagField, typeAttr, "mmddyyyy", V1_00, "2.02", null),
    new ValidAttrValue(TagField, typeAttr, "mmddyyhhmi", V1_00, "2.02", null),
    new ValidAttrValue(TagField, typeAttr, "mmddyyhhmiss", V1_00, V2_02, null),
    new ValidAttrValue(TagField, typeAttr, "Smmddyy", V1_00, "2.02", null),
    new ValidAttrValue(TagField, typeAttr, "Smmddyyyy", V1_00, "2.02", null),
    new ValidAttrValue(TagField, typeAttr, "SCmmddyyhhmi", V1_00, "2.02", null),
    new ValidAttrValue(TagField, typeAttr, "SCmmddyyhhmipm", V1_00, "2.02", null),
    new ValidAttrValue(TagField, typeAttr, "SCmmddyyhhmiss", V1_00, "2.02", null),
    new ValidAttrValue(TagField, typeAttr, "SCmmddyyhhmisspm", V1_00, "2.02", null),
    new ValidAttrValue(TagField, typeAttr, "ddmonyy", V1_00, "2.02", null),
    new ValidAttrValue(TagField, typeAttr, "ddmonyyyy", V1_00, "2.02", null),
    new ValidAttrValue(TagField, typeAttr, "Sddmmyy", V1_00, "2.02", null),
    new ValidAttrValue(TagField, typeAttr, "Sddmmyyyy", V1_00, "2.02", null),
    new ValidAttrValue(TagField, typeAttr, "SCddmmyyhhmi", V1_00, "2.02", null),
    new ValidAttrValue(TagField, typeAttr, "SCddmmyyhhmipm", V1_00, "2.02", null),
    new ValidAttrValue(TagField, typeAttr, "SCddmmyyhhmiss", V1_00, "2.02", null),
    new ValidAttrValue(TagField, typeAttr, "SCddmmyyhhmisspm", V1_00, "2.02", null),
    new ValidAttrValue(TagField, typeAttr, "Dddmonyy", V1_00, "2.02", null),
    new ValidAttrValue(TagField, typeAttr, "Dddmonyyyy", V1_00, "2.02", null),
    new ValidAttrValue(TagField, typeAttr, "Dmonyy", V1_00, "2.02", null),
    new ValidAttrValue(TagField, typeAttr, "Dmonyyyy", V1_00, "2.02", null),
    new ValidAttrValue(TagField, typeAttr, "monyy", V1_00, "2.02", null),
    new ValidAttrValue(TagField, typeAttr, "monyyyy", V1_00, "2.02", null),
    new ValidAttrValue(TagField, typeAttr, "monddyyyy", V1_00, "2.02", null),
    new ValidAttrValue(TagField, typeAttr, "yymmdd", V1_00, "2.02", null),
    new ValidAttrValue(TagField, typeAttr, "Syymmdd", V1_00, "2.02", null),
    new ValidAttrValue(TagField, typeAttr, "Dyymmdd", V1_00, "2.02", null),
    new ValidAttrValue(TagField, typeAttr, "Syyyymmdd", V1_00, "2.02", null),
    new ValidAttrValue(TagField, typeAttr, "Dyyyymmdd", V1_00, "2.02", null),
    new ValidAttrValue(TagField, typeAttr, "hhmiss", V1_00, "2.02", null),
    new ValidAttrValue(TagField, typeAttr, "Chhmipm", V1_00, "2.02", null),
    new ValidAttrValue(TagField, typeAttr, "Chhmi", V1_00, "2.02", null),
    new ValidAttrValue(TagField, typeAttr, "Chhmisspm", V1_00, "2.02", null),
    new ValidAttrValue(TagField, typeAttr, "Chhmiss", V1_00, "2.02", null),
    new ValidAttrValue(TagField, typeAttr, "TinyInt", V2_00, "2.02", null),
    new ValidAttrValue(TagField, typeAttr, "UTinyInt", V2_00, "2.02", null),
    new ValidAttrValue(TagField, typeAttr, "LittleEndian8", V2_00, "2.02", null),
    new ValidAttrValue(TagField, typeAttr, "BigEndian8", V2_00, "2.02", null),
    new ValidAttrValue(TagField, typeAttr, "ULittleEndian8", V2_00, "2.02", null),
    new ValidAttrValue(TagField, typeAttr, "UBigEndian8", V2_00, "2.02", null),
    new ValidAttrValue(TagField, typeAttr, "BigEndianFloat", V2_00, "2.02", null),
    new ValidAttrValue(TagField, typeAttr, "LittleEndianFloat", V2_00, "2.02", null),
    new ValidAttrValue(TagField, typeAttr, "BigEndianDouble", V2_00, "2.02", null),
    new ValidAttrValue(TagField, typeAttr, "LittleEndianDouble", V2_00, "2.02", null),
    new ValidAttrValue(TagField, typeAttr, "ZonedDecimalLeadingSign", V2_00, V2_02, null),
    new ValidAttrValue(TagField, typeAttr, "ZonedDecimalLeadingSepSign", V2_00, "2.02", null),
    new ValidAttrValue(TagField, typeAttr, "ZonedDecimalTrailingSepSign", V2_00, "2.02", null),
    new ValidAttrValue(LenField, typeAttr, "String", V1_00, "2.02", null),
    new ValidAttrValue(LenField, typeAttr, "Numeric", V1_00, "2.02", null),
    new ValidAttrValue(LenField, typeAttr, "EBCDIC", V1_00, "2.02", null),
    new ValidAttrValue(LenField, typeAttr, "Packed", V1_00, "2.02", null),
    new ValidAttrValue(LenField, typeAttr, "UPacked", V1_00, "2.02", null),
    new ValidAttrValue(LenField, typeAttr, "ZonedDecimal", V1_00, "2.02", null),
    new ValidAttrValue(LenField, typeAttr, "UZonedDecimal", V1_00, "2.02", null),
    new ValidAttrValue(LenField, typeAttr, "BigEndian2", V1_00, "2.02", null),
    new ValidAttrValue(LenField, typeAttr, "BigEndian4", V1_00, "2.02", null),
    new ValidAttrValue(LenField, typeAttr, "UBigEndian2", V1_00, "2.02", null),
    new ValidAttrValue(LenField, typeAttr, "UBigEndian4", V1_00, "2.02", null),
    new ValidAttrValue(LenField, typeAttr, "LittleEndian2", V1_00, "2.02", null),
    new ValidAttrValue(LenField, typeAttr, "LittleEndian4", V1_00, "2.02", null),
    new ValidAttrValue(LenField, typeAttr, "ULittleEndian2", V1_00, "2.02", null),
    new ValidAttrValue(LenField, typeAttr, "ULittleEndian4", V1_00, "2.02", null),
    new ValidAttrValue(LenField, typeAttr, "BigSwapEndian2", V1_00, V1_00, null),
    new ValidAttrValue(LenField, typeAttr, "BigSwapEndian4", V1_00, V1_00, null),
    new ValidAttrValue(LenField, typeAttr, "UBigSwapEndian2", V1_00, V1_00, null),
    new ValidAttrValue(LenField, typeAttr, "UBigSwapEndian4", V1_00, V1_00, null),
    new ValidAttrValue(LenField, typeAttr, "LittleSwapEndian2", V1_00, V1_00, null),
    new ValidAttrValue(LenField, typeAttr, "LittleSwapEndian4", V1_00, V1_00, null),
    new ValidAttrValue(LenField, typeAttr, "ULittleSwapEndian2", V1_00, V1_00, null),
    new ValidAttrValue(LenField, typeAttr, "ULittleSwapEndian4", V1_00, V1_00, null),
    new ValidAttrValue(LenField, typeAttr, "TinyInt", V2_00, "2.02", null),
    new ValidAttrValue(LenField, typeAttr, "UTinyInt", V2_00, "2.02", null),
    new ValidAttrValue(LenField, typeAttr, "LittleEndian8", V2_00, "2.02", null),
    new ValidAttrValue(LenField, typeAttr, "BigEndian8", V2_00, "2.02", null),
    new ValidAttrValue(LenField, typeAttr, "ULittleEndian8", V2_00, "2.02", null),
    new ValidAttrValue(LenField, typeAttr, "UBigEndian8", V2_00, "2.02", null),
    new ValidAttrValue(LenField, typeAttr, "ZonedDecimalLeadingSign", V2_00, V2_02, null),
    new ValidAttrValue(LenField, typeAttr, "ZonedDecimalLeadingSepSign", V2_00, "2.02", null),
    new ValidAttrValue(LenField, typeAttr, "ZonedDecimalTrailingSepSign", V2_00, "2.02", null),
    new ValidAttrValue(FieldFormatRef, optionalAttr, "y", V2_00, V2_02, null),
    new ValidAttrValue(FieldFormatRef, optionalAttr, "n", V2_00, V2_02, null),
    new ValidAttrValue(FieldFormatRef, optionalAttr, "true", V2_00, V2_02, null),
    new ValidAttrValue(FieldFormatRef, optionalAttr, "false", V2_00, V2_02, null),
    new ValidAttrValue(FieldFormatRef, optionalAttr, "yes", V2_00, V2_02, null),
    new ValidAttrValue(FieldFormatRef, optionalAttr, "no", V2_00, V2_02, null)
  };

  /**
   * All three maps are TreeMaps, so values() iterates in key order. displayTypeToType's first
   * match and main's listing follow that order. This one is created here; the other two are
   * created in the static block.
   */
  private static Map validElementMap = new TreeMap();
  private static Map validAttributeMap;
  private static Map validAttrValueMap;
  /**
   * Must always be the position of currVer in availVersions. The constructors and setVersion set
   * both fields together.
   */
  private int currVerIndex = 0; // Default version
  /**
   * Set by every constructor. Unknown input falls back to "1.00", so it is never left null.
   */
  private String currVer;

  static {
    // Static initializers run in textual order, so this block runs after the three tables above
    // are built. Each row is stored under its getKey(), and a repeated key keeps the last row.
    for (int i = 0; i < validElements.length; i++) {
      validElementMap.put(validElements[i].getKey(), validElements[i]);
    }
    validAttributeMap = new TreeMap();
    for (int i = 0; i < validAttributes.length; i++) {
      validAttributeMap.put(validAttributes[i].getKey(), validAttributes[i]);
    }
    validAttrValueMap = new TreeMap();
    for (int i = 0; i < validAttrValues.length; i++) {
      validAttrValueMap.put(validAttrValues[i].getKey(), validAttrValues[i]);
    }
  }

  /**
   * Cuts name to newLen characters or right-pads it with spaces to that length. Example:
   * "FieldFormat/type" (16 characters) with newLen 40 gets 24 spaces appended.
   */
  private static String padName(String name, int newLen) {
    if (name.length() > newLen) {
      return (name.substring(0, newLen));
    } else {
      StringBuffer sb = new StringBuffer(name);
      while(sb.length() < newLen) {
        sb.append(' ');
      }
      return (sb.toString());
    }
  }

  /**
   * Prints, for each known version, the validity of every element, attribute and attribute value
   * in map key order. It then passes each display name through displayTypeToType and back through
   * typeToDisplayType.
   */
  public static void main(String[] mainArgs) {
    String[] vers = getAvailVersions();
    for (int i = 0; i < vers.length; i++) {
      System.out.println("");
      System.out.println("Testing for version: " + vers[i]);
      MFLVersion version = new MFLVersion(vers[i]);

      System.out.println("  Elements");
      Collection elems = validElementMap.values();
      for (Iterator iter = elems.iterator(); iter.hasNext(); ) {
        ValidElement elem = (ValidElement)iter.next();
        // padName gives fixed-width columns so the true/false results line up.
        System.out.println("    " + padName(elem.elemName, 30) + " " + version.validElement(elem.elemName));
      }

      System.out.println("  Attributes");
      Collection attrs = validAttributeMap.values();
      for (Iterator iter = attrs.iterator(); iter.hasNext(); ) {
        ValidAttribute attr = (ValidAttribute)iter.next();
        System.out.println("    " + padName(attr.elemName + "/" + attr.attrName, 40) + " " +
                           version.validAttribute(attr.elemName, attr.attrName));
      }

      System.out.println("  Attribute values");
      Collection vals = validAttrValueMap.values();
      for (Iterator iter = vals.iterator(); iter.hasNext(); ) {
        ValidAttrValue val = (ValidAttrValue)iter.next();
        // Every row is tested against this instance's version, so rows for other versions print
        // false.
        System.out.println("    " + padName(val.elemName + "/" + val.attrName + "='" + val.attrValue + "'", 50) +
                           version.validAttrValue(val.elemName, val.attrName, val.attrValue));
      }

      System.out.println("  Type descriptions");
      String[] ret = version.getValidDisplayTypes();
      for (int j = 0; j < ret.length; j++) {
        // A shared display name maps to the first type in key order, so "Time: hhmmss" prints
        // Type[Time] even though "hhmiss" has the same description.
        String typ = version.displayTypeToType(ret[j]);
        System.out.println("Type[" + typ + "] Desc[" + version.typeToDisplayType(typ) + "]");
      }
    }
  }

}
