/*
 * Starts one Format Builder on a copy of the order.mfl resource in a temporary directory and opens
 * its Format Tester. The tests compare the GUIController's toXML2 and toBinary2 with the engine's
 * toXML and toBinary. A watcher thread from Gui.answerAll closes option dialogs and records them
 * in dialogs, so each test can count the errors that were shown. The list is emptied before every
 * test. All tests share fb, ft, brain and the binary panel's contents. Each test therefore sets
 * the bytes it needs, and a test that opens another format reopens order.mfl afterwards.
 */
package com.bea.wlxt.FormatTester;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bea.wlxt.FormatBuilder.FormatBuilder;
import com.bea.wlxt.Gui;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Vector;
import java.util.logging.Handler;
import java.util.logging.Logger;

import javax.swing.JMenuItem;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * The Format Tester's default converter (used unless Format Builder starts with -usewlxt) and
 * Save's schema output, from Format Builder's start.
 */
class DefaultConverterTest {

  /**
   * The '&' in the customer name checks that it comes out escaped as &amp; in the XML.
   */
  static final byte[] ORDER = "0042Smith & Co,AB12;CD210;".getBytes();

  /**
   * The directory is static, so it is shared by every test in the class.
   */
  @TempDir
  static File dir;
  static FormatBuilder fb;
  static FormatTester ft;
  static GUIController brain;
  /** "title: message" of the option dialogs that the watcher closed. */
  static Vector dialogs = new Vector();
  static Thread watcher;

  @BeforeAll
  static void start() throws Exception {
    // The format is copied to a file because FormatBuilder opens it by path, and Save writes
    // order.xsd beside it.
    File mfl = new File(dir, "order.mfl");
    InputStream in = DefaultConverterTest.class.getResourceAsStream("order.mfl");
    FileOutputStream out = new FileOutputStream(mfl);
    byte[] buf = new byte[4096];
    int n;
    while ((n = in.read(buf)) != -1)
      out.write(buf, 0, n);
    in.close();
    out.close();

    // The watcher starts before main, so dialogs raised during start-up are answered too.
    watcher = Gui.answerAll(dialogs);

    FormatBuilder.main(new String[] { mfl.getPath() });
    fb = FormatBuilder.getInstance();
    Gui.edt(new Runnable() {
      public void run() {
        fb.getMenuBar().getTestMessageFormatItem().doClick();
      }
    });
    ft = fb.getFormatTester();
    brain = ft.getBrain();
  }

  @AfterAll
  static void stop() throws Exception {
    watcher.interrupt();
    removeLogHandlers();
    Gui.edt(new Runnable() {
      public void run() {
        ft.jframe.dispose();
        fb.getJFrame().dispose();
      }
    });
  }

  @BeforeEach
  void clear() {
    // This resets the count, so every assertion on dialogs.size() counts only this test's dialogs.
    dialogs.clear();
    // The tester adds its log handler once per JVM; a handler left by another tester in the
    // same JVM would write to that tester's debug pane.
    removeLogHandlers();
  }

  @Test
  void convertsBothWaysLikeTheEngine() throws Exception {
    setBytes(ORDER);
    String xml = brain.toXML2();
    String engineXml = brain.toXML();
    assertNotNull(xml);
    assertTrue(xml.indexOf("<Customer>Smith &amp; Co</Customer>") != -1, xml);
    // Both results are compared through body, so differences in the declaration or in indentation
    // do not count.
    assertEquals(body(engineXml), body(xml));

    final String text = xml;
    Gui.edt(new Runnable() {
      public void run() {
        ft.xmlEditArea.setText(text);
      }
    });
    // The round trip turns the XML from the edit area back into exactly the original bytes on both
    // paths.
    assertArrayEquals(ORDER, brain.toBinary2());
    assertArrayEquals(ORDER, brain.toBinary());
    assertEquals(0, dialogs.size(), dialogs.toString());
  }

  @Test
  void dataThatDoesNotFitShowsTheErrorAndTheTrace() throws Exception {
    Gui.edt(new Runnable() {
      public void run() {
        // Debug display is switched on so the trace fills the debug pane; finally switches it back
        // for the other tests.
        brain.toggleDebugDisplay();
      }
    });
    try {
      // Each failing conversion adds one dialog: the count is 1 after toXML and 2 after toXML2.
      setBytes("0042Smith,AB1".getBytes());
      String engineTrace = traceOf(brain.toXML());
      assertEquals(1, dialogs.size());
      String trace = traceOf(brain.toXML2());
      assertEquals(2, dialogs.size());
      assertTrue(((String)dialogs.get(1)).indexOf("repeating group not found") != -1);
      // The reader's trace lines come first, as with the engine; then the error.
      String lines = engineTrace.substring(0, engineTrace.indexOf("ERROR:"));
      assertTrue(lines.indexOf("Group Item is missing") != -1, engineTrace);
      assertTrue(trace.startsWith(lines), trace);

      // XML that leaves out the other fields gives null and a third dialog.
      assertNull(brain.toBinary2("<Order><Customer>x</Customer></Order>"));
      assertEquals(3, dialogs.size());
    } finally {
      Gui.edt(new Runnable() {
        public void run() {
          brain.toggleDebugDisplay();
        }
      });
    }
  }

