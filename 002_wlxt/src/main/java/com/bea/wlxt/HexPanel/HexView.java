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

/**
 * Renders the element's characters as hex digit pairs. Each line holds getBytesPerLine() * 2
 * characters, and a space follows every second character, so two characters take three columns.
 */
public class HexView extends View implements Serializable {
  private static final String validHex = "0123456789abcdef";
  int fontWidth;
  int fontHeight;
  int fontAscent;
  int fontDescent;
  int sel0;
  int sel1;
  private Segment lineBuffer = new Segment();
  private Color unselected;
  private Color selected;
  private HexInfo hexinfo;

  public HexView(Element paramElement, HexInfo paramHexInfo) {
    super(paramElement);
    this.hexinfo = paramHexInfo;
    setFontMetrics();
  }

  public float getPreferredSpan(int paramInt) {
    setFontMetrics();
    int i = hexinfo.getBytesPerLine() * 2;
    switch (paramInt) {
      case 0:
        return (i * this.fontWidth);
      case 1:
        Element localElement = getElement();
        int j = localElement.getEndOffset();
        // The vertical span is a count of lines, rounded up, times the font height. For example, with 16
        // bytes per line (32 characters) and an end offset of 70, this gives 2 + 1 = 3 lines.
        return ((j / i + ((j % i > 0) ? 1 : 0)) * this.fontHeight);
    }
    throw new IllegalArgumentException("Invalid axis: " + paramInt);
  }

  public void paint(Graphics paramGraphics, Shape paramShape) {
    Shape localShape = paramShape;
    Rectangle localRectangle = (Rectangle)paramShape;
    JTextComponent localJTextComponent = (JTextComponent)getContainer();
    paramGraphics.setFont(localJTextComponent.getFont());
    // The selection bounds are cached here because drawLine reads them for every line in this
    // paint pass.
    this.sel0 = this.hexinfo.getByteOffset(localJTextComponent.getSelectionStart());
    this.sel1 = this.hexinfo.getByteOffset(localJTextComponent.getSelectionEnd());
    this.unselected = (localJTextComponent.isEnabled()) ? localJTextComponent.getForeground() : localJTextComponent.getDisabledTextColor();
    Caret localCaret = localJTextComponent.getCaret();
    this.selected = (localCaret.isSelectionVisible())
      ? localJTextComponent.getSelectedTextColor() : this.unselected;
    // Metrics are refreshed before any line arithmetic so a font change takes effect. fontHeight
    // must be nonzero here or the divisions below fail.
    setFontMetrics();
    Rectangle localRectangle1 = paramGraphics.getClipBounds();
    // Number of whole lines that lie below the clip rectangle.
    int j = Math.max(0, (localRectangle.y + localRectangle.height - (localRectangle1.y + localRectangle1.height)) / this.fontHeight);
    // First line that touches the clip rectangle.
    int k = Math.max(0, (localRectangle1.y - localRectangle.y) / this.fontHeight);
    int m = localRectangle.height / this.fontHeight;
    if (localRectangle.height % this.fontHeight != 0) ++m;
    Rectangle localRectangle2 = lineToRect(paramShape, k);
    int n = localRectangle2.y + this.fontAscent;
    int i1 = localRectangle2.x;
    int i2 = getElement().getEndOffset();
    int i3 = this.hexinfo.getBytesPerLine() * 2;
    // Total lines, rounded up, then capped so lines below the clip are not drawn.
    int i4 = i2 / i3 + (((i2 % i3 > 0) ? 1 : 0));
    i4 = Math.min(i4, m - j);
    int i5 = i4 - 1;
    Highlighter localHighlighter = localJTextComponent.getHighlighter();
    LayeredHighlighter localLayeredHighlighter = (localHighlighter instanceof LayeredHighlighter)
      ? (LayeredHighlighter)localHighlighter : null;
    for (int i6 = k; i6 < i4; ++i6) {
      if (localLayeredHighlighter != null) {
        // Highlights cover exactly this line's characters. For example, line 2 at 32 characters
        // per line covers 64..95.
        localLayeredHighlighter.paintLayeredHighlights(paramGraphics, i6 * i3, (i6 + 1) * i3, 
          localShape, localJTextComponent, this);
      }
      drawLine(i6, paramGraphics, i1, n);
      n += this.fontHeight;
    }
  }

