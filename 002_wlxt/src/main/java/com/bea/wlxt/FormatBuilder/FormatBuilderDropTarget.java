package com.bea.wlxt.FormatBuilder;

import com.bea.wlxt.mfl.MFLChildNode;
import com.bea.wlxt.mfl.MFLRoot;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Drop-side handler for a JTree of MFLChildNode nodes. It accepts only the MFLChildNode flavor and
 * uses the tree selection to highlight the target row. It applies a copy or move to the model and
 * undoes it if validation fails.
 */
public class FormatBuilderDropTarget implements DropTargetListener, PropertyChangeListener {

    //=======================================================================
    // Private Members

    private JTree tree = null;          // The allowable drop target
    private JTree sourceTree = null;
    private FBMessageCatalog msgCatlg = null;

    /**
     * Set only by checkTransferType in dragEnter. dragOver and dropActionChanged reuse it for the
     * rest of the drag.
     */
    protected boolean acceptableType;

    /**
     * The selection before a drag, kept so it can be put back. During the drag the tree selection
     * serves as the drop highlight.
     */
    TreePath[] selections;
    TreePath leadSelection;

    // The DropTarget that will allow the JTree to accept drops.  We store
    // a reference to it so we can activate and deactivate it when the tree
    // is enabled and disabled.

    protected DropTarget dropTarget;

    //=======================================================================
    // Methods

    public FormatBuilderDropTarget(JTree tree, FBMessageCatalog msgCatlg) {
        // The tree's model must be a DefaultTreeModel holding only MFLChildNode nodes, because the
        // drop methods cast to both. The DropTarget is active from the start, and the null flavor
        // map selects the system default.
        this.tree = tree;
        this.msgCatlg = msgCatlg;

        // Listen for property changes on the tree so the drop target
        // follows the enabled state of the tree.

        this.tree.addPropertyChangeListener(this);

        // Now we create the DropTarget that "listens for" drop gestures
        // on the tree, accepting both copy and move.

        dropTarget = new DropTarget(this.tree,
                DnDConstants.ACTION_COPY_OR_MOVE,
                this,
                true,
                null);
    }

    // =======================================================================
    // DropTargetListener interface
    // The methods in the following section implement the DropTargetListener
    // interface.
    // =======================================================================

    public void dragEnter(DropTargetDragEvent e) {
        DnDUtils.debugPrintln("dragEnter, drop action = "
                + DnDUtils.showActions(e.getDropAction()));

        // Save the existing selections and unselect, in order to highlight the drop
        saveTreeSelection();

        // Tests if we can drop into the tree
        checkTransferType(e);
        // Order matters: checkTransferType must set acceptableType before acceptOrRejectDrag reads
        // it.
        dragUnderFeedback(e, acceptOrRejectDrag(e));
    }

    /**
     * A null event makes dragUnderFeedback clear the highlight before the saved selection returns.
     */
    public void dragExit(DropTargetEvent e) {
        DnDUtils.debugPrintln("DropTarget dragExit");

        // Remove the visual dragUnder feedback on the tree.
        dragUnderFeedback(null, false);
        // Restore the original tree selection
        restoreTreeSelection();
    }

    /**
     * Rechecked on every move, because acceptance depends on the node under the cursor.
     */
    public void dragOver(DropTargetDragEvent e) {
        DnDUtils.debugPrintln("DropTarget dragOver, drop action = "
                + DnDUtils.showActions(e.getDropAction()));

        dragUnderFeedback(e, acceptOrRejectDrag(e));
    }

    public void dropActionChanged(DropTargetDragEvent e) {
        DnDUtils.debugPrintln("DropTarget dropActionChanged, drop action = "
                + DnDUtils.showActions(e.getDropAction()));

        dragUnderFeedback(e, acceptOrRejectDrag(e));
    }

