package com.bea.wlxt.FormatBuilder;

import com.bea.wlxt.mfl.MFLChildNode;
import com.bea.wlxt.mfl.MFLFieldRef;
import com.bea.wlxt.mfl.MFLRoot;

import javax.swing.JFrame;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * This class represents a single field reference editing session in the Format
 * Builder.  More precisely, it will capture the before and after conditions of
 * a field reference (the fields in its details panel).  It can be used as an
 * undoable edit.
 */
public class UndoableFieldReferenceEdit extends AbstractUndoableEdit {
   private MFLFieldRef     fieldRef;
   private MFLFieldRef     before;
   private MFLFieldRef     after;
   private FormatBuilder formatBuilder;
   private JFrame          jframe;
   private boolean         reverting;
   /**
    * Constructor that will capture the initial state of the field reference.
    */
   public UndoableFieldReferenceEdit(MFLFieldRef fieldRef,
                                     FormatBuilder formatBuilder) {
      // The live node that undo and redo change; before and after are separate copies built on the
      // same referenced field.
      this.fieldRef        = fieldRef;
      // Construct this before the details panel changes the node, so that this copy holds the
      // prior state.
      this.before          = new MFLFieldRef(this.fieldRef.getReferenced());
      this.transferFields(fieldRef,before);
      this.formatBuilder = formatBuilder;
      this.jframe          = this.formatBuilder.getJFrame();
   }
   /**
    * This sets the after state to a copy of the field reference.
    */
   public void setAfter(MFLFieldRef fieldRef) {
      // Call this before the first redo, because redo copies from after and after is null until
      // then.
      this.after = new MFLFieldRef(this.fieldRef.getReferenced());
      this.transferFields(fieldRef,this.after);
   }
   /**
    * This provides a name for the field reference.
    */
   public String getPresentationName() {
      return("Apply Field Reference "+fieldRef.getName());
   }
   /**
    * This causes the field reference to take on the state captured by
    * the <code>setAfter</code> method.
    */
   public void redo() throws CannotRedoException {
      // This runs first, so a redo that is not allowed throws before the node is changed.
      super.redo();
      this.transferFields(this.after,this.fieldRef);
      // If this field reference is displayed in the FormatBuilder, tell its
      // DetailPanel to update the UI.
      MFLChildNode node =
         (MFLChildNode)this.formatBuilder.getJTree().getLastSelectedPathComponent();
      // Identity check: the detail panel is refreshed only when this very node is the one selected
      // in the tree.
      if (node == this.fieldRef)
         ((FieldReferenceDetail)this.formatBuilder.getDetailPanel()).initializeFields();
      this.formatBuilder.nodeHasChanged(this.fieldRef);
      // The whole message format is validated, not just this node; on failure a dialog shows
      // message "361" and undo restores the before state.
      try {
         com.bea.wlxt.mfl.MFLRoot root = this.fieldRef.getRootNode();
         root.getMessageFormat().validate(root.getVersion());
      } catch (Exception exc) {
         this.formatBuilder.showMessageDialog(this.jframe, "361",
                                    exc.toString());
         // Any value of this property, even an empty one, turns on stack trace printing.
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
    * This causes the field reference to take on the state captured by
    * its constructor.
    */
   public void undo() throws CannotUndoException {
      super.undo();
      this.transferFields(this.before,fieldRef);
      // If this field reference is displayed in the FormatBuilder, tell its
      // DetailPanel to update the UI.
      MFLChildNode node =
         (MFLChildNode)this.formatBuilder.getJTree().getLastSelectedPathComponent();
      if (node == this.fieldRef)
         ((FieldReferenceDetail)this.formatBuilder.getDetailPanel()).initializeFields();
      this.formatBuilder.nodeHasChanged(this.fieldRef);
      try {
         com.bea.wlxt.mfl.MFLRoot root = this.fieldRef.getRootNode();
         root.getMessageFormat().validate(root.getVersion());
      } catch (Exception exc) {
         this.formatBuilder.showMessageDialog(this.jframe, "361",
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
    * Only the optional and repeat settings are undone or redone; the name and the referenced field
    * are not copied.
    */
   private void transferFields (MFLFieldRef source, MFLFieldRef target) {
      target.setOptional(source.isOptional());
      target.setRepeatUnbounded(source.isRepeatUnbounded());
      target.setRepeatDelim(source.getRepeatDelim());
      target.setRepeatField(source.getRepeatField());
      target.setRepeatCount(source.getRepeatCount());
   }
}
