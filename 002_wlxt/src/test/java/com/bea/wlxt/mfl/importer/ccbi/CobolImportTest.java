/*
 * Tests the COBOL copybook importer through its dialog, its error log, the format it produces and
 * its three mains. Modal dialogs are driven by a Gui.Driver thread: each test starts the driver,
 * then calls importMFL on the test thread, where it blocks while the dialog is open, and calls
 * finish once it returns so that any failure from the driver thread is rethrown. Some mains run in
 * a child JVM through java, and their captured output is parsed from its "<?xml" onward.
 */
package com.bea.wlxt.mfl.importer.ccbi;

import static com.bea.wlxt.Gui.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bea.wlxt.WLXT;
import com.bea.wlxt.mfl.MFLBinaryReader;
import com.bea.wlxt.mfl.MFLParser;
import com.bea.wlxt.mfl.MFLRoot;

import java.awt.Dialog;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.ListModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;

/**
 * The COBOL copybook importer's jobs: the import dialog, the parse error log, translating data
 * with the imported format, and the three mains.
 */
@Timeout(120)
public class CobolImportTest {

  /**
   * Covers COMP-3, signed zoned, COMP, a level 88, FILLER, a fixed OCCURS, OCCURS DEPENDING ON and
   * a REDEFINES; its 15 lines and 13 data items are what mainsPrintTheirFormats expects in the
   * parser log.
   */
  static final String CUSTOMER =
        "      * customer record\n"
      + "       01  CUSTOMER.\n"
      + "           05  CUST-ID          PIC 9(6).\n"
      + "           05  CUST-NAME        PIC X(8) VALUE 'NEW'.\n"
      + "           05  BALANCE          PIC S9(7)V99 COMP-3.\n"
      + "           05  RATE             PIC S9V9(3).\n"
      + "           05  ORDER-COUNT      PIC S9(4) COMP.\n"
      + "               88  NO-ORDERS    VALUE ZERO.\n"
      + "           05  FILLER           PIC X(2).\n"
      + "           05  PHONE            PIC X(4) OCCURS 2 TIMES.\n"
      + "           05  ORDERS OCCURS 0 TO 5 TIMES DEPENDING ON ORDER-COUNT.\n"
      + "               10  ORDER-NO     PIC X(3).\n"
      + "               10  ORDER-AMT    PIC S9(5)V99 COMP-3.\n"
      + "           05  STATUS-CODE      PIC X(4).\n"
      + "           05  STATUS-NUM REDEFINES STATUS-CODE PIC 9(4).\n";

  @TempDir
  File dir;

  /**
   * Only MFLVERSION is set, so every other importer setting keeps its default.
   */
  private ccbparse importer(String version) {
    Properties props = new Properties();
    props.setProperty("MFLVERSION", version);
    ccbparse imp = new ccbparse();
    imp.init(props, null);
    return imp;
  }

  /** Browse for the copybook, pick little endian and an Other code page, then OK. */
  static Driver fill(final File cpy, final boolean little, final String codepage) {
    // Returned unstarted: the caller must start it before importMFL blocks, and call finish after
    // importMFL returns.
    return new Driver() {
      protected void drive() throws Exception {
        final Dialog d = dialog("COBOL Copybook Importer", null);
        browse(d, "Browse ...", cpy);
        // The radio buttons and combo box are Swing state, so they are changed on the event thread
        // after browse has closed the file chooser.
        edt(new Runnable() {
          public void run() {
            if (little)
              ((JRadioButton)find(d, JRadioButton.class, "Little Endian")).doClick();
            if (codepage != null) {
              ((JRadioButton)find(d, JRadioButton.class, "Other")).doClick();
              JComboBox box = (JComboBox)find(d, JComboBox.class, null);
              // An item matches on the prefix "codepage - ", so "UTF-8" picks an item such as
              // "UTF-8 - ...". If several items match, the last one wins; if none does, the
              // selection stays as it was.
              for (int i = 0; i < box.getItemCount(); i++)
                if (((String)box.getItemAt(i)).startsWith(codepage + " - "))
                  box.setSelectedIndex(i);
            }
          }
        });
        // OK is clicked later on the event thread because it ends the dialog that importMFL waits
        // in; closed then waits until that dialog is gone.
        click(d, "OK");
        closed(d);
      }
    };
  }