  @Test
  void anAbsentOptionalFieldReferenceWritesItsFieldsDelimiter() throws Exception {
    // A ends at ',' and B at ';', followed by an optional reference to A. The XML has no second A,
    // yet "x,y;," ends with A's ','.
    final File pair = Gui.write(new File(dir, "pair.mfl"), "<?xml version='1.0'?>\n"
      + "<!DOCTYPE MessageFormat SYSTEM 'mfl.dtd'>\n<MessageFormat name='Pair' version='2.02'>"
      + "<FieldFormat name='A' type='String' delim=','/>"
      + "<FieldFormat name='B' type='String' delim=';'/>"
      + "<FieldFormatRef name='A' optional='y'/></MessageFormat>");
    try {
      Gui.edt(new Runnable() {
        public void run() {
          fb.open(pair.getPath());
        }
      });
      String xml = "<Pair><A>x</A><B>y</B></Pair>";
      assertEquals("x,y;,", new String(brain.toBinary2(xml)));
      assertEquals("x,y;,", new String(brain.toBinary(xml)));
      // no declaration, and "encoding" only in the content
      assertEquals("encoding,y;,", new String(brain.toBinary2("<Pair><A>encoding</A><B>y</B></Pair>")));
      assertEquals(0, dialogs.size(), dialogs.toString());
    } finally {
      Gui.edt(new Runnable() {
        public void run() {
          // order.mfl is reopened so the tests that follow see the original format.
          fb.open(new File(dir, "order.mfl").getPath());
        }
      });
    }
  }

  @Test
  void generatesNonXmlThatFitsTheFormat() throws Exception {
    // The panel is emptied so its only content is what the generator writes.
    setBytes(new byte[0]);
    final JMenuItem item = new JMenuItem("Non-XML");
    Gui.edt(new Runnable() {
      public void run() {
        ft.generateBinary(item);
      }
    });
    // As with the tester's own menu items, waitFor on the item waits for the worker to finish.
    Gui.waitFor(item, true);
    // A one-element array carries the result out of the Runnable.
    final byte[][] bytes = new byte[1][];
    Gui.edt(new Runnable() {
      public void run() {
        bytes[0] = ft.binaryPanel.getBytes();
      }
    });
    assertTrue(bytes[0].length > 4);
    // A non-null toXML shows that the generated bytes parse with the same format.
    assertNotNull(brain.toXML());
    assertEquals(0, dialogs.size(), dialogs.toString());
  }

  @Test
  void saveWritesTheSchemaNextToTheMfl() throws Exception {
    // The property is true only around this save, and it is set back to false so other saves do
    // not write a schema.
    fb.getProperties().setProperty(FormatBuilder.GENERATE_SCHEMA_PROPERTY, "true");
    final boolean[] saved = new boolean[1];
    Gui.edt(new Runnable() {
      public void run() {
        saved[0] = fb.saveMFL();
      }
    });
    fb.getProperties().setProperty(FormatBuilder.GENERATE_SCHEMA_PROPERTY, "false");
    assertTrue(saved[0]);
    assertEquals(0, dialogs.size(), dialogs.toString());

    DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
    // Namespace awareness is needed for getElementsByTagNameNS to match the schema namespace.
    f.setNamespaceAware(true);
    FileInputStream in = new FileInputStream(new File(dir, "order.xsd"));
    Document xsd = f.newDocumentBuilder().parse(in);
    in.close();
    NodeList elements =
      xsd.getElementsByTagNameNS("http://www.w3.org/2001/XMLSchema", "element");
    String names = "";
    // Elements without a name attribute get "" from getAttribute and are skipped; the rest are
    // listed in document order, each followed by a space.
    for (int i = 0; i < elements.getLength(); i++) {
      String name = ((org.w3c.dom.Element)elements.item(i)).getAttribute("name");
      if (name.length() > 0)
        names += name + " ";
    }
    assertEquals("Order Id Customer Item Sku Qty ", names);
  }

  static void setBytes(final byte[] b) throws Exception {
    Gui.edt(new Runnable() {
      public void run() {
        ft.binaryPanel.setBytes(b);
      }
    });
  }

  /** The debug pane's text once the conversion has returned. */
  static String traceOf(Object result) throws Exception {
    // A trace is read only after a failed conversion, which returns null.
    assertNull(result);
    final String[] text = new String[1];
    Gui.edt(new Runnable() {
      public void run() {
        text[0] = ft.debugPanel.debugArea.getText();
      }
    });
    return text[0];
  }

  /** The document without its declaration and without the white space between tags. */
  static String body(String xml) {
    // For example, "<?xml version='1.0'?>\n<a>\n  <b/></a>" becomes "<a><b/></a>".
    return xml.substring(xml.indexOf("?>") + 2).replaceAll(">\\s+<", "><").trim();
  }

  static void removeLogHandlers() {
    // This is the converter's logger, and removing its handlers keeps traces from going to a pane
    // left over from an earlier tester.
    Logger log = Logger.getLogger("com.bea.nonxml");
    Handler[] h = log.getHandlers();
    for (int i = 0; i < h.length; i++)
      log.removeHandler(h[i]);
  }
}
