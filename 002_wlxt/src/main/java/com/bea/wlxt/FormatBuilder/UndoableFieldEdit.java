/*
 * Makes an edit to a field node's settings undoable by keeping two separate MFLField snapshots:
 * one taken from the field when the edit is created and one passed in later through setAfter. Undo
 * and redo copy the chosen snapshot onto the live field with transferFields, refresh the detail
 * panel when that field is selected, tell the builder the node changed, and then validate the
 * document's message format. A validation failure is shown and rolled back once by running the
 * opposite step, guarded by the reverting flag.
 */
package com.bea.wlxt.FormatBuilder;

import com.bea.wlxt.mfl.MFLChildNode;
import com.bea.wlxt.mfl.MFLField;
import com.bea.wlxt.mfl.MFLMessage;
import com.bea.wlxt.mfl.MFLRoot;

import javax.swing.JFrame;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
* The UndoableFieldEdit is an Undoable edit for a MFLField. These edits 
*are the result of the user manipulating a FieldNode's fields while 
*applying those changes to the MFLField.
* 
*/
public class UndoableFieldEdit extends AbstractUndoableEdit {

     /**
      * The live node in the tree that undo and redo overwrite.
      */
     private MFLField field;
     /**
      * before holds the state at construction; after stays null until setAfter is called, and redo
      * needs it set.
      */
     private MFLField before, after;
     private FormatBuilder formatBuilder;
     private JFrame jframe;
     /**
      * True only during a rollback, so a failure while rolling back is reported without another
      * rollback.
      */
     private boolean reverting;
    

     /**
      * Create an UndoableFieldEdit for the specified MFLField.
      */
     public UndoableFieldEdit(MFLField field, FormatBuilder formatBuilder) {
          this.field = field;
          // The snapshot is a separate MFLField of the same type, so later setter calls on the
          // live field do not reach it.
          before = new MFLField(this.field.getType());
          transferFields(field, before);
          this.formatBuilder = formatBuilder;
          jframe = formatBuilder.getJFrame();
     }

     /**
     * Record a copy of the field's state after the edit.
     */
     public void setAfter(MFLField after) {
          // Takes its snapshot the same way the constructor does for before, into a new object
          // rather than keeping the passed field.
          this.after = new MFLField(after.getType());
          transferFields(after, this.after);
     }
    
     public String getPresentationName() {
          return "Apply Field "+field.getName();
     }

     /**
      *Redo the UndoableFieldEdit; apply the changes of the specified MFLField.
      */
     public void redo() throws CannotRedoException {
         super.redo();
         transferFields(after, field);
         // The detail panel is refreshed only when this field is the selected node, and is then
         // taken to be a FieldDetail.
         if(((MFLChildNode) formatBuilder.getJTree().getLastSelectedPathComponent()) == field) {
         	((FieldDetail) formatBuilder.getDetailPanel()).initializeFields();
         }
         // Called on every redo, whether or not the field is selected, and before validation runs.
         formatBuilder.nodeHasChanged(field);
         try {
             MFLRoot root = field.getRootNode();
             MFLMessage message = root.getMessageFormat();
             message.validate(root.getVersion());
        } catch (Exception e) {
             formatBuilder.showMessageDialog(
                   jframe, "360", e.toString()
             );
             if (System.getProperty("print.StackTrace") != null) {
                e.printStackTrace();
             }
             if (!reverting) {
                reverting = true;
                try {
                   undo();
                } finally {
                   reverting = false;
                }
                // The nested undo cleared the done flag; this sets it again so the edit reads as
                // redone when redo returns.
                super.redo();
             }
         }
             
     }

     /**
     * Undo the UndoableFieldEdit; revert any changes to a MFLField so
     * it resembles the copy of the MFLField.
     */
     public void undo() throws CannotUndoException {
	     super.undo();
	     // Writes the construction-time snapshot back onto the live field through the same copy
	     // used for snapshots.
	     transferFields(before, field);
         if(((MFLChildNode) formatBuilder.getJTree().getLastSelectedPathComponent()) == field) {
	     	((FieldDetail) formatBuilder.getDetailPanel()).initializeFields();
	     }
	     formatBuilder.nodeHasChanged(field);
         try {
	         MFLRoot root = field.getRootNode();
	         MFLMessage message = root.getMessageFormat();
	         message.validate(root.getVersion());
         } catch (Exception e) {
	         formatBuilder.showMessageDialog(
	               jframe, "360", e.toString()
	         );                
	         if (System.getProperty("print.StackTrace") != null) {
	            e.printStackTrace();
	         }                                     
	         if (!reverting) {
	            reverting = true;
	            try {
	               redo();
	            } finally {
	               reverting = false;
	            }
	            // Sets the flag back to undone after the nested redo, matching what a caller of
	            // undo expects.
	            super.undo();
	         }
         }               
     }        

     /**
      * Copies each listed setting from source to target through its getter and setter, so one
      * method both takes snapshots and restores them; a setting not listed here is neither saved
      * nor restored by these edits.
      */
     private void transferFields(MFLField source, MFLField target) {
     	target.setName(source.getName());
     	target.setTagField(source.getTagField());
     	target.changeType(source.getType());
     	target.setOptional(source.isOptional());
     	target.setDelim(source.getDelim());
     	target.setDelimRef(source.getDelimRef());
     	target.setRepeatUnbounded(source.isRepeatUnbounded());
     	target.setRepeatDelim(source.getRepeatDelim());
     	target.setRepeatField(source.getRepeatField());
     	target.setRepeatCount(source.getRepeatCount());
     	target.setValue(source.getValue());
     	target.setLength(source.getLength());
        target.setLenField(source.getLenField());
     	target.setCodepage(source.getCodepage());
     	target.setBaseType(source.getBaseType());
     	target.setCutoff(source.getCutoff());
     	target.setTagBeforeLength(source.isTagBeforeLength());
     	target.setDecimalPlaces(source.getDecimalPlaces());
     	target.setDefaultValue(source.getDefaultValue());
     	target.setPad(source.getPad());
     	target.setTrimLeading(source.getTrimLeading());
     	target.setTrimTrailing(source.getTrimTrailing());
     }
}
