package com.bea.wlxt.HexPanel;

import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.io.Serializable;

import javax.swing.JPanel;
import javax.swing.Scrollable;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Scroll client for the hex display. It re-measures through checkSizes on every document change.
 */
public class ScrollablePanel extends JPanel implements Scrollable, DocumentListener, Serializable {
    private HexInfo hexinfo;
    private HexDocument doc;

    ScrollablePanel(LayoutManager paramLayoutManager, HexInfo paramHexInfo, HexDocument paramHexDocument)
    {
        super(paramLayoutManager);
        this.hexinfo = paramHexInfo;
        this.doc = paramHexDocument;
        paramHexDocument.addDocumentListener(this);
    }
    public Dimension getPreferredScrollableViewportSize() {
        Dimension localDimension = getPreferredSize();

        // The preferred width is kept, but the height is set so the viewport shows exactly
        // getVisibleLines() rows.
        localDimension.height = (this.hexinfo.getVisibleLines() * this.hexinfo.getFontHeight());
        return localDimension;
    }

    public int getScrollableUnitIncrement(Rectangle paramRectangle, int paramInt1, int paramInt2)
    {
        // Orientation 1 is SwingConstants.VERTICAL. Vertical unit scrolling moves one row,
        // horizontal moves one character.
        if (1 == paramInt1) {
            return this.hexinfo.getFontHeight();
        }
        return this.hexinfo.getFontWidth();
    }

    public int getScrollableBlockIncrement(Rectangle paramRectangle, int paramInt1, int paramInt2)
    {
        if (1 == paramInt1) {
            return paramRectangle.height;
        }
        return paramRectangle.width;
    }

    /**
     * Returning false keeps the panel at its own size, so the viewport scrolls instead of
     * stretching it.
     */
    public boolean getScrollableTracksViewportWidth()
    {
        return false;
    }

    public boolean getScrollableTracksViewportHeight()
    {
        return false;
    }

    /**
     * Any edit can change the line count, so sizes are rechecked for every event type.
     */
    public void changedUpdate(DocumentEvent paramDocumentEvent) {
        this.hexinfo.checkSizes();
    }

    public void insertUpdate(DocumentEvent paramDocumentEvent) {
        this.hexinfo.checkSizes();
    }

    public void removeUpdate(DocumentEvent paramDocumentEvent) {
        this.hexinfo.checkSizes();
    }
}