    public void drop(DropTargetDropEvent e) {
        DnDUtils.debugPrintln("DropTarget drop, drop action = "
                + DnDUtils.showActions(e.getDropAction()));

        // Check the drop action; LINK drops are rejected
        if (e.getDropAction() != DnDConstants.ACTION_LINK) {
            // Accept the drop and get the transfer data
            e.acceptDrop(e.getDropAction());
            // The transfer data is read only after acceptDrop, as the drop protocol requires.
            Transferable t = e.getTransferable();

            // Stays false if dropNode throws, so the finally block restores the selection and
            // reports failure.
            boolean result = false;
            try {
                tree.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                // Overwrites the selection saved in dragEnter with the current one, which here is
                // the highlighted row. A failed drop restores this one.
                saveTreeSelection();

                // Dropping the nodes bases on the above parameters
                result = dropNode(e.getDropAction(), t, e.getLocation());

                DnDUtils.debugPrintln("Drop completed, success: " + result);
            } catch (Exception ex) {
                // Any exception from the drop shows message "252" with the exception text. The
                // stack trace is printed only when the print.StackTrace system property is set.
                msgCatlg.showMessageDialog(tree,"252", ex.getMessage());
                if (System.getProperty("print.StackTrace") != null) ex.printStackTrace();
            } finally {
                // Change the cursor back to the default
                tree.setCursor(Cursor.getDefaultCursor());
                if (!result) {
                    // Restore the tree selection if we fail
                    restoreTreeSelection();
                }
                // Reached on every path through the try, so the drag source always learns the
                // outcome.
                e.dropComplete(result);
            }

        } else {
            DnDUtils.debugPrintln("Drop target rejected drop");
            // LINK drops end as failed without acceptDrop.
            e.dropComplete(false);
        }
    }

    //=======================================================================
    // PropertyChangeListener interface

    public void propertyChange(PropertyChangeEvent e) {
        // Enables/disables the dropTarget when it's associated JTree
        // is enabled/disabled

        if (e.getPropertyName().equals("enabled")) {
            // While the tree is disabled the drop target is inactive and receives no drag events.
            dropTarget.setActive(tree.isEnabled());
        }
    }

    //=======================================================================
    // Protected Methods

    protected boolean acceptOrRejectDrag(DropTargetDragEvent e) {
        // Accepts only when the flavor check passed, the source offers more than LINK alone, and
        // the cursor is over a node findTargetNode allows. Acceptance uses the user's current drop
        // action. The result drives the row highlight.
        int dropAction = e.getDropAction();
        int sourceActions = e.getSourceActions();
        boolean result = false;

        DnDUtils.debugPrintln("\tSource actions are " + DnDUtils.showActions(sourceActions)
                + ", drop action is " + DnDUtils.showActions(dropAction));

        boolean acceptedDropLocation = isAcceptableDropLocation(e.getLocation());

        // Drags whose source actions are LINK only are rejected.

        if (!acceptableType || (sourceActions == DnDConstants.ACTION_LINK)) {
            DnDUtils.debugPrintln("Drop target rejecting drag 1");
            e.rejectDrag();
        } else if (!acceptedDropLocation) {
            DnDUtils.debugPrintln("Drop target rejecting drag 2");
            e.rejectDrag();
        } else {
            DnDUtils.debugPrintln("Drop target accepting drag");
            e.acceptDrag(dropAction);
            result = true;
        }

        return result;
    }

    protected void checkTransferType(DropTargetDragEvent e) {
        // Reset first, so a previous drag's result never carries over.
        acceptableType = false;

        if (e.isDataFlavorSupported(MFLChildNodeTransferable.MFLChildNodeFlavor)) {
            acceptableType = true;
        }

        DnDUtils.debugPrintln("Data type acceptable - " + acceptableType);
    }

    protected void dragUnderFeedback(DropTargetDragEvent e, boolean accept) {

        if (e != null && accept) {
            // If the Drop is over the tree, select the
            // row under the cursor.

            Point loc = e.getLocation();

            // If we can drop at the current location, highlight
            // the row under the cursor.

            if (isAcceptableDropLocation(loc)) {
                // Replaces any selection with the single row under the cursor.
                tree.setSelectionRow(tree.getRowForLocation(loc.x, loc.y));
            } else {
                // We shouldn't reach here, but let's be safe.
                tree.clearSelection();
            }

        } else {
            // Reached on rejection and from dragExit, which passes a null event.
            tree.clearSelection();
        }
    }


    /**
     * dropNode
     *
     * @param action   Drop action (copy or move)
     * @param t        The transferable portion of the MFLChildNodeTransferable object.
     * @param location Point location of the drop
     * @return boolean - indicated whether or not the drop completed successfully
     */

