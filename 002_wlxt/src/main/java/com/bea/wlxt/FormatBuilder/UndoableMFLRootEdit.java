package com.bea.wlxt.FormatBuilder;

import com.bea.wlxt.mfl.MFLChildNode;
import com.bea.wlxt.mfl.MFLMessage;
import com.bea.wlxt.mfl.MFLRoot;

import javax.swing.JFrame;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * This class represents a single Format editing session in the Format
 * Builder.  More precisely, it will capture the before and after names of
 * a format.  It can be used as an undoable edit.
 */
public class UndoableMFLRootEdit extends AbstractUndoableEdit {
   private String          beforename;
   private String          aftername;
   /**
    * Only the name of this message is changed by this edit.
    */
   private MFLMessage      mflroot;
   private FormatBuilder   formatBuilder;
   private JFrame          jframe;
   private boolean         reverting;
   /**
    * Constructor that will capture the before and after names of the format.
    */
   public UndoableMFLRootEdit(MFLMessage mflroot, 
   								String beforename, String aftername,
                                FormatBuilder formatBuilder) {
      this.mflroot      = mflroot;
      // Both names come from the caller; no snapshot is read from the node.
      this.beforename   = beforename;
      this.aftername    = aftername;
      this.formatBuilder = formatBuilder;
      this.jframe       = this.formatBuilder.getJFrame();
   }
   /**
    * This provides a name for the format.
    */
   public String getPresentationName() {
      return("Apply Message Format"+mflroot.getName());
   }
   /**
    * This causes the format to take on the after name.
    */
   public void redo() throws CannotRedoException {
      // This runs first, so a redo that is not allowed throws before the name changes.
      super.redo();
      this.mflroot.setName(this.aftername);
      // The root is read outside the try, so a failure here reaches the caller and shows no
      // dialog.
      com.bea.wlxt.mfl.MFLRoot root = this.mflroot.getRootNode();
      // If this MFLMessage is displayed in the FormatBuilder, tell its
      // DetailPanel to update the UI.
      MFLChildNode node =
         (MFLChildNode)this.formatBuilder.getJTree().getLastSelectedPathComponent();
      if (node == this.mflroot)
         ((MFLRootDetail)this.formatBuilder.getDetailPanel()).initializeFields();
      this.formatBuilder.nodeHasChanged(this.mflroot);
      try {
         // Only this message is validated, against the root's version.
         this.mflroot.validate(root.getVersion());
      } catch (Exception exc) {
         this.formatBuilder.showMessageDialog(this.jframe, "364",
                                    exc.toString());
         if (System.getProperty("print.StackTrace")!=null)
            exc.printStackTrace();
         // A rejected name is rolled back to the before name.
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
    * This causes the format to take on the before name.
    */
   public void undo() throws CannotUndoException {
      super.undo();
      this.mflroot.setName(this.beforename);
      com.bea.wlxt.mfl.MFLRoot root = this.mflroot.getRootNode();
      // If this MFLMessage is displayed in the FormatBuilder, tell its
      // DetailPanel to update the UI.
      MFLChildNode node =
         (MFLChildNode)this.formatBuilder.getJTree().getLastSelectedPathComponent();
      if (node == this.mflroot)
         ((MFLRootDetail)this.formatBuilder.getDetailPanel()).initializeFields();
      this.formatBuilder.nodeHasChanged(this.mflroot);
      try {
         this.mflroot.validate(root.getVersion());
      } catch (Exception exc) {
         this.formatBuilder.showMessageDialog(this.jframe, "364",
                                    exc.toString());
         if (System.getProperty("print.StackTrace")!=null)
            exc.printStackTrace();
         // If the before name fails validation, the after name is applied again.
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
}
