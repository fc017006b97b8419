/*
 * Edits one field-reference node of the message-format tree. setUpPanel must run first: it builds
 * the widgets and caches the node, tree, undo manager and format version from the FormatBuilder.
 * initializeFields then copies the node's optional flag and its one repeat mode into the widgets.
 * saveFields does the reverse: it checks the inputs, records an undoable edit, rewrites the node,
 * and validates both the node and the whole document, undoing the change if either check throws.
 * The five occurrence radio buttons share one group, and each button's item listener enables only
 * the input that belongs to it and empties the others.
 */
package com.bea.wlxt.FormatBuilder;

import com.bea.wlxt.mfl.MFLChildNode;
import com.bea.wlxt.mfl.MFLFieldRef;
import com.bea.wlxt.mfl.MFLVersion;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.border.TitledBorder;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.undo.UndoManager;

public class FieldReferenceDetail extends DetailPanel {
    private FormatBuilder formatBuilder;
    private UndoManager undoManager;
    private JFrame jframe;
    /**
     * The edited node, set once in setUpPanel; every later read or write of repeat settings goes
     * through it.
     */
    private MFLFieldRef node;
    private JTree tree;
    /**
     * Version of the document that holds the node, passed to both validate calls in saveFields.
     */
    private MFLVersion mflversion;

    private JCheckBox optionalBox;
    private JRadioButton onceButton;
    private JRadioButton repeatDelimButton;
    private JRadioButton repeatFieldButton;
    private JRadioButton repeatNumberButton;	
    private JRadioButton unlimitedButton;	
    private FBTextField name;
    private FBTextField repeatDelim;
    private FBTextField repeatNumber;
    private JComboBox repeatField;
	
    /**
     * Status codes returned by checkPanelForErrors; saveFields stops when it gets the failure
     * value.
     */
    private static final int ERROR_CHECK_SUCCESSFUL = 0;
    private static final int ERROR_CHECK_FAILURE = -1;
    

    public void setUpPanel(FormatBuilder fb, MFLChildNode mflNode) {
	formatBuilder = fb;
	jframe = formatBuilder.getJFrame();
	undoManager = formatBuilder.getUndoManager();
	tree = formatBuilder.getJTree();
	node = (MFLFieldRef)mflNode;
	mflversion = node.getRootNode().getVersion();

	// The panel stacks three sub-panels vertically: description, occurrence and the button row.
	setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
	
	// One listener used by the Apply button, by Enter on the combo box and by Enter anywhere
	// inside the panel, so all three save the same way.
	ActionListener saveFieldsListener = new ActionListener () {
	    public void actionPerformed(ActionEvent e) {
		saveFields();
	    }
	};
	KeyStroke enterKey = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false);

	JLabel label;
	JPanel jpanel = new JPanel();
	jpanel.setBorder(new TitledBorder("Field Reference Description"));
	jpanel.setLayout(new GridBagLayout());
	GridBagConstraints gridBagConstraints = new GridBagConstraints();
	gridBagConstraints.gridy = 0;
	gridBagConstraints.gridx = 0;
	gridBagConstraints.anchor = GridBagConstraints.WEST;

	label = new JLabel("Name                  ");
	jpanel.add(label, gridBagConstraints);

	// The name is shown read-only, because saveFields never writes it back to the node.
	name = new FBTextField("",20);
	name.setEnabled(false);
	name.getDocument().addDocumentListener(this);
	gridBagConstraints.gridx++;
	jpanel.add(name, gridBagConstraints);

	optionalBox = new JCheckBox("Optional");
	optionalBox.addActionListener(this);
	gridBagConstraints.gridx++;
	gridBagConstraints.insets = new Insets(0,10,0,0);
	jpanel.add(optionalBox,gridBagConstraints);
	gridBagConstraints.insets = new Insets(0,0,0,0);
	
	add(jpanel);
	
	jpanel = new JPanel();
	jpanel.setLayout(new GridBagLayout());
	jpanel.setBorder(new TitledBorder("Field Reference Occurence"));
	gridBagConstraints = new GridBagConstraints();
	// -1 is GridBagConstraints.RELATIVE, so each radio button added with it goes in the row below
	// the previous one: Once in row 0 and Unlimited in row 4.
	gridBagConstraints.gridy = -1;
	gridBagConstraints.gridx = 0;
	gridBagConstraints.anchor = GridBagConstraints.WEST;

