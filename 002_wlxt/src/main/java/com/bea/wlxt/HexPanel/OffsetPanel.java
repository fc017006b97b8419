package com.bea.wlxt.HexPanel;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.Serializable;

import javax.swing.JPanel;

/**
 * Left gutter that prints the starting byte offset of each row, in hex or decimal.
 */
public class OffsetPanel extends JPanel implements Serializable {
  private static final String zeros = "000000000000000000000000";
  private HexInfo hexinfo;
  private boolean hexMode = true;
  private int numDigits = 5;

  OffsetPanel(HexInfo paramHexInfo) {
    this.hexinfo = paramHexInfo;
  }

  public Dimension getMinimumSize() {
    return new Dimension(getWidth(), this.hexinfo.getFontHeight() * this.hexinfo.getVisibleLines());
  }

  public Dimension getPreferredSize() {
    this.hexinfo.getDocument();
    int i = Math.max(this.hexinfo.getVisibleLines(), this.hexinfo.getCurrentLines());
    return new Dimension(getWidth(), this.hexinfo.getFontHeight() * i);
  }

  public int getWidth() {
    int i = this.hexinfo.getCurrentLines() * this.hexinfo.getBytesPerLine();
    // Side effect: this sets numDigits, which strNumber uses for padding. The count is the width
    // of the largest offset, at least 5. For example, 200 lines × 16 = 3200 gives "c80", which is
    // padded to 5 digits.
    this.numDigits = Math.max((this.hexMode) ? Integer.toHexString(i).length() : (i + "").length(), 5);
    return this.hexinfo.getFontWidth() * this.numDigits;
  }

  public boolean isHexMode() {
    return this.hexMode;
  }

  public void setHexMode(boolean paramBoolean) {
    this.hexMode = paramBoolean;
    this.hexinfo.checkSizes();
    repaint();
  }

  public void paintComponent(Graphics paramGraphics) {
    Rectangle localRectangle = paramGraphics.getClipBounds();
    int i = this.hexinfo.getFontHeight();
    int j = this.hexinfo.getFontAscent() + 1;
    int k = this.hexinfo.getBytesPerLine();
    int l = localRectangle.y / i;
    int i1 = (localRectangle.y + localRectangle.height) / i;
    paramGraphics.clearRect(localRectangle.x, localRectangle.y, localRectangle.width, localRectangle.height);
    // The end bound is inclusive so a row only partly inside the clip is still drawn.
    for (int i2 = l; i2 <= i1; ++i2) {
      paramGraphics.drawString(strNumber(i2 * k), 0, i2 * i + j);
    }
  }

  private String strNumber(int paramInt) {
    String str = (this.hexMode) ? Integer.toHexString(paramInt) : paramInt + "";
    if (str.length() < this.numDigits) {
      // Zero-pads on the left up to numDigits. The constant limits padding to 24 digits.
      str = "000000000000000000000000".substring(0, this.numDigits - str.length()) + str;
    }
    return str;
  }
}
