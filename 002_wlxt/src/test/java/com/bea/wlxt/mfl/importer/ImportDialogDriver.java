package com.bea.wlxt.mfl.importer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Drives the modal dialogs of an import from its own thread while the test thread sits in
 * importMFL. A failed step closes every dialog, so importMFL returns and finish rethrows.
 */
public abstract class ImportDialogDriver extends Thread {

  private static final long WAIT = 15000;
  private Throwable failure = null;

  protected abstract void drive() throws Exception;

  public void run() {
    try {
      drive();
    } catch (Throwable t) {
      failure = t;
      closeAll();
    }
  }

  public void finish() throws Throwable {
    join(WAIT);
    if (failure != null)
      throw failure;
  }

  /** The showing dialog with the given title, or one holding a component of the given type. */
  public static Dialog waitForDialog(String title, Class holds) throws Exception {
    long end = System.currentTimeMillis() + WAIT;
    while (System.currentTimeMillis() < end) {
      Window[] w = Window.getWindows();
      for (int i = 0; i < w.length; i++) {
        if (w[i] instanceof Dialog && w[i].isShowing()) {
          Dialog d = (Dialog)w[i];
          if ((title != null && title.equals(d.getTitle()))
              || (holds != null && find(d, holds, null) != null))
            return d;
        }
      }
      Thread.sleep(50);
    }
    throw new IllegalStateException("No dialog " + (title != null ? title : holds.getName()));
  }

  /** The first component of the type, and with the given button text unless text is null. */
  public static Component find(Container c, Class type, String text) {
    Component[] cs = c.getComponents();
    for (int i = 0; i < cs.length; i++) {
      if (type.isInstance(cs[i]) && (text == null
          || (cs[i] instanceof AbstractButton && text.equals(((AbstractButton)cs[i]).getText().trim()))))
        return cs[i];
      if (cs[i] instanceof Container) {
        Component f = find((Container)cs[i], type, text);
        if (f != null)
          return f;
      }
    }
    return null;
  }

  /** The n-th component of the type, counted from 0 in the order the tree lists them. */
  public static Component nth(Container c, Class type, int n) {
    Vector v = new Vector();
    collect(c, type, v);
    return (Component)v.elementAt(n);
  }

  private static void collect(Container c, Class type, Vector v) {
    Component[] cs = c.getComponents();
    for (int i = 0; i < cs.length; i++) {
      if (type.isInstance(cs[i]))
        v.addElement(cs[i]);
      if (cs[i] instanceof Container)
        collect((Container)cs[i], type, v);
    }
  }

  /** Presses the button later on the event thread, since it may open a modal dialog. */
  public static void click(Container c, String text) {
    final AbstractButton b = (AbstractButton)find(c, AbstractButton.class, text);
    if (b == null)
      throw new IllegalStateException("No button " + text);
    SwingUtilities.invokeLater(new Runnable() {
      public void run() { b.doClick(); }
    });
  }

  public static void onEdt(Runnable r) throws Exception {
    SwingUtilities.invokeAndWait(r);
  }

  /** Waits for the file chooser the dialog opened and approves the file. */
  public static void chooseFile(final File file) throws Exception {
    Dialog d = waitForDialog(null, JFileChooser.class);
    final JFileChooser fc = (JFileChooser)find(d, JFileChooser.class, null);
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        fc.setSelectedFile(file);
        fc.approveSelection();
      }
    });
    waitClosed(d);
  }

  /** Waits for a message box with the title, closes it and returns its message. */
  public static String closeMessage(String title) throws Exception {
    Dialog d = waitForDialog(title, null);
    final JOptionPane op = (JOptionPane)find(d, JOptionPane.class, null);
    String msg = String.valueOf(op.getMessage());
    SwingUtilities.invokeLater(new Runnable() {
      public void run() { op.setValue(new Integer(JOptionPane.OK_OPTION)); }
    });
    waitClosed(d);
    return msg;
  }

  public static void waitClosed(Dialog d) throws Exception {
    long end = System.currentTimeMillis() + WAIT;
    while (d.isShowing()) {
      if (System.currentTimeMillis() > end)
        throw new IllegalStateException("Dialog still open: " + d.getTitle());
      Thread.sleep(20);
    }
  }

  private static void closeAll() {
    try {
      onEdt(new Runnable() {
        public void run() {
          Window[] w = Window.getWindows();
          for (int i = 0; i < w.length; i++)
            if (w[i] instanceof Dialog)
              w[i].dispose();
        }
      });
    } catch (Exception e) {
    }
  }
}
