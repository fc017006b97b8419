/*
 * Runs a modal Swing dialog that turns a C structure from a source file into either MFL XML or
 * generated C code. The user picks a C file and presses Parse, which fills the structure list from
 * CParser. In MFL mode a hardware profile, a Java properties file loaded or built through
 * csprofile, feeds CParser.genMfl. In C Code mode CParser writes one or two output files.
 * importMFL calls runparse, which blocks until the dialog is disposed, then reads the static exit
 * code and MFL text, detects the XML encoding and hands the text to MFLParser. init must run
 * first, because it supplies the help system and the owner frame.
 */
package com.bea.wlxt.mfl.importer.csi;

import com.bea.wlxt.FormatBuilder.FormatBuilderHelp;
import com.bea.wlxt.FormatBuilder.VersionNumber;
import com.bea.wlxt.mfl.MFLParser;
import com.bea.wlxt.mfl.MFLRoot;
import com.bea.wlxt.mfl.importer.AbstractMFLImporter;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Importer plugged in through AbstractMFLImporter; every runparse call builds a fresh dialog and a
 * fresh set of widgets, reusing the same instance fields.
 */
public class csparse implements AbstractMFLImporter
{
    /**
     * Static, so every instance shares it and getexitCode reads it through this. Cancel and window
     * close set 2, a clean MFL generation sets 0, and an MFL run with error text takes the value
     * returned by showErrorDialog.
     */
    private static int whyforExit; // 0 for ok
    /**
     * Static, so it is shared across instances; assigned only when the generated MFL has nothing
     * in front of its "<?xml" declaration.
     */
    private static String mflOutput;
    /**
     * Serves as the dialog title, the description and the display name.
     */
    private static String csiTitle="C Struct Importer";

    private static final String CopyRight =
        "Copyright 2008, Example Vendor Inc. All rights reserved.";

    /**
     * cFileName is a shared scratch path: it holds the input C file, a browsed file, a profile
     * path or a save target, depending on which handler last ran.
     */
    String cFileName, errFileName;
    Properties properties;
    /**
     * A null value means no profile is in memory yet; the Edit and OK handlers then load it lazily
     * from the path in edtProfileName, and browsing for a new profile resets it to null so the new
     * file is read.
     */
    Properties currentProfile;
    /**
     * Created in init and opened on F1 with the "csi" topic.
     */
    FormatBuilderHelp onlineHelp;
    /**
     * Supplies the overwrite check, the About box and the generation error dialog used by the
     * handlers below.
     */
    miscdialogs mdialogs=new miscdialogs();

    private JFrame frame;
    JDialog dlgParser;
    JFileChooser fcInputBrowse;
    JFileChooser fcProfileSave;
    JPanel pnlInput;
    TitledBorder titledBorder1;
    TitledBorder titledBorder2;
    TitledBorder titledBorder3;
    TitledBorder titledBorder4;
    JLabel lblInputStructName;
    JLabel lblInputFileName;
    JTextField edtInputFileName;
    JComboBox cbxStructName;
    JButton btnInputBrowse;
    JButton btnParse;
    JPanel pnlOutput;
    JRadioButton rbtnMFL;
    JRadioButton rbtnCCode;
    JPanel pnlCCode;
    JPanel pnlOutputDuo;
    JLabel lblOutputMFLName;
    JLabel lblOutputDataName;
    JTextField edtOutputMFLName;
    JTextField edtOutputDataName;
    JButton btnOutputMFLBrowse;
    JButton btnOutputDataBrowse;
    JButton btnOK;
    JButton btnCancel;
    JButton btnAbout;
    JPanel pnlAction;
    JPanel pnlMFL;
    JLabel lblProfileName;
    JButton btnMflBrowse;
    JTextField edtProfileName;
    JButton btnMflEdit;
    JButton btnMflNew;
    JButton btnMflSave;
    JButton btnMflSaveAs;
    GridBagLayout gridBagLayout1;
    GridBagLayout gridBagLayout2;
    GridBagLayout gridBagLayout3;
    GridBagLayout gridBagLayout4;
    GridBagLayout gridBagLayout5;
    GridBagLayout gridBagLayout6;

    // Construct the importer
    public csparse()
    {
	// Starts with empty properties so the object is usable before init replaces them.
	properties=new Properties();
	currentProfile=null;
    }

    /**
     * Must be called before runparse or importMFL: runparse uses frame as the dialog owner and the
     * F1 handler uses onlineHelp. main passes a null frame, which leaves the dialog without an
     * owner.
     */
    public void init(Properties properties, JFrame frame)
    {
	this.properties=properties;
	onlineHelp=new FormatBuilderHelp(this.properties);
	this.frame=frame;
    }

    public String getDisplayName()
    {
	return this.getDescription();
    }

