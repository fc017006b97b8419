package com.bea.wlxt.HexPanel;

import static com.bea.wlxt.Gui.*;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The standalone Hex Editor: open a file, edit in hex and text, Find, Go To, offsets, ASCII /
 * EBCDIC, Save.
 */
class HexEditorTest {

  @TempDir
  File dir;

  /** Started in a JVM of its own, where no Format Builder exists. */
  @Test
  void startsOnItsOwn() throws Exception {
    ProcessBuilder pb = new ProcessBuilder(new String[] {
        System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
        "-cp", System.getProperty("java.class.path"), Start.class.getName() });
    pb.redirectErrorStream(true);
    Process p = pb.start();
    BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
    StringBuffer out = new StringBuffer();
    String line;
    while ((line = r.readLine()) != null)
      out.append(line).append('\n');
    assertEquals(0, p.waitFor(), out.toString());
    assertEquals("shown: Hex Editor\n", out.toString());
  }

  public static class Start {
    public static void main(String[] args) throws Exception {
      HexEditor.main(args);
      JFrame f = (JFrame)frame("Hex Editor");
      System.out.println("shown: " + f.getTitle());
      System.exit(0);
    }
  }

  @Test
  void opensEditsFindsGoesToAndSaves() throws Exception {
    byte[] data = "Hello, World!\u0000".getBytes("ISO-8859-1");
    data[13] = (byte)0xc1; // EBCDIC 'A'
    File in = new File(dir, "in.data");
    FileOutputStream fos = new FileOutputStream(in);
    fos.write(data);
    fos.close();

    HexEditor.main(new String[0]);
    final JFrame frame = (JFrame)frame("Hex Editor");
    Container pane = frame.getContentPane();
    final HexPanel hp = (HexPanel)find(pane, HexPanel.class, null);
    try {
      // Open
      click(pane, "Open");
      choose(in);
      assertArrayEquals(data, hp.getBytes());

      // Edit in hex: "ff" over 'H'; then in text: 'J' over 'e'
      final HexArea hex = (HexArea)hp.hexArea;
      edt(new Runnable() {
        public void run() {
          hp.setCaretPosition(0);
          type(hex, "ff");
          hp.textArea.setCaretPosition(2);
          type(hp.textArea, "J");
        }
      });
      data[0] = (byte)0xff;
      data[1] = 'J';
      assertArrayEquals(data, hp.getBytes());
      assertEquals(4, hp.textArea.getCaretPosition());

      // Find text, then Find Next until nothing is left
      click(pane, "Find");
      Dialog find = dialog("Find", null);
      setText((JTextField)find(find, JTextField.class, null), "o");
      click(find, "OK");
      closed(find);
      assertEquals(4 * 2, hp.getCaretPosition());
      press(pane, "Find Next");
      assertEquals(8 * 2, hp.getCaretPosition());
      click(pane, "Find Next");
      assertEquals("Find: The specified search string was not found.", answer("Find", JOptionPane.OK_OPTION));

      // Go To byte 5
      click(pane, "Goto");
      Dialog gotoDialog = dialog("Go To", null);
      setText((JTextField)find(gotoDialog, JTextField.class, null), "5");
      click(gotoDialog, "OK");
      closed(gotoDialog);
      assertEquals(5, hp.getBytePosition());

      // Offsets: the check box, and the offset column's popup
      JCheckBox hexOfs = (JCheckBox)find(pane, JCheckBox.class, "Display Hex Offsets");
      press(pane, "Display Hex Offsets");
      assertTrue(hp.isDecimalOffsetDisplay());
      edt(new Runnable() {
        public void run() {
          hp.rowHeader.dispatchEvent(new MouseEvent(hp.rowHeader, MouseEvent.MOUSE_CLICKED, 0,
              InputEvent.BUTTON3_MASK, 5, 5, 1, true, MouseEvent.BUTTON3));
        }
      });
      JPopupMenu popup = (JPopupMenu)MenuSelectionManager.defaultManager().getSelectedPath()[0];
      press(popup, "Hex Offsets");
      assertTrue(hp.isHexOffsetDisplay());
      assertTrue(hexOfs.isSelected());

      // EBCDIC: byte c1 reads as 'A' on the text side
      AbstractButton display = (AbstractButton)find(pane, AbstractButton.class, "ASCII");
      press(pane, "ASCII");
      assertTrue(hp.isEbcdicDisplay());
      assertEquals("EBCDIC", display.getText());
      edt(new Runnable() {
        public void run() {
          hp.textArea.select(13 * 2, 14 * 2);
          hp.textArea.copy();
        }
      });
      assertEquals("A", getClipboard());

      // Save
      File out = new File(dir, "out.data");
      click(pane, "Save");
      choose(out);
      byte[] saved = new byte[(int)out.length()];
      FileInputStream fis = new FileInputStream(out);
      fis.read(saved);
      fis.close();
      assertArrayEquals(data, saved);
    } finally {
      edt(new Runnable() {
        public void run() {
          frame.dispose();
        }
      });
    }
  }

  /** Types the characters into the area as the keyboard does. */
  static void type(javax.swing.JTextArea area, String chars) {
    for (int i = 0; i < chars.length(); i++) {
      KeyEvent e = new KeyEvent(area, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, chars.charAt(i));
      if (area instanceof HexArea)
        ((HexArea)area).processKeyEvent(e);
      else
        ((AsciiArea)area).processKeyEvent(e);
    }
  }
}
