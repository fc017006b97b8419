/*
 * Shows a modal Swing dialog where the user picks a COBOL copybook file, a byte order and a
 * character set, then turns them into an MFL XML document through CobolToMfl.runmfl. The importMFL
 * entry point calls runparse, which blocks until the dialog closes, then reads the static exit
 * code and MFL text that the OK handler left behind. Only when that code is 0 is the XML handed to
 * MFLParser, using the encoding found in its XML declaration. Errors in the conversion log can be
 * shown in a list dialog or saved to a file, and an About box and F1 help use the help object
 * built in init.
 */
package com.bea.wlxt.mfl.importer.ccbi;

import com.bea.wlxt.FormatBuilder.FormatBuilderHelp;
import com.bea.wlxt.FormatBuilder.VersionNumber;
import com.bea.wlxt.mfl.MFLParser;
import com.bea.wlxt.mfl.MFLRoot;
import com.bea.wlxt.mfl.MFLVersion;
import com.bea.wlxt.mfl.importer.AbstractMFLImporter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Calendar;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.TitledBorder;

public class ccbparse implements AbstractMFLImporter {

    /**
     * Holds the generated MFL XML, starting at its "<?xml" declaration. It is static, so it is
     * shared by every instance and holds the result of the last successful run.
     */
    private static String mflOutput;
    /**
     * Static result code of the last dialog: 0 after a conversion whose log contains no "error",
     * and 2 after a cancel, a window close or a log with errors. Its default before any run is 0.
     */
    private static int whyforExit;
    private static String ccbiTitle = "COBOL Copybook Importer";
    private static final String CopyRight = "Copyright 2008, Example Corporation. All rights reserved.";

    String cpyFileName;
    String errFileName;
    int Options;
    int Seeder;
    boolean Cancelled = false;

    String sVersion;
    double dVersion;
    String sCodePage;

    // bit flags combined into 'Options'
    int ASCII = 1;
    /**
     * EBCDIC and big-endian have no bit of their own; they are the value 0. For example, ASCII
     * plus little-endian gives 1 + 2 = 3, and Other plus little-endian gives 4 + 2 = 6.
     */
    int OTHER = 4;
    int LITTLEENDIAN = 2;

    Properties properties = new Properties();
    FormatBuilderHelp onlineHelp;

    JPanel pnlBrowse;
    JTextField edtFileName;
    JLabel lblFileName;
    JButton btnBrowse;

    JPanel pnlByteOrder;
    JRadioButton btnBigEndian;
    JRadioButton btnLittleEndian;

    JPanel pnlCharSet;
    JRadioButton btnEBCDIC;
    JRadioButton btnASCII;
    JRadioButton btnOther;
    JComboBox cbxOther;

    JPanel pnlAction;
    JButton btnOK;
    JButton btnCancel;
    JButton btnAbout;

    JFileChooser fcBrowse;
    JFileChooser fcSaveAs;

    JDialog dlgParser;

    private JFrame frame;

    /**
     * Must run before runparse, because runparse reads MFLVERSION from these properties and the F1
     * key uses the help object built here. A null parent frame is accepted, as main shows.
     */
    public void init(Properties properties, JFrame parentFrame) {
        this.properties = properties;
        this.onlineHelp = new FormatBuilderHelp(this.properties);
        this.frame = parentFrame;
    }
    
    /**
     * Returns the same fixed title as getDescription.
     */
    public String getDisplayName() {
        return getDescription();
    }
    
    /**
     * Obtain the MFLRoot instance configured by this importer. This provides the interface
     * through which the import side of the MFL framework can interact with this importer.
     * 
     * @return The imported MFLRoot object, or null if the user cancelled or parsing failed.
     */
    public MFLRoot importMFL() {

        // Stays null unless the user finished with a clean conversion and the XML parsed, so
        // callers get null for a cancel, for errors, and for a parse exception.
        MFLRoot mflRoot = null;

        // Blocks here until the modal dialog is hidden, so the exit code and output read next come
        // from this run.
        runparse();

        String xmlEncoding;
        String mfl = null;
        
        if (0 == getexitCode()) { //only parse xml mfl if 'user' approved it
        	    mfl = getmflOutput();
        	    xmlEncoding = extractEncodingFromXMLSource(mfl);
            try {
            	mflRoot = MFLParser.parse(mfl, xmlEncoding);
            } catch (Exception pe) {
                System.out.println("Unable to parse mfl generated from Cobal Copybook");
                pe.printStackTrace(System.out);
            }
        }
        return mflRoot;
    }
    
