/*
 * A Swing View that shows each pair of document characters as one hex byte followed by a space,
 * with getBytesPerLine() bytes per row. paint works out which rows the clip covers, paints layered
 * highlights for each row, then calls drawLine. drawLine splits the row at the selection bounds
 * stored by paint and chains the draw methods, each returning the x where the next segment starts.
 * modelToView and viewToModel convert between character offsets and pixels, treating a byte as
 * three character cells. setFontMetrics refreshes the cached font sizes before sizing and
 * painting.
 */
package com.bea.wlxt.HexPanel;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.io.Serializable;

import javax.swing.JComponent;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;
import javax.swing.text.LayeredHighlighter;
import javax.swing.text.Position;
import javax.swing.text.Segment;
import javax.swing.text.View;

public class HexView extends View implements Serializable {
  private static final String validHex = "0123456789abcdef";
  /**
   * Cached font metrics, refreshed by setFontMetrics; while no container is attached they keep
   * their earlier values, which start at zero.
   */
  int fontWidth;
  int fontHeight;
  int fontAscent;
  int fontDescent;
  /**
   * Selection bounds, set at the start of each paint and read by drawLine for every row.
   */
  int sel0;
  int sel1;
  /**
   * Reused buffer that updateLineBuffer fills with the characters of the row being drawn.
   */
  private Segment lineBuffer = new Segment();
  private Color unselected;
  private Color selected;
  private HexInfo hexinfo;

  public HexView(Element elem, HexInfo hexinfo) {
    super(elem);
    this.hexinfo = hexinfo;
    setFontMetrics();
  }

  public float getPreferredSpan(int axis) {
    setFontMetrics();
    // Two hex digits per byte make up the characters of a row.
    int lineChars = hexinfo.getBytesPerLine() * 2;
    switch (axis) {
      case View.X_AXIS:
        return (lineChars * this.fontWidth);
      case View.Y_AXIS:
        int end = getElement().getEndOffset();
        // The vertical span is a count of lines, rounded up, times the font height. For example, with 16
        // bytes per line (32 characters) and an end offset of 70, this gives 2 + 1 = 3 lines.
        return ((end / lineChars + ((end % lineChars > 0) ? 1 : 0)) * this.fontHeight);
    }
    throw new IllegalArgumentException("Invalid axis: " + axis);
  }

  public void paint(Graphics g, Shape allocation) {
    Rectangle alloc = (Rectangle)allocation;
    JTextComponent comp = (JTextComponent)getContainer();
    g.setFont(comp.getFont());
    this.sel0 = this.hexinfo.getByteOffset(comp.getSelectionStart());
    this.sel1 = this.hexinfo.getByteOffset(comp.getSelectionEnd());
    this.unselected = (comp.isEnabled()) ? comp.getForeground() : comp.getDisabledTextColor();
    Caret caret = comp.getCaret();
    this.selected = (caret.isSelectionVisible())
      ? comp.getSelectedTextColor() : this.unselected;
    setFontMetrics();
    Rectangle clip = g.getClipBounds();
    // Counts whole rows between the clip bottom and the allocation bottom. For example, with an
    // allocation of height 400, a clip from y 100 to 200 and a font height of 20, this gives 10
    // rows below, first is 5 and allocLines is 20, so rows 5 to 9 are painted.
    int linesBelow = Math.max(0, (alloc.y + alloc.height - (clip.y + clip.height)) / this.fontHeight);
    int first = Math.max(0, (clip.y - alloc.y) / this.fontHeight);
    int allocLines = alloc.height / this.fontHeight;
    // A partly visible last row still counts as a row.
    if (alloc.height % this.fontHeight != 0) ++allocLines;
    Rectangle lineRect = lineToRect(allocation, first);
    int y = lineRect.y + this.fontAscent;
    int x = lineRect.x;
    int end = getElement().getEndOffset();
    int lineChars = this.hexinfo.getBytesPerLine() * 2;
    int lines = end / lineChars + (((end % lineChars > 0) ? 1 : 0));
    lines = Math.min(lines, allocLines - linesBelow);
    Highlighter h = comp.getHighlighter();
    // Highlights are painted only when the highlighter supports layering.
    LayeredHighlighter lh = (h instanceof LayeredHighlighter)
      ? (LayeredHighlighter)h : null;
    for (int line = first; line < lines; ++line) {
      if (lh != null) {
        // The highlight range is given in character offsets covering the whole row.
        lh.paintLayeredHighlights(g, line * lineChars, (line + 1) * lineChars, 
          allocation, comp, this);
      }
      drawLine(line, g, x, y);
      y += this.fontHeight;
    }
  }

  public Shape modelToView(int pos, Shape a, Position.Bias b) throws BadLocationException {
    // Each byte takes three columns (two digits and a space), so character k of a row sits at
    // column k + k/2. For example, k = 5 gives column 7, the second digit of the third byte.
    int lineChars = this.hexinfo.getBytesPerLine() * 2;
    // The end of a highlight (backward bias) at a line start stays on the last character before it.
    if ((b == Position.Bias.Backward) && (pos > 0) && (pos % lineChars == 0)) --pos;
    int line = pos / lineChars;
    Rectangle rect = lineToRect(a, line);
    int k = pos - line * lineChars;
    rect.x = ((k + k / 2) * this.fontWidth);
    rect.width = this.fontWidth;
    if (pos % 1 > 0) rect.width += this.fontWidth;
    rect.height = this.fontHeight;
    return rect;
  }

