/*
 * Records one change to a comment's text as a before and after string pair, so the undo framework
 * can swap the text back and forth.
 */
package com.bea.wlxt.FormatBuilder;

import com.bea.wlxt.mfl.MFLChildNode;
import com.bea.wlxt.mfl.MFLComment;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
* This class is the CommentEdit wrapper for an Undoable edit.
* 
*/
public class UndoableCommentEdit extends AbstractUndoableEdit {
     private String before, after;
     private MFLComment comment;
     private FormatBuilder formatBuilder;

     public UndoableCommentEdit(MFLComment comment, String before, String after, FormatBuilder formatBuilder) {
          this.comment = comment;
          this.before = before;
          this.after = after;
          this.formatBuilder = formatBuilder;
     }
    
     public String getPresentationName() {
          return "Apply Comment";
     }

     /**
      * Redo the edit to the specified Comment.
      */
     public void redo() throws CannotRedoException {
          // super.redo throws CannotRedoException when this edit cannot be redone, so the text
          // changes only after that check passes.
          super.redo();
          comment.setCommentText(after);
          // The detail panel is refreshed only when this comment is the selected tree node, and is
          // then taken to be a CommentDetail.
          if(((MFLChildNode)formatBuilder.getJTree().getLastSelectedPathComponent()) == comment) {
               ((CommentDetail)formatBuilder.getDetailPanel()).initializeFields();
          }
     }

     /**
      * Undo the edit to the specified Comment.
      */
     public void undo() throws CannotUndoException {
          // Same order as redo: the state check runs first, then the earlier text is written back.
          super.undo();
          comment.setCommentText(before);
          if(((MFLChildNode)formatBuilder.getJTree().getLastSelectedPathComponent()) == comment) {
               ((CommentDetail)formatBuilder.getDetailPanel()).initializeFields();
          }
     }
}
