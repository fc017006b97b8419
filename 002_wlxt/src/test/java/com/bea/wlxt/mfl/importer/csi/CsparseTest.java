/*
 * Runs the C Struct Importer the way its host does: init, then importMFL on the test thread, while
 * a Driver thread works the importer's dialogs. The Driver uses the statically imported Gui
 * helpers and makes Swing changes inside edt runnables. importWith fixes the order: init, start
 * the driver, importMFL, then finish. Tests cover profiles created, edited and saved, parse
 * errors, generated C code compiled with gcc and read back, and csparse.main in a child JVM.
 * describe is shared with CParserTest.
 */
package com.bea.wlxt.mfl.importer.csi;

import static com.bea.wlxt.Gui.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bea.wlxt.mfl.MFLBinaryReader;
import com.bea.wlxt.mfl.MFLComment;
import com.bea.wlxt.mfl.MFLField;
import com.bea.wlxt.mfl.MFLMessage;
import com.bea.wlxt.mfl.MFLParser;
import com.bea.wlxt.mfl.MFLRoot;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.tree.TreeNode;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * The C Struct Importer as Format Builder runs it: the importer's dialog driven the way a user
 * drives it, with importMFL waiting on the test thread.
 */
public class CsparseTest {

  @TempDir
  File dir;

  /**
   * Looks the file up next to this class on the classpath. A missing resource gives a null URL,
   * and a resource inside a jar cannot become a File.
   */
  static File resource(String name) throws Exception {
    return new File(CsparseTest.class.getResource(name).toURI());
  }

  /** The fields and structs under n, fillers without their names, comments left out. */
  static String describe(TreeNode n) {
    // Each item starts with a space and each group closes with " )", so expected strings begin "
    // name (". A filler prints only its type and length, and comments are skipped. A length or
    // repeat of 0 or less is omitted; for example, a 4-byte int field n prints " n=LittleEndian4".
    StringBuffer b = new StringBuffer();
    for (int i = 0; i < n.getChildCount(); i++) {
      TreeNode c = n.getChildAt(i);
      if (c instanceof MFLField) {
        MFLField f = (MFLField)c;
        b.append(' ').append(f.getType().equals("Filler") ? "" : f.getName() + "=").append(f.getType());
        if (f.getLength() > 0)
          b.append('/').append(f.getLength());
        if (f.getRepeatCount() > 0)
          b.append('*').append(f.getRepeatCount());
      } else if (!(c instanceof MFLComment)) {
        // Any child that is neither a field nor a comment is taken to be a message; another node
        // kind would throw ClassCastException.
        MFLMessage m = (MFLMessage)c;
        b.append(' ').append(m.getName());
        if (m.getRepeatCount() > 0)
          b.append('*').append(m.getRepeatCount());
        b.append(" (").append(describe(c)).append(" )");
      }
    }
    return b.toString();
  }

  /** The size (column 0) or alignment (column 1) field on the profile row labelled with the C type. */
  static JTextField cell(Container c, String type, int column) {
    // Each profile row is a label followed by the size field, then the alignment field, in
    // component order; hence cs[i + 1 + column]. Nested containers are searched depth-first, and
    // null is returned when no label matches.
    Component[] cs = c.getComponents();
    for (int i = 0; i < cs.length; i++) {
      if (cs[i] instanceof JLabel && type.equals(((JLabel)cs[i]).getText()))
        return (JTextField)cs[i + 1 + column];
      if (cs[i] instanceof Container && cell((Container)cs[i], type, column) != null)
        return cell((Container)cs[i], type, column);
    }
    return null;
  }

  /** Waits for the importer's dialog, parses the header and picks the struct. */
  static Dialog parse(final csparse csi, final File header, final String struct) throws Exception {
    Dialog d = dialog("C Struct Importer", null);
    // doClick runs the Parse action synchronously on the EDT, so the combo already holds the
    // parsed structs when the struct is selected.
    edt(new Runnable() {
      public void run() {
        csi.edtInputFileName.setText(header.getPath());
        csi.btnParse.doClick();
        csi.cbxStructName.setSelectedItem(struct);
      }
    });
    return d;
  }

