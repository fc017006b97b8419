package com.bea.wlxt.HexPanel;

import javax.swing.text.Document;

/**
 * A document that Find and Go To can work on. Search targets are given as
 * lowercase hex digits, two per byte.
 */
public interface SearchableDocument extends Document {

    /**
     * @param hexTarget the bytes to look for, as hex digits
     * @param startPos the caret position to begin at
     * @param forward search forwards if true, backwards if false
     * @return the caret position of the match, or -1 if none
     */
    public int find(String hexTarget, int startPos, boolean forward);

    /**
     * @param basePos the caret position to count from
     * @param forward move forwards if true, backwards if false
     * @param byteCount the number of bytes to move
     * @return the caret position byteCount bytes away from basePos
     */
    public int calculateCaretPosition(int basePos, boolean forward, int byteCount);
}