  @Test
  public void dialogImportsTheCopybookAsATree() throws Throwable {
    File cpy = CopybookMappingTest.copybook(dir, "customer.cpy", CUSTOMER);
    ccbparse imp = importer("2.02");
    Driver driver = fill(cpy, true, "UTF-8");
    driver.start();
    MFLRoot root = imp.importMFL();
    driver.finish();

    // Choosing Little Endian turns ORDER-COUNT into LittleEndian2, and choosing UTF-8 gives
    // String@UTF-8 to the PIC X fields. The zoned fields keep ~EBCDIC; compare this with the
    // defaults in mainsPrintTheirFormats.
    assertEquals("customer.cpy(CUSTOMER(CUST-ID:UZonedDecimal/6~EBCDIC"
        + " CUST-NAME:String@UTF-8/8='NEW' BALANCE:Packed/5.2 RATE:ZonedDecimal/4.3~EBCDIC"
        + " ORDER-COUNT:LittleEndian2 filler.7:Filler/2 PHONE:String@UTF-8/4*2"
        + " ORDERS*ORDER-COUNT(ORDER-NO:String@UTF-8/3 ORDER-AMT:Packed/4.2)"
        + " STATUS-CODE.16|(STATUS-CODE:String@UTF-8/4 STATUS-NUM:UZonedDecimal/4~EBCDIC)))",
        CopybookMappingTest.describe(root));
  }

  @Test
  public void syntaxErrorShowsTheLogToDisplayAndSave() throws Throwable {
    final File cpy = CopybookMappingTest.copybook(dir, "bad.cpy",
        "       01  BAD.\n"
      + "           05  A   PIC X(3) OCCURS.\n"
      + "           05  B   PIC X.\n");
    final String error = cpy.getPath() + "(2): error: OCCURS needs a whole number";
    // Written by the driver thread and read only after finish has joined it.
    final String[] shown = new String[2];
    final File saved = new File(dir, "errors.log");

    ccbparse imp = importer("2.02");
    Driver driver = new Driver() {
      protected void drive() throws Exception {
        // Display Error Log lists the log lines.
        Dialog d = dialog("COBOL Copybook Importer", null);
        browse(d, "Browse ...", cpy);
        click(d, "OK");
        Dialog ask = dialog("Parse Errors", null);
        click(ask, "Display Error Log");
        Dialog list = dialog(null, JList.class);
        ListModel lines = ((JList)find(list, JList.class, null)).getModel();
        shown[0] = (String)lines.getElementAt(0);
        shown[1] = (String)lines.getElementAt(lines.getSize() - 1);
        click(list, "OK");
        closed(d);
      }
    };
    driver.start();
    // On parse errors the importer returns no format once the error dialogs are done.
    assertNull(imp.importMFL());
    driver.finish();
    assertEquals(error, shown[0]);
    assertEquals("Lines: 3, data items: 2", shown[1]);

    // Save Error Log writes the log to the chosen file.
    driver = new Driver() {
      protected void drive() throws Exception {
        Dialog d = dialog("COBOL Copybook Importer", null);
        browse(d, "Browse ...", cpy);
        click(d, "OK");
        Dialog ask = dialog("Parse Errors", null);
        // Should this assertion fail on the driver thread, Driver.run catches it as a Throwable,
        // closes the dialogs and lets finish rethrow it.
        assertTrue(((javax.swing.JOptionPane)find(ask, javax.swing.JOptionPane.class, null))
            .getMessage().toString().startsWith("Parse complete - Lines: 3, data items: 2\n"));
        browse(ask, "Save Error Log", saved);
        closed(d);
      }
    };
    driver.start();
    assertNull(imp.importMFL());
    driver.finish();
    // The saved log ends each line with CRLF, unlike the lines shown in the list.
    assertEquals(error + "\r\nLines: 3, data items: 2\r\n", read(saved));
  }

  @Test
  public void importedFormatTranslatesItsData() throws Exception {
    File cpy = CopybookMappingTest.copybook(dir, "customer.cpy", CUSTOMER);
    // The output holds text before the XML, so it is parsed from "<?xml" onward.
    String out = CopybookMappingTest.runmfl(cpy, 0, "2.02", null);
    MFLRoot root = MFLParser.parse(out.substring(out.indexOf("<?xml")), "UTF-8");

    // EBCDIC, big endian: zoned signs overpunch the last digit ('{' is +0, 'P' is -7).
    ByteArrayOutputStream data = new ByteArrayOutputStream();
    // Traced through the format: "000042" gives 42; packed 12 34 56 78 9D gives the digits
    // 123456789 with the negative sign D and two decimals, -1234567.89; "125{" gives 1250 with
    // three decimals, 1.250; 00 01 25 0C gives 12.50; 00 00 07 5D gives -0.75.
    data.write("000042ALICE   ".getBytes("Cp037"));
    data.write(new byte[] {0x12, 0x34, 0x56, 0x78, (byte)0x9D});
    data.write("125{".getBytes("Cp037"));
    // ORDER-COUNT as a big-endian 2, which makes ORDERS occur twice.
    data.write(new byte[] {0, 2});
    // Two FILLER spaces, the two PHONE values "5550" and "1234", then the first ORDER-NO.
    data.write("  55501234A01".getBytes("Cp037"));
    data.write(new byte[] {0, 0x01, 0x25, 0x0C});
    data.write("A02".getBytes("Cp037"));
    data.write(new byte[] {0, 0, 0x07, 0x5D});
    // Read through the first REDEFINES alternative, so the text "000P" is kept as a String.
    data.write("000P".getBytes("Cp037"));
    Document doc = new MFLBinaryReader().read(root, new ByteArrayInputStream(data.toByteArray()),
        null, null, null, null);

    // Whitespace between tags is dropped so the match does not depend on the indentation of the
    // output.
    String text = WLXT.stringDOM(doc, 0, 0).replaceAll(">\\s+<", "><");
    assertTrue(text.indexOf("<CUSTOMER><CUST-ID>42</CUST-ID><CUST-NAME>ALICE</CUST-NAME>"
        + "<BALANCE>-1234567.89</BALANCE><RATE>1.250</RATE><ORDER-COUNT>2</ORDER-COUNT>"
        + "<PHONE>5550</PHONE><PHONE>1234</PHONE>"
        + "<ORDERS><ORDER-NO>A01</ORDER-NO><ORDER-AMT>12.50</ORDER-AMT></ORDERS>"
        + "<ORDERS><ORDER-NO>A02</ORDER-NO><ORDER-AMT>-0.75</ORDER-AMT></ORDERS>"
        + "<STATUS-CODE.16><STATUS-CODE>000P</STATUS-CODE></STATUS-CODE.16></CUSTOMER>") > 0, text);
  }

