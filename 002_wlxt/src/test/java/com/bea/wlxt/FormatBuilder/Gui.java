package com.bea.wlxt.FormatBuilder;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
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
 * Test helpers that work the Swing windows the way a user does: menu items are clicked with their
 * menu opened (so the menu listeners set the enabled states), and modal dialogs are answered from
 * the test thread while the event thread sits in them.
 */
public class Gui {

  public static final long WAIT = 20000;

  /** Runs r on the event thread and waits for it, failing when the event thread is stuck. */
  public static void edt(Runnable r) throws Exception {
    FutureTask task = new FutureTask(r, null);
    SwingUtilities.invokeLater(task);
    task.get(WAIT, TimeUnit.MILLISECONDS);
  }

  /** Sets the text of the field on the event thread. */
  public static void setText(final JTextComponent field, final String text) throws Exception {
    edt(new Runnable() {
      public void run() { field.setText(text); }
    });
  }

  /** Waits until the event thread has handled everything queued so far. */
  public static void idle() throws Exception {
    edt(new Runnable() { public void run() { } });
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

  /** Clicks the button later on the event thread; an item of a popup menu closes the popup first. */
  public static void click(final Container c, String text) {
    final AbstractButton b = (AbstractButton)find(c, AbstractButton.class, text);
    if (b == null) {
      throw new IllegalStateException("No button " + text);
    }
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        if (c instanceof JPopupMenu) {
          MenuSelectionManager.defaultManager().clearSelectedPath();
          c.setVisible(false);
        }
        b.doClick(0);
      }
    });
  }

  /** The first component of the type inside c, with the given button text unless text is null. */
  public static Component find(Container c, Class type, String text) {
    Component[] cs = c.getComponents();
    for (int i = 0; i < cs.length; i++) {
      if (type.isInstance(cs[i]) && (text == null || (cs[i] instanceof AbstractButton
          && text.equals(((AbstractButton)cs[i]).getText().trim())))) {
        return cs[i];
      }
      if (cs[i] instanceof Container) {
        Component f = find((Container)cs[i], type, text);
        if (f != null) {
          return f;
        }
      }
    }
    return null;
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

  /** Waits for a showing dialog with the title, or, for a null title, one that holds the type. */
  public static Dialog dialog(String title, Class holds) throws Exception {
    long end = System.currentTimeMillis() + WAIT;
    while (System.currentTimeMillis() < end) {
      Window[] w = Window.getWindows();
      for (int i = 0; i < w.length; i++) {
        if (w[i] instanceof Dialog && w[i].isShowing()) {
          Dialog d = (Dialog)w[i];
          if (title != null ? title.equals(d.getTitle()) : find(d, holds, null) != null) {
            return d;
          }
        }
      }
      Thread.sleep(30);
    }
    throw new IllegalStateException("No dialog " + (title != null ? title : holds.getName())
      + ", showing: " + showing());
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
  public static String answer(String title, final int value) throws Exception {
    Dialog d = dialog(title, JOptionPane.class);
    final JOptionPane op = (JOptionPane)find(d, JOptionPane.class, null);
    String text = d.getTitle() + ": " + (op.getMessage() instanceof Object[]
      ? Arrays.asList((Object[])op.getMessage()).toString() : op.getMessage());
    edt(new Runnable() {
      public void run() { op.setValue(new Integer(value)); }
    });
    closed(d);
    return text;
  }

  /** Waits for an input dialog, types the text and presses OK. */
  public static void input(final String text) throws Exception {
    Dialog d = dialog(null, JOptionPane.class);
    final JOptionPane op = (JOptionPane)find(d, JOptionPane.class, null);
    edt(new Runnable() {
      public void run() {
        op.setInputValue(text);
        op.setValue(new Integer(JOptionPane.OK_OPTION));
      }
    });
    closed(d);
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

  /** Waits for a file chooser and approves the file. */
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

  /** Waits until the window is gone. */
  public static void closed(Window d) throws Exception {
    long end = System.currentTimeMillis() + WAIT;
    while (d.isShowing()) {
      if (System.currentTimeMillis() > end) {
        throw new IllegalStateException("Still open: " + d.getName());
      }
      Thread.sleep(20);
    }
    idle();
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

  /** Writes the text to the file. */
  public static File write(File f, String text) throws Exception {
    FileOutputStream os = new FileOutputStream(f);
    os.write(text.getBytes("UTF-8"));
    os.close();
    return f;
  }
}
