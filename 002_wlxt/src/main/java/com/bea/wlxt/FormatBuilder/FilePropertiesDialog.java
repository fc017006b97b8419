/*
 * Modal dialog that edits the version and character encoding of the document at the root of the
 * FormatBuilder's tree. The constructor builds the widgets, preloads them from the root, packs the
 * dialog, and then positions and shows it. Because the dialog is modal, that show call blocks
 * until the dialog is closed. OK calls saveProperties, which writes both values back to the root
 * and closes the dialog when it returns true. Cancel and the window close box just dispose the
 * dialog.
 */
package com.bea.wlxt.FormatBuilder;

import com.bea.wlxt.mfl.MFLChildNode;
import com.bea.wlxt.mfl.MFLRoot;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Properties;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.border.TitledBorder;

/**
 * this dialog allows you to set the properties for a MFL file
 */
public class FilePropertiesDialog extends javax.swing.JDialog {
    /**
     * Status codes for checkPanelForErrors, which currently has no checks and always succeeds.
     */
    private static final int ERROR_CHECK_SUCCESSFUL = 0;
    private static final int ERROR_CHECK_FAILURE = -1;
    private static final int STRUTWIDTH = 6;

    private FormatBuilder formatBuilder;
    private Properties properties;
    private JFrame mainFrame;
    private JComboBox mflversionComboBox;
    private JComboBox mflEncodingComboBox;
    private MFLChildNode node;
    private MFLRoot root;
    private JTree tree;
    /**
     * Translates between the descriptions shown in the encoding combo and encoding names, both
     * when loading and when saving.
     */
    private MFLEncodingsComboBoxModel mflEncodingCBM;

    public FilePropertiesDialog(FormatBuilder fb) {
	super(fb.getJFrame(), "File Properties", true);
	formatBuilder = fb;
	mainFrame = formatBuilder.getJFrame();
	properties = formatBuilder.getProperties();

	tree = formatBuilder.getJTree();
	// The dialog edits the tree model's root, which is cast to MFLRoot.
	root = (MFLRoot)tree.getModel().getRoot();

	Container contentPane = this.getContentPane();
	contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));
	addWindowListener(new WindowAdapter() {
		public void windowClosing (WindowEvent e) {
		    dispose();
		}
	    });
	mflEncodingCBM = new MFLEncodingsComboBoxModel();

	JPanel jpanel = new JPanel();
	jpanel.setLayout(new GridBagLayout());
	GridBagConstraints gridBagConstraints = new GridBagConstraints();
	gridBagConstraints.gridy = 0;
	gridBagConstraints.gridx = 0;
	gridBagConstraints.anchor = GridBagConstraints.WEST;

	JLabel label = new JLabel("This dialog allows you to set options for the current MFL document.");
	JLabel label2 = new JLabel("Use the Tools -> Options menu to set defaults for the application.");
	
	jpanel.add(label, gridBagConstraints);
	gridBagConstraints.gridy = 1;
	gridBagConstraints.gridx = 0;
	jpanel.add(label2, gridBagConstraints);
	
	contentPane.add(jpanel);


	jpanel = new JPanel();
	jpanel.setLayout(new FlowLayout(FlowLayout.LEFT));
	jpanel.add(new JLabel("Message Format Version"));
	mflversionComboBox = new JComboBox(new MFLVersionComboBoxModel());
	// Shows at most three rows before the list scrolls.
	mflversionComboBox.setMaximumRowCount(3);
	String version = root.getVersion().getVersion();
	mflversionComboBox.setSelectedItem(version );
	jpanel.add(mflversionComboBox);
	contentPane.add(jpanel);
	
	contentPane.add(Box.createVerticalStrut(STRUTWIDTH));


	jpanel = new JPanel();
	jpanel.setBorder(new TitledBorder("Character Encoding Options"));
	jpanel.setLayout(new GridBagLayout());
	gridBagConstraints = new GridBagConstraints();
	gridBagConstraints.gridy = 0;
	gridBagConstraints.gridx = 0;
	gridBagConstraints.anchor = GridBagConstraints.WEST;

	jpanel.add(new JLabel("Default Message Format (MFL) Encoding"), gridBagConstraints);
	mflEncodingComboBox = new JComboBox(new MFLEncodingsComboBoxModel());
	mflEncodingComboBox.setMaximumRowCount(5);

	String encoding = root.getEncoding();
	// The root stores an encoding name, but the combo lists descriptions, so the name is converted
	// before it is selected.
	mflEncodingComboBox.setSelectedItem(mflEncodingCBM.getDisplayDescriptionFromEncodingName(encoding));

	gridBagConstraints.gridy = 1;
	gridBagConstraints.gridx = 0;
	jpanel.add(mflEncodingComboBox, gridBagConstraints);
	contentPane.add(jpanel);
	contentPane.add(Box.createVerticalStrut(STRUTWIDTH));

	JPanel buttonPanel = new JPanel();
	JButton okButton = new JButton("OK");
	okButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    if(saveProperties()) {
			FilePropertiesDialog.this.dispose();
		    }
		}
	    });
	buttonPanel.add(okButton);

	JButton cancelButton = new JButton("Cancel");
	cancelButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    FilePropertiesDialog.this.dispose();
		}
	    });
	buttonPanel.add(cancelButton);


	contentPane.add(buttonPanel);

	// pack must come before positioning, because the centring uses the packed size.
	pack();

	positionDialogOnScreen();
    }

    /**
     * Centres the dialog on the main frame, keeps it on screen, binds F1 to help and then shows
     * it. For example, a 400x200 dialog over an 800x600 frame at (100,50) goes to (300,250), then
     * is clamped to between 0 and the screen size minus the dialog size.
     */
    private void positionDialogOnScreen() {

	Dimension d = getSize();
	Dimension framesize = mainFrame.getSize();
	Dimension screenSize = getToolkit().getScreenSize();

	Point pt = mainFrame.getLocation();
	pt.translate((framesize.width - d.width) / 2, (framesize.height - d.height) / 2);
	pt.x= Math.max(0, Math.min(pt.x, screenSize.width - getSize().width));
	pt.y = Math.max(0, Math.min(pt.y, screenSize.height - getSize().height));
	this.setLocation(pt.x, pt.y);
	
	ActionListener help = new ActionListener () {
		public void actionPerformed(ActionEvent e) {
		    formatBuilder.displayHelp("fbproperties");
		}
	    };
	this.getRootPane().registerKeyboardAction(help, KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0, false), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	
	// The dialog is modal, so this call returns only after the dialog has been disposed.
	show();
    }
    
    /**
     * Returns false only if checkPanelForErrors fails. It re-reads the tree root first, so the
     * values go to whatever document is loaded when OK is pressed.
     */
    public boolean saveProperties() {
	if(ERROR_CHECK_FAILURE == checkPanelForErrors()) 
	    return false;

	tree = formatBuilder.getJTree();
	root = (MFLRoot)tree.getModel().getRoot();

	String version = (String)mflversionComboBox.getSelectedItem();
	
	String encoding = (String)mflEncodingComboBox.getSelectedItem();
	// Converts the selected description back to the encoding name that the root stores.
	encoding = mflEncodingCBM.getEncodingNameFromDisplay(encoding);

	//save the properties to the MFLDoc, the encoding and the version
	root.setVersion(version);
	root.setEncoding(encoding);

	return true;
    }

    private int checkPanelForErrors() {
	return ERROR_CHECK_SUCCESSFUL;
    }

    public static void main(String args[]) {
    }
}
