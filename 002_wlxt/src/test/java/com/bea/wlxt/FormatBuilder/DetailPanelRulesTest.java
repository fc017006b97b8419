/*
 * Drives the one running Format Builder, shared with FormatBuilderTest through its static fields,
 * to check refused Apply clicks and the undo and redo of panel edits. start points
 * FormatBuilderTest at this class's temporary folder before launching, so order.mfl is written
 * here, and most tests reopen it to drop earlier edits. Panel components are reached by their
 * private field names through FormatBuilderTest.part. Documents are compared as MFL text, before
 * and after an action. Message boxes are answered through Gui, and each message's leading number
 * is the part that gets checked.
 */
package com.bea.wlxt.FormatBuilder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bea.wlxt.Gui;
import com.bea.wlxt.mfl.MFLChildNode;
import com.bea.wlxt.mfl.MFLComment;
import com.bea.wlxt.mfl.MFLField;
import com.bea.wlxt.mfl.MFLMessage;
import com.bea.wlxt.mfl.MFLRoot;

import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules behind the detail panels: what Apply refuses, and that every kind of edit is undone
 * and redone.
 */
@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
public class DetailPanelRulesTest {

  /**
   * JUnit creates this folder for the class; start hands it to FormatBuilderTest in place of that
   * class's own folder.
   */
  @TempDir
  static File dir;

  @BeforeAll
  @Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
  static void start() throws Exception {
    // This must run before start, which writes order.mfl into FormatBuilderTest.dir and sets
    // FormatBuilderTest.fb, the instance every helper here uses.
    FormatBuilderTest.dir = dir;
    FormatBuilderTest.start();
  }

  @AfterEach
  void closeDialogs() throws Exception {
    Gui.closeDialogs();
  }

  /** Types text into a field of the shown panel, or clicks one of its buttons for null. */
  static void set(String name, final String text) throws Exception {
    // The component is found by its private field name in whichever detail panel the current
    // selection shows.
    final Object c = FormatBuilderTest.part(name);
    Gui.edt(new Runnable() {
      public void run() {
        // A null text means a button: doClick(0) presses it with no delay, toggling a check box or
        // selecting a choice. Passing a string for a button, or null for a text field, fails the
        // cast.
        if (text == null) {
          ((AbstractButton)c).doClick(0);
        } else {
          ((JTextComponent)c).setText(text);
        }
      }
    });
  }

  /** The whole document as MFL. */
  static String mfl() {
    // The root is written in its own MFL version into memory, so two calls give equal strings
    // exactly when the document did not change.
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    MFLRoot root = FormatBuilderTest.fb.getRoot();
    root.toXML(root.getVersion(), out);
    return out.toString();
  }

  /** The document without delimOptional, which the undoable edits do not record. */
  static String undoable() {
    // The dot matches any one character, so the attribute goes whatever single-character value it
    // holds.
    return mfl().replaceAll(" delimOptional='.'", "");
  }

  /** Apply shows the message and leaves the document as it was. */
  static void refused(String id) throws Exception {
    String before = mfl();
    Gui.click(FormatBuilderTest.fb.getDetailPanel(), "Apply");
    // A null title answers whichever message is shown. The leading id plus a space is required, so
    // "107" does not match a message starting "1070".
    String message = Gui.answer(null, JOptionPane.OK_OPTION);
    assertTrue(message.startsWith(id + " "), message);
    // An unchanged document shows that no part of the panel was written, not even the values that
    // were valid.
    assertEquals(before, mfl());
  }

  /** Adds a group after Item holding references to Id and Item. */
  static void references() throws Exception {
    FormatBuilderTest.reopen(new String[] { "Item" });
    FormatBuilderTest.menu("Insert", "Group", "As Sibling");
    FormatBuilderTest.menu("Insert", "Field", "As Child");
    String[] targets = { "Id", "Item" };
    for (int i = 0; i < targets.length; i++) {
      FormatBuilderTest.select(new String[] { targets[i] });
      FormatBuilderTest.menu("Edit", "Copy");
      FormatBuilderTest.select(new String[] { "Group", "Field" });
      FormatBuilderTest.menu("Edit", "Paste", "As Reference");
    }
    // Each paste goes right after the selected Group/Field, so Item, pasted second, lands before
    // Id.
    Gui.idle();
    assertEquals("Order(Id,Qty,Item(Name),Group(Field,Item(Name),Id))", FormatBuilderTest.shape());
  }

  @Test
  void applyRefusesBadValues() throws Exception {
    FormatBuilderTest.reopen(new String[] { "Id" });
    set("name", "");
    refused("107");
    set("name", "1st");
    refused("108");
    // Reset reloads the panel from the node, so a bad value left from the previous check cannot
    // raise its own message first.
    FormatBuilderTest.press("Reset");
    set("taggedBox", null);
    refused("110");
    FormatBuilderTest.press("Reset");
    set("repeatNumberButton", null);
    set("repeatNumber", "x");
    refused("114");
    set("repeatNumber", "0");
    refused("332");
    FormatBuilderTest.press("Reset");
    set("repeatFieldButton", null);
    refused("112");
    // A bad value met late in Apply leaves the name typed before it unapplied as well.
    FormatBuilderTest.press("Reset");
    set("name", "Code");
    set("truncateFirstBox", null);
    set("truncateFirst", "x");
    refused("394");

    // The same mistakes on a group panel raise the group's own message numbers.
    FormatBuilderTest.select(new String[] { "Item" });
    FormatBuilderTest.press("Reset");
    set("name", "");
    refused("305");
    FormatBuilderTest.press("Reset");
    set("repeatNumberButton", null);
    set("repeatNumber", "x");
    refused("310");
    set("repeatNumber", "0");
    refused("331");
    FormatBuilderTest.press("Reset");
    set("repeatFieldButton", null);
    refused("308");

    // An empty path selects the message format itself.
    FormatBuilderTest.select(new String[0]);
    FormatBuilderTest.press("Reset");
    set("name", "");
    refused("315");
    set("name", "a b");
    refused("355");

    references();
    // select matches names level by level, so this reaches the reference to Id inside Group, not
    // the Id field at the top.
    FormatBuilderTest.select(new String[] { "Group", "Id" });
    set("repeatNumberButton", null);
    set("repeatNumber", "0");
    refused("333");
    FormatBuilderTest.press("Reset");
    FormatBuilderTest.select(new String[] { "Group", "Item" });
    set("repeatNumberButton", null);
    set("repeatNumber", "0");
    refused("330");
  }

