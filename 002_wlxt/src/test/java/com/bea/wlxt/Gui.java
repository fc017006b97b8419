package com.bea.wlxt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreePath;

/**
 * Works the Swing windows of the GUI tests the way a user does: menu items are clicked with their
 * menu opened (so the menu listeners set the enabled states), buttons that may open a modal dialog
 * are clicked later on the event thread, and modal dialogs are answered from another thread once
 * their event loop runs. Every wait fails after WAIT instead of hanging.
 */
public class Gui {

  public static final long WAIT = 20000;

  /**
   * Runs r on the event thread and waits for it, once every showing modal dialog has its event
   * loop running there: acting sooner would nest the loops in the wrong order, or hide a dialog
   * before its loop starts, and either leaves a loop that never ends.
   */
  public static void edt(final Runnable r) throws Exception {
    final Vector done = new Vector();
    long end = System.currentTimeMillis() + WAIT;
    while (done.isEmpty()) {
      FutureTask task = new FutureTask(new Runnable() {
        public void run() {
          int loops = 0;
          StackTraceElement[] st = Thread.currentThread().getStackTrace();
          for (int i = 0; i < st.length; i++) {
            if (st[i].getClassName().equals("java.awt.WaitDispatchSupport$2") && st[i].getMethodName().equals("run")) {
              loops++;
            }
          }
          Window[] w = Window.getWindows();
          for (int i = 0; i < w.length; i++) {
            if (w[i] instanceof Dialog && w[i].isShowing() && ((Dialog)w[i]).isModal()) {
              loops--;
            }
          }
          if (loops >= 0) {
            r.run();
            done.addElement(r);
          }
        }
      }, null);
      SwingUtilities.invokeLater(task);
      task.get(WAIT, TimeUnit.MILLISECONDS);
      if (done.isEmpty()) {
        if (System.currentTimeMillis() > end) {
          throw new IllegalStateException("A dialog did not start its event loop: " + showing());
        }
        Thread.sleep(20);
      }
    }
  }

  /** Waits until the event thread has handled everything queued so far. */
  public static void idle() throws Exception {
    edt(new Runnable() { public void run() { } });
  }

  /** Sets the text of the field on the event thread. */
  public static void setText(final JTextComponent field, final String text) throws Exception {
    edt(new Runnable() {
      public void run() { field.setText(text); }
    });
  }