	/* we have a radio button for 'once'
	 * a radio button for 'repeat delim' and the attendant text field
	 * a radio button for 'repeat field' and a combo box
	 * a radio button for 'repeat number' and a text box
	 * a radio button for 'unlimited'
	 */
	onceButton = new JRadioButton("Once");
	onceButton.setSelected(true);
	onceButton.addActionListener(this);
	// Acts only on SELECTED events, so it runs once for the newly chosen button and not for the
	// one being deselected.
	onceButton.addItemListener(new ItemListener() {
		public void itemStateChanged(ItemEvent e) {
		    if(e.getStateChange() == ItemEvent.SELECTED) {
			repeatDelim.setEnabled(false);
			repeatDelim.setText("");
			repeatField.setEnabled(false);
			repeatField.setSelectedItem("");
			repeatNumber.setEnabled(false);
			repeatNumber.setText("");
			jframe.setVisible(true);
		    }
		}
	    });
	jpanel.add(onceButton, gridBagConstraints);

	repeatDelimButton = new JRadioButton("Repeat Delimiter");
	repeatDelimButton.addActionListener(this);
	repeatDelimButton.addItemListener(new ItemListener() {
		public void itemStateChanged(ItemEvent e) {
		    if(e.getStateChange() == ItemEvent.SELECTED) {
			repeatDelim.setEnabled(true);
			repeatDelim.setText("");
			repeatDelim.requestFocus();
			repeatField.setEnabled(false);
			repeatField.setSelectedItem("");
			repeatNumber.setEnabled(false);
			repeatNumber.setText("");
			jframe.setVisible(true);
		    }
		}
	    });
	jpanel.add(repeatDelimButton, gridBagConstraints);

	repeatFieldButton = new JRadioButton("Repeat Field");
	repeatFieldButton.addActionListener(this);
	repeatFieldButton.addItemListener(new ItemListener() {
		public void itemStateChanged(ItemEvent e) {
		    if(e.getStateChange() == ItemEvent.SELECTED) {
			repeatDelim.setEnabled(false);
			repeatDelim.setText("");
			repeatField.setEnabled(true);
			repeatField.setSelectedItem("");
			repeatField.requestFocus();
			repeatNumber.setEnabled(false);
			repeatNumber.setText("");
			jframe.setVisible(true);
		    }
		}
	    });
	jpanel.add(repeatFieldButton, gridBagConstraints);

	repeatNumberButton = new JRadioButton("Repeat Number");
	repeatNumberButton.addActionListener(this);
	repeatNumberButton.addItemListener(new ItemListener() {
		public void itemStateChanged(ItemEvent e) {
		    if(e.getStateChange() == ItemEvent.SELECTED) {
			repeatDelim.setEnabled(false);
			repeatDelim.setText("");
			repeatField.setEnabled(false);
			repeatField.setSelectedItem("");
			repeatNumber.setEnabled(true);
			repeatNumber.setText("");
			repeatNumber.requestFocus();
			jframe.setVisible(true);
		    }
		}
	    });
	jpanel.add(repeatNumberButton, gridBagConstraints);

	unlimitedButton = new JRadioButton("Unlimited");
	unlimitedButton.addActionListener(this);
	unlimitedButton.addItemListener(new ItemListener() {
		public void itemStateChanged(ItemEvent e) {
		    if(e.getStateChange() == ItemEvent.SELECTED) {
			repeatDelim.setEnabled(false);
			repeatDelim.setText("");
			repeatField.setEnabled(false);
			repeatField.setSelectedItem("");
			repeatNumber.setEnabled(false);
			repeatNumber.setText("");
			jframe.setVisible(true);
		    }
		}
	    });
	jpanel.add(unlimitedButton, gridBagConstraints);

	// Grouping makes the five buttons mutually exclusive, so saveFields can test them with an
	// if/else chain and find at most one selected.
	ButtonGroup buttonGroup = new ButtonGroup();
	buttonGroup.add(onceButton);
	buttonGroup.add(repeatDelimButton);
	buttonGroup.add(repeatFieldButton);
	buttonGroup.add(repeatNumberButton);
	buttonGroup.add(unlimitedButton);


	gridBagConstraints.gridx++;	
	// The inputs go in column 1, in the same rows as their buttons: the delimiter in row 1 beside
	// Repeat Delimiter, the field combo in row 2 and the number in row 3.
	gridBagConstraints.gridy = 1;	
	repeatDelim = new FBTextField("",30);
	repeatDelim.setEnabled(false);
	repeatDelim.getDocument().addDocumentListener(this);
	jpanel.add(repeatDelim, gridBagConstraints);

	gridBagConstraints.gridy++;
	// The combo's entries come from a model built from this node.
	repeatField = new JComboBox(new PreviousFieldComboBoxModel(node));
	repeatField.addActionListener(this);
	repeatField.setEnabled(false);
	// Enter is also bound directly on the focused combo box, so pressing it there saves the panel.
	repeatField.registerKeyboardAction(saveFieldsListener, enterKey, JComponent.WHEN_FOCUSED);
	jpanel.add(repeatField, gridBagConstraints);