    /**
     * runparse returns only after the modal dialog is disposed, so the exit code and output
     * checked next reflect the user's final action. The method returns null when the exit code is
     * non-zero or when MFLParser rejects the text.
     */
    public MFLRoot importMFL()
    {
	MFLRoot mflRoot=null;

	runparse();
	String mfl=null;
	if (getexitCode()==0)
	{
            mfl=getmflOutput();
	    // needed for parsing MFL
	    String encoding = extractEncodingFromXMLSource(mfl);
	    try {
		// A parse failure is only printed to standard output, so the caller sees a null root.
		mflRoot = MFLParser.parse(mfl, encoding);
	    } catch(Exception e) {
		System.out.println("Unable to parse mfl generated from C Structure");
		e.printStackTrace(System.out);
	    }
	}
	return (mflRoot);
}

    /**
     * Finds the first "encoding" in the text and skips its 8 characters. It then splits the rest
     * on double and single quotes: the first token is whatever sits between the word and the
     * opening quote, and the second is the value. Example: for ` encoding="ISO-8859-1"?>`, the
     * tokens are "=", "ISO-8859-1" and "?>", so the result is ISO-8859-1. Text with no quotes
     * after the word leaves nextToken with nothing to return, and it throws
     * NoSuchElementException.
     */
    private String extractEncodingFromXMLSource(String src) {
        String encoding;
        int pos = src.indexOf("encoding");
        if (pos == -1) {
            //If no encoding string specified, default to UTF-8
            encoding="UTF-8";
        } else {
            StringTokenizer tokens = new StringTokenizer(src.substring(pos + 8), "\"'");
            // Discards the "=" (plus any spaces) before the opening quote.
            tokens.nextToken();
            encoding = tokens.nextToken();
        }
        return encoding;
    }

    public String getDescription()
    {
	return this.csiTitle;
    }

    public String getmflOutput()
    {
	return this.mflOutput;
    }

    public int getexitCode()
    {
	return this.whyforExit;
    }

