package com.bea.wlxt.mfl.importer.xsd;

import static com.bea.wlxt.Gui.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bea.wlxt.mfl.MFLComment;
import com.bea.wlxt.mfl.MFLField;
import com.bea.wlxt.mfl.MFLMessage;
import com.bea.wlxt.mfl.MFLRoot;

import java.awt.Dialog;
import java.io.File;
import java.util.Properties;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;

public class XSDImporterTest {

  private static MFLField field(MFLMessage msg, int i, String name, String type) {
    MFLField f = (MFLField)msg.getChildAt(i);
    assertEquals(name, f.getName());
    assertEquals(type, f.getType());
    return f;
  }

  private static MFLMessage group(MFLMessage msg, int i, String name) {
    MFLMessage m = (MFLMessage)msg.getChildAt(i);
    assertEquals(name, m.getName());
    return m;
  }

  @Test
  public void schemaGivesFieldsAndGroupsFromTheChosenRoot() throws Throwable {
    final File xsd = new File(getClass().getResource("order.xsd").toURI());
    final String[] notice = new String[1];
    final int[] roots = new int[1];
    XSDImporter imp = new XSDImporter();
    imp.init(new Properties(), new JFrame());
    Driver driver = new Driver() {
      protected void drive() throws Exception {
        Dialog d = dialog("Select XSD File & Root Element", null);
        browse(d, "Browse...", xsd);
        final JComboBox combo = (JComboBox)find(d, JComboBox.class, null);
        edt(new Runnable() {
          public void run() {
            roots[0] = combo.getItemCount();
            combo.setSelectedItem("Order");
          }
        });
        click(d, "OK");
        notice[0] = answer("Attributes Skipped from XSD", JOptionPane.OK_OPTION);
      }
    };
    driver.start();
    MFLRoot root = imp.importMFL();
    driver.finish();

    // Only the global elements are offered as the root.
    assertEquals(2, roots[0]);
    assertTrue(notice[0].indexOf("Attribute Skipped = num") >= 0);
    assertTrue(notice[0].indexOf("Attribute Skipped = status") >= 0);
    assertTrue(root.getChildAt(0) instanceof MFLComment);
    assertEquals("ISO-8859-1", root.getEncoding());

    MFLMessage order = (MFLMessage)root.getChildAt(1);
    assertEquals("Order", order.getName());
    assertEquals(6, order.getChildCount());
    field(order, 0, "Id", "Numeric");
    // A length facet, here on a named simple type, gives a fixed length instead of a delimiter.
    MFLField code = field(order, 1, "Code", "String");
    assertEquals(4, code.getLength());
    assertFalse(code.hasDelim());
    MFLField note = field(order, 2, "Note", "String");
    assertTrue(note.isOptional());
    assertEquals("\u0000", note.getDelim());

    // Its type, named with a prefix, is found by its local part.
    MFLMessage line = group(order, 3, "Line");
    assertTrue(line.isRepeatUnbounded());
    assertFalse(line.isOptional());
    field(line, 0, "Qty", "Numeric");
    MFLField data = field(line, 1, "Data", "BinaryHex");
    assertTrue(data.isOptional());
    assertTrue(data.isRepeatUnbounded());

    MFLMessage pay = group(order, 4, "Pay");
    assertTrue(pay.isAlternative());
    field(pay, 0, "Cash", "Numeric");
    // A type the table does not know is read as String.
    field(pay, 1, "Card", "String");
    // A ref takes its name from the reference and its type from the global element.
    field(order, 5, "Ext", "String");
  }
}
