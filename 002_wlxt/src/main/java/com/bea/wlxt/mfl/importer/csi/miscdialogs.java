/*
 * Swing dialogs for the C struct importer: an About box, an error prompt that shows or saves a
 * log, an overwrite check for output paths, and a list of log lines. showErrorDialog ties them
 * together: its display choice splits the log with lineParse and passes the lines to
 * showParseErrors, and its save choice runs a file chooser loop. Each dialog it builds is modal,
 * so these calls block until the dialog is closed.
 */
package com.bea.wlxt.mfl.importer.csi;

import com.bea.wlxt.FormatBuilder.VersionNumber;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class miscdialogs {

  public void showAboutBox(JDialog parent_window) {
    final JDialog dlgAboutBox = new JDialog(parent_window);

    Container contentPane = dlgAboutBox.getContentPane();
    dlgAboutBox.setModal(true);
    dlgAboutBox.setTitle("About C Struct Importer");
    dlgAboutBox.setSize(375, 200);
    contentPane.setLayout(new BorderLayout());

    JPanel paneTop = new JPanel();
    paneTop.setLayout(new FlowLayout(FlowLayout.LEFT));
    ImageIcon mouse = new ImageIcon(getClass().getClassLoader().getResource("com/bea/wlxt/FormatBuilder/format_builder_large_icon.gif"));
    paneTop.add(new JLabel(mouse));

    JPanel paneRight = new JPanel();
    paneRight.setLayout(new GridBagLayout());
    // GridBagLayout copies the constraints on each add, so this one object is reused, with gridy
    // raised between adds, to stack the five labels in one column.
    GridBagConstraints constraint = new GridBagConstraints();
    constraint.gridy = 0;
    constraint.gridx = 0;
    constraint.anchor = GridBagConstraints.CENTER;
    JLabel line1 = new JLabel("Example Vendor Inc.");

    JLabel line2 = new JLabel("Example Vendor XML/Non-XML Translator");
    JLabel line3 = new JLabel("C Struct Importer");
    JLabel line4 = new JLabel(VersionNumber.getVersionNumber());
    JLabel line5 = new JLabel(VersionNumber.getReleaseDate());

    paneRight.add(line1, constraint);
    constraint.gridy++;
    paneRight.add(line2, constraint);
    constraint.gridy++;
    paneRight.add(line3, constraint);
    constraint.gridy++;
    paneRight.add(line4, constraint);
    constraint.gridy++;
    paneRight.add(line5, constraint);

    paneTop.add(paneRight);
    contentPane.add(paneTop, BorderLayout.CENTER);

    JPanel paneBottom = new JPanel();
    JButton ok = new JButton("OK");
    // Hiding and disposing ends the modal wait in setVisible below and frees the dialog's native
    // resources.
    ok.addActionListener(
      new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dlgAboutBox.setVisible(false);
        dlgAboutBox.dispose();
      }
    });
    paneBottom.add(ok);
    contentPane.add(paneBottom, BorderLayout.SOUTH);
    // Centres the box over the parent's content pane before it is shown.
    dlgAboutBox.setLocationRelativeTo(parent_window.getContentPane());
    dlgAboutBox.setVisible(true);
  }

  public int showErrorDialog(JDialog parent, String out_name, String MFL_name, String log) {
    int result = 2;

    String message1 = "MFL generation errors";
    String message2 = "Errors occured in the MFL generation for ";
    String message3 = "struct " +  out_name + " \nusing configuration ";
    String message4 = "file " + MFL_name;
    String message = message1 + "\n" + message2 + message3 + message4;
    String title = "MFL Generation Errors";
    String[] options = {
      "Display Error Log",
      "Save Error Log",
      "Cancel"
    };
    int choice = JOptionPane.showOptionDialog(parent,
                                              message,
                                              title,
                                              JOptionPane.YES_NO_CANCEL_OPTION,
                                              JOptionPane.QUESTION_MESSAGE,
                                              null,
                                              options,
                                              options[0]
                                             );
    // Choice indexes the options array: 0 displays the log, 2 or a closed dialog cancels, and any
    // other value opens the save chooser.
    if (choice != 2 && choice != JOptionPane.CLOSED_OPTION) {
      if (choice != 0) {
        boolean done = false;
        JFileChooser fc = new JFileChooser();
        fc.setCurrentDirectory(new File(System.getProperty("user.dir")));
        // A failed open reports the error and continues the loop, which reopens the chooser in the
        // directory it last used.
        while (!done) {
          int returnVal = fc.showSaveDialog(parent);
          if (returnVal == JFileChooser.APPROVE_OPTION) {
            String LogFile = fc.getSelectedFile().getAbsolutePath();
            FileWriter fw;
            try {
              fw = new FileWriter(LogFile);
            }
            catch (IOException eFileOpen) {
              String OpenMsg = "Unable to open file ";
              JOptionPane.showMessageDialog(parent, OpenMsg + LogFile + " for write - " + eFileOpen.getMessage(), "ERROR", JOptionPane.ERROR_MESSAGE);
              continue;
            }
            // The whole log is written in one call and the file is closed before the loop ends.
            PrintWriter errfile = new PrintWriter(fw);
            errfile.write(log);
            errfile.flush();
            errfile.close();
            done = true;
          }
          else if (returnVal == JFileChooser.CANCEL_OPTION) {
            done = true;
          }
        }
      }
      else {
        showParseErrors(parent, lineParse(log));
      }
    }
    return result;
  }

  /**
   * Returns true for an existing writable file whose overwrite is confirmed, or for a new file
   * whose parent is an existing directory or that has no parent part; every other case shows an
   * error or a declined prompt and returns false.
   */
  boolean okToWrite(JDialog parent, String FileName) {
    boolean GoodFile = false;
    String OKBtn = "Yes";
    String CanBtn = "No";
    String Title = "Warning";
    String[] buttons = {OKBtn, CanBtn};

    File outfile = new File(FileName);
    if (outfile.exists()) {
      if (outfile.isFile()) {
        if (outfile.canWrite()) {
          String FileExists = "File " + FileName + " exists\n";
          String OkToWrite = "Okay to overwrite?";
          // showOptionDialog returns the index of the pressed button, and "Yes" is index 0, which
          // equals YES_OPTION.
          if (JOptionPane.showOptionDialog(parent, FileExists + OkToWrite, Title,
                                           JOptionPane.YES_NO_OPTION,
                                           JOptionPane.WARNING_MESSAGE,
                                           null,
                                           buttons,
                                           OKBtn
                                          ) == JOptionPane.YES_OPTION) {
            GoodFile = true;
          }
        }
        else {
          String CannotWrite = "Cannot write to file ";
          JOptionPane.showMessageDialog(parent, CannotWrite + FileName, "Error", JOptionPane.ERROR_MESSAGE);
        }
      }
      else {
        String NotFile = " is not a file";
        JOptionPane.showMessageDialog(parent, FileName + NotFile, "Error", JOptionPane.ERROR_MESSAGE);
      }
    }
    else {
      String BadPath = "Invalid path in ";
      String Path = outfile.getParent();
      // A bare file name has no parent, so it resolves against the working directory and is
      // accepted.
      if (Path != null) {
        File verify = new File(Path);
        if (verify.isDirectory()) {
          GoodFile = true;
        }
        else {
          JOptionPane.showMessageDialog(parent, BadPath + FileName, "Error", JOptionPane.ERROR_MESSAGE);
        }
      }
      else {
        GoodFile = true;
      }
    }
    return GoodFile;
  }

  public void showParseErrors(JDialog parent_window, String[] messages) {
    // The dialog is created with no owner and is only positioned relative to parent_window.
    final JDialog dlgParseErrors = new JDialog();
    Container contentPane = dlgParseErrors.getContentPane();
    dlgParseErrors.setModal(true);
    dlgParseErrors.setTitle("Parse Errors");
    dlgParseErrors.setSize(575, 300);
    contentPane.setLayout(new BorderLayout());

    // Each string becomes one row of the list, and the scroll pane adds scroll bars only when rows
    // overflow.
    JList MsgList = new JList(messages);
    JScrollPane sPane = new JScrollPane(MsgList, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    contentPane.add(sPane, BorderLayout.CENTER);

    JPanel paneOK = new JPanel();
    JButton ok = new JButton("OK");
    ok.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dlgParseErrors.setVisible(false);
        dlgParseErrors.dispose();
      }
    });
    paneOK.add(ok);
    contentPane.add(paneOK, BorderLayout.SOUTH);
    dlgParseErrors.setLocationRelativeTo(parent_window);
    dlgParseErrors.setVisible(true);
  }

  /**
   * Two passes: the first counts newlines to size the array, and the second slices the text
   * between them, so "a\nb\n" gives ["a", "b"]; an empty buffer gives an empty array.
   */
  static String[] lineParse(String buffer) {
    int foundAt = 0;
    int lineCt = 0;
    int curAt = 0;
    do
     {
       curAt = buffer.indexOf('\n', curAt);
       if (curAt >= 0)
       {
         lineCt++;
         // Stepping past the newline stops the next indexOf from finding the same one again.
         curAt++;
       }
    }
    while (curAt >= 0);
    String[] ResultSet = new String[lineCt];

    curAt = 0;
    int idx = 0;
    do
    {
      foundAt = buffer.indexOf('\n', curAt);
      if (foundAt >= 0)
      {
        // Drops a carriage return before each newline, so "ab\r\n" yields "ab".
        int end = (foundAt > curAt && buffer.charAt(foundAt - 1) == '\r') ? foundAt - 1 : foundAt;
        ResultSet[idx++] = buffer.substring(curAt, end);
        curAt = foundAt + 1;
      }
    }
    while (foundAt >= 0);
    return ResultSet;
  }

}
