/*
 * Builds and runs the detail panel that edits a message reference node. The panel shows its name
 * (read-only), an Optional flag and one of five occurrence modes: once, repeat delimiter, repeat
 * field, repeat number or unlimited. setUpPanel creates every widget, so it must run before
 * initializeFields or saveFields touches them. initializeFields copies the node's state into the
 * widgets and clears the changed state. saveFields checks the input, records an undoable edit,
 * rewrites the node, then validates the node and the whole message format. If either validation
 * fails it rolls the change back through the shared UndoManager.
 */
package com.bea.wlxt.FormatBuilder;

import com.bea.wlxt.mfl.MFLChildNode;
import com.bea.wlxt.mfl.MFLMessageRef;
import com.bea.wlxt.mfl.MFLVersion;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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

public class MessageReferenceDetail extends DetailPanel
{
  //
  // Constants
  //
  private static final int ERROR_CHECK_SUCCESSFUL = 0;
  private static final int ERROR_CHECK_FAILURE = -1;


  //
  // Private Members
  //
  private FormatBuilder formatBuilder;
  /**
   * Shared with the FormatBuilder: saveFields adds one edit per save and calls undo on it when
   * validation fails.
   */
  private UndoManager undoManager;
  private JFrame jframe;
  /**
   * Narrowed by the cast in setUpPanel, so passing any other MFLChildNode subtype throws
   * ClassCastException there.
   */
  private MFLMessageRef node;
  private JTree tree;
  /**
   * Taken from the node's root and passed to both validate calls in saveFields.
   */
  private MFLVersion mflversion;
  private JCheckBox optionalBox;
  private FBTextField name;
  /**
   * Must hold text that parses to an int above zero whenever the Repeat Number mode is selected.
   */
  private FBTextField repeatNumber;
  private FBTextField repeatDelim;
  private JComboBox repeatField;
  /**
   * The five mode buttons are put in one ButtonGroup, so selecting one deselects the others.
   */
  private JRadioButton onceButton;
  private JRadioButton repeatDelimButton;
  private JRadioButton repeatFieldButton;
  private JRadioButton repeatNumberButton;
  private JRadioButton unlimitedButton;


