/*
 * Builds the format editor's toolbar and keeps each button enabled or disabled in step with its
 * menu-bar item. The constructor caches the builder and its menu bar. setUpToolBar then creates
 * the buttons, wires each click to a FormatBuilder action and lays the buttons out in groups. The
 * three setStateOf methods read the builder's undo manager, tree and selection, and set each
 * button together with its menu item so both show the same state. setUpToolBar must run before any
 * setStateOf call, because the buttons stay null until then.
 */
package com.bea.wlxt.FormatBuilder;

import com.bea.wlxt.FormatTester.FormatTester;
import com.bea.wlxt.mfl.MFLChildNode;
import com.bea.wlxt.mfl.MFLVersion;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.undo.UndoManager;

class FormatBuilderToolBar extends JToolBar
{
	/**
	 * The editor that the buttons invoke. The state methods read its tree, selection, undo
	 * manager, current node and tester.
	 */
	private FormatBuilder formatBuilder;
	/**
	 * The button fields are assigned only in setUpToolBar and stay null until it has run.
	 */
	public JButton newButton;
	public JButton openButton;
	public JButton saveButton;
	public JButton cutButton;
	public JButton copyButton;
	public JButton pasteButton;
	public JButton pasteAsReferenceButton;
	public JButton undoButton;
	public JButton redoButton;
	public JButton insertFieldButton;
	public JButton insertGroupButton;
	public JButton insertCommentButton;
	public JButton upButton;
	public JButton downButton;
	public JButton promoteButton;
	public JButton demoteButton;
	public JButton expandAllButton;
	public JButton collapseAllButton;
	public JButton testerButton;

	/**
	 * Fetched once, at construction, and used by every setStateOf method to set menu items
	 * alongside the buttons. The builder must therefore already have its menu bar when this
	 * toolbar is built. If the builder later replaces that menu bar, this toolbar still updates
	 * the old one.
	 */
	private FormatBuilderMenuBar menu;

	public FormatBuilderToolBar(FormatBuilder formatBuilder)
	{
		this.formatBuilder = formatBuilder;
		menu = this.formatBuilder.getMenuBar();
	}


