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
 * importMFL. A failed step, or a dialog still open once the steps are done, closes every dialog,
 * so importMFL returns and finish rethrows.
 */
public abstract class ImportDialogDriver extends Thread {

  private static final long WAIT = 15000;
  private Throwable failure = null;
  private volatile boolean returned = false;

  public ImportDialogDriver() {
    setDaemon(true);
  }

  protected abstract void drive() throws Exception;

  public void run() {
    try {
      drive();
      long end = System.currentTimeMillis() + WAIT;
      while (!returned && System.currentTimeMillis() < end)
        Thread.sleep(50);
      if (!returned)
        throw new IllegalStateException("The import did not return; dialog left open: " + showing());
    } catch (Throwable t) {
      failure = t;
      long end = System.currentTimeMillis() + WAIT;
      while (!returned && System.currentTimeMillis() < end) {
        closeAll();
        try {
          Thread.sleep(200);
        } catch (InterruptedException e) {
        }
      }
    }
  }

  /** Called by the test thread once the import has returned. */
  public void finish() throws Throwable {
    returned = true;
    join(WAIT);
    if (failure != null)
      throw failure;
  }

  /**
   * The showing dialog with the given title, or one holding a component of the given type, once
   * its event loop runs.
   */
  public static Dialog waitForDialog(String title, Class holds) throws Exception {
    long end = System.currentTimeMillis() + WAIT;
    while (System.currentTimeMillis() < end) {
      Window[] w = Window.getWindows();
      for (int i = 0; i < w.length; i++) {
        if (w[i] instanceof Dialog && w[i].isShowing()) {
          Dialog d = (Dialog)w[i];
          if ((title != null && title.equals(d.getTitle()))
              || (holds != null && find(d, holds, null) != null)) {
            inLoop(new Runnable() {
              public void run() { }
            });
            return d;
          }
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
    click(c, text, new Vector());
  }

  /** As click; done gets an element once the button's handler has returned. */
  private static void click(Container c, String text, final Vector done) {
    final AbstractButton b = (AbstractButton)find(c, AbstractButton.class, text);
    if (b == null)
      throw new IllegalStateException("No button " + text);
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        b.doClick();
        done.addElement(b);
      }
    });
  }

  public static void onEdt(Runnable r) throws Exception {
    SwingUtilities.invokeAndWait(r);
  }

  /**
   * Presses the button that opens a file chooser, approves the file in it, and waits until the
   * button's handler has returned or has opened a message box.
   */
  public static void browse(Container c, String button, File file) throws Exception {
    Vector done = new Vector();
    click(c, button, done);
    chooseFile(file);
    long end = System.currentTimeMillis() + WAIT;
    while (done.isEmpty() && !messageShowing()) {
      if (System.currentTimeMillis() > end)
        throw new IllegalStateException("The " + button + " handler did not return");
      Thread.sleep(20);
    }
  }

  /** Waits for a file chooser, approves the file in it and waits until it is closed. */
  public static void chooseFile(final File file) throws Exception {
    Dialog d = waitForDialog(null, JFileChooser.class);
    final JFileChooser fc = (JFileChooser)find(d, JFileChooser.class, null);
    inLoop(new Runnable() {
      public void run() {
        fc.setSelectedFile(file);
        fc.approveSelection();
      }
    });
    waitClosed(d);
  }

  /**
   * Runs r on the event thread once every showing modal dialog has its event loop running there.
   * Acting sooner would nest the loops in the wrong order, or hide a dialog before its loop
   * starts; either leaves a loop that never ends.
   */
  public static void inLoop(final Runnable r) throws Exception {
    final Vector done = new Vector();
    long end = System.currentTimeMillis() + WAIT;
    while (done.isEmpty()) {
      onEdt(new Runnable() {
        public void run() {
          int loops = 0;
          StackTraceElement[] st = Thread.currentThread().getStackTrace();
          for (int i = 0; i < st.length; i++)
            if (st[i].getClassName().equals("java.awt.WaitDispatchSupport$2")
                && st[i].getMethodName().equals("run"))
              loops++;
          Window[] w = Window.getWindows();
          for (int i = 0; i < w.length; i++)
            if (w[i] instanceof Dialog && w[i].isShowing() && ((Dialog)w[i]).isModal())
              loops--;
          if (loops >= 0) {
            r.run();
            done.addElement(r);
          }
        }
      });
      if (done.isEmpty()) {
        if (System.currentTimeMillis() > end)
          throw new IllegalStateException("A dialog did not start its event loop");
        Thread.sleep(20);
      }
    }
  }

  private static boolean messageShowing() {
    Window[] w = Window.getWindows();
    for (int i = 0; i < w.length; i++)
      if (w[i] instanceof Dialog && w[i].isShowing() && find((Dialog)w[i], JOptionPane.class, null) != null)
        return true;
    return false;
  }

  /** Waits for a message box with the title, closes it and returns its message. */
  public static String closeMessage(String title) throws Exception {
    Dialog d = waitForDialog(title, null);
    final JOptionPane op = (JOptionPane)find(d, JOptionPane.class, null);
    String msg = String.valueOf(op.getMessage());
    inLoop(new Runnable() {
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

  private static String showing() {
    StringBuffer b = new StringBuffer();
    Window[] w = Window.getWindows();
    for (int i = 0; i < w.length; i++)
      if (w[i] instanceof Dialog && w[i].isShowing())
        b.append(" [" + ((Dialog)w[i]).getTitle() + "]");
    return b.toString();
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
