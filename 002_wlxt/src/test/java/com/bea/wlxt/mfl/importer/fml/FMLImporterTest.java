/*
 * Tests the field-table importer through its own main, which prints the MFL it builds to standard
 * output. Two jars are written, each holding one compiled class. The first holds only this test
 * class, so a warning is expected. The second holds SampleFldTbl. The driver picks that class and
 * two of its three field names, then adds them and confirms. The captured output is parsed back to
 * check the message name and its two fields.
 */
package com.bea.wlxt.mfl.importer.fml;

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
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.swing.JList;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class FMLImporterTest {

  @TempDir
  File dir;

  /** Writes a jar that holds the compiled class, as a user's field table jar does. */
  private File jar(String name, Class c) throws Exception {
    File f = new File(dir, name);
    JarOutputStream out = new JarOutputStream(new FileOutputStream(f));
    // A class name maps to its resource path, e.g. com.bea.wlxt.mfl.importer.fml.SampleFldTbl
    // becomes com/bea/wlxt/mfl/importer/fml/SampleFldTbl.class.
    String entry = c.getName().replace('.', '/') + ".class";
    out.putNextEntry(new JarEntry(entry));
    InputStream in = c.getClassLoader().getResourceAsStream(entry);
    byte[] b = new byte[4096];
    int n;
    // read returns -1 at the end of the stream, which ends the copy; each pass writes only the n
    // bytes just read.
    while ((n = in.read(b)) > 0)
      out.write(b, 0, n);
    in.close();
    out.close();
    return f;
  }

  @Test
  public void chosenFieldsOfAJarTableBecomeFields() throws Throwable {
    final File none = jar("none.jar", FMLImporterTest.class);
    final File tables = jar("tables.jar", SampleFldTbl.class);
    // The one-element array lets the anonymous Driver hand the warning text back to the test
    // method.
    final String[] warning = new String[1];
    Driver driver = new Driver() {
      protected void drive() throws Exception {
        Dialog d = dialog("FML Field Table Class Importer", null);
        browse(d, "Select", none);
        // Choosing none.jar brings up the warning, which is answered with OK before tables.jar is
        // chosen.
        warning[0] = answer("Warning", JOptionPane.OK_OPTION);
        browse(d, "Select", tables);
        final JList classes = (JList)nth(d, JList.class, 0);
        final JList available = (JList)nth(d, JList.class, 1);
        edt(new Runnable() {
          public void run() {
            // Index 0 selects the class found in tables.jar; its field names then fill the second
            // list.
            classes.setSelectedIndex(0);
            // The names come sorted: AMOUNT, ID, NAME.
            available.setSelectedIndices(new int[] { 0, 2 });
          }
        });
        click(d, "Add>>>");
        click(d, "OK");
      }
    };
    // The importer's own main, which prints the MFL it imports.
    driver.start();
    // Output is captured because main prints the MFL; the finally block restores the console even
    // if main throws.
    PrintStream stdout = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    System.setOut(new PrintStream(buf, true));
    try {
      FMLImporter.main(new String[0]);
    } finally {
      System.setOut(stdout);
    }
    driver.finish();
    MFLRoot root = MFLParser.parse(buf.toString(), "UTF-8");

    // The warning text names the jar in which no field table class was found.
    assertEquals("Warning: No FldTbl classes found in none.jar", warning[0]);
    MFLMessage msg = (MFLMessage)root.getChildAt(0);
    // The message is named after the fully qualified name of the chosen table class.
    assertEquals(SampleFldTbl.class.getName(), msg.getName());
    assertEquals(2, msg.getChildCount());
    assertEquals("AMOUNT", ((MFLField)msg.getChildAt(0)).getName());
    assertEquals("NAME", ((MFLField)msg.getChildAt(1)).getName());
    assertTrue(((MFLField)msg.getChildAt(1)).hasDelim());
  }
}
