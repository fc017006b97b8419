package com.bea.wlxt.FormatBuilder;

import com.bea.wlxt.mfl.MFLChildNode;
import com.bea.wlxt.mfl.MFLComment;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.border.TitledBorder;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

/**
 * Holds the Comment detail fields.
 */
public class CommentDetail extends DetailPanel {
  FormatBuilder formatBuilder;
  JFrame jframe;
  UndoManager undoManager;
  MFLComment node;
  // Components
  JTextArea textArea;

  /**
   * Builds the panel for one node, which must be an MFLComment or the cast throws. Typing in the
   * text area marks the panel changed through the DocumentListener from DetailPanel.
   */
  public void setUpPanel(FormatBuilder formatBuilderObj, MFLChildNode node) {
    formatBuilder = formatBuilderObj;
    jframe = formatBuilder.getJFrame();
    undoManager = formatBuilder.getUndoManager();
    this.node = (MFLComment) node;
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

    // ////////////////////Comment Panel//////////////////////////
    JPanel commentPanel = new JPanel();
    commentPanel.setBorder(new TitledBorder("Comment Details"));

    textArea = new JTextArea(5, 40);
    textArea.getDocument().addDocumentListener(this);
    commentPanel.add(new JScrollPane(textArea));

    this.add(commentPanel);

    // //////////////////////////////////////////////////////////////////
    // Apply Button
    ActionListener applyListener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        saveFields();
      }
    };
    JPanel buttonsPanel = new JPanel();

    applyButton = new JButton("Apply");
    applyButton.addActionListener(applyListener);
    buttonsPanel.add(applyButton);

    // Reset Button
    resetButton = new JButton("Reset");
    // Tab from Reset returns to the text area.
    resetButton.setNextFocusableComponent(textArea);
    resetButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        initializeFields();
      }
    });
    buttonsPanel.add(resetButton);

    // Help Button
    ActionListener helpListener = new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        formatBuilder.displayHelp("comment_detail");
      }
    };
    JButton help = new JButton("Help");
    help.addActionListener(helpListener);
    buttonsPanel.add(help);

    this.add(buttonsPanel);
    // F1 and Enter run Help and Apply while focus is anywhere inside this panel. Bindings of the
    // focused component take priority, so keys the text area handles itself do not reach these.
    registerKeyboardAction(helpListener, KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0, false),
        WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    registerKeyboardAction(applyListener, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false),
        WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
  }

  /**
   * This method gets the comment text from the current comment node instance and set the that value in the text area.
   */
  public void initializeFields() {
    // setText fires document events that mark the panel changed, so the state is cleared
    // afterwards.
    textArea.setText(node.getCommentText());
    changedState(false);
  }

  /**
   * This method gets the text value in the text area and set that value to the current comment node. It also pushes the
   * undoable change into the queue.
   * 
   * @return always, true
   */
  public boolean saveFields() {
    String newText = textArea.getText();
    // The old text is read before setCommentText so that undo can restore it.
    UndoableEdit change = new UndoableCommentEdit(node, node.getCommentText(), newText, formatBuilder);
    undoManager.addEdit(change);
    node.setCommentText(newText);
    // Undo buttons are refreshed only after the edit is in the undo manager.
    formatBuilder.getToolBar().setStateOfUndoButtons();
    formatBuilder.treeHasChanged();
    changedState(false);

    return true;
  }

  /**
   * This method sets focus on the text area inside the comment detail panel.
   */
  public void setFocusOnFirstComponent() {
    textArea.requestFocus();
    // Selecting all lets typing replace the whole comment.
    textArea.selectAll();
  }

  public static void main(String[] args) {
  }
}