    /**
     * Builds, wires and shows the whole dialog, then blocks until it is disposed. The result is
     * reported only through whyforExit and mflOutput; the return value is a constant 0.
     * currentProfile is cleared so a profile from an earlier run is not reused.
     */
    public int runparse()
    {
	  currentProfile=null;
          dlgParser = new JDialog(this.frame);

          Container contentPane=dlgParser.getContentPane();

          // Modal must be set before setVisible(true) at the end, so that the call blocks and
          // importMFL reads the outcome afterwards.
          dlgParser.setModal(true);
          dlgParser.setTitle(csiTitle);
          dlgParser.setSize(570, 400);
          // Called after setSize so the centring uses the final 570x400 size.
          dlgParser.setLocationRelativeTo(dlgParser.getOwner());

          pnlInput = new JPanel();
          lblInputStructName = new JLabel();
          lblInputFileName = new JLabel();
          edtInputFileName = new JTextField();
	  cbxStructName = new JComboBox();
          btnInputBrowse = new JButton();
          btnParse = new JButton();
          pnlOutput = new JPanel();
          rbtnMFL = new JRadioButton();
          rbtnCCode = new JRadioButton();
          pnlCCode = new JPanel();
          pnlOutputDuo = new JPanel();
          lblOutputMFLName = new JLabel();
          lblOutputDataName = new JLabel();
          edtOutputMFLName = new JTextField();
          edtOutputDataName = new JTextField();
          btnOutputMFLBrowse = new JButton();
          btnOutputDataBrowse = new JButton();
          btnOK = new JButton();
          btnCancel = new JButton();
          btnAbout = new JButton();
          pnlAction = new JPanel();
          pnlMFL = new JPanel();
          lblProfileName = new JLabel();
          btnMflBrowse = new JButton();
          edtProfileName = new JTextField();
          btnMflEdit = new JButton();
          btnMflNew = new JButton();
          btnMflSave = new JButton();
          btnMflSaveAs = new JButton();
          gridBagLayout1 = new GridBagLayout();
          gridBagLayout2 = new GridBagLayout();
          gridBagLayout3 = new GridBagLayout();
          gridBagLayout4 = new GridBagLayout();
          gridBagLayout5 = new GridBagLayout();
          gridBagLayout6 = new GridBagLayout();
          // Input panel, laid out on a two-row grid: row 0 holds the label, file field and Browse;
          // row 1 holds the label, structure combo and Parse.
          titledBorder1 = new TitledBorder("Input");
          pnlInput.setBorder(titledBorder1);
          pnlInput.setLayout(gridBagLayout1);
          lblInputStructName.setText("Structure");
          lblInputFileName.setText("Input File:");
          btnInputBrowse.setMaximumSize(new Dimension(63, 27));
          btnInputBrowse.setMinimumSize(new Dimension(63, 27));
          btnInputBrowse.setPreferredSize(new Dimension(63, 27));
          btnInputBrowse.setText("Browse ...");
          btnParse.setText("Parse");
          // The GridBagConstraints arguments are gridx, gridy, gridwidth, gridheight, weightx,
          // weighty, anchor, fill, insets, ipadx and ipady. Here the field sits at column 1, row
          // 0, takes all extra width (weightx 1.0) and gets 313 pixels of internal padding.
          pnlInput.add(edtInputFileName,
                       new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                                              ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                              new Insets(0, 26, 0, 0), 313, 0));
          pnlInput.add(lblInputStructName,
                       new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                              ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                                              new Insets(11, 20, 28, 0), 0, 0));
          pnlInput.add(cbxStructName,
                       new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                                              ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                              new Insets(11, 25, 21, 0), 191, -3));
          pnlInput.add(lblInputFileName,
                       new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                              ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                                              new Insets(0, 20, 0, 0), 0, 0));
          pnlInput.add(btnInputBrowse,
                       new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                                              ,GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                              new Insets(0, 21, 0, 11), 26, -2));
          pnlInput.add(btnParse,
                       new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
                                              ,GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                              new Insets(10, 21, 21, 11), 26, -2));
          // Output panel: the two radio buttons sit in column 0, and pnlOutputDuo spans both rows
          // in column 1 and holds either the profile panel or the C code panel.
          titledBorder2 = new TitledBorder("Output");
          pnlOutput.setLayout(gridBagLayout3);
          pnlOutput.setBorder(titledBorder2);
          rbtnMFL.setText("MFL");
          rbtnCCode.setText("C Code");
          pnlOutput.add(rbtnMFL,
                        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                               ,GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                               new Insets(0, 10, 0, 19), 0, 0));
          pnlOutput.add(rbtnCCode,
                        new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                               ,GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                               new Insets(8, 10, 89, 0), 0, 0));
          pnlOutput.add(pnlOutputDuo,
                        new GridBagConstraints(1, 0, 1, 2, 1.0, 1.0
                                               ,GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                               new Insets(0, 18, 13, 10), 4, -2));
          // C code panel, with one row each for the MFL-generator and data-generator output files;
          // it is only shown while C Code is selected.
          titledBorder3 = new TitledBorder("C Code File Names");
          pnlCCode.setBorder(titledBorder3);
          pnlCCode.setLayout(gridBagLayout2);
          lblOutputMFLName.setText("MFL Gen:");
          lblOutputDataName.setText("Data Gen:");
          btnOutputMFLBrowse.setText("Browse ...");
          btnOutputMFLBrowse.setPreferredSize(new Dimension(63, 27));
          btnOutputMFLBrowse.setMinimumSize(new Dimension(63, 27));
          btnOutputMFLBrowse.setMaximumSize(new Dimension(63, 27));
          btnOutputDataBrowse.setText("Browse ...");
          btnOutputDataBrowse.setPreferredSize(new Dimension(63, 27));
          btnOutputDataBrowse.setMinimumSize(new Dimension(63, 27));
          btnOutputDataBrowse.setMaximumSize(new Dimension(63, 27));
          pnlCCode.add(lblOutputDataName,
                       new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                              ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                                              new Insets(21, 9, 31, 0), 0, 0));
          pnlCCode.add(lblOutputMFLName,
                       new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                              ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                                              new Insets(14, 9, 0, 0), 0, 0));
          pnlCCode.add(edtOutputMFLName,
                       new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                                              ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                              new Insets(8, 0, 0, 0), 244, 0));
          pnlCCode.add(edtOutputDataName,
                       new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                                              ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                              new Insets(19, 0, 31, 0), 244, 0));
          pnlCCode.add(btnOutputMFLBrowse,
                       new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                                              ,GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                              new Insets(8, 10, 0, 6), 26, -2));
          pnlCCode.add(btnOutputDataBrowse,
                       new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
                                              ,GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                              new Insets(17, 10, 31, 6), 26, -2));
          // Profile panel: row 0 holds the profile path and Browse, row 1 holds Save, Save As,
          // Edit and New.
          pnlMFL.setLayout(gridBagLayout6);
          titledBorder4 = new TitledBorder("Hardware Profile");
          pnlMFL.setBorder(titledBorder4);
          lblProfileName.setText("Name");
          btnMflBrowse.setText("Browse ...");
          btnMflBrowse.setPreferredSize(new Dimension(63, 27));
          btnMflBrowse.setMinimumSize(new Dimension(63, 27));
          btnMflBrowse.setMaximumSize(new Dimension(63, 27));
          btnMflEdit.setMaximumSize(new Dimension(63, 27));
          btnMflEdit.setMinimumSize(new Dimension(63, 27));
          btnMflEdit.setPreferredSize(new Dimension(63, 27));
          btnMflEdit.setText("Edit ...");
          btnMflNew.setMaximumSize(new Dimension(63, 27));
          btnMflNew.setMinimumSize(new Dimension(63, 27));
          btnMflNew.setPreferredSize(new Dimension(63, 27));
          btnMflNew.setText("New ...");
          btnMflSave.setMaximumSize(new Dimension(63, 27));
          btnMflSave.setMinimumSize(new Dimension(63, 27));
          btnMflSave.setPreferredSize(new Dimension(63, 27));
          btnMflSave.setText("Save ...");
          btnMflSaveAs.setMaximumSize(new Dimension(63, 27));
          btnMflSaveAs.setMinimumSize(new Dimension(63, 27));
          btnMflSaveAs.setPreferredSize(new Dimension(63, 27));
          btnMflSaveAs.setText("Save As ...");
          pnlMFL.add(lblProfileName,
                     new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                            ,GridBagConstraints.WEST, GridBagConstraints.NONE,
                                            new Insets(8, 5, 0, 0), 0, 0));
          // The field spans three columns so that the four buttons below can line up under it.
          pnlMFL.add(edtProfileName,
                     new GridBagConstraints(1, 0, 3, 1, 1.0, 0.0
                                            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                            new Insets(8, 21, 0, 0), 248, 0));
          pnlMFL.add(btnMflBrowse,
                     new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0
                                            ,GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                            new Insets(8, 10, 0, 6), 26, -2));
          pnlMFL.add(btnMflSave,
                     new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0
                                            ,GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                            new Insets(30, 5, 20, 0), 26, -2));
          pnlMFL.add(btnMflNew,
                     new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0
                                            ,GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                            new Insets(30, 9, 20, 6), 26, -2));
          pnlMFL.add(btnMflEdit,
                     new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0
                                            ,GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                            new Insets(30, 17, 20, 7), 26, -2));
          pnlMFL.add(btnMflSaveAs,
                     new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
                                            ,GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                            new Insets(30, 20, 20, 0), 26, -2));
          btnOK.setMaximumSize(new Dimension(63, 27));
          btnOK.setMinimumSize(new Dimension(63, 27));
          btnOK.setPreferredSize(new Dimension(63, 27));
          btnOK.setText("OK");
          btnCancel.setText("Cancel");
          btnCancel.setPreferredSize(new Dimension(63, 27));
          btnCancel.setMinimumSize(new Dimension(63, 27));
          btnCancel.setMaximumSize(new Dimension(63, 27));
          btnAbout.setText("About");
          btnAbout.setPreferredSize(new Dimension(63, 27));
          btnAbout.setMinimumSize(new Dimension(63, 27));
          btnAbout.setMaximumSize(new Dimension(63, 27));
          // Action row with OK, Cancel and About side by side, ordered by gridx 0, 1 and 2 rather
          // than by the order they are added.
          pnlAction.setLayout(gridBagLayout4);
          pnlAction.add(btnOK,
                        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                               ,GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                               new Insets(0, 73, 8, 0), 26, -2));
          pnlAction.add(btnAbout,
                        new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
                                               ,GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                               new Insets(0, 47, 8, 93), 26, -2));
          pnlAction.add(btnCancel,
                        new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                               ,GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                               new Insets(0, 58, 8, 0), 26, -2));
          // The content pane stacks input, output and action panels in rows 0 to 2, each
          // stretching in both directions.
          contentPane.setLayout(gridBagLayout5);
          contentPane.add(pnlInput,
                          new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                                                 ,GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                                 new Insets(14, 6, 0, 4), 0, -4));
          contentPane.add(pnlOutput,
                          new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
                                                 ,GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                                 new Insets(14, 6, 0, 4), 0, 0));
          contentPane.add(pnlAction,
                          new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
                                                 ,GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                                 new Insets(12, 6, 10, 4), 0, 1));

            // The group makes the two output modes mutually exclusive, so only one branch of the
            // OK handler runs.
            ButtonGroup btnGroup = new ButtonGroup();
            btnGroup.add(rbtnMFL);
            btnGroup.add(rbtnCCode);

            // Parse waits for an input path and OK waits for a profile or output name. The C code
            // outputs stay disabled until a parse succeeds, and Edit, Save and Save As wait until
            // there is a profile to act on.
            btnParse.setEnabled(false);
            btnOK.setEnabled(false);
            btnCancel.setEnabled(true);
            btnAbout.setEnabled(true);
            edtOutputMFLName.setEnabled(false);
            edtOutputDataName.setEnabled(false);
            btnMflBrowse.setEnabled(true);
            btnMflEdit.setEnabled(false);
            btnMflSave.setEnabled(false);
            btnMflSaveAs.setEnabled(false);
            btnMflNew.setEnabled(true);
            btnOutputDataBrowse.setEnabled(false);
            btnOutputMFLBrowse.setEnabled(false);
            rbtnCCode.setSelected(false);
            rbtnMFL.setSelected(true);
            // The MFL panel is shown first to match rbtnMFL being selected.
            pnlOutputDuo.add(pnlMFL);
            
            // Pins each field's preferred size to its current computed value, so that later text
            // changes do not make GridBagLayout resize the fields.
            edtProfileName.setPreferredSize(edtProfileName.getPreferredSize());
            edtInputFileName.setPreferredSize(edtInputFileName.getPreferredSize());
            edtOutputMFLName.setPreferredSize(edtOutputMFLName.getPreferredSize());
            edtOutputDataName.setPreferredSize(edtOutputDataName.getPreferredSize());
            cbxStructName.setPreferredSize(cbxStructName.getPreferredSize());

            // Start listening to editfields, comboboxes, list boxes etc..
            WindowAdapter winAdapter = new WindowAdapter() {
		public void windowClosing(WindowEvent winEvent) {
		    whyforExit=2;
		    dlgParser.setVisible(false);
		    dlgParser.dispose();
		}
            };
	    dlgParser.addWindowListener(winAdapter);

	    
	    ActionListener helpListener = new ActionListener() {
		public void actionPerformed(ActionEvent actionEvent) {
		    onlineHelp.displayHelp("csi");
		}
	    };
	    // F1 opens help whenever any component inside the dialog has focus.
	    dlgParser.getRootPane().registerKeyboardAction( helpListener,
			   KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0, false),
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

            // Shared by the four text fields. It fires on Enter and on the Backspace and Delete
            // bindings below, finds which field raised the event and recomputes the buttons that
            // depend on it. Every source registered is a JTextField, so the casts hold.
            ActionListener fldListener = new ActionListener() {
                public void actionPerformed(ActionEvent comp) {
                    if (edtInputFileName==(JTextField)comp.getSource()) {
                        if (0 < edtInputFileName.getText().length()) {
                            btnParse.setEnabled(true);
                        } else {
                            btnParse.setEnabled(false);
                        }
                    } else if ((edtProfileName==(JTextField)comp.getSource())) {
                        if (0 < edtProfileName.getText().length()) {
                            btnMflEdit.setEnabled(true);
                            btnOK.setEnabled(true);
                        } else {
                            btnMflEdit.setEnabled(false);
                            btnOK.setEnabled(false);
                        }
                    } else if ((edtOutputMFLName==(JTextField)comp.getSource())||
                               (edtOutputDataName==(JTextField)comp.getSource())) {
                        if ((0 < edtOutputMFLName.getText().length() ||
                            (0 < edtOutputDataName.getText().length()))) {
                            btnOK.setEnabled(true);
                        } else {
                            btnOK.setEnabled(false);
                        }
                    }
                }
            };

            // Keeps Parse in step with every edit of the input path. An insert always leaves the
            // document non-empty, so that case enables Parse without checking.
            DocumentListener docListener = new DocumentListener() {
                public void insertUpdate(DocumentEvent e) {
                    btnParse.setEnabled(true);
                }
                public void removeUpdate(DocumentEvent e) {
                    if (0 < edtInputFileName.getDocument().getLength()) {
                        btnParse.setEnabled(true);
                    } else {
                        btnParse.setEnabled(false);
                    }
                }
                public void changedUpdate(DocumentEvent e) {
                    if (0 < edtInputFileName.getDocument().getLength()) {
                        btnParse.setEnabled(true);
                    } else {
                        btnParse.setEnabled(false);
                    }
                }
            };

            // Only the input field gets the document listener; the other fields update their
            // buttons through Enter, the key bindings and focus loss.
            edtInputFileName.getDocument().addDocumentListener(docListener);
            edtInputFileName.addActionListener(fldListener);
            edtOutputMFLName.addActionListener(fldListener);
            edtOutputDataName.addActionListener(fldListener);
            edtProfileName.addActionListener(fldListener);
            // The char casts widen to the int key codes, and the true flag binds the key release,
            // so fldListener runs after the deletion done on key press has already changed the
            // text.
            edtInputFileName.registerKeyboardAction(fldListener, KeyStroke.getKeyStroke((char)KeyEvent.VK_BACK_SPACE, 0, true), JComponent.WHEN_FOCUSED);
            edtInputFileName.registerKeyboardAction(fldListener, KeyStroke.getKeyStroke((char)KeyEvent.VK_DELETE, 0, true), JComponent.WHEN_FOCUSED);
            edtOutputMFLName.registerKeyboardAction(fldListener, KeyStroke.getKeyStroke((char)KeyEvent.VK_BACK_SPACE, 0, true), JComponent.WHEN_FOCUSED);
            edtOutputMFLName.registerKeyboardAction(fldListener, KeyStroke.getKeyStroke((char)KeyEvent.VK_DELETE, 0, true), JComponent.WHEN_FOCUSED);
            edtOutputDataName.registerKeyboardAction(fldListener, KeyStroke.getKeyStroke((char)KeyEvent.VK_BACK_SPACE, 0, true), JComponent.WHEN_FOCUSED);
            edtOutputDataName.registerKeyboardAction(fldListener, KeyStroke.getKeyStroke((char)KeyEvent.VK_DELETE, 0, true), JComponent.WHEN_FOCUSED);
            edtProfileName.registerKeyboardAction(fldListener, KeyStroke.getKeyStroke((char)KeyEvent.VK_BACK_SPACE, 0, true), JComponent.WHEN_FOCUSED);
            edtProfileName.registerKeyboardAction(fldListener, KeyStroke.getKeyStroke((char)KeyEvent.VK_DELETE, 0, true), JComponent.WHEN_FOCUSED);
            // The profile field gets no focus listener, so leaving it does not update Edit or OK.
            edtInputFileName.addFocusListener(new focusListener());
            edtOutputMFLName.addFocusListener(new focusListener());
            edtOutputDataName.addFocusListener(new focusListener());

            // Shared by all four Browse buttons. The profile Browse filters with cfgFileFilter and
            // the other three with cFileFilter. Each click makes a new chooser starting in the
            // working directory, and the chosen absolute path goes to the field that matches the
            // source button.
            ActionListener browseListener = new ActionListener() {
                public void actionPerformed(ActionEvent comp) {

                    fcInputBrowse = new JFileChooser();
                    if (btnMflBrowse==(JButton)(comp.getSource()))
                        fcInputBrowse.addChoosableFileFilter(new cfgFileFilter());
                    else fcInputBrowse.addChoosableFileFilter(new cFileFilter());
                    fcInputBrowse.setCurrentDirectory(new File(System.getProperty("user.dir")));
                    int returnVal = fcInputBrowse.showDialog(dlgParser, "Open");
            
                    if (returnVal == JFileChooser.APPROVE_OPTION) {
                        File file = fcInputBrowse.getSelectedFile();
                        cFileName = file.getAbsolutePath();
            
                        if (btnInputBrowse==(JButton)(comp.getSource())) {
                            edtInputFileName.setText(cFileName);
                            btnParse.setEnabled(true);
                        } else if (btnOutputMFLBrowse==(JButton)(comp.getSource())) {
                            edtOutputMFLName.setText(cFileName);
                            btnOK.setEnabled(true);
                        } else if (btnOutputDataBrowse==(JButton)(comp.getSource())) {
                            edtOutputDataName.setText(cFileName);
                            btnOK.setEnabled(true);
                        } else if (btnMflBrowse==(JButton)(comp.getSource())) {
                            edtProfileName.setText(cFileName);
                            btnMflEdit.setEnabled(true);
                            btnMflSave.setEnabled(false);
                            btnMflSaveAs.setEnabled(false);
                            btnOK.setEnabled(true);
			    currentProfile=null;
                        }
                    }
                }
            };

            btnInputBrowse.addActionListener(browseListener);
            btnOutputMFLBrowse.addActionListener(browseListener);
            btnOutputDataBrowse.addActionListener(browseListener);
            btnMflBrowse.addActionListener(browseListener);

            // Shared by Save and Save As; the two differ only in the chooser's button text. It
            // preselects the profile's FILE_NAME, which is empty for a profile that has never been
            // saved, and writes currentProfile as a properties file.
            ActionListener saveAsListener = new ActionListener() {
                public void actionPerformed(ActionEvent comp) {
                    fcProfileSave = new JFileChooser();
                    String fName=null, cmdText=null;
            
                    fcProfileSave.addChoosableFileFilter(new cfgFileFilter());
                    fcProfileSave.setCurrentDirectory(new File(System.getProperty("user.dir")));
                    cFileName=currentProfile.getProperty("FILE_NAME", "");
                    fcProfileSave.setSelectedFile(new File(cFileName));
                    if (btnMflSave==(JButton)(comp.getSource())) {
                        cmdText="Save";
                    } else {
                        cmdText="Save As";
                    }
            
                    int returnVal = fcProfileSave.showDialog(dlgParser, cmdText);
                    if (returnVal == JFileChooser.APPROVE_OPTION) {
                        File file = fcProfileSave.getSelectedFile();
                        cFileName = file.getAbsolutePath();
                        // A name with no dot gets ".cfg" added, so "board" becomes "board.cfg"
                        // while "board.v2" is kept as it is.
                        if (-1==file.getName().indexOf('.'))
                            cFileName=cFileName+".cfg";
            
                        // If mdialogs.okToWrite refuses the path, the handler returns without
                        // writing or changing any field.
                        if (mdialogs.okToWrite(dlgParser, cFileName)) {
                            FileOutputStream out;
                            try {
                                out=new FileOutputStream(cFileName);
                                // Properties.store writes the key/value pairs with "CSPROFILE" as
                                // its header comment line.
                                currentProfile.store(out,"CSPROFILE");
                                out.close();
                            } catch (FileNotFoundException ex) {
                                fName="Could not write to file "+cFileName;
                            } catch (IOException ex) {
                                fName="Could not write to file "+cFileName;
                            }
                        } else {
                            return;
                        }
            
                        // fName holds the error message here and stays null when the write
                        // succeeded.
                        if (fName == null) {
                            // After a successful save the field shows the saved path, and both
                            // save buttons stay off until the next Edit or New.
                            edtProfileName.setText(cFileName);
                            btnMflSave.setEnabled(false);
                            btnMflSaveAs.setEnabled(false);
                        } else {
                            JOptionPane.showMessageDialog(dlgParser, fName, "Save Profile", JOptionPane.ERROR_MESSAGE);
                            // On a failed write the path is cleared, which leaves OK and Edit as
                            // they were until the field is edited.
                            edtProfileName.setText("");
                        }
                    }
                }
            };

            btnMflSave.addActionListener(saveAsListener);
            btnMflSaveAs.addActionListener(saveAsListener);

            // Parse handler. It clears the structure list and both output names first, so results
            // from an earlier file do not survive a new parse.
            btnParse.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent comp) {
	            int i, args = 0;
	            String errMesg;
                    cbxStructName.removeAllItems();
                    edtOutputMFLName.setText("");
                    edtOutputDataName.setText("");

                    cFileName=edtInputFileName.getText();
	            File inFile=new File(cFileName);
                    // Only a readable regular file passes; a directory or missing path is reported
                    // and focus returns to the input field.
                    if (false==inFile.isFile() || false==inFile.canRead()) {
         		errMesg="Unable to open file "+cFileName+" for read\n";
        		errMesg+=" (the file may not exist or may be a directory)";
        		JOptionPane.showMessageDialog(dlgParser, errMesg, "ERROR", JOptionPane.ERROR_MESSAGE);
        		edtInputFileName.requestFocus();                
			return;
                    }

	            // CParser.runparse returns null on success and an error text otherwise; args stays
	            // 0.
	            String fName = CParser.runparse(cFileName, args);
	            if (fName != null) {
        		errMesg="Error parsing file "+cFileName;
        		errMesg=errMesg+"\n"+fName;
        		JOptionPane.showMessageDialog(dlgParser, errMesg, "ERROR", JOptionPane.ERROR_MESSAGE);
        		edtInputFileName.requestFocus();
			return;
	            } else {
	            	// Each structure name is trimmed before it is listed. The first name added to
	            	// the empty combo becomes its selection, which the OK handler reads.
	            	String[] structList = CParser.listStructs();
			for (i=0; i < structList.length; i++) 
                             cbxStructName.addItem(structList[i].trim());
                    } 
                    // A successful parse unlocks the C code outputs and disables Parse until the
                    // input path changes again.
                    edtOutputMFLName.setEnabled(true);
                    edtOutputDataName.setEnabled(true);
                    btnOutputDataBrowse.setEnabled(true);
                    btnOutputMFLBrowse.setEnabled(true);
                    btnParse.setEnabled(false);
                    // OK is enabled only if a profile is already in memory; otherwise Edit, New or
                    // a profile path must supply one.
                    if (currentProfile != null) {
                        btnOK.setEnabled(true);
                    }
                }
            });

            // Swaps the C code panel in for the profile panel. The radio state, not the visible
            // panel, decides which branch the OK handler takes.
            rbtnCCode.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent comp) {
                    pnlOutputDuo.remove(pnlMFL);
                    pnlOutputDuo.add(pnlCCode);
                    pnlOutputDuo.repaint();
                    dlgParser.setVisible(true);
                }
            });
            rbtnMFL.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent comp) {
                    pnlOutputDuo.remove(pnlCCode);
                    pnlOutputDuo.add(pnlMFL);
                    pnlOutputDuo.repaint();
                    dlgParser.setVisible(true);
                }
            });
            btnAbout.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent comp) {
                    mdialogs.showAboutBox(dlgParser);
                }
            });
            // Cancel gives exit code 2, so importMFL returns null.
            btnCancel.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent comp) {
                    whyforExit=2;
                    dlgParser.setVisible(false);
                    dlgParser.dispose();        
                }
            });

            // Shared by Edit and New. Edit loads the profile from the path field when none is in
            // memory and gives up if loading fails. New clears currentProfile so csprofile starts
            // from nothing. A null result from runprofile leaves every field and button unchanged.
            ActionListener newListener = new ActionListener() {
                public void actionPerformed(ActionEvent comp) {
                    Properties profile=null;
                    if (btnMflEdit==(JButton)(comp.getSource())) {
			if (currentProfile==null) {
			    currentProfile=new Properties();
                            cFileName=edtProfileName.getText();
                            profile=loadProfile(cFileName);
                            if (profile != null){
                                currentProfile=profile;
                            } else {
                                currentProfile=null;
                                edtProfileName.requestFocus();
				return;
                            }
                        }
                    } else if (btnMflNew==(JButton)(comp.getSource())) {
			currentProfile=null; 
                    }
            
                    csprofile csprofiledialog=new csprofile();
                    profile = csprofiledialog.runprofile(currentProfile);
            
                    if (profile != null) {
                        currentProfile=profile;
                        // A profile that has never been saved has no FILE_NAME, so the field
                        // becomes empty.
                        cFileName=currentProfile.getProperty("FILE_NAME", "");
                        edtProfileName.setText(cFileName);
                        btnMflEdit.setEnabled(true);
                        // A new profile has no file yet, so only Save As is offered; an edited one
                        // came from a file, so Save, which overwrites, is offered.
                        if (btnMflNew==(JButton)(comp.getSource())) {
                            btnMflSave.setEnabled(false);
                            btnMflSaveAs.setEnabled(true);
                        } else if (btnMflEdit==(JButton)(comp.getSource())) {
                            btnMflSave.setEnabled(true);
                            btnMflSaveAs.setEnabled(false);
                        }
                        // OK needs parsed structures as well as a profile.
                        if (0 < cbxStructName.getItemCount()) 
                            btnOK.setEnabled(true);
                    }
                }
            };

            btnMflEdit.addActionListener(newListener);
            btnMflNew.addActionListener(newListener);

            // OK handler. In C Code mode it writes each named generator file after an overwrite
            // check and keeps the dialog open. In MFL mode it makes sure a profile and a structure
            // exist, generates MFL with CParser.genMfl and closes the dialog with an exit code.
            btnOK.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent comp) {
                    String outputMFLFile=null, outputDataFile=null;
                    String mflxml="";
                    int genDat=0;

                    String selStruct=(String)cbxStructName.getSelectedItem();
		    // The version number is passed to every CParser generator call below.
		    String vnumber=VersionNumber.getVersionNumber();
                    if (rbtnCCode.isSelected()) {
                        if (0<edtOutputMFLName.getText().length()) {
                            outputMFLFile=edtOutputMFLName.getText();
                            if (!mdialogs.okToWrite(dlgParser, outputMFLFile)) {
                                edtOutputMFLName.requestFocus();	
			        return;
                            }
                        }
                        if (0<edtOutputDataName.getText().length()) {
                            outputDataFile=edtOutputDataName.getText();
                            if (!mdialogs.okToWrite(dlgParser, outputDataFile)) {
                                edtOutputDataName.requestFocus();
 			        return;
                            }
                        }

                        // Each file is generated only when its field is non-empty, so one or both
                        // may be written in a single click.
                        if (outputMFLFile != null) CParser.genCMfl(selStruct,outputMFLFile,vnumber);
                        if (outputDataFile != null) CParser.genCData(selStruct,outputDataFile,vnumber);

                        // The dialog stays open after C code generation and whyforExit is not set
                        // on this path.
                        JOptionPane.showMessageDialog(dlgParser, "Done ..", "C Code Generation", JOptionPane.PLAIN_MESSAGE);
                    }
                    if (rbtnMFL.isSelected()) {
			// Same lazy profile load as the Edit button, for the case where the path was typed or
			// browsed but never loaded.
			if (currentProfile==null) {
			    currentProfile=new Properties();
                            cFileName=edtProfileName.getText();
                            Properties profile=loadProfile(cFileName);
                            if (profile != null){
                                currentProfile=profile;
                            } else {
                                currentProfile=null;
                                edtProfileName.requestFocus();
				return;
                            }
                        }
                        if (selStruct == null) {
                            JOptionPane.showMessageDialog(dlgParser, "Struct name needed", "MFL Generation", JOptionPane.ERROR_MESSAGE);
                            edtInputFileName.requestFocus();
			    return;
                        }
			// genDat is 0 here.
			mflxml=CParser.genMfl(selStruct, vnumber, genDat, currentProfile);
			String errxml=mflxml.substring(0, mflxml.indexOf("<?xml"));
                        if (0 != errxml.length()) {
                            // The exit code comes from the error dialog, and mflOutput is not
                            // assigned on this branch.
                            whyforExit=mdialogs.showErrorDialog(dlgParser,selStruct,cFileName,errxml);
			    // if the user clicks not ok button say ok.. just close and get out
                            dlgParser.setVisible(false);
                            dlgParser.dispose();
			} else {
			   // Clean output: the full XML is stored for getmflOutput and exit code 0 tells
			   // importMFL to parse it.
			   mflOutput=mflxml;
       			   whyforExit=0;
                           dlgParser.setVisible(false);
                           dlgParser.dispose();
			}
                    }
                }
            });
            // Blocks here until one of the handlers above disposes the modal dialog.
            dlgParser.setVisible(true);

	   return(0);
    }

    /**
     * Reads a Java properties file and records its path under FILE_NAME, which the save handler
     * later preselects. A missing or unreadable file shows an error dialog and returns null, so
     * callers keep no half-loaded profile.
     */
    Properties loadProfile(String fileName) {
        Properties prof = new Properties();
        String mesg = null;
        FileInputStream in = null;
        try {
	    in = new FileInputStream(fileName);
            prof.load(in);
            prof.setProperty("FILE_NAME",fileName);
            in.close();
        } catch (FileNotFoundException fne) {
            mesg = "File " + fileName + " not found";
        } catch (IOException ex) {
                mesg = "Unable to load profile from file " + fileName;
        }
        if(mesg!=null) {
            JOptionPane.showMessageDialog(dlgParser, mesg, "ERROR", JOptionPane.ERROR_MESSAGE);
            return(null);
        }        
        return(prof);
    }

    /**
     * Applies the same enable rules as fldListener when a field loses focus, so tabbing away after
     * typing also updates Parse and OK.
     */
    class focusListener extends FocusAdapter {
        public void focusLost(FocusEvent e) {
            JTextField tf=(JTextField)e.getComponent();
            if (tf==(edtInputFileName)) {
                if (0 < edtInputFileName.getText().length()) {
                    btnParse.setEnabled(true);
                } else {
                    btnParse.setEnabled(false);
                }
            } else if ((tf==edtOutputMFLName)||(tf==edtOutputDataName)) {
                if ((0 < edtOutputMFLName.getText().length() ||
                    (0 < edtOutputDataName.getText().length()))) {
                    btnOK.setEnabled(true);
                } else {
                    btnOK.setEnabled(false);
                }
            }
        }
    }

    /**
     * Runs the importer on its own. MFLVERSION defaults to "2.00" unless a first argument
     * overrides it, and no owner frame is passed. On exit code 0 the generated MFL is printed to
     * standard output.
     */
    public static void main(String[] args) {
	String mflout;

	Properties p=new Properties();
	if (0==args.length)
	    p.setProperty("MFLVERSION","2.00");
	else p.setProperty("MFLVERSION",args[0]);

	csparse csi = new csparse();
	csi.init(p,null);
	csi.runparse();
	if (csi.getexitCode()==0) {
	    mflout=csi.getmflOutput();
	    System.out.println(mflout);
	}
	// Ends the JVM explicitly rather than waiting for the AWT threads to wind down.
	System.exit(0);
    }
}
