/*
 * Swing editor panel for one MFLField node of the Format Builder tree, stacked vertically as a
 * description row, an optional occurrence panel, an attribute area and a button row. setUpPanel
 * must run first: it builds the widgets and wires their listeners. After that, initializeFields
 * copies the node's attributes into the widgets. saveFields, run by Apply or Enter, checks the
 * widgets with checkPanelForErrors, records an UndoableFieldEdit, clears the node, writes back
 * each attribute the selected type allows, and undoes everything if the field or the whole message
 * format fails validation. The selected type, kept in MFLType, decides through MFLVersion
 * predicates which sub-panels setBulletinBoard shows. The Length, Imbedded Length and Delimiter
 * radio buttons each put their own tabbed pane into the attribute area and move the single shared
 * trim, pad and truncate panels between those panes.
 */
package com.bea.wlxt.FormatBuilder;

import com.bea.wlxt.mfl.MFLChildNode;
import com.bea.wlxt.mfl.MFLDelim;
import com.bea.wlxt.mfl.MFLField;
import com.bea.wlxt.mfl.MFLLenField;
import com.bea.wlxt.mfl.MFLTagField;
import com.bea.wlxt.mfl.MFLVersion;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.undo.UndoManager;

/**
 * Extends DetailPanel, from which it takes applyButton, resetButton and changedState, and acts as
 * the document and action listener that it registers on its own text fields and widgets.
 */
