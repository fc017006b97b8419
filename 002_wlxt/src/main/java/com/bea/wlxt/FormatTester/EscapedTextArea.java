package com.bea.wlxt.FormatTester;

import com.bea.wlxt.HexPanel.BinaryEditor;
import com.bea.wlxt.HexPanel.SearchableDocument;
import com.bea.wlxt.mfl.MFLChildNode;
import com.bea.wlxt.mfl.MFLException;

import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;
import javax.swing.text.Position;

/**
 * A text area that shows binary data as an escaped string.
 *
 * Text position is considered "raw".  Byte positions are converted to and from
 * text positions through the escaping rules of MFLChildNode.
 */
public class EscapedTextArea
    extends JTextArea
    implements BinaryEditor {

    /**
     * Offset of the newline that setBytes appends. A Position moves with edits before it, so
     * getBytes can still find it. It is null when no newline is tracked.
     */
    private Position extraCharPosition;

    /**
     * Creates the default Model for this text area.  This Model supports searching
     * and conversion between byte and caret positions.
     */
    protected Document createDefaultModel() {
        return new EscapedTextDocument();
    }

    /**
     * Get the Searchable Document for this editor.
     *
     * RETURN: Returns the SearchableDocument for finding data.
     */
    public SearchableDocument getSearchableDocument() {
        return (SearchableDocument) getDocument();
    }

    /**
     * We are empty, if there is nothing in our document
     */
    public boolean          isEmpty() {
        // After setBytes the document holds at least the appended newline, so this is false even
        // for zero bytes. Only clear() empties it.
        if (getDocument().getLength() == 0) { return true; }
        else                                { return false; }
    }

    /**
     * Returns true if the text area contains a selection
     */
    public boolean          hasSelection() {
        if (getSelectionEnd() - getSelectionStart() > 0)
            return true;
        else
            return false;
    }

    /**
     * Clears the data in this text area
     */
    public void clear() {
        setText("");
        setCaretPosition(0);
        // With no tracked newline, getBytes strips nothing.
        extraCharPosition = null;
    }

    /**
     * Sets the contents of this text area to the contents of the bytes passed in
     */
    public void setBytes(byte[] bytes) {
        String tempStr = convertBytesToString(bytes);
        setText(tempStr + "\n");        // the trailing newline is tracked by extraCharPosition and removed again in getBytes()
        setCaretPosition(0);

        Document doc = getDocument();
        try {
            // tempStr.length() is the offset of the appended newline; for "ab" it is 2.
            extraCharPosition = doc.createPosition(tempStr.length());
        }
        catch (BadLocationException exception) {
            extraCharPosition = null;
        }
    }


    /**
     * Set the bytes from a byte array, using the given encoding.
     *
     * NOTE:  This function exists for the sake of overriding BinaryEditor classes.
     *        it does not do anything different from the setBytes(byte[])
     */
    public void setBytes(byte[] bytes, String encodingType) {
        // encodingType is not used. The text is the same as with setBytes(byte[]).
        String tempStr = convertBytesToString(bytes);
        setText(tempStr + "\n");
        setCaretPosition(0);

        Document doc = getDocument();
        try {
            extraCharPosition = doc.createPosition(tempStr.length());
        }
        catch (BadLocationException exception) {
            extraCharPosition = null;
        }

    }

    /**
     * Retrieves the bytes for this text area
     */
    public byte[] getBytes() {
        String text = getText();
        // The character is removed only if the tracked offset still holds a newline; other
        // newlines in the text are kept.
        if( text.length()>0 && extraCharPosition!= null){
            int eofOffset =  extraCharPosition.getOffset();
            if( eofOffset < text.length() && '\n'==text.charAt(eofOffset) ){
                StringBuffer temp = new StringBuffer(text);
                temp.deleteCharAt(eofOffset);
                text = temp.toString();
            }
        }
        // Null when the text cannot be unescaped.
        return convertStringToBytes(text);
    }

    /**
     * Returns the byte position of the caret.
     */
    public int      getBytePosition() {
        return ((EscapedTextDocument)getDocument()).calculateBytePositionFromCaret(getCaretPosition());
    }

    public void     setBytePosition(int bytePosition) {
        // Counts from the start of the document.
        setCaretPosition(((EscapedTextDocument)getDocument()).calculateCaretPosition(0, true, bytePosition));
    }

    public void     setSelection(int raw_hex_start, int raw_hex_end) {
        EscapedTextDocument doc = (EscapedTextDocument)getDocument();
        // start and end are byte positions and are turned into text offsets here.
        int startTextPos      = doc.calculateCaretPosition(0, true, raw_hex_start);
        int endTextPos        = doc.calculateCaretPosition(0, true, raw_hex_end);

        setSelectionStart(startTextPos);
        setSelectionEnd(endTextPos);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    // private supporting classes and functions
    ////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * The default document for this text area
     */
    class EscapedTextDocument
        extends PlainDocument
        implements SearchableDocument {

        /**
         * Returns the text in the document.
         */
        public String getText() {
            // Returns "" if the document cannot be read.
            String text = "";
            try {
                text = getText(0, getLength());
            } catch (BadLocationException e) {
                System.out.println("INTERNAL ERROR: BadLocation in getText()");
            }

            return text;
        }

        /**
         * Finds the next occurrence of a hex string given as a String.
         *
         * hexString - the hexadecimal string
         * raw_hex_position_start - the starting position for the search
         * forward - if true, find forwards; else find 'previous'
         */
        public int find(String hexString, int raw_hex_position_start, boolean forward) {
            // Convert hexString to an escaped string
            String escapedString = convertHexToEscapedText(hexString);
            String text = getText();

            int returnValue = -1;

            // The start and the result are offsets into the escaped text. -1 means not found, or a
            // start outside the text.
            if (raw_hex_position_start < 0 || raw_hex_position_start >= text.length()) {
                return -1;
            }

            if (forward == true) {
                int i = raw_hex_position_start;
                while (i < text.length()) {
                    // A cheap first-character test before building a substring.
                    if (text.charAt(i) == escapedString.charAt(0)) {
                        int endIndex = i + escapedString.length();
                        if (endIndex <= text.length()) {
                            String tempString = text.substring(i, endIndex);
                            if (tempString.equals(escapedString)) {
                                returnValue = i;
                                break;
                            }
                        }
                    }
                    i = i + 1;
                }
            } else {
                // A backward search also tests a match that begins at the start offset itself.
                // Such a match may reach past the start.
                int i = raw_hex_position_start;
                while (i >= 0){
                    if (text.charAt(i) == escapedString.charAt(0)) {
                        int endIndex = i + escapedString.length();
                        if (endIndex <= text.length()) {
                            String tempString = text.substring(i, endIndex);
                            if (tempString.equals(escapedString)) {
                                returnValue = i;
                                break;
                            }
                        }
                    }
                    i = i - 1;
                }
            }

            return returnValue;
        }

        /**
         * This function returns the caretPosition for a byte position.
         *
         * distanceFromHeader:  the text offset the calculation starts from
         * useFilteredPosition: if true, count forward from that offset; else count back from
         *                      the byte position at that offset
         * raw_hex_position:    the byte position
         */
        public int calculateCaretPosition(int distanceFromHeader, boolean useFilteredPosition, int raw_hex_position) {
            int returnValue = 0;

            if (useFilteredPosition) {
                try {
                    // Escapes are counted from distanceFromHeader on, and the result is moved back
                    // to a document offset. With distanceFromHeader 0, this is the plain text
                    // offset of the byte.
                    returnValue = MFLChildNode.escapedOffset(getText(distanceFromHeader, getLength() - distanceFromHeader), raw_hex_position) + distanceFromHeader;
                } catch (BadLocationException e){
                    System.out.println("INTERNAL ERROR: BadLocation in calculateCaretPosition()");
                }
            } else {
                // Counts back from the byte at distanceFromHeader. If that is byte 10 and
                // raw_hex_position is 3, the caret goes to byte 7.
                int distanceFromPreambleBytePosition = calculateBytePositionFromCaret(distanceFromHeader);
                int byte_position = distanceFromPreambleBytePosition - raw_hex_position;
                try {
                    returnValue = MFLChildNode.escapedOffset(getText(0, distanceFromHeader), byte_position);
                } catch (BadLocationException e) {
                    System.out.println("INTERNAL ERROR: BadLocation in calculateCaretPosition()");
                }
            }

            return returnValue;
        }

        /**
         * This function returns the byte position of a caret position.
         *
         * textCaretPosition - the caret position in the text
         */
        public int calculateBytePositionFromCaret(int textCaretPosition){
            String text = "";

            // Calculate byte position of caret
            int byte_position = 0;
            try {
                // Only the text before the caret is used.
                byte_position = MFLChildNode.escapedPosition(getText(0, textCaretPosition), textCaretPosition);
            } catch (BadLocationException e) {
                System.out.println("INTERNAL ERROR: BadLocation in calculateCaretPosition()");
            }

            return byte_position;
        }

        // Converts the Input "Hex" value presented by user
        // into Escaped Text format for find String
        private String convertHexToEscapedText(String hexString){
            // takes each character pair and converts it to the literal character value
            int hexLength = hexString.length();
            // Each pair of hex digits gives one byte: "4F0a" gives 0x4F, 0x0A.
            byte[] byteArray = new byte[hexLength / 2];
            for (int i = 0; i + 1 < hexLength; i += 2) {
                char hChar = hexString.charAt(i);
                char lChar = hexString.charAt(i + 1);
                int value = Character.digit(hChar, 16) * 16 + Character.digit(lChar, 16);
                byteArray[i/2] = (byte)(value & 0xFF);
            }
            // The search string is escaped by the same rules as the shown text, so the two compare
            // character for character.
            return MFLChildNode.escapeData(byteArray);
        }

    }


     private String convertBytesToString(byte[] bytes){

        return MFLChildNode.escapeData(bytes);
     }

     private byte[] convertStringToBytes(String s){

        try {
            return MFLChildNode.unescapeData(s);
        } catch (MFLException e) {
            return null;
        }

     }

}