  public Shape modelToView(int paramInt, Shape paramShape, Position.Bias paramBias) throws BadLocationException {
    Document localDocument = getDocument();
    int i = this.hexinfo.getBytesPerLine() * 2;
    // The end of a highlight (backward bias) at a line start stays on the last character before it.
    if ((paramBias == Position.Bias.Backward) && (paramInt > 0) && (paramInt % i == 0)) --paramInt;
    int j = paramInt / i;
    Rectangle localRectangle = lineToRect(paramShape, j);
    int k = paramInt - j * i;
    // Character k of a line sits at column k + k/2 because of the space after each pair. For
    // example, k = 5 lands on column 7.
    localRectangle.x = ((k + k / 2) * this.fontWidth);
    localRectangle.width = this.fontWidth;
    if (paramInt % 1 > 0) localRectangle.width += this.fontWidth;
    localRectangle.height = this.fontHeight;
    return localRectangle;
  }

  public int viewToModel(float paramFloat1, float paramFloat2, Shape paramShape, Position.Bias[] paramArrayOfBias) {
    paramArrayOfBias[0] = Position.Bias.Forward;
    Rectangle localRectangle = paramShape.getBounds();
    Document localDocument = getDocument();
    int i = (int)paramFloat1;
    int j = (int)paramFloat2;
    if (j < localRectangle.y)
      return getStartOffset();
    if (j > localRectangle.y + localRectangle.height)
      return getEndOffset() - 1;
    Element localElement = localDocument.getDefaultRootElement();
    // Row under the point, counted in font heights from the top of the shape.
    int k = Math.abs((j - localRectangle.y) / this.fontHeight);
    if (i < localRectangle.x)
      return localElement.getStartOffset();
    if (i > localRectangle.x + localRectangle.width)
      return (localElement.getEndOffset() - 1);
    int l = k * this.hexinfo.getBytesPerLine() * 2;
    // This inverts the column mapping: column c gives character c*2/3. On an even result with a
    // remainder, it moves to the second digit. So column 1 gives 1, and the space at column 2 also
    // gives 1.
    int i1 = (i / this.fontWidth * 2 / 3);
    if (((i1 & 0x1) == 0) && (i / this.fontWidth * 2 % 3 > 0))
      ++i1;
    int i2 = l + i1;
    int i3 = localDocument.getEndPosition().getOffset();
    // Never returns an offset past the document's end position.
    if (i2 > i3) i2 = i3;
    return i2;
  }

  protected void drawLine(int paramInt1, Graphics paramGraphics, int paramInt2, int paramInt3) {
    Element localElement = getElement();
    int i = this.hexinfo.getBytesPerLine() * 2;
    int j = paramInt1 * i;
    // Last character of the line, clamped to the document length.
    int k = Math.min(getDocument().getLength(), j + i - 1);
    try {
      // Each draw call returns the x where the next segment starts. This lets the plain and
      // selected parts of a line be chained left to right.
      if (this.sel0 == this.sel1) {
        drawUnselectedText(paramGraphics, paramInt2, paramInt3, j, k);
      } else if ((j >= this.sel0) && (j <= this.sel1) && (k >= this.sel0) && (k <= this.sel1)) {
        drawSelectedText(paramGraphics, paramInt2, paramInt3, j, k);
      } else if ((this.sel0 >= j) && (this.sel0 <= k)) {
        if ((this.sel1 >= j) && (this.sel1 <= k))
          drawUnselectedText(paramGraphics, drawSelectedText(paramGraphics, drawUnselectedText(paramGraphics, paramInt2, paramInt3, j, this.sel0), paramInt3, this.sel0, this.sel1), paramInt3, this.sel1, k);
        else
          drawSelectedText(paramGraphics, drawUnselectedText(paramGraphics, paramInt2, paramInt3, j, this.sel0), paramInt3, this.sel0, k);
      } else if ((this.sel1 >= j) && (this.sel1 <= k)) {
        drawUnselectedText(paramGraphics, drawSelectedText(paramGraphics, paramInt2, paramInt3, j, this.sel1), paramInt3, this.sel1, k);
      } else {
        drawUnselectedText(paramGraphics, paramInt2, paramInt3, j, k);
      }
    } catch (BadLocationException localBadLocationException) {
    }
  }