  //
  // Methods
  //
  @Override
  public void setUpPanel(FormatBuilder formatBuilder, MFLChildNode node)
  {
    this.formatBuilder = formatBuilder;
    this.jframe = this.formatBuilder.getJFrame();
    this.undoManager = this.formatBuilder.getUndoManager();
    this.tree = this.formatBuilder.getJTree();
    this.node = (MFLMessageRef)node;
    // The version comes from the reference's own root node, so validation uses the rules of the
    // format that contains it.
    this.mflversion = this.node.getRootNode().getVersion();
                                                                                                                             
    this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

    //
    // Create Action
    //
    ActionListener saveAction = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        saveFields();
      }
    };

    //
    // Define Description Panel
    // 
    KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false);

    // Panel Descripton
    JPanel descPanel = new JPanel();
    descPanel.setBorder(new TitledBorder("Group Reference Description"));
    descPanel.setLayout(new GridBagLayout());

    GridBagConstraints c = new GridBagConstraints();
    c.gridy = 0;
    c.gridx = 0;
    c.anchor = GridBagConstraints.WEST;

    // Reference Name
    descPanel.add(new JLabel("Name                 "), c);
    name = new FBTextField("", 20);
    name.setEnabled(false);
    // Text edits are reported to the panel's own listener methods, inherited through DetailPanel,
    // which is how unsaved changes get noticed.
    name.getDocument().addDocumentListener(this);
    ++c.gridx;
    descPanel.add(name, c);

    // Optional Checkbox
    optionalBox = new JCheckBox("Optional");
    optionalBox.addActionListener(this);
    ++c.gridx;
    // The 10-pixel left inset only separates the checkbox from the name field, and it is reset
    // right after the add.
    c.insets = new Insets(0, 10, 0, 0);
    descPanel.add(optionalBox, c);
    c.insets = new Insets(0, 0, 0, 0);

    add(descPanel);

    // Panel Occurrence
    JPanel occurPanel = new JPanel();
    occurPanel.setLayout(new GridBagLayout());
    occurPanel.setBorder(new TitledBorder("Group Reference Occurence"));

    GridBagConstraints c2 = new GridBagConstraints();
    // A gridy of -1 is GridBagConstraints.RELATIVE, so with gridx 0 each radio button is stacked
    // below the previous one in rows 0 to 4.
    c2.gridy = -1;
    c2.gridx = 0;
    c2.anchor = GridBagConstraints.WEST;

    // Once
    onceButton = new JRadioButton("Once");
    onceButton.setSelected(true);
    onceButton.addActionListener(this);
    // Each mode's item listener acts only on SELECTED, ignoring the DESELECTED event of the button
    // losing selection. It clears and disables the inputs of the other modes, and enables and
    // focuses its own input.
    onceButton.addItemListener(new java.awt.event.ItemListener()
    {
      public void itemStateChanged(java.awt.event.ItemEvent e)
      {
        if (e.getStateChange() == java.awt.event.ItemEvent.SELECTED)
        {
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
    occurPanel.add(onceButton, c2);      

    // Repeat Delimiter
    repeatDelimButton = new JRadioButton("Repeat Delimiter");
    repeatDelimButton.addActionListener(this);
    repeatDelimButton.addItemListener(new java.awt.event.ItemListener()
    {
      public void itemStateChanged(java.awt.event.ItemEvent e)
      {
        if (e.getStateChange() == java.awt.event.ItemEvent.SELECTED)
        {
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
    occurPanel.add(repeatDelimButton, c2);

    // Repeat Field
    repeatFieldButton = new JRadioButton("Repeat Field");
    repeatFieldButton.addActionListener(this);
    repeatFieldButton.addItemListener(new java.awt.event.ItemListener()
    {
      public void itemStateChanged(java.awt.event.ItemEvent e)
      {
        if (e.getStateChange() == java.awt.event.ItemEvent.SELECTED)
        {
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
    occurPanel.add(repeatFieldButton, c2);

    repeatNumberButton = new JRadioButton("Repeat Number");
    repeatNumberButton.addActionListener(this);
    repeatNumberButton.addItemListener(new java.awt.event.ItemListener()
    {
      public void itemStateChanged(java.awt.event.ItemEvent e)
      {
        if (e.getStateChange() == java.awt.event.ItemEvent.SELECTED)
        {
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
    occurPanel.add(repeatNumberButton, c2);

    // Unlimited
    unlimitedButton = new JRadioButton("Unlimited");
    unlimitedButton.addActionListener(this);
    unlimitedButton.addItemListener(new java.awt.event.ItemListener()
    {
      public void itemStateChanged(java.awt.event.ItemEvent e)
      {
        if (e.getStateChange() == java.awt.event.ItemEvent.SELECTED)
        {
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
    occurPanel.add(unlimitedButton, c2);

    // Grouping happens after all five buttons exist, and Once is already selected, so one mode is
    // always on from the start.
    ButtonGroup buttonGroup = new ButtonGroup();
    buttonGroup.add(onceButton);
    buttonGroup.add(repeatDelimButton);
    buttonGroup.add(repeatFieldButton);
    buttonGroup.add(repeatNumberButton);
    buttonGroup.add(unlimitedButton);

    // Column 1 starts at row 1, so the delimiter field sits beside Repeat Delimiter (row 1), the
    // combo beside Repeat Field (row 2) and the number beside Repeat Number (row 3).
    ++c2.gridx;
    c2.gridy = 1;

    // Repeat Delimiter
    repeatDelim = new FBTextField("", 30);
    repeatDelim.setEnabled(false);
    repeatDelim.getDocument().addDocumentListener(this);
    occurPanel.add(repeatDelim, c2);

    // Repeat Field Combobox
    ++c2.gridy;
    // The combo's choices come from a model built on the node itself.
    repeatField = new JComboBox(new PreviousFieldComboBoxModel(this.node));
    repeatField.setEnabled(false);
    // The panel itself listens here so that picking an entry counts as a change, like the text
    // fields' document listeners.
    repeatField.addActionListener(this); // needed because we need to know when selected
    // Enter while the combo box has focus runs saveAction through this WHEN_FOCUSED binding,
    // alongside the panel-wide binding registered at the end.
    repeatField.registerKeyboardAction(saveAction, key, JComponent.WHEN_FOCUSED); // hack to catch keystrokes
    occurPanel.add(repeatField, c2);

    // Repeat Number
    ++c2.gridy;
    repeatNumber = new FBTextField("", 30);
    repeatNumber.setEnabled(false);
    repeatNumber.getDocument().addDocumentListener(this);
    occurPanel.add(repeatNumber, c2);

    add(occurPanel);


    //
    // Button Panel
    //
    JPanel buttonPanel = new JPanel();

    applyButton = new JButton("Apply");
    applyButton.addActionListener(saveAction);
    buttonPanel.add(applyButton);

    JButton editButton = new JButton("Edit Reference");
    editButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Make sure that, if there a changes in this panel, that we deal with them.
        if (getChangedState() && (formatBuilder.askAboutPanel() == false))
        {
          return;
        }

        // Moves the builder's selection to the node this reference points at.
        formatBuilder.setSelectedNode(MessageReferenceDetail.this.node.getReferenced());
      }
    });
    buttonPanel.add(editButton);

    resetButton = new JButton("Reset");
    // Tab from Reset moves focus to the name field.
    resetButton.setNextFocusableComponent(name);
    resetButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Reset reloads every widget from the node, discarding unsaved edits.
        initializeFields();
      }
    });
    buttonPanel.add(resetButton);

    // Help
    ActionListener aa = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        formatBuilder.displayHelp("message_ref_detail");
      }
    };
    JButton helpButton = new JButton("Help");
    helpButton.addActionListener(aa);
    buttonPanel.add(helpButton);

    add(buttonPanel);

    //
    // Register F1 key so that it brings up help for the panel
    //
    KeyStroke F1 = KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0, false);
    // F1 opens the same help topic from any focused component inside the panel.
    registerKeyboardAction(aa, F1, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
                                                                                                                             
    //
    // Register Enter key to call save.
    //
    key = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false);
    registerKeyboardAction(saveAction, key, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
  }


  @Override
  public void initializeFields()
  {
    // The name is display-only: it comes from node.toString(), and saveFields never writes it
    // back.
    name.setText(node.toString());

    if (node.isOptional())
    {
      optionalBox.setSelected(true);
    }
    else
    {
      optionalBox.setSelected(false);
    }

    // Handle Repeat Count
    repeatNumber.setEnabled(false);
    repeatNumber.setText("");

    // Handle Repeat Delim
    repeatDelim.setEnabled(false);
    repeatDelim.setText("");

    // Handle Repeat Field
    repeatField.setEnabled(false);
    repeatField.setSelectedItem("");


    // Modes are checked in this priority: unbounded, count, field, delimiter, else once. For
    // example, a node flagged unbounded that also has a count shows only Unlimited.
    if (node.isRepeatUnbounded())
    {
      unlimitedButton.setSelected(true);
    }
    else
    {
      if (node.hasRepeatCount())
      {
        // Selecting the button fires its item listener, which blanks this input, so the value must
        // be set after the selection and not before.
        repeatNumberButton.setSelected(true); // select repeat button
        repeatNumber.setEnabled(true); // Now enable count field
        // The int count is turned into text, for example 3 becomes "3".
        repeatNumber.setText((new Integer(node.getRepeatCount())).toString());
      }
      else if (node.hasRepeatField())
      {
        repeatFieldButton.setSelected(true); // select repeat button
        repeatField.setEnabled(true); // Now enable repeat combobox
        repeatField.setSelectedItem(node.getRepeatField());
      }
      else if (node.hasRepeatDelim())
      {
        repeatDelimButton.setSelected(true); // select repeat button
        repeatDelim.setEnabled(true); // Now enable repeat delim field
        repeatDelim.setText(node.getRepeatDelim());
      }
      else
      {
        onceButton.setSelected(true);
      }
    }

    // The panel matches the node again, so changedState(false) stops the unsaved-changes prompt.
    changedState(false); // we are now reset
  }


  @Override
  public boolean saveFields()
  {
    // Make sure panel has correct input
    if (ERROR_CHECK_FAILURE == checkPanelForErrors())
    {
      return false;
    }

    // Create an undoable edit
    UndoableMessageReferenceEdit edit = new UndoableMessageReferenceEdit(node, formatBuilder);
    undoManager.addEdit(edit);

    FormatBuilderToolBar toolbar = formatBuilder.getToolBar();
    toolbar.setStateOfUndoButtons();

    // Clear out old values
    node.setOptional(false);
    node.setRepeatCount(0);
    node.setRepeatDelim(null);
    node.setRepeatField(null);
    node.setRepeatUnbounded(false);

    // Save values only if they are relevant
    if (optionalBox.isSelected()) { node.setOptional(true); }
    if (unlimitedButton.isSelected())
    {
      node.setRepeatUnbounded(true);
    }
    else
    {
      if (repeatDelimButton.isSelected())
      {
        node.setRepeatDelim(repeatDelim.getText());
      }
      else if (repeatFieldButton.isSelected())
      {
        node.setRepeatField((String)repeatField.getSelectedItem());
      }
      else if (repeatNumberButton.isSelected())
      {
        // checkPanelForErrors has already confirmed this text parses to an int above zero.
        node.setRepeatCount(Integer.parseInt(repeatNumber.getText()));
      }
    }

    // Save final state
    edit.setAfter(node);

    // Validate properly formatted fields
    // Note: These must be after saving, since this validates the saved node
    try
    {
      // The node is validated after the new values are written, because validate checks the node's
      // stored state and not the widgets.
      node.validate(mflversion);
    }
    catch (Exception e)
    {
      // The dialog gets a message code plus the exception's text; the stack trace is printed only
      // when the print.StackTrace system property is set.
      formatBuilder.showMessageDialog(jframe, "317", e.toString());

      if (System.getProperty("print.StackTrace") != null)
      {
        e.printStackTrace();
      }

      // undo reverts the edit added above, and die then marks it dead in the undo system. The
      // method returns false, and the panel keeps its unsaved state.
      undoManager.undo(); // call undo to kill last transaction
      edit.die();
      toolbar.setStateOfUndoButtons();
      return false;
    }

    // Validate correctly formatted format
    try
    {
      // A reference can be valid on its own yet break the enclosing format, so the whole message
      // format from the root is validated too. A failure here is rolled back the same way.
      node.getRootNode().getMessageFormat().validate(mflversion);
    }
    catch (Exception e)
    {
      formatBuilder.showMessageDialog(jframe, "318", e.toString());

      if (System.getProperty("print.StackTrace") != null)
      {
        e.printStackTrace();
      }

      undoManager.undo(); // call undo to kill last transaction
      edit.die();
      toolbar.setStateOfUndoButtons();
      return false;
    }

    // Tell tree node has changed
    DefaultTreeModel model = (DefaultTreeModel)(tree.getModel());
    model.nodeChanged(node);
    formatBuilder.treeHasChanged();
    changedState(false); // tell we have saved fields

    return true;
  }

  /**
   * Only the selected mode's input is checked, in the order delimiter, field, number. The first
   * problem shows its message, focuses the offending input and returns ERROR_CHECK_FAILURE. For
   * example, "abc" fails the parse, and "0" or "-3" fail the positive check.
   */
  private int checkPanelForErrors()
  {
    //
    // repeat deleminator
    //
    if (repeatDelimButton.isSelected() && repeatDelim.getText().equals(""))
    {
      // Error: repeat delimiter field not filled in
      formatBuilder.showMessageDialog(jframe, "319");
      repeatDelim.requestFocus();
      return ERROR_CHECK_FAILURE;
    }

    //
    // repeat field
    //
    if (repeatFieldButton.isSelected() && ((repeatField.getSelectedItem() == null) || ((String)repeatField.getSelectedItem()).equals("")))
    {
      // Error: repeat field combo box not filled in
      formatBuilder.showMessageDialog(jframe, "320");
      repeatField.requestFocus();
      return ERROR_CHECK_FAILURE;
    }


    if (repeatNumberButton.isSelected())
    {
      // Check that it is filled in
      if (repeatNumber.getText().equals(""))
      {
        // Error: repeat number field is not filled
        formatBuilder.showMessageDialog(jframe, "321");
        repeatNumber.requestFocus();
        return ERROR_CHECK_FAILURE;
      }

      // Check to make sure it is integer
      int temp = -1;
      try
      {
        temp = Integer.parseInt(repeatNumber.getText());
      }
      catch (NumberFormatException e)
      {
        // Error: repeat number is not integer
        formatBuilder.showMessageDialog(jframe, "322");
        repeatNumber.requestFocus();
        return ERROR_CHECK_FAILURE;
      }

      // Check to make sure it is positive
      if (temp <= 0)
      {
        // Error: repeat number must be greater than 0
        formatBuilder.showMessageDialog(jframe, "330");
        repeatNumber.requestFocus();
        return ERROR_CHECK_FAILURE;
      }
    }

    return ERROR_CHECK_SUCCESSFUL;
  }

  @Override
  public void setFocusOnFirstComponent()
  {
    // Focus goes to the Optional box, the first enabled input, since the name field is disabled in
    // setUpPanel.
    optionalBox.requestFocus();
  }

  public static void main(String args[])
  {

  }
}