    protected boolean dropNode(int action, Transferable t, Point location)
            throws IOException, UnsupportedFlavorException {
        boolean result = false;

        // Get the Target node at the drop location
        MFLChildNode targetNode = findTargetNode(location);

        // No target found
        if (targetNode == null) {
            return false;
        }

        // Get the node for drop
        // Get source nodes transfer data.  The node should only be MFLChild
        // nodes.  No need to check to see if the data
        // flavor is supported because we only drag MFLNodes.
        MFLChildNode childNode = (MFLChildNode) t.getTransferData(MFLChildNodeTransferable.MFLChildNodeFlavor);

         // Dropping on MFLRoot should be treaded differently to insert a child into
            // the root
        if (targetNode.isMFLRoot()) {
            // A root target receives the node as its last child. Any other target gets it before
            // or after itself, depending on the cursor half.
            result = dropOnMFLRoot(action,  childNode, targetNode);
        } else {
            // Lower half of the row drops after the target, upper half before it
            TreePath pathForLocation = tree.getPathForLocation(location.x, location.y);
            // findTargetNode found a path at this same point, so nodeBounds is non-null here.
            Rectangle nodeBounds = tree.getPathBounds(pathForLocation);
            // Example: a row at y=40 with height 20 has its split at 50. y 50..59 drops after the
            // target, y 40..49 before it. Integer halving makes height 21 split at 40+10.
            if ( (location.y >= (nodeBounds.y + nodeBounds.height/2))) {
                result = dropOnSibling(action, childNode, targetNode);
            } else {
                result = dropAboveSibling(action,  childNode,  targetNode);
            }
        }
        return result;
    }

    /**
     * Appends the dragged node as the last child of targetNode. Within the same format a MOVE
     * relocates the node and a COPY inserts a copy. Across formats a copy for the drop format is
     * always inserted, and the source is left untouched even for MOVE. The drag format is
     * validated first, then the target node. Either failure undoes the insert, and for a move the
     * removal too, then returns false.
     */
    protected boolean dropOnMFLRoot(int action, MFLChildNode draggedNode,
                                 MFLChildNode targetNode)
            throws IOException, UnsupportedFlavorException {
        DnDUtils.debugPrintln("Dropped on MFLRoot.");

        // Holds the original dragged node for the model's removal events, even after draggedNode
        // is replaced by a copy.
        Object[] removedNodes = new Object[1];
        removedNodes[0] = draggedNode;

        // Get the parent and index of the dragged node
        MFLChildNode draggedParent = (MFLChildNode) draggedNode.getParent();
        MFLRoot dragFormat = draggedParent.getRootNode();
        // Parent and index are taken before any change, so a rollback can reinsert at
        // draggedIndex.
        int draggedIndex = draggedParent.getIndex(draggedNode);

        // The targetIndex the position to drop the dragged node
        int targetIndex = targetNode.getChildCount();

        // Update the model to reflect the change
        DefaultTreeModel model = (DefaultTreeModel) tree.getModel();

        // Insert into it's new parent's child list.
        MFLRoot dropFormat = targetNode.getRootNode();

        // The append position. It is reused to report the removal if the second validation fails.
        int[] dropped = {targetIndex};
        // Formats count as the same when their root hash codes are equal.
        boolean sameFormat =  dragFormat.hashCode() == dropFormat.hashCode();

        // Check moving or different format
        if (sameFormat == true) {                
                if (action == DnDConstants.ACTION_COPY) {
                    // Copy action, so make a copy and insert it into the new parent
                    draggedNode = draggedNode.copy();
                }
                // dragging MFLChildNodes from a different format
        } else { 
                // Make a copy for the target format
                draggedNode = draggedNode.copy(dropFormat);
        }

        targetNode.insert(draggedNode, targetIndex);

        // Notify listeners of the change
        model.nodesWereInserted(targetNode, dropped);
        // Also serves as the insert index when a failed move is put back.
        int[] removedIndices = {draggedIndex};
        if ((action == DnDConstants.ACTION_MOVE) && sameFormat) {
            DnDUtils.debugPrintln("DropTarget: Removing node from old parent");
            // Remove from the old parent
            draggedParent.remove(draggedNode);
            // Notify listeners of the change
            model.nodesWereRemoved(draggedParent, removedIndices, removedNodes);
        }
        // Validate the tree
        try {
            // Validates the source format after the node has left it, or after the copy was added
            // when both formats are the same.
            dragFormat.getMessageFormat().validate(dragFormat.getVersion());
        } catch(Exception ex) {
            // Show error to user
            msgCatlg.showMessageDialog(tree, "254", ex.toString());
            if (System.getProperty("print.StackTrace") != null) ex.printStackTrace();

            // Looks up the node's current index instead of reusing targetIndex.
            int theRow = targetNode.getIndex(draggedNode);
            int[] removedIndex = {theRow};
            // Remove from the new parent
            targetNode.remove(draggedNode);
            // Notify listeners of the change
            model.nodesWereRemoved(targetNode, removedIndex, removedNodes);

            if ((action == DnDConstants.ACTION_MOVE) && sameFormat) {
                // Insert into it's new parent's child list.
                draggedParent.insert(draggedNode, draggedIndex);
                // Update the model to reflect the change
                model.nodesWereInserted(draggedParent, removedIndices);
            }
            return false;
        }
        // Validate the target node
        try {
            // Validates only the target node, not the whole drop format.
            targetNode.validate(dropFormat.getVersion());
        } catch(Exception ex) {
            // Show error to user
            msgCatlg.showMessageDialog(tree, "255", ex.toString());
            if (System.getProperty("print.StackTrace") != null) ex.printStackTrace();

            // Remove from the new parent
            targetNode.remove(draggedNode);
            // Notify listeners of the change
            model.nodesWereRemoved(targetNode, dropped, removedNodes);
            if ((action == DnDConstants.ACTION_MOVE) && sameFormat) {
                // Insert into it's new parent's child list.
                draggedParent.insert(draggedNode, draggedIndex);
                // Update the model to reflect the change
                model.nodesWereInserted(draggedParent, removedIndices);
            }
            return false;
        }
        DnDUtils.debugPrintln("DropTarget: Before setSelectedNode");

        setSelectedNode(draggedNode);
        return true;
    }

