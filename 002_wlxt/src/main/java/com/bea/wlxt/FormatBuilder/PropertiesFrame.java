/*
 * Shows a modal options dialog that loads the default message format version, the MFL and code
 * page encodings, the XML indent widths and the DTD and schema flags from the shared FormatBuilder
 * properties. The constructor builds the panels, centres the dialog on the main frame and then
 * calls show(), which blocks until the dialog is disposed. OK runs saveProperties, which calls
 * checkPanelForErrors first and writes nothing if an indent field is rejected; Cancel and the
 * close button dispose without saving.
 */
package com.bea.wlxt.FormatBuilder;

import com.bea.wlxt.mfl.MFLVersion;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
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
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.TitledBorder;

/**
 * GUI to edit some user properties such as default indent values for XML,
 * Character Encoding
 *
 */
public class PropertiesFrame extends JDialog
{
	/**
	 * Return codes of checkPanelForErrors; saveProperties tests for the failure value.
	 */
	private static final int ERROR_CHECK_SUCCESSFUL = 0;
	private static final int ERROR_CHECK_FAILURE    = -1;
	private static final int STRUTWIDTH 		    = 6;

	// reference to the main frame
	private FormatBuilder formatBuilder;

	// property repository
	private Properties properties;

	private JComboBox mflversionComboBox;

	private JComboBox mflEncodingComboBox;
    /**
     * Used only to turn the local encoding name into the display text that is the default
     * selection of both encoding combo boxes; each combo box gets its own model.
     */
    private MFLEncodingsComboBoxModel mflEncodingCBM;
	private JComboBox codePageComboBox;

	private JTextField initialIndent;
	private JTextField indent;

	private JCheckBox generateDTD;
	private JCheckBox generateSchema;


