/*
 * Tests the delimited-string importer by filling its Swing dialog from a Driver while the test
 * thread runs the import. Each test writes a one-line sample into the temp directory and starts
 * the driver before the call that shows the dialog. It calls finish after that call returns. Each
 * token of the sample must become a String field, with its delimiter taken from the character that
 * follows it, and the XML choice must be stored back in the properties.
 */
package com.bea.wlxt.mfl.importer.ds;

import static com.bea.wlxt.Gui.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bea.wlxt.mfl.MFLField;
import com.bea.wlxt.mfl.MFLMessage;
import com.bea.wlxt.mfl.MFLParser;
import com.bea.wlxt.mfl.MFLRoot;

import java.awt.Dialog;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Properties;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class DsImporterTest {

  /**
   * JUnit supplies this directory per test, so each sample file is written there and is not shared
   * between tests.
   */
  @TempDir
  File dir;

  /** Fills the dialog the way a user does: Browse, delimiters, the XML box, OK. */
  private Driver fill(final File file, final String delims, final boolean xml,
      final String notice) {
    // Nothing here runs until the test calls start; drive then plays the user's steps against the
    // dialog the import call shows.
    return new Driver() {
      protected void drive() throws Exception {
        final Dialog d = dialog("Delimited String Importer", null);
        browse(d, "Browse", file);
        edt(new Runnable() {
          public void run() {
            ((JTextField)nth(d, JTextField.class, 1)).setText(delims);
            ((JCheckBox)find(d, JCheckBox.class, null)).setSelected(xml);
          }
        });
        click(d, "OK");
        // A non-null notice means an "Error" dialog is expected; it is dismissed with OK, and its
        // message must contain the notice text.
        if (notice != null)
          assertTrue(answer("Error", JOptionPane.OK_OPTION).indexOf(notice) >= 0);
      }
    };
  }

  /**
   * Every imported field must be of type String; delim is the exact delimiter text the field must
   * carry.
   */
  private static void assertField(MFLMessage msg, int i, String name, String delim) {
    MFLField f = (MFLField)msg.getChildAt(i);
    assertEquals(name, f.getName());
    assertEquals("String", f.getType());
    assertEquals(delim, f.getDelim());
  }

  @Test
  public void tokensBecomeFieldsWithTheirFollowingDelimiter() throws Throwable {
    File file = write(new File(dir, "sample.txt"), "name,2nd;city");
    Properties props = new Properties();
    dsImporter imp = new dsImporter();
    imp.init(props, new JFrame());
    // "name,2nd;city" splits into name, 2nd and city, and the second token is expected to raise
    // the error notice that mentions Field2.
    Driver driver = fill(file, ",;", false, "Field2");
    driver.start();
    MFLRoot root = imp.importMFL();
    driver.finish();

    MFLMessage msg = (MFLMessage)root.getChildAt(0);
    assertEquals("sample.txt", msg.getName());
    assertEquals(3, msg.getChildCount());
    assertField(msg, 0, "name", ",");
    // A token that is no valid name keeps its FieldN name, after an error notice.
    assertField(msg, 1, "Field2", ";");
    // The last token has no delimiter after it.
    assertField(msg, 2, "city", "\r\n");
    // The XML check box state is written into the Properties passed to init, as the string "false"
    // here and "true" in the next test.
    assertEquals("false", props.getProperty(dsImporter.DSI_USEXML_PROPERTY));
  }

  @Test
  public void xmlRepresentationParsesToTheSameFields() throws Throwable {
    File file = write(new File(dir, "sample.txt"), "name,age;city");
    Properties props = new Properties();
    dsImporter imp = new dsImporter();
    imp.init(props, new JFrame());
    Driver driver = fill(file, ",;", true, null);
    driver.start();
    MFLRoot root = imp.importMFL();
    driver.finish();

    MFLMessage msg = (MFLMessage)root.getChildAt(0);
    assertEquals(3, msg.getChildCount());
    assertField(msg, 0, "name", ",");
    assertField(msg, 1, "age", ";");
    assertField(msg, 2, "city", "\r\n");
    assertEquals("true", props.getProperty(dsImporter.DSI_USEXML_PROPERTY));
  }

  @Test
  public void mainPrintsTheImportedFormat() throws Throwable {
    File file = write(new File(dir, "main.txt"), "name,city");
    Driver driver = fill(file, ",", false, null);
    driver.start();
    // Standard output is swapped for a buffer so the printed MFL can be read back; the finally
    // block restores it even when main throws.
    PrintStream stdout = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    System.setOut(new PrintStream(buf, true));
    try {
      // main gets no arguments; the dialog it shows is filled by the driver started above.
      dsImporter.main(new String[0]);
    } finally {
      System.setOut(stdout);
    }
    driver.finish();
    assertTrue(buf.toString().startsWith("<?xml version='1.0' encoding='UTF-8'?>"));
    // The printed XML is parsed back as UTF-8, so the same field checks apply as for a format
    // returned by importMFL.
    MFLMessage msg = (MFLMessage)MFLParser.parse(buf.toString(), "UTF-8").getChildAt(0);
    assertField(msg, 0, "name", ",");
    assertField(msg, 1, "city", "\r\n");
  }
}
