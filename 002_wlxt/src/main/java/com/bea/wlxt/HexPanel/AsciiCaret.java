/*
 * A text caret that follows edits to a HexDocument and draws itself according to the document's
 * insert mode. The constructor registers it as a listener on the document, so each insert moves
 * the dot past the new text and each removal moves it to the removal offset. In insert mode it
 * paints as the standard line caret. Otherwise it draws an XOR block one font width wide at the
 * dot, and damage sizes the repaint area to match.
 */
package com.bea.wlxt.HexPanel;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

class AsciiCaret      extends javax.swing.text.DefaultCaret 
                      implements javax.swing.event.DocumentListener,
                                 java.io.Serializable
{
    public
    AsciiCaret(HexDocument doc, HexInfo hexinfo)  {
        super();
        this.doc     = doc;
        this.hexinfo = hexinfo;
        doc.addDocumentListener(this);
    }
    
    //
    //  javax.swing.event.DocumentListener methods
    //
    public void
    changedUpdate(javax.swing.event.DocumentEvent event) {
        ;
    }
    public void
    insertUpdate(javax.swing.event.DocumentEvent event) {
        // After an insert of length 2 at offset 5, the dot goes to 7, just past the new text.
        setDot(event.getOffset() + event.getLength());
    }
    public void
    removeUpdate(javax.swing.event.DocumentEvent event) {
        // The start of the removed range still exists in the shortened document, so the dot lands
        // on the character that followed the removed text.
        setDot(event.getOffset());
    }
    
    /**
     * Overriding with nothing turns off DefaultCaret's multi-click word and line selection; the
     * dot is still placed by mouse presses in the superclass.
     */
    @Override
    public void
    mouseClicked(MouseEvent e) {
        // NO-OP
    }
    
    // **********************************************************************
    // Overridden Methods
    // **********************************************************************
    @Override
    public void
paint(Graphics g)  {
    if(! isVisible())
        return;
    
    if(doc.isInsertMode()) {
       super.paint(g);
       return;
    }
    
    try
    {
        JTextComponent comp = getComponent();
        
        // A null rectangle means the dot has no view position yet, so nothing is drawn.
        Rectangle r = comp.getUI().modelToView(comp, getDot());
        if (r == null)
            return;
        
        // overwrite mode: draw a block caret one character wide
        Graphics g2 = g.create();
        g2.setColor(comp.getForeground());
        // XOR mode inverts the pixels under the block, so the character stays readable and a
        // second paint restores it.
        g2.setXORMode(comp.getBackground());
        g2.fillRect(r.x, r.y, hexinfo.getFontWidth(), r.height);
        g2.dispose();
    }
    catch (BadLocationException e)  {
    }


} // paint
    
    
    @Override
    protected synchronized void
    damage(Rectangle r) {
        if(null == r) return;
        try
        {
            JTextComponent comp = getComponent();
            // The width is the gap between the given rectangle and the dot's current view
            // position; when they coincide it falls back to one character width.
            int caretWidth = comp.getUI().modelToView(comp, getDot()).x - r.x;
            if(0 == caretWidth)
                caretWidth = hexinfo.getFontWidth();
            
            comp.repaint(r.x, r.y, caretWidth, r.height);
            
            // These inherited bounds tell DefaultCaret which area to repaint when the caret blinks
            // or moves.
            x = r.x;
            y = r.y;
            width   = caretWidth;
            height = r.height;
        }
        catch (BadLocationException e)
        {
        }
    }
    
    
    
    
    
    // **************************************************************************
    // ivars
    // **************************************************************************
    private HexDocument doc;
    private HexInfo     hexinfo;
}