public class FieldDetail
    extends DetailPanel
{
  // variables used for parameter indicating error check results
  private static final int ERROR_CHECK_SUCCESSFUL = 0;
  private static final int ERROR_CHECK_FAILURE = -1;
  /**
   * Used to pass down an instance of FormatBuilder.
   */
  private FormatBuilder formatBuilder;
  /**
   * Used to pass down an instance of UndoManager.
   */
  private UndoManager undoManager;
  /**
   * Used to pass down an instance of the main frame of Format Builder.
   */
  private JFrame jframe;
  /**
   * Node that this screen is bound to.
   */
  private MFLField node;
  /**
   * MFL version.
   */
  private MFLVersion mflversion;
  /**
   * Tree of fields and message formats.
   */
  private JTree tree;
  /**
   * The name of the current message, field or array.
   */
  private FBTextField name;
  /**
   * Length of the field.
   */
  private FBTextField length;
  /**
   * Value to use as a delimiter.
   */
  private FBTextField delim;
  /**
   * Value to use as a delimiter of delimiters.
   */
  private FBTextField separator;

  /**
   * Value to use as a data delimiter.
   */
  private FBTextField dataDelim;
  /**
   * Escape character value.
   */
  private FBTextField delimEscChar;

  /**
   * Escape character reference combo box.
   */
  private JComboBox delimEscCharRefComboBox;

  /**
   * Value to use as a literal.
   */
  private FBTextField value;
  /**
   * Value to use as a literal separator.
   */
  private FBTextField literalSeparator;
  /**
   * Type of the field to use for the imbedded length.
   */
  private FBTextField lenField; // not used
  /**
   * Tag of the field.
   */
  private FBTextField tagField;
  /**
   * Length of the imbedded length field.
   */
  private FBTextField lenFieldLength;
  /**
   * Value to use as a delimiter for the field when using an imbedded length.
   */
  private FBTextField lenFieldDelim;
  /**
   * Read-only display of the delimiter reference fields.
   */
  private FBTextField refflds;
  /**
   * If the field is optional, then its default value goes here.
   */
  private FBTextField defaultField;
  /**
   * Pad value of the field.
   */
  private FBTextField pad;
  /**
   * Trim trailing value of the field.
   */
  private FBTextField trimTrailing;
  /**
   * Trim leading value of the field.
   */
  private FBTextField trimLeading;
  /**
   * Number of characters to truncate first.
   */
  private FBTextField truncateFirst;
  /**
   * Number of characters after which the field is truncated.
   */
  private FBTextField truncateAfter;
  /**
   * Label for the tag field.
   */
  private JLabel tagFieldLabel;
  /**
   * Labels for the optional attributes; setBulletinBoard pairs each with its combo box in
   * optionalPanel and adds the pair only when the version accepts that attribute for the current
   * type.
   */
  private JLabel cutoffLabel;
  private JLabel basetypeLabel;
  private JLabel zonedbasetypeLabel;
  private JLabel codepageLabel;
  private JLabel decimalPlacesLabel;
  /**
   * The separator label and field are hidden unless isDelimSeparatorValid holds, first for the
   * node's stored type in setUpPanel and later for MFLType in setBulletinBoard.
   */
  private JLabel delimSeparatorLabel;
  /**
   * CheckBox to indicate if delimiters are optional.
   */
  private JCheckBox delimOptionalBox;
  /**
   * Checkbox on the Length tab; saveFields stores its state through setStrlenInChars only when
   * Length termination is chosen, and clearLengthPanel unchecks it whenever that termination is
   * left.
   */
  private JCheckBox strlenInCharsBox;
  /**
   * Both read "   Characters" and follow the truncate-first and truncate-after inputs; two
   * instances are needed because a Swing component can have only one parent.
   */
  private JLabel characterLabel;
  private JLabel characterLabel1;
  /**
   * JPanel to hold the top right display screen.
   */
  private JPanel bulletinBoard;
  /**
   * JPanel for code page, decimal places, base type and cutoff.
   */
  private JPanel optionalPanel;
  /**
   * Panel titled Literal that holds the value and literal separator inputs; setBulletinBoard adds
   * it to the bulletin board only when isValueValid holds for MFLType.
   */
  private JPanel requiredPanel;
  /**
   * Panel titled Termination that holds the three termination radio buttons in column 0 and
   * attributePanel to their right.
   */
  private JPanel selectPanel;
  /**
   * Row with the tagged and default-value controls; setBulletinBoard adds it first on every
   * rebuild, whatever the type.
   */
  private JPanel tag_defaultPanel;
  private JPanel bufferPanel2;
  /**
   * CheckBox button #1.
   */
  private JCheckBox taggedBox;
  /**
   * CheckBox button #2.
   */
  private JCheckBox optionalBox;
  /**
   * Checkbox that enables defaultField; its listener disables optionalBox while checked, and
   * optionalBox's listener disables it while Optional is checked, so checking one locks out the
   * other.
   */
  private JCheckBox defaultBox;
  /**
   * CheckBox indicating the position of the imbedded length field.
   */
  private JCheckBox lenBeforeTag;
  /**
   * Checkbox that enables the pad text and the Leading/Trailing buttons; unchecking it empties the
   * pad text and disables the buttons.
   */
  private JCheckBox padBox;
  /**
   * Created with the object, before setUpPanel runs, so setUpPadPanel can add both direction
   * buttons to it.
   */
  final ButtonGroup padGroup = new ButtonGroup();
  private JRadioButton padTrailingButton;
  private JRadioButton padLeadingButton;
  /**
   * Checkbox labelled Pass Thru; shown only for types where isPassLiteralValid holds.
   */
  private JCheckBox passLiteralBox;
  /**
   * Tab for the delimiter match rule; updateDataDelimPanel swaps the sub-panel inside it.
   */
  private JPanel dataDelimPanel;
  /**
   * Starts as an empty panel so the first updateDataDelimPanel call has something to remove; each
   * call replaces it with a fresh panel.
   */
  private JPanel dataDelimSkipMethodPanel = new JPanel();
  /**
   * Items are "none" at index 0, "Data Delimiter" at 1 and "Escape Character" at 2, with -1
   * meaning nothing chosen; initializeFields and initializeDataDelimPanel select by these indexes.
   */
  private JComboBox DelimMatchMethodComboBox;
  /**
   * Checkboxes that enable the trim and truncate inputs; each listener empties its input when the
   * box is unchecked, which clearTrimPanel and clearTruncatePanel rely on.
   */
  private JCheckBox trimTrailingBox;
  private JCheckBox trimLeadingBox;
  private JCheckBox truncateFirstBox;
  private JCheckBox truncateAfterBox;
  /**
   * Radio button indicating that the imbedded length is specified using a length.
   */
  private JRadioButton lengthButton;
  /**
   * Radio button indicating that the imbedded length is specified using a delimiter.
   */
  private JRadioButton delimButton;

  /**
   * Radio button indicating that the field is specified using a length.
   */
  private JRadioButton lengthRadioButton;
  /**
   * Radio button indicating that the field is specified using a length field.
   */
  private JRadioButton lengthFieldButton;
  /**
   * Radio button indicating that the field is specified using a delimiter.
   */
  private JRadioButton delimRadioButton;
  /**
   * ComboBox of field types.
   */
  private JComboBox cbox;
  /**
   * Combo boxes for code page, base type, zoned base type and year cutoff; their models come from
   * the MFL version, and Enter while one has focus runs saveFields.
   */
  private JComboBox codepageComboBox;
  private JComboBox basetypeComboBox;
  private JComboBox zonedbasetypeComboBox;
  private JComboBox cutoffComboBox;
  /**
   * ComboBox for the type of the imbedded length field.
   */
  private JComboBox lenFieldTypeBox;
  /**
   * Holds decimal positions as strings; initializeFields selects the node's value converted with
   * toString, and saveFields parses the trimmed selection back to an int.
   */
  private JComboBox decimalPlacesComboBox;
  /**
   * JPanel to hold the attributes of the bulletinBoard
   */
  private JPanel attributePanel;
  /**
   * JPanel to hold pad value for a field
   */
  private JPanel padPanel;
  /**
   * JPanel to hold trim values for a field
   */
  private JPanel trimPanel;

  /**
   * JPanel to hold truncate values for a field
   */
  private JPanel truncatePanel;

  /**
   * JPanel to hold length descriptions and length values
   */
  private JPanel lengthValuePanel;

  /**
   * Holds the Length tab and, while Length termination is selected, Trim, Pad and Truncate tabs
   * for types that accept them.
   */
  private JTabbedPane lengthTabbedPane;
  /**
   * JPanel for length field description, i.e. length or delimiters, etc
   */
  private JPanel lengthFieldDescriptionPanel;
  /**
   * JPanel for checkbox indicating field occurance relative to the tag field
   */
  private JPanel lengthFieldOrderPanel;
  /**
   * JTabbedPane to hold panels for length field panel description and field
   * order
   */
  private JTabbedPane lengthFieldTabbedPane;
  /**
   * JPanel to store delimiter config and value panes
   */
  private JPanel delimPanel;
  /**
   * JTabbedPane to hold the delimiters and values panels
   */
  private JTabbedPane delimTabbedPane;

  /**
   * Constraints at grid cell 0,0 that the three termination listeners reuse to put their tabbed
   * pane into attributePanel after clearing it.
   */
  private GridBagConstraints constraint;
  /**
   * Running constraints for the tag/default row; setUpPanel advances gridx as it adds the tagged
   * box, tag field, default box and default field.
   */
  private GridBagConstraints tdConstraint;
  private TitledBorder bulletinBoardTitle;

  /**
   * Internal type name of the type combo's current selection, written by the combo's action
   * listener just before setBulletinBoard runs. Most validity checks in this class pass it, so
   * what is shown and saved follows the combo rather than the node's stored type until saveFields
   * calls changeType.
   */
  private String MFLType;
  /**
   * Occurrence widgets exist only after setUpOccurencePanel, which setUpPanel calls only when
   * mflversion.canFieldsRepeat(); every other use of them is guarded by the same test.
   */
  private FBTextField repeatNumber;
  private FBTextField repeatDelim;
  private JComboBox repeatField;
  private JRadioButton onceButton;
  private JRadioButton repeatDelimButton;
  private JRadioButton repeatFieldButton;
  private JRadioButton repeatNumberButton;
  private JRadioButton unlimitedButton;
  /**
   * Runs saveFields; it is created at the start of setUpPanel because the Apply button, the
   * panel-wide Enter binding and the Enter bindings of several combo boxes and radio buttons
   * register it, including those made later in setUpOccurencePanel and setUpPadPanel.
   */
  private ActionListener applyListener;
  

  /**
   * Set up the detail panel for the specified field node.
   */
  public void setUpPanel(FormatBuilder formatBuilder, MFLChildNode node)
  {
    // Collaborators are taken from the FormatBuilder on each setup: the JFrame is refreshed by
    // many listeners, the undo manager receives saveFields' edits, and the tree is used for name
    // checks and change notification.
    this.formatBuilder = formatBuilder;
    this.jframe = this.formatBuilder.getJFrame();
    this.undoManager = this.formatBuilder.getUndoManager();
    this.tree = this.formatBuilder.getJTree();

    // The node must be an MFLField, or the cast throws ClassCastException; its root's MFL version
    // governs every type list and validity check below.
    this.node = (MFLField) node;
    this.mflversion = this.node.getRootNode().getVersion();

    this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

    // Shared Apply action: the Apply button, Enter anywhere in the panel and Enter on focused
    // combo boxes all call saveFields through it.
    this.applyListener = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        saveFields();
      }
    };

    // Enter on key press with no modifiers; reused for each WHEN_FOCUSED binding below and for the
    // panel-wide binding at the end.
    KeyStroke keyStrokeForRightSideApplyButton =
      KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false);
    GridBagConstraints gbc;
    // Type panel
    JPanel typePanelWithBorder = new JPanel();
    typePanelWithBorder.setLayout(new FlowLayout(FlowLayout.LEFT));
    typePanelWithBorder.setBorder(new TitledBorder("Field Description"));
    JPanel typePanel = new JPanel();
    typePanel.setLayout(new GridBagLayout());
    // One GridBagConstraints object is reused for the whole type row, so each add depends on the
    // gridx, gridy and insets left by the previous one; the name lands in column 1 of row 0 and
    // the type combo in column 1 of row 1.
    gbc = new GridBagConstraints();
    gbc.gridy = 0;
    gbc.gridx = 0;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = new Insets(0, 0, 0, 4);
    typePanel.add(new JLabel("Name"), gbc);
    gbc.insets = new Insets(0, 0, 0, 0);
    name = new FBTextField("", 23);
    name.getDocument().addDocumentListener(this);
    gbc.gridx++;
    typePanel.add(name, gbc);
    // Checking Optional disables the default-value controls and enables and checks
    // delimOptionalBox; unchecking restores the default controls, enabling defaultField only if
    // defaultBox is checked, and clears and disables delimOptionalBox. The listener reads widgets
    // created later in setUpPanel, so it must not fire before setup ends.
    optionalBox = new JCheckBox("Optional");
    optionalBox.addActionListener(this);
    optionalBox.addItemListener(
        new ItemListener()
        {
          public void itemStateChanged(java.awt.event.ItemEvent event)
          {
            if (event.getStateChange() == ItemEvent.SELECTED)
            {
              FieldDetail.this.defaultBox.setEnabled(false);
              FieldDetail.this.defaultField.setEnabled(false);
              FieldDetail.this.delimOptionalBox.setEnabled(true);
              FieldDetail.this.delimOptionalBox.setSelected(true);
              FieldDetail.this.jframe.setVisible(true);
            }
            else
            {
              FieldDetail.this.defaultBox.setEnabled(true);
              if (FieldDetail.this.defaultBox.isSelected())
                FieldDetail.this.defaultField.setEnabled(true);
              else
                FieldDetail.this.defaultField.setEnabled(false);
              FieldDetail.this.delimOptionalBox.setEnabled(false);
              FieldDetail.this.delimOptionalBox.setSelected(false);
              FieldDetail.this.jframe.setVisible(true);
            }
          }
        });

    gbc.gridx++;
    gbc.insets = new Insets(0, 10, 0, 0);
    typePanel.add(optionalBox, gbc);
    gbc.insets = new Insets(0, 0, 0, 0);
    JLabel typeLabel = new JLabel("Type");
    gbc.gridx = 0;
    gbc.gridy++;
    typePanel.add(typeLabel, gbc);
    typePanelWithBorder.add(typePanel);
    // The type list comes from DisplayDataTypesComboBoxModel for this version; display names are
    // mapped to internal names with displayTypeToType, and refreshTypes reloads this model.
    cbox = new JComboBox(new DisplayDataTypesComboBoxModel(mflversion));
    cbox.addActionListener(this);
    cbox.setMaximumRowCount(9);
    cbox.registerKeyboardAction(applyListener, keyStrokeForRightSideApplyButton, WHEN_FOCUSED);
    cbox.addItemListener(
        new java.awt.event.ItemListener()
        {
          public void itemStateChanged(java.awt.event.ItemEvent e)
          {
            // Logs each item event of the type combo, both selection and deselection, to standard
            // output.
            System.out.println("Combo event: " + e);
          }
        });
        
    // a type change rebuilds the bulletin board
    cbox.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Runs on each action event of the type combo, including programmatic selections such as
        // the one in initializeFields, so MFLType and the bulletin board follow the displayed
        // type.
        MFLType =
          mflversion.displayTypeToType((String)cbox.getSelectedItem());
        setBulletinBoard();
      }
    });
    gbc.gridx++;
    typePanel.add(cbox, gbc);
    
    // checkbox that sets passLiteral
    gbc.gridwidth = 1;
    passLiteralBox = new JCheckBox("Pass Thru");
    gbc.gridx++;
    gbc.insets = new Insets(0, 10, 0, 0);
    typePanel.add(passLiteralBox, gbc);
    gbc.insets = new Insets(0, 0, 0, 0);
    // Initial visibility uses the node's stored type; setBulletinBoard recomputes it from MFLType
    // each time the type combo changes.
    if (mflversion.isPassLiteralValid(this.node.getType()))
      passLiteralBox.setVisible(true);
    else
      passLiteralBox.setVisible(false);
    passLiteralBox.addActionListener(this);
    // Besides the shared listener registered just above, this one writes the checkbox state
    // straight into the node at click time rather than waiting for saveFields.
    passLiteralBox.addActionListener(
        new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            FieldDetail.this.node.setPassLiteral(passLiteralBox.isSelected());
          }
        });
    typePanelWithBorder.add(typePanel);
    this.add(typePanelWithBorder);

    // The Field Occurrence panel sits between the description row and the attributes, and is added
    // only when the version lets fields repeat.
    if (mflversion.canFieldsRepeat())
    {
      this.add(setUpOccurencePanel());
    }

    // Empty here; setBulletinBoard fills it each time the type changes.
    bulletinBoard = new JPanel();
    bulletinBoard.setLayout(new BoxLayout(bulletinBoard, BoxLayout.Y_AXIS));
    bulletinBoardTitle = new TitledBorder("Field Attributes");
    bulletinBoard.setBorder(bulletinBoardTitle);
    this.add(bulletinBoard);

    // tag and default panel
    tag_defaultPanel = new JPanel();
    tag_defaultPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    bufferPanel2 = new JPanel();
    bufferPanel2.setLayout(new GridBagLayout());
    tdConstraint = new GridBagConstraints();
    tdConstraint.gridy = 0;
    tdConstraint.gridx = 0;
    tdConstraint.anchor = GridBagConstraints.WEST;
    // Checking Field is Tagged enables the tag text and the Length Occurs Before Tag Field box and
    // focuses the tag text; unchecking empties the tag text and unchecks and disables that box, so
    // the length-before-tag order can only be set on tagged fields.
    taggedBox = new JCheckBox("Field is Tagged");
    taggedBox.addActionListener(this);
    taggedBox.addItemListener(
        new ItemListener()
        {
          public void itemStateChanged(java.awt.event.ItemEvent event)
          {
            if (event.getStateChange() == ItemEvent.SELECTED)
            {
              tagField.setEnabled(true);
              lenBeforeTag.setEnabled(true);
              tagField.requestFocus();
              jframe.setVisible(true);
            }
            else
            {
              tagField.setEnabled(false);
              lenBeforeTag.setSelected(false);
              lenBeforeTag.setEnabled(false);
              tagField.setText("");
              jframe.setVisible(true);
            }
          }
        });
    bufferPanel2.add(taggedBox, tdConstraint);
    // Disabled until taggedBox is checked; initializeFields also blanks it for untagged nodes.
    tagField = new FBTextField("", 10);
    tagField.setEnabled(false);
    tagField.getDocument().addDocumentListener(this);
    tdConstraint.gridx++;
    bufferPanel2.add(tagField, tdConstraint);
    // Checking the default box enables and focuses defaultField and disables optionalBox;
    // unchecking empties defaultField and enables optionalBox again.
    defaultBox = new JCheckBox("Field Default Value");
    defaultBox.addActionListener(this);
    defaultBox.addItemListener(
        new ItemListener()
        {
          public void itemStateChanged(java.awt.event.ItemEvent event)
          {
            if (event.getStateChange() == ItemEvent.SELECTED)
            {
              defaultField.setEnabled(true);
              optionalBox.setEnabled(false);
              defaultField.requestFocus();
              jframe.setVisible(true);
            }
            else
            {
              defaultField.setEnabled(false);
              defaultField.setText("");
              optionalBox.setEnabled(true);
              jframe.setVisible(true);
            }
          }
        });
    defaultField = new FBTextField("", 10);
    defaultField.setEnabled(false);
    defaultField.getDocument().addDocumentListener(this);
    tdConstraint.gridx++;
    tdConstraint.insets = new Insets(0, 4, 0, 0);
    bufferPanel2.add(defaultBox, tdConstraint);
    tdConstraint.gridx++;
    bufferPanel2.add(defaultField, tdConstraint);

    tag_defaultPanel.add(bufferPanel2);
    // Fixed preferred size for the tag/default row, 476 by 33 pixels.
    tag_defaultPanel.setPreferredSize(new Dimension(476, 33));

    // get combo box ready for the optional panel
    codepageLabel = new JLabel("Code Page");
    // Code page choices come from codepageComboBoxModel for this version; setBulletinBoard first
    // selects the display form of "Default", and initializeFields then selects the node's code
    // page or a configured default.
    codepageComboBox = new JComboBox(new codepageComboBoxModel(mflversion));
    codepageComboBox.addActionListener(this);
    codepageComboBox.setMaximumRowCount(5);
    codepageComboBox.registerKeyboardAction(applyListener, keyStrokeForRightSideApplyButton, WHEN_FOCUSED);

    // get combo box ready for the optional panel
    decimalPlacesLabel = new JLabel("Decimal Position");
    // Decimal positions from decimalPlacesComboBoxModel; setBulletinBoard selects "0" when the
    // node stores none.
    decimalPlacesComboBox = new JComboBox(new decimalPlacesComboBoxModel(mflversion));
    decimalPlacesComboBox.addActionListener(this);
    decimalPlacesComboBox.setMaximumRowCount(5);
    decimalPlacesComboBox.registerKeyboardAction(applyListener, keyStrokeForRightSideApplyButton, WHEN_FOCUSED);

    // get combo box ready for the optional panel
    basetypeLabel = new JLabel("Data Base Type");
    // Base type and zoned base type lists share the same node attribute; setBulletinBoard selects
    // "String" in either when the node has no base type.
    basetypeComboBox = new JComboBox(new basetypeComboBoxModel(mflversion));
    basetypeComboBox.addActionListener(this);
    basetypeComboBox.setMaximumRowCount(5);
    basetypeComboBox.registerKeyboardAction(applyListener, keyStrokeForRightSideApplyButton, WHEN_FOCUSED);

    // get combo box ready for the optional panel
    zonedbasetypeLabel = new JLabel("Zoned Data Base Type");
    zonedbasetypeComboBox = new JComboBox(new zonedbasetypeComboBoxModel(mflversion));
    zonedbasetypeComboBox.addActionListener(this);
    zonedbasetypeComboBox.setMaximumRowCount(5);
    zonedbasetypeComboBox.registerKeyboardAction(applyListener, keyStrokeForRightSideApplyButton, WHEN_FOCUSED);

    // get combo box ready for the optional panel
    cutoffLabel = new JLabel("Year Cutoff");
    // Year cutoff held as strings; setBulletinBoard selects "50" when the node has no cutoff, and
    // saveFields parses the selection with Integer.parseInt.
    cutoffComboBox = new JComboBox(new cutoffComboBoxModel(mflversion));
    cutoffComboBox.addActionListener(this);
    cutoffComboBox.setMaximumRowCount(5);
    cutoffComboBox.registerKeyboardAction(applyListener, keyStrokeForRightSideApplyButton, WHEN_FOCUSED);

    selectPanel = new JPanel();
    TitledBorder selectBorder = new TitledBorder("Termination");
    selectPanel.setBorder(selectBorder);

    // Set up panel

    selectPanel.setLayout(new GridBagLayout());
    GridBagConstraints gb2 = new GridBagConstraints();
    // A gridy of -1 is GridBagConstraints.RELATIVE, so each radio button added with these
    // constraints lands on the next row of column 0.
    gb2.gridy = -1;
    gb2.gridx = 0;
    gb2.anchor = GridBagConstraints.WEST;

    constraint = new GridBagConstraints();
    constraint.gridx = 0;
    constraint.gridy = 0;

    lengthRadioButton = new JRadioButton("Length");
    lengthRadioButton.addActionListener(this);
    lengthRadioButton.setNextFocusableComponent(lengthFieldButton);
    // Selecting Length clears attributePanel, adds any missing Trim, Pad and Truncate tabs the
    // type allows (loading each from the node first), puts lengthTabbedPane in, reloads the length
    // value and focuses it. ButtonGroup deselects the old button before selecting the new one, so
    // the old pane has already released the shared panels when this runs.
    lengthRadioButton.addItemListener(
        new ItemListener()
        {
          public void itemStateChanged(java.awt.event.ItemEvent event)
          {
            if (event.getStateChange() == ItemEvent.SELECTED)
            { // The length button was selected.
              attributePanel.removeAll();
              attributePanel.repaint();
              // The -1 test adds a tab only when the shared panel is not already in this pane;
              // because a Swing component has one parent, adding trimPanel here takes it out of
              // any other pane. Example: with Delimiter chosen, trimPanel sits in delimTabbedPane;
              // choosing Length makes the delimiter listener remove and clear it, this test then
              // finds -1, reloads it from the node and adds it under Trim.
              if (-1
                  == lengthTabbedPane.indexOfComponent(trimPanel)
                  && mflversion.isTrimValid(MFLType))
              {
                initializeTrimPanel();
                lengthTabbedPane.addTab(
                    "Trim",
                    null,
                    trimPanel,
                    "Trim Characters");
              }
              if (-1
                  == lengthTabbedPane.indexOfComponent(padPanel)
                  && mflversion.isPadValid(MFLType))
              {
                initializePadPanel();
                lengthTabbedPane.addTab(
                    "Pad",
                    null,
                    padPanel,
                    "Pad Characters");
              }
              if (-1
                  == lengthTabbedPane.indexOfComponent(truncatePanel)
                  && mflversion.isTruncateValid(MFLType))
              {
                initializeTruncatePanel();
                lengthTabbedPane.addTab(
                    "Truncate",
                    null,
                    truncatePanel,
                    "Truncate Characters");
              }

              attributePanel.add(lengthTabbedPane, constraint);
              initializeLengthPanel(); // in case of return from another panel
              // and values exist for the clicked panel
              length.requestFocus();
              jframe.setVisible(true);
            }
            else
            {
              // clear fields for third panel
              clearLengthPanel();
              if (mflversion.isTrimValid(MFLType))
              {
                lengthTabbedPane.remove(trimPanel);
                clearTrimPanel();
              }
              if (mflversion.isPadValid(MFLType))
              {
                lengthTabbedPane.remove(padPanel);
                clearPadPanel();
              }
              if (mflversion.isTruncateValid(MFLType))
              {
                lengthTabbedPane.remove(truncatePanel);
                clearTruncatePanel();
              }
            }
          }
        });
    selectPanel.add(lengthRadioButton, gb2);
    lengthFieldButton = new JRadioButton("Imbedded Length");
    lengthFieldButton.addActionListener(this);
    lengthFieldButton.setNextFocusableComponent(delimRadioButton);
    // Selecting Imbedded Length works like Length but with lengthFieldTabbedPane, which gets Trim
    // and Truncate tabs and no Pad tab; it then reloads the length-field description from the node
    // and focuses its type box.
    lengthFieldButton.addItemListener(
        new ItemListener()
        {
          public void itemStateChanged(java.awt.event.ItemEvent event)
          {
            if (event.getStateChange() == ItemEvent.SELECTED)
            {
              attributePanel.removeAll();
              attributePanel.repaint();
              if (-1
                  == lengthFieldTabbedPane.indexOfComponent(trimPanel)
                  && mflversion.isTrimValid(MFLType))
              {
                initializeTrimPanel();
                lengthFieldTabbedPane.addTab(
                    "Trim",
                    null,
                    trimPanel,
                    "Trim characters");
              }
              if (-1
                  == lengthFieldTabbedPane.indexOfComponent(truncatePanel)
                  && mflversion.isTruncateValid(MFLType))
              {
                initializeTruncatePanel();
                lengthFieldTabbedPane.addTab(
                    "Truncate",
                    null,
                    truncatePanel,
                    "Truncate Characters");
              }

              attributePanel.add(lengthFieldTabbedPane, constraint);
              initializeLengthFieldPanel(); //in case of return from another
              //panel and values exist for the clicked panel
              lenFieldTypeBox.requestFocus();
              jframe.setVisible(true);
            }
            else
            { // clear fields for third panel
              // Leaving Imbedded Length resets the length-field type, inputs and order box, then
              // removes and clears the Trim and Truncate tabs.
              clearLengthFieldPanel();
              if (mflversion.isTrimValid(MFLType))
              {
                lengthFieldTabbedPane.remove(trimPanel);
                clearTrimPanel();
              }
              if (mflversion.isTruncateValid(MFLType))
              {
                lengthFieldTabbedPane.remove(truncatePanel);
                clearTruncatePanel();
              }
            }
          }
        });
    selectPanel.add(lengthFieldButton, gb2);
    delimRadioButton = new JRadioButton("Delimiter");
    delimRadioButton.addActionListener(this);
    // Selecting Delimiter puts delimTabbedPane in attributePanel with Trim, Delim Match Rule and
    // Truncate tabs as the type allows. The deselect branch never removes the Delim Match Rule
    // tab, so initializeDataDelimPanel runs only the first time that tab is added.
    delimRadioButton.addItemListener(
        new ItemListener()
        {
          public void itemStateChanged(java.awt.event.ItemEvent event)
          {
            if (event.getStateChange() == ItemEvent.SELECTED)
            {
              attributePanel.removeAll();
              attributePanel.repaint();
              if (-1
                  == delimTabbedPane.indexOfComponent(trimPanel)
                  && mflversion.isTrimValid(MFLType))
              {
                initializeTrimPanel();
                delimTabbedPane.addTab(
                    "Trim",
                    null,
                    trimPanel,
                    "Trim characters");
              }
              if (-1
                  == delimTabbedPane.indexOfComponent(dataDelimPanel)
                  && mflversion.isDataDelimValid(MFLType))
              {
                initializeDataDelimPanel();
                delimTabbedPane.addTab(
                    "Delim Match Rule",
                    null,
                    dataDelimPanel,
                    "Data Delimiter");
              }
              if (-1
                  == delimTabbedPane.indexOfComponent(truncatePanel)
                  && mflversion.isTruncateValid(MFLType))
              {
                initializeTruncatePanel();
                delimTabbedPane.addTab(
                    "Truncate",
                    null,
                    truncatePanel,
                    "Truncate Characters");
              }

              attributePanel.add(delimTabbedPane, constraint);
              initializeDelimPanel(); // in case of return from another panel
              // and values exist for the clicked panel
              delim.requestFocus();
              jframe.setVisible(true);
            }
            else
            { // clear fields for third panel
              // Leaving Delimiter empties the delimiter value and the data delimiter, if it exists
              // yet, and removes and clears the Trim and Truncate tabs; the separator text and the
              // Delim Match Rule tab are left as they are.
              delim.setText("");
              if (mflversion.isTrimValid(MFLType))
              {
                delimTabbedPane.remove(trimPanel);
                clearTrimPanel();
              }
              if (dataDelim != null)
                dataDelim.setText("");
              if (mflversion.isTruncateValid(MFLType))
              {
                delimTabbedPane.remove(truncatePanel);
                clearTruncatePanel();
              }
            }
          }
        });
    selectPanel.add(delimRadioButton, gb2);
    // The three termination choices are mutually exclusive; their item listeners do the panel
    // swapping.
    ButtonGroup lengthDelimBG = new ButtonGroup();
    lengthDelimBG.add(lengthRadioButton);
    lengthDelimBG.add(lengthFieldButton);
    lengthDelimBG.add(delimRadioButton);

    // make extra panel for third column with title "attributes"
    gb2.gridx++;
    gb2.gridy = 0;
    attributePanel = new JPanel();
    attributePanel.setLayout(new GridBagLayout());
    TitledBorder attributesBorder = new TitledBorder("Attributes");
    attributePanel.setBorder(attributesBorder);
    gb2.gridheight = 5;
    selectPanel.add(attributePanel, gb2);
    gb2.gridheight = 1;

    // initialize the panels
    padPanel = new JPanel();
    // Each shared sub-panel is created once and filled by its setUp method; the termination
    // listeners then move these same instances between tabbed panes.
    setUpPadPanel();
    trimPanel = new JPanel();
    setUpTrimPanel();
    truncatePanel = new JPanel();
    setUpTruncatePanel();
    dataDelimPanel = new JPanel();
    setUpDataDelimPanel();

    // initialize and setup panels for the length field tabbedpane
    lengthFieldDescriptionPanel = new JPanel();
    setUpLengthFieldDescriptionPanel();
    // The imbedded-length pane keeps its Description and Tag/Length Order tabs; Trim and Truncate
    // are added after them when Imbedded Length is chosen.
    lengthFieldTabbedPane = new JTabbedPane();
    lengthFieldTabbedPane.addTab(
        "Description",
        null,
        lengthFieldDescriptionPanel,
        "Description of the imbedded length.");
    lengthFieldTabbedPane.setSelectedIndex(0);
    lengthFieldOrderPanel = new JPanel();
    setUpLengthFieldOrderPanel();
    lengthFieldTabbedPane.addTab(
        "Tag/Length Order",
        null,
        lengthFieldOrderPanel,
        "Specify order of imbedded length and tag.");
    // Preferred size of the two-tab imbedded-length pane, measured now and given to the length and
    // delimiter panes, so the three panes share one preferred size when the termination changes.
    Dimension lengthFieldTabFixedHeight =
      lengthFieldTabbedPane.getPreferredSize();

    // initialize and setup panels for the length tabbed pane
    lengthValuePanel = new JPanel();
    lengthValuePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    JLabel valueLabel = new JLabel("Value");
    lengthValuePanel.add(valueLabel);
    // Length text is parsed by checkPanelForErrors, which rejects empty, non-numeric and
    // non-positive input, before saveFields stores it.
    length = new FBTextField("", 20);
    length.getDocument().addDocumentListener(this);
    lengthValuePanel.add(length);
    strlenInCharsBox =
      new JCheckBox("String Length in Characters", false);
    strlenInCharsBox.setToolTipText("Used in multi-byte character set encoded strings");
    strlenInCharsBox.addActionListener(this);
    lengthValuePanel.add(strlenInCharsBox);
    lengthTabbedPane = new JTabbedPane();
    lengthTabbedPane.addTab(
        "Length",
        null,
        lengthValuePanel,
        "The exact length of the field");
    lengthTabbedPane.setSelectedIndex(0);
    lengthTabbedPane.setPreferredSize(lengthFieldTabFixedHeight);

    // initialize and setup panels for delimiter tabbed pane
    delimTabbedPane = new JTabbedPane();
    delimPanel = new JPanel();
    // Read-only display of the node's delimiter reference, with the full text as tooltip;
    // saveFields copies it back to the node when Delimiter is chosen and the version accepts field
    // delimiter references.
    refflds = new FBTextField("", 20);
    delimPanel.setLayout(new GridBagLayout());
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.insets = new Insets(2, 0, 0, 0);
    gridBagConstraints.anchor = GridBagConstraints.WEST;

    refflds.setText(this.node.getDelimRef());
    refflds.setMinimumSize(refflds.getPreferredSize());
    refflds.setEditable(false);
    refflds.setToolTipText(refflds.getText());

    JButton refFields = new JButton("Ref Fields");
    refFields.setMinimumSize(refFields.getPreferredSize());
    // Opens RefFieldsDialog on this node and reads its ok flag right after construction; on ok the
    // display is refreshed from the node's delimiter reference and the panel is marked changed.
    // The dialog is disposed either way.
    refFields.addActionListener(
        new ActionListener()
        {
          public void actionPerformed(ActionEvent event)
          {
            RefFieldsDialog dialog = new RefFieldsDialog(FieldDetail.this.node);
            if (dialog.ok)
            {
              refflds.setText(FieldDetail.this.node.getDelimRef());
              refflds.setToolTipText(refflds.getText());
              refflds.setCaretPosition(0);
              changedState(true);
            }
            dialog.dispose();
          }
        });
    delimPanel.add(refFields, gridBagConstraints);
    // The button spans columns 0-1 and the reference display columns 2-7 of row 0; row 1 then
    // holds Value(s), the delimiter field, the separator label, the separator and the Optional
    // box.
    gridBagConstraints.gridx += 2;
    gridBagConstraints.gridwidth = 6;
    gridBagConstraints.insets = new Insets(2, 4, 0, 0);
    delimPanel.add(refflds, gridBagConstraints);

    JLabel valuesLabel = new JLabel("Value(s)");
    gridBagConstraints.gridwidth = 1;
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy++;
    gridBagConstraints.insets = new Insets(2, 0, 0, 0);
    delimPanel.add(valuesLabel, gridBagConstraints);
    // Delimiter text holds the escaped form produced by escapeLiteral; saveFields applies
    // unescapeLiteral before storing it.
    delim = new FBTextField("", 10);
    delim.setMinimumSize(delim.getPreferredSize());
    delim.getDocument().addDocumentListener(this);
    gridBagConstraints.gridx++;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.insets = new Insets(2, 4, 0, 0);
    delimPanel.add(delim, gridBagConstraints);
    delimSeparatorLabel = new JLabel("Separator");
    gridBagConstraints.gridx += 2;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.insets = new Insets(2, 8, 0, 0);
    delimPanel.add(delimSeparatorLabel, gridBagConstraints);
    // One-column centred separator field; saveFields unescapes and stores it only when
    // isDelimSeparatorValid holds for MFLType, and otherwise splits the delimiter with
    // MFLDelim.parseDelimiters.
    separator = new FBTextField("", 1);
    separator.setHorizontalAlignment(JTextField.CENTER);
    separator.setMinimumSize(separator.getPreferredSize());
    separator.getDocument().addDocumentListener(this);
    gridBagConstraints.gridx += 2;
    gridBagConstraints.gridwidth = 1;
    gridBagConstraints.insets = new Insets(2, 4, 0, 0);
    delimPanel.add(separator, gridBagConstraints);
    delimSeparatorLabel.setVisible(
      mflversion.isDelimSeparatorValid(this.node.getType()));
    separator.setVisible(mflversion.isDelimSeparatorValid(this.node.getType()));
    gridBagConstraints.gridx++;
    gridBagConstraints.gridwidth = 2;
    // Enabled only while optionalBox is checked, through optionalBox's listener; saveFields stores
    // it as the delimiter-optional flag when Delimiter termination is chosen.
    delimOptionalBox = new JCheckBox("Optional");
    delimOptionalBox.addActionListener(this);
    delimPanel.add(delimOptionalBox, gridBagConstraints);
    delimTabbedPane.addTab(
        "Delimiter",
        null,
        delimPanel,
        "Value of the fields delimiter");
    delimTabbedPane.setSelectedIndex(0);
    delimTabbedPane.setPreferredSize(lengthFieldTabFixedHeight);

    // Literal panel: checkPanelForErrors requires the Value text whenever isValueValid holds,
    // while the literal separator may be empty.
    requiredPanel = new JPanel();
    TitledBorder literalBorder = new TitledBorder("Literal");
    GridBagConstraints literalConstraints = new GridBagConstraints();
    literalConstraints.gridy = 0;
    literalConstraints.gridx = 0;
    literalConstraints.anchor = GridBagConstraints.WEST;
    literalConstraints.insets = new Insets(0, 0, 0, 4);
    requiredPanel.setBorder(literalBorder);
    requiredPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    JLabel valueLabel1 = new JLabel("Value");
    requiredPanel.add(valueLabel1, literalConstraints);
    value = new FBTextField("", 30);
    value.getDocument().addDocumentListener(this);
    literalConstraints.insets = new Insets(0, 0, 0, 0);
    literalConstraints.gridx++;
    requiredPanel.add(value, literalConstraints);
    JLabel literalSeparatorLabel = new JLabel("Literal Separator");
    literalConstraints.insets = new Insets(0, 0, 0, 0);
    literalConstraints.gridx = 0;
    literalConstraints.gridy++;
    requiredPanel.add(literalSeparatorLabel, literalConstraints);
    literalSeparator = new FBTextField("", 10);
    literalSeparator.getDocument().addDocumentListener(this);
    literalConstraints.insets = new Insets(0, 0, 0, 0);
    literalConstraints.gridx++;
    requiredPanel.add(literalSeparator, literalConstraints);

    // Filled by setBulletinBoard with label and combo pairs for code page, decimal places, base
    // types and cutoff.
    optionalPanel = new JPanel();
    optionalPanel.setLayout(new GridBagLayout());

    // Button panel
    JPanel buttonPanel = new JPanel();
    // applyButton and resetButton are inherited fields; Apply goes through the shared
    // applyListener.
    applyButton = new JButton("Apply");
    applyButton.addActionListener(applyListener);
    buttonPanel.add(applyButton);

    // Duplicate button
    JButton duplicateButton = new JButton("Duplicate");
    // Duplicate hands off to FormatBuilder.duplicate without applying pending edits first.
    duplicateButton.addActionListener(
        new ActionListener()
        {
          public void actionPerformed(ActionEvent event)
          {
            formatBuilder.duplicate();
          }
        });
    buttonPanel.add(duplicateButton);

    // Reset reloads the widgets from the node through initializeFields, discarding unapplied edits
    // and clearing the changed state.
    resetButton = new JButton("Reset");
    resetButton.setNextFocusableComponent(name);
    resetButton.addActionListener(
        new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            initializeFields();
          }
        });
    buttonPanel.add(resetButton);

    // Help opens the "field_detail" topic; the same listener is bound to F1 below.
    ActionListener helpListener =
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          formatBuilder.displayHelp("field_detail");
        }
      };
    JButton helpButton = new JButton("Help");
    helpButton.addActionListener(helpListener);
    buttonPanel.add(helpButton);

    this.add(buttonPanel);

    // F1 and Enter work anywhere inside this panel
    this.registerKeyboardAction(
      helpListener,
      KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0, false),
      WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    this.registerKeyboardAction(
      applyListener,
      keyStrokeForRightSideApplyButton,
      WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
  }

  /**
   * This method is used to initialize fields when the active node changes.
   */
  public void initializeFields()
  {
    // padPanel is taken out of whatever tabbed pane holds it, so the Length listener finds it
    // missing and reloads it from the node the next time Length is selected for a type that takes
    // padding.
    Container parent = padPanel.getParent();
    if ((parent != null) && (parent instanceof JTabbedPane))
      ((JTabbedPane) parent).remove(padPanel);

    // initialize name
    name.setText(node.toString());
    // initialize type box
    cbox.setSelectedItem(mflversion.typeToDisplayType(node.getType()));
    // Selecting the type above fires the type combo's action listener, which sets MFLType and
    // rebuilds the bulletin board; that rebuild picks default code page, decimal, base type and
    // cutoff values, which the later steps then overwrite from the node, so the type must be set
    // first. Pass Thru is loaded only for Literal nodes.
    if (node.getType().equalsIgnoreCase("Literal"))
    {
      passLiteralBox.setSelected(node.isPassLiteral());
      passLiteralBox.setVisible(mflversion.isPassLiteralValid("Literal"));
    }
    // initialize tagged box
    if (node.hasTagField())
    {
      // The local MFLTagField shadows the tagField text box, hence this.tagField for the widget.
      MFLTagField tagField = node.getTagField();
      // Checking taggedBox fires its listener when the state changes, enabling the tag text and
      // the length-order box.
      taggedBox.setSelected(true);
      this.tagField.setEnabled(true);
      this.tagField.setText(tagField.getValue());
    }
    else
    {
      taggedBox.setSelected(false);
      tagField.setEnabled(false);
      tagField.setText(""); // prevents random characters from being visible in
      // grayed out box
    }
    //initialize default field
    initializeDefaultValue();
    // initialize the optional box
    if (node.isOptional())
      optionalBox.setSelected(true);
    else
      optionalBox.setSelected(false);

    // initialize value
    if (node.hasValue())
      value.setText(node.getValue());

    // initialize literalSeparator
    if (node.getLiteralSeparator() != null)
    {
      literalSeparator.setText(node.getLiteralSeparator());
    }

    // initialize length
    if (node.hasLength())
    {
      // Selecting lengthRadioButton after setting the text triggers the Length listener if it was
      // not already selected, and that listener reloads the same length through
      // initializeLengthPanel.
      Integer length = new Integer(node.getLength());
      this.length.setText(length.toString());
      lengthRadioButton.setSelected(true);
      strlenInCharsBox.setSelected(node.isStrlenInChars());
    }

    // initialize pad
    if (node.hasPad())
    {
      padBox.setSelected(true);
      pad.setText(node.getPad());
      // A pad type of null or "trailing" selects Trailing; any other value selects Leading.
      if (node.getPadType() == null)
        padTrailingButton.setSelected(true);
      else if (node.getPadType().equals("trailing"))
        padTrailingButton.setSelected(true);
      else
        padLeadingButton.setSelected(true);
    }
    else
      padBox.setSelected(false);

    // initialize trim
    if (node.hasTrimLeading())
    {
      trimLeadingBox.setSelected(true);
      trimLeading.setText(node.getTrimLeading());
    }
    else
    {
      trimLeadingBox.setSelected(false);
    }

    if (node.hasTrimTrailing())
    {
      trimTrailingBox.setSelected(true);
      trimTrailing.setText(node.getTrimTrailing());
    }
    else
    {
      trimTrailingBox.setSelected(false);
    }

    // initialize truncate
    if (node.hasTruncateFirst())
    {
      truncateFirstBox.setSelected(true);
      // Truncate counts are ints shown through string concatenation, e.g. 5 becomes "5".
      truncateFirst.setText("" + node.getTruncateFirst());
    }
    else
    {
      truncateFirstBox.setSelected(false);
    }

    if (node.hasTruncateAfter())
    {
      truncateAfterBox.setSelected(true);
      truncateAfter.setText("" + node.getTruncateAfter());
    }
    else
      truncateAfterBox.setSelected(false);

    // initialize delim
    if (node.hasDelim())
    {
      // The stored delimiter is shown in escaped form; saveFields reverses this with
      // unescapeLiteral.
      String escapedDelim = MFLChildNode.escapeLiteral(node.getDelim());
      delim.setText(escapedDelim);
      if (node.hasSeparator())
        separator.setText(MFLChildNode.escapeLiteral(node.getSeparator()));
      delimRadioButton.setSelected(true);
      // Delimiter optional is only editable for optional fields; for a non-optional field the
      // node's flag is forced to false here, so loading can write to the node.
      delimOptionalBox.setEnabled(node.isOptional());
      if (node.isOptional())
        delimOptionalBox.setSelected(node.getIsDelimOptional());
      else
      {
        node.setDelimOptional(false);
        delimOptionalBox.setSelected(false);
      }
    }
    // Set parameters for data/escape delim panel
    // First check to set the dataDelim
    if (node.hasDataDelim())
    {
      // Index 1 selects the Data Delimiter rule and index 2 the Escape Character rule; each
      // selection fires the match-method listener, which rebuilds the rule sub-panel and marks the
      // panel changed until the final changedState(false).
      dataDelim.setText(node.escapeLiteral(node.getDataDelim()));
      DelimMatchMethodComboBox.setSelectedIndex(1);
    }
    // otherwise the escape character and its reference field
    else if (node.hasDelimEscChar() || node.hasDelimEscCharRef())
    {
      if (node.hasDelimEscChar())
      {
        delimEscChar.setText(node.escapeLiteral(node.getDelimEscChar()));
      }
      if (node.hasDelimEscCharRef())
      {
        delimEscCharRefComboBox.setSelectedItem(node.getDelimEscCharRef());
      }
      DelimMatchMethodComboBox.setSelectedIndex(2);
    }
    else
    {
      // -1 leaves the match rule unselected.
      DelimMatchMethodComboBox.setSelectedIndex(-1);
    }
    // initialize lenField
    if (node.hasLenField())
    {
      // When the length field has both a length and a delimiter, the delimiter branch runs second
      // and wins; checking lengthButton or delimButton fires listeners that empty both inputs, so
      // the text is set after the button.
      MFLLenField lenField = node.getLenField();
      lenFieldTypeBox.setSelectedItem(mflversion.typeToDisplayType(lenField.getType()));
      if (lenField.hasLength())
      {
        lengthButton.setSelected(true);
        Integer length = new Integer(lenField.getLength());
        this.lenFieldLength.setText(length.toString());
        delimButton.setSelected(false);
      }
      if (lenField.hasDelim())
      {
        delimButton.setSelected(true);
        this.lenFieldDelim.setText(lenField.getDelim());
        lengthButton.setSelected(false);
      }
      // The checkbox is the inverse of isTagBeforeLength: checked means the length comes before
      // the tag.
      if (node.isTagBeforeLength())
      {
        lenBeforeTag.setSelected(false);
      }
      else
      {
        lenBeforeTag.setSelected(true);
      }
      lengthFieldButton.setSelected(true);
    }

    // initialize delimRef
    if (node.hasDelimRef())
    {
      refflds.setText(node.getDelimRef());
    }
    //initialize codepage
    if (node.hasCodepage())
      codepageComboBox.setSelectedItem(
        mflversion.codepageToDisplayCodepage(node.getCodepage()));
    else
    {
      // Without a node code page, the default comes from the CODEPAGE_ENCODING property, falling
      // back to the display description of the local encoding; that display string is mapped to an
      // encoding name, then to this version's display codepage, and selected only if the type
      // takes a code page.
      MFLEncodingsComboBoxModel encodingsComboBoxModel = new MFLEncodingsComboBoxModel();
      //getLocalEncoding
      String localEncoding = encodingsComboBoxModel.getLocalEncodingName();

      //get the default encoding either from the properties file or from the local machine
      String defaultEncoding = MFLEncodingsComboBoxModel
          .getEncodingNameFromDisplay(
            formatBuilder.getProperties()
                .getProperty("CODEPAGE_ENCODING",
                encodingsComboBoxModel.getDisplayDescriptionFromEncodingName(localEncoding)));

      if (mflversion.isCodepageValid(MFLType))
        codepageComboBox.setSelectedItem(mflversion.codepageToDisplayCodepage(defaultEncoding));
    }

    //initialize decimal places
    if (node.hasDecimalPlaces())
    {
      // Decimal places and cutoff are matched as strings, e.g. 2 selects "2", since saveFields
      // reads those selections as String.
      Integer decimalPlaces = new Integer(node.getDecimalPlaces());
      decimalPlacesComboBox.setSelectedItem(decimalPlaces.toString());
    }

    //initialize basetype
    if (node.hasBaseType())
    {
      // Both base-type combos load the same node base type; saveFields writes from whichever the
      // type allows, the zoned one last.
      basetypeComboBox.setSelectedItem(node.getBaseType());
    }

    //initialize the zoned basetype
    if (node.hasBaseType())
    {
      zonedbasetypeComboBox.setSelectedItem(node.getBaseType());
    }

    //initialize cutoff
    if (node.hasCutoff())
    {
      Integer cutoff = new Integer(node.getCutoff());
      cutoffComboBox.setSelectedItem(cutoff.toString());
    }

    if (mflversion.canFieldsRepeat())
    {
      // All three repeat inputs are disabled and emptied first, then the one matching the node is
      // enabled; the order of tests gives unbounded priority over count, count over field and
      // field over delimiter, with Once as the fallback.
      repeatNumber.setEnabled(false);
      repeatNumber.setText("");
      repeatDelim.setEnabled(false);
      repeatDelim.setText("");
      repeatField.setEnabled(false);
      repeatField.setSelectedItem("");
      if (node.isRepeatUnbounded())
      {
        unlimitedButton.setSelected(true);
      }
      else if (node.hasRepeatCount())
      {
        // The button is selected before the text is set because each repeat button's listener
        // empties all three inputs.
        repeatNumberButton.setSelected(true);
        repeatNumber.setEnabled(true);
        repeatNumber.setText(new Integer(node.getRepeatCount()).toString());
      }
      else if (node.hasRepeatField())
      {
        repeatFieldButton.setSelected(true);
        repeatField.setEnabled(true);
        repeatField.setSelectedItem(node.getRepeatField());
      }
      else if (node.hasRepeatDelim())
      {
        repeatDelimButton.setSelected(true);
        repeatDelim.setEnabled(true);
        repeatDelim.setText(node.getRepeatDelim());
      }
      else
      {
        onceButton.setSelected(true);
      }
    }

    //This might be the active panel because the node has changed.
    //make sure the latest fields have been fired.
    if (this.delimTabbedPane.getSelectedComponent().equals(dataDelimPanel))
      this.dataDelimPanel.validate();
    //All fields read in from tree, not dirty
    changedState(false);
  }

  /**
   * Splits on spaces with StringTokenizer, which skips empty tokens, so "a  b" gives the two
   * elements "a" and "b"; null or empty input gives null rather than an empty array.
   */
  private Object[] parseDelimeters(String delims)
  {
    if (null == delims || delims.length() == 0)
      return null;
    StringTokenizer delimTokens = new StringTokenizer(delims, " ");
    ArrayList delimList = new ArrayList(delimTokens.countTokens());
    while (delimTokens.hasMoreElements())
    {
      delimList.add(delimTokens.nextElement()); //list of delim strings 
    }
    return delimList.toArray();
  }

  /**
   * Applies escapeLiteral to each space-separated token; null or empty input, which
   * parseDelimeters turns into null, ends in the catch, and any exception makes the result null.
   */
  private String[] escapeLiterals(String delim)
  {
    try
    {
      Object[] delimArray = parseDelimeters(delim);
      String[] result = new String[delimArray.length];
      for (int i = 0; i < delimArray.length; i++)
      {
        result[i] = node.escapeLiteral((String) delimArray[i]);
      }
      return result;
    }
    catch (Exception e)
    {
      return null;
    }
  }

  private String[] unEscapeLiterals(String delim)
  {
    try
    {
      Object[] delimArray = parseDelimeters(delim);
      // Null from parseDelimeters is returned directly; otherwise each token goes through
      // unescapeLiteral, and any exception gives null.
      if (delimArray == null)
        return null;
      String[] delims = new String[delimArray.length];
      for (int i = 0; i < delimArray.length; i++)
      {
        delims[i] = node.unescapeLiteral((String) delimArray[i]);
      }
      return delims;
    }
    catch (Exception e)
    {
      return null;
    }
  }

  /**
   * Returns the node to its state before the given edit and retires that edit.
   */
  private void abandonEdit(UndoableFieldEdit edit)
  {
    // setAfter records the current node state first so the edit holds both sides; undo then
    // restores the before state, die retires the edit, and the toolbar's undo buttons are
    // refreshed. saveFields calls it when a setter throws part-way through.
    edit.setAfter(node);
    undoManager.undo();
    edit.die();
    formatBuilder.getToolBar().setStateOfUndoButtons();
  }

  /**
   * Joins the strings with single spaces, e.g. {"a", "b"} gives "a b"; null gives an empty string.
   */
  private String concatData(String[] data)
  {
    String delims = "";
    if (data == null)
      return delims;
    for (int i = 0; i < data.length; i++)
    {
      // The first element is added bare and later ones with a leading space, so the result has no
      // trailing space.
      if (i == 0)
        delims += data[i];
      else
        delims += " " + data[i];
    }
    return delims;
  }

  /**
   * This method is a callback method that is called by the apply button to
   * indicate that the user wishes to save the new changes.
   * 1) Do a sanity check on the panel 2) Register an UndoableEdit 3) Reset
   * the fields 4) Set the fields 5) Validate the change 6) Redisplay the tree.
   * If validation fails, then undo all changes.
   */
  public boolean saveFields()
  {
    // check for errors
    if (ERROR_CHECK_FAILURE == checkPanelForErrors())
      return false;
    // The edit is registered before anything on the node changes, so each failure path below can
    // call undo to return the node to its state at this point.
    UndoableFieldEdit edit = new UndoableFieldEdit(node, formatBuilder);
    // After registration every attribute is reset to an empty or default value so only the values
    // written below survive; for example, changing a field from length to delimiter termination
    // leaves no stale length. The defaults include cutoff -1, tag before length and delimiter
    // optional.
    undoManager.addEdit(edit);
    // reset fields
    //initialize name
    node.setName("");
    // initialize tag field
    node.setTagField(null);
    // initialize the optional flag
    node.setOptional(false);
    // initialize value
    node.setValue("");
    // initialize length
    node.setLength(0);
    // initialize delim
    node.setDelim(null);
    //initialize dataDelim
    node.setDataDelim("");
    // initialize separator
    node.setSeparator("");
    //reset passLiteral
    node.setPassLiteral(false);
    // initialize delimRef
    node.setDelimRef(null);
    //initialize Length Field
    node.setLenField(null);
    //initialize codepage
    node.setCodepage(null);
    //initialize decimal places
    node.setDecimalPlaces(0);
    //initialize basetype
    node.setBaseType("");
    //initialize cutoff
    node.setCutoff(-1);
    //initialize position of length field
    node.setTagBeforeLength(true);
    // initilize defaultvalue
    node.setDefaultValue(null);
    // initialize pad
    node.setPad(null);
    // initialize pad type
    node.setPadType(null);
    // initialize trim
    node.setTrimTrailing(null);
    node.setTrimLeading(null);
    // initialize truncate
    node.setTruncateFirst(0);
    node.setTruncateAfter(0);
    // initialize delim optional
    node.setDelimOptional(true);
    // The literal separator is written again only when isValueValid holds for the selected type.
    node.setLiteralSeparator(null);
    // set fields
    //set name

    node.setName(name.getText());

    // initialize tag field, if it exists
    if (taggedBox.isSelected())
    {
      // Tag fields are built with type "String" from the tag text; a constructor exception shows
      // message 100 over the tree and rolls back through abandonEdit.
      MFLTagField tf = null;
      try
      {
        tf = new MFLTagField("String", tagField.getText());
      }
      catch (Exception e)
      {
        formatBuilder.showMessageDialog(tree, "100", e.toString());
        abandonEdit(edit);
        // Stack traces are printed only when the print.StackTrace system property is set, here and
        // in each catch below.
        if (System.getProperty("print.StackTrace") != null)
          e.printStackTrace();
        return false;
      }
      node.setTagField(tf);
      tf.setParent(node);
    }
    //initialize default field
    if (mflversion.isDefaultValueValid(MFLType) && defaultBox.isSelected())
    {
      try
      {
        // The default value is stored only when the type accepts one and the box is checked; a
        // rejected value shows message 368 and rolls back.
        node.setDefaultValue(defaultField.getText());
      }
      catch (Exception e)
      {
        formatBuilder.showMessageDialog(tree, "368", e.toString());
        abandonEdit(edit);
        if (System.getProperty("print.StackTrace") != null)
          e.printStackTrace();
        return false;
      }
    }
    // set optional checkbox
    if (optionalBox.isSelected())
      node.setOptional(true);

    // The node takes the combo's type here, after its tag and default value are set and before the
    // type-dependent attributes.
    node.changeType(mflversion.displayTypeToType((String) cbox.getSelectedItem()));

    // Pass Thru is written only if the new type accepts it; otherwise the reset value false stays.
    if(mflversion.isPassLiteralValid(node.getType()))
      node.setPassLiteral(passLiteralBox.isSelected());
    
    //set repeat status
    if (mflversion.canFieldsRepeat())
    {
      // Repeat attributes are cleared, then at most one is set from the chosen button; Once leaves
      // all of them cleared.
      node.setRepeatCount(0);
      node.setRepeatDelim(null);
      node.setRepeatField(null);
      node.setRepeatUnbounded(false);

      if (unlimitedButton.isSelected())
      {
        node.setRepeatUnbounded(true);
      }
      else if (repeatDelimButton.isSelected())
      {
        node.setRepeatDelim(repeatDelim.getText());
      }
      else if (repeatFieldButton.isSelected())
      {
        node.setRepeatField((String)repeatField.getSelectedItem());
      }
      else if (repeatNumberButton.isSelected())
      {
        // checkPanelForErrors has already rejected empty, non-numeric and non-positive repeat
        // counts.
        node.setRepeatCount(Integer.parseInt(repeatNumber.getText()));
      }
    }//if can repeat

    // set value if valid
    if (mflversion.isValueValid(MFLType))
      try
      {
        // Literal value and separator are written together; an exception from either setter shows
        // message 101.
        node.setValue(value.getText());
        node.setLiteralSeparator(literalSeparator.getText());
      }
      catch (Exception e)
      {
        formatBuilder.showMessageDialog(tree, "101", e.toString());
        abandonEdit(edit);
        if (System.getProperty("print.StackTrace") != null)
          e.printStackTrace();
        return false;
      }
    // set length or delim if valid
    if (mflversion.isLengthValid(MFLType)
      || mflversion.isDelimValid(MFLType)
      || mflversion.isLenFieldValid(MFLType)
      || mflversion.isTruncateValid(MFLType)
      || mflversion.isDelimSeparatorValid(MFLType))
    {
      if (lengthRadioButton.isSelected())
      {
        // Length is stored together with the multi-byte flag; when the type accepts a length,
        // delimiter or imbedded length, checkPanelForErrors has already parsed the text and
        // checked that it is positive.
        node.setLength(Integer.parseInt(length.getText()));
        node.setStrlenInChars(strlenInCharsBox.isSelected());
      }

      if (delimRadioButton.isSelected())
      {
        try
        {
          // The delimiter is stored unescaped. With a valid separator, the separator is stored
          // unescaped too; without one, the delimiter's bytes in the platform charset are split by
          // MFLDelim.parseDelimiters into the node's delimiter list.
          String unescapedDelim = node.unescapeLiteral(delim.getText());
          node.setDelim(unescapedDelim);
          if (mflversion.isFieldDelimRefValid())
            node.setDelimRef(refflds.getText());
          if (mflversion.isDelimSeparatorValid(MFLType))
            node.setSeparator(node.unescapeLiteral(separator.getText()));
          else
            node.setDelims(MFLDelim.parseDelimiters(node.getDelim().getBytes()));
          node.setDelimOptional(delimOptionalBox.isSelected());
        }
        catch (Exception e)
        {
          formatBuilder.showMessageDialog(tree, "102", e.toString());
          abandonEdit(edit);
          if (System.getProperty("print.StackTrace") != null)
            e.printStackTrace();
          return false;
        }
      }

      if (lengthFieldButton.isSelected())
      {
        String lfType =
          mflversion.displayTypeToType(
            (String) lenFieldTypeBox.getSelectedItem());
        // A fresh MFLLenField of the chosen type; its length or delimiter is set only when that
        // type accepts one, and a checked lenBeforeTag turns tagBeforeLength from its reset value
        // true to false.
        MFLLenField lenField = new MFLLenField(lfType);

        if (mflversion.isLengthValid(lfType) || mflversion.isDelimValid(lfType))
        {
          if (lengthButton.isSelected())
            lenField.setLength(Integer.parseInt(lenFieldLength.getText()));
          if (delimButton.isSelected())
          {
            try
            {
              lenField.setDelim(lenFieldDelim.getText());
            }
            catch (Exception e)
            {
              formatBuilder.showMessageDialog(tree, "103", e.toString());
              abandonEdit(edit);
              if (System.getProperty("print.StackTrace") != null)
                e.printStackTrace();
              return false;
            }
          }
        }
        node.setLenField(lenField);
        lenField.setParent(node);
        if (lenBeforeTag.isSelected())
          node.setTagBeforeLength(false);
      }
      // set pad if valid
      if (mflversion.isPadValid(MFLType) && padBox.isSelected())
        try
        {
          // Pad direction is stored as the string "trailing" or "leading", the values
          // initializeFields reads back.
          node.setPad(pad.getText());
          if (padTrailingButton.isSelected())
            node.setPadType("trailing");
          else
            node.setPadType("leading");
        }
        catch (Exception e)
        {
          formatBuilder.showMessageDialog(tree, "372", e.toString());
          abandonEdit(edit);
          if (System.getProperty("print.StackTrace") != null)
            e.printStackTrace();
          return false;
        }
      // set delim escape values if valid
      if (mflversion.isDataDelimValid(MFLType))
      {
        try
        {
          // The three match-rule inputs may be null if the Delim Match Rule tab was never shown;
          // an empty data delimiter is skipped, while the escape character is written whenever its
          // field exists, even when empty.
          if (dataDelim != null && !dataDelim.getText().equals(""))
          {
            node.setDataDelim(
              node.unescapeLiteral(dataDelim.getText()));
          }

          if (delimEscCharRefComboBox != null
            && delimEscCharRefComboBox.getSelectedIndex() != -1)
            node.setDelimEscCharRef(
              (String) delimEscCharRefComboBox.getSelectedItem());

          if (delimEscChar != null)
          {
            node.setDelimEscChar(
              node.unescapeLiteral(delimEscChar.getText()));
          }
        }
        catch (Exception e)
        {
          formatBuilder.showMessageDialog(tree, "102", e.toString());
          abandonEdit(edit);
          if (System.getProperty("print.StackTrace") != null)
            e.printStackTrace();
          return false;
        }
      }
      // set trim if valid
      if (mflversion.isTrimValid(MFLType))
      {
        // Trim values are stored only for checked boxes; rejected text shows message 373 for
        // trailing and 374 for leading.
        if (trimTrailingBox.isSelected())
          try
          {
            node.setTrimTrailing(trimTrailing.getText());
          }
          catch (Exception e)
          {
            formatBuilder.showMessageDialog(tree, "373", e.toString());
            abandonEdit(edit);
            if (System.getProperty("print.StackTrace") != null)
              e.printStackTrace();
            return false;
          }
        if (trimLeadingBox.isSelected())
          try
          {
            node.setTrimLeading(trimLeading.getText());
          }
          catch (Exception e)
          {
            formatBuilder.showMessageDialog(tree, "374", e.toString());
            abandonEdit(edit);
            if (System.getProperty("print.StackTrace") != null)
              e.printStackTrace();
            return false;
          }
      }
      // set truncate if valid
      if (mflversion.isTruncateValid(MFLType))
      {
        if (truncateFirstBox.isSelected())
          try
          {
            // The text is parsed twice, once to check the sign and once to store it; "-3" throws
            // the explicit exception and "abc" a NumberFormatException, and both are shown as
            // message 394 with rollback.
            int num = new Integer(truncateFirst.getText()).intValue();
            if (num < 0)
              throw new Exception("Integer value cannot be negative");
            node.setTruncateFirst(new Integer(truncateFirst.getText()));
          }
          catch (Exception e)
          {
            formatBuilder.showMessageDialog(tree, "394", e.toString());
            abandonEdit(edit);
            if (System.getProperty("print.StackTrace") != null)
              e.printStackTrace();
            return false;
          }
        if (truncateAfterBox.isSelected())
          try
          {
            int num = new Integer(truncateAfter.getText()).intValue();
            if (num < 0)
              throw new Exception("Integer value cannot be negative");
            node.setTruncateAfter(new Integer(truncateAfter.getText()));
          }
          catch (Exception e)
          {
            formatBuilder.showMessageDialog(tree, "394", e.toString());
            abandonEdit(edit);
            if (System.getProperty("print.StackTrace") != null)
              e.printStackTrace();
            return false;
          }
      }
    }
    // set codepage if valid
    if (mflversion.isCodepageValid(MFLType))
    {
      // A null selection leaves the code page at its reset value null; otherwise the display name
      // is mapped back to the codepage name.
      Object codepage = codepageComboBox.getSelectedItem();
      if (codepage != null)
      {
        String tmp = mflversion.displayCodepageToCodepage((String) codepage);
        node.setCodepage(tmp);
      }
    }

    //set decimal places if valid
    
    if (mflversion.isDecimalPlacesValid(MFLType))
    {
      // The selected string is trimmed before parsing, so " 2" stores 2.
      Object decimalPlaces = decimalPlacesComboBox.getSelectedItem();
      if (null != decimalPlaces)
        node.setDecimalPlaces(
          Integer.parseInt(((String) decimalPlaces).trim()));
    }
    //set basetype if valid
    if (mflversion.isBasetypeValid(MFLType))
    {
      node.setBaseType((String) basetypeComboBox.getSelectedItem());
    }
    //set zoned basetype if valid
    if (mflversion.isZonedBasetypeValid(MFLType))
    {
      // When both base-type kinds are valid, the zoned combo's value overwrites the plain one.
      node.setBaseType((String) zonedbasetypeComboBox.getSelectedItem());
    }
    //set cutoff if valid
    if (mflversion.isCutoffValid(MFLType))
    {
      Object cutoff = cutoffComboBox.getSelectedItem();
      // A null cutoff selection leaves the reset value -1.
      if (null != cutoff)
        node.setCutoff(Integer.parseInt((String) cutoff));
    }

    // setAfter captures the finished node for redo before validation, so the undo below restores
    // the before state of a complete edit.
    edit.setAfter(node); // thisfield is now consistent with name.getText()
    FormatBuilderToolBar toolBar = formatBuilder.getToolBar();
    toolBar.setStateOfUndoButtons();
    // validate my change
    try
    {
      // The field is validated alone, then the whole message format; a failure in either shows
      // message 105 or 106, undoes and retires the edit and leaves the widgets as typed.
      node.validate(mflversion);
    }
    catch (Exception e)
    {
      // validation failed, undo all changes
      formatBuilder.showMessageDialog(jframe, "105", e.toString());
      if (System.getProperty("print.StackTrace") != null)
        e.printStackTrace();
      undoManager.undo();
      edit.die();
      toolBar.setStateOfUndoButtons();
      return false;
    }
    try
    {
      node.getRootNode().getMessageFormat().validate(mflversion);
    }
    catch (Exception e)
    {
      formatBuilder.showMessageDialog(jframe, "106", e.toString());
      if (System.getProperty("print.StackTrace") != null)
        e.printStackTrace();
      undoManager.undo();
      edit.die();
      toolBar.setStateOfUndoButtons();
      return false;
    }
    // nodeChanged tells the tree model this node's display changed; FormatBuilder then refreshes
    // the tree and the panel is marked unchanged.
    DefaultTreeModel treeModel = (DefaultTreeModel) tree.getModel();
    treeModel.nodeChanged(node); // let everyone know there is a change
    // refresh the tree
    formatBuilder.treeHasChanged();
    changedState(false); // no more changes
    return true;
  }

  /**
   * This method is used to perform some sanity checks before a field
   * is saved by GUI.
   * The following are done: 
   * 1. name is not empty and is valid
   * 2. tag value is not empty if tagged option is checked
   * 3. repeat delimiter, field and number are set when chosen
   * 4. value is not empty if value is valid 
   * 5. length, delimiter or embedded length field is specified correctly
   * 6. pad, trim and truncate values are not empty when checked
   * @return FAILURE if any sanity check didn't pass; SUCCESS otherwise
   */
  private int checkPanelForErrors()
  {
    // check name and apply name constraints
    if (name.getText().equals(""))
    {
      // Checks stop at the first failure, show a message by code, focus the offending input and
      // return failure; nothing on the node changes here.
      formatBuilder.showMessageDialog(jframe, "107");
      name.requestFocus();
      return ERROR_CHECK_FAILURE;
    }
    //Add uniqueness test for name
    try
    {
      // Builds a slash path from the root to the node's parent plus the new name and lets
      // validateName reject it. Example: for a node under root Msg and group G renamed to X, the
      // path array is Msg, G, node; the loop takes the first two and the result is /Msg/G/X.
      TreeNode[] parentTreeNodes =
        ((DefaultTreeModel) tree.getModel()).getPathToRoot(node);
      String parentNodeName = "";
      for (int i = 0; i < parentTreeNodes.length - 1; i++)
        parentNodeName += "/" + ((MFLChildNode) parentTreeNodes[i]).getName();
      parentNodeName += "/" + name.getText();
      node.validateName(mflversion, parentNodeName);
    }
    catch (Exception e)
    {
      // duplicate names at same level
      formatBuilder.showMessageDialog(jframe, "108", e.getMessage());
      name.requestFocus();
      return ERROR_CHECK_FAILURE;
    }
    //check tag value
    if (taggedBox.isSelected() && tagField.getText().equals(""))
    {
      formatBuilder.showMessageDialog(jframe, "110");
      tagField.requestFocus();
      return ERROR_CHECK_FAILURE;
    }
    //check repeats
    if (mflversion.canFieldsRepeat())
    {
      if (repeatDelimButton.isSelected() && repeatDelim.getText().equals(""))
      {
        formatBuilder.showMessageDialog(jframe, "111");
        repeatDelim.requestFocus();
        return ERROR_CHECK_FAILURE;
      }
      // The repeat field needs a non-empty selection; null and "" both fail with 112.
      if (repeatFieldButton.isSelected() && ((repeatField.getSelectedItem() == null) || ((String)repeatField.getSelectedItem()).equals("")))
      {
        formatBuilder.showMessageDialog(jframe, "112");
        repeatField.requestFocus();
        return ERROR_CHECK_FAILURE;
      }
      if (repeatNumberButton.isSelected())
      {
        //check for empty String
        if (repeatNumber.getText().equals(""))
        {
          formatBuilder.showMessageDialog(jframe, "113");
          repeatNumber.requestFocus();
          return ERROR_CHECK_FAILURE;
        }
        //check for parseable number
        int i = -1;
        try
        {
          i = Integer.parseInt(repeatNumber.getText());
        }
        catch (NumberFormatException e)
        {
          formatBuilder.showMessageDialog(jframe, "114");
          repeatNumber.requestFocus();
          return ERROR_CHECK_FAILURE;
        }
        //check that value is greater than zero
        if (i <= 0)
        {
          formatBuilder.showMessageDialog(jframe, "332");
          repeatNumber.requestFocus();
          return ERROR_CHECK_FAILURE;
        }
      }
    }
    // check the value
    if (mflversion.isValueValid(MFLType) && value.getText().equals(""))
    {
      // The value is required whenever the type takes one, message 115.
      formatBuilder.showMessageDialog(jframe, "115");
      value.requestFocus();
      return ERROR_CHECK_FAILURE;
    }
    // check the length/delimiter
    if (mflversion.isLengthValid(MFLType)
      || mflversion.isDelimValid(MFLType)
      || mflversion.isLenFieldValid(MFLType))
    {
      // The termination, pad, trim and truncate checks all sit inside this block, so they run only
      // for types that take a length, delimiter or imbedded length.
      if (lengthRadioButton.isSelected())
      {
        if (length.getText().equals(""))
        {
          formatBuilder.showMessageDialog(jframe, "116");
          // The Length tab is selected before focusing because the input may sit behind another
          // tab.
          lengthTabbedPane.setSelectedComponent(lengthValuePanel);
          length.requestFocus();
          return ERROR_CHECK_FAILURE;
        }
        int i = -1;
        try
        {
          i = Integer.parseInt(length.getText());
        }
        catch (NumberFormatException e)
        {
          formatBuilder.showMessageDialog(jframe, "117");
          lengthTabbedPane.setSelectedComponent(lengthValuePanel);
          length.requestFocus();
          return ERROR_CHECK_FAILURE;
        }
        // Zero and negative lengths fail with 334, e.g. "0".
        if (i <= 0)
        {
          formatBuilder.showMessageDialog(jframe, "334");
          lengthTabbedPane.setSelectedComponent(lengthValuePanel);
          length.requestFocus();
          return ERROR_CHECK_FAILURE;
        }
      }
      if (delimRadioButton.isSelected())
      {
        if (delim.getText().equals(""))
        {
          formatBuilder.showMessageDialog(jframe, "118");
          delimTabbedPane.setSelectedComponent(delimPanel);
          delim.requestFocus();
          return ERROR_CHECK_FAILURE;
        }
      }
      if (lengthFieldButton.isSelected())
      {
        // check type
        String lfType =
          mflversion.displayTypeToType((String) lenFieldTypeBox.getSelectedItem());
        // An empty type comes from the blank item selected by clearLengthFieldPanel and
        // initializeLengthFieldPanel.
        if (lfType == null || lfType.equals(""))
        {
          formatBuilder.showMessageDialog(jframe, "119");
          lengthFieldTabbedPane.setSelectedComponent(lengthFieldDescriptionPanel);
          lenFieldTypeBox.requestFocus();
          return ERROR_CHECK_FAILURE;
        }
        // The imbedded length's own length or delimiter is checked only if its type takes one; a
        // length must be a positive int, e.g. "0" fails with 335.
        if (mflversion.isLengthValid(lfType) || mflversion.isDelimValid(lfType))
        {
          // check length or delim
          if (lengthButton.isSelected())
          {
            // check length, possible null string
            if (lenFieldLength.getText().equals(""))
            {
              formatBuilder.showMessageDialog(jframe, "120");
              lengthFieldTabbedPane.setSelectedComponent(lengthFieldDescriptionPanel);
              lenFieldLength.requestFocus();
              return ERROR_CHECK_FAILURE;
            }
            // length should be an integer
            int i = -1;
            try
            {
              i = Integer.parseInt(lenFieldLength.getText());
            }
            catch (NumberFormatException e)
            {
              formatBuilder.showMessageDialog(jframe, "121");
              lengthFieldTabbedPane.setSelectedComponent(lengthFieldDescriptionPanel);
              lenFieldLength.requestFocus();
              return ERROR_CHECK_FAILURE;
            }
            if (i <= 0)
            {
              formatBuilder.showMessageDialog(jframe, "335");
              lengthFieldTabbedPane.setSelectedComponent(lengthFieldDescriptionPanel);
              lenFieldLength.requestFocus();
              return ERROR_CHECK_FAILURE;
            }
          }
          // check delim
          if (delimButton.isSelected() && lenFieldDelim.getText().equals(""))
          {
            formatBuilder.showMessageDialog(jframe, "122");
            lengthFieldTabbedPane.setSelectedComponent(lengthFieldDescriptionPanel);
            lenFieldDelim.requestFocus();
            return ERROR_CHECK_FAILURE;
          }
        }
      }
      // validate pad value if it is used
      if (mflversion.isPadValid(MFLType) && padBox.isSelected())
      {
        if (pad.getText().equals(""))
        {
          formatBuilder.showMessageDialog(jframe, "369");
          // padPanel may be outside any tabbed pane, in which case only the message is shown.
          Container parent = padPanel.getParent();
          if ((parent != null) && (parent instanceof JTabbedPane))
          {
            ((JTabbedPane) parent).setSelectedComponent(padPanel);
            pad.requestFocus();
          }

          return ERROR_CHECK_FAILURE;
        }
      }

      if (mflversion.isTrimValid(MFLType))
      {
        if (trimTrailingBox.isSelected())
          if (trimTrailing.getText().equals(""))
          {
            formatBuilder.showMessageDialog(jframe, "370");
            Container parent = trimPanel.getParent();
            if ((parent != null) && (parent instanceof JTabbedPane))
            {
              ((JTabbedPane) parent).setSelectedComponent(trimPanel);
              trimTrailing.requestFocus();
            }
            return ERROR_CHECK_FAILURE;
          }
        if (trimLeadingBox.isSelected())
          if (trimLeading.getText().equals(""))
          {
            formatBuilder.showMessageDialog(jframe, "371");
            Container parent = trimPanel.getParent();
            if ((parent != null) && (parent instanceof JTabbedPane))
            {
              ((JTabbedPane) parent).setSelectedComponent(trimPanel);
              trimLeading.requestFocus();
            }
            return ERROR_CHECK_FAILURE;
          }
      }

      if (mflversion.isTruncateValid(MFLType))
      {
        if (truncateFirstBox.isSelected())
          if (truncateFirst.getText().equals(""))
          {
            formatBuilder.showMessageDialog(jframe, "395");
            Container parent = truncatePanel.getParent();
            if ((parent != null) && (parent instanceof JTabbedPane))
            {
              ((JTabbedPane) parent).setSelectedComponent(truncatePanel);
              truncateFirst.requestFocus();
            }
            return ERROR_CHECK_FAILURE;
          }
        if (truncateAfterBox.isSelected())
          if (truncateAfter.getText().equals(""))
          {
            formatBuilder.showMessageDialog(jframe, "396");
            Container parent = truncatePanel.getParent();
            if ((parent != null) && (parent instanceof JTabbedPane))
            {
              ((JTabbedPane) parent).setSelectedComponent(truncatePanel);
              truncateAfter.requestFocus();
            }
            return ERROR_CHECK_FAILURE;
          }
      }

    }
    return ERROR_CHECK_SUCCESSFUL;
  }

  /**
   * This method is called when the type changes so that
   * bulletinBoard can be updated appropriately.
   */
  private void setBulletinBoard()
  {
    // Rebuilds the attribute area from scratch in a fixed order: tag/default row, Literal panel,
    // Termination panel and optional attribute panel, each except the tag/default row only when
    // MFLType allows it.
    bulletinBoard.removeAll();
    optionalPanel.removeAll();
    // Default controls are shown and reloaded from the node when the type takes a default;
    // otherwise they are unchecked, emptied and hidden, and if the box was checked its listener
    // enables optionalBox again.
    if (mflversion.isDefaultValueValid(MFLType))
    {
      defaultBox.setVisible(true);
      defaultField.setVisible(true);
      initializeDefaultValue();
    }
    else
    {
      defaultBox.setSelected(false);
      defaultField.setText(null);
      defaultBox.setVisible(false);
      defaultField.setVisible(false);
    }
    bulletinBoard.add(tag_defaultPanel);
    if (mflversion.isValueValid(MFLType))
      bulletinBoard.add(requiredPanel);
    if (mflversion.isLengthValid(MFLType)
      || mflversion.isDelimValid(MFLType)
      || mflversion.isLenFieldValid(MFLType))
    {
      delimSeparatorLabel.setVisible(mflversion.isDelimSeparatorValid(MFLType));
      // Separator controls follow the selected type here, replacing the setUpPanel choice that was
      // based on the node's stored type.
      separator.setVisible(mflversion.isDelimSeparatorValid(MFLType));
      bulletinBoard.add(selectPanel);
      // A node with no length, delimiter, length field or delimiter reference starts with Length
      // termination, judged from the node rather than the widgets.
      if (!node.hasLength()
        && !node.hasDelim()
        && !node.hasLenField()
        && !node.hasDelimRef())
        lengthRadioButton.setSelected(true);
    }
    // These constraints walk down the rows of optionalPanel, label in column 0 and combo in column
    // 1, one row per valid attribute, so absent attributes leave no gaps.
    GridBagConstraints gb1 = new GridBagConstraints();
    gb1.gridy = 0;
    gb1.anchor = GridBagConstraints.WEST;
    //Optional panel contains Code Page, Decimal Places,
    //Base Type, Zoned Base Type, cutoff
    if (mflversion.isCodepageValid(MFLType))
    {
      gb1.gridx = 0;
      gb1.insets = new Insets(0, 0, 0, 4);
      optionalPanel.add(codepageLabel, gb1);
      gb1.insets = new Insets(0, 0, 0, 0);
      gb1.gridx++;
      gb1.gridwidth = 2;
      optionalPanel.add(codepageComboBox, gb1);
      // Each rebuild selects the display form of "Default"; initializeFields later replaces it
      // with the node's code page or the configured default.
      codepageComboBox.setSelectedItem(mflversion.codepageToDisplayCodepage("Default"));
      gb1.gridwidth = 1;
      gb1.gridy++;
    }
    if (mflversion.isDecimalPlacesValid(MFLType))
    {
      // The defaults "0" decimals, "String" base type and "50" cutoff are selected only when the
      // node lacks that attribute.
      if (!node.hasDecimalPlaces())
        decimalPlacesComboBox.setSelectedItem("0");
      gb1.gridx = 0;
      optionalPanel.add(decimalPlacesLabel, gb1);
      gb1.gridx++;
      optionalPanel.add(decimalPlacesComboBox, gb1);
      gb1.gridy++;
    }
    if (mflversion.isBasetypeValid(MFLType))
    {
      if (!node.hasBaseType())
        basetypeComboBox.setSelectedItem("String");
      gb1.gridx = 0;
      optionalPanel.add(basetypeLabel, gb1);
      gb1.gridx++;
      optionalPanel.add(basetypeComboBox, gb1);
      gb1.gridy++;
    }
    if (mflversion.isZonedBasetypeValid(MFLType))
    {
      if (!node.hasBaseType())
        zonedbasetypeComboBox.setSelectedItem("String");
      gb1.gridx = 0;
      optionalPanel.add(zonedbasetypeLabel, gb1);
      gb1.gridx++;
      optionalPanel.add(zonedbasetypeComboBox, gb1);
      gb1.gridy++;
    }
    if (mflversion.isCutoffValid(MFLType))
    {
      if (!node.hasCutoff())
        cutoffComboBox.setSelectedItem("50");
      gb1.gridx = 0;
      optionalPanel.add(cutoffLabel, gb1);
      gb1.gridx++;
      optionalPanel.add(cutoffComboBox, gb1);
      gb1.gridy++;
    }
    bulletinBoard.add(optionalPanel);
    // Pass Thru visibility is recomputed for the selected type.
    passLiteralBox.setVisible(mflversion.isPassLiteralValid(MFLType));
    jframe.setVisible(true);
  }

  private JPanel setUpOccurencePanel()
  {
    // Builds the Field Occurrence panel: five exclusive buttons in column 0 and three inputs in
    // column 1 on rows 1 to 3, beside Repeat Delimiter, Repeat Field and Repeat Number.
    JPanel occurencePanel = new JPanel();
    occurencePanel.setLayout(new GridBagLayout());
    occurencePanel.setBorder( new TitledBorder("Field Occurrence"));
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridy = -1;
    gbc.gridx = 0;
    gbc.anchor = GridBagConstraints.WEST;
    // Once is selected at start; its listener disables and empties the three inputs, as
    // Unlimited's does.
    onceButton = new JRadioButton("Once");
    onceButton.setSelected(true);
    onceButton.addActionListener(this);
    onceButton.addItemListener(new ItemListener()
      {
        public void itemStateChanged(ItemEvent event)
        {
          if (event.getStateChange() == ItemEvent.SELECTED)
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
    occurencePanel.add(onceButton, gbc);

    repeatDelimButton = new JRadioButton("Repeat Delimiter");
    repeatDelimButton.addActionListener(this);
    // Each repeat button enables only its own input and empties all three, its own included, so a
    // value has to be typed or set after the button is selected.
    repeatDelimButton.addItemListener(new ItemListener()
      {
        public void itemStateChanged(ItemEvent event)
        {
          if (event.getStateChange() == ItemEvent.SELECTED)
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
    occurencePanel.add(repeatDelimButton, gbc);

    repeatFieldButton = new JRadioButton("Repeat Field");
    repeatFieldButton.addActionListener(this);
    repeatFieldButton.addItemListener(new ItemListener()
      {
        public void itemStateChanged(ItemEvent event)
        {
          if (event.getStateChange() == ItemEvent.SELECTED)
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
    occurencePanel.add(repeatFieldButton, gbc);

    repeatNumberButton = new JRadioButton("Repeat Number");
    repeatNumberButton.addActionListener(this);
    repeatNumberButton.addItemListener(new ItemListener()
      {
        public void itemStateChanged(ItemEvent event)
        {
          if (event.getStateChange() == ItemEvent.SELECTED)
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
    occurencePanel.add(repeatNumberButton, gbc);

    unlimitedButton = new JRadioButton("Unlimited");
    unlimitedButton.addActionListener(this);
    unlimitedButton.addItemListener(new ItemListener()
      {
        public void itemStateChanged(ItemEvent event)
        {
          if (event.getStateChange() == ItemEvent.SELECTED)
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
    occurencePanel.add(unlimitedButton, gbc);

    ButtonGroup bg = new ButtonGroup();
    bg.add(onceButton);
    bg.add(repeatDelimButton);
    bg.add(repeatFieldButton);
    bg.add(repeatNumberButton);
    bg.add(unlimitedButton);

    gbc.gridx++;
    gbc.gridy = 1;
    repeatDelim = new FBTextField("", 30);
    repeatDelim.getDocument().addDocumentListener(this);
    repeatDelim.setEnabled(false);
    occurencePanel.add(repeatDelim, gbc);
    gbc.gridy++;
    // Repeat field choices come from PreviousFieldComboBoxModel built on this node; an empty
    // selection is rejected by checkPanelForErrors.
    repeatField = new JComboBox(new PreviousFieldComboBoxModel(node));
    repeatField.addActionListener(this);
    repeatField.setEnabled(false);
    repeatField.registerKeyboardAction(applyListener, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false), WHEN_FOCUSED);
    occurencePanel.add(repeatField, gbc);
    gbc.gridy++;

    repeatNumber = new FBTextField("", 30);
    repeatNumber.getDocument().addDocumentListener(this);
    repeatNumber.setEnabled(false);
    occurencePanel.add(repeatNumber, gbc);

    return occurencePanel;
  }

  public void setFocusOnFirstComponent()
  {
    // Focuses the name and selects its text so typing replaces it.
    name.requestFocus();
    name.selectAll();
  }

  public String toString()
  {
    // Label made of "FieldDetail " and the current name text.
    return "FieldDetail " + name.getText();
  }

  /**
   * This method should be called when the types are changed in the
   * config file and the MessageBuilder window is already up.
   */
  public void refreshTypes()
  {
    ((DisplayDataTypesComboBoxModel)cbox.getModel()).refresh();
  }

  /**
   * This method sets up the panel for the length field desciption fields.
   */
  private void setUpLengthFieldDescriptionPanel()
  {
    lengthFieldDescriptionPanel.setLayout(new GridBagLayout());
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridx = 0;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    JLabel typeLabel = new JLabel("Type");
    lengthFieldDescriptionPanel.add(typeLabel, gridBagConstraints);
    // Imbedded-length types come from lenFieldTypeComboBoxModel; a second listener added at the
    // end enables the length and delimiter choices only for types that accept one.
    lenFieldTypeBox = new JComboBox(new lenFieldTypeComboBoxModel(mflversion));
    lenFieldTypeBox.addActionListener(this);
    lenFieldTypeBox.setMaximumRowCount(5);
    lenFieldTypeBox.registerKeyboardAction(applyListener, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false), WHEN_FOCUSED);
    gridBagConstraints.gridx++;
    lengthFieldDescriptionPanel.add(lenFieldTypeBox, gridBagConstraints);
    lengthButton = new JRadioButton("Length");
    lengthButton.addActionListener(this);
    // Length is preselected as the way to size the imbedded length, but both buttons and inputs
    // stay disabled until a type that takes a length or delimiter is chosen.
    lengthButton.setSelected(true);
    lengthButton.setEnabled(false);
    lengthButton.addItemListener(
      new ItemListener()
      {
        public void itemStateChanged(java.awt.event.ItemEvent event)
        {
          // Selecting Length enables, empties and focuses the length input and disables and
          // empties the delimiter input; the Delimiter button does the reverse.
          if (event.getStateChange() == ItemEvent.SELECTED)
          {
            lenFieldLength.setEnabled(true);
            lenFieldLength.setText("");
            lenFieldLength.requestFocus();
            lenFieldDelim.setEnabled(false);
            lenFieldDelim.setText("");
            jframe.setVisible(true);
          }
        }
      });
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy++;
    lengthFieldDescriptionPanel.add(lengthButton, gridBagConstraints);
    gridBagConstraints.gridx++;
    lenFieldLength = new FBTextField("", 20);
    lenFieldLength.getDocument().addDocumentListener(this);
    lengthFieldDescriptionPanel.add(lenFieldLength, gridBagConstraints);
    lenFieldLength.setEnabled(false);
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy++;
    delimButton = new JRadioButton("Delimiter");
    delimButton.setEnabled(false);
    delimButton.addActionListener(this);
    delimButton.addItemListener(
      new ItemListener()
      {
        public void itemStateChanged(java.awt.event.ItemEvent event)
        {
          if (event.getStateChange() == ItemEvent.SELECTED)
          {
            lenFieldLength.setEnabled(false);
            lenFieldLength.setText("");
            lenFieldDelim.setEnabled(true);
            lenFieldDelim.setText("");
            lenFieldDelim.requestFocus();
            jframe.setVisible(true);
          }
        }
      });
    lengthFieldDescriptionPanel.add(delimButton, gridBagConstraints);
    gridBagConstraints.gridx++;
    lenFieldDelim = new FBTextField("", 20);
    lenFieldDelim.getDocument().addDocumentListener(this);
    lenFieldDelim.setEnabled(false);
    lengthFieldDescriptionPanel.add(lenFieldDelim, gridBagConstraints);
    // add button group
    ButtonGroup bg = new ButtonGroup();
    bg.add(lengthButton);
    bg.add(delimButton);

    lenFieldTypeBox.addActionListener(
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          // Enable the length/delimiter controls only for types that take
          // a length or a delimiter
          String lfType =
            mflversion.displayTypeToType((String) lenFieldTypeBox.getSelectedItem());
          // A type that accepts a length or delimiter enables both buttons and the input of
          // whichever button is selected; any other type disables all four controls.
          if (mflversion.isLengthValid(lfType)
            || mflversion.isDelimValid(lfType))
          {
            lengthButton.setEnabled(true);
            delimButton.setEnabled(true);
            if (lengthButton.isSelected())
              lenFieldLength.setEnabled(true);
            else
              lenFieldDelim.setEnabled(true);
          }
          else
          {
            lengthButton.setEnabled(false);
            lenFieldLength.setEnabled(false);
            delimButton.setEnabled(false);
            lenFieldDelim.setEnabled(false);
          }
        }
      });
  }

  /**
   * This method sets up the panel for the pad value.
   */
  private void setUpPadPanel()
  {
    padPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    padBox = new JCheckBox("Pad Value");
    padBox.addActionListener(this);
    padBox.addItemListener(
      new ItemListener()
      {
        public void itemStateChanged(java.awt.event.ItemEvent event)
        {
          if (event.getStateChange() == ItemEvent.SELECTED)
          {
            pad.setEnabled(true);
            pad.requestFocus();
            padTrailingButton.setEnabled(true);
            padLeadingButton.setEnabled(true);
            // When MFLVersion.versionOK rejects the version against the bounds "2.02" and "2.02",
            // the direction buttons are disabled and Trailing is forced.
            if (!MFLVersion.versionOK(mflversion.getVersion(),"2.02","2.02"))
            {
              padTrailingButton.setEnabled(false);
              padLeadingButton.setEnabled(false);
              padTrailingButton.setSelected(true);
            }
            jframe.setVisible(true);            
          }
          else
          {
            pad.setEnabled(false);
            pad.setText("");
            padTrailingButton.setEnabled(false);
            padLeadingButton.setEnabled(false);
            jframe.setVisible(true);
          }
        }
      });
    pad = new FBTextField("", 20);
    pad.getDocument().addDocumentListener(this);

    padPanel.add(padBox);
    padPanel.add(pad);

    padTrailingButton = new JRadioButton("Trailing");
    // The action commands name the direction; Enter on either button runs saveFields.
    padTrailingButton.setActionCommand("Trailing");
    padTrailingButton.addActionListener(this);
    KeyStroke keyStrokeForRightSideApplyButton = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false);
    padTrailingButton.registerKeyboardAction(applyListener, keyStrokeForRightSideApplyButton, WHEN_FOCUSED);

    padLeadingButton = new JRadioButton("Leading");
    padLeadingButton.setActionCommand("Leading");
    padLeadingButton.addActionListener(this);
    padLeadingButton.registerKeyboardAction(applyListener, keyStrokeForRightSideApplyButton, WHEN_FOCUSED);
    
    // Trailing starts selected; initializeFields selects Leading only for a stored pad type other
    // than "trailing".
    padTrailingButton.setSelected(true);
    padGroup.add(padTrailingButton);
    padGroup.add(padLeadingButton);

    padPanel.add(padTrailingButton);
    padPanel.add(padLeadingButton);
  }

  /**
   * This method sets up the panel for the truncate characters
   */
  private void setUpTruncatePanel()
  {
    // Two rows, each a checkbox, a four-column count input and a Characters label; checking a box
    // enables and focuses its input, unchecking disables and empties it.
    truncatePanel.setLayout(new GridBagLayout());
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridx = 0;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    characterLabel = new JLabel("   Characters");
    characterLabel1 = new JLabel("   Characters");
    truncateFirstBox = new JCheckBox("Truncate First");
    truncateFirstBox.addActionListener(this);
    truncateFirstBox.addItemListener(
      new ItemListener()
      {
        public void itemStateChanged(java.awt.event.ItemEvent event)
        {
          if (event.getStateChange() == ItemEvent.SELECTED)
          {
            truncateFirst.setEnabled(true);
            truncateFirst.requestFocus();
            jframe.setVisible(true);
          }
          else
          {
            truncateFirst.setEnabled(false);
            truncateFirst.setText("");
            jframe.setVisible(true);
          }
        }
      });
    truncateFirst = new FBTextField("", 4);
    truncateFirst.getDocument().addDocumentListener(this);
    truncateAfterBox = new JCheckBox("Truncate After");
    truncateAfterBox.addActionListener(this);
    truncateAfterBox.addItemListener(
      new ItemListener()
      {
        public void itemStateChanged(java.awt.event.ItemEvent event)
        {
          if (event.getStateChange() == ItemEvent.SELECTED)
          {
            truncateAfter.setEnabled(true);
            truncateAfter.requestFocus();
            jframe.setVisible(true);

          }
          else
          {
            truncateAfter.setEnabled(false);
            truncateAfter.setText("");
            jframe.setVisible(true);
          }
        }
      });
    truncateAfter = new FBTextField("", 4);
    truncateAfter.getDocument().addDocumentListener(this);

    truncatePanel.add(truncateFirstBox, gridBagConstraints);
    gridBagConstraints.gridx++;
    truncatePanel.add(truncateFirst, gridBagConstraints);
    gridBagConstraints.gridx++;
    truncatePanel.add(characterLabel, gridBagConstraints);
    gridBagConstraints.gridy++;
    gridBagConstraints.gridx = 0;
    truncatePanel.add(truncateAfterBox, gridBagConstraints);
    gridBagConstraints.gridx++;
    truncatePanel.add(truncateAfter, gridBagConstraints);
    gridBagConstraints.gridx++;
    truncatePanel.add(characterLabel1, gridBagConstraints);
  }

  /**
   * This method sets up the panel for the data delimiter. It includes
   * the combo box choosing how delimiters in data are skipped
   */
  private void setUpDataDelimPanel()
  {
    // Builds the rule chooser only; updateDataDelimPanel adds the inputs once
    // initializeDataDelimPanel has created them.
    dataDelimPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    DelimMatchMethodComboBox = new JComboBox();
    DelimMatchMethodComboBox.addItem("none");
    DelimMatchMethodComboBox.addItem("Data Delimiter");
    DelimMatchMethodComboBox.addItem("Escape Character");
    // Starts with nothing selected, index -1.
    DelimMatchMethodComboBox.setSelectedIndex(-1);
    dataDelimPanel.add(
      new JLabel("Skip Delim in data using:"));
    dataDelimPanel.add(DelimMatchMethodComboBox);

    // Programmatic selections fire this listener too, so loading from the node marks the panel
    // changed; initializeFields clears that at its end.
    DelimMatchMethodComboBox.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent ae)
        {
          JComboBox cb = (JComboBox)ae.getSource();
          updateDataDelimPanel(cb.getSelectedIndex());
          changedState(true);
          cb.getParent().repaint();
        }
      });

  }

  private void updateDataDelimPanel(int opt)
  {
    // Replaces the rule sub-panel by the chosen index: 1 shows the data delimiter input and clears
    // the escape settings, 2 shows the reference combo and escape input and clears the data
    // delimiter, and anything else resets the rule to none and clears all three inputs.
    dataDelimPanel.remove(dataDelimSkipMethodPanel);
    dataDelimSkipMethodPanel = new JPanel();
    switch (opt)
    {
      // Cases 1 and 2 use the inputs without null checks, so they need initializeDataDelimPanel to
      // have run; only the default branch tolerates null.
      case 1: //dataDelimChar chosen
        JLabel label = new JLabel("Data Delim Char:");
        dataDelimSkipMethodPanel.add(label);
        dataDelimSkipMethodPanel.add(dataDelim);
        delimEscChar.setText("");
        delimEscCharRefComboBox.setSelectedIndex(-1);
        break;
      case 2: //escapeChar chosen
        // The reference combo is capped at half the rule panel's preferred width with its own
        // height, and that size also becomes its preferred size.
        delimEscCharRefComboBox.setMaximumSize(
          new Dimension(dataDelimPanel.getPreferredSize().width / 2, delimEscCharRefComboBox.getPreferredSize().height));
        delimEscCharRefComboBox.setPreferredSize(delimEscCharRefComboBox.getMaximumSize());
        dataDelimSkipMethodPanel.add(new JLabel("Ref Field:"));
        dataDelimSkipMethodPanel.add(delimEscCharRefComboBox);
        dataDelimSkipMethodPanel.add(new JLabel("Esc Char:"));
        dataDelimSkipMethodPanel.add(delimEscChar);
        dataDelim.setText("");
        break;
      default: //none
        // Choosing "none" at index 0 lands here and resets the selection to -1.
        DelimMatchMethodComboBox.setSelectedIndex(-1);
        if (delimEscChar != null)
          delimEscChar.setText("");
        if (delimEscCharRefComboBox != null)
          delimEscCharRefComboBox.setSelectedIndex(-1);
        if (dataDelim != null)
          dataDelim.setText("");
        break;
    }
    dataDelimPanel.add(dataDelimSkipMethodPanel);
  }

  /**
   * This method sets up the panel for the trim values
   */
  private void setUpTrimPanel()
  {
    // Two rows, trailing above leading; each box enables and focuses its input when checked and
    // empties it when unchecked.
    trimPanel.setLayout(new GridBagLayout());
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridx = 0;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    trimTrailingBox = new JCheckBox("Trim Trailing:");
    trimTrailingBox.addActionListener(this);
    trimTrailingBox.addItemListener(
      new ItemListener()
      {
        public void itemStateChanged(java.awt.event.ItemEvent event)
        {
          if (event.getStateChange() == ItemEvent.SELECTED)
          {
            trimTrailing.setEnabled(true);
            trimTrailing.requestFocus();
            jframe.setVisible(true);
          }
          else
          {
            trimTrailing.setEnabled(false);
            trimTrailing.setText("");
            jframe.setVisible(true);
          }
        }
      });

    trimTrailing = new FBTextField("", 20);
    trimTrailing.getDocument().addDocumentListener(this);
    trimLeadingBox = new JCheckBox("Trim Leading:");
    trimLeadingBox.addActionListener(this);
    trimLeadingBox.addItemListener(
      new ItemListener()
      {
        public void itemStateChanged(java.awt.event.ItemEvent event)
        {
          if (event.getStateChange() == ItemEvent.SELECTED)
          {
            trimLeading.setEnabled(true);
            trimLeading.requestFocus();
            jframe.setVisible(true);
          }
          else
          {
            trimLeading.setEnabled(false);
            trimLeading.setText("");
            jframe.setVisible(true);
          }
        }
      });
    trimLeading = new FBTextField("", 20);
    trimLeading.getDocument().addDocumentListener(this);

    trimPanel.add(trimTrailingBox, gridBagConstraints);
    gridBagConstraints.gridx++;
    trimPanel.add(trimTrailing, gridBagConstraints);
    gridBagConstraints.gridy++;
    gridBagConstraints.gridx = 0;
    trimPanel.add(trimLeadingBox, gridBagConstraints);
    gridBagConstraints.gridx++;
    trimPanel.add(trimLeading, gridBagConstraints);
  }

  /**
   * This method sets up the panel that holds a checkbox indicating if length is
   * before or after the tag field
   */
  private void setUpLengthFieldOrderPanel()
  {
    // The order checkbox starts disabled and is enabled only by checking Field is Tagged.
    lengthFieldOrderPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    lenBeforeTag = new JCheckBox("Length Occurs Before Tag Field");
    lenBeforeTag.addActionListener(this);
    lenBeforeTag.setEnabled(false);
    lengthFieldOrderPanel.add(lenBeforeTag);
  }

  /**
   * This method clears the fields on the panel when the user selects
   * length dropping out of the attributes panel
   */
  private void clearLengthPanel()
  {
    length.setText("");
    strlenInCharsBox.setSelected(false);
  }

  /**
   * This method clears the fields on the panel when the user selects
   * pad dropping out of the attributes panel
   */
  private void clearPadPanel()
  {
    // Unchecking padBox fires its listener, which empties and disables the pad input and direction
    // buttons; nothing happens if it was already unchecked.
    padBox.setSelected(false);
  }

  /**
   * This method clears the fields on the panel when the user selects
   * trim dropping out of the attributes panel
   */
  private void clearTrimPanel()
  {
    // Relies on each checkbox's listener to empty its input, which runs only when the state
    // actually changes.
    trimTrailingBox.setSelected(false);
    trimLeadingBox.setSelected(false);
  }

  /**
   * This method clears the fields on the panel when the user selects
   * truncate dropping out of the attributes panel
   */
  private void clearTruncatePanel()
  {
    // Unchecking the truncate boxes lets their listeners disable and empty both count inputs.
    truncateFirstBox.setSelected(false);
    truncateAfterBox.setSelected(false);
  }

  /**
   * This method clears the fields on the panel when the user selects
   * lengthField dropping out of the attributes panel.
   */
  private void clearLengthFieldPanel()
  {
    // Selecting "" leaves the type blank, which checkPanelForErrors reports as a missing
    // length-field type; the inputs and both buttons are disabled and emptied.
    lenFieldTypeBox.setSelectedItem("");
    lenBeforeTag.setSelected(false);
    lenFieldLength.setEnabled(false);
    lenFieldLength.setText("");
    lenFieldDelim.setEnabled(false);
    lenFieldDelim.setText("");
    delimButton.setEnabled(false);
    lengthButton.setEnabled(false);
  }

  /**
   * This method initializes the fields on the length panel when the user
   * switches focus to one of the fields.
   */
  private void initializeLengthPanel()
  {
    // Reloads the length value and multi-byte flag from the node, or empties them when the node
    // has no length.
    if (node.hasLength())
    {
      Integer length = new Integer(node.getLength());
      this.length.setText(length.toString());
      strlenInCharsBox.setSelected(node.isStrlenInChars());
    }
    else
    {
      length.setText("");
      strlenInCharsBox.setSelected(false);
    }
  }

  /**
   * This method initializes the fields on the pad panel when the user
   * switches focus to one of the fields.
   */
  private void initializePadPanel()
  {
    // Loads the pad value only; the pad direction is set by initializeFields.
    if (node.hasPad())
    {
      padBox.setSelected(true);
      pad.setText(node.getPad());
    }
    else
      padBox.setSelected(false);
  }

  /**
   * This method initializes the fields on the trim panel when the user
   * switches focus to one of the fields.
   */
  private void initializeTrimPanel()
  {
    // Checks and fills each trim box from the node; an unchecked box's listener has already
    // emptied its input.
    if (node.hasTrimLeading())
    {
      trimLeadingBox.setSelected(true);
      trimLeading.setText(node.getTrimLeading());
    }
    else
    {
      trimLeadingBox.setSelected(false);
    }
    if (node.hasTrimTrailing())
    {
      trimTrailingBox.setSelected(true);
      trimTrailing.setText(node.getTrimTrailing());
    }
    else
    {
      trimTrailingBox.setSelected(false);
    }
  }

  /**
   * Truncate values are set in initializeFields, so nothing is done here.
   */
  private void initializeTruncatePanel()
  {
  }

  /**
   * This method initializes the fields on the lengthField panel when the user
   * switches focus to one of the fields. First time, visit this has no
   * effect. Need to do this to make sure had correct values for whichever panel
   */
  private void initializeLengthFieldPanel()
  {
    // Mirrors the length-field part of initializeFields so reselecting Imbedded Length shows the
    // node's stored values; with both length and delimiter stored, the delimiter wins.
    if (node.hasLenField())
    {
      MFLLenField lenField = node.getLenField();
      lenFieldTypeBox.setSelectedItem(
        mflversion.typeToDisplayType(lenField.getType()));
      if (lenField.hasLength())
      {
        lengthButton.setSelected(true);
        Integer length = new Integer(lenField.getLength());
        this.lenFieldLength.setText(length.toString());
        delimButton.setSelected(false);
      }
      if (lenField.hasDelim())
      {
        delimButton.setSelected(true);
        this.lenFieldDelim.setText(lenField.getDelim());
        lengthButton.setSelected(false);
      }
      if (node.isTagBeforeLength())
        lenBeforeTag.setSelected(false);
      else
        lenBeforeTag.setSelected(true);

    }
    else
    { //initialize components here to make things clear
      // Without a length field the type is left blank and both buttons are disabled, so nothing
      // can be entered until a type is chosen.
      lenFieldTypeBox.setSelectedItem("");
      lengthButton.setEnabled(false);
      delimButton.setSelected(false);
      delimButton.setEnabled(false);
      lenFieldLength.setText("");
      lenFieldDelim.setText("");
      lenBeforeTag.setSelected(false);
    }
  }

  private void initializeDataDelimPanel()
  {
    // Creates the three match-rule inputs anew on each call, replacing any earlier instances, and
    // loads them from the node.
    dataDelim = new FBTextField("", 5);
    dataDelim.getDocument().addDocumentListener(this);
    delimEscChar = new FBTextField("", 3);
    delimEscChar.getDocument().addDocumentListener(this);
    delimEscCharRefComboBox = new JComboBox(new PreviousFieldComboBoxModel(node));
    delimEscCharRefComboBox.addActionListener(this);
    // let the popup list fill the whole popup
    BasicComboPopup popup = (BasicComboPopup)
                            delimEscCharRefComboBox.getUI().getAccessibleChild(this, 0);
    // The cast expects the combo's UI to return a BasicComboPopup as accessible child 0; the popup
    // keeps its current preferred size and its first child is moved to the centre of a
    // BorderLayout.
    Dimension popupDim = popup.getPreferredSize();
    popup.setPreferredSize(popupDim);
    Component comp = popup.getComponent(0);
    popup.setLayout(new BorderLayout());
    popup.add(comp, BorderLayout.CENTER);

    delimEscChar.setMinimumSize(delimEscChar.getPreferredSize());
    dataDelim.setText("");
    delimEscChar.setText("");
    // Everything is cleared first, then each stored setting is loaded; a stored escape character
    // or reference selects index 2 after the data delimiter's index 1, so escape wins when both
    // exist.
    delimEscCharRefComboBox.setSelectedIndex(-1);
    //Reset the current selection in the first combo box
    DelimMatchMethodComboBox.setSelectedIndex(-1);

    // Check which option is relevant
    if (node.hasDataDelim())
    {
      dataDelim.setText(node.escapeLiteral(node.getDataDelim()));
      DelimMatchMethodComboBox.setSelectedIndex(1);
    }
    if (node.hasDelimEscCharRef())
    {
      delimEscCharRefComboBox.setSelectedItem(node.getDelimEscCharRef());
      DelimMatchMethodComboBox.setSelectedIndex(2);
    }
    if (node.hasDelimEscChar())
    {
      delimEscChar.setText(node.escapeLiteral(node.getDelimEscChar()));
      DelimMatchMethodComboBox.setSelectedIndex(2);
    }
    return;
  }

  private String concatDelims(String[] delims)
  {
    // Escapes each delimiter and joins them with single spaces, e.g. two delimiters give "d1 d2"
    // in escaped form; an empty array gives "".
    String result = "";
    for (int i = 0; i < delims.length; i++)
    {
      String escapedDelim = node.escapeLiteral(delims[i]);
      if (i == delims.length - 1)
        result += escapedDelim;
      else
        result += escapedDelim + " ";
    }
    return result;
  }

  /**
   * This method initializes the fields on the delimiter panel when the user
   * switches focus to one of the fields. First time, visit this has no
   * effect.  Need to do this to make sure had correct values for whichever panel
   */
  private void initializeDelimPanel()
  {
    // Loads the escaped delimiter, the separator if one is stored and the optional flag; without a
    // delimiter only the delimiter text is emptied and the separator is left alone.
    if (node.hasDelim())
    {
      String escapedDelim = MFLChildNode.escapeLiteral(node.getDelim());
      delim.setText(escapedDelim);
      if (node.hasSeparator())
      {
        String escapedSeparator = MFLChildNode.escapeLiteral(node.getSeparator());
        separator.setText(escapedSeparator);
      }
      delimOptionalBox.setSelected(node.getIsDelimOptional());
    }
    else
      delim.setText("");
  }

  /**
   * This method initializes the fields on the default panel when the user
   * switches focus to one of the fields. First time, visit this has no
   * effect.  Need to do this to make sure had correct values for whichever panel
   */
  private void initializeDefaultValue()
  {
    // Checks and fills the default field from the node or unchecks and empties it; checking
    // defaultBox also fires its listener, which disables optionalBox.
    if (node.hasDefaultValue())
    {
      defaultBox.setSelected(true);
      defaultField.setEnabled(true);
      defaultField.setText(node.getDefaultValue());
    }
    else
    {
      defaultBox.setSelected(false);
      defaultField.setEnabled(false);
      defaultField.setText("");
    }
  }

  /**
   * Function used to run a test screen.
   */
  public static void main(String[] args)
  {
    // Stand-alone test: builds a FormatBuilder with a new tree and an inserted field, then calls
    // setUpPanel on the selected node before initializeFields, the order this panel needs.
    JFrame window = new JFrame("Field Details Test Screen");
    window.setSize(400, 400);
    Container contentPane = window.getContentPane();
    FieldDetail details = new FieldDetail();
    // The panel is set up for a field of a new document, as the Format Builder sets it up for the
    // selected node.
    FormatBuilder formatBuilder = new FormatBuilder();
    formatBuilder.setupJFrame();
    formatBuilder.newTree();
    formatBuilder.insertField();
    details.setUpPanel(formatBuilder, (MFLChildNode)formatBuilder.getJTree().getLastSelectedPathComponent());
    details.initializeFields();
    contentPane.add(details);
    window.addWindowListener(
      new WindowAdapter()
      {
        public void windowClosing(WindowEvent e)
        {
          // Closing the test window ends the JVM.
          System.exit(0);
        }
      });
    window.pack();
    window.setVisible(true);
  }
}
