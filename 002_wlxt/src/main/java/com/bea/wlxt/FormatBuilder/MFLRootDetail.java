/*
 * Detail panel for the message root of the format tree, where the user edits the message name; the
 * repository description and notes are shown but disabled. setUpPanel builds the components and
 * wires Apply, Enter, Reset, Help and F1, and it must run before initializeFields, saveFields or
 * adjustForReposState, which use the fields it sets. Saving checks the name, records an undoable
 * edit, then renames the node and validates it against its document version, rolling back through
 * the undo manager on failure. A successful save then sets the document encoding and tells the
 * tree and the builder that the node changed.
 */
package com.bea.wlxt.FormatBuilder;

import com.bea.wlxt.mfl.MFLChildNode;
import com.bea.wlxt.mfl.MFLMessage;
import com.bea.wlxt.mfl.MFLRoot;
import com.bea.wlxt.mfl.MFLVersion;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.border.TitledBorder;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.undo.UndoManager;

public class MFLRootDetail extends DetailPanel {

  /**
   * Return codes of checkPanelForErrors; saveFields only tests for the failure value.
   */
  private static final int ERROR_CHECK_SUCCESSFUL = 0;
  private static final int ERROR_CHECK_FAILURE = -1;

  private MFLEncodingsComboBoxModel mflEncodingCBM;
  private FormatBuilder formatBuilder;
  private UndoManager undoManager;
  private JFrame jframe;

  private MFLMessage node;
  private JTree tree;
  /**
   * Captured at setup for name checks, while saveFields validates against the root's version read
   * at save time.
   */
  private MFLVersion mflversion;

  private JTextField description;
  private JTextArea notes;

  private JPanel namePanel;
  private JPanel reposPanel;
  private JPanel buttonPanel;

  FBTextField name;

  public MFLRootDetail() {
    super();
  }