  /**
   * Maps a point to a character offset. Points above or below the allocation give its first or
   * last offset, and points left or right of it give the root element's bounds.
   */
  public int viewToModel(float fx, float fy, Shape a, Position.Bias[] bias) {
    bias[0] = Position.Bias.Forward;
    Rectangle alloc = a.getBounds();
    Document doc = getDocument();
    int x = (int)fx;
    int y = (int)fy;
    if (y < alloc.y)
      return getStartOffset();
    if (y > alloc.y + alloc.height)
      return getEndOffset() - 1;
    Element root = doc.getDefaultRootElement();
    int row = Math.abs((y - alloc.y) / this.fontHeight);
    if (x < alloc.x)
      return root.getStartOffset();
    if (x > alloc.x + alloc.width)
      return (root.getEndOffset() - 1);
    int lineStart = row * this.hexinfo.getBytesPerLine() * 2;
    // Reverses the three-column layout. Column 7 gives 14/3 = 4, which is even with remainder 2,
    // so k becomes 5. Column 6 gives exactly 4, and the space at column 8 gives 5.
    int k = (x / this.fontWidth * 2 / 3);
    if (((k & 0x1) == 0) && (x / this.fontWidth * 2 % 3 > 0))
      ++k;
    int pos = lineStart + k;
    int end = doc.getEndPosition().getOffset();
    // The result is clamped to the document's end position.
    if (pos > end) pos = end;
    return pos;
  }

  protected void drawLine(int line, Graphics g, int x, int y) {
    int lineChars = this.hexinfo.getBytesPerLine() * 2;
    int p0 = line * lineChars;
    // p1 is the last character of the row, clamped to the document length.
    int p1 = Math.min(getDocument().getLength(), p0 + lineChars - 1);
    try {
      if (this.sel0 == this.sel1) {
        drawUnselectedText(g, x, y, p0, p1);
      } else if ((p0 >= this.sel0) && (p0 <= this.sel1) && (p1 >= this.sel0) && (p1 <= this.sel1)) {
        drawSelectedText(g, x, y, p0, p1);
      } else if ((this.sel0 >= p0) && (this.sel0 <= p1)) {
        // The selection both starts and ends inside this row, so three segments are drawn, each
        // starting where the previous one ended.
        if ((this.sel1 >= p0) && (this.sel1 <= p1))
          drawUnselectedText(g, drawSelectedText(g, drawUnselectedText(g, x, y, p0, this.sel0), y, this.sel0, this.sel1), y, this.sel1, p1);
        else
          drawSelectedText(g, drawUnselectedText(g, x, y, p0, this.sel0), y, this.sel0, p1);
      } else if ((this.sel1 >= p0) && (this.sel1 <= p1)) {
        // The selection began on an earlier row and ends inside this one.
        drawUnselectedText(g, drawSelectedText(g, x, y, p0, this.sel1), y, this.sel1, p1);
      } else {
        drawUnselectedText(g, x, y, p0, p1);
      }
    } catch (BadLocationException e) {
    }
  }

  protected int drawSelectedText(Graphics g, int x, int y, int p0, int p1) throws BadLocationException {
    return drawUnselectedText(g, x, y, p0, p1);
  }

  /**
   * Draws the characters from p0 to p1 in the component's foreground colour, or its disabled
   * colour, inserting a space after every odd offset. It returns x advanced by fontWidth per
   * emitted character, so the layout assumes every character is as wide as the digit 0.
   */
  protected int drawUnselectedText(Graphics g, int x, int y, int p0, int p1) throws BadLocationException {
    int byteOffset = this.hexinfo.getByteOffset(p0);
    JTextComponent comp = (JTextComponent)getContainer();
    g.setColor(comp.isEnabled() ? comp.getForeground() : comp.getDisabledTextColor());
    updateLineBuffer(byteOffset,p1);
    String digits = this.lineBuffer.toString();
    StringBuffer buf = new StringBuffer();
    for (int i = 0; i < digits.length(); ++i) {
      buf.append(digits.charAt(i));
      // The parity of the running offset places a space after each complete byte.
      if ((p0++ & 0x1) > 0)
        buf.append(' ');
    }
    String text = buf.toString();
    g.drawString(text, x, y);
    return (x + this.fontWidth * text.length());
  }

  /**
   * Fills lineBuffer with document text. If the range is invalid, the buffer is left empty
   * instead.
   */
  private void updateLineBuffer(int p0, int p1) {
    Document doc = getDocument();
    try {
      p0 = this.hexinfo.getByteOffset(p0);
      // Rounds p1 up to even, for example 31 to 32, so the text ends on a byte boundary.
      p1 += (p1 & 0x1);
      String text = doc.getText(p0, p1 - p0);
      this.lineBuffer.array = text.toCharArray();
      this.lineBuffer.offset = 0;
      this.lineBuffer.count = this.lineBuffer.array.length;
    } catch (BadLocationException e) {
      this.lineBuffer.array = null;
      this.lineBuffer.offset = 0;
      this.lineBuffer.count = 0;
    }
  }

  private Rectangle lineToRect(Shape a, int line) {
    // The shape is ignored; rows start at x 0 and are as wide as lineChars digits.
    return (new Rectangle(0, line * this.fontHeight, this.hexinfo.getBytesPerLine() * 2 * this.fontWidth, this.fontHeight));
  }

  private int getHexCharValue(char c) {
    // Returns the digit value 0 to 15, either case, or -1 for a character that is not a hex digit.
    return validHex.indexOf(Character.toLowerCase(c));
  }

  private void setFontMetrics() {
    JComponent comp = (JComponent)getContainer();
    if (null != comp) {
      FontMetrics fm = comp.getFontMetrics(comp.getFont());
      if (null != fm) {
        // The width of "0" serves as the cell width for every column.
        this.fontWidth = fm.stringWidth("0");
        this.fontHeight = fm.getHeight();
        this.fontAscent = fm.getAscent();
        this.fontDescent = fm.getDescent();
      }
    }
  }
}