    /**
     * Inserts the dragged node right after targetNode under the same parent. Outside the fast path
     * below, copy, move and cross-format rules and the rollback are the same as in dropOnMFLRoot.
     * The difference is that both whole formats are validated.
     */
    protected boolean dropOnSibling(int action, MFLChildNode draggedNode,
                                 MFLChildNode targetNode)
            throws IOException, UnsupportedFlavorException {

        Object[] removedNodes = new Object[1];
        removedNodes[0] = draggedNode;

        // Get the parent and index of the dragged node
        MFLChildNode draggedParent = (MFLChildNode) draggedNode.getParent();
        MFLRoot dragFormat = draggedParent.getRootNode();
        int draggedIndex = draggedParent.getIndex(draggedNode);

        // Get the parent of the target node and its index
        MFLChildNode targetParent = (MFLChildNode) targetNode.getParent();
        // Both parents are cast to MFLChildNode, so the target must not be a top-level node whose
        // parent is of another type.
        int targetIndex = targetParent.getIndex(targetNode);

        // Update the model to reflect the change
        DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
        // Moving over under the same parent and 
        // Drag and Drop would move the node up in position by one
        if ((draggedParent.hashCode() == targetParent.hashCode()) &&
                (action == DnDConstants.ACTION_MOVE) &&
                (draggedIndex > (targetIndex + 1))) {
            // Insert into it's new parent's child list.
            // This would be right after the target
            targetParent.insert(draggedNode, targetIndex+1);
            // Fast path, for a move within one parent from more than one row below the target.
            // Example: targetIndex 2 and draggedIndex 5 insert at 3 and then remove index 6. With
            // draggedIndex equal to targetIndex+1 the node already sits after the target and takes
            // the general path.
            int[] inserted = {targetIndex+1};
            // Notify listeners of the change
            model.nodesWereInserted(targetParent, inserted);
            // remove the node after insertion
            // accounts for the change in position of the index
            int draggedIndexPos = draggedIndex + 1; // to account 
                                       // for the insertion of node 
            int[] removedIndex = {draggedIndexPos};
            // Removes by index. The insert above shifted the original entry one place down, hence
            // draggedIndex+1.
            targetParent.remove(draggedIndexPos);
            //Notify listeners of the change
            model.nodesWereRemoved(draggedParent,removedIndex, removedNodes);
            // Validate the tree
            try {
                 // Only one format is involved here, so a single validation covers source and
                 // target.
                 dragFormat.getMessageFormat().validate(dragFormat.getVersion());
            } catch(Exception ex) {
                // Show error to user
                msgCatlg.showMessageDialog(tree,  "253", ex.toString());
                if (System.getProperty("print.StackTrace") != null) ex.printStackTrace();
                // Move the node back to the drag parent
                // Remove from the new parent
                targetParent.remove(draggedNode);
                // Notify listeners of the change
                model.nodesWereRemoved(targetParent, inserted, removedNodes);
                // Insert into it's new parent's child list.
                targetParent.insert(draggedNode, draggedIndex);
                // The rollback puts the node back at its original index.
                int[] drIndex = {draggedIndex};
                // Update the model to reflect the change
                model.nodesWereInserted(draggedParent, drIndex);
                return false;
            }
            // Select the node
            setSelectedNode(draggedNode);
            return true;        
        }
        // Check if it is being moving or copied or different format
        MFLRoot dropFormat = targetParent.getRootNode();
        // As in dropOnMFLRoot, equal root hash codes mean the same format.
        boolean sameFormat =  dragFormat.hashCode() == dropFormat.hashCode();

        // Check moving or different format
        if (sameFormat == true) { 
                // Check for copy action
                if (action == DnDConstants.ACTION_COPY) {
                    draggedNode = draggedNode.copy();
                }
                // dragging MFLChildNodes from a different format
        } else { 
                // Make a copy for the target format
                draggedNode = draggedNode.copy(dropFormat);
        }

        // Inserting into the target parent after target
        // This will place the node under the target parent 
        int position = targetIndex+1;
        // When the dragged node sits above the target in the same parent, its removal afterwards
        // shifts the new entry up by one.
        targetParent.insert(draggedNode, position);
        int[] inserted = {position};
        // Notify listeners of the change
        model.nodesWereInserted(targetParent, inserted);
        int[] removedIndices = {draggedIndex};
        if ((action == DnDConstants.ACTION_MOVE) && sameFormat) {
            DnDUtils.debugPrintln("DropTarget: Removing node from old parent");
            // Remove from the old parent
            draggedParent.remove(draggedNode);
            // Notify listeners of the change
            model.nodesWereRemoved(draggedParent, removedIndices, removedNodes);
        }
        // Validate the tree
        try {
            dragFormat.getMessageFormat().validate(dragFormat.getVersion());
        } catch(Exception ex) {
            // Show error to user
            msgCatlg.showMessageDialog(tree, "254", ex.toString());
            if (System.getProperty("print.StackTrace") != null) ex.printStackTrace();

            // Uses the node's actual index, since a move's removal may have shifted it.
            int theRow = targetParent.getIndex(draggedNode);
            int[] removedIndex = {theRow};
            // Remove from the new parent
            targetParent.remove(draggedNode);
            // Notify listeners of the change
            model.nodesWereRemoved(targetParent, removedIndex, removedNodes);

            if ((action == DnDConstants.ACTION_MOVE) && sameFormat) {
                // Insert into it's new parent's child list.
                draggedParent.insert(draggedNode, draggedIndex);
                // Update the model to reflect the change
                model.nodesWereInserted(draggedParent, removedIndices);
            }
            return false;
        }
        // Validate the format
        try {
            // Unlike dropOnMFLRoot, this validates the whole drop format and not just the target.
            dropFormat.getMessageFormat().validate(dropFormat.getVersion());
        } catch(Exception ex) {
            // Show error to user
            msgCatlg.showMessageDialog(tree, "255", ex.toString());
            if (System.getProperty("print.StackTrace") != null) ex.printStackTrace();

            // Remove from the new parent
            targetParent.remove(draggedNode);
            // Notify listeners of the change
            model.nodesWereRemoved(targetParent, inserted, removedNodes);
            if ((action == DnDConstants.ACTION_MOVE) && sameFormat) {
                // Insert into it's new parent's child list.
                draggedParent.insert(draggedNode, draggedIndex);
                // Update the model to reflect the change
                model.nodesWereInserted(draggedParent, removedIndices);
            }
            return false;
        }
        DnDUtils.debugPrintln("DropTarget: Before redrawAllExpanded nodes");
        // Select the node
        setSelectedNode(draggedNode);
        return true;   
    }

