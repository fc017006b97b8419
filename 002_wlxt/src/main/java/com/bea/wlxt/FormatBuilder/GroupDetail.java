/*
 * Builds and drives a Swing form for editing one group node (an MFLMessage): its name, optional
 * and choice flags, how often it occurs, an optional tag, and how it is delimited. setUpPanel must
 * run first, because it creates every widget and reads the MFL version that decides whether the
 * tag row, the Delimiter Field button and the shared-delimiter box are shown. initializeFields
 * then copies the node's values into the widgets. Item listeners on the radio buttons and the tag
 * box enable, clear and swap the dependent inputs whenever a selection changes. saveFields checks
 * the inputs through checkPanelForErrors and records an undoable edit, resets the node and writes
 * the widget values into it. It then validates the node and the whole message format, and undoes
 * the edit if any step fails.
 */
package com.bea.wlxt.FormatBuilder;

import com.bea.wlxt.mfl.MFLChildNode;
import com.bea.wlxt.mfl.MFLMessage;
import com.bea.wlxt.mfl.MFLTagField;
import com.bea.wlxt.mfl.MFLVersion;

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
import javax.swing.tree.TreeNode;
import javax.swing.undo.UndoManager;

/**
 * Class that controls the parameter window for Group Nodes.
 */
public class GroupDetail extends DetailPanel
{
   /** Indicates that no errors are found on the parameter windows */
   private final static int ERROR_CHECK_SUCCESSFUL = 0;

   /** Indicates that an error was found on the parameter windows */
   private final static int ERROR_CHECK_FAILURE = -1;

   /** Handle back to the main Format Builder object */
   private FormatBuilder formatBuilder;

   /** Handle to the Undo Manager */
   private UndoManager undoManager;

   /** Reference to the Main Format Builder JFrame for parenting dialogs */
   private JFrame jframe;

   /** The Node that is being configured */
   private MFLMessage node;

   /** Handle to the Tree "JComponent" */
   private JTree tree;

   /** The MFL Version being used to save the data. */
   private MFLVersion mflversion;

   /** Name of the Node */
   private FBTextField name;

   /** Delimiter of the Group */
   private FBTextField delim;

   /** Repeat Number of Group for Repeat Number Occurrence */
   private FBTextField repeatNumber;

   /** Repeat Delimiter of Group for Repeat Delimiter Occurrence */
   private FBTextField repeatDelim;

   /** Repeat Field Reference of Group for Repeat Field Reference Occurrence */
   private JComboBox repeatField;

   /** Default delimiter of Group for the Delimiter Field Reference Attribute */
   private FBTextField delimRefDelim;

   /** Group Tag Field */
   private FBTextField tagField;

   /** "Once" Occurrence Button */
   private JRadioButton onceButton;

   /** "Repeat Delimiter" Occurrence Button */
   private JRadioButton repeatDelimButton;

   /** "Repeat Field Reference" Occurrence Button */
   private JRadioButton repeatFieldButton;

   /** "Repeat Number" Occurrence Button */
   private JRadioButton repeatNumberButton;

   /** "Unlimited" Occurrence Button */
   private JRadioButton unlimitedButton;

   /** "None" Delimiter Button */
   private JRadioButton noneButton;

   /** "Delimiter" Button */
   private JRadioButton delimButton;

   /** "Delimiter Field Reference" Delimiter Button */
   private JRadioButton delimFieldButton;

   /** "Alternative" Group Button */
   private JCheckBox alternativeBox;

   /** "Optional" Group Button */
   private JCheckBox optionalBox;

   /** "Tagged" Group Box */
   private JCheckBox taggedBox;

   /** "Shared" Group Delimiter Button */
   private JCheckBox sharedDelim;

   /** "Delimiter Optional" Field Attribute */
   private JCheckBox delimOptional;

   /** ComboBox of fields previous to this group */
   private JComboBox delimRefComboBox;

   /** Panel for the Group Attributes */
   private JPanel attributePanel;

   /** Empty Panel for the Group Attributes */
   private JPanel emptyPanel;

   /** Value field panel for the Group */
   private JPanel valuePanel;

   /** Panel for the Delimiter Reference Field and Delimiters */
   private JPanel delimRefPanel;

   /** Panel for the Tagged Group */
   private JPanel tagPanel;

   /** Configuration Object for the placement of the "Value" and "Default" Panels */
   private GridBagConstraints constraint;

   /** Label for the Value Text Box */
   private JLabel valueLabel;

   /** Label for the Field ComboBox */
   private JLabel fieldLabel;

