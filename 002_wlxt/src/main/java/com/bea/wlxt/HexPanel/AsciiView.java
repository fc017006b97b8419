package com.bea.wlxt.HexPanel;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.io.Serializable;

import javax.swing.JComponent;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;
import javax.swing.text.LayeredHighlighter;
import javax.swing.text.Position;
import javax.swing.text.View;

/**
 * Renders the element's hex digit pairs as characters, one column per byte. Each line holds
 * getBytesPerLine() bytes, that is getBytesPerLine() * 2 document characters. The characters
 * come from the AsciiArea that holds the view, in its ASCII or EBCDIC mode.
 */
public class AsciiView extends View implements Serializable {
  int fontWidth;
  int fontHeight;
  int fontAscent;
  private HexInfo hexinfo;

  public AsciiView(Element elem, HexInfo hexinfo) {
    super(elem);
    this.hexinfo = hexinfo;
    setFontMetrics();
  }

  public float getPreferredSpan(int axis) {
    setFontMetrics();
    switch (axis) {
      case View.X_AXIS:
        return (hexinfo.getBytesPerLine() * fontWidth);
      case View.Y_AXIS:
        return (getLineCount() * fontHeight);
    }
    throw new IllegalArgumentException("Invalid axis: " + axis);
  }

  public void paint(Graphics g, Shape allocation) {
    JTextComponent comp = (JTextComponent)getContainer();
    g.setFont(comp.getFont());
    setFontMetrics();
    Rectangle clip = g.getClipBounds();
    int lineChars = hexinfo.getBytesPerLine() * 2;
    int first = Math.max(0, clip.y / fontHeight);
    int last = Math.min(getLineCount() - 1, (clip.y + clip.height) / fontHeight);
    Highlighter h = comp.getHighlighter();
    LayeredHighlighter lh = (h instanceof LayeredHighlighter) ? (LayeredHighlighter)h : null;
    for (int line = first; line <= last; ++line) {
      if (lh != null) {
        lh.paintLayeredHighlights(g, line * lineChars, (line + 1) * lineChars, allocation, comp, this);
      }
      g.setColor(comp.isEnabled() ? comp.getForeground() : comp.getDisabledTextColor());
      g.drawString(getLineText(line), 0, line * fontHeight + fontAscent);
    }
  }

  public Shape modelToView(int pos, Shape a, Position.Bias b) throws BadLocationException {
    setFontMetrics();
    int lineChars = hexinfo.getBytesPerLine() * 2;
    // A backward bias at a line start (the end of a highlight) stays on the line before.
    int line = ((b == Position.Bias.Backward && pos > 0) ? pos - 1 : pos) / lineChars;
    // Two document characters make one column. An odd position, inside a byte, maps to the
    // byte's left edge, or with a backward bias (the end of a highlight) to its right edge.
    int column = (pos - line * lineChars + ((b == Position.Bias.Backward) ? 1 : 0)) / 2;
    return new Rectangle(column * fontWidth, line * fontHeight, 1, fontHeight);
  }

  public int viewToModel(float x, float y, Shape a, Position.Bias[] bias) {
    bias[0] = Position.Bias.Forward;
    setFontMetrics();
    int line = Math.max(0, (int)y / fontHeight);
    int column = Math.max(0, Math.min(hexinfo.getBytesPerLine() - 1, (int)x / fontWidth));
    int pos = (line * hexinfo.getBytesPerLine() + column) * 2;
    int end = getDocument().getLength();
    // Never returns an offset past the document's end.
    if (pos > end) pos = end;
    return pos;
  }

  /**
   * @return the characters of the bytes on a line
   */
  private String getLineText(int line) {
    AsciiArea area = (AsciiArea)getContainer();
    int lineChars = hexinfo.getBytesPerLine() * 2;
    int start = line * lineChars;
    int end = Math.min(getDocument().getLength(), start + lineChars);
    StringBuffer buf = new StringBuffer();
    try {
      String hex = getDocument().getText(start, end - start);
      for (int i = 0; i + 1 < hex.length(); i += 2) {
        buf.append(area.getDisplayChar(Integer.parseInt(hex.substring(i, i + 2), 16)));
      }
    } catch (BadLocationException e) {
    }
    return buf.toString();
  }

  private int getLineCount() {
    int lineChars = hexinfo.getBytesPerLine() * 2;
    int len = getDocument().getLength();
    return len / lineChars + ((len % lineChars > 0) ? 1 : 0);
  }

  private void setFontMetrics() {
    JComponent comp = (JComponent)getContainer();
    // Before the view is attached there is no container, and the font fields keep their values.
    if (null != comp) {
      FontMetrics fm = comp.getFontMetrics(comp.getFont());
      if (null != fm) {
        fontWidth = fm.stringWidth("0");
        fontHeight = fm.getHeight();
        fontAscent = fm.getAscent();
      }
    }
  }
}
