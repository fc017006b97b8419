/*
 * Runs the small programs that ship beside the Format Builder through their main methods and
 * checks what each one shows: the version line it prints, the splash screen's image, and the text
 * fields of the detail test screens. The windows are found through Window.getWindows. noteWindows
 * takes a snapshot of the windows that are open before each test. closeWindows then disposes only
 * the windows that the test added.
 */
package com.bea.wlxt.FormatBuilder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bea.wlxt.Gui;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The small programs beside the Format Builder start: the version number, the splash screen and
 * the detail panel test screens.
 */
@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
public class ProgramStartsTest {

  /** The windows open before the test, which it leaves alone. */
  List before;

  @BeforeEach
  void noteWindows() {
    // Window.getWindows returns a new array, so windows opened later do not join this list.
    before = Arrays.asList(Window.getWindows());
  }

  @AfterEach
  void closeWindows() throws Exception {
    // Disposal runs through Gui.edt so that the Swing windows are closed from the event thread.
    Gui.edt(new Runnable() {
      public void run() {
        Window[] w = Window.getWindows();
        for (int i = 0; i < w.length; i++) {
          // Windows that were open before the test, for example those of other tests in the same
          // JVM, are kept.
          if (!before.contains(w[i])) {
            w[i].dispose();
          }
        }
      }
    });
  }

  @Test
  void versionNumberAndSplashScreen() throws Exception {
    PrintStream out = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    // The stream is set to autoflush, so whatever main prints reaches buf before it is compared.
    System.setOut(new PrintStream(buf, true));
    try {
      VersionNumber.main(new String[0]);
    } finally {
      // Standard output is restored in finally, even if main throws, so later output is not lost
      // into the buffer.
      System.setOut(out);
    }
    // The comparison is exact, so a trailing line separator would fail it.
    assertEquals("Format Builder 1.1.0.0 Released March 2008", buf.toString());

    SplashScreen.main(new String[0]);
    Window[] w = Window.getWindows();
    JWindow splash = null;
    // The last SplashScreen that is showing wins; if none is showing, splash stays null.
    for (int i = 0; i < w.length; i++) {
      if (w[i] instanceof SplashScreen && w[i].isShowing()) {
        splash = (JWindow)w[i];
      }
    }
    // An icon width above zero shows that the splash image was loaded.
    assertTrue(((JLabel)Gui.find(splash, JLabel.class, null)).getIcon().getIconWidth() > 0);
  }

  @Test
  void detailPanelTestScreens() throws Exception {
    FieldDetail.main(new String[0]);
    Gui.idle();
    FieldDetail field = (FieldDetail)Gui.find(Gui.frame("Field Details Test Screen"), FieldDetail.class, null);
    assertEquals("Field", ((JTextComponent)Gui.find(field, FBTextField.class, null)).getText());
    // Closing the screen here means the next lookup by title cannot find this test's frame.
    closeWindows();

    GroupDetail.main(new String[0]);
    Gui.idle();
    GroupDetail group = (GroupDetail)Gui.find(Gui.frame("Group Details Test Screen"), GroupDetail.class, null);
    assertEquals("Group", ((JTextComponent)Gui.find(group, FBTextField.class, null)).getText());
    closeWindows();

    MFLRootDetail.main(new String[0]);
    Gui.idle();
    // GroupDetail's frame was closed above, so a GroupDetail under this title must have come from
    // MFLRootDetail.
    assertTrue(Gui.find(Gui.frame("Group Details Test Screen"), GroupDetail.class, null) != null);
  }
}
