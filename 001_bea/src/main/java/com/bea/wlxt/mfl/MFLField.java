/*
 * Models one field of a message format: its type, how its end is marked (length, delimiter or
 * length field), repetition, padding, trimming, truncation and literal settings, plus its place in
 * a tree under a parent message. Setting the type name resolves a numeric type code and a Bintype;
 * read, write and writeDelim hand the byte work to that Bintype. Changes to delim, delimRef,
 * delimRefValue or the alternate parent call recalcDelimSet so the derived delimiter set stays
 * current. toXML writes only the attributes that are set and that the given MFL version accepts.
 * validate must be run after edits: it applies general rules first, then rules chosen by the type
 * code, and it can fill in a default base type or cutoff on the way.
 */
package com.bea.wlxt.mfl;

import com.bea.wlxt.bintype.Bintype;
import com.bea.wlxt.bintype.BintypeException;
import com.bea.wlxt.bintype.BintypeOutputStream;

import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * An instance of a <code>MFLField</code> defines the attributes of a field in a
 * message format. Every field has an associated data type such as String,
 * Literal or a date type.
 * <P>
 * Any changes made to field attributes must be checked for consistent settings
 * by calling <code>validate</code>.
 */
public class MFLField extends AbstractMFLField implements Cloneable {
    private String name;
    /**
     * Numeric type code that setType resolves from typeName, or 0 when the name was not found.
     * validate, isLiteral, isFiller, hasEncoding and getCodepage all compare this code against
     * fixed values.
     */
    private int type;
    /**
     * The type string exactly as given to setType, or "Unknown" when lookup failed. This is what
     * getType returns and what toXML and the version checks use.
     */
    private String typeName;
    /**
     * Handles the type's binary form: read, write and writeDelim delegate to it, and the default
     * branch of validate asks it which attributes are allowed. It stays null when the type name
     * could not be resolved.
     */
    private Bintype typeBintype;
    /**
     * Base type code used by date and zoned types. Zero means none, which hasBaseType reports as
     * false. The date validators set it to 1 when it is absent.
     */
    private int baseType;
    private Bintype baseBintype;
    /**
     * Chooses whether toXML writes the tag field before or after the length field when both are
     * present.
     */
    private boolean tagBeforeLength;
    private MFLTagField tagField;
    private MFLLenField lenField;
    /**
     * -1 means unset, because hasCutoff tests against -1. The constructor and init both reset it
     * to -1.
     */
    private int cutoff;
    /**
     * Zero means no length. hasLength accepts any non-zero value, but validateFieldTerm counts
     * only positive values as a terminator.
     */
    private int length;
    private int decimalPlaces;
    private boolean optional;
    /**
     * Raw delimiter text, which may hold several delimiters joined by the separator. getDelim
     * returns delimRefValue instead when a delimRef has been resolved.
     */
    private String delim;
    /**
     * Parsed delimiter byte arrays. setDelims ignores null, so only init can clear this list.
     */
    private ArrayList delims;
    private String dataDelim;
    private String delimEscChar;
    private String delimEscCharRef;
    private boolean strlenInChars;
    /**
     * Splits delim into several delimiters. When it is empty, toXML uses the one-argument parser
     * and joins the parts with a single space.
     */
    private String separator;
    private String value;
    /**
     * Parent used by getParent when no alternate parent is set. removeFromParent also uses it.
     */
    private MFLMessage parentMsg;
    private String codepage;
    /**
     * Starts as "" rather than null because hasControlName, and hasSource for the next field, call
     * length() on the value without a null check.
     */
    private String controlName = "";
    private String source = "";
    /**
     * Fixed repeat count, where 0 means unset. It makes isRepeating true but not
     * repeatsZeroOrMore.
     */
    private int repCount;
    private String repField;
    private String repDelim;
    private boolean repUnbounded;
    /**
     * Comma-separated names of fields that supply this field's delimiter. validateDelimRef looks
     * up each name after trimming it.
     */
    private String delimRef;
    /**
     * Delimiter value taken from the referenced field. When both this and delimRef are set,
     * getDelim returns this value in place of delim.
     */
    private String delimRefValue;
    /**
     * Set by validateDelimRef on every field that another field's delimRef names.
     */
    private boolean valueRefTarget;
    private boolean repFieldTarget;
    private String defaultValue;
    private boolean internalUseOnly;
    private String pad; // pad character
    private String padType;
    private String trimLeading; // characters trimmed from the start of the
                                // value
    private String trimTrailing; // characters trimmed from the end of the
                                    // value
    private String literalSeparator;
    private int truncateFirst; // truncate first n characters
    private int truncateAfter; // truncate after n characters
    /**
     * insert adds only nodes whose isComment is true. Tag and length fields are held separately in
     * tagField and lenField, not in this list.
     */
    private List childList = new ArrayList(); // child nodes
    private boolean passLiteral; // Pass the Literal value through as it is
    /**
     * Defaults to true in the constructor. init leaves it unchanged.
     */
    private boolean delimOptional;

    /**
     * Sets the starting attribute values. It is reached only through the public constructor, which
     * then resolves the type. Unlike init, it leaves empty strings in dataDelim, separator and
     * value.
     */
    private MFLField() {
        super();

        name = "";
        type = 0;
        typeBintype = null;
        baseType = 0;
        baseBintype = null;
        cutoff = -1;
        length = 0;
        optional = false;
        delim = null;
        dataDelim = "";
        delims = null;
        separator = "";

        value = "";
        parentMsg = null;
        codepage = null;
        passLiteral = false;
        delimOptional = true;
        strlenInChars = false;
        literalSeparator = null;
        delimEscChar = null;
        delimEscCharRef = null;
    }

    /**
     * Creates a field of the named type. An unrecognised name leaves type code 0, a null Bintype
     * and the type name "Unknown".
     */
    public MFLField(String type) {
        this();

        // A null type becomes "Filler", so a field always starts with some type name.
        if (type == null)
            type = "Filler";

        setType(type);
    }

    /**
     * Makes a field-by-field copy with Object.clone, then detaches it from the parent. The child
     * list, tag field and length field are replaced by copies, so the copy does not share them
     * with this field. Other reference fields, such as delims and the strings, still point at the
     * same objects.
     */
    public Object clone() {
        MFLField field = null;

        try {
            field = (MFLField) super.clone();

            // Clears the parent so the clone starts detached instead of claiming this field's
            // message as its parent.
            field.setParent(null);
            // Without this line the clone would share this field's childList object, so a comment
            // inserted into one would appear in both.
            field.childList = copyChildren(field, null, null);

            if (null != tagField)
                field.tagField = (MFLTagField) tagField.copy();

            if (null != lenField)
                field.lenField = (MFLLenField) lenField.copy();
        } catch (CloneNotSupportedException e) {
        }

        return field;
    }

    /**
     * Copy variant used by copy(nameSet, refMap). The nameSet is passed down to the child, tag and
     * length copies, and refMap records which copy belongs to which original.
     */
    public Object clone(MFLNameSet nameSet, MFLRefMap refMap) {
        MFLField field = null;

        try {
            field = (MFLField) super.clone();

            field.setParent(null);

            // The mapping from this field to its copy is stored before any nested copy is made.
            // When refMap is null nothing is recorded.
            if (null != refMap)
                refMap.put(this, field);

            field.childList = copyChildren(field, nameSet, refMap);

            if (null != tagField) {
                field.tagField = (MFLTagField) tagField.copy(nameSet, refMap);
                // Points the copied tag field at the new field rather than leaving the parent that
                // the copy call set.
                field.tagField.setParent(field);
            }

            if (null != lenField) {
                field.lenField = (MFLLenField) lenField.copy(nameSet, refMap);
                field.lenField.setParent(field);
            }
        } catch (CloneNotSupportedException e) {
        }

        return field;
    }

