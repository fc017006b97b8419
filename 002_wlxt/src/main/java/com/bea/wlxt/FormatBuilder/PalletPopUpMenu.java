package com.bea.wlxt.FormatBuilder;

import com.bea.wlxt.mfl.MFLChildNode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;

/**
* Right Click menu for pallet.
*/
class PalletPopUpMenu extends JPopupMenu
{
    private FormatBuilderPallet	pallet;
    private JTree				tree;
    private MFLChildNode		node;
	private JMenuItem			insertItem;
	private JMenuItem			renameItem;
	private JMenuItem			deleteItem;
	private JMenuItem			moveUpItem;
	private JMenuItem			moveDownItem;
	private JMenuItem			promoteItem;
	private JMenuItem			demoteItem;
	private JMenuItem			saveItem;

	/**
	 * Only stores the arguments; no items exist until setUpMenu() is called.
	 */
	public PalletPopUpMenu(FormatBuilderPallet pallet, MFLChildNode node, JTree tree)
	{
		this.node = node;
		this.pallet = pallet;
		this.tree = tree;
	}

    /**
     * Builds all items first, then disables the ones that do not apply to this node. With a null
     * tree or node it returns early and the menu stays empty. Each call appends another full set
     * of items, so call it once per menu.
     */
    public void setUpMenu()
	{
		// outta here if passed bad args
		if(null == tree || null == node)
		return;

		insertItem = new JMenuItem("Insert");;
		insertItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				pallet.insertGroupAsSibling();
			}
		});
		add(insertItem);

		renameItem = new JMenuItem("Rename");;
		renameItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				pallet.rename();
			}
		});
		add(renameItem);
		addSeparator();

		deleteItem = new JMenuItem("Delete");;
		deleteItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				pallet.deleteNode();
			}
		});
		add(deleteItem);
		addSeparator();

		moveUpItem = new JMenuItem("Move Up");;
		moveUpItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				pallet.moveUp();
			}
		});
		add(moveUpItem);

		moveDownItem = new JMenuItem("Move Down");;
		moveDownItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				pallet.moveDown();
			}
		});
		add(moveDownItem);

		promoteItem = new JMenuItem("Promote");;
		promoteItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				pallet.promote();
			}
		});
		add(promoteItem);

		demoteItem = new JMenuItem("Demote");;
		demoteItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				pallet.demote();
			}
		});
		add(demoteItem);

		// Disable menu items that need to be disabled

		// no editing at all if a link in parent chain or on the tree root
		if(pallet.AncesterIsAReference(node) || node.isRoot())
		{
			insertItem.setEnabled(false);
			renameItem.setEnabled(false);
			deleteItem.setEnabled(false);
			moveUpItem.setEnabled(false);
			moveDownItem.setEnabled(false);
			promoteItem.setEnabled(false);
			demoteItem.setEnabled(false);
		}
			
		else
		{
			// Only reached for a node that is not the tree root and has no reference among its
			// ancestors.
			MFLChildNode parent = (MFLChildNode)node.getParent();
			int childIndex  = parent.getIndex(node);
			int numSibs		= parent.getChildCount();
			int nodetype 	= node.getNodeType();

			// If node is MFL root, only moving it among its siblings is allowed
			if(node.isMFLRoot())
			{
				insertItem.setEnabled(false);
				renameItem.setEnabled(false);
				deleteItem.setEnabled(false);
				promoteItem.setEnabled(false);
				demoteItem.setEnabled(false);
				// A node that is the only child has index 0 and is also the last, so both moves
				// end up disabled.
				if(0 == childIndex)
					moveUpItem.setEnabled(false);
				if(childIndex == numSibs-1)
					moveDownItem.setEnabled(false);
			}
			else
			{
				// Insert and Rename are only offered for node type 2
				if(nodetype != 2)
				{
					insertItem.setEnabled(false);
					renameItem.setEnabled(false);
				}
				
				// Disable MoveUp if 1st child, Demote if previous sib is one
				// of the ref types or would not be a valid child of the
				// previous sib (which becomes this new parent)
				if(0 == childIndex)
				{
					moveUpItem.setEnabled(false);
					demoteItem.setEnabled(false);
				}
				else
				{
					// childIndex is at least 1 here, so childIndex-1 is a valid sibling index.
					MFLChildNode previousSib = (MFLChildNode)parent.getChildAt(childIndex-1);

					if(previousSib.isFieldRef() || previousSib.isMessageRef())
						demoteItem.setEnabled(false);
					// The node's type must be accepted as a child by the sibling it would be
					// demoted into.
					if(!previousSib.isValidChild(nodetype))
						demoteItem.setEnabled(false);
				}

				if(childIndex == numSibs-1)
					moveDownItem.setEnabled(false);

				// Promotion moves the node up to its parent's level, so it is blocked when the
				// parent is the tree root.
				if(parent.isRoot())
					promoteItem.setEnabled(false);
				// Directly under an MFL root, only node type 5 may be promoted.
				if(parent.isMFLRoot() && nodetype != 5)
					promoteItem.setEnabled(false);
			}
				
		}
    }
}
