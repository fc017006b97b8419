/*
 * A panel that acts as a scroll-pane client for the hex display. It scrolls one row or one
 * character per unit and one visible area per block, and reports a viewport height equal to the
 * visible row count. It registers itself on the document in its constructor, and every insert,
 * remove or change asks HexInfo to recheck sizes.
 */
package com.bea.wlxt.HexPanel;

import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.io.Serializable;

import javax.swing.JPanel;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ScrollablePanel extends JPanel implements Scrollable, DocumentListener, Serializable {
    private HexInfo hexinfo;
    private HexDocument doc;

    ScrollablePanel(LayoutManager layout, HexInfo hexinfo, HexDocument doc)
    {
        super(layout);
        this.hexinfo = hexinfo;
        this.doc = doc;
        doc.addDocumentListener(this);
    }
    public Dimension getPreferredScrollableViewportSize() {
        Dimension size = getPreferredSize();

        // Keeps the preferred width but fixes the viewport height to the visible rows times the
        // font height.
        size.height = (this.hexinfo.getVisibleLines() * this.hexinfo.getFontHeight());
        return size;
    }

    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction)
    {
        // Vertical unit scrolling moves one row, horizontal moves one character.
        if (SwingConstants.VERTICAL == orientation) {
            return this.hexinfo.getFontHeight();
        }
        return this.hexinfo.getFontWidth();
    }

    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction)
    {
        if (SwingConstants.VERTICAL == orientation) {
            // A block scroll moves one full visible area.
            return visibleRect.height;
        }
        return visibleRect.width;
    }

    public boolean getScrollableTracksViewportWidth()
    {
        // Returning false here and for height keeps the panel's own size, so the scroll pane shows
        // scroll bars instead of squeezing the panel.
        return false;
    }

    public boolean getScrollableTracksViewportHeight()
    {
        return false;
    }

    public void changedUpdate(DocumentEvent e) {
        // Each kind of document change leads to the same size check.
        this.hexinfo.checkSizes();
    }

    public void insertUpdate(DocumentEvent e) {
        this.hexinfo.checkSizes();
    }

    public void removeUpdate(DocumentEvent e) {
        this.hexinfo.checkSizes();
    }
}
