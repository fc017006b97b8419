/*
 * Lays out the gXML file dialog as two stacked panels: a titled row with a read-only path field
 * and Browse, and a bevelled row with OK, Cancel and About. The constructor wires every listener
 * and then calls show(), which blocks because the dialog is modal. OK starts disabled and is
 * enabled by an approved Browse choice. F1 hands off to the importer's help, and About opens a
 * second modal dialog. Placement centers the dialog on the parent frame, clamps it to the screen
 * and shifts it 30 pixels down.
 */
package com.bea.wlxt.mfl.importer.edi;

import com.bea.wlxt.FormatBuilder.ExtensionFileFilter;
import com.bea.wlxt.FormatBuilder.VersionNumber;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;

/**
 * Modal dialog that chooses a gXML file. The choice reaches the importer through setFileName: a
 * path on Browse and OK, null on Cancel and on closing the window.
 */
public class EDIDialog extends JDialog {

  /**
   * Used as the height of the vertical struts inside both panels.
   */
  private static final int STRUTWIDTH = 6;

  private EDIImporter importer = null;
  private JFrame parentFrame = null;
  private JTextField xmlFileName = null;
  /**
   * Kept as a field so the Browse listener can enable it.
   */
  private JButton btnOK = null;

  public EDIDialog(EDIImporter imp) {

	// Modal, so EDIImporter.importMFL resumes only after the dialog is disposed.
	super(imp.getParentFrame(), imp.getDisplayName(), true);

    importer = imp;
    parentFrame = importer.getParentFrame();

    Container contentPane = getContentPane();
    contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));

    // dispose when the window is closed
    addWindowListener(new WindowAdapter() {
      // Closing the window reports null, which makes importMFL skip conversion.
      public void windowClosing(WindowEvent e) { importer.setFileName(null); dispose(); }
    });

    contentPane.add(Box.createVerticalStrut(12));

	// File to import
	JPanel xmlFilePanel = new JPanel();
	xmlFilePanel.setLayout(new BoxLayout(xmlFilePanel, BoxLayout.Y_AXIS));
	xmlFilePanel.setBorder(new TitledBorder("gXML File Name:"));
	xmlFilePanel.add(Box.createVerticalStrut(STRUTWIDTH));

	JPanel p3 = new JPanel();
    p3.setLayout(new GridBagLayout());

	// First, create a set of GridBagContraints that position the label
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridy = 0;
    gbc.gridx = 0;
    gbc.anchor = GridBagConstraints.WEST;

	xmlFileName = new JTextField(40);
	// Not editable, so its text only comes from Browse; OK later reads it back.
	xmlFileName.setEditable(false);
	p3.add(xmlFileName, gbc);

  // Browse Button
  gbc.gridx += 1;
  gbc.insets = new Insets(0, 4, 0, 12);
  JButton btnCreate = new JButton("Browse ...");
  p3.add(btnCreate, gbc);

	xmlFilePanel.add(p3);
	xmlFilePanel.add(Box.createVerticalStrut(STRUTWIDTH));
	contentPane.add(xmlFilePanel);
	contentPane.add(Box.createVerticalStrut(12));

	// panel to hold the buttons / action
    JPanel buttonPanel = new JPanel();//Lower panel
	buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));
	buttonPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
	buttonPanel.add(Box.createVerticalStrut(STRUTWIDTH));

    JPanel p6 = new JPanel();
    p6.setLayout(new GridBagLayout());

    // First, create a set of GridBagConstraints that position the label
    gbc.gridy = 0;
    gbc.gridx = 0;
    gbc.anchor = GridBagConstraints.WEST;

    btnOK = new JButton("OK");
    // Disabled until Browse approves a file.
    btnOK.setEnabled(false);
    p6.add(btnOK, gbc);

  // Cancel Button
  gbc.gridx += 1;
  gbc.insets = new Insets(0, 4, 0, 12);
  JButton btnCancel = new JButton("Cancel");
  p6.add(btnCancel, gbc);

  // About Button
  gbc.gridx += 1;
  gbc.insets = new Insets(0, 4, 0, 12);
  JButton btnAbout = new JButton("About");
  p6.add(btnAbout, gbc);

  buttonPanel.add(p6);
  buttonPanel.add(Box.createVerticalStrut(6));
  contentPane.add(buttonPanel);

  btnCreate.addActionListener(
      new ActionListener() {

        public void actionPerformed(ActionEvent e) {
          JFileChooser fc = new JFileChooser();
          // Added next to the chooser's default accept-all filter.
          ExtensionFileFilter gXMLFilter = new ExtensionFileFilter("xml", "gXML Files (*.xml)");
          fc.addChoosableFileFilter(gXMLFilter);
          fc.setCurrentDirectory(new File(System.getProperty("user.dir")));

          int retVal = fc.showOpenDialog(EDIDialog.this);

           if (retVal == JFileChooser.APPROVE_OPTION) {
                //... The user selected a file, get it, use it.
                File gXMLFile = fc.getSelectedFile();
				// The importer holds the absolute path from this point on, so a later Cancel or
				// close is what replaces it with null.
				importer.setFileName(gXMLFile.getAbsolutePath());
                xmlFileName.setText(importer.getFileName());
                btnOK.setEnabled(true);
          }
		}
      }
	);

	btnCancel.addActionListener(
      new ActionListener() {
      public void actionPerformed(ActionEvent e) {		
             importer.setFileName(null);
          dispose();
		}
      }
	);

  btnOK.addActionListener(
      new ActionListener() {

      public void actionPerformed(ActionEvent e) {
           // Sends the displayed text, which matches what Browse already stored.
           importer.setFileName(xmlFileName.getText());
          dispose();
		}
      }
	);

  // Handle events when About button is selected
  btnAbout.addActionListener(
      new ActionListener() {
      public void actionPerformed(ActionEvent e) {
      // Opens the About box as a modal child of this dialog.
      showAboutBox(EDIDialog.this);
		}
      }
	);

	// set size and location
	pack();

	Dimension d1 = getSize();         // size of my window
	Dimension d0 = parentFrame.getSize();      // size of parent window (frame)
    Dimension size = getToolkit().getScreenSize();
    Point p = parentFrame.getLocation();

	// Translate
	p.translate( (d0.width-d1.width)/2, (d0.height-d1.height)/2);
	// don't start off screen.
	p.x = Math.max(0,Math.min(p.x, size.width - getSize().width));
	p.y = Math.max(0,Math.min(p.y,size.height - getSize().height));

	setLocation(p.x,p.y + 30);

    // allow help key on dialog
    ActionListener doHelp = new ActionListener() {
    public void actionPerformed(ActionEvent e) {
        // Relies on the importer's init having created the help object.
        importer.displayHelp();
		}
      };

    getRootPane().registerKeyboardAction(doHelp,
    KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0, false),
    JComponent.WHEN_IN_FOCUSED_WINDOW);

    show();

  }

  /**
   * Builds a fixed-size 375x160 modal box with the icon in the left column and five text rows on
   * the right; setVisible blocks until its OK button disposes it.
   */
  public void showAboutBox(JDialog thisParent)  {

	final JDialog dlgAboutBox = new JDialog(thisParent);
    Container contentPane = dlgAboutBox.getContentPane();
    dlgAboutBox.setModal(true);
    dlgAboutBox.setTitle("About EDI Importer");
    dlgAboutBox.setSize(375, 160);
    contentPane.setLayout(new BorderLayout());

	JPanel p1 = new JPanel();
    p1.setLayout(new GridBagLayout());

	// Finds the icon on the classpath through this class's loader.
	Class cl = this.getClass();
	ClassLoader loader = cl.getClassLoader();
	URL iconURL =
    loader.getResource("com/bea/wlxt/FormatBuilder/format_builder_large_icon.gif");

	// Create a label.
    JLabel userIconLabel = new JLabel(new ImageIcon(iconURL));

	// First, create a set of GridBagContraints that position the label
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.CENTER;
	p1.add(userIconLabel, gbc);

	JPanel aboutPanel = new JPanel();
    aboutPanel.setLayout(new GridBagLayout());

	// First, create a set of GridBagContraints that position the label
    GridBagConstraints gbc1 = new GridBagConstraints();
    gbc1.gridy = 0;
    gbc1.gridx = 0;
    gbc1.anchor = GridBagConstraints.WEST;

	JLabel corporationName = new JLabel("Oracle Corporation");
	JLabel productName = new JLabel("Oracle WebLogic XML/Non-XML Translator");
	JLabel readingName = new JLabel("EDI Importer");
	// Version and release date come from VersionNumber.
	JLabel versText = new JLabel(VersionNumber.getVersionNumber());
	JLabel versDate = new JLabel(VersionNumber.getReleaseDate());

	aboutPanel.add(corporationName, gbc1);
	// Each label moves down one grid row in the single column.
	gbc1.gridy += 1;
	aboutPanel.add(productName, gbc1);
	gbc1.gridy += 1;
	aboutPanel.add(readingName, gbc1);
	gbc1.gridy += 1;
	aboutPanel.add(versText, gbc1);
	gbc1.gridy += 1;
	aboutPanel.add(versDate, gbc1);

	// Add about text panel
    gbc.gridx += 1;
    gbc.insets = new Insets(0, 20, 0, 12);
  	p1.add(aboutPanel, gbc);
	contentPane.add(p1, BorderLayout.CENTER);

	JPanel p = new JPanel();
	JButton ok = new JButton("OK");
    ok.addActionListener(
      new ActionListener() {

        public void actionPerformed(ActionEvent e) {
		  dlgAboutBox.setVisible(false);
		  dlgAboutBox.dispose();
		}
      }
	);

	p.add(ok);
	contentPane.add(p, BorderLayout.SOUTH);

	Container c = thisParent.getContentPane();
	dlgAboutBox.setResizable(false);
    // Centers the box over the owner dialog's content pane.
    dlgAboutBox.setLocationRelativeTo(c);
    dlgAboutBox.setVisible(true);
  }

}
