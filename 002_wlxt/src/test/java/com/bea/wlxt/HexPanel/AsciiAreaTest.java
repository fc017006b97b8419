package com.bea.wlxt.HexPanel;

import static com.bea.wlxt.Gui.*;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The character side of the hex panel: one character per byte, in ASCII or EBCDIC.
 */
class AsciiAreaTest {

  HexPanel hp;
  AsciiArea text;

  @BeforeEach
  void panel() throws Exception {
    edt(new Runnable() {
      public void run() {
        hp = new HexPanel();
        hp.setBytes(new byte[] { 'a', 0x07, (byte)0xe9, (byte)0xc1 });
        text = hp.textArea;
        text.setSize(text.getPreferredSize());
      }
    });
  }

  @Test
  void showsAndCopiesOneCharacterPerByte() throws Exception {
    copyAll();
    assertEquals("a...", getClipboard());
    edt(new Runnable() {
      public void run() {
        hp.setEbcdicDisplay();
      }
    });
    copyAll();
    assertEquals("/.ZA", getClipboard());
    // the caret of the text side stands on the byte's column
    assertEquals(3 * hp.getFontWidth(), text.modelToView(6).x);
    assertEquals(6, text.viewToModel(new java.awt.Point(3 * hp.getFontWidth() + 1, 1)));
  }

  @Test
  void typedAndPastedCharactersBecomeBytesOfTheCodePage() throws Exception {
    edt(new Runnable() {
      public void run() {
        text.setCaretPosition(0);
        // overstrike: 'B' replaces 'a'; a control character and a non-ASCII one are dropped
        HexEditorTest.type(text, "B\u0003\u00e9");
        hp.setEbcdicDisplay();
        HexEditorTest.type(text, "A");
        hp.getDocument().setInsertMode();
        setClipboard("Hi");
        text.paste();
      }
    });
    assertArrayEquals(new byte[] { 'B', (byte)0xc1, (byte)0xc8, (byte)0x89, (byte)0xe9, (byte)0xc1 }, hp.getBytes());
    assertEquals(8, text.getCaretPosition());

    edt(new Runnable() {
      public void run() {
        text.select(2, 8);
        text.cut();
      }
    });
    assertEquals("AHi", getClipboard());
    assertArrayEquals(new byte[] { 'B', (byte)0xe9, (byte)0xc1 }, hp.getBytes());
  }

  void copyAll() throws Exception {
    edt(new Runnable() {
      public void run() {
        text.select(0, hp.getDocument().getLength());
        text.copy();
      }
    });
  }
}