  @Test
  public void mainsPrintTheirFormats() throws Exception {
    File cpy = CopybookMappingTest.copybook(dir, "customer.cpy", CUSTOMER);

    // CobolToMfl file: the parser log, then MFL 1.0 for EBCDIC, big endian.
    PrintStream stdout = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    // stdout is swapped because CobolToMfl prints to it; the finally restores it even when main
    // throws.
    System.setOut(new PrintStream(buf, true));
    try {
      CobolToMfl.main(new String[] {cpy.getPath()});
    } finally {
      System.setOut(stdout);
    }
    String out = buf.toString();
    assertTrue(out.startsWith("Lines: 15, data items: 13\r\n<?xml"), out);
    MFLRoot root = MFLParser.parse(out.substring(out.indexOf("<?xml")), "UTF-8");
    // With no version given, CobolToMfl writes MFL 1.00, with EBCDIC text fields and zoned fields
    // without the ~EBCDIC suffix.
    assertEquals("1.00", root.getVersion().getVersion());
    assertTrue(CopybookMappingTest.describe(root).startsWith(
        "customer.cpy(CUSTOMER(CUST-ID:UZonedDecimal/6 CUST-NAME:EBCDIC/8 BALANCE:Packed/5"), out);

    // WriteMflDecl: the sample table.
    out = java(WriteMflDecl.class.getName(), new String[0]);
    root = MFLParser.parse(out.substring(out.indexOf("<?xml")), "UTF-8");
    assertEquals("Test(TEST-RECORD(REC-ID:UZonedDecimal/6 REC-NAME:EBCDIC/20 BALANCE:Packed/5"
        + " ITEM-COUNT:BigEndian2 ITEMS*ITEM-COUNT(istruct-9(ITEM-CODE:EBCDIC/4 ITEM-QTY:UZonedDecimal/3))))",
        CopybookMappingTest.describe(root));

    // ccbparse [version]: the dialog on its own, in the given MFL version.
    out = java(DialogMain.class.getName(), new String[] {cpy.getPath(), "2.01"});
    assertTrue(out.indexOf("<MessageFormat name='customer.cpy' version=\"2.01\">") > 0, out);
    assertEquals("2.01", MFLParser.parse(out, "UTF-8").getVersion().getVersion());
  }

  /** Runs ccbparse.main with a driver that imports the copybook given first. */
  public static class DialogMain {
    /**
     * The driver starts first so that it is already waiting when ccbparse.main shows the dialog;
     * args[1] is the MFL version passed on.
     */
    public static void main(String[] args) throws Exception {
      fill(new File(args[0]), false, null).start();
      ccbparse.main(new String[] {args[1]});
    }
  }

  /**
   * Runs the class in a child JVM with this JVM's java binary and class path, since these mains
   * may exit the process.
   */
  private static String java(String main, String[] args) throws Exception {
    String[] cmd = new String[4 + args.length];
    cmd[0] = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
    cmd[1] = "-cp";
    cmd[2] = System.getProperty("java.class.path");
    cmd[3] = main;
    System.arraycopy(args, 0, cmd, 4, args.length);
    // stderr is merged so the assertion message shows everything the child printed.
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    // Output is read to its end before waiting, so a child that fills the pipe cannot block.
    String out = readAll(p.getInputStream());
    assertTrue(p.waitFor(60, TimeUnit.SECONDS));
    // A nonzero exit fails the test with the child's output as the message.
    assertEquals(0, p.exitValue(), out);
    return out;
  }

  private static String read(File f) throws Exception {
    return readAll(new FileInputStream(f));
  }

  private static String readAll(InputStream in) throws Exception {
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    byte[] b = new byte[4096];
    int n;
    while ((n = in.read(b)) > 0)
      buf.write(b, 0, n);
    in.close();
    // Decodes the bytes with the platform's default charset.
    return buf.toString();
  }
}