	gridBagConstraints.gridy++;
	repeatNumber = new FBTextField("",30);
	repeatNumber.setEnabled(false);
	repeatNumber.getDocument().addDocumentListener(this);
	jpanel.add(repeatNumber, gridBagConstraints);

	add(jpanel);
	
	jpanel = new JPanel();
	applyButton = new JButton("Apply");
	applyButton.addActionListener(saveFieldsListener);
	jpanel.add(applyButton);

	JButton editFieldReferencedButton = new JButton("Edit Reference");
	editFieldReferencedButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    // If the panel has unsaved changes, askAboutPanel is asked first, and a false answer
		    // keeps the current selection.
		    if(getChangedState()) {
			if(!formatBuilder.askAboutPanel())
			    return;
		    }
		    formatBuilder.setSelectedNode(node.getReferenced());
		}
	    });
	jpanel.add(editFieldReferencedButton);

	resetButton = new JButton("Reset");
	// Sets the component that gets focus after the Reset button.
	resetButton.setNextFocusableComponent(name);
	resetButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    FieldReferenceDetail.this.initializeFields();
		}
	    });
	jpanel.add(resetButton);

	ActionListener help = new ActionListener () {
		public void actionPerformed(ActionEvent e) {
		    formatBuilder.displayHelp("field_ref_detail");
		}
	    };
	JButton helpButton = new JButton("Help");
	helpButton.addActionListener(help);
	jpanel.add(helpButton);

	add(jpanel);

	// F1 opens help and Enter saves while focus is on any component inside this panel.
	this.registerKeyboardAction(help, KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0, false), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	this.registerKeyboardAction(saveFieldsListener, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }


    /**
     * Copies the node into the widgets and ends by marking the panel unchanged, so Reset discards
     * any edits not yet applied.
     */
    public void initializeFields() {
	name.setText(node.toString());
	if(node.isOptional())
	    optionalBox.setSelected(true);
	else
	    optionalBox.setSelected(false);

	// All three inputs are disabled and emptied first, so only the branch below that matches the
	// node turns one back on.
	repeatNumber.setEnabled(false);
	repeatNumber.setText("");
	repeatDelim.setEnabled(false);
	repeatDelim.setText("");
	repeatField.setEnabled(false);
	repeatField.setSelectedItem("");

	// Only the first matching flag is shown, in this order: unbounded, count, field, delimiter. A
	// node with none of them shows Once.
	if(node.isRepeatUnbounded()) {
	    unlimitedButton.setSelected(true);
	}
	else if(node.hasRepeatCount()) {
	    repeatNumberButton.setSelected(true);
	    repeatNumber.setEnabled(true);
	    // The value is filled in after setSelected, because the button's item listener empties
	    // this field when the selection changes. A node with count 3 shows Repeat Number and "3".
	    repeatNumber.setText(new Integer(node.getRepeatCount()).toString());
	}
	else if(node.hasRepeatField()) {
	    repeatFieldButton.setSelected(true);
	    repeatField.setEnabled(true);
	    repeatField.setSelectedItem(node.getRepeatField());
	}
	else if(node.hasRepeatDelim()) {
	    repeatDelimButton.setSelected(true);
	    repeatDelim.setEnabled(true);
	    repeatDelim.setText(node.getRepeatDelim());
	}
	else {
	    onceButton.setSelected(true);
	}

	// Loading the widgets fires document and action events, so the changed state is cleared only
	// after all of them.
	changedState(false);
    }

    /**
     * try to save the fields in this dialog
     * @return true if successful
     */
    public boolean saveFields() {
	// The checks come first so that the parseInt below cannot fail. For example "abc", "" and "0"
	// are rejected before the node is touched.
	if(ERROR_CHECK_FAILURE == checkPanelForErrors()) {
	    return false;
	}
	/* create an undoable edit and add it to the 
	 * undo manager
	 */
	UndoableFieldReferenceEdit undoableFieldReferenceEdit = new UndoableFieldReferenceEdit(node, formatBuilder);
	// The edit is built before the node is modified and is finished later with setAfter, so
	// undoing it restores the settings the node had before this save.
	undoManager.addEdit(undoableFieldReferenceEdit);
	FormatBuilderToolBar tb = formatBuilder.getToolBar();
	tb.setStateOfUndoButtons();

	//we now have to sort out those radio buttons and do the right
	//stuff
	
	/* reset the optional and repeat attributes before applying the selection */
	node.setOptional(false);
	// Every repeat attribute is cleared before the selected one is set, so the node never keeps
	// two repeat modes. With Once selected, all of them stay cleared.
	node.setRepeatCount(0);
	node.setRepeatDelim(null);
	node.setRepeatField(null);
	node.setRepeatUnbounded(false);

	if(optionalBox.isSelected())
	    node.setOptional(true);

	if(unlimitedButton.isSelected())
	    node.setRepeatUnbounded(true);
	else if(repeatDelimButton.isSelected())
	    node.setRepeatDelim(repeatDelim.getText());
	else if(repeatFieldButton.isSelected())
	    node.setRepeatField((String)repeatField.getSelectedItem());
	else if(repeatNumberButton.isSelected()) {
	    // The text has already passed checkPanelForErrors, so a number such as "5" sets a repeat
	    // count of 5.
	    node.setRepeatCount(Integer.parseInt(repeatNumber.getText()));
	}


	//fill up the right side of the undo
	undoableFieldReferenceEdit.setAfter(node);

	// Checks the edited node alone against the document's version.
	try {
	    node.validate(mflversion);
	}
	catch(Exception e) {
	    formatBuilder.showMessageDialog(jframe, "125", e.toString());
	    if(null != System.getProperty("print.StackTrace"))
		e.printStackTrace();

	    // On failure the edit just recorded is undone, which reverts the node, and then killed so
	    // it cannot be redone. The undo buttons are refreshed to match.
	    undoManager.undo();
	    undoableFieldReferenceEdit.die();
	    tb.setStateOfUndoButtons();
	    return false;
	}

	/* validate the MFL document 'this' is part of */
	try {
	    // Then checks the whole document, because a change that is valid on its own can still
	    // conflict with other nodes.
	    node.getRootNode().getMessageFormat().validate(mflversion);
	}
	catch(Exception e) {
	    formatBuilder.showMessageDialog(jframe, "126", e.toString());
	    if(null != System.getProperty("print.StackTrace"))
		e.printStackTrace();
	    undoManager.undo();
	    undoableFieldReferenceEdit.die();
	    tb.setStateOfUndoButtons();
	    return false;
	}


	((DefaultTreeModel)tree.getModel()).nodeChanged(node);
	// Runs only after both checks pass, so the tree display and the changed state are updated only
	// for accepted edits.
	formatBuilder.treeHasChanged();
	changedState(false);
	return true;
    }

    /** 
     * make sure that there are no errors on the screen
     * @return ERROR_CHECK_SUCCESSFUL or ERROR_CHECK_FAILURE
     */
    private int checkPanelForErrors() {
	// Only the selected mode's input is checked. An empty delimiter fails, while any non-empty
	// text is accepted.
	if(repeatDelimButton.isSelected() && repeatDelim.getText().equals("")) {
	    //you have to enter something as an example of the repeat delim
	    formatBuilder.showMessageDialog(jframe, "127");
	    repeatDelim.requestFocus();
	    return ERROR_CHECK_FAILURE;
	}
	// The combo can hold null or the empty string, because each listener resets it to "". Both
	// count as nothing chosen.
	if(repeatFieldButton.isSelected() && ((repeatField.getSelectedItem() == null) || ((String)repeatField.getSelectedItem()).equals(""))) {
	    //you have to select the field which is to be repeated 
	    formatBuilder.showMessageDialog(jframe, "128");
	    repeatField.requestFocus();
	    return ERROR_CHECK_FAILURE;
	}
	if(repeatNumberButton.isSelected()) {
	    if(repeatNumber.getText().equals("")) {
		//you have to enter a number in the repeat radio box
		formatBuilder.showMessageDialog(jframe, "129");
		repeatNumber.requestFocus();
		return ERROR_CHECK_FAILURE;
	    }
	    // Numbers are checked in three steps: empty text, then text that is not an integer
	    // (including values beyond int range), then values of zero or less. "-2" parses but is
	    // rejected by the last step.
	    int value = -1;
	    try  {
		value = Integer.parseInt(repeatNumber.getText());
	    }
	    catch(NumberFormatException n) {
		//repeat count must be an integer
		formatBuilder.showMessageDialog(jframe, "130");
		repeatNumber.requestFocus();
		return ERROR_CHECK_FAILURE;
	    }
	    if(value <= 0) {
		//repeat count must be greater than zero
		formatBuilder.showMessageDialog(jframe, "333");
		repeatNumber.requestFocus();
		return ERROR_CHECK_FAILURE;
	    }
	}
	return ERROR_CHECK_SUCCESSFUL;
    }

    /**
     * Focus starts on the Optional box, because the name field is disabled.
     */
    public void setFocusOnFirstComponent() {
	optionalBox.requestFocus();
    }
}