	public PropertiesFrame(FormatBuilder formatBuilder)
	{
		// The third argument makes the dialog modal, so the show() at the end of this constructor
		// does not return until the dialog is disposed.
		super(formatBuilder.getJFrame(), "Format Builder Options", true);

		JFrame myFrame = formatBuilder.getJFrame();

		properties = formatBuilder.getProperties();
		this.formatBuilder = formatBuilder;

		mflEncodingCBM = new MFLEncodingsComboBoxModel();

		Container dialogBox = getContentPane();
		dialogBox.setLayout(new BoxLayout(dialogBox, BoxLayout.Y_AXIS));

		// Closing the window discards edits just as Cancel does.
		addWindowListener(
			new WindowAdapter()
			{
				public void windowClosing(WindowEvent e) {
					dispose();
				}
			}
		);
	
		// MFL Version
		{
			JPanel panel  = new JPanel();
			panel.setLayout(new FlowLayout(FlowLayout.LEFT));
			panel.add(new JLabel("Default Message Format Version"));
			mflversionComboBox = new JComboBox(new MFLVersionComboBoxModel());
			mflversionComboBox.setMaximumRowCount(3);
			// Falls back to the most recent version when MFLVERSION has never been saved.
			mflversionComboBox.setSelectedItem(properties.getProperty("MFLVERSION", MFLVersion.getRecentVersionString()));
			panel.add(mflversionComboBox);
			dialogBox.add(panel);
		}
	
		dialogBox.add(Box.createVerticalStrut(STRUTWIDTH));

	
		// MFL and Code Page Encoding
		{
			JPanel panel  = new JPanel();
			panel.setBorder(new TitledBorder("Character Encoding Options"));
			panel.setLayout(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();

			// MFL Data Encoding
			c.gridy = 0;
			c.gridx = 0;
			c.anchor = GridBagConstraints.WEST;
			panel.add(new JLabel("Default Message Format (MFL) Encoding"), c);

			mflEncodingComboBox = new JComboBox(new MFLEncodingsComboBoxModel());
			mflEncodingComboBox.setMaximumRowCount(5);
			// saveProperties stores the selected item itself, and this default is also a display
			// description rather than a raw encoding name, so both paths give the combo box the
			// same form of value.
			mflEncodingComboBox.setSelectedItem(
				properties.getProperty("MFL_ENCODING", mflEncodingCBM.getDisplayDescriptionFromEncodingName(MFLEncodingsComboBoxModel.getLocalEncodingName())));
			c.gridy = 1;
			c.gridx = 0;
			panel.add(mflEncodingComboBox, c);
			
			// Code Page Encoding
			JLabel label = new JLabel("Default Field Code Page");
			c.gridy = 2;
			c.gridx = 0;
			panel.add(label, c);
			codePageComboBox = new JComboBox(new MFLEncodingsComboBoxModel());
			codePageComboBox.setMaximumRowCount(5);
			codePageComboBox.setSelectedItem(
				properties.getProperty("CODEPAGE_ENCODING", mflEncodingCBM.getDisplayDescriptionFromEncodingName(MFLEncodingsComboBoxModel.getLocalEncodingName())));
			c.gridy = 3;
			c.gridx = 0;
			panel.add(codePageComboBox, c);

			dialogBox.add(panel);
		}
	
		dialogBox.add(Box.createVerticalStrut(STRUTWIDTH));

		// XML Format Properties Panel
		{
			JPanel panel  = new JPanel();
			panel.setBorder(new TitledBorder("XML Formatting Options"));
			panel.setLayout(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();

			c.gridy = 0;
			c.gridx = 0;
			c.anchor = GridBagConstraints.WEST;
			panel.add(new JLabel("Initial Indent"), c);

			// XML Initial Indent
			initialIndent = new JTextField("", 4);
			// Indents are kept as text, with defaults of 0 and 4, and are only checked as integers
			// when OK is pressed.
			initialIndent.setText(properties.getProperty("INITIALINDENT", "0"));
			c.gridx++;
			panel.add(initialIndent, c);
			

			JLabel label = new JLabel("New Line Indent");
			c.gridx = 0;
			c.gridy++;
			// A 4-pixel right gap separates the label from its field; it is reset at once because
			// the same constraints object is reused for the next component.
			c.insets = new Insets(0, 0, 0, 4);
			panel.add(label, c);
			c.insets = new Insets(0, 0, 0, 0);


			// XML Indent
			indent = new JTextField("", 4);
			indent.setText(properties.getProperty("INDENT", "4"));
			c.gridx++;
			panel.add(indent, c);

			dialogBox.add(panel);
		}

		dialogBox.add(Box.createVerticalStrut(STRUTWIDTH));

		// Auto-Generate DTD and Schema Panel
		{
			JPanel panel  = new JPanel();
			panel.setBorder(new TitledBorder("XML Content Model Options"));
			panel.setLayout(new GridBagLayout());
			GridBagConstraints c = new GridBagConstraints();


			c.gridx = 0;
			c.gridy = 0;
			c.anchor = GridBagConstraints.WEST;

			generateDTD = new JCheckBox("Auto-generate DTD");
			// new Boolean(String) is true only for "true" in any case, so a missing or malformed
			// AUTODTD value leaves the box unchecked.
			Boolean DTDVal = new Boolean(properties.getProperty("AUTODTD", "false"));
			generateDTD.setSelected(DTDVal.booleanValue());
			generateDTD.setHorizontalAlignment(JTextField.CENTER);
			// gridy is incremented before each add, so the checkboxes take rows 1 and 2 of this
			// panel.
			c.gridy++;
			panel.add(generateDTD, c);

			generateSchema = new JCheckBox("Auto-generate Schema");
			Boolean schemaVal = new Boolean(properties.getProperty("AUTOSCHEMA", "false"));
			generateSchema.setSelected(schemaVal.booleanValue());
			generateSchema.setHorizontalAlignment(JTextField.CENTER);
			c.gridy++;
			panel.add(generateSchema, c);


			dialogBox.add(panel);
		}
	
		dialogBox.add(Box.createVerticalStrut(STRUTWIDTH));

		// OK & Cancel Buttons Panel
		{
			JPanel panel = new JPanel();

			JButton okButton = new JButton("OK");
			okButton.addActionListener(
				new ActionListener()	
				{
					public void actionPerformed(ActionEvent e) {
						// The dialog stays open when validation fails, with focus left on the bad
						// field.
						if(saveProperties())
							dispose();
					}
				}
			);
			panel.add(okButton);

			JButton cancelButton = new JButton("Cancel");
			cancelButton.addActionListener(
				new ActionListener()
				{
					public void actionPerformed(ActionEvent e) {
						dispose();
					}
				}
			);
			panel.add(cancelButton);

			dialogBox.add(panel);
		}

		// Position the Dialog box centered on the frame
		//
		pack();
		Dimension d	  			= getSize();
		Dimension frameSize		= myFrame.getSize();
		Dimension screenSize	= getToolkit().getScreenSize();
		Point location			= myFrame.getLocation();
		// Centres on the frame, then clamps to the screen: a frame at (100,50) sized 800x600 with
		// a 400x300 dialog gives (300,200); a position that would run past the right or bottom
		// edge is pulled back, and a negative one becomes 0.
		location.translate((frameSize.width-d.width)/2, (frameSize.height-d.height)/2);
		location.x = Math.max(0, Math.min(location.x, screenSize.width-getSize().width));
		location.y = Math.max(0, Math.min(location.y, screenSize.height-getSize().height));
		setLocation(location.x, location.y);

		// F1 is bound on the root pane for any focused descendant, so help opens whichever field
		// has focus; it must be registered before show(), which blocks for this modal dialog.
		final ActionListener helpAction =
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					PropertiesFrame.this.formatBuilder.displayHelp("fbproperties");
				}
			};

		// F1 shows the help page for this dialog
		getRootPane().registerKeyboardAction(
			helpAction,
			KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0, false),
			JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		show();
	}

