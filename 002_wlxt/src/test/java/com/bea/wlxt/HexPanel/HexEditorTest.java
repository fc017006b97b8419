package com.bea.wlxt.HexPanel;

import static com.bea.wlxt.HexPanel.UiDriver.*;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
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
import javax.swing.JDialog;
import javax.swing.JFrame;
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
      JFrame f = frame();
      System.out.println("shown: " + f.getTitle());
      System.exit(0);
    }
  }

  static JFrame frame() throws Exception {
    for (int n = 0; n < 200; n++) {
      Frame[] f = Frame.getFrames();
      for (int i = f.length - 1; i >= 0; i--) {
        if (f[i].isShowing() && "Hex Editor".equals(f[i].getTitle()))
          return (JFrame)f[i];
      }
      Thread.sleep(50);
    }
    throw new AssertionError("no Hex Editor window");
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
    final JFrame frame = frame();
    final HexPanel hp = (HexPanel)find(frame.getContentPane(), HexPanel.class, null);
    try {
      // Open
      clickLater(button(frame, "Open"));
      choose("Open", in);
      assertArrayEquals(data, hp.getBytes());

      // Edit in hex: "ff" over 'H'; then in text: 'J' over 'e'
      final HexArea hex = (HexArea)hp.hexArea;
      onEdt(new Runnable() {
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
      clickLater(button(frame, "Find"));
      JDialog find = waitForDialog("Find");
      setText(find, "o");
      press(find, "OK");
      assertEquals(4 * 2, hp.getCaretPosition());
      click(button(frame, "Find Next"));
      assertEquals(8 * 2, hp.getCaretPosition());
      clickLater(button(frame, "Find Next"));
      assertEquals("The specified search string was not found.", closeMessage("Find"));

      // Go To byte 5
      clickLater(button(frame, "Goto"));
      JDialog gotoDialog = waitForDialog("Go To");
      setText(gotoDialog, "5");
      press(gotoDialog, "OK");
      assertEquals(5, hp.getBytePosition());

      // Offsets: the check box, and the offset column's popup
      final JCheckBox hexOfs = (JCheckBox)button(frame, "Display Hex Offsets");
      click(hexOfs);
      assertTrue(hp.isDecimalOffsetDisplay());
      onEdt(new Runnable() {
        public void run() {
          hp.rowHeader.dispatchEvent(new MouseEvent(hp.rowHeader, MouseEvent.MOUSE_CLICKED, 0,
              InputEvent.BUTTON3_MASK, 5, 5, 1, true, MouseEvent.BUTTON3));
        }
      });
      JPopupMenu popup = (JPopupMenu)MenuSelectionManager.defaultManager().getSelectedPath()[0];
      click((AbstractButton)find(popup, AbstractButton.class, "Hex Offsets"));
      assertTrue(hp.isHexOffsetDisplay());
      assertTrue(hexOfs.isSelected());

      // EBCDIC: byte c1 reads as 'A' on the text side
      AbstractButton display = button(frame, "ASCII");
      click(display);
      assertTrue(hp.isEbcdicDisplay());
      assertEquals("EBCDIC", display.getText());
      onEdt(new Runnable() {
        public void run() {
          hp.textArea.select(13 * 2, 14 * 2);
          hp.textArea.copy();
        }
      });
      assertEquals("A", getClipboard());

      // Save
      File out = new File(dir, "out.data");
      clickLater(button(frame, "Save"));
      choose("Save", out);
      byte[] saved = new byte[(int)out.length()];
      FileInputStream fis = new FileInputStream(out);
      fis.read(saved);
      fis.close();
      assertArrayEquals(data, saved);
    } finally {
      onEdt(new Runnable() {
        public void run() {
          frame.dispose();
        }
      });
    }
  }

  static AbstractButton button(JFrame f, String text) {
    return (AbstractButton)find(f.getContentPane(), AbstractButton.class, text);
  }

  static void setText(final JDialog d, final String text) throws Exception {
    onEdt(new Runnable() {
      public void run() {
        ((JTextField)find(d.getContentPane(), JTextField.class, null)).setText(text);
      }
    });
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
