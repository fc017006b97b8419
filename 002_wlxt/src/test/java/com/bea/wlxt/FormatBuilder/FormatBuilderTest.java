package com.bea.wlxt.FormatBuilder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bea.wlxt.mfl.MFLChildNode;
import com.bea.wlxt.mfl.MFLParser;

import java.io.File;
import java.io.FileInputStream;
import java.util.Enumeration;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;
import org.xml.sax.InputSource;

/**
 * The Format Builder jobs, started as the program starts and worked through its menus and dialogs.
 */
@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
public class FormatBuilderTest {

  static final String ORDER =
    "<?xml version='1.0' encoding='UTF-8'?>\n"
    + "<!DOCTYPE MessageFormat SYSTEM 'mfl.dtd'>\n"
    + "<MessageFormat name='Order' version='2.02'>\n"
    + "  <FieldFormat name='Id' type='String' delim=','/>\n"
    + "  <FieldFormat name='Qty' type='Numeric' delim=','/>\n"
    + "  <StructFormat name='Item' repeat='*'>\n"
    + "    <FieldFormat name='Name' type='String' delim=';'/>\n"
    + "  </StructFormat>\n"
    + "</MessageFormat>\n";

  @TempDir
  static File dir;
  static File order;
  static FormatBuilder fb;

  @BeforeAll
  @Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
  static void start() throws Exception {
    order = Gui.write(new File(dir, "order.mfl"), ORDER);
    FormatBuilder.main(new String[] { order.getPath() });
    fb = FormatBuilder.getInstance();
    Gui.idle();
  }

  @AfterEach
  void closeDialogs() throws Exception {
    Gui.closeDialogs();
  }

  /** The tree below node as "name(child,child)", comments as "#". */
  static String shape(MFLChildNode node) {
    String s = node.isComment() ? "#" : node.getName();
    if (node.getChildCount() > 0) {
      s += "(";
      for (Enumeration e = node.children(); e.hasMoreElements();) {
        s += shape((MFLChildNode)e.nextElement()) + (e.hasMoreElements() ? "," : "");
      }
      s += ")";
    }
    return s;
  }

  static String shape() {
    return shape(fb.getRoot().getMessageFormat());
  }

  /** Reopens order.mfl, as the command line does, and selects the node on the path of names. */
  static MFLChildNode reopen(String[] path) throws Exception {
    fb.open(order.getPath());
    Gui.idle();
    return select(path);
  }

  static MFLChildNode select(String[] path) throws Exception {
    MFLChildNode n = fb.getRoot().getMessageFormat();
    for (int p = 0; p < path.length; p++) {
      for (Enumeration e = n.children(); e.hasMoreElements();) {
        MFLChildNode c = (MFLChildNode)e.nextElement();
        if (path[p].equals(c.getName())) {
          n = c;
          break;
        }
      }
    }
    final MFLChildNode node = n;
    Gui.edt(new Runnable() {
      public void run() { fb.setSelectedNode(node); }
    });
    return node;
  }

  static void menu(String a, String b) throws Exception {
    Gui.menu(fb.getMenuBar(), new String[] { a, b });
  }

  static void menu(String a, String b, String c) throws Exception {
    Gui.menu(fb.getMenuBar(), new String[] { a, b, c });
  }

  static String mflText(File f) throws Exception {
    FileInputStream in = new FileInputStream(f);
    String s = shape(new MFLParser().parseMFL(new InputSource(in)).getMessageFormat());
    in.close();
    return s;
  }

  @Test
  void documentsNewSaveAsCloseOpen() throws Exception {
    assertEquals("Order(Id,Qty,Item(Name))", shape());
    assertTrue(fb.getJFrame().getTitle().indexOf(order.getPath()) > 0);

    fb.getProperties().setProperty("AUTODTD", "true");
    menu("File", "New");
    Gui.idle();
    assertEquals("NewMessageFormat", shape());
    // A new document has no file yet, so Save asks for a name; one without a dot gets .mfl.
    menu("File", "Save");
    Gui.choose(new File(dir, "created"));
    assertEquals("NewMessageFormat", mflText(new File(dir, "created.mfl")));
    assertTrue(new File(dir, "created.dtd").length() > 0);

    menu("File", "Save As...");
    Gui.choose(new File(dir, "bad name.mfl"));
    assertTrue(Gui.answer("Invalid File Name", JOptionPane.OK_OPTION).indexOf("bad name.mfl") > 0);
    assertFalse(new File(dir, "bad name.mfl").exists());

    // An unsaved change makes Close ask first; No closes without saving.
    select(new String[0]);
    menu("Insert", "Field", "As Child");
    Gui.idle();
    menu("File", "Close");
    Gui.answer("Save Changes?", JOptionPane.NO_OPTION);
    assertNull(fb.getJTree());
    assertEquals("NewMessageFormat", mflText(new File(dir, "created.mfl")));

    menu("File", "Open...");
    Gui.choose(order);
    assertEquals("Order(Id,Qty,Item(Name))", shape());
    fb.getProperties().setProperty("AUTODTD", "false");
  }
}
