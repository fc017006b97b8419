package com.bea.wlxt.FormatBuilder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bea.wlxt.Gui;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A Format Builder session in its own process and working directory: help pages go to the browser
 * command, Exit asks to save and keeps the settings, and the next start reads them back.
 */
public class FormatBuilderSessionTest {

  @TempDir
  File work;

  /** Starts a new JVM in the work directory, with the fake browser first on the PATH. */
  Process start(String option, String main, String mode) throws Exception {
    new File(work, "bin").mkdir();
    File browser = Gui.write(new File(work, "bin/netscape"), "#!/bin/sh\necho \"$*\" >> browser.txt\n");
    browser.setExecutable(true);
    ProcessBuilder pb = new ProcessBuilder(new String[] {
      System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
      option, main, mode });
    pb.directory(work);
    pb.environment().put("PATH", new File(work, "bin").getPath() + File.pathSeparator + System.getenv("PATH"));
    pb.redirectErrorStream(true);
    pb.redirectOutput(new File(work, mode + ".log"));
    return pb.start();
  }

  /** Runs SessionDriver in a new JVM, with the help pages in the work directory. */
  int run(String mode) throws Exception {
    Process p = start("-Dwlxt.default.document.dev.name=" + new File(work, "help").toURI(),
      SessionDriver.class.getName(), mode);
    if (!p.waitFor(60, TimeUnit.SECONDS)) {
      p.destroyForcibly();
      throw new IllegalStateException("Session " + mode + " did not end");
    }
    return p.exitValue();
  }

  static final ResourceBundle HELP = ResourceBundle.getBundle(FormatBuilderHelp.helpResourceFileName);

  static String page(String topic) {
    return HELP.getString(FormatBuilderHelp.helpPrefix + topic);
  }

  String lines(String name) throws Exception {
    BufferedReader r = new BufferedReader(new FileReader(new File(work, name)));
    String s = "";
    for (String l = r.readLine(); l != null; l = r.readLine()) {
      s += l + "\n";
    }
    r.close();
    return s;
  }

  @Test
  void helpExitWithSavePromptAndSettingsAcrossARestart() throws Exception {
    Gui.write(new File(work, "order.mfl"), FormatBuilderTest.ORDER);
    // Every page but the one of "how_to" is there.
    new File(work, "help").mkdir();
    Gui.write(new File(work, "help/" + page("main_window")), "<html/>");
    Gui.write(new File(work, "help/" + page("wlxt_home")), "<html/>");
    Gui.write(new File(work, "help/" + page("field_detail")), "<html/>");

    assertEquals(0, run("edit"), lines("edit.log"));
    assertEquals("Order(Id,Qty,Item(Name),Field)", FormatBuilderTest.mflText(new File(work, "order.mfl")));
    assertTrue(new File(work, "di/palette.mfl").exists());
    // F1, Help Topics, How do I... and the field panel's Help; a page that cannot be read is taken
    // from the fallback location instead.
    String help = new File(work, "help").toURI().toString();
    assertEquals(help + page("main_window") + "\n" + help + page("wlxt_home") + "\n"
      + HELP.getString("wlxt.1_00.document.edoc.location") + page("how_to") + "\n"
      + help + page("field_detail") + "\n", lines("browser.txt"));

    File config = new File(work, "di/Config.properties");
    Properties p = new Properties();
    FileInputStream in = new FileInputStream(config);
    p.load(in);
    in.close();
    assertEquals("3", p.getProperty("INDENT"));
    FileWriter w = new FileWriter(config, true);
    w.write("wlxt.plugin.datatype.CStr=com.bea.wlxt.bintype.BintypeString_CString\n");
    w.close();

    assertEquals(0, run("check"), lines("check.log"));
    assertEquals("3 [CStr]", lines("result.txt").trim());
  }

  @Test
  void helpMainOpensTheTopicsOfTheBundleInTurn() throws Exception {
    // Its own help location cannot be read here, so the pages come from the fallback location.
    Process p = start("-Djava.awt.headless=true", FormatBuilderHelp.class.getName(), "main");
    File calls = new File(work, "browser.txt");
    for (int i = 0; i < 300 && (!calls.exists() || lines("browser.txt").split("\n").length < 3); i++) {
      Thread.sleep(100);
    }
    p.destroyForcibly();
    String[] pages = lines("browser.txt").split("\n");
    assertTrue(pages.length >= 3, lines("main.log"));
    int topics = 0;
    for (int i = 0; i < pages.length; i++) {
      assertTrue(pages[i].startsWith(HELP.getString("wlxt.1_00.document.edoc.location")), pages[i]);
      if (!pages[i].endsWith(page("default"))) topics++;
    }
    assertTrue(topics >= 2, lines("browser.txt"));
  }
}
