package com.bea.wlxt.HexPanel;

/**
 * Geometry and metrics of a hex display, asked for by the parts of the panel
 * (document, areas, carets, views, offset column and scroll client).
 * HexPanel implements it.
 */
public interface HexInfo {

    /** @return the number of bytes shown on one line */
    public int getBytesPerLine();

    /** @return the nybble offset rounded down to the start of its character */
    public int getByteOffset(int _nybbleOffset);

    /** @return the width in pixels of one character of the display font */
    public int getFontWidth();

    /** @return the height in pixels of one line of the display font */
    public int getFontHeight();

    /** @return the ascent in pixels of the display font */
    public int getFontAscent();

    /** @return the number of lines that are shown */
    public int getVisibleLines();

    /** @return the number of lines in the document */
    public int getCurrentLines();

    /** recalculate the sizes of the parts of the display */
    public void checkSizes();

    /** @return the document shown */
    public HexDocument getDocument();

    /** repaint the display */
    public void repaint();

    /** move the focus between the hex and the text side */
    public void toggleFocus();
}