  /** Clicks the menu item on the given path later on the event thread, since it may open a modal dialog. */
  public static void menu(final JMenuBar bar, final String[] path) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        JMenuItem item = null;
        Component[] items = bar.getComponents();
        JMenu[] open = new JMenu[path.length];
        for (int p = 0; p < path.length; p++) {
          item = null;
          for (int i = 0; i < items.length; i++) {
            if (items[i] instanceof JMenuItem && path[p].equals(((JMenuItem)items[i]).getText())) {
              item = (JMenuItem)items[i];
            }
          }
          if (item == null) {
            throw new IllegalStateException("No menu item " + path[p]);
          }
          if (item instanceof JMenu) {
            open[p] = (JMenu)item;
            // Selecting the menu runs its MenuListener, as opening it by mouse does.
            open[p].setSelected(true);
            items = open[p].getMenuComponents();
          }
        }
        item.doClick(0);
        for (int p = path.length - 1; p >= 0; p--) {
          if (open[p] != null) {
            open[p].setSelected(false);
          }
        }
      }
    });
  }

  /** Clicks the button with the text inside c later on the event thread, since it may open a modal dialog. */
  public static void click(Container c, String text) {
    AbstractButton b = (AbstractButton)find(c, AbstractButton.class, text);
    if (b == null) {
      throw new IllegalStateException("No button " + text);
    }
    click(b);
  }

  /** Clicks the button later on the event thread; an item of a popup menu closes the popup first. */
  public static void click(final AbstractButton b) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        if (b.getParent() instanceof JPopupMenu) {
          MenuSelectionManager.defaultManager().clearSelectedPath();
          b.getParent().setVisible(false);
        }
        b.doClick(0);
      }
    });
  }

  /** Clicks the button with the text inside c and waits until its handler has returned. */
  public static void press(Container c, String text) throws Exception {
    click(c, text);
    idle();
  }

  /** The first component of the type inside c (menus included), with the given button text unless text is null. */
  public static Component find(Container c, Class type, String text) {
    Vector v = new Vector();
    collect(c, type, text, v);
    return v.isEmpty() ? null : (Component)v.elementAt(0);
  }

  /** The n-th component of the type inside c, counted from 0 in the order find meets them. */
  public static Component nth(Container c, Class type, int n) {
    Vector v = new Vector();
    collect(c, type, null, v);
    return (Component)v.elementAt(n);
  }

  private static void collect(Container c, Class type, String text, Vector v) {
    Component[] cs = c instanceof JMenu ? ((JMenu)c).getMenuComponents() : c.getComponents();
    for (int i = 0; i < cs.length; i++) {
      if (type.isInstance(cs[i]) && (text == null || (cs[i] instanceof AbstractButton
          && text.equals(((AbstractButton)cs[i]).getText().trim())))) {
        v.addElement(cs[i]);
      }
      if (cs[i] instanceof Container) {
        collect((Container)cs[i], type, text, v);
      }
    }
  }

  /** Waits for a showing popup menu. */
  public static Container popup() throws Exception {
    long end = System.currentTimeMillis() + WAIT;
    while (System.currentTimeMillis() < end) {
      Window[] w = Window.getWindows();
      for (int i = 0; i < w.length; i++) {
        Component p = w[i].isShowing() ? find(w[i], JPopupMenu.class, null) : null;
        if (p != null && p.isShowing()) {
          return (Container)p;
        }
      }
      Thread.sleep(30);
    }
    throw new IllegalStateException("No popup menu");
  }

  /** Right-clicks the row of the tree path, which selects it and opens its popup menu. */
  public static Container rightClick(final JTree tree, final TreePath path) throws Exception {
    edt(new Runnable() {
      public void run() {
        Rectangle r = tree.getPathBounds(path);
        int x = r.x + 5;
        int y = r.y + r.height / 2;
        tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0,
          InputEvent.BUTTON3_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON3));
        tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_RELEASED, 0,
          InputEvent.BUTTON3_DOWN_MASK, x, y, 1, true, MouseEvent.BUTTON3));
      }
    });
    return popup();
  }

  /** The showing dialog with the title, or, for a null title, one that holds the type; null if none. */
  static Dialog shown(String title, Class holds) {
    Window[] w = Window.getWindows();
    for (int i = 0; i < w.length; i++) {
      if (w[i] instanceof Dialog && w[i].isShowing()) {
        Dialog d = (Dialog)w[i];
        if (title != null ? title.equals(d.getTitle()) : find(d, holds, null) != null) {
          return d;
        }
      }
    }
    return null;
  }

  /** Waits for a showing dialog with the title, or, for a null title, one that holds the type, and for its event loop. */
  public static Dialog dialog(String title, Class holds) throws Exception {
    long end = System.currentTimeMillis() + WAIT;
    while (System.currentTimeMillis() < end) {
      Dialog d = shown(title, holds);
      if (d != null) {
        idle();
        return d;
      }
      Thread.sleep(30);
    }
    throw new IllegalStateException("No dialog " + (title != null ? title : holds.getName())
      + ", showing: " + showing());
  }

  /** Waits for a showing frame with the title, the newest first. */
  public static Frame frame(String title) throws Exception {
    long end = System.currentTimeMillis() + WAIT;
    while (System.currentTimeMillis() < end) {
      Frame[] f = Frame.getFrames();
      for (int i = f.length - 1; i >= 0; i--) {
        if (f[i].isShowing() && title.equals(f[i].getTitle())) {
          return f[i];
        }
      }
      Thread.sleep(30);
    }
    throw new IllegalStateException("No frame " + title);
  }

  /** The titles of the showing modal dialogs, and the message of each option pane. */
  public static String showing() {
    String s = "";
    Window[] w = Window.getWindows();
    for (int i = 0; i < w.length; i++) {
      if (w[i] instanceof Dialog && w[i].isShowing() && ((Dialog)w[i]).isModal()) {
        JOptionPane op = (JOptionPane)find((Dialog)w[i], JOptionPane.class, null);
        s += "[" + ((Dialog)w[i]).getTitle() + (op != null ? ": " + op.getMessage() : "") + "]";
      }
    }
    return s;
  }

  /**
   * Waits for an option pane (any title when title is null), answers it with the JOptionPane
   * value and returns its title and message as "title: message".
   */
  public static String answer(String title, int value) throws Exception {
    return answer(dialog(title, JOptionPane.class), null, value, new Vector());
  }

  /** Waits for an input dialog, types the text and presses OK. */
  public static void input(String text) throws Exception {
    answer(dialog(null, JOptionPane.class), text, JOptionPane.OK_OPTION, new Vector());
  }

  /** Answers the option pane of the dialog with the input, unless null, and the value, after adding "title: message" to log. */
  static String answer(Dialog d, final String input, final int value, Vector log) throws Exception {
    final JOptionPane op = (JOptionPane)find(d, JOptionPane.class, null);
    String text = d.getTitle() + ": " + (op.getMessage() instanceof Object[]
      ? Arrays.asList((Object[])op.getMessage()).toString() : op.getMessage());
    log.addElement(text);
    edt(new Runnable() {
      public void run() {
        if (input != null) {
          op.setInputValue(input);
        }
        op.setValue(new Integer(value));
      }
    });
    closed(d);
    return text;
  }

  /**
   * Starts a thread that, until it is interrupted, answers every option pane with OK and adds
   * its "title: message" to log first.
   */
  public static Thread answerAll(final Vector log) {
    Thread t = new Thread() {
      public void run() {
        try {
          while (!isInterrupted()) {
            Dialog d = shown(null, JOptionPane.class);
            if (d != null) {
              answer(d, null, JOptionPane.OK_OPTION, log);
            }
            Thread.sleep(50);
          }
        } catch (Exception e) {
        }
      }
    };
    t.setDaemon(true);
    t.start();
    return t;
  }

  /**
   * Waits for a file chooser, approves the file and waits until the handler that opened it has
   * returned, or has opened a modal dialog.
   */
  public static void choose(final File file) throws Exception {
    Dialog d = dialog(null, JFileChooser.class);
    final JFileChooser fc = (JFileChooser)find(d, JFileChooser.class, null);
    edt(new Runnable() {
      public void run() {
        fc.setSelectedFile(file);
        fc.approveSelection();
      }
    });
    closed(d);
  }

  /** Clicks the button of c that opens a file chooser, and approves the file in it as choose does. */
  public static void browse(Container c, String button, File file) throws Exception {
    click(c, button);
    choose(file);
  }

  /** Waits until the window is gone and the event thread has handled what its closing queued. */
  public static void closed(Window d) throws Exception {
    long end = System.currentTimeMillis() + WAIT;
    while (d.isShowing()) {
      if (System.currentTimeMillis() > end) {
        throw new IllegalStateException("Still open: " + (d instanceof Dialog ? ((Dialog)d).getTitle() : d.getName()));
      }
      Thread.sleep(20);
    }
    idle();
  }

  /** Waits until the button is enabled, or disabled, as a handler leaves it once it is done. */
  public static void waitFor(AbstractButton b, boolean enabled) throws Exception {
    long end = System.currentTimeMillis() + WAIT;
    while (b.isEnabled() != enabled) {
      if (System.currentTimeMillis() > end) {
        throw new IllegalStateException("Button " + b.getText() + " never became " + (enabled ? "enabled" : "disabled"));
      }
      Thread.sleep(20);
    }
  }

  /** Closes every dialog still open, so a failed test leaves no modal loop behind. */
  public static void closeDialogs() throws Exception {
    edt(new Runnable() {
      public void run() {
        Window[] w = Window.getWindows();
        for (int i = 0; i < w.length; i++) {
          if (w[i] instanceof Dialog && w[i].isShowing()) {
            w[i].dispose();
          }
        }
      }
    });
  }

  public static String getClipboard() throws Exception {
    return (String)Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
  }

  public static void setClipboard(String s) {
    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(s), null);
  }

  /** Writes the text to the file. */
  public static File write(File f, String text) throws Exception {
    FileOutputStream os = new FileOutputStream(f);
    os.write(text.getBytes("UTF-8"));
    os.close();
    return f;
  }

  /**
   * Drives the modal dialogs of a call from its own thread while the test thread sits in the
   * call. A failed step, or a dialog still open once the steps are done, closes every dialog, so
   * the call returns and finish rethrows.
   */
  public abstract static class Driver extends Thread {

    private Throwable failure = null;
    private volatile boolean returned = false;

    public Driver() {
      setDaemon(true);
    }

    protected abstract void drive() throws Exception;

    public void run() {
      try {
        drive();
        long end = System.currentTimeMillis() + WAIT;
        while (!returned && System.currentTimeMillis() < end) {
          Thread.sleep(50);
        }
        if (!returned) {
          throw new IllegalStateException("The call did not return; dialog left open: " + showing());
        }
      } catch (Throwable t) {
        failure = t;
        long end = System.currentTimeMillis() + WAIT;
        while (!returned && System.currentTimeMillis() < end) {
          try {
            closeDialogs();
            Thread.sleep(200);
          } catch (Exception e) {
          }
        }
      }
    }

    /** Called by the test thread once the call has returned. */
    public void finish() throws Throwable {
      returned = true;
      join(WAIT);
      if (failure != null) {
        throw failure;
      }
    }
  }
}
