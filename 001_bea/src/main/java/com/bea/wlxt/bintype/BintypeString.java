package com.bea.wlxt.bintype;

import com.bea.wlxt.EncodingMap;
import com.bea.wlxt.mfl.MFLDelim;
import com.bea.wlxt.mfl.MFLDelimSet;
import com.bea.wlxt.mfl.MFLException;
import com.bea.wlxt.mfl.MFLField;
import com.bea.wlxt.mfl.MFLRoot;
import com.bea.wlxt.xtstream.XTInputStreamReader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * BintypeString is the base type for all String-related binary types.
 */
public abstract class BintypeString extends Bintype {

    /** Default constructor. */
    public BintypeString() { }

    /**
     * Make a Java-encoded string from the byte data based on the encoding
     * of <code>field</code>.
     *
     * @param data the data to convert to a Java String.
     * @param field the MFLField
     * @return a String built from <code>data</code>
     */
    protected String makeString(byte[] data, MFLField field)
        throws BintypeException
    {
        // A null code page from the field falls back to the field's own encoding and then to the
        // root node's encoding.
        String ascCodePage = getJavaCodePage(field, field.getCodepage());
        try {
            return new String(data, ascCodePage);
        } catch (UnsupportedEncodingException e) {
            // Callers only ever see BintypeException, even for an unknown code page.
            throw new BintypeException(field, e);
        }
    }