  /** Answers the messages shown, up to four, and returns their numbers. */
  static String answered() throws Exception {
    String ids = "";
    for (int i = 0; i < 4; i++) {
      Gui.idle();
      // The loop stops as soon as nothing is showing. Two answered messages starting "362 ..."
      // give "362 362 ".
      if (Gui.showing().length() == 0) {
        break;
      }
      String m = Gui.answer(null, JOptionPane.OK_OPTION);
      ids += m.substring(0, m.indexOf(' ')) + " ";
    }
    return ids;
  }

  @Test
  void groupDelimiterAndUndoInAnInvalidFormat() throws Exception {
    FormatBuilderTest.reopen(new String[] { "Item" });
    set("optionalBox", null);
    set("delimButton", null);
    set("delim", "|");
    set("delimOptional", null);
    FormatBuilderTest.press("Apply");
    MFLMessage item = (MFLMessage)FormatBuilderTest.selected();
    // The delimOptional control was clicked, yet the applied group is expected to report it off.
    assertFalse(item.isDelimOptional());

    // Once Id is broken both states fail: Undo reports each once, keeps the group applied, and
    // leaves the edit to be redone.
    MFLField id = (MFLField)FormatBuilderTest.fb.getRoot().getMessageFormat().getChildAt(0);
    // The delimiter is cleared straight on the model, bypassing the panel and the undo history, so
    // that the document no longer validates.
    id.setDelim(null);
    // The Undo item's text is the undo manager's presentation name, so it is read at the moment
    // the menu is clicked.
    FormatBuilderTest.menu("Edit", FormatBuilderTest.fb.getUndoManager().getUndoPresentationName());
    assertEquals("362 362 ", answered());
    assertEquals("|", item.getDelim());
    assertTrue(FormatBuilderTest.fb.getUndoManager().canRedo());

    FormatBuilderTest.reopen(new String[] { "Qty" });
    FormatBuilderTest.menu("Edit", "Delete");
    Gui.answer("Confirm Node Delete", JOptionPane.YES_OPTION);
    // Id is fetched again because the reopen built a new tree; the earlier reference belongs to
    // the discarded one.
    id = (MFLField)FormatBuilderTest.fb.getRoot().getMessageFormat().getChildAt(0);
    id.setDelim(null);
    FormatBuilderTest.menu("Edit", FormatBuilderTest.fb.getUndoManager().getUndoPresentationName());
    assertEquals("356 356 ", answered());
    // Qty stays gone, so the failed Undo changed nothing in the tree.
    assertEquals("Order(Id,Item(Name))", FormatBuilderTest.shape());
    assertTrue(FormatBuilderTest.fb.getUndoManager().canRedo());
  }

  @Test
  void everyKindOfEditIsUndoneAndRedone() throws Exception {
    references();
    FormatBuilderTest.select(new String[0]);
    FormatBuilderTest.menu("Insert", "Comment", "As Child");
    Gui.idle();
    // The comment is kept because it has no name, so select cannot reach it by a path; the "#" row
    // below selects it directly.
    final MFLComment comment = (MFLComment)FormatBuilderTest.selected();

    // Each panel kind applies through its own undoable edit.
    String[][] edits = { { "Qty", "name", "Count" }, { "Group", "name", "Refs" }, { "", "name", "Purchase" },
      { "Group/Id", "optionalBox", null }, { "Group/Item", "optionalBox", null }, { "#", "textArea", "Note" } };
    for (int i = 0; i < edits.length; i++) {
      if (edits[i][0].equals("#")) {
        Gui.edt(new Runnable() {
          public void run() { FormatBuilderTest.fb.setSelectedNode(comment); }
        });
      } else {
        FormatBuilderTest.select(edits[i][0].length() == 0 ? new String[0] : edits[i][0].split("/"));
      }
      String before = undoable();
      set(edits[i][1], edits[i][2]);
      FormatBuilderTest.press("Apply");
      String after = undoable();
      // The Apply must change something, or the Undo and Redo checks below would pass without
      // doing anything.
      assertTrue(!after.equals(before), edits[i][0]);
      FormatBuilderTest.menu("Edit", FormatBuilderTest.fb.getUndoManager().getUndoPresentationName());
      Gui.idle();
      assertEquals(before, undoable(), edits[i][0]);
      FormatBuilderTest.menu("Edit", FormatBuilderTest.fb.getUndoManager().getRedoPresentationName());
      Gui.idle();
      assertEquals(after, undoable(), edits[i][0]);
    }
  }
}
