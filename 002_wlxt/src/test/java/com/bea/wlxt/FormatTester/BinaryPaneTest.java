package com.bea.wlxt.FormatTester;

import static com.bea.wlxt.HexPanel.UiDriver.*;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bea.wlxt.FormatBuilder.FormatBuilder;
import com.bea.wlxt.HexPanel.HexPanel;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The Format Tester's Non-XML pane: Hex and Text views, offsets, ASCII / EBCDIC, cut / copy /
 * paste, Find / Find Next / Go To, from Format Builder's Tools > Test.
 */
class BinaryPaneTest {

  static final byte[] DATA = { 'H', 'e', 'l', 'l', 'o', '!' };

  static FormatBuilder fb;
  static FormatTester ft;
  static BinaryDataPanel pane;
  static HexPanel hp;

  @BeforeAll
  static void start() throws Exception {
    FormatBuilder.main(new String[0]);
    fb = FormatBuilder.getInstance();
    onEdt(new Runnable() {
      public void run() {
        fb.newTree();
        fb.getMenuBar().getTestMessageFormatItem().doClick();
      }
    });
    ft = fb.getFormatTester();
    pane = ft.binaryPanel;
    hp = pane.hexPanel;
  }

  @AfterAll
  static void stop() throws Exception {
    onEdt(new Runnable() {
      public void run() {
        ft.jframe.dispose();
        fb.getJFrame().dispose();
      }
    });
  }

  static AbstractButton item(String text) {
    return (AbstractButton)find(ft.jframe.getJMenuBar(), AbstractButton.class, text);
  }

  @Test
  void hexAndTextViewsOffsetsAndCodePage() throws Exception {
    final JTabbedPane tabs = (JTabbedPane)find(pane, JTabbedPane.class, null);
    onEdt(new Runnable() {
      public void run() {
        pane.setBytes(DATA);
        hp.setBytePosition(4);
        tabs.setSelectedIndex(1);
      }
    });
    // the bytes and the caret move to the Text view
    assertTrue(hp.isEmpty());
    assertEquals("Hello", pane.plainTextArea.getText().substring(0, 5));
    assertEquals(4, pane.getBytePosition());
    onEdt(new Runnable() {
      public void run() {
        tabs.setSelectedIndex(0);
      }
    });
    assertArrayEquals(DATA, hp.getBytes());
    assertEquals(4, hp.getBytePosition());

    click(item("Offsets as Decimal"));
    assertTrue(hp.isDecimalOffsetDisplay());
    click(item("Offsets as Hexadecimal"));
    assertTrue(hp.isHexOffsetDisplay());
    click(item("Values in EBCDIC"));
    assertTrue(hp.isEbcdicDisplay());
    click(item("Values in ASCII"));
    assertTrue(hp.isAsciiDisplay());
  }

  @Test
  void cutCopyPasteFindAndGoTo() throws Exception {
    onEdt(new Runnable() {
      public void run() {
        pane.setBytes(DATA);
        hp.requestFocus();
      }
    });
    for (int n = 0; n < 100 && !pane.editorHasFocus(); n++)
      Thread.sleep(50);
    assertTrue(pane.editorHasFocus());

    // bytes 1 and 2, "el"
    onEdt(new Runnable() {
      public void run() {
        hp.setSelection(1, 3);
      }
    });
    click(item("Copy"));
    assertEquals("656c", getClipboard());
    click(item("Cut"));
    assertArrayEquals(new byte[] { 'H', 'l', 'o', '!' }, hp.getBytes());
    onEdt(new Runnable() {
      public void run() {
        hp.setBytePosition(3);
      }
    });
    // the document starts in overstrike mode: the paste replaces '!' and appends
    click(item("Paste"));
    assertArrayEquals(new byte[] { 'H', 'l', 'o', 'e', 'l' }, hp.getBytes());

    // Find "l" from the start, then Find Next
    clickLater(item("Find..."));
    JDialog find = waitForDialog("Find");
    setText(find, "l");
    press(find, "OK");
    assertEquals(1, hp.getBytePosition());
    click(item("Find Next"));
    assertEquals(4, hp.getBytePosition());

    // Go To 2 bytes back from the end
    clickLater(item("Go To..."));
    JDialog gotoDialog = waitForDialog("Go To");
    setText(gotoDialog, "2");
    click((AbstractButton)find(gotoDialog.getContentPane(), AbstractButton.class, "Backwards"));
    click((AbstractButton)find(gotoDialog.getContentPane(), AbstractButton.class, "End of File"));
    press(gotoDialog, "OK");
    assertEquals(3, hp.getBytePosition());
  }

  static void setText(final JDialog d, final String text) throws Exception {
    onEdt(new Runnable() {
      public void run() {
        ((JTextField)find(d.getContentPane(), JTextField.class, null)).setText(text);
      }
    });
  }
}
