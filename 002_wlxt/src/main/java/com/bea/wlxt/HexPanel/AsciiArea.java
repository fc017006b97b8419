package com.bea.wlxt.HexPanel;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.KeyEvent;

import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;

/**
 * Text area for the character side. It shows the same HexDocument as the HexArea, one character
 * per byte, in ASCII or EBCDIC (code page 037). Positions are the document's, two per byte.
 * Typed and pasted characters are turned into their byte and put into the document as two hex
 * digits; characters the code page cannot hold are dropped.
 */
class AsciiArea extends javax.swing.JTextArea
                implements java.io.Serializable
{
    AsciiArea(HexDocument doc, HexInfo hexInfo) {
        super(doc);
        document      = doc;
        this.hexinfo  = hexInfo;
    }

    /**
     * Also true while a menu opened in this window holds the focus: the menu takes it only for a
     * moment, and its items act before it is back here.
     */
    public boolean hasFocus() {
        return super.hasFocus() || this == java.awt.KeyboardFocusManager
            .getCurrentKeyboardFocusManager().getPermanentFocusOwner();
    }

    // **************************************************************************
    // Display mode
    // **************************************************************************
    public boolean isAsciiDisplay() {
        return !ebcdic;
    }

    public void setAsciiDisplay() {
        ebcdic = false;
    }

    public boolean isEbcdicDisplay() {
        return ebcdic;
    }

    public void setEbcdicDisplay() {
        ebcdic = true;
    }

    /**
     * @return the character shown for a byte value 0..255 in the current mode; a byte with no
     * printable character is shown as '.'
     */
    char getDisplayChar(int byteValue) {
        char ch = (ebcdic) ? ebcdicChars.charAt(byteValue) : (char) byteValue;
        if (Character.isISOControl(ch) || (!ebcdic && ch > '~'))
            ch = '.';
        return ch;
    }

    // **************************************************************************
    // Code to ensure the width is set properly
    // **************************************************************************
    public Dimension getMinimumSize() {
        // each byte takes 1 column
        Insets insets = getInsets();
        return new Dimension(hexinfo.getFontWidth() * hexinfo.getBytesPerLine() + insets.left + insets.right,
                             hexinfo.getFontHeight() * hexinfo.getVisibleLines() + insets.top + insets.bottom);
    }

    public Dimension getPreferredSize() {
        if(null != preferredSize) return preferredSize;

        int lines = Math.max(hexinfo.getVisibleLines(), hexinfo.getCurrentLines());
        Insets insets = getInsets();
        return new Dimension(hexinfo.getFontWidth() * hexinfo.getBytesPerLine() + insets.left + insets.right,
                             hexinfo.getFontHeight() * lines + insets.top + insets.bottom);
    }

    public void setPreferredSize(Dimension preferredSize) {
        this.preferredSize = preferredSize;
    }

    // **************************************************************************
    // Overridden methods
    // **************************************************************************
    protected void processKeyEvent(KeyEvent event) {
        int keycode = event.getKeyCode();

        // typed characters
        if(0 == keycode) {
            String hex = toHex(String.valueOf(event.getKeyChar()));
            try {
                if(hex.length() > 0)
                    document.insertString(hexinfo.getByteOffset(getCaret().getDot()), hex, null);
            } catch(BadLocationException e) {
                System.out.println("AsciiArea::processKeyEvent: " + e.getMessage());
            }
            event.consume();
            return;
        }
        switch(keycode) {
            case KeyEvent.VK_BACK_SPACE:
                event.consume();
                return;
            case KeyEvent.VK_TAB   :
                event.consume();
                if(KeyEvent.KEY_RELEASED == event.getID())
                    hexinfo.toggleFocus();
                return;
            case KeyEvent.VK_PAGE_UP:
                if(event.isControlDown()) {
                    event.consume();
                    return;
                }
                break;
            case KeyEvent.VK_DELETE:
                event.consume();
                if(KeyEvent.KEY_RELEASED == event.getID()) {
                    try {
                        document.remove(hexinfo.getByteOffset(getCaret().getDot()), 2);
                    } catch(BadLocationException e) {
                        System.out.println("AsciiArea::processKeyEvent: " + e.getMessage());
                    }
                }
                return;
            case KeyEvent.VK_INSERT:
                event.consume();
                if(KeyEvent.KEY_RELEASED == event.getID())
                    document.toggleInsertMode();
                return;
            default:
                break;
        }
        super.processKeyEvent(event);
    }

    public void cut() {
        int pos = getSelectionStart();
        int len = getSelectionEnd() - pos;
        try {
            putInClipboard(toText(document.getText(pos, len)));
            document.remove(pos, len);
        } catch (BadLocationException e) {
        }
    }

    public void copy() {
        int pos = getSelectionStart();
        int len = getSelectionEnd() - pos;
        try {
            putInClipboard(toText(document.getText(pos, len)));
        } catch (BadLocationException e) {
        }
    }

    public void paste() {
        Caret caret = getCaret();
        int pos = hexinfo.getByteOffset(caret.getDot());
        String hex = toHex(getStringFromClipboard());
        if(hex.length() > 0) {
            try {
                document.insertString(pos, hex, null);
            } catch (BadLocationException e) {
            }
        }
        caret.setDot(pos + hex.length());
    }

    //
    // The following two methods force the selection start and end to be on a byte boundary
    //
    public int getSelectionStart() {
        return hexinfo.getByteOffset(super.getSelectionStart());
    }

    public int getSelectionEnd() {
        int pos = super.getSelectionEnd();
        if(pos != hexinfo.getByteOffset(pos))
            pos = hexinfo.getByteOffset(pos + 1);
        return pos;
    }

    // **************************************************************************
    // conversion between characters and hex digits
    // **************************************************************************
    /**
     * @return the hex digits of the bytes of the characters in the current mode
     */
    private String toHex(String text) {
        StringBuffer buf = new StringBuffer();
        for(int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            int b = (ebcdic) ? ebcdicChars.indexOf(ch) : ch;
            if(Character.isISOControl(ch) || b < 0 || (!ebcdic && b > '~'))
                continue;
            buf.append(hexDigits.charAt(b >> 4));
            buf.append(hexDigits.charAt(b & 0xf));
        }
        return buf.toString();
    }

    /**
     * @return the characters shown for the bytes held as hex digits
     */
    private String toText(String hex) {
        StringBuffer buf = new StringBuffer();
        for(int i = 0; i + 1 < hex.length(); i += 2) {
            buf.append(getDisplayChar(Integer.parseInt(hex.substring(i, i + 2), 16)));
        }
        return buf.toString();
    }

    // **************************************************************************
    // methods to put and get strings to the clip board
    // **************************************************************************
    private void putInClipboard(String str) {
        Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
        cb.setContents(new StringSelection(str), null);
    }

    private String getStringFromClipboard() {
        Transferable contents = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(this);
        String str = "";
        if(contents != null && contents.isDataFlavorSupported(DataFlavor.stringFlavor)) {
            try {
                str = (String) contents.getTransferData(DataFlavor.stringFlavor);
            } catch (Exception e) {
            }
        }
        return str;
    }

    /**
     * @return the 256 characters of code page 037, one for each byte value
     */
    private static String getEbcdicChars() {
        byte[] all = new byte[256];
        for(int i = 0; i < all.length; i++)
            all[i] = (byte) i;
        try {
            return new String(all, "Cp037");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    // **************************************************************************
    // ivars
    // **************************************************************************
    private static final String hexDigits   = "0123456789abcdef";
    private static final String ebcdicChars = getEbcdicChars();

    private HexInfo     hexinfo       = null;
    private HexDocument document      = null;
    private Dimension   preferredSize = null;
    private boolean     ebcdic        = false;
}
