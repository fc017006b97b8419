package com.bea.wlxt.HexPanel;

import java.io.UnsupportedEncodingException;

/**
 * An editor of binary data: the hex panel and the text areas of the Format Tester.
 * Find and Go To work on any BinaryEditor through its SearchableDocument.
 */
public interface BinaryEditor {

    /** @return the document that Find and Go To search */
    public SearchableDocument getSearchableDocument();

    /** @return true if the editor holds no data */
    public boolean isEmpty();

    /** @return true if some data is selected */
    public boolean hasSelection();

    /** @return the data of the editor */
    public byte[] getBytes();

    /** set the data of the editor */
    public void setBytes(byte[] bytes);

    /** set the data of the editor, shown in the given Java encoding where the editor shows text */
    public void setBytes(byte[] bytes, String codepage) throws UnsupportedEncodingException;

    /** @return the caret position as a byte offset */
    public int getBytePosition();

    /** move the caret to a byte offset */
    public void setBytePosition(int byteOffset);

    /** select the bytes from startByte up to endByte */
    public void setSelection(int startByte, int endByte);

    /** @return the caret position in the searchable document */
    public int getCaretPosition();

    /** move the caret to a position in the searchable document */
    public void setCaretPosition(int pos);

    /** request the keyboard focus */
    public void requestFocus();
}
