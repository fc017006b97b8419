/*
 * Drives one Format Builder session per process, and the first argument picks the mode. The "edit"
 * mode points FormatBuilderTest's static helpers at its instance, changes the indent option, and
 * then answers the Exit save prompt twice. The first answer is Cancel and the second is Yes. The
 * "check" mode starts without a file and writes what it finds to result.txt.
 */
package com.bea.wlxt.FormatBuilder;

import com.bea.wlxt.Gui;
import com.bea.wlxt.mfl.MFLDataType;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;

/**
 * Runs the Format Builder in its own process for FormatBuilderSessionTest, since exit ends the
 * process. "edit" asks for help, sets an option, edits order.mfl and exits with the save prompt;
 * "check" starts again, writes the settings it finds to result.txt and closes the window.
 */
public class SessionDriver {

  public static void main(String[] args) throws Exception {
    // args[0] is required, and any value other than "edit" takes the check branch.
    if (args[0].equals("edit")) {
      FormatBuilder.main(new String[] { "order.mfl" });
      final FormatBuilder fb = FormatBuilder.getInstance();
      // FormatBuilderTest.menu, select, press and field act on this static field, so it must be
      // set before the first of them is called.
      FormatBuilderTest.fb = fb;
      Gui.idle();
      Gui.edt(new Runnable() {
        public void run() {
          // F1 is sent by calling the root pane's key binding action directly, not by posting a
          // key event.
          fb.getJFrame().getRootPane().getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0, false))
            .actionPerformed(new ActionEvent(fb.getJFrame(), ActionEvent.ACTION_PERFORMED, null));
        }
      });
      FormatBuilderTest.menu("Help", "Help Topics");
      FormatBuilderTest.menu("Help", "How do I...");
      FormatBuilderTest.select(new String[] { "Id" });
      FormatBuilderTest.press("Help");

      FormatBuilderTest.menu("Tools", "Options...");
      Object options = Gui.dialog("Format Builder Options", null);
      // The check branch later writes getXMLIndent, so this 3 is the value it should find.
      Gui.setText((JTextComponent)FormatBuilderTest.field(options, "indent", null), "3");
      Gui.click((java.awt.Container)options, "OK");
      Gui.idle();

      FormatBuilderTest.select(new String[0]);
      // Inserting a field marks the format as changed, and that change is what makes Exit ask
      // "Save Changes?".
      FormatBuilderTest.menu("Insert", "Field", "As Child");
      FormatBuilderTest.menu("File", "Exit");
      // Cancel keeps the session open, so Exit is chosen again and the Yes answer saves before
      // exiting.
      Gui.answer("Save Changes?", JOptionPane.CANCEL_OPTION);
      FormatBuilderTest.menu("File", "Exit");
      Gui.answer("Save Changes?", JOptionPane.YES_OPTION);
      Thread.sleep(Gui.WAIT);
      // If the process is still running after the wait, it ends here with status 3.
      System.exit(3);
    } else {
      FormatBuilder.main(new String[0]);
      final FormatBuilder fb = FormatBuilder.getInstance();
      Gui.idle();
      FileWriter w = new FileWriter(new File("result.txt"));
      // result.txt holds the indent, a space, and then the string form of the user-defined data
      // types.
      w.write(fb.getXMLIndent() + " " + MFLDataType.getUserDefinedDataTypes());
      w.close();
      Gui.edt(new Runnable() {
        public void run() {
          // WINDOW_CLOSING goes through the frame's own close handling, as a click on the window's
          // close box would.
          fb.getJFrame().dispatchEvent(new WindowEvent(fb.getJFrame(), WindowEvent.WINDOW_CLOSING));
        }
      });
      Thread.sleep(Gui.WAIT);
      System.exit(3);
    }
  }
}
