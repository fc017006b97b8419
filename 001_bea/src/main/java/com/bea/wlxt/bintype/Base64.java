package com.bea.wlxt.bintype;

/**
 * Base64 encoding of binary strings, strings with one character from
 * 0 to 255 per byte.
 */
public class Base64 {

    /**
     * Encodes a binary string as Base64 text.
     */
    public static String encode(String binStr) {
        return java.util.Base64.getEncoder().encodeToString(
                    Bintype.getBinaryBytes(binStr));
    }

    /**
     * Decodes Base64 text, ignoring white space, to a binary string.
     *
     * @exception NumberFormatException if the text is not Base64
     */
    public static String decode(String b64) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < b64.length(); i++) {
            if (!Character.isWhitespace(b64.charAt(i))) {
                sb.append(b64.charAt(i));
            }
        }
        try {
            return Bintype.makeString(
                    java.util.Base64.getDecoder().decode(sb.toString()));
        } catch (IllegalArgumentException e) {
            throw new NumberFormatException("Invalid Base64 data [" + b64 +
                                            "]: " + e.getMessage());
        }
    }
}
