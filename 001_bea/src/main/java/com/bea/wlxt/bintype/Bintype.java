package com.bea.wlxt.bintype;

import com.bea.wlxt.mfl.MFLChildNode;
import com.bea.wlxt.mfl.MFLDelim;
import com.bea.wlxt.mfl.MFLDelimSet;
import com.bea.wlxt.mfl.MFLField;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Bintype is the base of every MFL data type. A subclass reads one field
 * value from binary data and returns its XML text, and writes an XML value
 * back as binary data. The base supplies the handling of tags, length
 * fields, delimiters and pad, trim and truncate that the types share, and
 * the capability flags that a user defined type may override.
 */
public abstract class Bintype {

    /** Default constructor. */
    public Bintype() { }

    /**
     * Read a field from an input stream.
     *
     * @param in the input stream to parse the field from.
     * @param field the MFLField to base the parsing on.
     * @return the field value as XML text
     */
    public abstract String read(InputStream in, MFLField field)
        throws BintypeException;

    /**
     * Write a field value to an output stream.
     *
     * @param out the output stream to write to.
     * @param field the MFLField to base the writing on.
     * @param value the field value as XML text
     */
    public abstract void write(BintypeOutputStream out, MFLField field,
                                String value)
        throws BintypeException;

    /**
     * Writes out the delimiter of the supplied MFLField. Only the first
     * delimiter is written when several are declared.
     *
     * @param out the output stream to write to.
     * @param field the MFLField to base the writing on.
     * @exception BintypeException on any write failure.
     */
    public void writeDelim(BintypeOutputStream out, MFLField field)
        throws BintypeException
    {
        try {
            if (field.hasDelim() == true) {
                ArrayList pairs = MFLDelim.parseDelimiters(
                                    field.getDelim().getBytes(),
                                    field.getSeparator());
                String str = new String((byte[])pairs.get(0));

                if (field.isDelimEscaped()) {
                    out.writeDelim(getBinaryBytes(
                            MFLField.unescapeLiteral(str)));
                } else {
                    out.writeDelim(str.getBytes(BintypeString.getJavaCodePage(
                                            field, field.getCodepage())));
                }
            }
        } catch(Exception exc) {
            throw new BintypeException(field, "Write delimiter for " +
                            "field " + field.getName(), exc);
        }
    }

    /**
     * Reads the tag of the field, if it has one, and checks it against the
     * tag value. A null field has no tag.
     */
    protected void readTag(InputStream in, MFLField field)
        throws BintypeException
    {
        if (field == null || !field.hasTagField()) {
            return;
        }
        String tag = field.getTagField().readTag(in);
        if (!field.getTagField().getValue().equals(tag)) {
            throw new BintypeException(field, "Tag value [" + tag + "] " +
                            "doesn't match required tag [" +
                            field.getTagField().getValue() + "]");
        }
    }

    /**
     * Writes the tag of the field, if it has one. A null field has no tag.
     */
    protected void writeTag(BintypeOutputStream out, MFLField field)
        throws BintypeException
    {
        if (field != null && field.hasTagField()) {
            field.getTagField().writeTag(out);
        }
    }

    /**
     * Reads the length field of the field, if it has one.
     *
     * @return the length read, or 0 when the field has no length field
     */
    protected int readLength(InputStream in, MFLField field)
        throws BintypeException
    {
        if (field != null && field.hasLenField()) {
            return field.getLenField().read(in);
        }
        return 0;
    }

    /**
     * Writes the length field of the field, if it has one.
     *
     * @param len the number of data bytes
     */
    protected void writeLength(BintypeOutputStream out, MFLField field, int len)
        throws BintypeException
    {
        if (field != null && field.hasLenField()) {
            field.getLenField().write(out, len);
        }
    }

    /**
     * Reads the raw bytes of a field up to its delimiter, one byte at a time.
     * The delimiter is consumed and left matched in the field's delimiter set.
     *
     * @return the field bytes without the delimiter
     */
    protected byte[] readDelimitedField(InputStream in, MFLField field)
        throws BintypeException
    {
        MFLDelimSet delimSet = null;
        try {
            delimSet = field.calcDelimSet();
        } catch (Exception e) {
            throw new BintypeException(field,
                                "Error reading data value for " +
                                field.getName(), e);
        }
        ByteArrayOutputStream res = new ByteArrayOutputStream();
        try {
            byte[] nbuf;
            do {
                int c = in.read();
                nbuf = new byte[1];
                nbuf[0] = (byte)c;
                res.write(nbuf, 0, 1);
                if (c < 0) {
                    // End of input counts as the delimiter only if the set accepts it.
                    if (delimSet.matched(nbuf) == false) {
                        throw new BintypeException(field,
                              "End of record encountered while parsing" +
                              " field " + field.getName());
                    }
                    break;
                }
            } while (!delimSet.matched(nbuf));
        } catch (BintypeException bex) {
            throw bex;
        } catch (Exception ex) {
            throw new BintypeException(field,
                          "Error reading data value for " +
                          field.getName(), ex);
        }
        return stripDelim(res.toByteArray(), delimSet);
    }

