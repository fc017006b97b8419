package com.bea.wlxt.FormatBuilder;

import com.bea.wlxt.mfl.MFLChildNode;
import com.bea.wlxt.mfl.MFLMessageRef;
import com.bea.wlxt.mfl.MFLRoot;

import javax.swing.JFrame;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * This class represents a single message reference editing session in the Format
 * Builder.  More precisely, it will capture the before and after conditions of
 * a message reference (the fields in its details panel).  It can be used as an
 * undoable edit.
 */
public class UndoableMessageReferenceEdit extends AbstractUndoableEdit {
   private MFLMessageRef   messageRef;
   private MFLMessageRef   before;
   private MFLMessageRef   after;
   private FormatBuilder   formatBuilder;
   private JFrame          jframe;
   private boolean         reverting;
   /**
    * Constructor that will capture the initial state of the message reference.
    */
   public UndoableMessageReferenceEdit(MFLMessageRef messageRef,
                                       FormatBuilder formatBuilder) {
      // The live reference that undo and redo change; before and after are separate copies built
      // on the same referenced message.
      this.messageRef           = messageRef;
      // Construct this before the details panel changes the reference, so that this copy holds the
      // prior state.
      this.before               = new MFLMessageRef(this.messageRef.getReferenced());
      this.transferFields(messageRef,before);
      this.formatBuilder        = formatBuilder;
      this.jframe               = this.formatBuilder.getJFrame();
   }
   /**
    * This sets the after state to a copy of the message reference.
    */
   public void setAfter(MFLMessageRef messageRef) {
      // Call this before the first redo, because redo copies from after and after is null until
      // then.
      this.after = new MFLMessageRef(this.messageRef.getReferenced());
      this.transferFields(messageRef,this.after);
   }
   /**
    * This provides a name for the message reference.
    */
   public String getPresentationName() {
      // This text appears in the undo menu, which names message references "Group Reference".
      return("Apply Group Reference "+messageRef.getName());
   }
   /**
    * This causes the message reference to take on the state captured by
    * the <code>setAfter</code> method.
    */
   public void redo() throws CannotRedoException {
      // This runs first, so a redo that is not allowed throws before the reference is changed.
      super.redo();
      this.transferFields(this.after,this.messageRef);
      // If this message reference is displayed in the FormatBuilder, tell its
      // DetailPanel to update the UI.
      MFLChildNode node =
         (MFLChildNode)this.formatBuilder.getJTree().getLastSelectedPathComponent();
      // Identity check: the MessageReferenceDetail panel is refreshed only when this reference is
      // selected.
      if (node == this.messageRef)
         ((MessageReferenceDetail)this.formatBuilder.getDetailPanel()).initializeFields();
      this.formatBuilder.nodeHasChanged(this.messageRef);
      // The whole message format is validated; on failure a dialog shows message "363" and undo
      // restores the before state.
      try {
         com.bea.wlxt.mfl.MFLRoot root = this.messageRef.getRootNode();
         root.getMessageFormat().validate(root.getVersion());
      } catch (Exception exc) {
         this.formatBuilder.showMessageDialog(this.jframe, "363",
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
    * This causes the message reference to take on the state captured by
    * its constructor.
    */
   public void undo() throws CannotUndoException {
      super.undo();
      this.transferFields(this.before,this.messageRef);
      // If this message reference is displayed in the FormatBuilder, tell its
      // DetailPanel to update the UI.
      MFLChildNode node =
         (MFLChildNode)this.formatBuilder.getJTree().getLastSelectedPathComponent();
      if (node == this.messageRef)
         ((MessageReferenceDetail)this.formatBuilder.getDetailPanel()).initializeFields();
      this.formatBuilder.nodeHasChanged(this.messageRef);
      try {
         com.bea.wlxt.mfl.MFLRoot root = this.messageRef.getRootNode();
         root.getMessageFormat().validate(root.getVersion());
      } catch (Exception exc) {
         this.formatBuilder.showMessageDialog(this.jframe, "363",
                                    exc.toString());
         if (System.getProperty("print.StackTrace")!=null)
            exc.printStackTrace();
         // If the before state fails validation, the after state is applied again, once.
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
    * Only the optional and repeat settings are copied; the name and the referenced message stay as
    * they are.
    */
   private void transferFields (MFLMessageRef source, MFLMessageRef target) {
      target.setOptional(source.isOptional());
      target.setRepeatUnbounded(source.isRepeatUnbounded());
      target.setRepeatDelim(source.getRepeatDelim());
      target.setRepeatField(source.getRepeatField());
      target.setRepeatCount(source.getRepeatCount());
   }
}
