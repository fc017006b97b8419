package com.bea.wlxt.FormatTester;

import static com.bea.wlxt.Gui.*;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bea.wlxt.FormatBuilder.FormatBuilder;
import com.bea.wlxt.HexPanel.HexPanel;

import java.awt.Dialog;
import java.awt.KeyboardFocusManager;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRootPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;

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
    edt(new Runnable() {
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
    edt(new Runnable() {
      public void run() {
        ft.jframe.dispose();
        fb.getJFrame().dispose();
      }
    });
  }

  /** Clicks the menu item of the tester and waits for it. */
  static void item(String text) throws Exception {
    press(ft.jframe.getJMenuBar(), text);
  }

  @Test
  void hexAndTextViewsOffsetsAndCodePage() throws Exception {
    final JTabbedPane tabs = (JTabbedPane)find(pane, JTabbedPane.class, null);
    edt(new Runnable() {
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
    // an odd count of hex digits leaves the last one out
    assertEquals(2, pane.plainTextArea.getSearchableDocument().find("6c6", 0, true));
    assertArrayEquals(new byte[] { 'l' }, new FindTargetField(15, null).getBytes("6c6"));
    edt(new Runnable() {
      public void run() {
        tabs.setSelectedIndex(0);
      }
    });
    assertArrayEquals(DATA, hp.getBytes());
    assertEquals(4, hp.getBytePosition());
    assertEquals(hp.getCurrentPosition(1), hp.getCurrentPosition(0));

    item("Offsets as Decimal");
    assertTrue(hp.isDecimalOffsetDisplay());
    item("Offsets as Hexadecimal");
    assertTrue(hp.isHexOffsetDisplay());
    item("Values in EBCDIC");
    assertTrue(hp.isEbcdicDisplay());
    item("Values in ASCII");
    assertTrue(hp.isAsciiDisplay());
  }

  @Test
  void cutCopyPasteFindAndGoTo() throws Exception {
    edt(new Runnable() {
      public void run() {
        pane.setBytes(DATA);
        hp.requestFocus();
      }
    });
    for (int n = 0; n < 100 && !pane.editorHasFocus(); n++)
      Thread.sleep(50);
    assertTrue(pane.editorHasFocus());

    // bytes 1 and 2, "el"
    edt(new Runnable() {
      public void run() {
        hp.setSelection(1, 3);
      }
    });
    item("Copy");
    assertEquals("656c", getClipboard());
    item("Cut");
    assertArrayEquals(new byte[] { 'H', 'l', 'o', '!' }, hp.getBytes());
    edt(new Runnable() {
      public void run() {
        hp.setBytePosition(3);
      }
    });
    // the document starts in overstrike mode: the paste replaces '!' and appends
    item("Paste");
    assertArrayEquals(new byte[] { 'H', 'l', 'o', 'e', 'l' }, hp.getBytes());

    // Find "l" from the start, then Find Next
    click(ft.jframe.getJMenuBar(), "Find...");
    Dialog find = dialog("Find", null);
    setText((JTextField)find(find, JTextField.class, null), "l");
    click(find, "OK");
    closed(find);
    assertEquals(1, hp.getBytePosition());
    item("Find Next");
    assertEquals(4, hp.getBytePosition());

    // Go To 2 bytes back from the end
    click(ft.jframe.getJMenuBar(), "Go To...");
    Dialog gotoDialog = dialog("Go To", null);
    setText((JTextField)find(gotoDialog, JTextField.class, null), "2");
    press(gotoDialog, "Backwards");
    press(gotoDialog, "End of File");
    click(gotoDialog, "OK");
    closed(gotoDialog);
    assertEquals(3, hp.getBytePosition());
  }

  @Test
  void theEditMenuOpenedByTheUserCutsFromTheEditorThatHadTheFocus() throws Exception {
    edt(new Runnable() {
      public void run() {
        pane.setBytes(DATA);
        hp.requestFocus();
        hp.setSelection(1, 3);
      }
    });
    for (int n = 0; n < 100 && !pane.editorHasFocus(); n++)
      Thread.sleep(50);
    // Opening the menu sets its items' states: with text to paste, all stay enabled.
    setClipboard("00");
    final JMenuBar bar = ft.jframe.getJMenuBar();
    final JMenu edit = (JMenu)find(bar, JMenu.class, "Edit");
    edt(new Runnable() {
      public void run() {
        MenuSelectionManager.defaultManager().setSelectedPath(
          new MenuElement[] { bar, edit, edit.getPopupMenu() });
      }
    });
    // The open menu takes the focus until one of its items is chosen.
    KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
    for (int n = 0; n < 100 && !(kfm.getFocusOwner() instanceof JRootPane); n++)
      Thread.sleep(50);
    assertTrue(kfm.getFocusOwner() instanceof JRootPane);
    click((AbstractButton)find(edit, JMenuItem.class, "Cut"));
    idle();
    assertArrayEquals(new byte[] { 'H', 'l', 'o', '!' }, hp.getBytes());
  }
}
