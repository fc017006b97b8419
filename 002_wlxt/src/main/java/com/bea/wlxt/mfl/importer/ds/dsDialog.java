/*
 * Shows a modal dialog in which the user picks a file, enters delimiter characters and sets the
 * XML flag for a dsImporter, all inside the constructor. Because the dialog is modal, the closing
 * show() call blocks until OK, Cancel or the window close disposes it. Only then does the caller
 * continue. Only OK copies the file, the delimiter text and the checkbox state into the importer
 * through its setters. Cancel and closing the window leave the importer as it was. OK can only be
 * enabled once Browse has approved a file, because the path field itself is disabled.
 */
package com.bea.wlxt.mfl.importer.ds;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Creates, runs and returns input from a properties dialog for delimited strings
 */

public class dsDialog extends JDialog {

  /**
   * Display-only path field, disabled below, so its text only changes through setText in the
   * Browse listener.
   */
  private JTextField fileName;
  private JTextField delimiters;
  private JCheckBox useXML;

  private JButton applyButton = new JButton("OK");
  private JButton browseButton = new JButton("Browse");

  /**
   * Turns true on an approved Browse choice, and checkButtons copies it onto the OK button.
   */
  private boolean applyState =false;

  private dsImporter importer = null;
  private JFrame f = null;

  /**
   * Last approved selection; it reaches the importer only when OK is pressed, so Browse followed
   * by Cancel leaves the importer's file untouched.
   */
  private File file;

  public dsDialog(dsImporter imp) {

    // The third argument makes the dialog modal, which is what lets the caller read the importer's
    // fields right after this constructor returns.
    super(imp.getJFrame(), imp.getDisplayName(), true);

    importer = imp;
    // This frame is the parent for the chooser and error boxes and is also used for centering, so
    // getJFrame must not return null.
    f = importer.getJFrame();
    Container contentPane = getContentPane();

    contentPane.setLayout( new BoxLayout(contentPane,BoxLayout.Y_AXIS) );

    // dispose when the window is closed
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) { dispose(); }
    });

  // ---- panel to select name of file to import ----------
    JPanel fileNamePanel = new JPanel();
    fileNamePanel.setLayout(new FlowLayout(FlowLayout.LEFT,4,4));
    fileNamePanel.add(new JLabel("File"));

    fileName = new JTextField("", 20);
    fileName.setEnabled(false);

    // setText from Browse fires remove and insert events, and each one re-syncs the OK button with
    // applyState.
    fileName.getDocument().addDocumentListener(
      new DocumentListener() {
              public void changedUpdate(DocumentEvent de) { }
              public void insertUpdate(DocumentEvent de) { checkButtons(); }
              public void removeUpdate(DocumentEvent de) { checkButtons(); }
      }
    );
    fileNamePanel.add(fileName);

    browseButton.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {

          // The chooser opens in the process's current working directory.
          JFileChooser fileChooser =
            new JFileChooser( "." );

          int returnVal = fileChooser.showOpenDialog(f);

          if(returnVal == JFileChooser.APPROVE_OPTION) {
            file = fileChooser.getSelectedFile();
            fileName.setText(file.getPath());
            // Enables OK at once; the document listener would set the same state again.
            applyState =true;
            applyButton.setEnabled(applyState);
          }else if (returnVal == JFileChooser.CANCEL_OPTION) {
            return;
          } else {
            // Reached for JFileChooser.ERROR_OPTION, which covers an error or a dismissed chooser.
            JOptionPane.showMessageDialog(f,
              "Unable to select file.",
              "Error",JOptionPane.ERROR_MESSAGE);
          }
        }
      }
    );

    fileNamePanel.add(browseButton);
    contentPane.add(fileNamePanel);

//    ---- panel to get delimiters info -----------------------
    JPanel delimitersPanel = new JPanel();
    delimitersPanel.setLayout(new FlowLayout(FlowLayout.LEFT,4,4));
    delimitersPanel.add(new JLabel("Delimiters"));

    delimiters = new JTextField("", 20);
    delimitersPanel.add(delimiters);
    contentPane.add(delimitersPanel);

    JPanel xmlPanel = new JPanel();
    xmlPanel.setLayout(new FlowLayout(FlowLayout.LEFT,4,4));
    useXML = new JCheckBox("Create XML representation of MFL");
    xmlPanel.add(useXML);
    // Preloads the checkbox from the importer, whose value init took from the stored properties.
    useXML.setSelected(importer.getCreateXML());
    contentPane.add(xmlPanel);

    // panel to hold the buttons / action
    JPanel buttonPanel = new JPanel();

    // Starts disabled because no file has been chosen yet.
    applyButton.setEnabled(false);
    applyButton.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // save info
          importer.setFile(file);
          // The text is passed unchanged; an empty field gives an empty delimiter set, and
          // dsImporter then reads the whole file as one token.
          importer.setDelimiters(delimiters.getText());
          importer.setCreateXML(useXML.isSelected());
          dispose();
        }
      }
    );

    buttonPanel.add(applyButton);

    JButton cancelButton = new JButton("Cancel");

    cancelButton.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          dispose();
        }
      }
    );

    buttonPanel.add(cancelButton);

    contentPane.add(buttonPanel);

    // set size and location
    pack();

    // Read after pack(), so this is the dialog's preferred size.
    Dimension d1 = getSize();         // size of my window

    Dimension d0 = f.getSize();      // size of parent window (frame)
    Dimension size = getToolkit().getScreenSize();
    Point p = f.getLocation();
    // Centers over the parent, e.g. parent 800x600 at (100,50) and dialog 400x150 give an offset
    // of (200,225), so p becomes (300,275).
    p.translate( (d0.width-d1.width)/2, (d0.height-d1.height)/2);
    // don't start off screen.
    p.x = Math.max(0,Math.min(p.x, size.width - getSize().width));
    p.y = Math.max(0,Math.min(p.y,size.height - getSize().height));
    // The 30-pixel downward shift is applied after clamping.
    setLocation(p.x,p.y + 30);

    // help key on dialog does nothing
    ActionListener doHelp = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
      }
    };

    // F1 is bound on the root pane for the whole focused window.
    getRootPane().registerKeyboardAction(doHelp,
      KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0, false),
        JComponent.WHEN_IN_FOCUSED_WINDOW);

    show();
  }

  /**
   * Copies applyState onto OK; the path field's document listener calls it.
   */
  public void checkButtons() {
    applyButton.setEnabled(applyState);
  }

  public static void main(String[] args) {
  }
}