  protected int drawSelectedText(Graphics g, int x, int y, int p0, int p1) throws BadLocationException {
    return drawUnselectedText(g, x, y, p0, p1);
  }

  protected int drawUnselectedText(Graphics g, int x, int y, int p0, int p1) throws BadLocationException {
    int i1;
    int byteOffset = this.hexinfo.getByteOffset(p0);
    int i = 0;
    JTextComponent localJTextComponent = (JTextComponent)getContainer();
    g.setColor(localJTextComponent.isEnabled() ? localJTextComponent.getForeground() : localJTextComponent.getDisabledTextColor());
    updateLineBuffer(byteOffset,p1);
    String localString1 = this.lineBuffer.toString();
    StringBuffer localStringBuffer = new StringBuffer();
    for (i1 = i; i1 < localString1.length(); ++i1) {
      localStringBuffer.append(localString1.charAt(i1));
      // The parity of the document offset decides where the space goes, so every odd offset ends a
      // pair.
      if ((p0++ & 0x1) > 0)
        localStringBuffer.append(' ');
    }
    String localString2 = localStringBuffer.toString();
    g.drawString(localString2, x, y);
    // The next x assumes a monospaced font, since fontWidth is measured from "0".
    return (x + this.fontWidth * localString2.length());
  }

  private void updateLineBuffer(int paramInt1, int paramInt2) {
    Document localDocument = getDocument();
    try {
      paramInt1 = this.hexinfo.getByteOffset(paramInt1);
      // An odd end is rounded up to even so a trailing pair is never split. For example, 31
      // becomes 32.
      paramInt2 += (paramInt2 & 0x1);
      String localString = localDocument.getText(paramInt1, paramInt2 - paramInt1);
      this.lineBuffer.array = localString.toCharArray();
      this.lineBuffer.offset = 0;
      this.lineBuffer.count = this.lineBuffer.array.length;
    } catch (BadLocationException localBadLocationException) {
      this.lineBuffer.array = null;
      this.lineBuffer.offset = 0;
      this.lineBuffer.count = 0;
    }
  }

  private Rectangle lineToRect(Shape paramShape, int paramInt) {
    // Line rectangles always start at x = 0. The top is the line index times fontHeight.
    return (new Rectangle(0, paramInt * this.fontHeight, this.hexinfo.getBytesPerLine() * 2 * this.fontWidth, this.fontHeight));
  }

  /**
   * Matching ignores case. Any character outside 0-9 and a-f yields -1.
   */
  private int getHexCharValue(char paramChar) {
    return validHex.indexOf(Character.toLowerCase(paramChar));
  }

  private void setFontMetrics() {
    JComponent localJComponent = (JComponent)getContainer();
    // Before the view is attached there is no container, and the font fields keep their previous
    // values.
    if (null != localJComponent) {
      FontMetrics localFontMetrics = localJComponent.getFontMetrics(localJComponent.getFont());
      if (null != localFontMetrics) {
        this.fontWidth = localFontMetrics.stringWidth("0");
        this.fontHeight = localFontMetrics.getHeight();
        this.fontAscent = localFontMetrics.getAscent();
        this.fontDescent = localFontMetrics.getDescent();
      }
    }
  }
}