    /**
     * Same as dropOnSibling, except the node is inserted at the target's index, that is, before
     * it.
     */
    protected boolean dropAboveSibling(int action, MFLChildNode draggedNode,
                                 MFLChildNode targetNode)
            throws IOException, UnsupportedFlavorException {

        Object[] removedNodes = new Object[1];
        removedNodes[0] = draggedNode;

        // Get the parent and index of the dragged node
        MFLChildNode draggedParent = (MFLChildNode) draggedNode.getParent();
        MFLRoot dragFormat = draggedParent.getRootNode();
        int draggedIndex = draggedParent.getIndex(draggedNode);

        // Get the parent of the target node and its index
        MFLChildNode targetParent = (MFLChildNode) targetNode.getParent();
        int targetIndex = targetParent.getIndex(targetNode);

        // Update the model to reflect the change
        DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
        // Moving over under the same parent and 
        // Drag and Drop would move the node up in position by one
        if ((draggedParent.hashCode() == targetParent.hashCode()) &&
                (action == DnDConstants.ACTION_MOVE) &&
                (draggedIndex > targetIndex)) {
            // Insert into it's new parent's child list.
            // This would be at the target's position, before the target
            targetParent.insert(draggedNode, targetIndex);
            // Fast path, for a move within one parent from below the target. Example: targetIndex
            // 1 and draggedIndex 4 insert at 1 and then remove index 5. Nodes above the target
            // take the general path.
            int[] inserted = {targetIndex};
            // Notify listeners of the change
            model.nodesWereInserted(targetParent, inserted);
            // remove the node after insertion
            // accounts for the change in position of the index
            int draggedIndexPos = draggedIndex + 1; // to account 
                                       // for the insertion of node 
            int[] removedIndex = {draggedIndexPos};
            // Index draggedIndex+1, because the insert above shifted the original entry down by
            // one.
            targetParent.remove(draggedIndexPos);
            //Notify listeners of the change
            model.nodesWereRemoved(draggedParent,removedIndex, removedNodes);
            // Validate the tree
            try {
                    dragFormat.getMessageFormat().validate(dragFormat.getVersion());
            } catch(Exception ex) {
                // Show error to user
                msgCatlg.showMessageDialog(tree,  "253", ex.toString());
                if (System.getProperty("print.StackTrace") != null) ex.printStackTrace();

                // Move the node back to the drag parent
                // Remove from the new parent
                targetParent.remove(draggedNode);
                // Notify listeners of the change
                model.nodesWereRemoved(targetParent, inserted, removedNodes);
                // Insert into it's new parent's child list.
                targetParent.insert(draggedNode, draggedIndex);
                int[] dragIndex = {draggedIndex};
                // Update the model to reflect the change
                model.nodesWereInserted(draggedParent, dragIndex);
                return false;
            }
            // Select the node
            setSelectedNode(draggedNode);
            return true;        
        }
        // Check if it is being moving or copied or different format
        MFLRoot dropFormat = targetParent.getRootNode();
        boolean sameFormat =  dragFormat.hashCode() == dropFormat.hashCode();

        // Check moving or different format
        if (sameFormat == true) { 
                // Check for copy action
                if (action == DnDConstants.ACTION_COPY) {
                    draggedNode = draggedNode.copy();
                }
                // dragging MFLChildNodes from a different format
        } else { 
                // Make a copy for the target format
                draggedNode = draggedNode.copy(dropFormat);
        }

        // Inserting into the target parent position where target is 
        // This will place the node under the target parent 
        int position = targetIndex;
        // The target itself moves down one place, so the new node ends up directly before it.
        targetParent.insert(draggedNode, position);
        int[] inserted = {position};
        // Notify listeners of the change
        model.nodesWereInserted(targetParent, inserted);
        int[] removedIndices = {draggedIndex};
        if ((action == DnDConstants.ACTION_MOVE) && sameFormat) {
            DnDUtils.debugPrintln("DropTarget: Removing node from old parent");
            // Remove from the old parent
            draggedParent.remove(draggedNode);
            // Notify listeners of the change
            model.nodesWereRemoved(draggedParent, removedIndices, removedNodes);
        }
        // Validate the tree
        try {
            dragFormat.getMessageFormat().validate(dragFormat.getVersion());
        } catch(Exception ex) {
            // Show error to user
            msgCatlg.showMessageDialog(tree, "254", ex.toString());
            if (System.getProperty("print.StackTrace") != null) ex.printStackTrace();

            int theRow = targetParent.getIndex(draggedNode);
            int[] removedIndex = {theRow};
            // Remove from the new parent
            targetParent.remove(draggedNode);
            // Notify listeners of the change
            model.nodesWereRemoved(targetParent, removedIndex, removedNodes);

            if ((action == DnDConstants.ACTION_MOVE) && sameFormat) {
                // Insert into it's new parent's child list.
                draggedParent.insert(draggedNode, draggedIndex);
                // Update the model to reflect the change
                model.nodesWereInserted(draggedParent, removedIndices);
            }
            return false;
        }
        // Validate the format
        try {
            dropFormat.getMessageFormat().validate(dropFormat.getVersion());
        } catch(Exception ex) {
            // Show error to user
            msgCatlg.showMessageDialog(tree, "255", ex.toString());
            if (System.getProperty("print.StackTrace") != null) ex.printStackTrace();

            // Remove from the new parent
            targetParent.remove(draggedNode);
            // Notify listeners of the change
            model.nodesWereRemoved(targetParent, inserted, removedNodes);
            if ((action == DnDConstants.ACTION_MOVE) && sameFormat) {
                // Insert into it's new parent's child list.
                draggedParent.insert(draggedNode, draggedIndex);
                // Update the model to reflect the change
                model.nodesWereInserted(draggedParent, removedIndices);
            }
            return false;
        }
        DnDUtils.debugPrintln("DropTarget: Before redrawAllExpanded nodes");
        // Select the node
        setSelectedNode(draggedNode);

        return true;      
    }


