package com.bea.wlxt.bintype;

import com.bea.wlxt.EncodingMap;
import com.bea.wlxt.mfl.MFLField;
import com.bea.wlxt.mfl.MFLLenField;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Parses a Binary field.
 */
public class BintypeString_Binary extends BintypeString {


    /**
     * Default constructor.
     */
    public BintypeString_Binary() {}


    /**
     * Returns data for a binary field as a Base64 encoded String. <p>
     *
     * The returned String is readable by the binary
     * FieldValue writing method.  <p>
     *
     */
    public String read(InputStream in, MFLField field) throws BintypeException {

        // The raw field bytes are made into a string and Base64 encoded, so the value can travel
        // as text. write reverses this.
        StringBuffer buf = new StringBuffer();

        //
        // This is encoded to Base64
        //

        buf.append(Base64.encode(makeString(readByteField(in, field))));

        return buf.toString();

    }

    /**
     * Writes data for a binary field. <p>
     *
     * The value is Base64 decoded and written with the field's
     * tag, length and delimiter. <p>
     *
     * If a FieldValue size is declared, it must match the length
     * of the decoded data. <p>
     *
     */

    public void write(BintypeOutputStream out, MFLField field, String str)
    throws BintypeException {

        try {

            // Decoded before the length check, so the check counts decoded characters, not Base64
            // characters.
            String decoded = Base64.decode(str);

            if (field.hasLength() == true) {
                int valueLength = decoded.length();
                int fieldLength = field.getLength();

                if (fieldLength != valueLength) {
                    throw new BintypeException(field, " binary data must be of size " +
                        field.getLength() + " bytes, but, data [" +
                        str + "] is of size " +
                        valueLength + ".");
                }
            }

            // Uses the byte-level writeField below, so no code page is applied and no data
            // delimiters are added.
            writeField(out, field, getBinaryBytes(decoded));
        } catch (NumberFormatException nmf) {

            // Decode or conversion failures surface as BintypeException.
            throw new BintypeException(field, nmf);

        }

    }

    protected  void writeField(BintypeOutputStream out, MFLField field,
                byte[] data)
        throws BintypeException
    {

        try {

            // Length is the raw byte count. The data goes out unchanged between tag/length and
            // delimiter.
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
                if (field.isDelimEscaped()) {
                    // An escaped delimiter is written as its literal binary bytes.
                    out.writeDelim(getBinaryBytes(MFLField.unescapeLiteral(field.getDelim())));
                } else {
                    // Uses the root node's encoding, not the field's own. getRootNode() must not
                    // be null here.
                    String ascCodePage =
                        EncodingMap.getJavaEncoding(field
                                                    .getRootNode()
                                                    .getEncoding());
                    out.writeDelim(field.getDelim().getBytes(ascCodePage));
                }
            }
        } catch(Exception exc) {
            throw new BintypeException(field, "Write delimiter failed for " +
                                    "field " + field.getName(), exc);
        }
    }


    /**
     * Quick tests
     */
    public static void main(String[] args) throws Exception {

        MFLField multiField1 =
            new MFLField("Binary");

        multiField1.setName("TEST1");

        // Length field delimited by ';'

        MFLLenField lenField = new MFLLenField("String");
        lenField.setDelim(";");

        multiField1.setLenField(lenField);

        // A length field "5" closed by ';', followed by five bytes of data.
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