  /** Edits the open profile dialog: byte order, then C type / size / alignment triples, then OK. */
  static void editProfile(final String byteOrder, final String[] values) throws Exception {
    final Dialog p = dialog("Hardware Profile", null);
    edt(new Runnable() {
      public void run() {
        // A null byte order leaves the combo as it was.
        if (byteOrder != null)
          ((JComboBox)find(p, JComboBox.class, null)).setSelectedItem(byteOrder);
        for (int i = 0; i < values.length; i += 3) {
          cell(p, values[i], 0).setText(values[i + 1]);
          cell(p, values[i], 1).setText(values[i + 2]);
        }
      }
    });
    // Waiting for the profile dialog to close lets the next step see the importer with the edited
    // profile applied.
    click(p, "OK");
    closed(p);
  }

  static MFLRoot importWith(csparse csi, Driver driver) throws Throwable {
    // The driver must start before importMFL, which does not return until the importer's dialog is
    // closed; finish is called only after it returns.
    csi.init(new Properties(), null);
    driver.start();
    MFLRoot root = csi.importMFL();
    driver.finish();
    return root;
  }

  /** struct rec laid out big-endian with 8-byte longs, but for its last field */
  static final String REC = " rec ( name=String/6 us=UBigEndian2 l=BigEndian8 d=BigEndianDouble big=BigEndian8 in ( inner ( c=String/1 Filler/3 i=BigEndian4 ) )"
      + " grid.1*2 ( grid=BigEndian4*3 ) pts ( point*2 ( x=BigEndian2 y=BigEndian2 ) )"
      + " s=BigEndian2 Filler/2 f=BigEndianFloat code=String/1 uc=UTinyInt";

  @Test
  public void mflOutputFollowsNewEditedAndSavedProfiles() throws Throwable {
    final File header = resource("records.h");
    final File cfg = new File(dir, "board.cfg");

    // New profile, big-endian with 8-byte longs, saved as "board" (".cfg" is added)
    final csparse csi = new csparse();
    MFLRoot root = importWith(csi, new Driver() {
      protected void drive() throws Exception {
        // New profile, big-endian with 8/8 longs. Save As is clicked only once it is enabled and
        // given "board". Saving completes when it is disabled again, and OK is clicked after that.
        Dialog d = parse(csi, header, "rec");
        click(csi.btnMflNew);
        editProfile("BigEndian", new String[] {"long", "8", "8"});
        waitFor(csi.btnMflSaveAs, true);
        click(csi.btnMflSaveAs);
        choose(new File(dir, "board"));
        waitFor(csi.btnMflSaveAs, false);
        click(d, "OK");
      }
    });
    assertEquals("records.h", root.getMessageFormat().getName());
    // A 4-byte pointer aligned to 4 needs Filler/2 after uc.
    assertEquals(REC + " Filler/2 ptr=Binary/4 )", describe(root.getMessageFormat()));
    // The profile saved as "board" exists as board.cfg.
    assertTrue(cfg.isFile());

    // The saved profile loaded by Edit, given 8-byte pointers and saved over the file
    final csparse csi2 = new csparse();
    root = importWith(csi2, new Driver() {
      protected void drive() throws Exception {
        Dialog d = parse(csi2, header, "rec");
        edt(new Runnable() {
          public void run() {
            csi2.edtProfileName.setText(cfg.getPath());
            // Firing the field's action loads the named profile, as pressing Enter would.
            csi2.edtProfileName.postActionEvent();
          }
        });
        click(csi2.btnMflEdit);
        Dialog p = dialog("Hardware Profile", null);
        // Edit shows the saved byte order and long size, so both came back from the file.
        assertEquals("BigEndian", ((JComboBox)find(p, JComboBox.class, null)).getSelectedItem());
        assertEquals("8", cell(p, "long", 0).getText());
        editProfile(null, new String[] {"void *", "8", "8"});
        waitFor(csi2.btnMflSave, true);
        click(csi2.btnMflSave);
        choose(cfg);
        // Saving over an existing file asks for confirmation, and Yes allows it.
        click(dialog("Warning", null), "Yes");
        waitFor(csi2.btnMflSave, false);
        click(d, "OK");
      }
    });
    String edited = describe(root.getMessageFormat());
    // An 8-byte pointer aligned to 8 needs Filler/6 after uc instead of Filler/2.
    assertEquals(REC + " Filler/6 ptr=Binary/8 )", edited);

    // The file named and loaded on OK gives the same layout
    final csparse csi3 = new csparse();
    // No editing this time: OK only loads the named file. Matching the previous layout shows the
    // 8-byte pointer was saved.
    root = importWith(csi3, new Driver() {
      protected void drive() throws Exception {
        Dialog d = parse(csi3, header, "rec");
        edt(new Runnable() {
          public void run() {
            csi3.edtProfileName.setText(cfg.getPath());
            csi3.edtProfileName.postActionEvent();
          }
        });
        click(d, "OK");
      }
    });
    assertEquals(edited, describe(root.getMessageFormat()));
  }

