/*
 * A gutter panel that prints the starting byte offset of each row, in hex or decimal, zero-padded
 * to at least five digits. getWidth recomputes numDigits from the largest row offset, and
 * strNumber reads it when painting, so sizing has to happen before a paint for padding to match
 * the width. The font metrics and row counts come from the shared HexInfo, and switching modes
 * asks it to recheck sizes.
 */
package com.bea.wlxt.HexPanel;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.Serializable;

import javax.swing.JPanel;

public class OffsetPanel extends JPanel implements Serializable {
  /**
   * Padding source, which limits padding to 24 zeros.
   */
  private static final String zeros = "000000000000000000000000";
  private HexInfo hexinfo;
  private boolean hexMode = true;
  private int numDigits = 5;

  OffsetPanel(HexInfo hexinfo) {
    this.hexinfo = hexinfo;
  }

  public Dimension getMinimumSize() {
    return new Dimension(getWidth(), this.hexinfo.getFontHeight() * this.hexinfo.getVisibleLines());
  }

  public Dimension getPreferredSize() {
    this.hexinfo.getDocument();
    // The preferred height covers at least the visible rows, and more if the document has more.
    int lines = Math.max(this.hexinfo.getVisibleLines(), this.hexinfo.getCurrentLines());
    return new Dimension(getWidth(), this.hexinfo.getFontHeight() * lines);
  }

  public int getWidth() {
    int size = this.hexinfo.getCurrentLines() * this.hexinfo.getBytesPerLine();
    // For example, 100 rows of 16 bytes is 1600, which is 640 in hex, 3 digits, so the minimum of
    // 5 applies.
    this.numDigits = Math.max((this.hexMode) ? Integer.toHexString(size).length() : (size + "").length(), 5);
    return this.hexinfo.getFontWidth() * this.numDigits;
  }

  public boolean isHexMode() {
    return this.hexMode;
  }

  public void setHexMode(boolean hexMode) {
    this.hexMode = hexMode;
    this.hexinfo.checkSizes();
    repaint();
  }

  public void paintComponent(Graphics g) {
    Rectangle clip = g.getClipBounds();
    int fontHeight = this.hexinfo.getFontHeight();
    int ascent = this.hexinfo.getFontAscent() + 1;
    int bytesPerLine = this.hexinfo.getBytesPerLine();
    // Rows touched by the clip, with the last one included so a partial row is still drawn.
    int first = clip.y / fontHeight;
    int last = (clip.y + clip.height) / fontHeight;
    g.clearRect(clip.x, clip.y, clip.width, clip.height);
    for (int line = first; line <= last; ++line) {
      g.drawString(strNumber(line * bytesPerLine), 0, line * fontHeight + ascent);
    }
  }

  private String strNumber(int offset) {
    String str = (this.hexMode) ? Integer.toHexString(offset) : offset + "";
    if (str.length() < this.numDigits) {
      // For example, with 5 digits, offset 0x30 prints as "00030".
      str = zeros.substring(0, this.numDigits - str.length()) + str;
    }
    return str;
  }
}
