/*
 * Reads a field, decodes it with the field's encoding and cuts it at the first NUL character;
 * writes the value with a NUL appended, and pads it with spaces to the field length when one is
 * set.
 */
package com.bea.wlxt.bintype;

import com.bea.wlxt.mfl.MFLField;

import java.io.InputStream;

/**
 * Parses a C style null-terminated string (CString) field.
 */
public class BintypeString_CString extends BintypeString {

    /**
     * Default constructor.
     */
    public BintypeString_CString() {
    }

    public String read(InputStream in, MFLField field) throws BintypeException {

        String value;
        value = makeString(readField(in, field), field);

        // indexOf(0) finds the first NUL character, so everything after it, including padding, is
        // dropped; for example "AB\0\0\0" gives "AB".
        int nullIx = value.indexOf(0);
        if (nullIx >= 0) {
            value = value.substring(0, nullIx);
        }
        value =
            applyPadTrimAndTruncate(value, field, false, true, false);
        return value;
    }


    public void write(BintypeOutputStream out,
                      MFLField field, String str)
         throws BintypeException {

         String value =
             applyPadTrimAndTruncate(str, field, false, true, true);

         //
         // Now write, but tack on cstring null character
         //

         value += "\000";
         value =
             applyPadTrimAndTruncate(value, field, true, false, false);


         byte[] tempbytes = null;

         if (field.hasLength()) {
             // With the cushion, a value one byte longer than the field loses its last character,
             // the appended NUL. A null result means the bytes already fit, and writeField then
             // encodes value itself.
             tempbytes = getPaddedStrBytes(value, field, true);
         }

         writeField(out, field, value, field.getCodepage(), tempbytes);

     }
}
