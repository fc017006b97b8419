package com.bea.wlxt.mfl.importer.edi;

import static com.bea.wlxt.Gui.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bea.wlxt.mfl.MFLField;
import com.bea.wlxt.mfl.MFLMessage;
import com.bea.wlxt.mfl.MFLRoot;

import java.awt.Dialog;
import java.io.File;
import java.util.Properties;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

public class EDIImporterTest {

  private static MFLField field(MFLMessage msg, int i, String name) {
    MFLField f = (MFLField)msg.getChildAt(i);
    assertEquals(name, f.getName());
    assertEquals("String", f.getType());
    assertEquals("\u0000", f.getDelim());
    return f;
  }

  @Test
  public void gxmlBecomesStructuresAndDelimitedFields() throws Throwable {
    final File gxml = new File(getClass().getResource("order.xml").toURI());
    EDIImporter imp = new EDIImporter();
    imp.init(new Properties(), new JFrame());
    Driver driver = new Driver() {
      protected void drive() throws Exception {
        Dialog d = dialog("EDI Importer", null);
        browse(d, "Browse ...", gxml);
        click(d, "OK");
      }
    };
    driver.start();
    MFLRoot root = imp.importMFL();
    driver.finish();

    // The format keeps the XML name of the file's encoding.
    assertEquals("UTF-8", root.getEncoding());
    MFLMessage order = (MFLMessage)root.getChildAt(0);
    assertEquals("Order", order.getName());
    assertEquals(4, order.getChildCount());

    MFLMessage header = (MFLMessage)order.getChildAt(0);
    assertEquals("Header", header.getName());
    assertFalse(header.isRepeating());
    field(header, 0, "Id");
    field(header, 1, "Date");

    // Repeated siblings are written once, as a node that repeats.
    MFLMessage line = (MFLMessage)order.getChildAt(1);
    assertEquals("Line", line.getName());
    assertTrue(line.isRepeatUnbounded());
    assertEquals(2, line.getChildCount());
    assertTrue(field(order, 2, "Note").isRepeatUnbounded());
    assertFalse(field(order, 3, "End").isRepeating());
  }
}
