package com.bea.wlxt.HexPanel;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

/**
 * Caret for the hex side. Positions are clamped to the document, and a block is drawn in overwrite
 * mode.
 */
class HexCaret extends javax.swing.text.DefaultCaret
implements java.io.Serializable
{
    public
    HexCaret(HexDocument doc, HexInfo hexInfo) 
    {
      super();
      this.doc     = doc;
      this.hexinfo = hexInfo;
    }

    //
    // Both setDot and moveDot pass the position through calcDot, which
    // clamps it to the bounds of the document.
    //

    @Override
    public void
    setDot(int pos) 
    {
        super.setDot(calcDot(pos));
    }

    @Override
    public void
    moveDot(int pos)
    {
        super.moveDot(calcDot(pos));
    }

    /**
     * Left empty, so DefaultCaret's double- and triple-click selection does not happen.
     */
    @Override
    public void
    mouseClicked(MouseEvent e)  {
    } 

    /**
     * This is an override of the paint method in the super class.
     */
    @Override
    public void
    paint(Graphics g)  {
        if(! isVisible())
            return;
    
        if(doc.isInsertMode()) {
           super.paint(g);
           return;
        }

        try {
            JTextComponent comp = getComponent();

            Rectangle r = comp.getUI().modelToView(comp, getDot());
            if (r == null)
                return;

            // overwrite mode: draw a block caret one character wide
            Graphics g2 = g.create();

            g2.setColor(comp.getForeground());
            // XOR inverts the character under the block, and a second draw restores it.
            g2.setXORMode(comp.getBackground());
            g2.fillRect(r.x, r.y, hexinfo.getFontWidth(), r.height);
            g2.dispose();
        }
        catch (BadLocationException e) {
        }
    } // paint

    
    /**
     * This is an override of the damage method in the super class.
     */
    @Override
    protected synchronized void
    damage(Rectangle r)  {
        if(null == r) return;
        try
        {
            JTextComponent comp = getComponent();
            // The stored width is the distance from the damaged rectangle to the dot, or one font
            // width when that is zero.
            int caretWidth = comp.getUI().modelToView(comp, getDot()).x - r.x;
            if(0 == caretWidth)
                caretWidth = hexinfo.getFontWidth();

            // The repainted area is always one font width wide, whatever the computed caret width.
            comp.repaint(r.x, r.y, hexinfo.getFontWidth(), r.height);

            x      = r.x;
            y      = r.y;
            width  = caretWidth;
            height = r.height;
        }
        catch (BadLocationException e)
        {
        }
    } //damage

    private int
    calcDot(int pos) {
        // For example, -5 becomes 0, and any position beyond the document's end offset becomes
        // that end offset.
        int retValue = -1;
        if(pos < 0)
            pos = 0;
        else 
        {
          int endPos = doc.getEndPosition().getOffset();
          if(pos > endPos)
              pos = endPos;
        }
        retValue = pos;
        return retValue;
    }

    // **************************************************************************
    // ivars
    // **************************************************************************
    private HexDocument doc;
    private HexInfo                  hexinfo;
}
