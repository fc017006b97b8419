/*
 * Makes deleting a tree node undoable: redo detaches the child from its parent and undo reinserts
 * it at the index recorded at creation. Both steps report the change to the DefaultTreeModel, move
 * the selection, and then validate the document's whole message format. On a validation failure
 * the error is shown and the opposite step runs once to restore the previous tree, guarded by the
 * reverting flag so undo and redo cannot call each other endlessly. The parent must be an
 * MFLChildNode for the validation step to reach the root.
 */
package com.bea.wlxt.FormatBuilder;

import com.bea.wlxt.mfl.MFLChildNode;
import com.bea.wlxt.mfl.MFLMessage;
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
 * The UndoableDeleteEdit is an Undoable edit for a MFLChildNode. This is 
 *used when the user deletes a Node from the TreeModel and wishes to simply 
 *throw it away.
 * 
 */
public class UndoableDeleteEdit extends AbstractUndoableEdit {
    private FormatBuilder formatBuilder;
    private JFrame jframe;
    private JTree tree;

    private MutableTreeNode parent;
    private MFLChildNode child;
    /**
     * Child's position in the parent at creation; only undo reads it.
     */
    private int index;
    /**
     * Set only during a rollback, so an error inside the rollback is shown but not rolled back
     * again.
     */
    private boolean reverting;

    /**
     * Create an UndoableDeleteEdit for the specified MFLChildNode, his parent and the index
     * of the Node in the child array of his parent.
     */
    public UndoableDeleteEdit(FormatBuilder javaF, MutableTreeNode parent, MFLChildNode child, int index) {
        formatBuilder = javaF;
        this.parent = parent;
        this.child = child;
        this.index = index;
        tree = formatBuilder.getJTree();
        jframe = formatBuilder.getJFrame();
    }

    public String getPresentationName() {
        return "Delete "+child.getName();
    }

    /**
     * Redo the UndoableDeleteEdit; remove the specified Node.
     */
    public void redo() throws CannotRedoException {
        super.redo();
        // Read fresh because the removal event must carry the child's position right before it is
        // taken out; the stored index field is not changed.
        int index = parent.getIndex(child);
        parent.remove(child);
        DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
        int[] indices = new int[1];
        indices[0] = index;
        Object[] children = new Object[1];
        children[0] = child;
        // One-element arrays describe the single removed child and its former index, as
        // nodesWereRemoved expects.
        model.nodesWereRemoved(parent, indices, children);
        // The removed child no longer has a path, so selection falls back to its parent.
        TreeNode[] pathToRoot = model.getPathToRoot(parent);
        TreePath pathToParent = new TreePath(pathToRoot);
        tree.setSelectionPath(pathToParent);
        tree.scrollPathToVisible(pathToParent);
        try {
            // A parent that is not an MFLChildNode makes this cast throw ClassCastException, which
            // is handled below like a validation error.
            MFLRoot root = ((MFLChildNode)(parent)).getRootNode();
            MFLMessage message = root.getMessageFormat();
            message.validate(root.getVersion());
        } catch (Exception e) {
            formatBuilder.showMessageDialog(
                                jframe, "356", e.toString()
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
                // The nested undo left the edit marked undone; this marks it done again before
                // redo returns.
                super.redo();
            }
        }                	                
    }

    /**
     * Undo the UndoableDeleteEdit; insert the specified Node.
     */
    public void undo() throws CannotUndoException {
        super.undo();
        // Reinserts at the stored position, e.g. index 0 makes the child the first one again and
        // shifts the others down.
        parent.insert(child, index);
        DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
        int[] indices = new int[1];
        indices[0] = index;            
        // Tells the model only after the insert, since the event must describe the tree as it now
        // is.
        model.nodesWereInserted(parent, indices);
        TreeNode[] pathToRoot = model.getPathToRoot(child); 
        TreePath newLeafPath = new TreePath(pathToRoot);
        tree.setSelectionPath(newLeafPath);
        tree.scrollPathToVisible(newLeafPath);                    
        try {
            MFLRoot root = ((MFLChildNode)(parent)).getRootNode();
            MFLMessage message = root.getMessageFormat();
            message.validate(root.getVersion());
        } catch (Exception e) {
            formatBuilder.showMessageDialog(
                                jframe, "356", e.toString()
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
                // Restores the undone mark that the nested redo replaced, so the edit's state
                // matches a finished undo.
                super.undo();
            }
        }               
    }

}