    /**
     * Clears attributes to null, zero or false, and cutoff to unset (-1). The parent, children,
     * delimOptional and strlenInChars are left as they are.
     */
    public void init() {
        // name becomes null here, whereas the constructor uses an empty string. Until a name is
        // set, toString returns null and toXML writes name='null'.
        name = null;
        type = 0;
        typeName = null;
        typeBintype = null;
        baseType = 0;
        baseBintype = null;
        tagBeforeLength = false;
        tagField = null;
        lenField = null;
        cutoff = -1;
        length = 0;
        decimalPlaces = 0;
        optional = false;
        delim = null;
        dataDelim = null;
        delimEscCharRef = null;
        delimEscChar = null;
        delims = null;
        separator = null;

        value = null;
        codepage = null;
        // controlName and source go back to "" rather than null, because their has-methods call
        // length() on them.
        controlName = "";
        source = "";
        repCount = 0;
        repField = null;
        repDelim = null;
        repUnbounded = false;
        delimRef = null;
        delimRefValue = null;
        valueRefTarget = false;
        internalUseOnly = false;
        defaultValue = null;
        repFieldTarget = false;

        pad = null;
        padType = null;
        trimLeading = null;
        trimTrailing = null;
        truncateFirst = 0;
        truncateAfter = 0;
        passLiteral = false;
        literalSeparator = null;
    }

    /**
     * Copies the attributes of another MFLField into this one. For any other node type it returns
     * false and changes nothing. Tag field, length field, delims and strings are taken by
     * reference. Parent, children, delimOptional and strlenInChars are not copied, and
     * recalcDelimSet is not called.
     */
    public boolean assign(MFLChildNode node) {
        boolean rc;

        if (node instanceof MFLField) {
            MFLField one = (MFLField) node;

            name = one.name;
            type = one.type;
            typeName = one.typeName;
            typeBintype = one.typeBintype;
            baseType = one.baseType;
            baseBintype = one.baseBintype;
            tagBeforeLength = one.tagBeforeLength;
            tagField = one.tagField;
            lenField = one.lenField;
            cutoff = one.cutoff;
            length = one.length;
            decimalPlaces = one.decimalPlaces;
            optional = one.optional;
            delim = one.delim;
            dataDelim = one.dataDelim;
            delimEscChar = one.delimEscChar;
            delimEscCharRef = one.delimEscCharRef;
            delims = one.delims;
            separator = one.separator;

            value = one.value;
            codepage = one.codepage;
            controlName = one.controlName;
            source = one.source;
            repCount = one.repCount;
            repField = one.repField;
            repDelim = one.repDelim;
            repUnbounded = one.repUnbounded;
            delimRef = one.delimRef;
            delimRefValue = one.delimRefValue;
            valueRefTarget = one.valueRefTarget;
            internalUseOnly = one.internalUseOnly;
            defaultValue = one.defaultValue;
            repFieldTarget = one.repFieldTarget;
            pad = one.pad;
            padType = one.padType;
            trimLeading = one.trimLeading;
            trimTrailing = one.trimTrailing;
            truncateFirst = one.truncateFirst;
            truncateAfter = one.truncateAfter;
            passLiteral = one.passLiteral;
            literalSeparator = one.literalSeparator;

            rc = true;
        } else
            rc = false;

        return rc;
    }

    public int getNodeType() {
        return 1;
    }

    public int getDataType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Element name used for both the opening and closing tags in toXML. The version checks in this
     * class pass the same string as a literal.
     */
    public String getElementName() {
        return "FieldFormat";
    }

    public String getDisplayElementName() {
        return "Field";
    }

    public boolean isInternalUseOnly() {
        return internalUseOnly;
    }

    public void setInternalUseOnly(boolean internalUseOnly) {
        this.internalUseOnly = internalUseOnly;
    }

    /**
     * Returns a reference node only when the version recognises the FieldFormatRef element.
     * Otherwise it returns null, so callers must handle null.
     */
    public MFLChildNode createReference(MFLVersion version) {
        MFLFieldRef fieldRef;

        if (version.validElement("FieldFormatRef"))
            fieldRef = new MFLFieldRef(this);
        else
            fieldRef = null;

        return fieldRef;
    }

    /**
     * Gets the type attribute of the field.
     *
     * @return type attribute as String
     */
    public String getType() {
        return typeName;
    }

    /**
     * First resets to 0, null and "Unknown", so a failed lookup leaves a consistent unknown state
     * instead of the previous type. The MFLException from an unknown name is swallowed, and
     * typeName is updated only after both lookups succeed.
     */
    private void setType(String type) {
        this.type = 0;
        this.typeBintype = null;
        this.typeName = "Unknown";

        try {
            this.type = MFLDataType.getDataType(type).getType();
            this.typeBintype = MFLDataType.getBintype(this.type);
            this.typeName = type;
        } catch (MFLException e) {
        }

        // The root's UDT names are refreshed only when a root node can be reached from this field.
        MFLRoot root = getRootNode();
        if (null != root)
            root.refreshUDTNames();
    }

    public boolean hasBaseType() {
        boolean hasBaseType;

        if (baseType != 0)
            hasBaseType = true;
        else
            hasBaseType = false;

        return hasBaseType;
    }

    public String getBaseType() {
        return MFLDataType.getDataTypeName(baseType);
    }

    /**
     * Follows the same reset-then-resolve steps as setType: an unknown name leaves baseType at 0,
     * so hasBaseType becomes false. Unlike setType, it does not refresh UDT names.
     */
    public void setBaseType(String type) {
        this.baseType = 0;
        this.baseBintype = null;

        try {
            this.baseType = MFLDataType.getDataType(type).getType();
            this.baseBintype = MFLDataType.getBintype(this.baseType);
        } catch (MFLException e) {
        }
    }

    public boolean hasDelimRef() {
        return null != delimRef;
    }

    public String getDelimRef() {
        return delimRef;
    }

    /**
     * Always recalculates the delimiter set, even when the value has not changed. setDelim and
     * setDelimRefValue, by contrast, return early on equal values.
     */
    public void setDelimRef(String delimRef) {
        this.delimRef = delimRef;
        recalcDelimSet();
    }

    /**
     * getParent treats a null alternate parent as parentMsg, so the delimiter set is recalculated
     * only when the effective parent changes. For example, going from null to parentMsg, or from
     * parentMsg back to null, returns early, while moving to any other node triggers
     * recalcDelimSet.
     */
    public void setAlternateParent(MFLChildNode alternateParent) {
        MFLChildNode currentAlternateParent;

        currentAlternateParent = getAlternateParent();

        // The old value is read before the super call so the old and new parents can be compared
        // afterwards.
        super.setAlternateParent(alternateParent);

        if (((null == alternateParent) && (null == currentAlternateParent))
                || ((null == alternateParent) && (currentAlternateParent == parentMsg))
                || ((alternateParent == parentMsg) && (null == currentAlternateParent)))
            return;

        recalcDelimSet();
    }

    public boolean hasDelimRefValue() {
        return null != delimRefValue;
    }

    public String getDelimRefValue() {
        return delimRefValue;
    }

    /**
     * The first test catches identical references, including both being null. The second catches
     * equal strings. In either case the delimiter set is left alone.
     */
    public void setDelimRefValue(String delimRefValue) {
        if (delimRefValue == this.delimRefValue)
            return;
        if (null != this.delimRefValue && this.delimRefValue.equals(delimRefValue))
            return;

        this.delimRefValue = delimRefValue;
        recalcDelimSet();
    }

    public boolean getIsDelimOptional() {
        return delimOptional;
    }

    public void setDelimOptional(boolean delimOptional) {
        this.delimOptional = delimOptional;
    }