  @Test
  public void syntaxErrorShowsTheParserMessage() throws Throwable {
    final File header = resource("broken.h");
    final csparse csi = new csparse();
    // A one-element array lets the anonymous Driver hand the dialog text back to the test.
    final String[] shown = new String[1];
    MFLRoot root = importWith(csi, new Driver() {
      protected void drive() throws Exception {
        Dialog d = dialog("C Struct Importer", null);
        edt(new Runnable() {
          public void run() { csi.edtInputFileName.setText(header.getPath()); }
        });
        click(d, "Parse");
        // Captures the error dialog's message and dismisses it with OK.
        shown[0] = answer("ERROR", JOptionPane.OK_OPTION);
        click(d, "Cancel");
      }
    });
    // Cancel leaves importMFL with nothing to return.
    assertNull(root);
    assertTrue(shown[0].startsWith("ERROR: Error parsing file " + header.getPath() + "\n"), shown[0]);
    assertTrue(shown[0].indexOf("\"int\" \"int \"\" at line 6, column 2") > 0, shown[0]);
  }

  @Test
  public void cCodeOutputCompilesAndDescribesItsOwnData() throws Throwable {
    final File header = resource("records.h");
    final File mflGen = new File(dir, "mflgen.c");
    final File dataGen = new File(dir, "datagen.c");
    final csparse csi = new csparse();
    final String[] shown = new String[1];
    MFLRoot root = importWith(csi, new Driver() {
      protected void drive() throws Exception {
        Dialog d = parse(csi, header, "rec");
        edt(new Runnable() {
          public void run() {
            // C Code mode writes two C programs instead of building MFL. Firing the data field's
            // action registers the typed path.
            csi.rbtnCCode.doClick();
            csi.edtOutputMFLName.setText(mflGen.getPath());
            csi.edtOutputDataName.setText(dataGen.getPath());
            csi.edtOutputDataName.postActionEvent();
          }
        });
        click(d, "OK");
        shown[0] = answer("C Code Generation", JOptionPane.OK_OPTION);
        click(d, "Cancel");
      }
    });
    assertNull(root);
    // Cancel after the confirmation means no MFL tree comes back, even though the files were
    // written.
    assertEquals("C Code Generation: Done ..", shown[0]);

    // Both generated programs take their output file as their first argument.
    File mfl = new File(dir, "rec.mfl");
    File data = new File(dir, "rec.dat");
    // -I points at the header's directory, so the generated sources can include records.h.
    run(new String[] {"gcc", "-I", header.getParent(), "-o", dir + "/mflgen", mflGen.getPath()});
    run(new String[] {dir + "/mflgen", mfl.getPath()});
    run(new String[] {"gcc", "-I", header.getParent(), "-o", dir + "/datagen", dataGen.getPath()});
    run(new String[] {dir + "/datagen", data.getPath()});

    MFLRoot generated = MFLParser.parse(new InputSource(new FileInputStream(mfl)), "UTF-8");
    // Reads the generated binary data with the generated MFL. The element tags are the field
    // names.
    Document doc = new MFLBinaryReader().read(generated, new FileInputStream(data), null, null, null, null);
    assertEquals("records.h", doc.getDocumentElement().getTagName());
    // Tag and value pairs, checked on the first element with each tag. The byte 'a' reads as "a"
    // as a char field and as 97 as UTinyInt.
    String[] expect = {"us", "123", "l", "123", "big", "123", "c", "a", "i", "123", "grid", "123",
                       "y", "123", "s", "123", "code", "a", "uc", "97"};
    for (int i = 0; i < expect.length; i += 2)
      assertEquals(expect[i + 1], doc.getElementsByTagName(expect[i]).item(0).getTextContent(), expect[i]);
    // grid is 2 by 3, so 6 elements; pts holds 2 points.
    assertEquals(6, doc.getElementsByTagName("grid").getLength());
    assertEquals(2, doc.getElementsByTagName("point").getLength());
    // The double is compared by value, so its text form does not matter.
    assertEquals(123.0, Double.parseDouble(doc.getElementsByTagName("d").item(0).getTextContent()));
    assertTrue(doc.getElementsByTagName("name").item(0).getTextContent().startsWith("name"));
  }