  /**
   * Caches the builder's frame, undo manager and tree; the node must be an MFLMessage, or the cast
   * throws ClassCastException.
   */
  public void setUpPanel(FormatBuilder formatBuilder,
                         MFLChildNode node) {

    this.formatBuilder = formatBuilder;
    jframe = this.formatBuilder.getJFrame();
    undoManager = this.formatBuilder.getUndoManager();
    tree = this.formatBuilder.getJTree();
    mflEncodingCBM = new MFLEncodingsComboBoxModel();

    this.node = (MFLMessage) node;
    this.mflversion = this.node.getRootNode().getVersion();

    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

    // Shared by the Apply button and the Enter binding, so both save the same way.
    ActionListener saveAction = new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        saveFields();
      }
    };

    // Activate the Apply Button with enter.
    KeyStroke applyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,
                                                   0,
                                                   false);

    /**********************************************************************/
    // NODE Properties Panel

    namePanel = new JPanel();

    TitledBorder name_border = new TitledBorder("Message Description");
    namePanel.setBorder(name_border);

    namePanel.setLayout(new GridBagLayout());
    GridBagConstraints namePanel_constraints = new GridBagConstraints();

    namePanel_constraints.gridy = 0;
    namePanel_constraints.gridx = 0;
    namePanel_constraints.anchor = GridBagConstraints.WEST;

    JLabel nameLabel = new JLabel("Name/XML Root");
    namePanel.add(nameLabel, namePanel_constraints);
    name = new FBTextField("",25);
    // Typing in the name reaches this panel's document listener methods; initializeFields and
    // saveFields later reset the changed state with changedState(false).
    name.getDocument().addDocumentListener(this);

    // The name field spans two columns from column 1, with a small gap after its label.
    namePanel_constraints.gridwidth = 2;
    namePanel_constraints.gridx++;
    namePanel_constraints.insets = new Insets(0, 3, 0, 0);

    namePanel.add(name, namePanel_constraints);

    add(namePanel);

    add(Box.createVerticalStrut(6));


    /**********************************************************************/
    // Default Reposisitory Properties Panel

    reposPanel = new JPanel();

    TitledBorder repositoryProperties = new TitledBorder("Document Repository Properties");
    reposPanel.setBorder(repositoryProperties);

    reposPanel.setLayout(new GridBagLayout());
    GridBagConstraints reposPanel_constraints = new GridBagConstraints();

    reposPanel_constraints.gridy = 0;
    reposPanel_constraints.gridx = 0;
    reposPanel_constraints.anchor = GridBagConstraints.WEST;

    JLabel descriptionLabel = new JLabel("Description");
    // Repository components are created disabled, and nothing in this panel enables them.
    descriptionLabel.setEnabled(false);

    reposPanel.add(descriptionLabel, reposPanel_constraints);

    description = new JTextField("",25);
    description.setEnabled(false);

    reposPanel_constraints.gridwidth = 2;
    reposPanel_constraints.gridx++;
    reposPanel_constraints.insets = new Insets(0, 6, 0, 0);

    reposPanel.add(description, reposPanel_constraints);

    JLabel notesLabel = new JLabel("Notes");
    notesLabel.setEnabled(false);

    // Moves back to column 0 of the next row for the Notes label and resets the width and insets
    // used by the description field.
    reposPanel_constraints.gridwidth = 1;
    reposPanel_constraints.gridx = 0;
    reposPanel_constraints.gridy++;
    reposPanel_constraints.insets = new Insets(0, 0, 0, 0);

    reposPanel.add(notesLabel, reposPanel_constraints);

    notes = new JTextArea(4, 25);
    notes.setEnabled(false);
    notes.setLineWrap(true);
    notes.setWrapStyleWord(true);

    reposPanel_constraints.gridx++;
    reposPanel_constraints.gridwidth = 2;
    // The notes scroll pane takes two columns and four rows and gets extra space above it.
    reposPanel_constraints.gridheight = 4;
    reposPanel_constraints.insets = new Insets(10, 6, 0, 0);

    JScrollPane notesScroll = new JScrollPane(notes,
                                              JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                              JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    reposPanel.add(notesScroll, reposPanel_constraints);

    buttonPanel = new JPanel();

    applyButton = new JButton("Apply");
    applyButton.addActionListener(saveAction);
    buttonPanel.add(applyButton);

    resetButton = new JButton("Reset");
    // Tab from Reset moves focus back to the name field.
    resetButton.setNextFocusableComponent(name);
    resetButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          initializeFields();
        }
    });
    buttonPanel.add(resetButton);

    ActionListener detailHelpListener = new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        MFLRootDetail.this.formatBuilder.displayHelp("message_format");
      }
    };

    JButton help = new JButton("Help");
    help.addActionListener(detailHelpListener);
    buttonPanel.add(help);

    add(buttonPanel);

    // Attach help listener to F1
    KeyStroke F1Stroke = KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0, false);
    // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes F1, and Enter below, work while focus is anywhere
    // inside this panel.
    registerKeyboardAction(detailHelpListener,
                           F1Stroke,
                           JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

    // Attach enter listener to Apply button
    registerKeyboardAction(saveAction,
                           applyStroke,
                           JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

  }

  /**
   * Loads the node's current name into the field and marks the panel unchanged, discarding unsaved
   * edits; Reset calls this too.
   */
  public void initializeFields() {
    name.setText(node.toString());
    initializeReposComponents();
    repaint();

    changedState(false);
  }

  /**
   * Returns false with nothing changed if the name check fails, and false after rolling back if
   * validation fails; returns true once the name and encoding are applied.
   */
  public boolean saveFields() {

    if(ERROR_CHECK_FAILURE == checkPanelForErrors()) {
      return false;
    }

    String newName = name.getText();

    // Save the Current state for undo/redo
    UndoableMFLRootEdit undoable = new UndoableMFLRootEdit(node,
                                                           node.getName(),
                                                           newName,
                                                           formatBuilder);

    // Register the undoable
    undoManager.addEdit(undoable);
    // The undo buttons are refreshed right after registering, so they already reflect the new
    // edit.
    FormatBuilderToolBar toolbar = formatBuilder.getToolBar();
    toolbar.setStateOfUndoButtons();

    node.setName("");
    node.setName(name.getText());

    MFLRoot root = node.getRootNode();

    try {
      // Validates the renamed node using its root's version at this moment.
      node.validate(root.getVersion());
    }
    catch (Exception e) {
      formatBuilder.showMessageDialog(jframe,
                                      "314",
                                      e.toString());
      // Stack traces are printed only when the system property print.StackTrace is set, to any
      // value.
      if(System.getProperty("print.StackTrace") != null) {
        e.printStackTrace();
      }
      // The edit was registered before the rename, so undo restores the old name; die then marks
      // the edit as no longer usable, and the buttons are refreshed again.
      undoManager.undo();
      undoable.die();
      toolbar.setStateOfUndoButtons();
      return false;
    }

    // Set Encoding
    String encodingDisplay = formatBuilder.getProperties().getProperty("MFL_ENCODING");
    // The property holds a display string such as "ABC - Some text", so only its first token, ABC,
    // becomes the encoding; without the property, the platform default mapped to its IANA name is
    // used.
    if(encodingDisplay != null) {
      String encodingName = MFLEncodingsComboBoxModel.getEncodingNameFromDisplay(encodingDisplay);
      root.setEncoding(encodingName);
    }
    else {
      root.setEncoding(MFLEncodingsComboBoxModel.getLocalEncodingName());
    }

    ((DefaultTreeModel)tree.getModel()).nodeChanged(node);
    formatBuilder.treeHasChanged();

    // The tree model and the builder have been notified, so the panel is marked unchanged.
    changedState(false);
    return true;
  }

  private int checkPanelForErrors() {
    // An empty name is rejected before validateName runs; either failure shows a message and
    // returns focus to the name field.
    if(name.getText().equals("")) {
      formatBuilder.showMessageDialog(jframe, "315");
      name.requestFocus();
      return ERROR_CHECK_FAILURE;
    }
    else {
      try {
        node.validateName(mflversion, name.getText());
      }
      catch (Exception e) {
        formatBuilder.showMessageDialog(jframe,
                                        "355",
                                        e.getMessage());
        name.requestFocus();
        return ERROR_CHECK_FAILURE;
      }
    }
    return ERROR_CHECK_SUCCESSFUL;
  }

  public void setFocusOnFirstComponent() {
    name.requestFocus();
    name.selectAll();
  }

  private void initializeReposComponents() {

  }

  /**
   * Rebuilds the panel with only the name and button panels, dropping the repository panel and the
   * spacer, then makes the frame visible again.
   */
  public void adjustForReposState() {
    removeAll();
    add(namePanel);
    add(buttonPanel);
    jframe.setVisible(true);
  }

  public static void main(String[] argv) {
    JFrame jf = new JFrame("Group Details Test Screen");
    jf.setSize(400, 400);
    Container contentPane = jf.getContentPane();

    GroupDetail gd = new GroupDetail();
    // The panel is set up for a group of a new document, as the Format Builder sets it up for the
    // selected node.
    FormatBuilder formatBuilder = new FormatBuilder();
    formatBuilder.setupJFrame();
    formatBuilder.newTree();
    formatBuilder.insertGroup();
    gd.setUpPanel(formatBuilder, (MFLChildNode)formatBuilder.getJTree().getLastSelectedPathComponent());
    gd.initializeFields();

    contentPane.add(gd);

    // Closing the test window exits the JVM.
    jf.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {System.exit(0);}
    });

    jf.pack();
    jf.setVisible(true);
  }



}
