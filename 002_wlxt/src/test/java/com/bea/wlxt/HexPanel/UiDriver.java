package com.bea.wlxt.HexPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Drives the Swing windows of the hex panel tests: runs code on the event thread, finds
 * components and answers the modal dialogs that a click opens.
 */
public class UiDriver {

  public static void onEdt(Runnable r) throws Exception {
    SwingUtilities.invokeAndWait(r);
  }

  /** Clicks a button later on the event thread, so a modal dialog it opens does not block. */
  public static void clickLater(final AbstractButton b) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        b.doClick();
      }
    });
  }

  public static void click(final AbstractButton b) throws Exception {
    onEdt(new Runnable() {
      public void run() {
        b.doClick();
      }
    });
  }

  /** @return the first component of the class under c whose text is text (any text if null) */
  public static Component find(Container c, Class type, String text) {
    Component[] cs = (c instanceof javax.swing.JMenu) ? ((javax.swing.JMenu)c).getMenuComponents() : c.getComponents();
    for (int i = 0; i < cs.length; i++) {
      if (type.isInstance(cs[i]) && (text == null || cs[i] instanceof AbstractButton && text.equals(((AbstractButton)cs[i]).getText())))
        return cs[i];
      if (cs[i] instanceof Container) {
        Component found = find((Container)cs[i], type, text);
        if (found != null)
          return found;
      }
    }
    return null;
  }

  /** @return the showing dialog with the title, waiting for it up to 10 seconds */
  public static JDialog waitForDialog(String title) throws Exception {
    for (int n = 0; n < 200; n++) {
      Window[] w = Window.getWindows();
      for (int i = 0; i < w.length; i++) {
        if (w[i] instanceof JDialog && w[i].isShowing() && title.equals(((JDialog)w[i]).getTitle()))
          return (JDialog)w[i];
      }
      Thread.sleep(50);
    }
    throw new AssertionError("no dialog " + title);
  }

  public static void waitUntilHidden(Window w) throws Exception {
    for (int n = 0; n < 200 && w.isShowing(); n++)
      Thread.sleep(50);
    if (w.isShowing())
      throw new AssertionError("dialog still open: " + w);
    // let the click that opened the dialog finish
    onEdt(new Runnable() {
      public void run() {
      }
    });
  }

  /** Presses the button of a dialog and waits until the dialog is gone. */
  public static void press(JDialog d, String button) throws Exception {
    click((AbstractButton)find(d.getContentPane(), AbstractButton.class, button));
    waitUntilHidden(d);
  }

  /** Closes the message box with the title and returns its message. */
  public static String closeMessage(String title) throws Exception {
    final JDialog d = waitForDialog(title);
    JOptionPane pane = (JOptionPane)find(d.getContentPane(), JOptionPane.class, null);
    String message = String.valueOf(pane.getMessage());
    onEdt(new Runnable() {
      public void run() {
        d.dispose();
      }
    });
    waitUntilHidden(d);
    return message;
  }

  /** Picks the file in the file chooser dialog with the title. */
  public static void choose(String title, final File file) throws Exception {
    JDialog d = waitForDialog(title);
    final JFileChooser fc = (JFileChooser)find(d.getContentPane(), JFileChooser.class, null);
    onEdt(new Runnable() {
      public void run() {
        fc.setSelectedFile(file);
        fc.approveSelection();
      }
    });
    waitUntilHidden(d);
  }

  public static String getClipboard() throws Exception {
    return (String)Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
  }

  public static void setClipboard(String s) {
    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(s), null);
  }
}
