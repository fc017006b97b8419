package com.bea.wlxt.bintype;

import java.io.PrintStream;

/**
 * Prints bytes as a hex dump: the offset, sixteen bytes in hex and the
 * same bytes as ASCII text, a line at a time.
 */
public class BinDump {

    private static final String HEX = "0123456789ABCDEF";

    /**
     * Prints a hex dump of the bytes to System.out.
     */
    public static void HexDump(byte[] data) {
        HexDump(data, System.out);
    }

    /**
     * Prints a hex dump of the bytes to out.
     */
    public static void HexDump(byte[] data, PrintStream out) {
        for (int line = 0; line < data.length; line += 16) {
            StringBuffer hex = new StringBuffer();
            StringBuffer text = new StringBuffer();
            String offset = Integer.toHexString(line);
            for (int i = offset.length(); i < 8; i++) {
                hex.append('0');
            }
            hex.append(offset).append(": ");
            for (int i = line; i < line + 16; i++) {
                if (i < data.length) {
                    int b = data[i] & 0xff;
                    hex.append(HEX.charAt(b >> 4)).append(HEX.charAt(b & 0x0f)).append(' ');
                    text.append((b >= 0x20 && b < 0x7f) ? (char)b : '.');
                } else {
                    hex.append("   ");
                }
            }
            out.println(hex.toString() + " " + text.toString());
        }
        out.flush();
    }
}