    /**
     * Read a field from an input stream and return raw bytes
     *
     * @param in the input stream to parse field from.
     * @param field the MFLField to base the parsing on.
     * @return a byte[] for the field
     * @see     MFLField
     */
    protected byte[] readByteField(InputStream in, MFLField field)
        throws BintypeException
    {
        // Same as readField, but without the escaped-value branch. Delimited data is read by
        // readDelimitedField rather than by the character-based string scan.
        byte[] data;

        try {
            int len = 0;
            if (field.isTagBeforeLength() == true) {
                readTag(in, field);
                len = readLength(in, field);
            } else {
                len = readLength(in, field);
                readTag(in, field);
            }

            // A declared fixed length overrides any length read from a length field.
            if (field.hasLength() == true) len = field.getLength();

            if (len > 0 || field.hasLenField()) {
                //
                // Make a binary blob to store the field in
                //

                byte[] fixedData = new byte[len];
                int red = 0;
                while (red < len) {
                    int n = in.read(fixedData, red, len - red);
                    if (n < 0) break;
                    red += n;
                }

                // Reaching end of stream before len bytes counts as end of record.
                if (red < len) {
                    throw new BintypeException(field,
                            "End of record encountered while parsing " +
                            "field " + field.getName());
                }

                return fixedData;
            } else if(field.hasDelim() == true) {
                    //
                    // No length, so read up to the delimiter.
                    //
                    data = readDelimitedField(in, field);

                    return data;
            } else {
                    //
                    // Neither length nor delimiter.
                    //
                throw new BintypeException(field,
                        "Unable to parse field "+field+". " +
                        "Need length or delimiter");
            }

        } catch (BintypeException be) {
            throw be;
        } catch(Exception exc) {
            throw new BintypeException(field,
                    "Parsing failed for field "+field
                    .getName(), exc);
        }
    }


    /**
     * Writes the tag, length, bytes and delimiter of a field.
     */
    protected void writeFieldBytes(BintypeOutputStream out, MFLField field, byte[] data)
        throws BintypeException
    {
        try {
            if (field.isTagBeforeLength() == true) {
                writeTag(out, field);
                writeLength(out, field, data.length);
            } else {
                writeLength(out, field, data.length);
                writeTag(out, field);
            }
            out.write(data);
            writeDelim(out, field);
        } catch (BintypeException be) {
            throw be;
        } catch (Exception e) {
            throw new BintypeException(field, "Write failed for field " +
                                        field.getName(), e);
        }
    }

    /**
     * Reads a value enclosed in data delimiters. The first character of the
     * opening data delimiter has already been read. The bytes up to the
     * closing data delimiter are returned, and the field delimiter that
     * follows is consumed and left matched in the field's delimiter set.
     */
    protected byte[] readDataDelim(InputStream in, MFLField field)
        throws BintypeException
    {
        try {
            String ascCodePage = BintypeString.getJavaCodePage(field, null);
            String dd = field.getDataDelim();
            byte[] ddbytes = dd.getBytes(ascCodePage);
            byte[] first = dd.substring(0, 1).getBytes(ascCodePage);

            // rest of the opening data delimiter
            for (int i = first.length; i < ddbytes.length; i++) {
                in.read();
            }

            ByteArrayOutputStream res = new ByteArrayOutputStream();
            boolean closed = false;
            while (!closed) {
                int c = in.read();
                if (c < 0) {
                    throw new BintypeException(field,
                          "End of record encountered while parsing" +
                          " field " + field.getName());
                }
                res.write(c);
                byte[] tmp = res.toByteArray();
                if (tmp.length >= ddbytes.length) {
                    closed = true;
                    for (int i = 0; i < ddbytes.length; i++) {
                        if (tmp[tmp.length - ddbytes.length + i] != ddbytes[i]) {
                            closed = false;
                            break;
                        }
                    }
                }
            }
            byte[] tmp = res.toByteArray();
            byte[] data = new byte[tmp.length - ddbytes.length];
            System.arraycopy(tmp, 0, data, 0, data.length);

            // the field delimiter after the closing data delimiter
            readDelimitedField(in, field);
            return data;
        } catch (BintypeException bex) {
            throw bex;
        } catch (Exception ex) {
            throw new BintypeException(field,
                          "Error reading data value for " +
                          field.getName(), ex);
        }
    }

    private byte[] stripDelim(byte[] tmp, MFLDelimSet delimSet) {
        int realLen = tmp.length -
            delimSet.getMatchingDelim().getDelimLength();
        byte[] data = new byte[realLen];
        System.arraycopy(tmp, 0, data, 0, realLen);
        return data;
    }

