package com.bea.wlxt.FormatBuilder;

import com.bea.wlxt.mfl.MFLChildNode;
import com.bea.wlxt.mfl.MFLRoot;

import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * This class represents a single paste editing session in the Format Builder.
 * It can be used as an undoable edit.
 */
public class UndoablePasteEdit extends AbstractUndoableEdit {
   private FormatBuilder formatBuilder;
   private JFrame          jframe;
   private JTree           tree;
   private MutableTreeNode parent;
   private MFLChildNode    child;
   /**
    * The child's position under parent; redo inserts it here again.
    */
   private int             index;
   /**
    * Set while redo or undo is reverting its own failed change.
    */
   private boolean         reverting;

   /**
    * Constructor that records the pasted subtree and its position.
    */
   public UndoablePasteEdit(FormatBuilder formatBuilder,
                                     MutableTreeNode parent,
                                     MFLChildNode child,
                                     int index) {
      this.formatBuilder = formatBuilder;
      this.parent        = parent;
      this.child         = child;
      this.index         = index;
      this.tree          = this.formatBuilder.getJTree();
      this.jframe        = this.formatBuilder.getJFrame();
   }
   /**
    * This provides a name for the subtree.
    */
   public String getPresentationName() {
      return("Paste "+this.child.getName());
   }
   /**
    * This causes the subtree to be added.
    */
   public void redo() throws CannotRedoException {
      super.redo();
      // The recorded index must still be valid for the parent's current children.
      this.parent.insert(this.child,this.index);
      // Notify the JTree model that the nodes have been inserted.
      DefaultTreeModel model = (DefaultTreeModel)tree.getModel();
      int[] indexArray = new int[] {this.index};
      // The model is notified only after the insert, because it reads the new child at this index.
      model.nodesWereInserted(this.parent,indexArray);
      // Refresh the JTree with the newly inserted node(s) selected.
      TreeNode[] nodes = model.getPathToRoot(this.child);
      TreePath path = new TreePath(nodes);
      tree.setSelectionPath(path);
      tree.scrollPathToVisible(path);
      try {
         // Validation depends on parent being an MFLChildNode; if it is not, the cast fails inside
         // the try and leads to undo.
         com.bea.wlxt.mfl.MFLRoot root = ((MFLChildNode)this.parent).getRootNode();
         root.getMessageFormat().validate(root.getVersion());
      } catch (Exception exc) {
         this.formatBuilder.showMessageDialog(this.jframe, "358",
                                    exc.toString());
         if (System.getProperty("print.StackTrace")!=null)
            exc.printStackTrace();
         // A paste that makes the format invalid is removed again.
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
    * This causes the subtree to be deleted.
    */
   public void undo() throws CannotUndoException {
      super.undo();
      // The position is read before removal, because nodesWereRemoved needs the index the child
      // had; this uses the current position, not the recorded one.
      int index = this.parent.getIndex(this.child);
      this.parent.remove(this.child);
      // Notify the JTree model that the nodes have been removed.
      DefaultTreeModel model = (DefaultTreeModel)tree.getModel();
      int[] indexArray = new int[] {index};
      Object[] childArray = new Object[] {this.child};
      model.nodesWereRemoved(this.parent,indexArray,childArray);
      // Refresh the JTree with the parent selected.
      TreeNode[] nodes = model.getPathToRoot(this.parent);
      TreePath path = new TreePath(nodes);
      tree.setSelectionPath(path);
      tree.scrollPathToVisible(path);
      try {
         com.bea.wlxt.mfl.MFLRoot root = ((MFLChildNode)this.parent).getRootNode();
         root.getMessageFormat().validate(root.getVersion());
      } catch (Exception exc) {
         this.formatBuilder.showMessageDialog(this.jframe, "358",
                                    exc.toString());
         if (System.getProperty("print.StackTrace")!=null)
            exc.printStackTrace();
         // If the tree without the child fails validation, the child is inserted again.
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