	/**
	 * Returns false without touching the properties when validation fails, so a rejected OK never
	 * leaves a partial update; otherwise it writes all seven keys and returns true.
	 */
	public boolean saveProperties()
	{
		// Give's an error message if appropriate
		if(ERROR_CHECK_FAILURE == checkPanelForErrors())
			return false;

		// mflversion
		properties.setProperty("MFLVERSION", (String)mflversionComboBox.getSelectedItem());
	
		// Message encoding
		properties.setProperty("MFL_ENCODING", (String)mflEncodingComboBox.getSelectedItem());
		properties.setProperty("CODEPAGE_ENCODING", (String)codePageComboBox.getSelectedItem());

		// fields
		properties.setProperty("INITIALINDENT", initialIndent.getText());
		// Text is stored exactly as typed; it has already parsed as an integer, so a value with a
		// space such as " 4" was rejected.
		properties.setProperty("INDENT", indent.getText());
	
		Boolean DTDVal = new Boolean(generateDTD.isSelected());
		properties.setProperty("AUTODTD", DTDVal.toString());

		Boolean schemaVal = new Boolean(generateSchema.isSelected());
		properties.setProperty("AUTOSCHEMA", schemaVal.toString());

		return true;

	}

	/**
	* Tests the the editable fields for valid values.  Gives error message
	* if appropriate and focuses on the bad component.
	*
	* @return ERROR_CHECK_FAILURE (-1) if any errors found.  ERROR_CHECK_SUCCESSFUL (0) otherwise.
	*/
	private int checkPanelForErrors()
	{
		// This starting value is always replaced by a successful parse before it is tested.
		int value = -1;

		/* Initial Indent */
		
		if(initialIndent.getText().equals(""))
		{
			// Empty text gets its own message; non-numeric and negative values share the next
			// message code.
			formatBuilder.showMessageDialog(this, "323");
			initialIndent.requestFocus();
			return ERROR_CHECK_FAILURE;
		}
		
		try {
			// Values such as "4.5", "abc" or " 2" throw and are rejected here; "-2" parses and is
			// caught by the sign check below.
			value = Integer.parseInt(initialIndent.getText());
		} catch (NumberFormatException e) {
			formatBuilder.showMessageDialog(this, "324");
			initialIndent.requestFocus();
			return ERROR_CHECK_FAILURE;
		}

		// outta here if bad value
		if(value < 0)
		{
			formatBuilder.showMessageDialog(this, "324");
			initialIndent.requestFocus();
			return ERROR_CHECK_FAILURE;
		}

		/* Indent */
		if(indent.getText().equals(""))
		{
			// The new-line indent is checked only after the initial indent passes, so one message
			// at most appears per OK press and focus goes to the first bad field.
			formatBuilder.showMessageDialog(this, "325");
			indent.requestFocus();
			return ERROR_CHECK_FAILURE;
		}
		
		try {
			value = Integer.parseInt(indent.getText());
		} catch (NumberFormatException e) {
			formatBuilder.showMessageDialog(this, "326");
			indent.requestFocus();
			return ERROR_CHECK_FAILURE;
		}

		// outta here if bad value
		if(value < 0)
		{
			formatBuilder.showMessageDialog(this, "326");
			indent.requestFocus();
			return ERROR_CHECK_FAILURE;
		}

		return ERROR_CHECK_SUCCESSFUL;
	}


	public static void main(String[] args)
	{
	}
}