    /**
     * Takes the value that follows the first "encoding" in the text. For example, from
     * encoding="UTF-8"?> the tokenizer splits on both quote kinds into "=", "UTF-8" and "?>", and
     * the second token is returned. Text with no "encoding" at all gets "UTF-8".
     */
    private String extractEncodingFromXMLSource(String xmlMfl) {
    		String enc = null;
    		int i = xmlMfl.indexOf("encoding");
    		if (i == -1){
    			enc = "UTF-8";
    		} else {
    			StringTokenizer st  = new StringTokenizer(xmlMfl.substring(i + 8), "\"'"); 
    			st.nextToken(); // skip past =
    			enc = st.nextToken(); // get the coding value
    		}
    		return (enc);
    }
    

    public String getDescription() {
        return ccbiTitle;
    }

    public String getmflOutput() { // called after 'user' approves 
        return mflOutput; 
    }

    public int getexitCode() {
        return whyforExit;
    }


    /**
     *  pops up the dialog for the user interface
     */
    public int runparse() {

        // Owned by the frame given to init, so it may have no owner when init got null.
        dlgParser = new JDialog(frame);

        Container contentPane = dlgParser.getContentPane();

        // Being modal makes the final setVisible(true) block until one of the handlers hides and
        // disposes the dialog, which is what lets importMFL read the results right after runparse
        // returns.
        dlgParser.setModal(true);
        dlgParser.setTitle(ccbiTitle);
        dlgParser.setSize(530, 250);
        dlgParser.setLocationRelativeTo(dlgParser.getOwner());

        contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));

        //
        // flow layout 
        //
        pnlBrowse = new JPanel();
        pnlBrowse.setLayout(new FlowLayout(FlowLayout.LEFT));
        
        lblFileName = new JLabel("File Name:   ");
        edtFileName = new JTextField(30);
        btnBrowse = new JButton("Browse ...");

        pnlBrowse.add(lblFileName);
        pnlBrowse.add(edtFileName);
        pnlBrowse.add(btnBrowse);

        contentPane.add(pnlBrowse);

        //
        // grid 1 x 2 layout
        //
        JPanel pnlGrid1x2 = new JPanel();
        GridLayout gridLayout = new GridLayout(1,2); //set up grid 1 row, 2 col layout
        gridLayout.setHgap(10); //set horizonal gap = 10 units between boxes

        //
        // data properties panel
        //
        pnlGrid1x2.setLayout(gridLayout);
       TitledBorder lableBorder = new TitledBorder("Data Properties");
    	    lableBorder.setTitleColor(Color.black);

        pnlGrid1x2.setBorder(lableBorder);

        //
        // byte order layout
        //
        pnlByteOrder = new JPanel();
        pnlByteOrder.setLayout(new BoxLayout(pnlByteOrder, BoxLayout.Y_AXIS));
       TitledBorder borderByteOrder = new TitledBorder("Byte Order");
    	    borderByteOrder.setTitleColor(Color.black);
        pnlByteOrder.setBorder(borderByteOrder);

        btnBigEndian = new JRadioButton("Big Endian");
        btnBigEndian.setSelected(true);
        btnLittleEndian = new JRadioButton("Little Endian");
        btnLittleEndian.setSelected(false);
        pnlByteOrder.add(btnBigEndian);
        pnlByteOrder.add(btnLittleEndian);

        ButtonGroup bgByteOrder = new ButtonGroup();
        bgByteOrder.add(btnBigEndian);
        bgByteOrder.add(btnLittleEndian);

        pnlGrid1x2.add(pnlByteOrder);

        //
        // get the MFL Version
        //
        this.sVersion = this.properties.getProperty("MFLVERSION", "2.00"); //default to 2.0
        // MFLVERSION must be a plain number such as "2.00" or "1.0", or parseDouble throws and no
        // dialog appears.
        this.dVersion = Double.parseDouble(this.sVersion); //convert to double
        MFLVersion mFLVersion = new MFLVersion(this.sVersion);
        // The list of code pages offered under Other depends on the MFL version string.
        String[] offList = mFLVersion.getValidCodepages();

        //
        // right border panel
        //
        pnlCharSet = new JPanel();
        pnlCharSet.setLayout(new BoxLayout(pnlCharSet, BoxLayout.Y_AXIS));
       TitledBorder pnlBeam = new TitledBorder("Character Set");
    	    pnlBeam.setTitleColor(Color.black);
        pnlCharSet.setBorder(pnlBeam);

        btnEBCDIC = new JRadioButton("EBCDIC");
        btnEBCDIC.setSelected(true);
        btnASCII = new JRadioButton("US-ASCII");
        btnASCII.setSelected(false);
        pnlCharSet.add(btnEBCDIC);
        pnlCharSet.add(btnASCII);
        
        btnOther = new JRadioButton("Other");
        cbxOther = new JComboBox(offList);
        // Below version 2.0 the Other button and combo box are created but never added, so Other
        // can't be chosen and no code page is sent.
        if (this.dVersion >= 2d) { //add option to select alternative encoding
            btnOther.setSelected(false);
            cbxOther.setEnabled(false);
            pnlCharSet.add(btnOther);
            pnlCharSet.add(cbxOther);
        }

        pnlGrid1x2.add(pnlCharSet);

        //attach grid layout to contentPane
        contentPane.add(pnlGrid1x2);

        contentPane.add(Box.createHorizontalStrut(5));

        ButtonGroup bgCharSet = new ButtonGroup();
        bgCharSet.add(btnEBCDIC);
        bgCharSet.add(btnASCII);
        // Grouping Other with EBCDIC and US-ASCII keeps exactly one character set selected.
        if (this.dVersion >= 2d) { //if 2.0 or later
            bgCharSet.add(btnOther);
        }

        //
        // flow layout
        //
        pnlAction = new JPanel();

        pnlAction.setLayout(new FlowLayout());
        
        btnOK = new JButton("OK");
        // OK stays disabled until a file name has been browsed for or typed, as checked by the
        // Enter, key-release and focus-loss handlers below.
        btnOK.setEnabled(false);
        btnCancel = new JButton("Cancel");
        btnAbout = new JButton("About");

        pnlAction.add(btnOK);
        pnlAction.add(btnCancel);
        pnlAction.add(btnAbout);
        
        contentPane.add(pnlAction);
        
        //
        // action listeners
        //

        ActionListener fnAction_F1 = new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                onlineHelp.displayHelp("ccbi");
            }
        };
        // F1 opens the "ccbi" help topic from anywhere inside the dialog.
        dlgParser.getRootPane().
            registerKeyboardAction(fnAction_F1, KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0, false),
                                   JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);


        WindowAdapter fnWindowAdapter_Closed = new WindowAdapter() {
            public void windowClosing(WindowEvent ev) {
                // Closing the window counts as a cancel, so importMFL returns null.
                whyforExit = 2; //user cancelled
                dlgParser.setVisible(false); // close and destroy jdialog box
                dlgParser.dispose();
            }
        };
        dlgParser.addWindowListener(fnWindowAdapter_Closed);

        btnBrowse.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                // A new chooser is made on each click, starting in the working directory and with
                // the copybook filter added.
                fcBrowse = new JFileChooser(); //creates a Jfile Chooser object

                fcBrowse.addChoosableFileFilter(new cpyFileFilter()); // add filter for cpy & copy
                fcBrowse.setCurrentDirectory(new File(System.getProperty("user.dir")));

                if (JFileChooser.APPROVE_OPTION == fcBrowse.showOpenDialog(dlgParser)) {
                    cpyFileName = fcBrowse.getSelectedFile().getAbsolutePath();
                    edtFileName.setText(cpyFileName);
                    // A chosen file enables OK at once, because the text set here doesn't fire the
                    // Enter action.
                    btnOK.setEnabled(true);
                }
            }
        });

        btnCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                whyforExit = 2; //user cancelled
                dlgParser.setVisible(false); // close and destroy jdialog box
                dlgParser.dispose();
            }
        });

        btnAbout.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                showAboutBox();
            }
        });

        ActionListener fnEncodingSelector = new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                // Only the Other button enables the code page list; choosing EBCDIC or US-ASCII
                // disables it again.
                if (btnOther ==  (JRadioButton)ev.getSource() ) {
                    cbxOther.setEnabled(true);
                } else {
                    cbxOther.setEnabled(false);
                }
            }
        };
        btnOther.addActionListener(fnEncodingSelector);
        btnEBCDIC.addActionListener(fnEncodingSelector);
        btnASCII.addActionListener(fnEncodingSelector);

        ActionListener fnFileName = new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                if (0 < edtFileName.getText().length()) {
                    btnOK.setEnabled(true);
                } else {
                    btnOK.setEnabled(false); //if length is zero/if user does backspace/delete
                }
            }
        };
        // Pressing Enter in the name field re-checks whether the field is empty.
        edtFileName.addActionListener(fnFileName); // check on return too

        // Bound to the key release, so the check sees the text after the character has been
        // removed, and an emptied field disables OK.
        edtFileName.registerKeyboardAction (fnFileName,
                                            KeyStroke.getKeyStroke (KeyEvent.VK_BACK_SPACE, 0, true),
                                            JComponent.WHEN_FOCUSED);
        edtFileName.registerKeyboardAction (fnFileName,
                                            KeyStroke.getKeyStroke (KeyEvent.VK_DELETE, 0, true),
                                            JComponent.WHEN_FOCUSED);

        // Covers typed names, since plain typing fires none of the actions above.
        edtFileName.addFocusListener(new focusListener()); // check on loss of focus too

        //
        // OK
        //
        btnOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                cpyFileName = edtFileName.getText(); //fill in the copybook file name
                File tryIT = new File(cpyFileName);
                // A missing path, a directory or an unreadable file keeps the dialog open with
                // focus back on the name, so the user can retry.
                if (false == tryIT.isFile() || false == tryIT.canRead()){ // test if successful open
        	                String msg = "Unable to open file " + cpyFileName + " for read\n" +
                        " (the file may not exist or may be a directory)";
                    JOptionPane.showMessageDialog(dlgParser, msg, "ERROR", JOptionPane.ERROR_MESSAGE);
                    edtFileName.requestFocus(); // back up to filename to try again
                    return;
                }

                // Options is rebuilt from zero on each OK, so selections from an earlier try don't
                // pile up.
                Options = 0; //0 = ebcdic
                cpyFileName = edtFileName.getText();
                if (true == btnLittleEndian.isSelected()){
                        Options += LITTLEENDIAN; //2 = little endian
                    }
                if (true == btnASCII.isSelected()){
                        Options += ASCII; //1 = ascii
                    } else if (true == btnOther.isSelected()){
                        Options += OTHER; //4 = other
                        // Only set when Other is chosen; otherwise it keeps its earlier value,
                        // which starts as null.
                        sCodePage = (String) cbxOther.getSelectedItem();
                        // Keeps only the trimmed text before the first " - ", so "UTF-8 - text"
                        // becomes "UTF-8".
                        int sp = sCodePage.indexOf(" - ");
                        // An item with no " - " separator is used as it stands.
                        if (sp > 1)
                            {
                                sCodePage = sCodePage.substring(0, sp);
                                sCodePage = sCodePage.trim(); // remove heading and trailing blanks
                            }
                    }

                Seeder = 0;
                // Only 1.x versions get a time-based seed; 2.x runs pass 0. For 12:34:56.789 it is
                // 34*100000 + 56*1000 + 789 = 3,456,789, and the highest possible value is
                // 5,959,999.
                if (dVersion <= 1) // 1.x
                    {
                        Calendar myCal = Calendar.getInstance();
                        Seeder = (myCal.get(Calendar.MINUTE) * 100000)
                            + (myCal.get(Calendar.SECOND) * 1000)
                            + myCal.get(Calendar.MILLISECOND);
                    }

                // The result is read as the conversion log followed by the MFL XML, which starts
                // at "<?xml"; the steps below split it there.
                String mflXML = new String(CobolToMfl.runmfl(cpyFileName, Options, Seeder, sVersion, sCodePage));

                // An empty result is reported as a likely non-copybook and leaves the dialog open
                // for another try.
                if (null == mflXML || 0 == mflXML.length()){
                    String msg = "runtime error processing file " + cpyFileName + "\n" +
                        "(is it possibly NOT a Copybook?)";
                    JOptionPane.showMessageDialog(dlgParser, msg, "ERROR", JOptionPane.ERROR_MESSAGE);
                    edtFileName.requestFocus(); // back up to filename to try again
                    return;
                }

                //
                //  Success - see how the result looks
                //

                int Xindex = mflXML.indexOf("<?xml");
                // Everything before the XML declaration is treated as the log.
                String errorlog = mflXML.substring(0, Xindex); //split xml and errors

                String msg = "Parse complete";
                //write lines = xxx
                int Lindex = errorlog.indexOf("Lines:"); // find the line count if any
                // Adds the log text from "Lines:" up to the last carriage return in the whole log.
                // For example, a log of "Lines: 42\r\n" gives "Parse complete - Lines: 42".
                if (Lindex >= 0) {
                    int line2scan = errorlog.lastIndexOf(13);
                    if (line2scan >= 0){
                            msg += " - " + errorlog.substring(Lindex, line2scan);
                        } else {
                        msg += " - " + errorlog.substring(Lindex);
                    }
                }

                // Any lowercase "error" anywhere in the log fails the run, while a log with only
                // "warning" still counts as success. The message built above is shown only on
                // failure.
                int Eindex = errorlog.indexOf("error");
                int Windex = errorlog.indexOf("warning");
                if (Eindex < 0){
                        whyforExit = 0; // successful completion
                        // Success keeps the dialog's work: the XML alone becomes the output that
                        // importMFL will parse.
                        mflOutput = mflXML.substring(Xindex); //split xml and errors
                    } else { // error occurred
                    // On failure the code is 2 whatever the user does next, so importMFL returns
                    // null and the XML is dropped.
                    whyforExit = 2;
                    msg += "\nErrors and or warnings occured in the";
                    msg += " parse of file " + cpyFileName;
                    msg += "\nAction?\n";
                    //Custom Button Text
                    Object[] options = { "Display Error Log", "Save Error Log",
                                         "Cancel" };
                    // With these three custom buttons, the index returned maps to YES_OPTION for
                    // Display, NO_OPTION for Save and CANCEL_OPTION for Cancel. Closing this box
                    // returns CLOSED_OPTION, which falls through to closing the main dialog.
                    int n = JOptionPane.showOptionDialog(dlgParser,
                                                         msg,
                                                         "Parse Errors",
                                                         JOptionPane.YES_NO_CANCEL_OPTION,
                                                         JOptionPane.QUESTION_MESSAGE,
                                                         null,
                                                         options,
                                                         options[0]);
                    if (JOptionPane.CANCEL_OPTION != n){
                            if (JOptionPane.NO_OPTION == n) { // write to file
                                // The save chooser starts in the working directory.
                                fcSaveAs = new JFileChooser();
                                fcSaveAs.setCurrentDirectory(new File(System.getProperty("user.dir")));
                                boolean done = false;
                                // Repeats until the log is written or the user cancels; any other
                                // chooser result, such as ERROR_OPTION, shows the chooser again.
                                while (false == done) // until right thing happens
                                    {
                                        int returnVal = fcSaveAs.showSaveDialog(dlgParser); //get file name to save as
                                        // Cancelling the save closes the importer as well, leaving
                                        // the exit code at 2.
                                        if (JFileChooser.CANCEL_OPTION == returnVal){
                                                dlgParser.setVisible(false); //assume user is done
                                                dlgParser.dispose(); //assume user is done
                                                return;
                                            } else if (JFileChooser.APPROVE_OPTION == returnVal) {

                                            errFileName = fcSaveAs.getSelectedFile().getAbsolutePath();
                                            
                                            FileWriter dfwSaveAs;
                                            
                                            try {
                                                // An existing file of that name is replaced, since
                                                // FileWriter opens it without append.
                                                dfwSaveAs = new FileWriter(errFileName);
                                            } catch (IOException ioe) {
                                                msg = "Unable to open file " + errFileName;
                                                msg += " for write - " + ioe.getMessage();
                                                JOptionPane.showMessageDialog(dlgParser, msg, "ERROR",
                                                                              JOptionPane.ERROR_MESSAGE);
                                                // A file that can't be opened shows the reason and
                                                // goes back to the chooser for another name.
                                                continue;
                                            }

                                            // The log is written as is, with its original line
                                            // ends.
                                            PrintWriter writer = new PrintWriter(dfwSaveAs);
                                            writer.write(errorlog); //write data into file
                                            writer.flush();
                                            writer.close();
                                            done = true; //this file name ok
                                        } // file chooser selection completed
                                    } // name not delivered yet
                            } else // error log requested to see
                                if (JOptionPane.YES_OPTION == n){
                                        // The log is split into lines so that each one is a row in
                                        // the error list.
                                        String [] lines = lineParse(errorlog);
                                        showParseErrors(lines);
                                    }
                        }
                } // error occurred
                // Every path that reaches here, after display, save or cancel, closes the main
                // dialog and lets runparse return.
                dlgParser.setVisible(false); //assume user is done
                dlgParser.dispose(); //assume user is done
                return;
            }
        });

        //end of runParse
        dlgParser.setVisible(true);
        return (0);
    }


    /**
     * Repeats the empty-name check when the file name field loses focus, which catches names typed
     * without Enter.
     */
    class focusListener extends FocusAdapter {
        public void focusLost(FocusEvent ev) {
            if ((JTextField)ev.getComponent() == edtFileName){
                    if (0 < edtFileName.getText().length()){
                            btnOK.setEnabled(true);
                        } else {
                        btnOK.setEnabled(false); //if length is zero/if user does backspace/delete
                    }
                }
        }
    }

    /**
     * Splits text on LF in two passes: the first counts LFs to size the array, and the second
     * fills it. Text with no LF, including the empty string, gives an empty array.
     */
    static String[] lineParse(String bigString){
        int count = 0;
        int Xindex = 0;
        int LF = 0;
        // Each LF found moves the search one character past it, so adjacent LFs each count as a
        // line; "a\n\nb\n" counts 3.
        do {
            LF = bigString.indexOf('\n', Xindex); //find linefeed if any
            if (LF >= 0){
                    Xindex = LF + 1; //set new spot
                    count += 1;
                }
        } while (LF >= 0);
        // The array size is exactly the LF count, so the second pass fills every slot.
        String [] lines = new String[count];
        count = 0;
        Xindex = 0;
        do {
            LF = bigString.indexOf('\n', Xindex); //find linefeed if any
            if (LF >= 0){
                // Each line stops before its LF, and a CR just before the LF is dropped too.
                // For example, "a\r\nb\r\n" gives {"a", "b"}. Text after the last LF is not
                // included.
                lines[count++] = bigString.substring(Xindex, (LF > Xindex && bigString.charAt(LF - 1) == '\r') ? LF - 1 : LF); //split string
                Xindex = LF + 1; //set new spot
            }
        } while (LF >= 0);
        return (lines);
    }


    /**
     * Shows the given lines in a scrolling list inside its own modal dialog, which blocks the
     * caller until OK is pressed.
     */
    public void showParseErrors(String [] lines) {
        final JDialog dlgParseErrors = new JDialog();
        Container contentPane = dlgParseErrors.getContentPane();

        dlgParseErrors.setModal(true);
        dlgParseErrors.setTitle("Parse Errors");
        dlgParseErrors.setSize(575, 300);

        contentPane.setLayout(new BorderLayout());
        JList Messages = new JList(lines);
        contentPane.add(new JScrollPane(Messages,
                                        JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                        JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED),
            BorderLayout.CENTER);

        JPanel pnlAboutAction = new JPanel();
        JButton btnOK = new JButton("OK");

        btnOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                dlgParseErrors.setVisible(false); // close parse errors dialog
                dlgParseErrors.dispose();
            }
        });

        pnlAboutAction.add(btnOK);
        contentPane.add(pnlAboutAction, BorderLayout.SOUTH);

        // Centred over the importer dialog, though it is not owned by it.
        dlgParseErrors.setLocationRelativeTo(dlgParser);
        dlgParseErrors.setVisible(true);
    }

    /**
     * Show About Box
     */
    public void showAboutBox() {
        // define dialog

        final JDialog dlgAboutBox = new JDialog(dlgParser);
        // The About box is owned by the importer dialog, so it needs runparse to have built that
        // dialog first.
        Container       contentPane = dlgAboutBox.getContentPane();

        dlgAboutBox.setModal(true);
        dlgAboutBox.setTitle("About COBOL Copybook Importer");
        dlgAboutBox.setSize(375, 200);

        contentPane.setLayout(new BorderLayout());

        JPanel pnlAboutBox = new JPanel();

        pnlAboutBox.setLayout(new FlowLayout(FlowLayout.LEFT));

        // The icon is loaded as a resource through this class's class loader.
        ImageIcon icon = new ImageIcon(
            getClass().getClassLoader().getResource("com/bea/wlxt/FormatBuilder/format_builder_large_icon.gif"));
        pnlAboutBox.add(new JLabel(icon));
        
        JPanel pnlCopyRight = new JPanel();
        
        pnlCopyRight.setLayout(new GridBagLayout());
        // gridx stays at 0 and gridy grows by one per label, which stacks the five labels in a
        // single centred column.
        GridBagConstraints gbcCR = new GridBagConstraints();
        gbcCR.gridy = 0;
        gbcCR.gridx = 0;
        gbcCR.anchor = GridBagConstraints.CENTER;
        JLabel lblCopyright = new JLabel("Example Corporation");
        JLabel lblAbout = new JLabel("Example XML/non-XML Translator");
        JLabel lblTitle = new JLabel(ccbiTitle);
        // Version and release date come from VersionNumber at run time.
        JLabel lblVersion = new JLabel(VersionNumber.getVersionNumber());
        JLabel lblReleaseDate = new JLabel(VersionNumber.getReleaseDate());

        pnlCopyRight.add(lblCopyright, gbcCR);
        gbcCR.gridy += 1;
        pnlCopyRight.add(lblAbout, gbcCR);
        gbcCR.gridy += 1;
        pnlCopyRight.add(lblTitle, gbcCR);
        gbcCR.gridy += 1;
        pnlCopyRight.add(lblVersion, gbcCR);
        gbcCR.gridy += 1;
        pnlCopyRight.add(lblReleaseDate, gbcCR);
        pnlAboutBox.add(pnlCopyRight);
        contentPane.add(pnlAboutBox, BorderLayout.CENTER);

        JPanel pnlAboutAction = new JPanel();
        JButton btnOK = new JButton("OK");

        btnOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                dlgAboutBox.setVisible(false); // close about dialog
                dlgAboutBox.dispose();
            }
        });

        pnlAboutAction.add(btnOK);

        JButton btnDataTypes = new JButton("Supported Data Types");

        btnDataTypes.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                showDataTypes();
            }
        });

        pnlAboutAction.add(btnDataTypes);

        contentPane.add(pnlAboutAction, BorderLayout.SOUTH);

        // Blocks, being modal, until OK closes it; the data-types button opens help while it stays
        // open.
        dlgAboutBox.setLocationRelativeTo(dlgParser.getContentPane());
        dlgAboutBox.setVisible(true);
    }


    /**
     * Opens the "ccbi_datatypes" help topic, which needs init to have created the help object.
     */
    public void showDataTypes() {
        onlineHelp.displayHelp("ccbi_datatypes");
    }
    
    /**
     * Runs the importer standalone, with no parent frame, and prints the MFL only after a clean
     * conversion.
     */
    public static void main(String[] args) {
        Properties prop = new Properties();
        // The first argument, if any, sets the MFL version; otherwise "2.00" is used.
        if (args.length == 0)
            prop.setProperty("MFLVERSION", "2.00");
        else
            prop.setProperty("MFLVERSION", args[0]);

        ccbparse myParser=new ccbparse();
        myParser.init(prop, null);
        myParser.runparse();
        if (0 == myParser.getexitCode())
            System.out.println(myParser.getmflOutput());
        // Ends the process explicitly, since the disposed dialog's AWT threads could otherwise
        // keep the JVM running.
        System.exit(0);
    }

}
