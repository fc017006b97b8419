package com.bea.wlxt.HexPanel;

import static com.bea.wlxt.Gui.*;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The hex document's find and caret arithmetic, and the byte-wise editing of the hex side.
 */
class HexDocumentTest {

  HexPanel hp;
  HexDocument doc;

  @BeforeEach
  void panel() throws Exception {
    edt(new Runnable() {
      public void run() {
        hp = new HexPanel();
        hp.setBytes(new byte[] { 0x0a, (byte)0xbc, (byte)0xab, 0x00, (byte)0xab });
        doc = hp.getDocument();
      }
    });
  }

  @Test
  void findMatchesWholeBytesOnly() {
    assertEquals("0abcab00ab", doc.getText());
    // "ab" also sits across the first two bytes, at 1
    assertEquals(4, doc.find("ab", 0, true));
    assertEquals(8, doc.find("ab", 5, true));
    assertEquals(8, doc.find("ab", 9, false));
    assertEquals(4, doc.find("ab", 7, false));
    assertEquals(-1, doc.find("ab", 3, false));
    assertEquals(-1, doc.find("ab", 10, true));
    assertEquals(-1, doc.find("abcd", 8, true));
    assertEquals(-1, doc.find("ab", -1, true));
  }

  @Test
  void caretMovesTwoPositionsPerByte() throws Exception {
    assertEquals(10, doc.calculateCaretPosition(4, true, 3));
    assertEquals(-2, doc.calculateCaretPosition(4, false, 3));
    edt(new Runnable() {
      public void run() {
        hp.setBytePosition(3);
      }
    });
    assertEquals(6, hp.getCaretPosition());
    assertEquals(3, hp.getBytePosition());
    assertEquals("Current Offset: 3 (0x3)", hp.currentOffset.getText());

    // a selection inside bytes widens to whole bytes
    edt(new Runnable() {
      public void run() {
        hp.hexArea.select(3, 7);
        hp.hexArea.copy();
      }
    });
    assertEquals("bcab00", getClipboard());
    // bytes 1 up to 3 of the panel's selection
    edt(new Runnable() {
      public void run() {
        hp.setSelection(1, 3);
        hp.hexArea.cut();
      }
    });
    assertEquals("bcab", getClipboard());
    assertArrayEquals(new byte[] { 0x0a, 0x00, (byte)0xab }, hp.getBytes());
  }

  @Test
  void insertReportsTheDigitsInserted() throws Exception {
    final int[] len = new int[1];
    doc.addDocumentListener(new DocumentListener() {
      public void insertUpdate(DocumentEvent e) { len[0] = e.getLength(); }
      public void removeUpdate(DocumentEvent e) { }
      public void changedUpdate(DocumentEvent e) { }
    });
    doc.insertString(0, "1234", null);
    assertEquals(4, len[0]);
    doc.insertString(0, "5", null);
    assertEquals(2, len[0]);
  }

  @Test
  void typingOverwritesOrInsertsWholeBytes() throws Exception {
    edt(new Runnable() {
      public void run() {
        hp.setCaretPosition(2);
        HexEditorTest.type(hp.hexArea, "1G2");
      }
    });
    // overstrike: two digits replace byte 1; 'G' is no hex digit
    assertEquals("0a12ab00ab", doc.getText());
    assertEquals(4, hp.hexArea.getCaretPosition());

    edt(new Runnable() {
      public void run() {
        doc.toggleInsertMode();
        HexEditorTest.type(hp.hexArea, "f");
        // the Delete key removes the byte at the caret
        ((HexArea)hp.hexArea).processKeyEvent(new java.awt.event.KeyEvent(hp.hexArea,
            java.awt.event.KeyEvent.KEY_RELEASED, 0, 0, java.awt.event.KeyEvent.VK_DELETE, ' '));
      }
    });
    // insert: one digit opens a new byte f0, then Delete takes byte f0 away again
    assertEquals("0a12ab00ab", doc.getText());
    edt(new Runnable() {
      public void run() {
        HexEditorTest.type(hp.hexArea, "e");
      }
    });
    assertEquals("0a12e0ab00ab", doc.getText());
  }
}