   /**
    * Each button gets an icon loaded as a class-path resource beside this class, a tooltip and an
    * anonymous listener. Every listener except the tester's just forwards the click to one builder
    * method.
    */
   public void setUpToolBar()
   {
		//new button
		newButton = new JButton(
											new ImageIcon(getClass().getResource("new.gif")));
		newButton.setToolTipText("New");
		newButton.addActionListener(
					new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent e) {formatBuilder.newTree(); }
					});

		//open button
		openButton = new JButton(
											new ImageIcon(getClass().getResource("open.gif")));
		openButton.setToolTipText("Open");
		openButton.addActionListener(
					new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent e) {formatBuilder.open(null); }
					});


		//Save button
		saveButton = new JButton(
											new ImageIcon(getClass().getResource("save.gif")));
		saveButton.setToolTipText("Save");
		saveButton.addActionListener(
					new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent e) {formatBuilder.saveMFL(); }
					});

		// cut node button
		cutButton = new JButton(
											new ImageIcon(getClass().getResource("cut.gif")));
		cutButton.setToolTipText("Cut");
		cutButton.addActionListener(
					new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent e) {formatBuilder.cutNode(); }
					});

		//Copy node button
		copyButton = new JButton(
												new ImageIcon(getClass().getResource("copy.gif")));
		copyButton.setToolTipText("Copy");
		copyButton.addActionListener(
					new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent e) {formatBuilder.copyNode(); }
					});

		// paste node button
		pasteButton = new JButton(
												new ImageIcon(getClass().getResource("paste.gif")));
		pasteButton.setToolTipText("Paste As Sibling");
		pasteButton.addActionListener(
					new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent e) {formatBuilder.pasteAsSibling(); }
					});

		// paste as reference button
		pasteAsReferenceButton = new JButton(
												new ImageIcon(getClass().getResource("paste_reference.gif")));
		pasteAsReferenceButton.setToolTipText("Paste As Reference");
		pasteAsReferenceButton.addActionListener(
					new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent e) {formatBuilder.pasteAsReference(); }
					});

		//undo button
		undoButton = new JButton(
												new ImageIcon(getClass().getResource("undo.gif")));
		undoButton.setToolTipText("Undo");
		undoButton.addActionListener(
					new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent e) {formatBuilder.undo(); }
					});

		//redo button
		redoButton = new JButton(
										new ImageIcon(getClass().getResource("Redo.gif")));
		redoButton.setToolTipText("Redo");
		redoButton.addActionListener(
					new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent e) {formatBuilder.redo(); }
					});

		//insert field node button
		insertFieldButton = new JButton(
												new ImageIcon(getClass().getResource("insert_field.gif")));
		insertFieldButton.setToolTipText("Insert Field As Sibling");
		insertFieldButton.addActionListener(
					new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent e) {formatBuilder.insertFieldAsSibling(); }
					});

		//insert group node button
		insertGroupButton = new JButton(
												new ImageIcon(getClass().getResource("insert_group.gif")));
		insertGroupButton.setToolTipText("Insert Group As Sibling");
		insertGroupButton.addActionListener(
					new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent e) {formatBuilder.insertGroupAsSibling(); }
					});

		 //insert comment node button
		 insertCommentButton = new JButton(
												 new ImageIcon(getClass().getResource("insert_comment.gif")));
		 insertCommentButton.setToolTipText("Insert Comment As Sibling");
		 insertCommentButton.addActionListener(
					 new java.awt.event.ActionListener() {
					 public void actionPerformed(java.awt.event.ActionEvent e) {formatBuilder.insertCommentAsSibling(); }
					 });

		//move up button
		upButton = new JButton(
												new ImageIcon(getClass().getResource("move_up.gif")));
		upButton.setToolTipText("Move Up");
		upButton.addActionListener(
					new java.awt.event.ActionListener() {
					 public void actionPerformed(java.awt.event.ActionEvent e) {formatBuilder.moveUp(); }
					 });

		//move down button
		downButton = new JButton(
												new ImageIcon(getClass().getResource("move_down.gif")));
		downButton.setToolTipText("Move Down");
		downButton.addActionListener(
					new java.awt.event.ActionListener() {
					 public void actionPerformed(java.awt.event.ActionEvent e) {formatBuilder.moveDown(); }
					 });

		//Promote button
		promoteButton = new JButton(
												new ImageIcon(getClass().getResource("promote.gif")));
		promoteButton.setToolTipText("Promote");
		promoteButton.addActionListener(
					new java.awt.event.ActionListener() {
					 public void actionPerformed(java.awt.event.ActionEvent e) {formatBuilder.promote(); }
					 });

		//Demote button
		demoteButton = new JButton(
												new ImageIcon(getClass().getResource("demote.gif")));
		demoteButton.setToolTipText("Demote");
		demoteButton.addActionListener(
					new java.awt.event.ActionListener() {
					 public void actionPerformed(java.awt.event.ActionEvent e){formatBuilder.demote(); }
					 });

		//expand all button
		expandAllButton = new JButton(
												new ImageIcon(getClass().getResource("expand_all.gif")));
		expandAllButton.setToolTipText("Expand All");
		expandAllButton.addActionListener(
					new java.awt.event.ActionListener() {
					 public void actionPerformed(java.awt.event.ActionEvent e) {formatBuilder.expandAll(); }
					 });

		//collapse all button
		collapseAllButton = new JButton(
												new ImageIcon(getClass().getResource("collapse_all.gif")));
		collapseAllButton.setToolTipText("Collapse All");
		collapseAllButton.addActionListener(
					new java.awt.event.ActionListener() {
					 public void actionPerformed(java.awt.event.ActionEvent e){formatBuilder.collapseAll(); }
					 });

		//Tester button
		testerButton = new JButton(
										new ImageIcon(getClass().getResource("verify.gif")));
		testerButton.setToolTipText("Format Tester");
		testerButton.addActionListener(
					new java.awt.event.ActionListener() {
					 // The tester is created lazily. The first click builds one bound to the
					 // builder and stores it there. Later clicks find it through getFormatTester
					 // and show that same instance.
					 public void actionPerformed(java.awt.event.ActionEvent e)  {
				          FormatTester formatTester = formatBuilder.getFormatTester();
				          if (formatTester != null)
				          {
				          	formatTester.Visible();
				          }
				         else
				         {
				         	try
				         	{
				         		formatTester = new FormatTester(formatBuilder);
				         		formatBuilder.setFormatTester(formatTester);
				         		formatTester.Visible();
				         	}
				         	catch (Exception err) {
				              formatBuilder.showMessageDialog(formatBuilder.getJFrame(),
				              									"256",err.toString());
				         		return;
				         	}
				         }

					 	  }
					 });


		// The order of these add calls fixes the left-to-right order of the buttons. Each
		// addSeparator sets off a group: file, clipboard, undo, insert, move, expand and tester.
		this.add(newButton);
		this.add(openButton);
		this.add(saveButton);
		this.addSeparator();
		this.add(cutButton);
		this.add(copyButton);
		this.add(pasteButton);
		this.add(pasteAsReferenceButton);
		this.addSeparator();
		this.add(undoButton);
		this.add(redoButton);
		this.addSeparator();
		this.add(insertFieldButton);
		this.add(insertGroupButton);
		this.add(insertCommentButton);
		this.addSeparator();
		this.add(upButton);
		this.add(downButton);
		this.add(promoteButton);
		this.add(demoteButton);
		this.addSeparator();
		this.add(expandAllButton);
		this.add(collapseAllButton);
		this.addSeparator();
		this.add(testerButton);

	}

   /**
    * Sets undo and redo separately from the builder's undo manager. While an action is possible,
    * its button is enabled and its tooltip is the manager's presentation name, so the user sees
    * what will be undone or redone. Otherwise the button is disabled and shows the plain text.
    * With no manager, both are disabled. The menu items follow the buttons.
    */
   public void setStateOfUndoButtons()
   {
   		UndoManager undoManager = formatBuilder.getUndoManager();
   	    if (null == undoManager)
   	    {
			undoButton.setEnabled(false);
			undoButton.setToolTipText("Undo");
			menu.getUndoItem().setEnabled(false);

			redoButton.setEnabled(false);
			redoButton.setToolTipText("Redo");
			menu.getRedoItem().setEnabled(false);
   	    }
   	    else
   	    {
			if (undoManager.canUndo())
			{
				undoButton.setEnabled(true);
				undoButton.setToolTipText(undoManager.getUndoPresentationName());
				menu.getUndoItem().setEnabled(true);
			}
			else
			{
				undoButton.setEnabled(false);
				undoButton.setToolTipText("Undo");
				menu.getUndoItem().setEnabled(false);
			}

			if (undoManager.canRedo())
			{
				redoButton.setEnabled(true);
				redoButton.setToolTipText(undoManager.getRedoPresentationName());
				menu.getRedoItem().setEnabled(true);
			}
			else
			{
				redoButton.setEnabled(false);
				redoButton.setToolTipText("Redo");
				menu.getRedoItem().setEnabled(false);
			}
   	    }

		repaint();
   }

   /**
    * Enables the whole-document controls exactly when the builder has a tree: save, expand,
    * collapse and the tester, plus the close item, which exists only in the menu. The open and
    * save tooltips are reset in either case.
    */
   public void setStateOfFileButtons()
   {
		JTree tree = formatBuilder.getJTree();

		if (null == tree)
		{
			saveButton.setEnabled(false);
			menu.getSaveItem().setEnabled(false);
			menu.getCloseItem().setEnabled(false);
			expandAllButton.setEnabled(false);
			menu.getExpandItem().setEnabled(false);
			collapseAllButton.setEnabled(false);
			menu.getCollapseItem().setEnabled(false);
			testerButton.setEnabled(false);
			menu.getTestMessageFormatItem().setEnabled(false);
		}
		else
		{
			saveButton.setEnabled(true);
			menu.getSaveItem().setEnabled(true);
			menu.getCloseItem().setEnabled(true);
			expandAllButton.setEnabled(true);
			menu.getExpandItem().setEnabled(true);
			collapseAllButton.setEnabled(true);
			menu.getCollapseItem().setEnabled(true);
			testerButton.setEnabled(true);
			menu.getTestMessageFormatItem().setEnabled(true);
		}

		openButton.setToolTipText("Open");
		saveButton.setToolTipText("Save");
		repaint();
	}


   /**
    * Decides which editing actions fit the selected node. Every node button and menu item is first
    * enabled, and each rule below can only disable some of them, so the rules may run in any
    * order. With no tree, no selection, a node that has a reference ancestor, or a node that is
    * the tree root, control falls through to the end, where everything is disabled. Tree nodes
    * must be MFLChildNode instances, since the selection, its parent and its siblings are cast to
    * that type.
    */
   public void setStateOfNodeButtons()
   {
       MFLChildNode node = null;
	   JTree tree = formatBuilder.getJTree();
	   if (null != tree)
	   {
       		// JTree returns null here when nothing is selected. node then stays null and leads to
       		// the all-disabled end.
       		node = (MFLChildNode)(tree.getLastSelectedPathComponent());
       }

		cutButton.setEnabled(true);
		menu.getCutItem().setEnabled(true);
		copyButton.setEnabled(true);
		menu.getCopyItem().setEnabled(true);
		pasteButton.setEnabled(true);
		menu.getPasteItem().setEnabled(true);
		pasteAsReferenceButton.setEnabled(true);
		menu.getPasteAsReferenceItem().setEnabled(true);
		insertFieldButton.setEnabled(true);
		menu.getInsertFieldItem().setEnabled(true);
		insertGroupButton.setEnabled(true);
		menu.getInsertGroupItem().setEnabled(true);
		insertCommentButton.setEnabled(true);
		menu.getInsertCommentItem().setEnabled(true);
		upButton.setEnabled(true);
		menu.getMoveUpItem().setEnabled(true);
		downButton.setEnabled(true);
		menu.getMoveDownItem().setEnabled(true);
		promoteButton.setEnabled(true);
		menu.getPromoteItem().setEnabled(true);
		demoteButton.setEnabled(true);
		menu.getDemoteItem().setEnabled(true);

		if (null != tree)
		{
			if (null != node)
			{
				if (!formatBuilder.AncesterIsAReference(node))
				{
					if (!node.isRoot())
					{
						MFLChildNode parent = (MFLChildNode)(node.getParent());
						// index and size place the node among its siblings and drive the move and
						// demote rules. For example, among three siblings, index 0 blocks move up
						// and index 2 (size - 1) blocks move down.
						int index = parent.getIndex(node);
						int size = parent.getChildCount();
						int type = node.getNodeType();
						MFLVersion version = (node.getRootNode()).getVersion();
						// A node for which isMFLRoot holds keeps only move up, move down and
						// insert comment. Every other action is disabled, and the method returns
						// before the general rules run.
						if (node.isMFLRoot())
						{
							cutButton.setEnabled(false);
							menu.getCutItem().setEnabled(false);
							copyButton.setEnabled(false);
							menu.getCopyItem().setEnabled(false);
							pasteButton.setEnabled(false);
							menu.getPasteItem().setEnabled(false);
							pasteAsReferenceButton.setEnabled(false);
							menu.getPasteAsReferenceItem().setEnabled(false);
							insertFieldButton.setEnabled(false);
							menu.getInsertFieldItem().setEnabled(false);
							insertGroupButton.setEnabled(false);
							menu.getInsertGroupItem().setEnabled(false);
							promoteButton.setEnabled(false);
							menu.getPromoteItem().setEnabled(false);
							demoteButton.setEnabled(false);
							menu.getDemoteItem().setEnabled(false);

							if (0 == index)
							{
								upButton.setEnabled(false);
								menu.getMoveUpItem().setEnabled(false);
							}

							if (index == (size - 1))
							{
								downButton.setEnabled(false);
								menu.getMoveDownItem().setEnabled(false);
							}

							return;
						}

						if (!(node.canBeCopied()))
						{
							copyButton.setEnabled(false);
							menu.getCopyItem().setEnabled(false);
						}

						// With no current node in the builder, both paste actions are disabled.
						// Otherwise that node's type, type1, decides them.
						if (formatBuilder.isCurrentNodeNull())
						{
							pasteButton.setEnabled(false);
							menu.getPasteItem().setEnabled(false);
							pasteAsReferenceButton.setEnabled(false);
							menu.getPasteAsReferenceItem().setEnabled(false);
						}
						else
						{
							// Paste as sibling needs only that the parent accepts a child of
							// type1. Paste as reference also needs type1 to be 1 or 2, the
							// document's version to allow a "FieldFormatRef" element, and the
							// parent to accept type 3. Any failed check disables it.
							int type1 = (formatBuilder.getCurrentNode()).getNodeType();
							if ((type1 != 1) && (type1 != 2))
							{
								pasteAsReferenceButton.setEnabled(false);
								menu.getPasteAsReferenceItem().setEnabled(false);
							}

							if (!version.validElement("FieldFormatRef"))
							{
								pasteAsReferenceButton.setEnabled(false);
								menu.getPasteAsReferenceItem().setEnabled(false);
							}

							if (!parent.isValidChild(type1))
							{
								pasteButton.setEnabled(false);
								menu.getPasteItem().setEnabled(false);
								pasteAsReferenceButton.setEnabled(false);
								menu.getPasteAsReferenceItem().setEnabled(false);
							}

							if (!parent.isValidChild(3))
							{
								pasteAsReferenceButton.setEnabled(false);
								menu.getPasteAsReferenceItem().setEnabled(false);
							}
						}

						// A node of type 5 under a parent of type 1 or 6 cannot have a field or
						// group inserted beside it, though a comment still can.
						if (5 == type)
						{
							int pType = parent.getNodeType();
							if ((1 == pType) || (6 == pType))
							{
								insertFieldButton.setEnabled(false);
								menu.getInsertFieldItem().setEnabled(false);
								insertGroupButton.setEnabled(false);
								menu.getInsertGroupItem().setEnabled(false);
							}
						}

						// Demote depends on the previous sibling. It is disabled for the first
						// child, when the previous sibling is a field or message reference, and
						// when the previous sibling would not accept this node's type.
						if (0 == index)
						{
							upButton.setEnabled(false);
							menu.getMoveUpItem().setEnabled(false);
							demoteButton.setEnabled(false);
							menu.getDemoteItem().setEnabled(false);
						}
						else
						{
							MFLChildNode prevNode = (MFLChildNode)(parent.getChildAt(index - 1));
							if (prevNode.isFieldRef() || prevNode.isMessageRef())
							{
								demoteButton.setEnabled(false);
								menu.getDemoteItem().setEnabled(false);
							}

							if (!prevNode.isValidChild(type))
							{
								demoteButton.setEnabled(false);
								menu.getDemoteItem().setEnabled(false);
							}
						}

						// With a single child, index 0 also equals size - 1, so move up and move
						// down both end up disabled.
						if (index == (size - 1))
						{
							downButton.setEnabled(false);
							menu.getMoveDownItem().setEnabled(false);
						}

						// Promote is disabled directly under the tree root. Directly under an MFL
						// root it is disabled for every type except 5.
						if (parent.isRoot())
						{
							promoteButton.setEnabled(false);
							menu.getPromoteItem().setEnabled(false);
						}

						if (parent.isMFLRoot())
						{
							if (5 != type)
							{
								promoteButton.setEnabled(false);
								menu.getPromoteItem().setEnabled(false);
							}
						}

						return;
					} // node is not root
				}//node's ancestor is not a reference
			}
		}

//no tree, no selection, or selection is not editable

		   cutButton.setEnabled(false);
			// Insert comment is disabled here as well, unlike in the MFL-root case, so no node
			// action remains available.
			menu.getCutItem().setEnabled(false);
			copyButton.setEnabled(false);
			menu.getCopyItem().setEnabled(false);
			pasteButton.setEnabled(false);
			menu.getPasteItem().setEnabled(false);
			pasteAsReferenceButton.setEnabled(false);
			menu.getPasteAsReferenceItem().setEnabled(false);
			insertFieldButton.setEnabled(false);
			menu.getInsertFieldItem().setEnabled(false);
			insertGroupButton.setEnabled(false);
			menu.getInsertGroupItem().setEnabled(false);
			insertCommentButton.setEnabled(false);
			menu.getInsertCommentItem().setEnabled(false);
			upButton.setEnabled(false);
			menu.getMoveUpItem().setEnabled(false);
			downButton.setEnabled(false);
			menu.getMoveDownItem().setEnabled(false);
			promoteButton.setEnabled(false);
			menu.getPromoteItem().setEnabled(false);
			demoteButton.setEnabled(false);
			menu.getDemoteItem().setEnabled(false);
   }

}
