/*
 * Provides a text field that holds a search target either as plain text or as hex digits, and
 * always hands it out as a lowercase hex string. In text mode the text is encoded to bytes with
 * the Java encoding that EncodingMap gives for the encoding read through ft, or with the platform
 * default when ft is null, no mapping is found or the encoding is unsupported. The inner
 * FindTargetDocument filters typing in hex mode. setHexMode and setTextMode convert the current
 * contents so the bytes stay the same across a switch.
 */
package com.bea.wlxt.FormatTester;

import com.bea.wlxt.EncodingMap;

import java.io.UnsupportedEncodingException;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class FindTargetField extends JTextField {

    private boolean hexMode = false;
    private FormatTester ft = null;
    
    public FindTargetField(int columns, FormatTester ft) {
        super(columns);
        this.ft = ft;
    }

    /**
     * JTextField calls this when it builds its model, so every instance gets the filtering
     * document.
     */
    protected Document createDefaultModel() {
        return new FindTargetDocument();
    }

    /**
     * @return the search target as a lowercase hex string
     */
    public String getFindTarget() {
        String ft = "";

        String findTarget = this.getText();

        // In hex mode the text is returned unchanged, because the document has already forced it
        // to lowercase hex digits.
        if (!hexMode) {
            String javaEncoding = (this.ft == null) ? null : EncodingMap.getJavaEncoding(this.ft.fb.getRoot()
                    .getEncoding());
            byte[] bytes;
            try {
                if (javaEncoding != null) {
                    bytes = findTarget.getBytes(javaEncoding);
                }
                else {
                    bytes = findTarget.getBytes();
                }
            }
            catch (UnsupportedEncodingException e) {
                bytes = findTarget.getBytes();
            }
            // For example, "AB" in a single-byte encoding gives the bytes 0x41 0x42 and the string
            // "4142".
            findTarget = convertByteArrayToString(bytes);
        }
        ft = findTarget;

        return ft;
    }

    public void setHexMode() {
        if (!hexMode) {
            if (this.getDocument().getLength() != 0) {
                // The hex form is computed before hexMode is set, because getFindTarget reads the
                // flag. setText then passes the filter, since the hex output is already lowercase.
                String findTarget = getFindTarget();
                hexMode = true;
                this.setText(findTarget);
            }
            else {
                hexMode = true;
            }
        }
    }

    public void setTextMode() {
        if (hexMode) {
            if (this.getDocument().getLength() != 0) {
                String hexString = this.getText();
                // The flag is cleared before setText, or the hex filter would reject the decoded
                // text as soon as it held a character that is not a hex digit.
                hexMode = false;

                String javaEncoding = (this.ft == null) ? null : EncodingMap.getJavaEncoding(this.ft.fb.getRoot()
                        .getEncoding());
                byte[] bytes = this.getBytes(hexString);
                String findTarget;
                try {
                    if (javaEncoding != null) {
                        findTarget = new String(bytes, javaEncoding);
                    }
                    else {
                        findTarget = new String(bytes);
                    }
                }
                catch (UnsupportedEncodingException ex) {
                    findTarget = new String(bytes);
                }
                this.setText(findTarget);
            }
            else {
                hexMode = false;
            }
        }
    }

    /**
     * Decodes pairs of hex digits into bytes. With an odd length the last digit is dropped: "414"
     * gives one byte, 0x41. The index i has already moved past the pair, so i / 2 - 1 is that
     * pair's byte slot; for example, i = 2 gives slot 0.
     */
    public byte[] getBytes(String hexString) {
        int len = hexString.length();

        if (0 == len) {
            return new byte[0];
        }

        byte[] result = new byte[len / 2];

        for (int i = 0; i + 1 < len;) {
            char c1 = hexString.charAt(i++);
            char c2 = hexString.charAt(i++);

            int b = (Character.digit(c1, 16)) * 16 + (Character.digit(c2, 16));
            byte b1 = (byte) (b & 0xff);

            result[i / 2 - 1] = b1;
        }

        return result;
    }

    private static final char[] hexDigit = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e',
            'f' };

    private String convertByteArrayToString(byte[] bytes) {
        int len = bytes.length;
        StringBuffer buf = new StringBuffer(len * 2);

        for (int i = 0; i < len; i++) {
            // The mask turns a signed byte into 0..255: -1 becomes 255 and then "ff", and 10
            // becomes "0a".
            int b = bytes[i] & 0xff;

            buf.append(hexDigit[b >>> 4]).append(hexDigit[b & 0xf]);
        }

        return buf.toString();
    }

    class FindTargetDocument extends PlainDocument {

        private static final String validHex = "0123456789abcdef";

        /**
         * Ignores null or empty input. In hex mode it lowercases the inserted string and drops it
         * as a whole if any character is not 0-9 or a-f. A paste of "12 34" is rejected outright
         * because of the space, not trimmed to "1234".
         */
        public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
            if (str == null) {
                return;
            }

            if (str.length() == 0) {
                return;
            }

            if (FindTargetField.this.hexMode) {
                String tmp = toLowerString(str);
                if (validHexString(tmp)) {
                    super.insertString(offs, tmp, a);
                }
            }
            else {
                super.insertString(offs, str, a);
            }
        }

        private String toLowerString(String str) {
            char[] c = str.toCharArray();
            for (int i = 0; i < c.length; i++) {
                c[i] = Character.toLowerCase(c[i]);
            }
            return new String(c);
        }

        private boolean validHexString(String str) {
            boolean isValid = true;

            for (int i = 0; i < str.length(); i++) {
                if (!validHexChar(str.charAt(i))) {
                    isValid = false;
                    break;
                }
            }

            return isValid;
        }

        private boolean validHexChar(char c) {
            return (validHex.indexOf(c) >= 0);
        }
    }

}