    /**
     * Applies the field's trimLeading / trimTrailing, truncateFirst /
     * truncateAfter and pad attributes, in that order, as selected by the
     * flags.
     *
     * @return the resulting value
     */
    protected String applyPadTrimAndTruncate(String value, MFLField field,
                boolean pad, boolean trim, boolean truncate)
        throws BintypeException
    {
        if (value == null) {
            return value;
        }
        try {
            if (trim) {
                if (field.hasTrimLeading()) {
                    String chars = unescape(field.getTrimLeading());
                    int i = 0;
                    while (i < value.length() && chars.indexOf(value.charAt(i)) >= 0) {
                        i++;
                    }
                    value = value.substring(i);
                }
                if (field.hasTrimTrailing()) {
                    String chars = unescape(field.getTrimTrailing());
                    int l = value.length();
                    while (l > 0 && chars.indexOf(value.charAt(l - 1)) >= 0) {
                        l--;
                    }
                    value = value.substring(0, l);
                }
            }
            if (truncate) {
                if (field.hasTruncateFirst()) {
                    value = value.substring(Math.min(field.getTruncateFirst(),
                                                     value.length()));
                }
                if (field.hasTruncateAfter() && value.length() > field.getTruncateAfter()) {
                    value = value.substring(0, field.getTruncateAfter());
                }
            }
            if (pad && field.hasPad() && field.hasLength()) {
                String p = unescape(field.getPad());
                if (p.length() > 0) {
                    StringBuffer sb = new StringBuffer();
                    for (int i = value.length(); i < field.getLength(); i++) {
                        sb.append(p.charAt(0));
                    }
                    if ("leading".equals(field.getPadType())) {
                        value = sb.toString() + value;
                    } else {
                        value = value + sb.toString();
                    }
                }
            }
        } catch (Exception e) {
            throw new BintypeException(field, "Unable to apply pad, trim or " +
                            "truncate to field " + field.getName(), e);
        }
        return value;
    }

    private static String unescape(String s) throws Exception {
        return MFLField.isEscaped(s) ? MFLField.unescapeLiteral(s) : s;
    }

    /**
     * Makes bytes of a binary string, one byte per character.
     */
    public static byte[] getBinaryBytes(String s) {
        return MFLChildNode.makeBytes(s);
    }

    /**
     * Makes a binary string of bytes, one character per byte.
     */
    public static String makeString(byte[] data) {
        return MFLChildNode.makeString(data);
    }

    /**
     * Reverses the order of the bytes in place.
     */
    protected static void reverseBytes(byte[] b) {
        for (int i = 0, j = b.length - 1; i < j; i++, j--) {
            byte t = b[i];
            b[i] = b[j];
            b[j] = t;
        }
    }

    /**
     * @return the name shown for this type.
     */
    public String getDisplayName() {
        return getTypeName();
    }

    /**
     * @return the MFL type name of this type.
     */
    public String getTypeName() {
        String name = getClass().getName();
        return name.substring(name.lastIndexOf('.') + 1);
    }

    /**
     * @return a description of this type.
     */
    public String getDescriptionText() {
        return "";
    }

    /**
     * @return true if this Bintype may be used as a field type.
     */
    public boolean canBeFieldType() {  return true;  }

    /**
     * @return true if this Bintype may be used as a length field type.
     */
    public boolean canBeLenFieldType() {  return true;  }

    /**
     * @return true if this Bintype may be used as a tag field type.
     */
    public boolean canBeTagFieldType() {  return false;  }

    /**
     * Returns true if fields of this may be delimited.
     */
    public boolean canBeDelimited() {  return false;  }

    /**
     * Returns true if fields of this may be enclosed in data delimiters.
     */
    public boolean canBeDataDelimited() {  return false;  }

    /**
     * Returns true if fields of this may have a delimiter separator.
     */
    public boolean canBeDelimSeparator() {  return false;  }

    /**
     * Returns true if fields of this may pass their literal.
     */
    public boolean canBePassLiteral() {  return false;  }

    /**
     * Returns true if the Bintype is of fixed size.
     */
    public boolean isFixedSize() {  return true;  }

    /**
     * Returns true if this bintype is for date/time data.
     */
    public boolean isDateType() {  return false;  }

    /**
     * Returns true if an encoding may be specified for the field.
     */
    public boolean isCodepageOK() {  return false;  }

    /**
     * Returns true if a value may be specified for the field.
     */
    public boolean isValueOK() {  return false;  }

    /**
     * Returns true if a cutoff attribute is required for this field.
     */
    public boolean isCutoffRequired() {  return false;  }

    /**
     * Returns true if fields of this may have decimal places.
     */
    public boolean canHaveDecimalPlaces() {  return false;  }

    /**
     * Returns true if fields of this may be padded.
     */
    public boolean canBePadded() {  return false;  }

    /**
     * Returns true if fields of this may be trimmed.
     */
    public boolean canBeTrimmed() {  return false;  }

    /**
     * Returns true if fields of this may be truncated.
     */
    public boolean canBeTruncated() {  return false;  }
}
