/*
 * Makes placing a duplicated node undoable, the reverse of the cut and delete edits: redo inserts
 * the copy at the recorded index and undo removes it again. Each step notifies the
 * DefaultTreeModel, moves the selection and validates the document's whole message format. If
 * validation fails the error is shown and the opposite step runs once to restore the tree, with
 * the reverting flag preventing a second round. The parent must be an MFLChildNode so that its
 * root, and the message format it holds, can be reached.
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
 * The UndoableDuplicateEdit is an Undoable edit for a MFLChildNode. This is 
 *used when the user duplicates a Node and one of the duplicate is pasted 
 *somewhere in the TreeModel.
 * 
 */
public class UndoableDuplicateEdit extends AbstractUndoableEdit {

    private FormatBuilder formatBuilder;
    private JFrame jframe;
    private JTree tree;

    private MutableTreeNode parent;
    private MFLChildNode child;
    /**
     * Position where the copy is inserted on redo; undo ignores it and looks up the current
     * position.
     */
    private int index;
    /**
     * True only while a rollback runs, which keeps a failed rollback from triggering another one.
     */
    private boolean reverting;

    /**
     * Create an UndoableDuplicateEdit for the specified MFLChildNode, his parent and the index
     * of the Node in the child array of his parent.
     */
    public UndoableDuplicateEdit(FormatBuilder javaF, MutableTreeNode parent, MFLChildNode child, int index) {
        formatBuilder = javaF;
        this.parent = parent;
        this.child = child;
        this.index = index;
        tree = formatBuilder.getJTree();
        jframe = formatBuilder.getJFrame();
    }

    public String getPresentationName() {
        return "Duplicate "+child.getName();
    }

    /**
     * Redo the UndoableDuplicateEdit; insert the specified Node.
     */
    public void redo() throws CannotRedoException {
        super.redo();
        // Inserts at the stored index, e.g. index 1 makes the copy the second child and moves the
        // former second child to third.
        parent.insert(child, index);
        DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
        int[] indices = new int[1];
        indices[0] = index;            
        model.nodesWereInserted(parent, indices);
        // The inserted copy now has a path, so it becomes the selected and visible node.
        TreeNode[] pathToRoot = model.getPathToRoot(child); 
        TreePath newLeafPath = new TreePath(pathToRoot);
        tree.setSelectionPath(newLeafPath);
        tree.scrollPathToVisible(newLeafPath);                    
        try {
            // A parent of any other type throws ClassCastException here, and the catch treats it
            // like a validation failure.
            MFLRoot root = ((MFLChildNode)(parent)).getRootNode();
            MFLMessage message = root.getMessageFormat();
            message.validate(root.getVersion());
        } catch (Exception e) {
            formatBuilder.showMessageDialog(
                                jframe, "359", e.toString()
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
                // The nested undo left the edit marked undone; this marks it done again so the
                // flag matches a completed redo.
                super.redo();
            }
        }
    }               

    /**
     * Undo the UndoableDuplicateEdit; remove the specified Node.
     */
    public void undo() throws CannotUndoException {
        super.undo();
        // Looked up again because the removal event needs the copy's position at the moment it
        // leaves; the stored field stays as it is.
        int index = parent.getIndex(child);
        parent.remove(child);
        DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
        int[] indices = new int[1];
        indices[0] = index;
        Object[] children = new Object[1];
        children[0] = child;
        model.nodesWereRemoved(parent, indices, children);
        // With the copy removed, the parent becomes the selection.
        TreeNode[] pathToRoot = model.getPathToRoot(parent);
        TreePath pathToParent = new TreePath(pathToRoot);
        tree.setSelectionPath(pathToParent);
        tree.scrollPathToVisible(pathToParent);
        try {
            MFLRoot root = ((MFLChildNode)(parent)).getRootNode();
            MFLMessage message = root.getMessageFormat();
            message.validate(root.getVersion());          
        } catch (Exception e) {
            formatBuilder.showMessageDialog(
                                jframe, "359", e.toString()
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
                // Puts back the undone mark that the nested redo replaced, so the edit reads as
                // undone when this returns.
                super.undo();
            }
        }           
    }

}
