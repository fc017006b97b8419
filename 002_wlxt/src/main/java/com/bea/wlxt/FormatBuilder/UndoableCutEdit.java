/*
 * Makes a cut of a tree node undoable: redo detaches the child from its parent and undo puts it
 * back at the recorded index, each time notifying the DefaultTreeModel, moving the selection and
 * then validating the document's whole message format. When validation fails the error is shown
 * and the opposite operation runs once to roll the tree back, with the reverting flag stopping the
 * two methods from calling each other again. The parent is expected to be an MFLChildNode whose
 * root has a message format.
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
* The UndoableCutEdit is an Undoable edit for a MFLChildNode. This is 
*used when the user cuts out a Node to be pasted somewhere else.
* 
*/
public class UndoableCutEdit extends AbstractUndoableEdit {
    private FormatBuilder formatBuilder;
    private JFrame jframe;
    private JTree tree;

    private MutableTreeNode parent;
    private MFLChildNode child;
    /**
     * Position the child held in its parent when the edit was made; undo reinserts it there.
     */
    private int index;
    /**
     * True only while a rollback is running, so a failure during the rollback is reported but not
     * rolled back a second time.
     */
    private boolean reverting;

    /**
     * Create an UndoableCutEdit for the specified MFLChildNode, his parent and the index
     * of the Node in the child array of his parent.
     */
    public UndoableCutEdit(FormatBuilder javaF, MutableTreeNode parent, MFLChildNode child, int index) {
        formatBuilder = javaF;
        this.parent = parent;
        this.child = child;
        this.index = index;
        tree = formatBuilder.getJTree();
        jframe = formatBuilder.getJFrame();
    }

    public String getPresentationName() {
        return "Cut "+child.getName();
    }

    /**
     * Redo the UndoableCutEdit; remove the specified Node.
     */
    public void redo() throws CannotRedoException {
        super.redo();
        // The position is read just before removal because nodesWereRemoved needs the index the
        // child had at that moment; this local value shadows the field and leaves it unchanged.
        int index = parent.getIndex(child);
        parent.remove(child);
        DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
        int[] indices = new int[1];
        indices[0] = index;
        Object[] children = new Object[1];
        children[0] = child;
        model.nodesWereRemoved(parent, indices, children);
        // Once removed the child has no path in the tree, so the parent is selected instead.
        TreeNode[] pathToRoot = model.getPathToRoot(parent);
        TreePath pathToParent = new TreePath(pathToRoot);
        tree.setSelectionPath(pathToParent);
        tree.scrollPathToVisible(pathToParent);
        try {
            // The parent is cast to MFLChildNode to reach the root; any other node type throws
            // ClassCastException, which the catch handles like a failed validation.
            MFLRoot root = ((MFLChildNode)(parent)).getRootNode();
            MFLMessage message = root.getMessageFormat();
            message.validate(root.getVersion());
        } catch (Exception e) {
            formatBuilder.showMessageDialog(
                                            jframe, "357", e.toString()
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
     * Undo the UndoableCutEdit; insert the specified Node.
     */
    public void undo() throws CannotUndoException {
        super.undo();
        // The child goes back at the recorded index, e.g. index 2 makes it the third child again
        // and shifts later siblings down by one.
        parent.insert(child, index);
        DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
        int[] indices = new int[1];
        indices[0] = index;            
        model.nodesWereInserted(parent, indices);
        // Selection moves to the restored child now that it has a path again.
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
                                            jframe, "357", e.toString()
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
                // Sets the done flag back to undone after the nested redo, matching what the
                // caller of undo expects.
                super.undo();
            }
        }               
    }
}
