/*
 * Starts the Format Builder through its main method on an order.mfl written into a temporary
 * folder, then works it through menus, detail panels, dialogs, the palette and real mouse drags.
 * The static fields dir, order and fb are shared with DetailPanelRulesTest, which sets dir and
 * calls start itself, so both classes drive one program instance. Most tests first call reopen,
 * which loads order.mfl again so earlier edits do not carry over. Results are read back from the
 * live MFL tree and compared as shape strings such as "Order(Id,Qty,Item(Name))". Private panel
 * and dialog fields are reached by reflection through field and part, and waiting and dialog
 * answers go through Gui.
 */
package com.bea.wlxt.FormatBuilder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bea.wlxt.Gui;
import com.bea.wlxt.mfl.MFLChildNode;
import com.bea.wlxt.mfl.MFLDataType;
import com.bea.wlxt.mfl.MFLField;
import com.bea.wlxt.mfl.MFLParser;
import com.bea.wlxt.mfl.MFLRoot;

import java.awt.Dialog;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;
import javax.swing.text.JTextComponent;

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

  /**
   * A message format with fields Id and Qty and a repeating group Item holding Name. Its shape,
   * "Order(Id,Qty,Item(Name))", is the starting point of most assertions.
   */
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

  /**
   * DetailPanelRulesTest overwrites this with its own folder before it calls start.
   */
  @TempDir
  static File dir;
  /**
   * Set by start; reopen and the Open dialog load this file again.
   */
  static File order;
  static FormatBuilder fb;

  @BeforeAll
  @Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
  static void start() throws Exception {
    fb = start(dir, null);
  }

  /** Writes order.mfl into the folder and starts the program on it, after the option unless null, numbering messages. */
  public static FormatBuilder start(File folder, String option) throws Exception {
    // This is set before main so that message texts carry their number. The tests depend on that,
    // checking prefixes such as "326 ".
    System.setProperty("print.messageDebug", "true");
    order = Gui.write(new File(folder, "order.mfl"), ORDER);
    // The option, when given, goes before the file path on the command line.
    FormatBuilder.main(option == null ? new String[] { order.getPath() } : new String[] { option, order.getPath() });
    // Waiting for the event queue lets the window finish building before getInstance is read.
    Gui.idle();
    return FormatBuilder.getInstance();
  }

  @AfterEach
  void closeDialogs() throws Exception {
    Gui.closeDialogs();
  }

  /** The tree below node as "name(child,child)", comments as "#". */
  static String shape(MFLChildNode node) {
    // A comment shows as "#" whatever its text; other nodes show their name.
    String s = node.isComment() ? "#" : node.getName();
    if (node.getChildCount() > 0) {
      s += "(";
      for (Enumeration e = node.children(); e.hasMoreElements();) {
        // A comma goes only between children and a leaf gets no parentheses, so Item with the
        // single child Name gives "Item(Name)".
        s += shape((MFLChildNode)e.nextElement()) + (e.hasMoreElements() ? "," : "");
      }
      s += ")";
    }
    return s;
  }

  static String shape() {
    // The walk starts at the message format, so the MFLRoot above it never appears in the string.
    return shape(fb.getRoot().getMessageFormat());
  }

  /** Reopens order.mfl, as the command line does, and selects the node on the path of names. */
  static MFLChildNode reopen(String[] path) throws Exception {
    fb.open(order.getPath());
    Gui.idle();
    return select(path);
  }

  /**
   * The walk starts at the message format, so an empty path selects it. At each level the first
   * child with the next name is taken.
   */
  static MFLChildNode select(String[] path) throws Exception {
    MFLChildNode n = fb.getRoot().getMessageFormat();
    for (int p = 0; p < path.length; p++) {
      for (Enumeration e = n.children(); e.hasMoreElements();) {
        MFLChildNode c = (MFLChildNode)e.nextElement();
        // A name with no match leaves n on the parent and moves on to the next name, so a wrong
        // path selects an ancestor rather than failing.
        if (path[p].equals(c.getName())) {
          n = c;
          break;
        }
      }
    }
    final MFLChildNode node = n;
    // Selecting changes Swing state, so it runs on the event thread; the node is returned for
    // callers that need its row.
    Gui.edt(new Runnable() {
      public void run() { fb.setSelectedNode(node); }
    });
    return node;
  }

  /** The selected node, once no dialog is left open. */
  static MFLChildNode selected() {
    // Requiring no open dialog makes a stray message box fail here, with its text, instead of
    // leaving a stale selection to be read.
    assertEquals("", Gui.showing());
    return (MFLChildNode)fb.getJTree().getLastSelectedPathComponent();
  }

  /** The private field of an object, or of the object in the private field of that one. */
  static Object field(Object o, String name, String inner) throws Exception {
    // getDeclaredField sees only fields declared by the object's own class, not inherited ones.
    // One extra name goes one level deeper, so field(fb, "pallet", "tree") is the tree inside the
    // palette.
    Field f = o.getClass().getDeclaredField(name);
    f.setAccessible(true);
    return inner == null ? f.get(o) : field(f.get(o), inner, null);
  }

  /** A private component of the shown detail panel. */
  static Object part(String name) throws Exception {
    // The panel object changes with the selection, so the lookup is made against whichever panel
    // is shown now.
    Field f = fb.getDetailPanel().getClass().getDeclaredField(name);
    f.setAccessible(true);
    return f.get(fb.getDetailPanel());
  }

  static void type(String name, String text) throws Exception {
    Gui.setText((JTextComponent)part(name), text);
  }

  /** Clicks a button of the shown detail panel and waits for it. */
  static void press(String button) throws Exception {
    Gui.press(fb.getDetailPanel(), button);
  }

  static void menu(String a, String b) throws Exception {
    Gui.menu(fb.getMenuBar(), new String[] { a, b });
  }

  static void menu(String a, String b, String c) throws Exception {
    Gui.menu(fb.getMenuBar(), new String[] { a, b, c });
  }

  static String mflText(File f) throws Exception {
    FileInputStream in = new FileInputStream(f);
    // The file is parsed again from disk, so the assertion checks what Save wrote, not the tree
    // held in memory.
    String s = shape(new MFLParser().parseMFL(new InputSource(in)).getMessageFormat());
    in.close();
    return s;
  }

  @Test
  void documentsNewSaveAsCloseOpen() throws Exception {
    reopen(new String[0]);
    assertEquals("Order(Id,Qty,Item(Name))", shape());
    // The path must appear after some other title text, not at its start.
    assertTrue(fb.getJFrame().getTitle().indexOf(order.getPath()) > 0);

    // The setting is changed on the properties directly and applies to the next save.
    fb.getProperties().setProperty("AUTODTD", "true");
    menu("File", "New");
    Gui.idle();
    assertEquals("NewMessageFormat", shape());
    // A name without a dot gets .mfl, and AUTODTD writes the DTD beside it.
    menu("File", "Save As...");
    Gui.choose(new File(dir, "created"));
    assertEquals("NewMessageFormat", mflText(new File(dir, "created.mfl")));
    assertTrue(new File(dir, "created.dtd").length() > 0);

    select(new String[0]);
    menu("Insert", "Field", "As Child");
    Gui.idle();
    menu("File", "Save");
    Gui.idle();
    assertEquals("NewMessageFormat(Field)", mflText(new File(dir, "created.mfl")));

    menu("File", "Save As...");
    Gui.choose(new File(dir, "bad name.mfl"));
    assertTrue(Gui.answer("Invalid File Name", JOptionPane.OK_OPTION).indexOf("bad name.mfl") > 0);
    // The refused name leaves no file behind.
    assertFalse(new File(dir, "bad name.mfl").exists());
    // Save after the refused Save As names the DTD after the file it writes.
    new File(dir, "created.dtd").delete();
    menu("File", "Save");
    Gui.idle();
    assertTrue(new File(dir, "created.dtd").exists());
    assertFalse(new File(dir, "bad name.dtd").exists());

    // An unsaved change makes Close ask first; No closes without saving.
    menu("Insert", "Field", "As Sibling");
    Gui.idle();
    menu("File", "Close");
    Gui.answer("Save Changes?", JOptionPane.NO_OPTION);
    // A null tree means no document is open after Close.
    assertNull(fb.getJTree());
    assertEquals("NewMessageFormat(Field)", mflText(new File(dir, "created.mfl")));

    menu("File", "Open...");
    Gui.choose(order);
    assertEquals("Order(Id,Qty,Item(Name))", shape());
    // Turned off again so that later saves in this shared instance write no DTD.
    fb.getProperties().setProperty("AUTODTD", "false");

    // A file that fails to parse leaves the open tree and its file in place.
    menu("File", "Open...");
    Gui.choose(Gui.write(new File(dir, "broken.mfl"), "<?xml version='1.0' encoding='UTF-8'?>\n<MessageFormat"));
    // The parse error is answered whatever its title.
    Gui.answer(null, JOptionPane.OK_OPTION);
    assertEquals("Order(Id,Qty,Item(Name))", shape());
    assertTrue(fb.getCurrentFile().endsWith("order.mfl"), fb.getCurrentFile());
  }

  @Test
  void editTreeInsertsDetailPanelsAndReferences() throws Exception {
    // A new node is selected; a child goes last, a sibling right after the selection.
    String[] kinds = { "Field", "Group", "Comment" };
    reopen(new String[0]);
    for (int i = 0; i < kinds.length; i++) {
      select(new String[0]);
      menu("Insert", kinds[i], "As Child");
      Gui.idle();
      // Only the third kind, Comment, gives a comment node.
      assertEquals(i == 2, selected().isComment());
      select(new String[] { "Id" });
      menu("Insert", kinds[i], "As Sibling");
      Gui.idle();
    }
    assertEquals("", Gui.showing());
    // Each sibling goes right after Id and pushes earlier ones down: NewField, then NewGroup
    // before it, then the comment before both. Children pile up at the end in insertion order.
    assertEquals("Order(Id,#,NewGroup,NewField,Qty,Item(Name),Field,Group,#)", shape());

    // The message format's popup, opened by the mouse, inserts into it too.
    Gui.click(Gui.rightClick(fb.getJTree(), fb.getJTree().getPathForRow(0)), "Insert Field");
    Gui.idle();
    // NewField is already taken, so the new field gets a "1" suffix, as Duplicate does with NewId
    // later.
    assertEquals("NewField1", selected().getName());
    assertEquals("Order", selected().getParent().toString());

    // Apply writes the panel to the node, Reset reloads the panel from it.
    select(new String[] { "Id" });
    assertTrue(fb.getDetailPanel() instanceof FieldDetail);
    type("name", "Code");
    press("Apply");
    assertEquals("Code", selected().getName());
    type("name", "Other");
    press("Reset");
    // Reset brings back the applied "Code" over the typed but unapplied "Other".
    assertEquals("Code", ((JTextComponent)part("name")).getText());

    // Ref Fields picks the earlier fields a delimiter may refer to.
    select(new String[] { "Qty" });
    Gui.click(fb.getDetailPanel(), "Ref Fields");
    Dialog refs = Gui.dialog("Select Reference Fields", null);
    // The first JList in the dialog is the list of candidate fields, and index 0 holds Code, the
    // renamed Id before Qty; ">>" moves it across.
    final JList left = (JList)Gui.find(refs, JList.class, null);
    Gui.edt(new Runnable() {
      public void run() { left.setSelectedIndex(0); }
    });
    Gui.click(refs, ">>");
    Gui.click(refs, "Ok");
    Gui.closed(refs);
    press("Apply");
    assertEquals("Code", ((MFLField)selected()).getDelimRef());

    // Pasted as references, Edit Reference leads back to the referenced group and field.
    select(new String[] { "Group" });
    menu("Insert", "Field", "As Child");
    select(new String[] { "Item" });
    menu("Edit", "Copy");
    select(new String[] { "Group", "Field" });
    menu("Edit", "Paste", "As Reference");
    Gui.idle();
    assertTrue(selected().isMessageRef(), Gui.showing());
    assertTrue(fb.getDetailPanel() instanceof MessageReferenceDetail);
    press("Edit Reference");
    assertEquals("Item", selected().getName());
    assertTrue(selected().isMessage());
    select(new String[] { "Code" });
    menu("Edit", "Copy");
    select(new String[] { "Group", "Field" });
    menu("Edit", "Paste", "As Reference");
    Gui.idle();
    assertTrue(fb.getDetailPanel() instanceof FieldReferenceDetail);
    press("Edit Reference");
    assertTrue(selected().isField());
    assertEquals("Code", selected().getName());
  }

  @Test
  void restructureClipboardMovesUndoRedoExpand() throws Exception {
    reopen(new String[] { "Qty" });
    menu("Edit", "Cut");
    Gui.idle();
    assertEquals("Order(Id,Item(Name))", shape());
    // A cut that validation refuses (Name's delimiter refers to Id) keeps Qty on the clipboard.
    MFLField name = (MFLField)fb.getRoot().getMessageFormat().getChildAt(1).getChildAt(0);
    name.setDelimRef("Id");
    select(new String[] { "Id" });
    menu("Edit", "Cut");
    Gui.answer(null, JOptionPane.OK_OPTION);
    name.setDelimRef(null);
    select(new String[] { "Item" });
    menu("Edit", "Paste", "As Child");
    Gui.idle();
    assertEquals("Order(Id,Item(Name,Qty))", shape());
    select(new String[] { "Id" });
    menu("Edit", "Copy");
    select(new String[] { "Item" });
    // The pasted copy gets the name NewId because Id is taken.
    menu("Edit", "Paste", "As Sibling");
    Gui.idle();
    assertEquals("Order(Id,Item(Name,Qty),NewId)", shape());
    // A pasted node is selected, so Duplicate copies NewId and names the copy NewId1.
    menu("Edit", "Duplicate");
    Gui.idle();
    assertEquals("Order(Id,Item(Name,Qty),NewId,NewId1)", shape());
    // Closing the confirmation instead of answering it deletes nothing.
    menu("Edit", "Delete");
    Gui.answer("Confirm Node Delete", JOptionPane.CLOSED_OPTION);
    assertEquals("Order(Id,Item(Name,Qty),NewId,NewId1)", shape());
    menu("Edit", "Delete");
    Gui.answer("Confirm Node Delete", JOptionPane.YES_OPTION);
    assertEquals("Order(Id,Item(Name,Qty),NewId)", shape());

    select(new String[] { "NewId" });
    menu("Edit", "Move Up");
    Gui.idle();
    assertEquals("Order(Id,NewId,Item(Name,Qty))", shape());
    // The moves exchange NewId with its neighbour Item.
    menu("Edit", "Move Down");
    Gui.idle();
    assertEquals("Order(Id,Item(Name,Qty),NewId)", shape());
    select(new String[] { "Item", "Qty" });
    // Promote takes Qty out of Item to just after it; Demote puts it back as the last child of
    // Item.
    menu("Edit", "Promote");
    Gui.idle();
    assertEquals("Order(Id,Item(Name),Qty,NewId)", shape());
    menu("Edit", "Demote");
    Gui.idle();
    assertEquals("Order(Id,Item(Name,Qty),NewId)", shape());

    // Undo walks back the clipboard edits and deletes in turn (moves are not undone), Redo
    // forward again.
    String[] back = { "Order(Id,Item(Name,Qty),NewId,NewId1)", "Order(Id,Item(Name,Qty),NewId)",
      "Order(Id,Item(Name,Qty))", "Order(Id,Item(Name))", "Order(Id,Qty,Item(Name))" };
    // Five successful clipboard and delete edits give five steps: delete, duplicate, paste as
    // sibling, paste as child, cut. Undo then runs out, so the refused cut and the closed delete
    // left no entry.
    for (int i = 0; i < back.length; i++) {
      menu("Edit", fb.getUndoManager().getUndoPresentationName());
      Gui.idle();
      assertEquals(back[i], shape());
    }
    assertFalse(fb.getUndoManager().canUndo());
    // The first Redo repeats the cut of Qty.
    menu("Edit", fb.getUndoManager().getRedoPresentationName());
    Gui.idle();
    assertEquals("Order(Id,Item(Name))", shape());

    menu("View", "Collapse All");
    Gui.idle();
    assertEquals(1, fb.getJTree().getRowCount());
    menu("View", "Expand All");
    Gui.idle();
    // Expanded, the tree has four rows: Order, Id, Item and Name.
    assertEquals(4, fb.getJTree().getRowCount());
  }

  /** The screen point a little inside the row of the node, in its upper or lower half. */
  static Point row(JTree tree, MFLChildNode node, boolean lower) {
    // getPathBounds is in the tree's own coordinates and is null for a row that is not visible, so
    // the node's row must be showing.
    TreePath path = new TreePath(((DefaultTreeModel)tree.getModel()).getPathToRoot(node));
    Rectangle r = tree.getPathBounds(path);
    Point p = tree.getLocationOnScreen();
    // The point sits 8 pixels into the row, at a quarter or three quarters of its height. A row at
    // y 40 with height 20 gives y 45 for the upper half and y 55 for the lower.
    return new Point(p.x + r.x + 8, p.y + r.y + (lower ? r.height * 3 / 4 : r.height / 4));
  }

  /** Drags with the mouse from one screen point to another, as a user does. */
  static void drag(Point from, Point to) throws Exception {
    Robot robot = new Robot();
    // The robot pauses 20 ms after each event it sends.
    robot.setAutoDelay(20);
    robot.mouseMove(from.x, from.y);
    robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
    // Twenty small steps instead of one jump let Swing recognise a drag and follow it over the
    // drop target.
    for (int i = 1; i <= 20; i++) {
      robot.mouseMove(from.x + (to.x - from.x) * i / 20, from.y + (to.y - from.y) * i / 20);
    }
    // The pauses let the drop target register the hover before the release and finish the drop
    // after it.
    robot.delay(200);
    robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    robot.delay(300);
    Gui.idle();
  }

  @Test
  void dragAndDropInTheTree() throws Exception {
    reopen(new String[0]);
    JTree tree = fb.getJTree();
    // Dropping on the lower half of Item's row puts Id after Item.
    drag(row(tree, select(new String[] { "Id" }), false), row(tree, select(new String[] { "Item" }), true));
    assertEquals("Order(Qty,Item(Name),Id)", shape());
  }

  static String paletteShape() throws Exception {
    return shape(((MFLRoot)((JTree)field(fb, "pallet", "tree")).getModel().getRoot()).getMessageFormat());
  }

  /** Opens the popup on the palette node and clicks the item. */
  static void palette(String name, String item) throws Exception {
    JTree tree = (JTree)field(fb, "pallet", "tree");
    MFLChildNode n = ((MFLRoot)tree.getModel().getRoot()).getMessageFormat();
    // There is no break, so the last child with the name wins; with no match the popup opens on
    // the palette's message format.
    for (Enumeration e = n.children(); e.hasMoreElements();) {
      MFLChildNode c = (MFLChildNode)e.nextElement();
      if (name.equals(c.getName())) {
        n = c;
      }
    }
    Gui.click(Gui.rightClick(tree, new TreePath(((DefaultTreeModel)tree.getModel()).getPathToRoot(n))), item);
  }

  @Test
  void paletteShowOpenEditDragSaveHide() throws Exception {
    reopen(new String[0]);
    // The palette is reached through the builder's private field, both to check its visibility and
    // to use its own menu bar.
    final FormatBuilderPallet pallet = (FormatBuilderPallet)field(fb, "pallet", null);
    menu("View", "Show Palette");
    Gui.idle();
    assertTrue(pallet.isVisible());
    File pal = Gui.write(new File(dir, "pal.mfl"), "<?xml version='1.0' encoding='UTF-8'?>\n"
      + "<!DOCTYPE MessageFormat SYSTEM 'mfl.dtd'>\n"
      + "<MessageFormat name='Pal' version='2.02'>\n"
      + "  <StructFormat name='Rec'><FieldFormat name='Key' type='String' length='4'/></StructFormat>\n"
      + "  <StructFormat name='Note'><FieldFormat name='Text' type='String' delim=';'/></StructFormat>\n"
      + "</MessageFormat>\n");
    Gui.menu(pallet.getJMenuBar(), new String[] { "File", "Open..." });
    Gui.choose(pal);
    assertEquals("Pal(Rec(Key),Note(Text))", paletteShape());

    palette("Rec", "Rename");
    Gui.input("Record");
    palette("Note", "Move Up");
    Gui.idle();
    palette("Note", "Insert");
    Gui.input("Extra");
    // The palette's Insert put Extra right after the selected Note.
    assertEquals("Pal(Note(Text),Extra,Record(Key))", paletteShape());
    palette("Extra", "Delete");
    Gui.answer(null, JOptionPane.YES_OPTION);
    assertEquals("Pal(Note(Text),Record(Key))", paletteShape());

    // A palette item dragged onto the tree is copied in; the palette keeps it.
    JTree tree = (JTree)field(fb, "pallet", "tree");
    // After Extra is deleted, index 1 of the palette is Record.
    MFLChildNode record = (MFLChildNode)((MFLRoot)tree.getModel().getRoot()).getMessageFormat().getChildAt(1);
    // Dropping on the lower half of Qty's row puts the copy after Qty.
    drag(row(tree, record, false), row(fb.getJTree(), select(new String[] { "Qty" }), true));
    assertEquals("Order(Id,Qty,Record(Key),Item(Name))", shape());
    assertEquals("Pal(Note(Text),Record(Key))", paletteShape());

    Gui.menu(pallet.getJMenuBar(), new String[] { "File", "Save" });
    Gui.idle();
    assertEquals("Pal(Note(Text),Record(Key))", mflText(new File(FormatBuilderPallet.PALLET_USER_FILE)));
    Gui.menu(pallet.getJMenuBar(), new String[] { "File", "Hide Pallet" });
    Gui.idle();
    assertFalse(pallet.isVisible());
  }

  @Test
  void settingsFilePropertiesOptionsAndUserTypes() throws Exception {
    reopen(new String[0]);
    menu("File", "Properties");
    final Dialog props = Gui.dialog("File Properties", null);
    Gui.edt(new Runnable() {
      public void run() {
        try {
          ((JComboBox)field(props, "mflversionComboBox", null)).setSelectedItem("2.01");
          JComboBox enc = (JComboBox)field(props, "mflEncodingComboBox", null);
          for (int i = 0; i < enc.getItemCount(); i++) {
            // The trailing space matches only items whose text is this name followed by more text,
            // not longer names that start the same way.
            if (String.valueOf(enc.getItemAt(i)).startsWith("ISO-8859-1 ")) {
              enc.setSelectedIndex(i);
            }
          }
        } catch (Exception e) {
          throw new RuntimeException(e);
        }
      }
    });
    Gui.click(props, "OK");
    Gui.closed(props);
    assertEquals("2.01", fb.getRoot().getVersion().getVersion());
    assertEquals("ISO-8859-1", fb.getRoot().getEncoding());
    // The schema saved beside it keeps the MFL's non-ASCII text.
    select(new String[] { "Id" });
    type("name", "Pr\u00e9nom");
    press("Apply");
    fb.getProperties().setProperty("AUTOSCHEMA", "true");
    menu("File", "Save As...");
    Gui.choose(new File(dir, "latin.mfl"));
    fb.getProperties().setProperty("AUTOSCHEMA", "false");
    // The schema is decoded as UTF-8, so the check passes only if é was written in that encoding,
    // even though the MFL itself is ISO-8859-1.
    String xsd = new String(Files.readAllBytes(new File(dir, "latin.xsd").toPath()), "UTF-8");
    assertTrue(xsd.indexOf("<xsd:element name=\"Pr\u00e9nom\"") > 0, xsd);

    // Options are checked before any is kept.
    menu("Tools", "Options...");
    final Dialog options = Gui.dialog("Format Builder Options", null);
    Gui.edt(new Runnable() {
      public void run() {
        try {
          ((JTextComponent)field(options, "indent", null)).setText("-1");
          ((JCheckBox)field(options, "generateDTD", null)).setSelected(true);
        } catch (Exception e) {
          throw new RuntimeException(e);
        }
      }
    });
    Gui.click(options, "OK");
    assertTrue(Gui.answer(null, JOptionPane.OK_OPTION).startsWith("326 "));
    // AUTODTD is still "false", so the valid DTD choice was not kept either.
    assertEquals("false", fb.getProperties().getProperty("AUTODTD"));
    // The dialog stays open after the refusal, so the indent is corrected in place.
    Gui.setText((JTextComponent)field(options, "indent", null), "2");
    Gui.click(options, "OK");
    Gui.closed(options);
    assertEquals("true", fb.getProperties().getProperty("AUTODTD"));
    assertEquals(2, fb.getXMLIndent());
    fb.getProperties().setProperty("AUTODTD", "false");

    // A user-defined type is viewed from its class, added, and kept under its plugin key.
    String type = "com.bea.wlxt.bintype.BintypeString_CString";
    menu("Tools", "User Defined Types...");
    final Dialog types = Gui.dialog("Add/Remove User Defined Types", null);
    Gui.setText((JTextComponent)field(types, "className", null), type);
    Gui.click(types, "View");
    Gui.idle();
    // View filled the type name from the class given.
    assertEquals("BintypeString_CString", ((JTextComponent)field(types, "typeName", null)).getText());
    Gui.click(types, "Add");
    Gui.click(types, "OK");
    Gui.closed(types);
    assertTrue(MFLDataType.getUserDefinedDataTypes().contains("BintypeString_CString"));
    assertEquals(type, fb.getProperties().getProperty("wlxt.plugin.datatype.BintypeString_CString"));
    // The registry is static, so the type is removed to keep it from reaching other tests in the
    // same JVM.
    MFLDataType.removeDataType("BintypeString_CString");
  }

  @Test
  void importedTreeIsNotSavedOverTheOpenFile() throws Exception {
    reopen(new String[0]);
    File sample = Gui.write(new File(dir, "sample.txt"), "A,B");
    menu("Tools", "Import", "Delimited String Importer...");
    Dialog d = Gui.dialog("Delimited String Importer", null);
    Gui.browse(d, "Browse", sample);
    Gui.setText((JTextComponent)Gui.nth(d, JTextComponent.class, 1), ",");
    Gui.click(d, "OK");
    Gui.closed(d);
    // The imported tree is named after the sample file, with one field per delimited value.
    assertEquals("sample.txt(A,B)", shape());
    // No current file is set, so a Save cannot write the imported tree over order.mfl.
    assertEquals("", fb.getCurrentFile());
    // Loading order.mfl again puts back the document that later tests expect.
    reopen(new String[0]);
  }

  @Test
  void aboutBox() throws Exception {
    menu("Help", "About");
    assertTrue(Gui.answer(null, JOptionPane.OK_OPTION).indexOf("Format Builder Version: 1.1.0.0") > 0);
  }

  /** Adds "key=item" for every item with a shortcut below the menu element. */
  static void shortcuts(MenuElement e, Hashtable keys) {
    // Every sub-element is visited, so items inside nested menus are checked as well.
    MenuElement[] sub = e.getSubElements();
    for (int i = 0; i < sub.length; i++) {
      if (sub[i] instanceof JMenuItem && ((JMenuItem)sub[i]).getAccelerator() != null) {
        // put returns the item already stored under the same KeyStroke, so a shortcut used twice
        // fails the check and names both items.
        Object old = keys.put(((JMenuItem)sub[i]).getAccelerator(), ((JMenuItem)sub[i]).getText());
        assertNull(old, ((JMenuItem)sub[i]).getAccelerator() + " is also " + old);
      }
      shortcuts(sub[i], keys);
    }
  }

  @Test
  void eachShortcutBelongsToOneMenuItem() {
    Hashtable keys = new Hashtable();
    shortcuts(fb.getMenuBar(), keys);
    assertEquals("As Reference", keys.get(KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_DOWN_MASK)));
  }
}