    /**
     * Select the node that was dropped and show it in the tree
     *
     * @param dropNode Select the dropped node in the tree.
     */
    public void setSelectedNode(TreeNode dropNode) {
        // The model must be a DefaultTreeModel. The path runs from the root to dropNode and is
        // scrolled into view.
        TreeModel treeModel = tree.getModel();
        DefaultTreeModel model = (DefaultTreeModel) treeModel;
        TreeNode[] theFullPath = model.getPathToRoot(dropNode);
        TreePath thePath = new TreePath(theFullPath);
        tree.setSelectionPath(thePath);
        tree.scrollPathToVisible(thePath);
    }

    /**
     * Given a Point in Tree coordinates, attempt to locate the
     * MFLChildNode corresponding to the Point.  If the coordinates
     * do not map to a MFLChildNode, return null.
     *
     * @param loc Location to map to a node.
     * @return MFLChildNode at the specified point or null.
     */
    protected MFLChildNode findTargetNode(Point loc) {
        // Returns null when no row is under the point. Every node in the tree is cast to
        // MFLChildNode.
        MFLChildNode targetNode = null;
        // Get the target path.

        TreePath dest = tree.getPathForLocation(loc.x, loc.y);

        // If there is a valid target location under the cursor, get
        // the target node.

        if (dest != null) {
            // Always target the path under the cursor.

            targetNode = (MFLChildNode) dest.getLastPathComponent();
            int nodeType = targetNode.getNodeType();
            // A node of type 5 is no target when its parent is the
            // root or a node of type 1
            if (nodeType == 5) {
                  // The parent of a type-5 node must itself be an MFLChildNode for this cast.
                  MFLChildNode sibling = (MFLChildNode) targetNode.getParent();
                  boolean isRootChild = sibling.isRoot();
                  if (isRootChild || (sibling.getNodeType() == 1)) {
                        targetNode = null;
                  }
            }
        }

        return targetNode;
    }