    /**
     * Read a field from an input stream
     *
     * @param in the input stream to parse field from.
     * @param field the MFLField to base the parsing on.
     * @return the raw bytes of the field
     * @see     MFLField
     */
    protected byte[] readField(InputStream in, MFLField field)
        throws BintypeException
    {
        byte[] data;

        try {
            int len = 0;
            // Tag and length are read in the order the field declares, because both consume bytes
            // from the same stream.
            if (field.isTagBeforeLength() == true) {
                readTag(in, field);
                len = readLength(in, field);
            } else {
                len = readLength(in, field);
                readTag(in, field);
            }

            // A declared fixed length replaces whatever length was read from a length field; that
            // length field has still been consumed.
            if (field.hasLength() == true) len = field.getLength();

            if (len > 0 || field.hasLenField()) {
                //
                // Make a binary blob to store the field in
                //
                if (field.isEscaped()) {
                    // For an escaped field the byte count comes from the character count of the
                    // unescaped value, not from len. The len > 0 check above still decides whether
                    // this branch is reached at all.
                    String s = MFLField.unescapeLiteral(field.getValue());
                    len = s.length();

                    byte[] fixedData = new byte[len];
                    int red = 0, n;
                    while (red < len && (n = in.read(fixedData, red, len - red)) >= 0)
                        red += n;

                    // Reaching end of stream before len bytes is reported as end of record.
                    if (red < len) {
                        throw new BintypeException(field,
                                "End of record encountered while parsing " +
                                "field " + field.getName());
                    }

                    return fixedData;
                }
                getJavaCodePage(field, null);

                byte[] fixedData = new byte[len];
                int red = 0, n;
                while (red < len && (n = in.read(fixedData, red, len - red)) >= 0)
                    red += n;

                // Reaching end of stream before len bytes is reported as end of record.
                if (red != len) {
                    throw new BintypeException(field,
                            "End of record encountered while parsing " +
                            "field " + field.getName());
                }

                return fixedData;
            } else if(field.hasDelim() == true) {
                    //
                    // No length, so read up to the delimiter.
                    //
                    data = readDelimitedStringField(in, field);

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
            // Rethrown unchanged so the generic handler below does not wrap it a second time.
            throw be;
        } catch(Exception exc) {
            throw new BintypeException(field,
                    "Parsing failed for field "+field
                    .getName(), exc);
        }
    }

    /**
     * Custom read routine to parse out a delimited String field using
     * the inputstream parameter.
     *
     * @param in the input stream to read from
     * @param field the MFLField to base the reading on
     * @return the field bytes without the delimiter, or null if the
     *         field has no delimiter
     * @exception BintypeException thrown on char set based exceptions
     */

    protected byte[] readDelimitedStringField(InputStream in, MFLField field)
                          throws BintypeException {
        // Reads one character at a time, decoding with the field's code page and re-encoding it.
        // Each step appends exactly that character's bytes and offers them to the delimiter set.
        // Returns the value without its trailing delimiter.
        byte[] data = null;

        // Only meaningful for delimited fields
        if (!field.hasDelim()) {
            // Non-delimited fields yield null rather than an empty array.
            return null;
        }
        data = null;

        String ascCodePage = getJavaCodePage(field, null);
        MFLDelimSet delimSet = null;

        try {
            delimSet = field.calcDelimSet();
        }
        catch (Exception e) {
            throw new BintypeException(field,
                                "Error reading data value for " +
                                field.getName(),e);
        }
        boolean foundData = false;
        ByteArrayOutputStream res = new ByteArrayOutputStream();

        boolean lookForDataDelim = true;
        byte[] ddbytes = null;
        int nextData = 0;

        try {
            byte[] rbuf;
            if (field.hasDataDelim()) {
                // The data delimiter is encoded in the same code page as the data, so comparing
                // first bytes compares like with like.
                ddbytes = field.getDataDelim().getBytes(ascCodePage);
            }
            XTInputStreamReader rdr = new XTInputStreamReader(in, ascCodePage);
            char[] cbufr = new char[1];
            do {
                int red = rdr.read(cbufr, 0, 1);
                if (red < 0) {
                    throw new BintypeException(field, "End of record encountered while parsing field " + field.getName());
                }
                rbuf = (new String(cbufr)).getBytes(ascCodePage);

                //
                // A data delimiter is only recognized at the very
                // start of the field value.
                //

                if (field.hasDataDelim() && (rbuf[0] == ddbytes[0]))
                {
                    //
                    // Looks like a match.  If we are still in the first
                    // position and this is a match, we have data
                    //

                    if (lookForDataDelim) {
                        // A data delimiter counts only as the first character of the value. Its
                        // handling replaces the normal delimiter scan entirely.
                        return readDataDelim(in, field);
                    }

                }
                // From the second character on, a byte equal to the data delimiter is ordinary
                // data.
                lookForDataDelim = false;

                res.write(rbuf, 0, rbuf.length);
                foundData = delimSet.matched(rbuf);
            } while (!foundData);
        } catch (BintypeException bex) {
            // At end of record a -1 byte is appended and offered to the delimiter set. If the set
            // accepts it, end of input counts as the closing delimiter and the field ends
            // normally; otherwise the end-of-record error stands.
            byte[] nbuf = new byte[1];
            nbuf[0] = (byte)-1;
            res.write(nbuf, 0, 1);
            if (delimSet.matched(nbuf) == false) {
                throw bex;
            }
        } catch (java.io.IOException ioex) {
            //
            // If this is an IO exception, then re-execute the parse
            // using the byte based delimiter read approach.
            //
            try {
                // After an IOException the scan continues byte by byte on the raw stream. Bytes
                // already collected in res are kept.
                byte[] nbuf;
                do {
                    int c = in.read();
                    if (c < 0) {
                        throw new BintypeException(field,
                              "End of record encountered while parsing" +
                              " field " + field.getName());
                    }
                    nbuf = new byte[1];
                    nbuf[0] = (byte)c;
                    res.write((byte)c);

                } while (!delimSet.matched(nbuf));
            } catch (BintypeException bex) {
                throw bex;
            } catch (Exception err) {
                throw new BintypeException(field,
                        "Error reading data value for " +
                        field.getName(),err);
            }
        } catch (Exception ex) {
            throw new BintypeException(field,
                          "Error reading data value for " +
                          field.getName(),
                          ex);
        }
        byte[] tmp = res.toByteArray();

        // Drops the matched delimiter from the tail. For example, "abc;" with a one-byte delimiter
        // collects 4 bytes and returns 3. In the end-of-input case the appended -1 byte is what
        // gets removed.
        int realLen = tmp.length -
            delimSet.getMatchingDelim().getDelimLength();

        data = new byte[realLen];

        for (int i = 0; i < realLen; i++) {
            data[i] = tmp[i];
        }
        return data;
    }

    protected  void writeField(BintypeOutputStream out, MFLField field,
                String s, String codepage)
        throws BintypeException
    {
        // With null data, the bytes are always derived from s in the given code page.
        writeField(out, field, s, codepage, null);
    }


    /**
     * Write a field to an output stream based on the MFLField
     * description.
     *
     * @param out the output stream to write to.
     * @param field the MFLField to base the writing on.
     * @exception BintypeException on any write failure
     * @see     MFLField
     */
    protected  void writeField(BintypeOutputStream out, MFLField field,
                                String s, String codepage, byte[] data)
        throws BintypeException
    {

        // A null codepage falls back to the field's encoding and then to the root node's encoding.
        String ascCodePage = getJavaCodePage(field, codepage);

        // Decided from the unencoded value before anything is written. Data delimiters wrap the
        // value only when it contains one of the field's delimiters.
        boolean requireDataDelim = checkDataDelim(s, field);


        try {
            // Bytes supplied by the caller, such as padded bytes, take precedence over encoding s.
            // The written length is always the byte count, not the character count.
            if (data == null) {
                data = s.getBytes(ascCodePage);
            }

            int len = data.length;

            if (field.isTagBeforeLength() == true) {
                writeTag(out, field);
                writeLength(out, field, len);
            } else {
                writeLength(out, field, len);
                writeTag(out, field);
            }

            // An escaped value is written as the binary bytes of its unescaped text, not as data.
            // Its data delimiter bytes use the platform default charset.
            if (MFLField.isEscaped(s)) {

                if (requireDataDelim == true) {
                    out.write(MFLField.unescapeLiteral(
                                field.getDataDelim()).getBytes());
                }
                byte[] bres = getBinaryBytes(MFLField.unescapeLiteral(s));
                out.write(bres);

                if (requireDataDelim == true) {
                    out.write(MFLField.unescapeLiteral(
                                field.getDataDelim()).getBytes());
                }

            } else {
                if(requireDataDelim == true) {
                    out.write(field.getDataDelim().
                                getBytes(ascCodePage));
                }
                out.write(data);

                if(requireDataDelim == true) {
                    out.write(field.getDataDelim().
                            getBytes(ascCodePage));
                }
            }
            // The field delimiter always comes last, after any closing data delimiter.
            writeDelim(out, field);

        } catch (BintypeException be) {
            throw be;
        } catch(Exception exc) {
            throw new BintypeException(field, "Write failed for field " +
                                        field.getName(), exc);
        }
    }

    /**
     * Writes out the delimiters for the supplied MFLField.
     *
     * @param out the output stream to write to.
     * @param field the MFLField to base the reading on.
     * @exception BintypeException on any write failure.
     * @see     MFLField
     */
    public void writeDelim(BintypeOutputStream out, MFLField field)
        throws BintypeException
    {
        try {
            String ascCodePage =
                getJavaCodePage(field, field.getCodepage());

            if (field.hasDelim() == true) {
                if (field.isDelimEscaped()) {
                    // Only the first parsed delimiter entry is ever written, even when several are
                    // declared.
                    ArrayList pairs = MFLDelim.parseDelimiters(
                                        field.getDelim().getBytes(),
                                        field.getSeparator());

                    byte[] db = getBinaryBytes(
                            MFLField.unescapeLiteral(
                                    new String((byte[])pairs.get(0))));

                    out.writeDelim(db);
                } else {

                    ArrayList pairs = MFLDelim.parseDelimiters(
                                        field.getDelim().getBytes(),
                                        field.getSeparator());
                    String str = new String((byte[]) pairs.get(0));
                    out.writeDelim(str.getBytes(ascCodePage));
                }

            }
        } catch(Exception exc) {
            throw new BintypeException(field, "Write delimiter for " +
                            "field " + field.getName(), exc);
        }
    }

    private boolean checkDataDelim(String xstr, MFLField field) {
        String delim = null;
        delim = field.getDelim();
        // If unescaping fails, the error is printed and the escaped text is kept as the delimiter.
        if (MFLField.isEscaped(delim)) {
            try {
                delim = MFLField.unescapeLiteral(delim);
            } catch (MFLException mflerr) {
                mflerr.printStackTrace();
            }
        }
        if (delim == null) {
            return false;
        }
        ArrayList delims =
            MFLDelim.parseDelimiters(delim.getBytes());

        if (delims != null) {
            for (int i = 0; i < delims.size(); i++) {

                String abbchek = new String((byte[])delims.get(i));

                // An occurrence of any declared delimiter anywhere in the value is enough to
                // require data delimiters.
                if (xstr.indexOf(abbchek) != -1) {
                    return true;
                }
            }
        }
        return false;
    }


   /**
    * Trims a character from the leading and trailing positions
    * of a string.
    *
    * For example, ("  test  ", ' ') returns "test"
    *
    * @return trimmed String
    */
    protected String trimBoth(String s, char c) {

        int leading = 0, trailing = 0, l = s.length();

        while (leading < l && s.charAt(leading) == c)  {
            leading++;
        }

        // Walks back from the end. On exit l is the exclusive end index of the kept text. For
        // example, ("  test  ", ' ') gives leading 2 and l 6, so substring(2, 6) is "test".
        while (l > 0) {
            l--;
            if (s.charAt(l) == c)  {
                trailing++;
            } else {
                l++;
                break;
            }
        }
        // Only true when every character equals c. For example, "   " gives leading 3 and l 0, so
        // the result is "". An empty string returns itself.
        if (leading > l)  {
            return "";
        }
        // Returns the same instance when nothing was trimmed.
        return (leading > 0 || trailing > 0)
                ? s.substring(leading, l)
                : s;
    }

   /**
    * Trims a character from the leading positions of a string.
    *
    * @return trimmed String
    */
    protected String trimLeading(String s, char c) {

        int leading = 0, l = s.length();

        while (leading < l && s.charAt(leading) == c)  {
            leading++;
        }

        return (leading > 0) ? s.substring(leading) : s;
    }

   /**
    * Trims a character from the trailing positions of a string.
    *
    * @return trimmed String
    */
    protected String trimTrailing(String s, char c) {

        int trailing = 0, l = s.length();

        // For example, ("ab  ", ' ') leaves l at 2 and returns "ab". A string made only of c
        // becomes "".
        while (l > 0) {
            l--;
            if (s.charAt(l) == c)  {
                trailing++;
            } else {
                l++;
                break;
            }
        }

        return (trailing > 0) ? s.substring(0, l) : s;
    }

     /**
      * @return true if this Bintype may be used as a field type.
      */
    public boolean canBeFieldType() {
        return true;
    }

    /**
     * @return true if this Bintype may be used as a length field type.
     */
    public boolean canBeLenFieldType() {
        // String types may not serve as length fields, though they may serve as tag fields.
        return false;
    }

    /**
     * @return true if this Bintype may be used as a tag field type.
     */
    public boolean canBeTagFieldType() {
        return true;
    }

    /**
     * Returns true if fields of this may be delimited.
     */
    public boolean canBeDelimited() {  return true;  }

    /**
     * Returns true if the Bintype is of fixed size.
     */
    public boolean isFixedSize() {  return false;  }


    /**
     * Returns true if this bintype is for date/time data.
     */
    public boolean isDateType() {  return false;  }

    /**
     * Returns true if a cutoffAfterCount attribute is required for
     * this field.
     */
    public boolean isCutoffRequired() {
        return false;
    }

    /**
     * Returns true if an encoding may be specified for the field.
     */
    public boolean isCodepageOK() {
        return true;
    }

    /**
     * Returns true if a value may be specified for the field.
     */
    public boolean isValueOK() {
        return false;
    }


    /**
     * Returns true if the encoding provided is "EBCDIC".
     */
    private boolean isEBCDIC(String encoding) {
        if (encoding.equals("EBCDIC"))   return true;
        return false;
    }

    /**
     * Returns the java encoding for the given field and encoding attribute.
     */
    public static String getJavaCodePage(MFLField field, String encoding)
    {
        String ent = null;
        // An explicit encoding always wins. Otherwise the field's encoding is used, then the root
        // node's. With none of these the platform default is used.
        if (encoding == null) {
            if (field.hasEncoding()) {
                encoding = field.getCodepage();
            } else {
                //
                // Fall back to the root node's encoding.
                //
                MFLRoot root = field.getRootNode();
                if (root != null) {
                    encoding = root.getEncoding();
                }
            }
        }
        ent = EncodingMap.getJavaEncoding(encoding == null ? "default" : encoding);
        return ent;
    }

    /**
     * Returns the field value padded with spaces to the field length if
     * it is shorter, the value truncated to the field length if it is one
     * byte longer and the cushion is allowed, and null if it already has
     * the field length. Throws if the value is too long.
     */
    static byte[] getPaddedStrBytes(String fvalue,
                                    MFLField field, boolean oneCharCushionForBigEbcdic)
                  throws BintypeException {
        byte[] res = null;
        String big5 = getJavaCodePage(field, null);
        int field_len = field.getLength();
        int val_len = 0;

        try {
            byte[] tempbytes = null;
            // Without a resolvable code page the platform default charset is used.
            if (big5 == null) {
                tempbytes = fvalue.getBytes();
            }
            else {
                tempbytes = fvalue.getBytes(big5);
            }
            val_len = tempbytes.length;

            if (tempbytes.length > field_len) {

                boolean throwerr = true;
                // With the cushion, a value exactly one byte too long is accepted and its last
                // character is dropped. Two or more bytes over always throws.
                if (oneCharCushionForBigEbcdic) {
                    if (tempbytes.length - field_len == 1) {
                        throwerr = false;
                    }
                }
                if (throwerr) {
                    throw new BintypeException(field, "Field " +
                                            field.getName() +
                                            " specifies that String data must be of size " +
                                            field_len + " bytes, but, " +
                                            "data [" + fvalue + "] is of size " + val_len + ".");

                } else {
                    // One byte over: drop the cushion character
                    String truncix = fvalue.substring(0, fvalue.length() - 1);
                    return truncix.getBytes(big5);
                }
            }
            // Shorter values are padded with byte 0x20 whatever the code page. For example, field
            // length 5 and "ab" give "ab" followed by three 0x20 bytes.
            if (tempbytes.length < field_len) {
                res = new byte[field_len];
                System.arraycopy(tempbytes, 0, res, 0, tempbytes.length);
                for (int i = tempbytes.length; i < field_len; i++) {
                    res[i] = (byte)0x20;
                }
            }
        }
        catch (UnsupportedEncodingException uex) {
            throw new BintypeException(field,
                                "Field " + field.getName() +
                                " has unsupported codepage: " +
                                field.getCodepage());
        }

        // Null when the encoded value already has the field length. Callers then encode the string
        // themselves.
        return res;
    }
}
