/*
 * Starts a Format Builder through FormatBuilderTest.start with -usewlxt and opens its tester once
 * for the whole class. The tests drive the tester's menu with Gui.menu and answer its file
 * choosers, input prompts and error dialogs. menu clicks an item, and work also waits through done
 * until the item's worker has shown its result. a finds a top-level menu by its title. Dialogs
 * left open are closed after each test, and the static useWLXT flag is cleared at the end, so
 * testers opened later in the same JVM use the default converter.
 */
package com.bea.wlxt.FormatTester;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bea.wlxt.FormatBuilder.FormatBuilder;
import com.bea.wlxt.FormatBuilder.FormatBuilderTest;
import com.bea.wlxt.Gui;

import java.io.File;
import java.io.FileInputStream;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Format Tester of a Format Builder started with -usewlxt, which converts through the WLXT
 * engine: files, both transforms, test data with and without prompting, and a parse error.
 */
@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
public class FormatTesterWlxtTest {

  @TempDir
  static File dir;
  static FormatTester ft;

  @BeforeAll
  @Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
  static void start() throws Exception {
    FormatBuilder fb = FormatBuilderTest.start(dir, "-usewlxt");
    // A tester setting saved before is restored once when the tester opens.
    fb.getProperties().setProperty(FormatTesterMenuBar.PROMPT_SELECTION_PROPERTY, "true");
    Gui.menu(fb.getMenuBar(), new String[] { "Tools", "Test..." });
    Gui.idle();
    ft = fb.getFormatTester();
  }

  @AfterAll
  static void stop() {
    FormatTester.useWLXT = false;
  }

  @AfterEach
  void closeDialogs() throws Exception {
    // A dialog left open by a failing test would otherwise stand in the way of the next test.
    Gui.closeDialogs();
  }

  static void menu(String a, String b) {
    Gui.menu(ft.menu, new String[] { a, b });
  }

  /** Runs a worker item of the menu and waits until its result is shown. */
  static void work(String a, String b) throws Exception {
    menu(a, b);
    done(a, b);
  }

  /** Waits until the worker of the menu item has shown its result. */
  static void done(String a, String b) throws Exception {
    Gui.idle();
    // The idle calls before and after let the item's events and the shown result settle.
    Gui.waitFor((JMenuItem)Gui.find(ft.menu.getMenu(a(a)).getPopupMenu(), JMenuItem.class, b), true);
    Gui.idle();
  }

  static int a(String menu) {
    for (int i = 0; i < ft.menu.getMenuCount(); i++) {
      if (menu.equals(ft.menu.getMenu(i).getText())) {
        return i;
      }
    }
    // When no title matches, the result is -1, and getMenu(-1) then fails in done.
    return -1;
  }

  static String read(File f) throws Exception {
    FileInputStream in = new FileInputStream(f);
    // The whole file is read into one array sized by its length and decoded as UTF-8.
    byte[] b = new byte[(int)f.length()];
    in.read(b);
    in.close();
    return new String(b, "UTF-8");
  }

  @Test
  void openTransformBothWaysAndSave() throws Exception {
    assertTrue(ft.jframe.isShowing());
    menu("File", "Open Non-XML...");
    Gui.choose(Gui.write(new File(dir, "in.data"), "A1,5,pen;ink;"));
    assertEquals("A1,5,pen;ink;", new String(ft.binaryPanel.getBytes()));

    work("Transform", "Non-XML To XML");
    String xml = ft.xmlEditArea.getText();
    // White space is removed, so indentation does not matter. The index must be above 0 because
    // the declaration comes first.
    assertTrue(xml.replaceAll("\\s", "").indexOf("<Order><Id>A1</Id><Qty>5</Qty><Item><Name>pen</Name></Item>"
      + "<Item><Name>ink</Name></Item></Order>") > 0, xml);
    menu("File", "Save XML...");
    Gui.choose(new File(dir, "out.xml"));
    // The saved file must equal the edit area exactly.
    assertEquals(xml, read(new File(dir, "out.xml")));

    // The panel is cleared so the bytes checked next can only have come from the transform.
    ft.clearBinary();
    menu("File", "Open XML...");
    Gui.choose(Gui.write(new File(dir, "in.xml"), xml.replaceAll("pen", "cap")));
    work("Transform", "XML To Non-XML");
    assertEquals("A1,5,cap;ink;", new String(ft.binaryPanel.getBytes()));
    menu("File", "Save Non-XML...");
    Gui.choose(new File(dir, "out.data"));
    assertEquals("A1,5,cap;ink;", read(new File(dir, "out.data")));
  }

