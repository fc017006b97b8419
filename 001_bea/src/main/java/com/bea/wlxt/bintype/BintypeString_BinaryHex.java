package com.bea.wlxt.bintype;

import com.bea.wlxt.EncodingMap;
import com.bea.wlxt.mfl.MFLField;
import com.bea.wlxt.mfl.MFLLenField;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Parses a BinaryHex field.
 */
public class BintypeString_BinaryHex extends BintypeString {


    /**
     * Default constructor.
     */
    public BintypeString_BinaryHex() {}


    /**
     * Returns data for a binary field as hex String. <p>
     *
     * The returned String is readable by the binary
     * FieldValue writing method.  <p>
     *
     */
    public String read(InputStream in, MFLField field) throws BintypeException {

        StringBuffer buf = new StringBuffer();

        //
        // This is not encoded, returned as Hex
        //
        byte[] msdata = readByteField(in, field);

        // Each byte becomes two lowercase hex digits, the form write accepts back.
        buf.append(toHexString(msdata));

        return buf.toString();

    }

    /**
     * Writes data for a binary field. <p>
     *
     * The value must be a hex String of even length, two hex
     * digits per byte. <p>
     *
     * If a FieldValue size is declared, it must contain a length which
     * is consistent with the data value. <p>
     *
     */

    public void write(BintypeOutputStream out, MFLField field, String str)
    throws BintypeException {

        // Odd lengths are rejected here, so the leading-zero padding in fromHexString never
        // applies on this path.
        if (str.length() % 2 != 0) {
            throw new BintypeException(field, "Value for binary data [" +
                                        str + "] is not of even length.");
        }
        
        if (field.hasLength() == true) {
            // Two hex digits per byte, so "0A1B" has size 2.
            int valueLength = str.length() / 2;
            int fieldLength = field.getLength();

            if (fieldLength != valueLength) {
                throw new BintypeException(field, " binary data must be of size " +
                                            field.getLength() + " bytes, but, data [" +
                                            str + "] is of size " +
                                            valueLength + ".");
            }
        }

        try {

            // A non-hex digit makes parseInt throw NumberFormatException, which is wrapped below.
            writeField(out, field, fromHexString(str));

        } catch (NumberFormatException nmf) {

            throw new BintypeException(field, nmf);

        }

    }

    protected  void writeField(BintypeOutputStream out, MFLField field,
                byte[] data)
        throws BintypeException
    {

        try {

            // Length is the decoded byte count. No code page and no data delimiters apply to
            // binary data.
            int len = data.length;

            if (field.isTagBeforeLength() == true) {
                writeTag(out, field);
                writeLength(out, field, len);
            } else {
                writeLength(out, field, len);
                writeTag(out, field);
            }

            out.write(data);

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
            if (field.hasDelim() == true) {
                // An escaped delimiter is written as its literal binary bytes.
                if (field.isDelimEscaped()) {
                    out.writeDelim(getBinaryBytes(MFLField.unescapeLiteral(field.getDelim())));
                } else {
                    // Uses the root node's encoding, not the field's. getRootNode() must not be
                    // null.
                    String ascCodePage =
                        EncodingMap.getJavaEncoding(field
                                                    .getRootNode()
                                                    .getEncoding());
                    out.writeDelim(field.getDelim().getBytes(ascCodePage));
                }
            }
        } catch(Exception exc) {
            throw new BintypeException(field, "Write failed delimiter for " +
                                "field " + field.getName(), exc);
        }
    }

    /**
     * Converts a byte array to a hex String.<p>
     *
     * Converts a byte array to a String with each byte
     * represented by two hex values. <p>
     *
     */
    String
    toHexString(byte[] data)
    {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            // Masking with 0xFF keeps negative bytes to two digits. For example, (byte)-1 gives
            // "ff", not "ffffffff".
            String hex = Integer.toHexString(data[i] & 0xFF);
            // Values below 16 need a leading zero. For example, 10 gives "a", which becomes "0a".
            if (hex.length() == 1) hex = "0" + hex;
            buf.append(hex);
        }

        return buf.toString();
    }

    /**
     * Returns a bytes array built from hex data encoded as a String. <p>
     *
     * From the given String, each byte is encoded as two hex values.
     * If the length is odd, a leading "0" is added.  Invalid hex
     * digits cause a NumberFormatException. <p>
     *
     */
    byte[] fromHexString(String str) throws NumberFormatException
    {
        if ((str.length() & 1) == 1) {
            // For example, "ABC" becomes "0ABC", which yields the bytes 0x0A and 0xBC.
            str = "0" + str;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();


        for (int i = 0; i < str.length(); i += 2) {
            // Upper and lower case hex digits are both accepted.
            baos.write(Integer.parseInt(str.substring(i, i + 2), 16));
        }
        return baos.toByteArray();

    }

    /**
     * Quick tests
     */
    public static void main(String[] args) throws Exception {

        MFLField multiField1 =
            new MFLField("BinaryHex");

        multiField1.setName("TEST1");

        // Length field delimited by ';'

        MFLLenField lenField = new MFLLenField("String");
        lenField.setDelim(";");

        multiField1.setLenField(lenField);

        String mf = "5;ABCDE";

        ByteArrayInputStream bais =
            new ByteArrayInputStream(mf.getBytes());

        System.out.println("Parsing data [" + mf + "]");

        String field1 = multiField1.read(bais);

        System.out.println("Field1 is [" + field1 + "]");

        ByteArrayOutputStream baos =
            new ByteArrayOutputStream();

        BintypeOutputStream wos =
            new BintypeOutputStream(baos);

        System.out.println("Writing new output fields");

        multiField1.write(wos, field1);

        BinDump.HexDump(baos.toByteArray());

        System.out.println("Result is [" + baos + "]");
    }
}