   /** Label for the Default value Text Box */
   private JLabel defaultLabel;

   /**
    * Builds the panel; called from the FormatBuilder class.
    */
   public void setUpPanel(FormatBuilder _formatBuilder, MFLChildNode n)
   {
      // These handles are shared by every listener and by saveFields, so they must be set before
      // any widget can fire an event.
      formatBuilder = _formatBuilder;
      jframe = formatBuilder.getJFrame();
      undoManager = formatBuilder.getUndoManager();
      tree = formatBuilder.getJTree();
      // Clears the inherited changed flag so a freshly built panel starts out unmodified.
      changedState = false;
      // The cast requires the selected node to be an MFLMessage; any other child node type throws
      // ClassCastException here.
      node = (MFLMessage) n;
      // The version decides below which optional widgets are added, and it is passed to every
      // validation call in saveFields and checkPanelForErrors.
      mflversion = node.getRootNode().getVersion();

      setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
      // One save action is shared by the Apply button, by Enter on the two focused combo boxes and
      // by Enter anywhere in the panel.
      ActionListener al = new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            saveFields();
         }
      };

      // The stroke is the Enter key press with no modifiers, not the release.
      KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false);

      JPanel jp = new JPanel();
      jp.setBorder(new TitledBorder("Group Description"));
      jp.setLayout(new GridBagLayout());
      GridBagConstraints gbc = new GridBagConstraints();

      // Row 0 of the description panel holds the Name label, the name field and the Optional box.
      // Row 1 holds the choice box, spread over the first two columns.
      gbc.gridy = 0;
      gbc.gridx = 0;
      gbc.anchor = GridBagConstraints.WEST;
      gbc.insets = new Insets(0, 0, 0, 4);
      jp.add(new JLabel("Name"), gbc);
      gbc.gridx++;
      name = new FBTextField("", 30);
      name.getDocument().addDocumentListener(this);
      jp.add(name, gbc);
      optionalBox = new JCheckBox("Optional");
      optionalBox.addActionListener(this);
      gbc.gridx++;
      jp.add(optionalBox, gbc);
      alternativeBox = new JCheckBox("Choice Of Children");
      alternativeBox.addActionListener(this);
      gbc.gridy++;
      gbc.gridx = 0;
      // The span is set back to 1 right after, because the same constraints object is reused for
      // the occurrence panel.
      gbc.gridwidth = 2;
      jp.add(alternativeBox, gbc);
      gbc.gridwidth = 1;
      gbc.insets = new Insets(0, 0, 0, 0);
      this.add(jp);

      jp = new JPanel();
      jp.setLayout(new GridBagLayout());
      jp.setBorder(new TitledBorder("Group Occurrence"));
      // A gridy of -1 is GridBagConstraints.RELATIVE, so with gridx fixed at 0 the five occurrence
      // buttons stack in rows 0 to 4 of the first column.
      gbc.gridy = -1;
      gbc.gridx = 0;
      gbc.anchor = GridBagConstraints.WEST;
      onceButton = new JRadioButton("Once");
      // Once is selected before its item listener is attached, so this initial selection runs no
      // listener.
      onceButton.setSelected(true);
      onceButton.addActionListener(this);
      // Each occurrence listener acts only on SELECTED, because the button group also sends
      // DESELECTED to the button losing the selection. Every listener clears all three repeat
      // inputs, so switching the occurrence kind throws away anything typed for the previous one.
      onceButton.addItemListener(
         new ItemListener()
         {
            public void itemStateChanged(ItemEvent e)
            {
               if (e.getStateChange() == ItemEvent.SELECTED)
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
         }
      );

      jp.add(onceButton, gbc);
      repeatDelimButton = new JRadioButton("Repeat Delimiter");
      repeatDelimButton.addActionListener(this);
      repeatDelimButton.addItemListener(
         new ItemListener()
         {
            public void itemStateChanged(ItemEvent e)
            {
               if (e.getStateChange() == ItemEvent.SELECTED)
               {
                  // Only the input that matches the chosen button is enabled and focused; the
                  // other two stay disabled and empty.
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
         }
      );

      jp.add(repeatDelimButton, gbc);
      repeatFieldButton = new JRadioButton("Repeat Field");
      repeatFieldButton.addActionListener(this);
      repeatFieldButton.addItemListener(
         new ItemListener()
         {
            public void itemStateChanged(ItemEvent e)
            {
               if (e.getStateChange() == ItemEvent.SELECTED)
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
         }
      );

      jp.add(repeatFieldButton, gbc);
      repeatNumberButton = new JRadioButton("Repeat Number");
      repeatNumberButton.addActionListener(this);
      repeatNumberButton.addItemListener(
         new ItemListener()
         {
            public void itemStateChanged(ItemEvent e)
            {
               if (e.getStateChange() == ItemEvent.SELECTED)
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
         }
      );

      jp.add(repeatNumberButton, gbc);
      unlimitedButton = new JRadioButton("Unlimited");
      unlimitedButton.addActionListener(this);
      unlimitedButton.addItemListener(
         new ItemListener()
         {
            public void itemStateChanged(ItemEvent e)
            {
               if (e.getStateChange() == ItemEvent.SELECTED)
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
         }
      );

      jp.add(unlimitedButton, gbc);
      // The button group makes the five occurrence choices mutually exclusive, which is why
      // saveFields and checkPanelForErrors test them with one if/else-if chain.
      ButtonGroup bg = new ButtonGroup();
      bg.add(onceButton);
      bg.add(repeatDelimButton);
      bg.add(repeatFieldButton);
      bg.add(repeatNumberButton);
      bg.add(unlimitedButton);
      // The inputs go in column 1. Starting at row 1 puts the repeat delimiter, the repeat field
      // and the repeat number beside the buttons in rows 1, 2 and 3.
      gbc.gridx++;
      gbc.gridy = 1;
      repeatDelim = new FBTextField("", 26);
      repeatDelim.setEnabled(false);
      repeatDelim.getDocument().addDocumentListener(this);
      jp.add(repeatDelim, gbc);
      gbc.gridy++;
      // The list is built by PreviousFieldComboBoxModel from this node. saveFields stores the
      // selected item as a String.
      repeatField = new JComboBox(new PreviousFieldComboBoxModel(node));
      repeatField.addActionListener(this);
      repeatField.setEnabled(false);
      // Pressing Enter while this combo has focus runs the save action directly.
      repeatField.registerKeyboardAction(al, enter, JComponent.WHEN_FOCUSED);
      jp.add(repeatField, gbc);
      gbc.gridy++;
      repeatNumber = new FBTextField("", 26);
      repeatNumber.setEnabled(false);
      repeatNumber.getDocument().addDocumentListener(this);
      jp.add(repeatNumber, gbc);
      this.add(jp);

      jp = new JPanel();
      jp.setLayout(new BoxLayout(jp, BoxLayout.Y_AXIS));
      jp.setBorder(new TitledBorder("Group Attributes"));
      // The tag panel and its widgets are always created, even when the version leaves the panel
      // off the form. This lets initializeFields use them without checks; saveFields and
      // checkPanelForErrors test isStructTagValid themselves.
      tagPanel = new JPanel();
      tagPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
      taggedBox = new JCheckBox("Group is Tagged");
      taggedBox.addActionListener(this);
      // Checking the box enables and focuses the tag field. Unchecking it disables the field and
      // wipes its text, so the tag value is lost on unchecking.
      taggedBox.addItemListener(
         new ItemListener()
         {
            public void itemStateChanged(ItemEvent e)
            {
               if (e.getStateChange() == ItemEvent.SELECTED)
               {
                  tagField.setEnabled(true);
                  tagField.requestFocus();
                  jframe.setVisible(true);
               }
               else
               {
                  tagField.setEnabled(false);
                  tagField.setText("");
                  jframe.setVisible(true);
               }
            }
         }
      );

      tagPanel.add(taggedBox);
      tagField = new FBTextField("", 20);
      tagField.setEnabled(false);
      tagField.getDocument().addDocumentListener(this);
      tagPanel.add(tagField);

      if (mflversion.isStructTagValid()) {
         jp.add(tagPanel);
      }

      JPanel delimiterGroupPanel = new JPanel();
      delimiterGroupPanel.setLayout(new GridBagLayout());
      delimiterGroupPanel.setBorder(new TitledBorder("Group Delimiter"));
      GridBagConstraints gbc_delim = new GridBagConstraints();
      TitledBorder tb_delim;

      // The same RELATIVE row placement stacks the delimiter radio buttons and the two checkboxes
      // in column 0.
      gbc_delim.gridy = -1;
      gbc_delim.gridx = 0;
      gbc_delim.anchor = GridBagConstraints.WEST;
      // This constraint, shared by the three delimiter listeners, always puts the one visible
      // sub-panel in cell 0,0 of the attribute area.
      constraint = new GridBagConstraints();
      constraint.gridx = 0;
      constraint.gridy = 0;

      noneButton = new JRadioButton("None");
      noneButton.addActionListener(this);
      // The three delimiter listeners use attributePanel, sharedDelim, delimOptional and the
      // inputs created further down. They only run on a later selection, after all of these exist.
      noneButton.addItemListener(
         new ItemListener()
         {
            public void itemStateChanged(ItemEvent e)
            {
               if (e.getStateChange() == ItemEvent.SELECTED)
               {
                  // Selecting None swaps in the blank panel, unchecks and disables both delimiter
                  // checkboxes, and clears all three delimiter inputs.
                  attributePanel.removeAll();
                  attributePanel.repaint();
                  attributePanel.add(emptyPanel,constraint);
                  sharedDelim.setSelected(false);
                  sharedDelim.setEnabled(false);
                  delimOptional.setSelected(false);
                  delimOptional.setEnabled(false);
                  jframe.setVisible(true);
                  delim.setText("");
                  delimRefDelim.setText("");
                  delimRefComboBox.setSelectedItem("");
               }
            }
         }
      );

      delimiterGroupPanel.add(noneButton, gbc_delim);

      delimButton = new JRadioButton("Delimited");
      delimButton.addActionListener(this);
      delimButton.addItemListener(
         new ItemListener()
         {
            public void itemStateChanged(ItemEvent e)
            {
               if (e.getStateChange() == ItemEvent.SELECTED)
               {
                  // Selecting Delimited shows the value panel and enables both checkboxes. It
                  // clears only the delimiter-field inputs, so text already in the delimiter value
                  // is kept.
                  attributePanel.removeAll();
                  attributePanel.repaint();
                  attributePanel.add(valuePanel, constraint);
                  sharedDelim.setEnabled(true);
                  delimOptional.setEnabled(true);
                  delim.requestFocus();
                  jframe.setVisible(true);
                  delimRefDelim.setText("");
                  delimRefComboBox.setSelectedItem("");
               }
            }
         }
      );

      delimiterGroupPanel.add(delimButton, gbc_delim);

      delimFieldButton = new JRadioButton("Delimiter Field");
      delimFieldButton.addActionListener(this);
      delimFieldButton.addItemListener(
         new ItemListener()
         {
            public void itemStateChanged(ItemEvent e)
            {
               if (e.getStateChange() == ItemEvent.SELECTED)
               {
                  // Selecting Delimiter Field shows the field and default panel and clears the
                  // plain delimiter value, which this mode does not use.
                  attributePanel.removeAll();
                  attributePanel.repaint();
                  attributePanel.add(delimRefPanel,constraint);
                  sharedDelim.setEnabled(true);
                  delimOptional.setEnabled(true);
                  delimRefComboBox.requestFocus();
                  jframe.setVisible(true);
                  delim.setText("");
               }
            }
         }
      );

      // The button is added to the form only when the version supports delimiter field references.
      // It still joins the button group, and initializeFields can still select it for a node that
      // has a reference.
      if(mflversion.isFieldDelimRefValid()) {
         delimiterGroupPanel.add(delimFieldButton, gbc_delim);
      }

      bg = new ButtonGroup();
      bg.add(noneButton);
      bg.add(delimButton);
      bg.add(delimFieldButton);

      // The shared box is shown only when the version allows it, but saveFields writes its state
      // in both delimited modes either way.
      sharedDelim = new JCheckBox("Delimiter Is Shared");
      sharedDelim.addActionListener(this);
      if(mflversion.isStructSharedDelimValid()) {
         delimiterGroupPanel.add(sharedDelim, gbc_delim);
      }

      // The label is the inverse of the node's flag. initializeFields checks it when
      // isDelimOptional is false, and saveFields stores the negation of its state.
      delimOptional = new JCheckBox("Delimiter Is Not Optional");
      delimOptional.addActionListener(this);
      delimiterGroupPanel.add(delimOptional, gbc_delim);

      // The attribute area sits in column 1 from row 0. It is three rows tall when the Delimiter
      // Field button is present and two rows tall otherwise, so it matches the radio buttons
      // beside it.
      gbc_delim.gridx++;
      gbc_delim.gridy = 0;

      attributePanel = new JPanel();
      attributePanel.setLayout(new GridBagLayout());
      tb_delim = new TitledBorder("Attributes");
      attributePanel.setBorder(tb_delim);
      if(mflversion.isFieldDelimRefValid()) {
         gbc_delim.gridheight = 3;
      } else {
         gbc_delim.gridheight = 2;
      }
      delimiterGroupPanel.add(attributePanel, gbc_delim);

      // set back to normal
      gbc_delim.gridheight = 1;

      delim = new FBTextField("", 20);
      // Tab from the delimiter value skips to the shared checkbox.
      delim.setNextFocusableComponent(sharedDelim);
      delim.getDocument().addDocumentListener(this);
      valueLabel = new JLabel("Value");

      delimRefComboBox = new JComboBox(new PreviousFieldComboBoxModel(node));
      delimRefComboBox.setMaximumRowCount(5);
      delimRefComboBox.addActionListener(this);
      delimRefComboBox.registerKeyboardAction(
         al, enter, JComponent.WHEN_FOCUSED);
      fieldLabel = new JLabel("Field");

      delimRefDelim = new FBTextField("", 20);
      // Tab moves from the field combo to its default value, and then to the shared checkbox.
      delimRefComboBox.setNextFocusableComponent(delimRefDelim);
      delimRefDelim.setNextFocusableComponent(sharedDelim);
      delimRefDelim.getDocument().addDocumentListener(this);
      defaultLabel = new JLabel("Default");

      delimRefPanel = new JPanel();
      delimRefPanel.setLayout(new GridBagLayout());
      GridBagConstraints gbc_delimref = new GridBagConstraints();
      gbc_delimref.gridx = 0;
      gbc_delimref.gridy = 0;
      gbc_delimref.anchor = GridBagConstraints.WEST;
      // The delimiter-field panel is a two by two grid: the Field label and combo in row 0, the
      // Default label and text in row 1.
      delimRefPanel.add(fieldLabel, gbc_delimref);
      gbc_delimref.gridx++;
      delimRefPanel.add(delimRefComboBox, gbc_delimref);
      gbc_delimref.gridx = 0;
      gbc_delimref.gridy++;
      delimRefPanel.add(defaultLabel, gbc_delimref);
      gbc_delimref.gridx++;
      delimRefPanel.add(delimRefDelim, gbc_delimref);

      // The filled delimiter-field panel is measured, and its size is given to the value panel and
      // the empty panel. This keeps the attribute area the same size whichever of the three panels
      // the listeners swap in.
      Dimension delimpref = delimRefPanel.getPreferredSize();

      valuePanel = new JPanel();
      valuePanel.setLayout(new GridBagLayout());
      // The constraints object is reused, so it goes back to cell 0,0 for the value panel.
      gbc_delimref.gridx = 0;
      gbc_delimref.gridy = 0;
      valuePanel.add(valueLabel,gbc_delimref);
      gbc_delimref.gridx++;
      valuePanel.add(delim,gbc_delimref);
      valuePanel.setPreferredSize(delimpref);

      emptyPanel = new JPanel();
      emptyPanel.setPreferredSize(delimpref);

      jp.add(delimiterGroupPanel);

      this.add(jp);
      jp = new JPanel();
      // The inherited Apply button runs the same save action as Enter.
      applyButton = new JButton("Apply");
      applyButton.addActionListener(al);
      jp.add(applyButton);

      JButton duplicateButton = new JButton("Duplicate");
      duplicateButton.addActionListener(
         new ActionListener()
         {
            public void actionPerformed(ActionEvent a)
            {
               // Duplicating is handed to the Format Builder, which acts on its own current
               // selection.
               formatBuilder.duplicate();
            }
         }
      );
      jp.add(duplicateButton);

      resetButton = new JButton("Reset");
      // Tab from Reset wraps back to the name field.
      resetButton.setNextFocusableComponent(name);
      resetButton.addActionListener(
         new ActionListener()
         {
            public void actionPerformed(ActionEvent a)
            {
               // Reset reloads everything from the node, which throws away any edits not yet
               // applied.
               initializeFields();
            }
         }
      );
      jp.add(resetButton);

      ActionListener helpAl = new ActionListener()
      {
         public void actionPerformed(ActionEvent a)
         {
            // The help topic key for this panel is passed to the Format Builder.
            formatBuilder.displayHelp("group_detail");
         }
      };

      JButton helpButton = new JButton("Help");
      helpButton.addActionListener(helpAl);
      jp.add(helpButton);
      this.add(jp);

      // Let Help button respond to the F1 key
      KeyStroke f1 = KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0, false);
      // F1 shows help from any focused component inside this panel.
      registerKeyboardAction(helpAl, f1, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

      // Let Apply button respond to the Enter key
      registerKeyboardAction(al, enter, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
   }

   /**
    * Initialize parameter values from the node.
    */
   public void initializeFields()
   {
      // The name is taken from the node's toString.
      name.setText(node.toString());
      if (node.isOptional())
      {
         optionalBox.setSelected(true);
      }
      else
      {
         optionalBox.setSelected(false);
      }

      if (node.isAlternative())
      {
         alternativeBox.setSelected(true);
      }
      else
      {
         alternativeBox.setSelected(false);
      }

      // The tag field is enabled and filled here directly, as well as through the tag box
      // listener, because the listener does not fire when the box is already checked.
      if (node.hasTagField())
      {
         MFLTagField tf = node.getTagField();
         taggedBox.setSelected(true);
         tagField.setEnabled(true);
         tagField.setText(tf.getValue());
      }
      else
      {
         taggedBox.setSelected(false);
         tagField.setEnabled(false);
         tagField.setText("");
      }

      // The reference case is checked before hasDelim because a delimiter-field node also holds
      // its default delimiter through setDelim, which getDelim returns here. Each branch selects
      // its radio button first; that button's listener clears the other inputs, and only then are
      // the values filled in.
      if (node.hasDelimRef())
      {
         delimFieldButton.setSelected(true);
         delimRefComboBox.setSelectedItem( node.getDelimRef() );
         delimRefDelim.setText(node.getDelim());
         sharedDelim.setSelected(node.isSharedDelim());
         delimOptional.setSelected(!node.isDelimOptional());
      }
      else if (node.hasDelim())
      {
         delimButton.setSelected(true);
         delim.setText(node.getDelim());
         sharedDelim.setSelected(node.isSharedDelim());
         delimOptional.setSelected(!node.isDelimOptional());
      }
      else
      {
         noneButton.setSelected(true);
      }

      // All repeat inputs are disabled and cleared first, then the one matching branch enables and
      // fills its own input. The checks run in the order unbounded, count, field, delimiter.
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
         repeatNumberButton.setSelected(true);
         repeatNumber.setEnabled(true);
         // The stored count is turned into text, so a count of 3 shows as "3".
         repeatNumber.setText(new Integer(node.getRepeatCount()).toString());
      }
      else if (node.hasRepeatField())
      {
         repeatFieldButton.setSelected(true);
         repeatField.setEnabled(true);
         repeatField.setSelectedItem( node.getRepeatField() );
      }
      else if (node.hasRepeatDelim())
      {
         repeatDelimButton.setSelected(true);
         repeatDelim.setEnabled(true);
         repeatDelim.setText(node.getRepeatDelim());
      }
      else
      {
         // No repeat setting, so default it to "ONCE"
         onceButton.setSelected(true);
      }
      // The changed flag is cleared after loading, so the values just copied in do not count as
      // user edits.
      changedState(false);
   }

   /**
    * Called to save all the parameters to the node and update the screen.
    */
   public boolean saveFields()
   {
      // Input errors stop the save before any undo edit is recorded or the node is touched.
      if (ERROR_CHECK_FAILURE == checkPanelForErrors())
      {
         return false;
      }

      // The edit is built from the node before any setter runs, and setAfter is called once the
      // new values are in place. The toolbar is refreshed so the undo buttons match the manager's
      // state.
      UndoableGroupEdit ugn = new UndoableGroupEdit(node, formatBuilder);
      undoManager.addEdit(ugn);
      FormatBuilderToolBar fbtb = formatBuilder.getToolBar();
      fbtb.setStateOfUndoButtons();

      // Every attribute is reset to its empty default, so only the options selected now remain.
      // For example, switching from Repeat Number 3 to Unlimited leaves the repeat count at 0.
      node.setName("");
      node.setAlternative(false);
      node.setOptional(false);
      node.setRepeatCount(0);
      node.setDelim(null);
      node.setDelimRef(null);
      node.setSharedDelim(false);
      node.setRepeatDelim(null);
      node.setRepeatField(null);
      node.setRepeatUnbounded(false);
      node.setTagField(null);

      node.setName(name.getText());
      if (alternativeBox.isSelected())
      {
         node.setAlternative(true);
      }

      if (optionalBox.isSelected())
      {
         node.setOptional(true);
      }

      // When Once is selected, none of these branches runs and the defaults set above stand.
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
         // The text has already been checked to be a positive integer, so "12", for instance,
         // parses to 12 without throwing.
         node.setRepeatCount(Integer.parseInt(repeatNumber.getText()));
      }

      if (delimButton.isSelected())
      {
         // The shared flag is written before the delimiter. If setDelim throws, the edit is undone
         // and this method returns without reaching the validation steps below.
         node.setSharedDelim(sharedDelim.isSelected());
         try
         {
            node.setDelim(delim.getText());
         }
         catch (Exception e)
         {
            // On failure, the current state is recorded as the edit's after-state, undo restores
            // the earlier values, and die discards the edit so it cannot be redone. The method
            // then returns false.
            formatBuilder.showMessageDialog(tree, "301", e.toString());
            if (System.getProperty("print.StackTrace") != null)
            {
               e.printStackTrace();
            }
            ugn.setAfter(node);
            undoManager.undo();
            ugn.die();
            fbtb.setStateOfUndoButtons();
            return false;
         }

         // The not-optional box matters only for optional groups. A required group always stores
         // false, whatever the box shows.
         if (node.isOptional())
         {
            node.setDelimOptional(!delimOptional.isSelected());
         }
         else
         {
            node.setDelimOptional(false);
         }
      }

      if (delimFieldButton.isSelected())
      {
         node.setSharedDelim(sharedDelim.isSelected());
         node.setDelimRef((String)delimRefComboBox.getSelectedItem());
         try
         {
            // The reference value is set to null before the default delimiter text is stored as
            // the group's delimiter.
            node.setDelimRefValue(null);
            node.setDelim(delimRefDelim.getText());
         }
         catch (Exception e)
         {
            formatBuilder.showMessageDialog(tree, "302", e.toString());
            if (System.getProperty("print.StackTrace") != null)
            {
               e.printStackTrace();
            }
            ugn.setAfter(node);
            undoManager.undo();
            ugn.die();
            fbtb.setStateOfUndoButtons();
            return false;
         }
      }

      // A tag is built only when the version supports tags and the box is checked, using the type
      // "String" and the typed value. The tag is then linked back to this node as its parent.
      if (mflversion.isStructTagValid() && taggedBox.isSelected())
      {
         MFLTagField tf = null;
         try
         {
            tf = new MFLTagField("String", tagField.getText());
         }
         catch (Exception e)
         {
            formatBuilder.showMessageDialog(tree, "376", e.toString());
            if (System.getProperty("print.StackTrace") != null)
            {
               e.printStackTrace();
            }
            ugn.setAfter(node);
            undoManager.undo();
            ugn.die();
            fbtb.setStateOfUndoButtons();
            return false;
         }
         node.setTagField(tf);
         tf.setParent(node);
      }

      // The after-state is captured before validation, so the undo in either validation failure
      // below has both states to work with.
      ugn.setAfter(node);

      try
      {
         // This checks the group on its own; the next step checks the whole message format.
         node.validate(mflversion);
      }
      catch (Exception e)
      {
         formatBuilder.showMessageDialog(jframe, "303", e.toString());
         if (System.getProperty("print.StackTrace") != null)
         {
            e.printStackTrace();
         }
         undoManager.undo();
         ugn.die();
         fbtb.setStateOfUndoButtons();
         return false;
      }

      // Make sure validations done fully for relational elements
      try
      {
         node.getRootNode().getMessageFormat().validate(mflversion);
      }
      catch (Exception e)
      {
         formatBuilder.showMessageDialog(jframe, "304", e.toString());
         if (System.getProperty("print.StackTrace") != null)
         {
            e.printStackTrace();
         }

         undoManager.undo();
         ugn.die();
         fbtb.setStateOfUndoButtons();
         return false;
      }

      // The tree model is told the node changed, so its displayed name updates. The Format Builder
      // is then notified and the panel is marked unchanged.
      DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
      model.nodeChanged(node);
      formatBuilder.treeHasChanged();
      changedState(false);
      return true;
   }

   /**
    * This method validates all parameter windows and displays text box if necessary.
    * @return ERROR_CHECK_SUCCESSFUL if no errors are found or ERROR_CHECK_FAILURE if errors
    * are found.
    */
   private int checkPanelForErrors()
   {
      // Checks run in the order the form shows them. The first failure shows its dialog, moves
      // focus to the offending input and stops.
      if (name.getText().equals(""))
      {
         formatBuilder.showMessageDialog(jframe, "305");
         name.requestFocus();
         return ERROR_CHECK_FAILURE;
      }
      // The path runs from the root down through the node's ancestors and ends with the new name.
      // For example, ancestors "Msg" and "Hdr" with the name "Body" give "/Msg/Hdr/Body". The loop
      // stops one short so the node's current stored name is replaced by the typed one.
      try
      {
         DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
         TreeNode tn[] = model.getPathToRoot(node);
         String s = "";
         for (int i = 0; i < tn.length -1; i++)
         {
            s += "/" + ((MFLChildNode) tn[i]).getName();
         }
         s += "/" + name.getText();

         node.validateName(mflversion, s);
      }
      catch(Exception e)
      {
         // Any failure from validateName is shown with its message and treated as a name error.
         formatBuilder.showMessageDialog(jframe, "306", e.getMessage());
         name.requestFocus();
         return ERROR_CHECK_FAILURE;
      }
      // Only the input belonging to the selected occurrence button is checked, since the buttons
      // are exclusive.
      if (repeatDelimButton.isSelected()	 &&
          repeatDelim.getText().equals(""))
      {
         formatBuilder.showMessageDialog(jframe, "307");
         repeatDelim.requestFocus();
         return ERROR_CHECK_FAILURE;
      }
      else if (repeatFieldButton.isSelected() &&
               ((repeatField.getSelectedItem() == null) || ((String)repeatField.getSelectedItem()).equals("")))
      {
         formatBuilder.showMessageDialog(jframe, "308");
         repeatField.requestFocus();
         return ERROR_CHECK_FAILURE;
      }
      else if (repeatNumberButton.isSelected())
      {
         if (repeatNumber.getText().equals(""))
         {
            formatBuilder.showMessageDialog(jframe, "309");
            repeatNumber.requestFocus();
            return ERROR_CHECK_FAILURE;
         }
         // A text such as "abc", or a number too large for an int such as "99999999999", raises
         // NumberFormatException. A parsed value of 0 or below, such as "-2", is rejected after
         // that.
         int i = -1;
         try
         {
            i = Integer.parseInt(repeatNumber.getText());
         }
         catch (NumberFormatException e)
         {
            formatBuilder.showMessageDialog(jframe, "310");
            repeatNumber.requestFocus();
            return ERROR_CHECK_FAILURE;
         }

         if (i<=0)
         {
            formatBuilder.showMessageDialog(jframe, "331");
            repeatNumber.requestFocus();
            return ERROR_CHECK_FAILURE;
         }
      }
      // The delimiter value must be non-empty only in Delimited mode.
      if (delimButton.isSelected() &&
          delim.getText().equals(""))
      {
         formatBuilder.showMessageDialog(jframe, "311");
         delim.requestFocus();
         return ERROR_CHECK_FAILURE;
      }
      // In Delimiter Field mode both the referenced field and its default delimiter are required.
      // A null selection is treated the same as an empty one.
      if (delimFieldButton.isSelected())
      {
         if ((delimRefComboBox.getSelectedItem() == null) || ((String)delimRefComboBox.getSelectedItem()).equals(""))
         {
            formatBuilder.showMessageDialog(jframe, "312");
            delimRefComboBox.requestFocus();
            return ERROR_CHECK_FAILURE;
         }
         if (delimRefDelim.getText().equals(""))
         {
            formatBuilder.showMessageDialog(jframe, "313");
            delimRefDelim.requestFocus();
            return ERROR_CHECK_FAILURE;
         }
      }
      // An empty tag is an error only when tags are supported and the box is checked.
      if (mflversion.isStructTagValid() && taggedBox.isSelected() && tagField.getText().equals(""))
      {
         formatBuilder.showMessageDialog(jframe, "375");
         tagField.requestFocus();
         return ERROR_CHECK_FAILURE;
      }

      return ERROR_CHECK_SUCCESSFUL;
   }

   /**
    * Sets the focus on the top most component, sets it for text so it shows all the values.
    */
   public void setFocusOnFirstComponent()
   {
      // Selecting all the text lets typing replace the whole name at once.
      name.requestFocus();
      name.selectAll();
   }

   /**
    * This is the main routine for testing the GroupDetail panel on a frame.
    */
   public static void main( String[] args )
   {
      // A standalone test frame hosts the panel outside the full Format Builder window.
      JFrame f = new JFrame("Group Details Test Screen");
      f.setSize(400,400);
      Container c = f.getContentPane();
      GroupDetail gd = new GroupDetail();
      // The panel is set up for a group of a new document, as the Format Builder sets it up for
      // the selected node.
      FormatBuilder formatBuilder = new FormatBuilder();
      formatBuilder.setupJFrame();
      formatBuilder.newTree();
      formatBuilder.insertGroup();
      // The panel edits whatever node the tree has selected after insertGroup.
      gd.setUpPanel(formatBuilder, (MFLChildNode)formatBuilder.getJTree().getLastSelectedPathComponent());
      // Fields can only be loaded after setUpPanel has created the widgets.
      gd.initializeFields();
      c.add(gd);

      f.addWindowListener(
         new WindowAdapter()
         {
            public void windowClosing(WindowEvent event)
            {
               // Closing the test window ends the whole program.
               System.exit(0);
            }
         }
      );

      f.pack();
      f.setVisible(true);
   }
}