  /** The number of times the text occurs in s. */
  static int count(String s, String text) {
    // The limit -1 keeps trailing empty strings: "pen;ink;" split on ";" gives 3 parts, so the
    // count is 2. The text is used as a regular expression.
    return s.split(text, -1).length - 1;
  }

  @Test
  void generateWithAndWithoutPrompting() throws Exception {
    JMenuItem prompt = (JMenuItem)Gui.find(ft.menu.getMenu(a("Generate")).getPopupMenu(), JMenuItem.class,
      "Prompt while generating data");
    assertTrue(prompt.isSelected());
    menu("Generate", "XML");
    // The prompt asks how many to generate; answering 3 gives three Item elements.
    assertTrue(Gui.dialog("How many?", null).isShowing());
    Gui.input("3");
    done("Generate", "XML");
    assertEquals(3, count(ft.xmlEditArea.getText(), "<Item>"));

    menu("Generate", "Non-XML");
    Gui.input("2");
    done("Generate", "Non-XML");
    String data = new String(ft.binaryPanel.getBytes());
    // Each item ends with ';', so 2 semicolons mean 2 items, and the transform turns them into 2
    // Item elements.
    assertEquals(2, count(data, ";"), data);
    work("Transform", "Non-XML To XML");
    assertEquals(2, count(ft.xmlEditArea.getText(), "<Item>"));

    // This switches prompting off, so the next Generate must show no dialog.
    menu("Generate", "Prompt while generating data");
    Gui.idle();
    work("Generate", "XML");
    assertEquals("", Gui.showing());
    assertTrue(ft.xmlEditArea.getText().indexOf("<Order>") > 0);
  }

  @Test
  void debugPaneLogFileAndClear() throws Exception {
    File log = new File(dir, "debug.log");
    menu("File", "Debug Log");
    Gui.choose(log);
    // The Display menu is used only when the debug pane is not already in the window.
    if (ft.debugPanel.getParent() == null) {
      menu("Display", "Debug");
    }
    ft.binaryPanel.setBytes("A1,5,pen;".getBytes());
    work("Transform", "Non-XML To XML");
    String trace = ft.debugPanel.debugArea.getText();
    assertTrue(trace.indexOf("pen") >= 0, trace);
    // Debug Log is chosen a second time, and after that the log file must contain the pane's
    // trace.
    menu("File", "Debug Log");
    Gui.idle();
    assertTrue(read(log).indexOf(trace.trim()) >= 0, read(log));

    // Each Clear item empties one pane, and the checks below cover all three.
    Gui.menu(ft.menu, new String[] { "Display", "Clear", "Debug" });
    Gui.menu(ft.menu, new String[] { "Display", "Clear", "XML" });
    Gui.menu(ft.menu, new String[] { "Display", "Clear", "Non-XML" });
    Gui.idle();
    assertEquals("", ft.debugPanel.debugArea.getText());
    assertEquals("", ft.xmlEditArea.getText());
    assertEquals(0, ft.binaryPanel.getBytes().length);
  }

  @Test
  void parseErrorSelectsTheFailingBytes() throws Exception {
    ft.binaryPanel.setBytes("A1,5".getBytes());
    menu("Transform", "Non-XML To XML");
    String message = Gui.answer(null, JOptionPane.OK_OPTION);
    // The parse error's message begins with its number.
    assertTrue(message.startsWith("348 "), message);
    done("Transform", "Non-XML To XML");
    // Once the worker is done, the bytes where parsing failed are selected in the panel.
    assertTrue(ft.binaryPanel.hasSelection());
  }
}