    public void setLiteralSeparator(String separator) {
        this.literalSeparator = separator;
    }

    public String getLiteralSeparator() {
        return this.literalSeparator;
    }

    /**
     * Only null counts as unset, so an empty default value still counts as present and is written
     * by toXML.
     */
    public boolean hasDefaultValue() {
        return null != defaultValue;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public boolean isValueRefTarget() {
        return valueRefTarget;
    }

    public void setValueRefTarget(boolean valueRefTarget) {
        this.valueRefTarget = valueRefTarget;
    }

    public boolean isRepFieldTarget() {
        return repFieldTarget;
    }

    public void setRepFieldTarget(boolean repFieldTarget) {
        this.repFieldTarget = repFieldTarget;
    }

    /**
     * Tests only for null: an empty pad still counts as set, so validation requires a length for
     * it and toXML writes pad=''.
     */
    public boolean hasPad() {
        return null != pad;
    }

    public String getPad() {
        return pad;
    }

    public void setPad(String pad) {
        this.pad = pad;
    }

    public String getPadType() {
        return padType;

    }

    public void setPadType(String padType) {
        this.padType = padType;
    }

    public boolean hasTrimLeading() {
        return null != trimLeading;
    }

    public String getTrimLeading() {
        return trimLeading;
    }

    public void setTrimLeading(String trimLeading) {
        this.trimLeading = trimLeading;
    }

    public boolean hasTrimTrailing() {
        return null != trimTrailing;
    }

    public String getTrimTrailing() {
        return trimTrailing;
    }

    public void setTrimTrailing(String trimTrailing) {
        this.trimTrailing = trimTrailing;
    }

    /**
     * Zero means unset. Negative values count as set, and validateTruncate does not check their
     * range.
     */
    public boolean hasTruncateFirst() {
        return 0 != truncateFirst;
    }

    public int getTruncateFirst() {
        return truncateFirst;
    }

    public void setTruncateFirst(int truncateFirst) {
        this.truncateFirst = truncateFirst;
    }

    public boolean hasTruncateAfter() {
        return 0 != truncateAfter;
    }

    public int getTruncateAfter() {
        return truncateAfter;
    }

    public void setTruncateAfter(int truncateAfter) {
        this.truncateAfter = truncateAfter;
    }

    /**
     * source must stay non-null, since length() is called on it directly.
     */
    public boolean hasSource() {
        return (source.length() > 0);
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * controlName must stay non-null for the same reason as source.
     */
    public boolean hasControlName() {
        return (controlName.length() > 0);
    }

    public String getControlName() {
        return controlName;
    }

    public void setControlName(String controlName) {
        this.controlName = controlName;
    }

    public boolean isOptional() {
        return optional;
    }

    public void setOptional(boolean optional) {
        this.optional = optional;
    }

    /**
     * This method checks that the cutoff attribute is set in the field.
     * 
     * @return true if attribute is set, false otherwise
     */
    public boolean hasCutoff() {
        return cutoff != -1;
    }

    /**
     * This method returns the cutoff attribute value associated with the field.
     * 
     * @return cutoff value associated with the field as a int
     */
    public int getCutoff() {
        return cutoff;
    }

    /**
     * This method sets the cutoff attribute value associated with the field.
     * 
     * @param cutoff
     */
    public void setCutoff(int cutoff) {
        this.cutoff = cutoff;
    }

    /**
     * Null and an empty string both mean no data delimiter.
     */
    public boolean hasDataDelim() {
        return (null != dataDelim && !dataDelim.equals(""));
    }

    public String getDataDelim() {
        return dataDelim;
    }

    public void setDataDelim(String dataDelim) {
        this.dataDelim = dataDelim;
    }

    public boolean hasDelimEscChar() {
        return (null != delimEscChar && !delimEscChar.equals(""));
    }

    public String getDelimEscChar() {
        return delimEscChar;
    }

    public void setDelimEscChar(String delimEscChar) {
        this.delimEscChar = delimEscChar;
    }

    public boolean hasDelimEscCharRef() {
        return (null != delimEscCharRef && !delimEscCharRef.equals(""));
    }

    public String getDelimEscCharRef() {
        return delimEscCharRef;
    }

    public void setDelimEscCharRef(String delimEscCharRef) {
        this.delimEscCharRef = delimEscCharRef;
    }

    public boolean isStrlenInChars() {
        return strlenInChars;
    }

    public void setStrlenInChars(boolean strlenInChars) {
        this.strlenInChars = strlenInChars;
    }

    /**
     * This method checks that the length attribute is set in the field.
     * 
     * @return true if attribute is set, false otherwise
     */
    public boolean hasLength() {
        // Any non-zero length counts as set here, including a negative one. validateFieldTerm
        // counts only positive lengths as a terminator.
        boolean rc;

        if (length != 0)
            rc = true;
        else
            rc = false;

        return rc;
    }

    /**
     * This method returns the length attribute value associated with the field.
     * 
     * @return length attribute as an int
     */
    public int getLength() {
        return length;
    }

    /**
     * This method sets the length attribute value associated with the field.
     * 
     * @param length
     */
    public void setLength(int length) {
        this.length = length;
    }

    /**
     * This method checks that the delimiter attribute is set in the field.
     * 
     * @return true if attribute is set, false otherwise
     */
    public boolean hasDelim() {
        return null != delim;
    }

    /**
     * This method returns the delim attribute value associated with the field.
     * When a delimRef is set and its value has been resolved, that value is
     * returned instead.
     * 
     * @return delim attribute as a String
     */
    public String getDelim() {
        // When delimRef is set but no value has been resolved yet, the raw delim is returned.
        if (hasDelimRef() && hasDelimRefValue())
            return getDelimRefValue();
        else
            return delim;
    }

    /**
     * This method sets the delim attribute value associated with the field.
     * 
     * @param delim
     */
    public void setDelim(String delim) {
        // Returns early when the new value equals the current one. A null argument never matches,
        // so setDelim(null) always calls recalcDelimSet.
        if ((null != delim) && delim.equals(this.delim))
            return;

        this.delim = delim;
        recalcDelimSet();
    }

    /**
     * This method checks that the tagBeforeLength attribute is set in the field.
     * 
     * @return true if attribute is set, false otherwise
     */
    public boolean isTagBeforeLength() {
        return tagBeforeLength;
    }

    /**
     * This method sets the tagBeforeLength attribute value associated with the
     * field.
     * 
     * @param tagBeforeLength
     */
    public void setTagBeforeLength(boolean tagBeforeLength) {
        this.tagBeforeLength = tagBeforeLength;
    }

    /**
     * This method checks that the value attribute is set in the field.
     * 
     * @return true if attribute is set, false otherwise
     */
    public boolean hasValue() {
        // Null and empty both count as no value. For example, a Literal whose value is "" fails
        // validateField_Literal.
        return (null != value && value.length() > 0);
    }

    /**
     * This method returns the value attribute value associated with the field.
     * 
     * @return value attribute as a String
     */
    public String getValue() {
        return value;
    }

    /**
     * This method sets the value attribute value associated with the field.
     * 
     * @param value
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * This method returns the delimiter array of the field.
     * 
     * @return ArrayList
     */
    public ArrayList getDelims() {
        return delims;
    }

    /**
     * This method sets the delimiter array of the field.
     * 
     * @param delims
     */
    public void setDelims(ArrayList delims) {
        // A null argument is ignored, so this cannot clear the list.
        if (delims != null)
            this.delims = delims;
    }

    public boolean hasSeparator() {
        boolean rc;

        if ((null != separator) && (separator.length() > 0))
            rc = true;
        else
            rc = false;

        return rc;
    }

    public String getSeparator() {
        return separator;
    }

    /**
     * This method sets the separator attribute value for the field and reparses
     * the delimiters with it.
     * 
     * @param separator
     */
    public void setSeparator(String separator) {
        // A null or empty separator is ignored, leaving the previous separator and delims in
        // place. When getDelim() is set, the delimiters are reparsed from it, so a resolved
        // delimRef value is what gets split.
        if (separator != null && !separator.equals("")) {
            this.separator = separator;
            if (getDelim() != null)
                setDelims(MFLDelim.parseDelimiters(getDelim().getBytes(), getSeparator()));
        }
    }

    /**
     * 
     * Whether or not the Field in question is tagged for encoding. NLS Field or
     * otherwise.
     */
    public boolean hasEncoding() {
        // Type code 4 counts as encoded even without a stored codepage, which matches getCodepage
        // returning "cp037" for that code.
        boolean hasEncoding;

        if (4 == type)
            hasEncoding = true;
        else
            hasEncoding = (null != codepage);

        return hasEncoding;
    }

    public boolean isPassLiteral() {
        return this.passLiteral;
    }

    public void setPassLiteral(boolean flag) {
        this.passLiteral = flag;
    }

    public boolean hasCodepage() {
        return (null != codepage);
    }

    public String getCodepage() {
        // For type code 4 the stored codepage is ignored. hasCodepage still reflects only the
        // stored value, so a type-4 field with none stored reports hasCodepage false while
        // getCodepage returns "cp037".
        if (4 == type)
            return "cp037";
        else
            return codepage;
    }

    public void setCodepage(String codepage) {
        this.codepage = codepage;
    }

    public boolean isEscaped() {
        return isEscaped(value);
    }

    public boolean isDelimEscaped() {
        return isEscaped(delim);
    }

    /**
     * Returns the same flag as getIsDelimOptional.
     */
    public boolean isDelimOptional() {
        return delimOptional;
    }

    /**
     * This method checks that the tag field attribute is set in the field.
     * 
     * @return true if a tag field is set, false otherwise
     */
    public boolean hasTagField() {
        return (null != getTagField());
    }

    /**
     * This method returns the tag field attribute value associated with the
     * field.
     * 
     * @return tag field attribute as a MFLTagField
     */
    public MFLTagField getTagField() {
        return tagField;
    }

    /**
     * This method sets the tag field associated with the field and refreshes
     * the UDT names of the root node.
     * 
     * @param tagField
     */
    public void setTagField(MFLTagField tagField) {
        // Stores the tag field as given, without setting its parent; the clone and copy paths set
        // the parent themselves.
        this.tagField = tagField;

        MFLRoot root = getRootNode();
        if (null != root)
            root.refreshUDTNames();
    }

    /**
     * This method checks that the length field attribute is set in the field.
     * 
     * @return true if a length field is set, false otherwise
     */
    public boolean hasLenField() {
        return (null != getLenField());
    }

    /**
     * This method returns the length field attribute value associated with the
     * field.
     * 
     * @return length field attribute as a MFLLenField
     */
    public MFLLenField getLenField() {
        return lenField;
    }

    /**
     * This method sets the length field attribute value associated with the
     * field.
     * 
     * @param lenField
     */
    public void setLenField(MFLLenField lenField) {
        // Like setTagField, this stores the length field without setting its parent, then
        // refreshes the root's UDT names when a root is reachable.
        this.lenField = lenField;

        MFLRoot root = getRootNode();
        if (null != root)
            root.refreshUDTNames();
    }

    public boolean isRepeatUnbounded() {
        return repUnbounded;
    }

    public void setRepeatUnbounded(boolean repUnbounded) {
        this.repUnbounded = repUnbounded;
    }

    public boolean hasRepeatDelim() {
        return null != repDelim;
    }

    public String getRepeatDelim() {
        return repDelim;
    }

    public void setRepeatDelim(String delim) {
        this.repDelim = delim;
    }

    public boolean isRepeatDelimEscaped() {
        return isEscaped(repDelim);
    }

    public boolean hasRepeatField() {
        return null != repField;
    }

    public String getRepeatField() {
        return repField;
    }

    public void setRepeatField(String repField) {
        this.repField = repField;
    }

    public boolean hasRepeatCount() {
        return (repCount != 0);
    }

    public int getRepeatCount() {
        return repCount;
    }

    public void setRepeatCount(int num) {
        this.repCount = num;
    }

    /**
     * Only positive values count as set, so a negative value is neither written by toXML nor
     * range-checked by validateFieldAttrs.
     */
    public boolean hasDecimalPlaces() {
        return (decimalPlaces > 0);
    }

    public int getDecimalPlaces() {
        return this.decimalPlaces;
    }

    public void setDecimalPlaces(int num) {
        this.decimalPlaces = num;
    }

    /**
     * Parses the text and falls back to 0 on null or non-numeric input. For example, "2" gives 2,
     * while "x" or null gives 0, which leaves hasDecimalPlaces false.
     */
    public void setDecimalPlaces(String num) {
        int decimalPlaces;

        try {
            decimalPlaces = Integer.parseInt(num);
        } catch (Exception e) {
            decimalPlaces = 0;
        }

        this.decimalPlaces = decimalPlaces;
    }

    public boolean isRepeating() {
        return (hasRepeatCount() || hasRepeatField() || hasRepeatDelim() || isRepeatUnbounded());
    }

    /**
     * The same test as isRepeating but without the fixed repeat count. A field with only repCount
     * set is repeating, yet this returns false.
     */
    public boolean repeatsZeroOrMore() {
        return (hasRepeatField() || hasRepeatDelim() || isRepeatUnbounded());
    }

    /**
     * Code 50 is also the case that validate sends to validateField_Literal, and one of the two
     * codes validateDefaultValue refuses; isFiller's 102 is the other.
     */
    public boolean isLiteral() {
        boolean rc;
        if (type == 50)
            rc = true;
        else
            rc = false;
        return rc;
    }

    public boolean isFiller() {
        boolean rc;
        if (type == 102)
            rc = true;
        else
            rc = false;
        return rc;
    }

    /**
     * Writes the field as one FieldFormat XML element. Attributes come in a fixed order, each
     * written only when set and, for most, only when the version accepts it. Child elements follow
     * when there are any, otherwise the tag is self-closing. A null version means the most recent
     * one. Most values pass through EntityReplacer.insertEntities or escapeLiteral; name, type,
     * basetype, cutoff, delimRef and repeatField are written as they are.
     */
    public void toXML(MFLVersion version, PrintWriter out, int indent, int spaces) {
        if (null == version)
            version = MFLVersion.getRecentVersion();

        indentBuffer(out, indent);
        out.print("<" + getElementName() + " " + "name" + "='" + name + "'");
        out.print(" " + "type" + "='" + getType() + "'");

        // basetype and cutoff are written here only for date types. A basetype on a zoned type is
        // handled by the next check.
        if (version.isDateType(getType())) {

            if (hasBaseType())
                out.print(" " + "basetype" + "='" + getBaseType() + "'");

            if (hasCutoff())
                out.print(" " + "cutoff" + "='" + getCutoff() + "'");
        }

        if (hasBaseType() && version.isZonedType(getType()))
            out.print(" " + "basetype" + "='" + getBaseType() + "'");

        if (hasDelimRef())
            out.print(" " + "delimRef" + "='" + getDelimRef() + "'");

        // The delimiter is split and rejoined so that each part can be entity-encoded and escaped
        // on its own, while the separator itself goes between the parts unchanged.
        if (hasDelim()) {
            String separator;
            ArrayList delims;

            if (hasSeparator()) {
                separator = getSeparator();
                // Parses the raw delim field, not getDelim, so a resolved delimRef value is never
                // written out.
                delims = MFLDelim.parseDelimiters(delim.getBytes(), separator);
            } else {
                separator = " ";
                delims = MFLDelim.parseDelimiters(delim.getBytes());
            }

            // Worked example: parts "a" and "b" with separator ",". Pass 0 writes ` delim='a`, and
            // pass 1, being the last, writes `,b'`. A single part opens and closes the quote in
            // pass 0. An empty list writes no delim attribute.
            for (int i = 0; i < delims.size(); i++) {
                byte delim[] = (byte[]) delims.get(i);

                String delimstr = EntityReplacer.insertEntities(new String(delim));

                if (i == 0) {
                    out.print(" " + "delim" + "='" + escapeLiteral(delimstr));
                    if (i == (delims.size() - 1))
                        out.print("'");
                } else if (i == (delims.size() - 1))
                    out.print(separator + escapeLiteral(delimstr) + "'");
                else
                    out.print(separator + escapeLiteral(delimstr));
            }

            // The separator is written as delimSeparator only when one is set. Otherwise the
            // reader sees parts joined by a space.
            if (hasSeparator())
                out.print(" " + "delimSeparator" + "='"
                        + escapeLiteral(getSeparator()) + "'");
        }

        if (hasDataDelim() && (version.validAttribute("FieldFormat", "dataDelim")))
            out.print(" " + "dataDelim" + "='" + escapeLiteral(getDataDelim())
                    + "'");

        // delimOptional is always written, as y or n, whatever the version.
        if (isDelimOptional())
            out.print(" " + "delimOptional" + "='y'");
        else
        	out.print(" " + "delimOptional" + "='n'");
        
        if (hasDelimEscChar() && (version.validAttribute("FieldFormat", "delimEscChar"))) {
            out.print(" " + "delimEscChar" + "='"
                    + escapeLiteral(getDelimEscChar()) + "'");
        }

        if (hasDelimEscCharRef() && (version.validAttribute("FieldFormat", "delimEscCharRef"))) {
            out.print(" " + "delimEscCharRef" + "='"
                    + escapeLiteral(getDelimEscCharRef()) + "'");
        }

        if (isOptional())
            out.print(" " + "optional" + "='y'");

        // strlenInChars is written only alongside a length, as y or n.
        if (hasLength()) {
            out.print(" " + "length" + "='" + getLength() + "'");
            out.print(" " + "strlenInChars" + "='"
                    + (isStrlenInChars() ? 'y' : 'n') + "'");
        }

        if (hasValue()) {
            String valueStr = EntityReplacer.insertEntities(getValue());
            out.print(" " + "value" + "='" + valueStr + "'");
        }

        // literalSeparator is written whenever it is non-empty, with no version check.
        if (literalSeparator != null && !literalSeparator.equals("")) {
            String valueStr = EntityReplacer.insertEntities(literalSeparator);
            out.print(" " + "literalSeparator" + "='" + valueStr + "'");
        }

        // Unlike the other flags, passLiteral is written as true or false rather than y or n. It
        // is written only for the Literal type, and only when the version allows it.
        if (isLiteral()) {
            if (version.isPassLiteralValid("Literal"))
                out.print(" " + "passLiteral" + "='" + String.valueOf(isPassLiteral())
                        + "'");
        }

        if (hasCodepage() && (version.validAttribute("FieldFormat", "codepage"))) {
            String codepageStr = EntityReplacer.insertEntities(getCodepage());
            out.print(" " + "codepage" + "='" + codepageStr + "'");
        }

        if (hasControlName()) {
            String controlNameStr = EntityReplacer.insertEntities(getControlName());
            out.print(" " + "controlName" + "='" + controlNameStr + "'");
        }

        if (hasSource()) {
            String sourceStr = EntityReplacer.insertEntities(getSource());
            out.print(" " + "source" + "='" + sourceStr + "'");
        }

        if (hasDecimalPlaces() && (version.validAttribute("FieldFormat", "decimalPlaces")))
            out.print(" " + "decimalPlaces" + "='" + getDecimalPlaces() + "'");

        // Unbounded repetition and a fixed count share the repeat attribute name: unbounded writes
        // '*', and a count writes its number.
        if (isRepeatUnbounded() && (version.validAttribute("FieldFormat", "repeat")))
            out.print(" " + "repeat" + "='*'");

        if (hasRepeatDelim() && (version.validAttribute("FieldFormat", "repeatDelim"))) {
            String delimstr = EntityReplacer.insertEntities(getRepeatDelim());
            out.print(" " + "repeatDelim" + "='" + delimstr + "'");
        }

        if (hasRepeatField() && (version.validAttribute("FieldFormat", "repeatField")))
            out.print(" " + "repeatField" + "='" + getRepeatField() + "'");

        if (hasRepeatCount() && (version.validAttribute("FieldFormat", "repeat")))
            out.print(" " + "repeat" + "='" + getRepeatCount() + "'");

        if (hasDefaultValue() && (version.validAttribute("FieldFormat", "defaultValue"))) {
            String defaultValueStr = EntityReplacer.insertEntities(getDefaultValue());
            out.print(" " + "defaultValue" + "='" + defaultValueStr + "'");
        }

        // padType is written only together with pad, and only when the version accepts it.
        if (hasPad() && (version.validAttribute("FieldFormat", "pad"))) {
            String padStr = EntityReplacer.insertEntities(getPad());
            out.print(" " + "pad" + "='" + padStr + "'");
            
            System.out.println("Came to hasPad()");
            
            if (version.validAttribute("FieldFormat", "padType")){
            	String padTypeStr = EntityReplacer.insertEntities(getPadType());
            	
            	System.out.println("getPadType()"+getPadType());
            	out.print(" " + "padType" + "='" + padTypeStr + "'");
            	System.out.println("s"+ padTypeStr);
            }
        }

        if (hasTrimLeading() && (version.validAttribute("FieldFormat", "trimLeading"))) {
            String trimLeadingStr = EntityReplacer.insertEntities(getTrimLeading());
            out.print(" " + "trimLeading" + "='" + trimLeadingStr + "'");
        }

        if (hasTrimTrailing() && (version.validAttribute("FieldFormat", "trimTrailing"))) {
            String trimTrailingStr = EntityReplacer.insertEntities(getTrimTrailing());
            out.print(" " + "trimTrailing" + "='" + trimTrailingStr + "'");
        }

        if (hasTruncateFirst() && (version.validAttribute("FieldFormat", "truncateFirst"))) {

            // The integer is turned into a string so it can go through the same entity encoding as
            // the other values.
            String truncateFirstStr = EntityReplacer.insertEntities(new String("" + getTruncateFirst()));
            out.print(" " + "truncateFirst" + "='" + truncateFirstStr + "'");
        }

        if (hasTruncateAfter() && (version.validAttribute("FieldFormat", "truncateAfter"))) {

            String truncateAfterStr = EntityReplacer.insertEntities(new String("" + getTruncateAfter()));
            out.print(" " + "truncateAfter" + "='" + truncateAfterStr + "'");
        }

        // Child order: comment children first, then the tag and length fields. The tag field comes
        // before the length field only when tagBeforeLength is true; otherwise it follows.
        if (childList.size() > 0 || hasTagField() || hasLenField()) {
            out.print(">");
            insertNewLine(out, spaces);

            Iterator it = childList.iterator();
            while (it.hasNext())
                ((MFLChildNode) it.next()).toXML(version, out, indent + spaces, spaces);
            if (isTagBeforeLength() && hasTagField()) {
                MFLTagField tagField = getTagField();
                tagField.toXML(version, out, indent + spaces, spaces);
            }

            if (hasLenField()) {
                MFLLenField lenField = getLenField();
                lenField.toXML(version, out, indent + spaces, spaces);
            }

            if (!isTagBeforeLength() && hasTagField()) {
                MFLTagField tagField = getTagField();
                tagField.toXML(version, out, indent + spaces, spaces);
            }

            indentBuffer(out, indent);
            out.print("</" + getElementName() + ">");
        } else
            out.print("/>");
        insertNewLine(out, spaces);

        out.flush();
    }

    public String toString() {
        return name;
    }

    /**
     * This method provides debug string
     * 
     * @return debugString
     */
    public String toDebugString() {
        // Renders the field as XML with no indentation, using the root's version. The field must
        // be attached to a root node, because getRootNode() is dereferenced directly.
        StringWriter stringWriter = new StringWriter();
        toXML(getRootNode().getVersion(), new PrintWriter(stringWriter), 0, 0);
        stringWriter.flush();
        return stringWriter.toString();
    }

    /**
     * Runs validate and keeps only the outcome, dropping the message. Because validate can fill in
     * a cutoff or base type and flag referenced fields, calling this can change state.
     */
    public boolean isValid(MFLVersion version) {
        boolean isValid;

        try {
            validate(version);
            isValid = true;
        } catch (MFLException e) {
            isValid = false;
        }

        return isValid;
    }

    public boolean isValidChild(int childNodeType) {
        boolean rc;

        switch (childNodeType) {
        case 5:
        case 7:
        case 8:
            rc = true;
            break;
        default:
            rc = false;
            break;
        }

        return rc;
    }

    public boolean isValidChild(MFLChildNode childNode) {
        return isValidChild(childNode.getNodeType());
    }

    /**
     * Delegates to the type's Bintype and passes this field so the Bintype can use its attributes.
     * The type must have been resolved, since typeBintype is null for an unknown type.
     */
    public String read(InputStream input) throws BintypeException {
        return typeBintype.read(input, this);
    }

    public void write(BintypeOutputStream output, String value) throws BintypeException {
        typeBintype.write(output, this, value);
    }

    public void writeDelim(BintypeOutputStream output) throws BintypeException {
        typeBintype.writeDelim(output, this);
    }

    /**
     * Wraps an iterator over childList. Changing childList while the enumeration is in use makes
     * the next call fail with ConcurrentModificationException.
     */
    public Enumeration children() {
        return new Enumeration() {
            public boolean hasMoreElements() {
                return iter.hasNext();
            }

            public Object nextElement() {
                return iter.next();
            }

            // This field initialiser runs when the anonymous object is created, so the iterator
            // reflects the list at the time children() is called.
            private Iterator iter = childList.iterator();
        };
    }

    public boolean getAllowsChildren() {
        return true;
    }

    /**
     * An out-of-range index returns null instead of throwing.
     */
    public TreeNode getChildAt(int index) {
        TreeNode rc = null;

        if (index >= 0 && index < childList.size())
            rc = (TreeNode) childList.get(index);

        return rc;
    }

    public int getChildCount() {
        return childList.size();
    }

    public int getIndex(TreeNode node) {
        return childList.indexOf(node);
    }

    /**
     * An alternate parent, when set, takes priority over the parent message.
     */
    public TreeNode getParent() {
        MFLChildNode rc;
        MFLChildNode alternateParent;

        alternateParent = getAlternateParent();
        if (null == alternateParent)
            rc = parentMsg;
        else
            rc = alternateParent;

        return rc;
    }

    public boolean isLeaf() {
        return (childList.size() == 0);
    }

    /**
     * Only nodes whose isComment is true are added; anything else is ignored without an error. An
     * accepted node gets this field as its parent. An index outside the list makes ArrayList throw
     * IndexOutOfBoundsException.
     */
    public void insert(MutableTreeNode child, int index) {
        MFLChildNode one = (MFLChildNode) child;

        if (one.isComment()) {
            one.setParent(this);
            childList.add(index, child);
        }
    }

    /**
     * Removes the node from the list but leaves the removed node's parent unchanged.
     */
    public void remove(MutableTreeNode node) {
        childList.remove(node);
    }

    public void remove(int i) {
        childList.remove(i);
    }

    /**
     * Uses the parent message, not the alternate parent, and does not clear parentMsg afterwards.
     */
    public void removeFromParent() {
        if (null != parentMsg)
            parentMsg.remove(this);
    }

    /**
     * A non-null argument that is not an MFLMessage throws ClassCastException.
     */
    public void setParent(MutableTreeNode child) {
        parentMsg = (MFLMessage) child;
    }

    public boolean canBeCopied() {
        return true;
    }

    /**
     * Copies using the top node as the suggested parent, so the new name is made unique within
     * that node's name set.
     */
    public MFLChildNode copy() {
        return copy(getTopNode());
    }

    /**
     * With a suggested parent, names are made unique against that node. Without one, the top node
     * is used, and this field is passed as the second argument of the name set.
     */
    public MFLChildNode copy(MFLChildNode suggestedParent) {
        MFLNameSet nameSet;

        if (suggestedParent != null)
            nameSet = new MFLNameSet(suggestedParent, null);
        else
            nameSet = new MFLNameSet(getTopNode(), this);

        return copy(nameSet, null);
    }

    /**
     * Clones the field, renames the copy to a name unique within nameSet and adds it to the set,
     * so later copies made with the same set avoid that name. Finally, the copy's delimiter set is
     * recalculated, since clone left the copy without a parent.
     */
    public MFLChildNode copy(MFLNameSet nameSet, MFLRefMap refMap) {
        MFLField copy;

        copy = (MFLField) clone(nameSet, refMap);
        copy.setName(nameSet.getUniqueName(getName()));
        nameSet.add(copy, null);
        copy.recalcDelimSet();

        return copy;
    }

    /**
     * Switches the type and drops the attributes the new type does not allow, using the root's
     * version rules. Without a root node it returns at once, so a detached field keeps its old
     * type. For example, a change to a fixed-size type clears length, delim and the length field,
     * and a change to a non-date type clears the base type.
     */
    public void changeType(String type) {
        MFLRoot root;
        MFLVersion version;

        root = getRootNode();
        if (root == null)
            return;
        version = root.getVersion();

        setType(type);
        // A date type keeps its base type, but a cutoff that the new date type does not accept is
        // reset to -1.
        if (!version.isDateType(type)) {
            baseType = 0;
            baseBintype = null;
        } else if (!version.isCutoffValid(type))
            setCutoff(-1);

        if (hasValue() && !version.isValueValid(type))
            setValue(null);
        if (hasCodepage() && !version.isCodepageValid(type))
            setCodepage(null);
        if (version.isFixedSize(type)) {
            setLength(0);
            setDelim(null);
            setLenField(null);
        }

        // Once no length field exists, the flag is forced to true. When a length field remains,
        // the existing order is kept.
        if (!hasLenField())
            setTagBeforeLength(true);
    }

    // pad and trim validation
    private void validatePadAndTrim(MFLVersion version) throws MFLException {
        // pad needs three things: version support, a type that allows padding, and a length. Each
        // trim attribute is checked on its own and needs only version and type support. The first
        // rule that fails throws.
        String prefix = "Field " + getName() + " ";

        if (hasPad()) /** ----------- validate pad ---------------- **/
        {
            if (!version.validAttribute("FieldFormat", "pad")) {
                throw new MFLException(prefix + "specifies " + "pad"
                        + " which is not supported in MFL version " + version.getVersion());
            }

            if (!version.isPadValid(getType())) {
                throw new MFLException(prefix + "specifies " + "pad"
                        + " which is not supported for data type " + getType());
            }

            if (!hasLength()) {
                throw new MFLException(prefix + "specifies " + "pad"
                        + " which is only valid when used with " + "length");
            }
        }

        if (hasTrimLeading()) /** ----------- validate trimLeading ---------------- **/
        {
            if (!version.validAttribute("FieldFormat", "trimLeading")) {
                throw new MFLException(prefix + "specifies " + "trimLeading"
                        + " which is not supported in MFL version " + version.getVersion());
            }

            if (!version.isTrimValid(getType())) {
                throw new MFLException(prefix + "specifies " + "trimLeading"
                        + " which is not supported for data type " + getType());
            }
        }

        if (hasTrimTrailing()) /** ----------- validate trimTrailing ---------------- **/
        {
            if (!version.validAttribute("FieldFormat", "trimTrailing")) {
                throw new MFLException(prefix + "specifies " + "trimTrailing"
                        + " which is not supported in MFL version " + version.getVersion());
            }

            if (!version.isTrimValid(getType())) {
                throw new MFLException(prefix + "specifies " + "trimTrailing"
                        + " which is not supported for data type " + getType());
            }
        }
    }

    /**
     * Validates the truncate attributes.
     * 
     * @param version
     * @throws MFLException
     */
    private void validateTruncate(MFLVersion version) throws MFLException {
        // Each truncate attribute is checked on its own against the version and the type. No rule
        // here ties the two together or ties either to length.
        String prefix = "Field " + getName() + " ";

        if (hasTruncateFirst()) // first n bytes
        {
            if (!version.validAttribute("FieldFormat", "truncateFirst")) {
                throw new MFLException(prefix + "specifies " + "truncateFirst"
                        + " which is not supported in MFL version " + version.getVersion());
            }

            if (!version.isTruncateValid(getType())) {
                throw new MFLException(prefix + "specifies " + "truncateFirst"
                        + " which is not supported for data type " + getType());
            }
        }

        if (hasTruncateAfter()) {
            if (!version.validAttribute("FieldFormat", "truncateAfter")) {
                throw new MFLException(prefix + "specifies " + "truncateAfter"
                        + " which is not supported in MFL version " + version.getVersion());
            }

            if (!version.isTruncateValid(getType())) {
                throw new MFLException(prefix + "specifies " + "truncateAfter"
                        + " which is not supported for data type " + getType());
            }
        }
    }

    // field attributes validation (specified at field level)
    private void validateFieldAttrs(MFLVersion version) throws MFLException {
        // decimalPlaces must be accepted by the version, allowed for the type, and no larger than
        // the version maximum. For example, with a maximum of 10 a value of 12 fails with the
        // message "valid values are 0-10".
        String prefix = "Field " + getName() + " ";

        if (hasDecimalPlaces()) /** ----------- validate decimalPlaces ---------------- **/
        {
            if (!version.validAttribute("FieldFormat", "decimalPlaces")) {
                throw new MFLException(prefix + "specifies " + "decimalPlaces"
                        + " which is not supported in MFL version " + version.getVersion());
            }

            if (!version.isDecimalPlacesValid(getType())) {
                throw new MFLException(prefix + "may not specify " + "decimalPlaces"
                        + " attribute");
            }

            int decimalPlaces = getDecimalPlaces();
            if (decimalPlaces < 0 || decimalPlaces > version.getMaxDecimalPlaces()) {
                throw new MFLException(prefix + "specifies invalid " + "decimalPlaces"
                        + " (valid values are 0-" + version.getMaxDecimalPlaces() + ")");
            }
        }
    }

    // field terminator validation (length/delim/lenField)
    private void validateFieldTerm(MFLVersion version) throws MFLException {
        // Counts the ways the field's end is marked: a positive length, a delimiter and a length
        // field. More than one throws, and none throws unless the type is fixed-size. For example,
        // length 10 plus a delim gives nTerms 2 and fails with the "multiple length/delimiter
        // values" message.
        String type;
        String prefix;
        int nTerms;

        prefix = "Field " + getName() + " ";
        nTerms = 0;

        type = this.getType();

        // Fixed-size types reject a length outright instead of counting it.
        if (length > 0) {
            if (version.isFixedSize(type))
                throw new MFLException(prefix + "may not have a length");
            else
                nTerms++;
        }

        // A delimiter counts only for types the version says can be delimited; for any other type
        // it throws.
        if (hasDelim()) {
            if (version.canBeDelimited(type))
                nTerms++;
            else
                throw new MFLException(prefix + "may not have a delimiter");
        }

        if (hasLenField()) {
            if (version.isFixedSize(type))
                throw new MFLException(prefix + "may not have a LenField");
            else
                nTerms++;
        }

        if (nTerms > 1)
            throw new MFLException(prefix + "specifies multiple length/delimiter values");

        // A delimRef needs a delim as well, so getDelim still has a value before the reference is
        // resolved.
        if (hasDelimRef() && !hasDelim())
            throw new MFLException(prefix + "delimRef attribute requires delim attribute");

        if (0 == nTerms && !version.isFixedSize(type))
            throw new MFLException(prefix + "requires a length/delimiter");
    }

    /**
     * The type codes 50 and 102 may not have a default value. Every other type may have one, but
     * not together with optional.
     */
    private void validateDefaultValue(MFLVersion version) throws MFLException {
        String prefix;

        if (hasDefaultValue()) {
            prefix = "Field " + getName() + " ";

            if (!version.validAttribute("FieldFormat", "defaultValue"))
                throw new MFLException(prefix + "specifies " + "defaultValue"
                        + " which is not supported in MFL version " + version.getVersion());

            switch (this.getDataType()) {
            case 50:
            case 102:
                throw new MFLException(prefix + "may not supply a defaultValue attribute " + "for a " + this.getType()
                        + " data type");
            default:
                if (this.isOptional())
                    throw new MFLException(prefix + "specifies mutually exclusive " + "attributes "
                            + "optional" + " and "
                            + "defaultValue");

                break;
            }
        }
    }

    /**
     * Checks version support first, then that the value returned by getCodepage is one the version
     * accepts for this attribute.
     */
    private void validateCodepage(MFLVersion version) throws MFLException {
        String prefix;

        if (hasCodepage()) {
            prefix = "Field " + getName() + " ";

            if (!version.validAttribute("FieldFormat", "codepage"))
                throw new MFLException(prefix + "specifies " + "codepage"
                        + " which is not supported in MFL version " + version.getVersion());

            if (!version.validAttrValue("FieldFormat", "codepage", getCodepage()))
                throw new MFLException(prefix + "specifies invalid " + "codepage"
                        + " value " + getCodepage());
        }
    }

    /**
     * Checks rules in a fixed order and throws on the first failure: type name, name, decimal
     * places, delimRef, terminators, repeat, default value, pad and trim, truncation, then rules
     * for the type-code group, and last the codepage. The date groups and the default branch can
     * modify the field by filling in base type 1 or cutoff 50.
     */
    public void validate(MFLVersion version) throws MFLException {
        if (!version.validAttrValue("FieldFormat", "type", getType()))
            throw new MFLException("Field " + getName() + " does not support type " + getType()
                    + " in MFL version " + version.getVersion());

        validateName(version);
        validateFieldAttrs(version);
        // Besides checking, this flags each field that delimRef names by calling
        // setValueRefTarget, so those fields change even if a later step throws.
        validateDelimRef(version);
        validateFieldTerm(version);
        validateRepeat(version);
        validateDefaultValue(version);
        validatePadAndTrim(version);
        validateTruncate(version);

        switch (type) {
        case 1:
        case 2:
        case 3:
        case 4:
            validateField_String(version);
            break;

        case 5:
        case 6:
        case 7:
        case 8:
        case 96:
        case 97:
        case 98:
            // These codes have no type-specific checks beyond the general ones above.
            break;

        case 9:
        case 10:
        case 11:
        case 12:
        case 13:
        case 14:
        case 15:
        case 16:
        case 19:
        case 20:
        case 21:
        case 22:
        case 23:
        case 24:
        case 25:
        case 26:
        case 86:
        case 87:
        case 88:
        case 89:
        case 90:
        case 91:
        case 92:
        case 93:
        case 94:
        case 95:
            // This group rejects length, delim, codepage, value, basetype, cutoff and a length
            // field.
            validateField_Endian();
            break;

        case 27:
        case 28:
        case 29:
        case 52:
        case 56:
        case 62:
        case 64:
        case 70:
        case 72:
        case 74:
        case 75:
        case 76:
        case 77:
        case 78:
        case 79:
        case 80:
        case 84:
        case 85:
            // This date group rejects a cutoff and defaults the base type.
            validateField_Date_YYYY();
            break;

        case 50:
            validateField_Literal();
            break;

        case 51:
        case 53:
        case 54:
        case 55:
        case 57:
        case 58:
        case 59:
        case 60:
        case 61:
        case 63:
        case 65:
        case 66:
        case 67:
        case 68:
        case 69:
        case 71:
        case 73:
        case 81:
        case 82:
        case 83:
            // This date group defaults both the base type and the cutoff.
            validateField_Date_YY();
            break;

        default:
            // Types not listed above rely on their Bintype's own flags. A required but missing
            // cutoff is set to 50 instead of causing an error.
            if (this.typeBintype.isCutoffRequired() && !this.hasCutoff())
                this.setCutoff(50);

            if (!this.typeBintype.isCodepageOK() && this.hasCodepage())
                throw new MFLException("codepage not permitted on field" + this.name);

            if (!this.typeBintype.isValueOK() && this.hasValue())
                throw new MFLException("value not permitted on field" + this.name);

            if (!this.typeBintype.canBeDelimited() && this.hasDelim())
                throw new MFLException("delim not permitted on field" + this.name);

            if (this.typeBintype.isFixedSize()) {
                if (this.hasLength())
                    throw new MFLException("length not permitted on field" + this.name);

                if (this.hasLenField())
                    throw new MFLException("LenField not permitted on field" + this.name);
            }
            break;
        }

        validateCodepage(version);
    }

    /**
     * Splits delimRef on commas and trims each name. Every name must resolve to a String or
     * Literal field, and each match is flagged as a value-ref target. For example, "a, b" checks a
     * and b, and "a,,b" also checks just a and b, because StringTokenizer skips empty tokens. The
     * error messages quote the whole delimRef, not the one name that failed.
     */
    private void validateDelimRef(MFLVersion version) throws MFLException {
        String delimRef;
        String name;

        if (hasDelimRef()) {
            if (!version.isFieldDelimRefValid())
                throw new MFLException("Field " + this.name + " delimRef not supported in MFL version "
                        + version.getVersion());

            delimRef = getDelimRef();

            StringTokenizer st = new StringTokenizer(delimRef, ",", false);

            while (st.hasMoreTokens()) {
                name = st.nextToken().trim();

                MFLField referencedFld = getReferencedFld(name, this);

                if (null == referencedFld) {
                    MFLException e = new MFLException("Field " + this.name + " delimRef field " + getDelimRef()
                            + " not found");
                    e.setNodeId(this, "delimRef");
                    throw e;
                }

                String refType = referencedFld.getType();
                if (!refType.equals("String") && !refType.equals("Literal"))
                    throw new MFLException("Field " + this.name + " delimRef field " + getDelimRef()
                            + " must be of type String or Literal.");

                referencedFld.setValueRefTarget(true);
            }
        }
    }

    /**
     * A Literal must have a value. length, delim, codepage, basetype, cutoff and a length field
     * are all rejected for it.
     */
    private void validateField_Literal() throws MFLException {
        String prefix;

        if (!hasValue())
            throw new MFLException("value required on Literal field " + this.name);

        prefix = " not permitted on Literal field " + this.name;

        if (hasLength())
            throw new MFLException("length" + prefix);

        if (hasDelim())
            throw new MFLException("delim" + prefix);

        if (hasCodepage())
            throw new MFLException("codepage" + prefix);

        if (hasBaseType())
            throw new MFLException("basetype" + prefix);

        if (hasCutoff())
            throw new MFLException("cutoff" + prefix);

        if (hasLenField())
            throw new MFLException("LenField element" + prefix);
    }

    /**
     * Needs some terminator and rejects value, basetype and cutoff.
     */
    private void validateField_String(MFLVersion version) throws MFLException {
        String prefix;

        if (!hasLength() && !hasDelim() && !hasLenField())
            throw new MFLException("Field " + this.name + " requires length, delim, or LenField");

        prefix = " not permitted on field " + this.name;

        if (hasValue())
            throw new MFLException("value" + prefix);

        // Trace: for type 4 any codepage throws. For type 3 the outer test already needs
        // hasCodepage, so a codepage throws there too. Types 1 and 2 never enter this block and
        // may keep a codepage.
        if ((4 == type) || ((3 == type) && hasCodepage())) {
            if (hasCodepage()) {
                throw new MFLException("codepage" + prefix);
            }
        }

        if (hasBaseType())
            throw new MFLException("basetype" + prefix);

        if (hasCutoff())
            throw new MFLException("cutoff" + prefix);
    }

    private void validateField_Packed() throws MFLException {
        String prefix;

        if (!hasLength() && !hasLenField() && !hasDelim())
            throw new MFLException("Field " + this.name + " requires length, delim or LenField");

        prefix = " not permitted on field " + this.name;

        if (hasCodepage())
            throw new MFLException("codepage" + prefix);

        if (hasValue())
            throw new MFLException("value" + prefix);

        if (hasBaseType())
            throw new MFLException("basetype" + prefix);

        if (hasCutoff())
            throw new MFLException("cutoff" + prefix);
    }

    /**
     * Rejects every sizing and conversion attribute, so these types take no length, delim,
     * codepage, value, basetype, cutoff or length field.
     */
    private void validateField_Endian() throws MFLException {
        String prefix;

        prefix = " not permitted on field " + this.name;

        if (hasLength())
            throw new MFLException("length" + prefix);

        if (hasDelim())
            throw new MFLException("delim" + prefix);

        if (hasCodepage())
            throw new MFLException("codepage" + prefix);

        if (hasValue())
            throw new MFLException("value" + prefix);

        if (hasBaseType())
            throw new MFLException("basetype" + prefix);

        if (hasCutoff())
            throw new MFLException("cutoff" + prefix);

        if (hasLenField())
            throw new MFLException("LenField element" + prefix);
    }

    /**
     * Fills in base type code 1 and cutoff 50 only when they are missing, so an existing cutoff is
     * kept, then runs the shared date checks.
     */
    private void validateField_Date_YY() throws MFLException {
        if (!hasBaseType()) {
            baseType = 1;
            baseBintype = MFLDataType.getBintype(baseType);
        }

        if (!hasCutoff())
            this.setCutoff(50);

        validateField_Date();
    }

    private void validateField_Date_YYYY() throws MFLException {
        String prefix;

        prefix = " not permitted on field " + this.name;

        // The cutoff test runs before the base type default, and a cutoff is never allowed for
        // this group.
        if (hasCutoff())
            throw new MFLException("cutoff" + prefix);

        if (!hasBaseType()) {
            baseType = 1;
            baseBintype = MFLDataType.getBintype(baseType);
        }

        validateField_Date();
    }

    /**
     * Shared by both date groups. basetype and cutoff are not checked here because the callers
     * have already handled them.
     */
    private void validateField_Date() throws MFLException {
        String prefix;

        prefix = " not permitted on field " + this.name;

        if (hasLength())
            throw new MFLException("length" + prefix);

        if (hasDelim())
            throw new MFLException("delim" + prefix);

        if (hasCodepage())
            throw new MFLException("codepage" + prefix);

        if (hasValue())
            throw new MFLException("value" + prefix);

        if (hasLenField())
            throw new MFLException("LenField element" + prefix);

    }
}