  /** Runs a command and fails with its output unless it ends with 0. */
  static void run(String[] cmd) throws Exception {
    ProcessBuilder pb = new ProcessBuilder(cmd);
    // Merging stderr puts compiler errors into the failure message. The output is read to the end
    // before waitFor, so a full pipe cannot stall the child.
    pb.redirectErrorStream(true);
    Process p = pb.start();
    String out = read(p);
    assertEquals(0, p.waitFor(), out);
  }

  static String read(Process p) throws Exception {
    BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()));
    StringBuffer out = new StringBuffer();
    String line;
    // Reads until end of stream, joining lines with '\n' whatever the platform's line ending.
    while ((line = r.readLine()) != null)
      out.append(line).append('\n');
    return out.toString();
  }

  @Test
  public void mainPrintsTheMfl() throws Exception {
    // Starts a child JVM with this JVM's java binary and classpath, running MainRun on records.h.
    ProcessBuilder pb = new ProcessBuilder(new String[] {
        System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
        "-cp", System.getProperty("java.class.path"), MainRun.class.getName(),
        resource("records.h").getPath() });
    Process p = pb.start();
    String out = read(p);
    assertEquals(0, p.waitFor(), out);
    // The version matches the "2.01" MainRun passes to csparse.main.
    assertTrue(out.indexOf("<MessageFormat name='records.h' version=\"2.01\">") > 0, out);
    assertTrue(out.indexOf("<StructFormat name='inner'>") > 0, out);
  }

  /** csparse's main, with a thread that parses args[0] and takes a new profile as it stands. */
  public static class MainRun {
    public static void main(final String[] args) {
      // The driver is started before csparse.main is called, so the dialog can be worked as soon
      // as main opens it.
      new Driver() {
        protected void drive() throws Exception {
          final Dialog d = dialog("C Struct Importer", null);
          edt(new Runnable() {
            // The first text field of the dialog receives the header path.
            public void run() { ((JTextField)nth(d, JTextField.class, 0)).setText(args[0]); }
          });
          click(d, "Parse");
          click(d, "New ...");
          // The new profile is accepted unchanged with OK.
          click(dialog("Hardware Profile", null), "OK");
          // OK is clicked only after it becomes enabled.
          waitFor((AbstractButton)find(d, AbstractButton.class, "OK"), true);
          click(d, "OK");
        }
      }.start();
      csparse.main(new String[] {"2.01"});
    }
  }
}
