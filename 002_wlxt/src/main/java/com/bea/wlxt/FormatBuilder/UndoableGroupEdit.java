package com.bea.wlxt.FormatBuilder;

import com.bea.wlxt.mfl.MFLChildNode;
import com.bea.wlxt.mfl.MFLMessage;
import com.bea.wlxt.mfl.MFLRoot;

import javax.swing.JFrame;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * This class represents a single Group editing session in the Format
 * Builder.  More precisely, it will capture the before and after conditions of
 * a group (the fields in its details panel).  It can be used as an undoable
 * edit.
 */
public class UndoableGroupEdit extends AbstractUndoableEdit {
   private MFLMessage      message;
   private MFLMessage      before;
   private MFLMessage      after;
   private FormatBuilder formatBuilder;
   private JFrame          jframe;
   private boolean         reverting;
   /**
    * Constructor that will capture the initial state of the group.
    */
   public UndoableGroupEdit(MFLMessage message,
                                     FormatBuilder formatBuilder) {
      // The live group that undo and redo change.
      this.message      = message;
      // A new message that only holds the captured values; this code never adds it to the tree.
      this.before = new MFLMessage();
      this.transferFields(message,before);
      this.formatBuilder = formatBuilder;
      this.jframe          = this.formatBuilder.getJFrame();
   }
   /**
    * This sets the after state to a copy of the group.
    */
   public void setAfter(MFLMessage message) {
      // Call this before the first redo, because redo copies from after and after is null until
      // then.
      this.after = new MFLMessage();
      this.transferFields(message,this.after);
   }
   /**
    * This provides a name for the group.
    */
   public String getPresentationName() {
      return("Apply Group "+message.getName());
   }
   /**
    * This causes the group to take on the state captured by
    * the <code>setAfter</code> method.
    */
   public void redo() throws CannotRedoException {
      // This runs first, so a redo that is not allowed throws before the group is changed.
      super.redo();
      this.transferFields(this.after,this.message);
      // If this MFLMessage is displayed in the FormatBuilder, tell its
      // DetailPanel to update the UI.
      MFLChildNode node =
         (MFLChildNode)this.formatBuilder.getJTree().getLastSelectedPathComponent();
      // Identity check: the GroupDetail panel is refreshed only when this group is the one
      // selected.
      if (node == this.message)
         ((GroupDetail)this.formatBuilder.getDetailPanel()).initializeFields();
      this.formatBuilder.nodeHasChanged(this.message);
      // The whole message format is validated; on failure a dialog shows message "362" and undo
      // restores the before state.
      try {
         com.bea.wlxt.mfl.MFLRoot root = this.message.getRootNode();
         root.getMessageFormat().validate(root.getVersion());
      } catch (Exception exc) {
         this.formatBuilder.showMessageDialog(this.jframe, "362",
                                    exc.toString());
         if (System.getProperty("print.StackTrace")!=null)
            exc.printStackTrace();
         if (!this.reverting) {
            this.reverting = true;
            try {
               this.undo();
            } finally {
               this.reverting = false;
            }
            super.redo();
         }
      }
   }
   /**
    * This causes the group to take on the state captured by
    * its constructor.
    */
   public void undo() throws CannotUndoException {
      super.undo();
      this.transferFields(this.before,this.message);
      // If this MFLMessage is displayed in the FormatBuilder, tell its
      // DetailPanel to update the UI.
      MFLChildNode node =
         (MFLChildNode)this.formatBuilder.getJTree().getLastSelectedPathComponent();
      if (node == this.message)
         ((GroupDetail)this.formatBuilder.getDetailPanel()).initializeFields();
      this.formatBuilder.nodeHasChanged(this.message);
      try {
         com.bea.wlxt.mfl.MFLRoot root = this.message.getRootNode();
         root.getMessageFormat().validate(root.getVersion());
      } catch (Exception exc) {
         this.formatBuilder.showMessageDialog(this.jframe, "362",
                                    exc.toString());
         if (System.getProperty("print.StackTrace")!=null)
            exc.printStackTrace();
         // If the before state fails validation, the after state is applied again.
         if (!this.reverting) {
            this.reverting = true;
            try {
               this.redo();
            } finally {
               this.reverting = false;
            }
            super.undo();
         }
      }
   }
   
   /**
    * Unlike the reference edits, this also copies the name, so undoing also reverts a rename of
    * the group.
    */
   private void transferFields (MFLMessage source, MFLMessage target) {
      target.setName(source.getName());
      target.setOptional(source.isOptional());
      target.setAlternative(source.isAlternative());
      target.setDelim(source.getDelim());
      target.setDelimRef(source.getDelimRef());
      target.setSharedDelim(source.isSharedDelim());
      target.setRepeatUnbounded(source.isRepeatUnbounded());
      target.setRepeatDelim(source.getRepeatDelim());
      target.setRepeatField(source.getRepeatField());
      target.setRepeatCount(source.getRepeatCount());
      target.setTagField(source.getTagField());
   }
}
