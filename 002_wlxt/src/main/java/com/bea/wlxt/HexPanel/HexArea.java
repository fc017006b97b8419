/*
 * A text area over a HexDocument that edits bytes as hex digits. Typed hex digits go straight into
 * the document, while selection bounds, paste and delete are snapped to byte offsets through
 * HexInfo. Tab, Insert and Delete act on key release: Tab toggles focus via HexInfo, Insert
 * toggles the document's insert mode, and Delete removes text at the caret's byte. Size comes from
 * HexInfo's bytes per line, three columns each, its font metrics and its line counts, unless a
 * preferred size was stored.
 */
package com.bea.wlxt.HexPanel;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.Document;

class HexArea extends javax.swing.JTextArea
              implements java.io.Serializable
{
    /**
     * The document is kept typed as HexDocument for toggleInsertMode, while the superclass
     * receives it as a plain Document.
     */
    HexArea(HexDocument doc, HexInfo hexInfo) {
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
    // Code to ensure the width is set properly
    // **************************************************************************
    @Override
    public Dimension getMinimumSize() {
        // each byte takes 3 columns
        int width = hexinfo.getBytesPerLine() * 3;
  	    Insets insets = getBorder().getBorderInsets(this);
        // With 16 bytes per line (48 columns) and a font width of 7, the width is 336 plus the
        // left and right insets.
        return new Dimension(hexinfo.getFontWidth() * width + insets.left + insets.right,
                             hexinfo.getFontHeight() * hexinfo.getVisibleLines() + insets.top + insets.bottom);
    }
    
    @Override
    public Dimension
    getPreferredSize()  {
        // A size stored through setPreferredSize takes precedence; storing null brings back the
        // computed size.
        if(null != preferredSize) return preferredSize;
        
        int width = hexinfo.getBytesPerLine() * 3;
        getDocument();
        // The height covers the larger of the visible and current line counts, so it grows with
        // the content.
        int lines = Math.max(hexinfo.getVisibleLines(), hexinfo.getCurrentLines());
        Insets insets = getBorder().getBorderInsets(this);
        return new Dimension(hexinfo.getFontWidth() * width + insets.left + insets.right,
                             hexinfo.getFontHeight() * lines + insets.top + insets.bottom);
    }

    @Override
    public void
    setPreferredSize(Dimension preferredSize) {
        // The value is kept only in this class, where getPreferredSize reads it back.
        this.preferredSize = preferredSize;
    }

    // **************************************************************************
    // Overridden methods
    // **************************************************************************
    // suppress errors thrown while processing mouse motion
    @Override
    protected void
    processMouseMotionEvent(MouseEvent e) {
        // Only Errors from the superclass's motion handling are swallowed; exceptions still
        // propagate.
        try {
            super.processMouseMotionEvent(e); 
        } catch (java.lang.Error err) {
            // NO-OP
        }
    }
    
    
    @Override
    protected void
    processKeyEvent(KeyEvent event) {
        int keycode = event.getKeyCode();
        
        // KEY_TYPED events carry key code 0 and the character in keyChar. Every typed event is
        // consumed, so characters other than hex digits never reach the default typing path.
        if((0 == keycode)) {
           Document doc   = getDocument();
           Caret    caret = getCaret();

           int caretPos = caret.getDot();

           String byteRep = getHexChar(event.getKeyChar());
           try {
               if(null != byteRep) {
                   // The insert goes at the raw caret position, not a byte offset. The dot is then
                   // set one past the position saved before the insert.
                   doc.insertString(caret.getDot(), byteRep, null);
                   caret.setDot(caretPos + 1);
			   }
           } catch(BadLocationException e) {
               System.out.println("HexArea::processKeyEvent: " + e.getMessage());
           }

           event.consume();
           return;
        }
        switch(keycode) {
            // Backspace is consumed and does nothing.
            case KeyEvent.VK_BACK_SPACE:
                event.consume();
                return;
            case KeyEvent.VK_TAB   :
                event.consume();
                // Tab is consumed on both press and release, but it toggles only on release, so
                // one keystroke toggles once.
                if(KeyEvent.KEY_RELEASED == event.getID()) 
                    hexinfo.toggleFocus();
                return;
            case KeyEvent.VK_PAGE_UP:
                // Ctrl+PageUp is swallowed; plain PageUp goes on to the default handling.
                if(event.isControlDown()) {
                    event.consume();
                    return;
                }
                break;
            case KeyEvent.VK_DELETE:
                event.consume();
                if(KeyEvent.KEY_RELEASED == event.getID()) {
                    try {
                        int pos = getCaret().getDot();
                        // The caret is mapped to its byte's offset before the two-character
                        // removal.
                        pos = hexinfo.getByteOffset(pos);
                        document.remove(pos, 2);
                    } catch(BadLocationException e) {
                        System.out.println("HexArea::processKeyEvent: " + e.getMessage());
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
        // All other keys, such as arrows, get JTextArea's handling.
        super.processKeyEvent(event);
    }
    
    @Override
    public void
cut()  { 
    // These calls go through the overrides below, so the range is byte-aligned.
    int pos = getSelectionStart();
    int len = getSelectionEnd() - pos;
    try {
        putInClipboard(document.getText(pos, len));
        // The text reaches the clipboard before removal; if getText throws, nothing is removed.
        document.remove(pos, len);
    } catch (BadLocationException e) {
    }
} // cut

    
    @Override
    public void
copy()  {
    int pos = getSelectionStart();
    int len = getSelectionEnd() - pos;
    try {
        putInClipboard(document.getText(pos, len));
    } catch (BadLocationException e) {
    }
} // copy

    @Override
    public void
    paste()  {
        Caret casret = getCaret();
        int hexPos =  casret.getDot();
        // Pasted text goes in at the caret's byte offset, not at the raw caret.
        int hexPos1 = hexinfo.getByteOffset(hexPos);
        String str = getStringFromClipboard();
        // An empty or non-text clipboard inserts nothing, yet the caret still moves to the byte
        // offset.
        if(str.length() > 0) {
            try {
                document.insertString(hexPos1, str, null);
            } catch (BadLocationException e) {
            }
        }
        casret.setDot(hexPos1 + str.length()); 
    }



    
    //
    // The following two methods force the selection start and end to be on a byte boundary
    //

    @Override
    public int
getSelectionStart()  {
    int hexPos = super.getSelectionStart();
    int hexPos1 = hexinfo.getByteOffset(hexPos);
    // The net effect is always to use the byte offset of the raw start.
    if(hexPos != hexPos1)
        hexPos = hexPos1;

    return hexPos;
} // getSelectionStart

    @Override
    public int
    getSelectionEnd()  {
        int hexPos = super.getSelectionEnd();
        int hexPos1 = hexinfo.getByteOffset(hexPos);
        // An end that falls inside a byte is moved to the offset of the position after it, so a
        // partly selected byte is included.
        if(hexPos != hexPos1)
            hexPos = hexinfo.getByteOffset(hexPos + 1);

        return hexPos;
    } // getSelectionEnd

    
    // **************************************************************************
    // methods to put and get strings to the clip board
    // **************************************************************************
    private void
putInClipboard(String str)  {
    Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
    StringSelection ss = new StringSelection(str);
    // A null owner means this area gets no notice when the contents are replaced.
    cb.setContents(ss, null);
} // putInClipboard



    private String
    getStringFromClipboard()  {
        Clipboard cbClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        Transferable contents = cbClipboard.getContents(this);

        String str = "";
        // A non-text clipboard or a failed transfer leaves the result as "".
        if(contents.isDataFlavorSupported(DataFlavor.stringFlavor)) {
            try {
                str  = (String) contents.getTransferData(DataFlavor.stringFlavor);
            } catch (Exception e) {
            }
        }
        return str;
    } // getStringFromClipboard
    
    


    
    
    private String
    getHexChar(char ch) {
        // Lower-casing lets 'A'–'F' through, and the digit is inserted in lower case.
        charArr[0] = Character.toLowerCase(ch);
        String str = null;
        switch(charArr[0]) {
            case '0':
            case '1':
            case '2':
            case '3':
            case '4':
            case '5':
            case '6':
            case '7':
            case '8':
            case '9':
            case 'a':
            case 'b':
            case 'c':
            case 'd':
            case 'e':
            case 'f':
                // The String constructor copies charArr, so reusing the buffer on the next key
                // does not change earlier results.
                str = new String(charArr);
            default:
                break;
        }
        return str;
    }

    
    
    // **************************************************************************
    // ivars
    // **************************************************************************
    private HexInfo            hexinfo = null;
    private HexDocument document         = null;
    private Dimension                preferredSize = null;
    /**
     * This one-char scratch buffer is shared by every getHexChar call.
     */
    private char[] charArr = new char[1];
}
