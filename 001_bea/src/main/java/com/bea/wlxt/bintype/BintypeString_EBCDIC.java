/*
 * Reads and writes EBCDIC text fields. read decodes the field bytes with the field's encoding,
 * applies applyPadTrimAndTruncate, and strips trailing spaces for fixed-length fields that are not
 * internal-only. write applies applyPadTrimAndTruncate, pads a fixed-length value with spaces up
 * to the field length and rejects a longer value, then passes it to writeField for encoding. main
 * reads two records from cp037 bytes on one stream, then writes two fields, one delimited and one
 * with a length field.
 */
package com.bea.wlxt.bintype;

import com.bea.wlxt.mfl.MFLField;
import com.bea.wlxt.mfl.MFLLenField;
import com.bea.wlxt.mfl.MFLTagField;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Parses a EBCDIC String field.
 */
public class BintypeString_EBCDIC extends BintypeString {


    /**
     * Default constructor.
     */
    public BintypeString_EBCDIC() {}



    /**
     * Returns a translated String.
     */
    public String read(InputStream in, MFLField field) throws BintypeException {

        String value;
        value = makeString(readField(in, field), field);
        if (field.hasLength()) {
            if (!field.isInternalUseOnly()) {
                value =
                    applyPadTrimAndTruncate(value, field, false, true, false);

                // Only fixed-length fields that are not internal-only lose their trailing space
                // padding; internal-only fields keep it.
                value = trimTrailing(value, ' ');
            } else {
                value =
                    applyPadTrimAndTruncate(value, field, false, true, false);
            }
        } else {
            value =
                applyPadTrimAndTruncate(value, field, false, true, false);
        }
        return value;
    }

    /**
     * Sets the field value.
     */
    public void write(BintypeOutputStream out,
                           MFLField field, String str)
         throws BintypeException {

        String value = str;

        value =
            applyPadTrimAndTruncate(value, field, true, true, true);

        if (field.hasLength()) {
            // This compares the character count of value, not the encoded byte count. For example,
            // with length 5 the value "AB" becomes "AB" followed by three spaces.
            int len = value.length();
            int maxsz = field.getLength();

            if (len > maxsz) {
                throw new BintypeException(field,
                                "Field " +
                                field.getName() +
                                " specifies that EBCDIC data must be of size " +
                                maxsz + " bytes, but, " +
                                "data [" + value + "] is of size " + len + ".");
            }
            else if (len < maxsz) {
                StringBuffer padder = new StringBuffer();
                for (int i = 0; i < maxsz - len; i++) {
                    padder.append(' ');
                }
                value = value + padder.toString();
            }
        }

        // No pre-encoded bytes are passed, so writeField encodes the padded value with the field's
        // codepage.
        writeField(out, field, value, field.getCodepage());
    }


    /**
     * <p>Quick tests.</p>
     */
    public static void main(String[] args) throws Exception {

        new BintypeString_EBCDIC();

        //
        // 1.  Tagged field with a String delimiter.
        //

        MFLField multiField1 =
            new MFLField("EBCDIC");

        multiField1.setName("TEST1");
        multiField1.setTagBeforeLength(true);
        multiField1.setDelim("*ABC*");

        MFLTagField tf = new MFLTagField("EBCDIC", "*Start*");

        multiField1.setTagField(tf);

        // The data holds two records. The first is a tagged field ended by "*ABC*". The second is
        // tagged, has the length "11" ended by ';', and is followed by the 11 characters "End of
        // data".
        String mf = "*Start*This is the data*ABC**Start*11;End of data";

        ByteArrayInputStream bais =
            new ByteArrayInputStream(mf.getBytes("cp037"));

        System.out.println("Parsing data [" + mf + "]");

        String field1 = multiField1.read(bais);

        System.out.println("Field1 is [" + field1 + "]");

        // Test lenfield with a delim

        MFLLenField lenField = new MFLLenField("EBCDIC");
        lenField.setDelim(";");

        multiField1.setLenField(lenField);

        // The stream is already past the first record, so this read parses the length-prefixed
        // second record.
        System.out.println("Field2 is [" + multiField1.read(bais) + "]");

        MFLLenField savelenField = multiField1.getLenField();

        // The length field is removed so that the first write uses only the "*ABC*" delimiter. It
        // is restored before the second write.
        multiField1.setLenField(null);
        multiField1.setDelim("*ABC*");

        ByteArrayOutputStream baos =
            new ByteArrayOutputStream();

        BintypeOutputStream wos =
            new BintypeOutputStream(baos);

        System.out.println("Writing new output fields");

        //
        // 1.  Delimited field.
        //

        multiField1.write(wos, "New field 1");

        //
        // 2.  Field with a length field.
        //

        multiField1.setLenField(savelenField);
        // An empty delimiter leaves the second write framed by the restored length field.
        multiField1.setDelim("");

        multiField1.write(wos, "New field 2");
        BinDump.HexDump(baos.toByteArray());

        System.out.println("Result is [" + baos + "]");
        // Prints the same output bytes decoded as cp037.
        System.out.println("Translated[" + baos.toString("cp037") + "]");
    }

}