    /**
     * This routine uses findTargetNode() to determine if the passed
     * cursor location is "valid" for a drop.
     *
     * @param loc Cursor location to test for validity.
     * @return boolean - Indicating whether this is a valid drop location.
     */
    protected boolean isAcceptableDropLocation(Point loc) {
        // Runs the full lookup each time. It is called on every drag move and again inside
        // dragUnderFeedback.
        return (findTargetNode(loc) != null);
    }

    /**
     * Save the currently selected tree paths and clear the selection.
     * This is used so the selection can be restored if the drop fails.
     */

    protected void saveTreeSelection() {
        // getSelectionPaths returns null when nothing is selected. That null is kept as is.
        this.selections = tree.getSelectionPaths();
        this.leadSelection = tree.getLeadSelectionPath();
        tree.clearSelection();
    }

    /**
     * If the drop doesn't happen, reset the selections.
     */
    protected void restoreTreeSelection() {
        // A saved null clears the selection.
        tree.setSelectionPaths(selections);

        // Removing and re-adding the lead path makes it the lead
        // selection again.

        if (leadSelection != null) {
            // setSelectionPaths may leave another path as lead. Removing and re-adding
            // leadSelection makes it the lead again.
            tree.removeSelectionPath(leadSelection);
            tree.addSelectionPath(leadSelection);
        }
    }

}
