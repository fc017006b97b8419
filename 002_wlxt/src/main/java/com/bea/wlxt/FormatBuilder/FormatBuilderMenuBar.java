/*
 * Builds the editor's menu bar with File, Edit, Insert, View, Tools and Help menus and hands menu
 * commands to the FormatBuilder given to the constructor. The constructor only stores that
 * reference. setUpMenuBar must run afterwards to create the items, and until it does every getter
 * returns null. Instead of tracking editor state as it changes, the File, Edit, Insert, View and
 * Tools menus each recompute which items are enabled in a MenuListener every time the menu opens.
 * To do so they read the open tree, the selected node, the node waiting to be pasted and the undo
 * manager from FormatBuilder. The item fields are shared between those listeners, the action
 * listeners and the getters.
 */
package com.bea.wlxt.FormatBuilder;

import com.bea.wlxt.FormatTester.FormatTester;
import com.bea.wlxt.mfl.MFLChildNode;
import com.bea.wlxt.mfl.MFLVersion;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.undo.UndoManager;

public class FormatBuilderMenuBar extends JMenuBar {

    /**
     * The editor that every listener here asks for state (tree, selection, paste source, undo
     * manager, current file) and calls to carry out the chosen command.
     */
    private FormatBuilder formatBuilder;

    /**
     * These item fields are assigned only inside setUpMenuBar. The menu listeners flip their
     * enabled state each time their menu opens, and several are exposed through the getters below.
     */
    private JMenuItem undoItem;
    private JMenuItem redoItem;
    private JMenuItem closeItem;
    private JMenuItem saveItem;
    private JMenuItem saveAsItem;
    private JMenuItem filePropsItem;
    private JMenuItem expandItem;
    private JMenuItem collapseItem;
    private JMenuItem cutItem;
    private JMenuItem copyItem;
    private JMenuItem pasteAsChildItem;
    private JMenuItem pasteAsSiblingItem;
    private JMenuItem pasteAsReferenceItem;
    private JMenuItem duplicateItem;
    private JMenuItem deleteItem;
    private JMenuItem moveUpItem;
    private JMenuItem moveDownItem;
    private JMenuItem promoteItem;
    private JMenuItem demoteItem;
    private JMenuItem insertFieldAsChildItem;
    private JMenuItem insertFieldAsSiblingItem;
    private JMenuItem insertGroupAsChildItem;
    private JMenuItem insertGroupAsSiblingItem;
    private JMenuItem insertCommentAsChildItem;
    private JMenuItem insertCommentAsSiblingItem;
    private JMenuItem testMessageFormatItem;
    private JMenuItem logInItem;
    private JMenuItem logOutItem;
    private JMenuItem retrieveItem;
    private JMenuItem storeItem;
    private JMenuItem storeAsItem;
    /**
     * Submenus of Edit and Insert. Disabling one makes every item inside it unreachable from the
     * menu at once, which the listeners use when no choice in that group applies.
     */
    private JMenu pasteMenu;
    private JMenu insertField;
    private JMenu insertGroup;
    private JMenu insertComment;
    /**
     * Tools submenu that receives one item per importer name reported by FormatBuilder.
     */
    private JMenu importMenu;

    /**
     * Check box whose selected state decides whether the palette is shown; clickShowPallet can
     * toggle it from code.
     */
    private JCheckBoxMenuItem showPallet;

    /**
     * Only keeps the editor reference; no menu or item exists until setUpMenuBar is called, so
     * call it once before using any getter.
     */
    public FormatBuilderMenuBar(FormatBuilder aFormatBuilder) {
        formatBuilder = aFormatBuilder;
    }

    /**
     * Every getter returns a field filled in by setUpMenuBar, so all of them give null if called
     * before it.
     */
    public JMenuItem getCutItem() {
        return cutItem;
    }


    public JMenuItem getSaveItem() {
        return saveItem;
    }


    public JMenuItem getCopyItem() {
        return copyItem;
    }

    /**
     * Returns the As Sibling paste item, the one carrying the Ctrl+V accelerator, not the As Child
     * item.
     */
    public JMenuItem getPasteItem() {
        return pasteAsSiblingItem;
    }


    public JMenuItem getPasteAsReferenceItem() {
        return pasteAsReferenceItem;
    }

    public JMenuItem getUndoItem() {
        return undoItem;
    }

    public JMenuItem getRedoItem() {
        return redoItem;
    }

    /**
     * Like the group and comment getters, returns the As Sibling variant, which is the one with a
     * keyboard accelerator.
     */
    public JMenuItem getInsertFieldItem() {
        return insertFieldAsSiblingItem;
    }

    public JMenuItem getInsertGroupItem() {
        return insertGroupAsSiblingItem;
    }

    public JMenuItem getInsertCommentItem() {
        return insertCommentAsSiblingItem;
    }

    public JMenuItem getCloseItem() {
        return closeItem;
    }

    public JMenuItem getMoveUpItem() {
        return moveUpItem;
    }

    public JMenuItem getMoveDownItem() {
        return moveDownItem;
    }

    public JMenuItem getPromoteItem() {
        return promoteItem;
    }

    public JMenuItem getDemoteItem() {
        return demoteItem;
    }

    public JMenuItem getExpandItem() {
        return expandItem;
    }

    public JMenuItem getCollapseItem() {
        return collapseItem;
    }

    public JMenuItem getTestMessageFormatItem() {
        return testMessageFormatItem;
    }

    public JMenuItem getLogInItem() {
        return logInItem;
    }

    public JMenuItem getLogOutItem() {
        return logOutItem;
    }

    public JMenuItem getRetrieveItem() {
        return retrieveItem;
    }

    public JMenuItem getStoreItem() {
        return storeItem;
    }

    public JMenuItem getStoreAsItem() {
        return storeAsItem;
    }

    public JMenuItem getFilePropsItem() {
        return filePropsItem;
    }

    /**
     * Creates every menu and item, wires each one to the editor and adds them to this bar in the
     * order File, Edit, Insert, View, Tools, Help. Several menu listeners use item fields that are
     * only assigned further down in this method. That works because the listeners run only when a
     * menu is opened, after this method has finished.
     */
    public void setUpMenuBar() {

        // 1. file menu
        JMenu menu_File = new JMenu("File");
        menu_File.setMnemonic('F');
        // Refreshes the File items on every opening, because a tree can be opened or closed
        // between visits.
        menu_File.addMenuListener(
            new MenuListener() {

                public void menuSelected(MenuEvent e) {
                    // Without an open tree only New, Open and Exit remain usable.
                    if (null == formatBuilder.getJTree()) {
                        // There is no tree open. Disable some menu items.
                        closeItem.setEnabled(false);
                        saveItem.setEnabled(false);
                        saveAsItem.setEnabled(false);
                        filePropsItem.setEnabled(false);
                    } else {
                        // A tree is open. Enable the following menu items.
                        closeItem.setEnabled(true);
                        // Save As works for a tree that has never been written, so unlike Save it
                        // only needs an open tree.
                        saveAsItem.setEnabled(true);
                        filePropsItem.setEnabled(true);

                        // But if the tree doesn't already exist on disk,
                        // then it can't be saved, so disable it.
                        if (formatBuilder.getCurrentFile().equals("")) {
                            saveItem.setEnabled(false);
                        } else {
                            saveItem.setEnabled(true);
                        }
                    }
                }

                public void menuDeselected(MenuEvent e) {
                }

                public void menuCanceled(MenuEvent e) {
                }
            } // end of MenuListener
        );

        add(menu_File);

        // 1.1 new
        JMenuItem menuItem_New = new JMenuItem("New", KeyEvent.VK_N);

        // Ctrl+N opens a new tree; the VK_N passed to the constructor is the underlined mnemonic,
        // a separate shortcut that works only while the menu is showing.
        menuItem_New.setAccelerator(
            KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.CTRL_MASK)
        );

        menuItem_New.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    formatBuilder.newTree();
                }
            }
        );
        menu_File.add(menuItem_New);

        // 1.2 open
        JMenuItem menuItem_Open = new JMenuItem("Open...", KeyEvent.VK_O);
        menuItem_Open.setAccelerator(
            KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK)
        );
        menuItem_Open.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    formatBuilder.open(null);
                    formatBuilder.Visible();
                }
            }
        );
        menu_File.add(menuItem_Open);

        // 1.3 close
        closeItem = new JMenuItem("Close", KeyEvent.VK_C);
        // Close is reached by Ctrl+W while its mnemonic letter is C.
        closeItem.setAccelerator(
            KeyStroke.getKeyStroke(KeyEvent.VK_W, ActionEvent.CTRL_MASK)
        );
        closeItem.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    formatBuilder.closeTree();
                }
            }
        );
        menu_File.add(closeItem);

        // separator
        menu_File.addSeparator();

        // 1.4 save
        saveItem = new JMenuItem("Save", KeyEvent.VK_S);
        saveItem.setAccelerator(
            KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK)
        );

        // The File listener enables this item only when the open tree already has a current file,
        // so from the menu saveMFL is only reached after a file name exists.
        saveItem.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    formatBuilder.saveMFL();
                }
            }
        );

        menu_File.add(saveItem);

        // 1.5 save as
        saveAsItem = new JMenuItem("Save As...", KeyEvent.VK_A);
        saveAsItem.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Available whenever a tree is open, including one that has never been saved.
                    formatBuilder.saveAsMFL();
                }
            }
        );

        menu_File.add(saveAsItem);

        menu_File.addSeparator();

        // 1.6 properties
        filePropsItem = new JMenuItem("Properties", KeyEvent.VK_F3);

        // Each click constructs a fresh FilePropertiesDialog bound to the editor.
        filePropsItem.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    new FilePropertiesDialog(formatBuilder);
                }
            }
        );
        menu_File.add(filePropsItem);

        // separator
        menu_File.addSeparator();

        // 1.7 exit
        JMenuItem menuItem_Quit = new JMenuItem("Exit", 'x');
        // Exit only delegates; what happens to unsaved work is decided by formatBuilder.exit.
        menuItem_Quit.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    formatBuilder.exit();
                }
            }
        );
        menu_File.add(menuItem_Quit);

        // 2. edit
        JMenu menu_Edit = new JMenu("Edit");

        menu_Edit.setMnemonic('E');
        // Recomputes every Edit item on each opening. Everything is enabled first and the rules
        // below switch off what does not fit the selected node and the paste source. Thanks to
        // this reset, nothing disabled on one opening stays disabled on the next.
        menu_Edit.addMenuListener(
            new MenuListener() {

                public void menuSelected(MenuEvent e) {
                    MFLChildNode currentNode = null;
                    JTree tree = formatBuilder.getJTree();
                    if (null != tree) {
                        currentNode = 
                            (MFLChildNode)tree.getLastSelectedPathComponent();
                    }

                    // Undo and Redo take the manager's presentation names as labels, so the menu
                    // names the edit that would be undone or redone. With no manager, or nothing
                    // to undo or redo, the plain label is restored and the item is disabled.
                    UndoManager undoMgr = formatBuilder.getUndoManager();

                    if (null == undoMgr) {
                        undoItem.setEnabled(false);
                        undoItem.setText("Undo");
                        redoItem.setEnabled(false);
                        redoItem.setText("Redo");
                    } else {
                        //Undo
                        if (undoMgr.canUndo()) {
                            undoItem.setEnabled(true);
                            undoItem.setText(
                                undoMgr.getUndoPresentationName());
                        } else {
                            undoItem.setEnabled(false);
                            undoItem.setText("Undo");
                        }
                        //Redo
                        if (undoMgr.canRedo()) {
                            redoItem.setEnabled(true);
                            redoItem.setText(
                                undoMgr.getRedoPresentationName());
                        } else {
                            redoItem.setEnabled(false);
                            redoItem.setText("Redo");
                        }
                    }

                    // Baseline: all editing commands on; the checks below can only turn items off
                    // again.
                    cutItem.setEnabled(true);
                    copyItem.setEnabled(true);
                    pasteMenu.setEnabled(true);
                    pasteAsChildItem.setEnabled(true);
                    pasteAsSiblingItem.setEnabled(true);
                    pasteAsReferenceItem.setEnabled(true);
                    duplicateItem.setEnabled(true);
                    deleteItem.setEnabled(true);
                    moveUpItem.setEnabled(true);
                    moveDownItem.setEnabled(true);
                    promoteItem.setEnabled(true);
                    demoteItem.setEnabled(true);

                    // The order of these tests matters. A null tree and a null selection are
                    // checked before AncesterIsAReference and isRoot touch the node, so neither is
                    // called with null. Nodes inside a reference and the tree root get no editing
                    // commands at all.
                    if ((null == tree)
                        || (null == currentNode)
                        || (formatBuilder.AncesterIsAReference(currentNode))
                        || (currentNode.isRoot())) {
                        // disable all choices if no editable node is selected
                        cutItem.setEnabled(false);
                        copyItem.setEnabled(false);
                        pasteMenu.setEnabled(false);
                        pasteAsChildItem.setEnabled(false);
                        pasteAsSiblingItem.setEnabled(false);
                        pasteAsReferenceItem.setEnabled(false);
                        duplicateItem.setEnabled(false);
                        deleteItem.setEnabled(false);
                        moveUpItem.setEnabled(false);
                        moveDownItem.setEnabled(false);
                        promoteItem.setEnabled(false);
                        demoteItem.setEnabled(false);
                    } else {
                        // The root was excluded above, so the selected node has a parent to cast.
                        // nodeIndex counts from 0, so with three siblings the last index is 2.
                        MFLChildNode parentNode = 
                            (MFLChildNode)currentNode.getParent();
                        int nodeIndex = parentNode.getIndex(currentNode);
                        int numberOfSiblings = parentNode.getChildCount();
                        int thisNodeType = currentNode.getNodeType();

                        // Format version taken from the root node; used below to check whether
                        // reference pasting is supported at all.
                        MFLVersion version = currentNode.getRootNode().getVersion();

                        //handle the MFL root node
                        if (currentNode.isMFLRoot()) {
                            // The MFL root keeps only Paste As Child and Move Up or Down, and the
                            // listener returns early so none of the later rules apply to it. As
                            // Child stays enabled here, and Paste is only shut when there is
                            // nothing to paste.
                            cutItem.setEnabled(false);
                            copyItem.setEnabled(false);
                            if (formatBuilder.isCurrentNodeNull()) {
                                pasteMenu.setEnabled(false);
                            }
                            pasteAsSiblingItem.setEnabled(false);
                            pasteAsReferenceItem.setEnabled(false);
                            duplicateItem.setEnabled(false);
                            deleteItem.setEnabled(false);
                            promoteItem.setEnabled(false);
                            demoteItem.setEnabled(false);
                            // With two siblings, index 0 disables Move Up and leaves Move Down on;
                            // index 1 does the reverse.
                            if (0 == nodeIndex) {
                                moveUpItem.setEnabled(false);
                            }
                            if (nodeIndex == (numberOfSiblings - 1)) {
                                moveDownItem.setEnabled(false);
                            }
                            return;
                        }

                        //modify copy item

                        if (!currentNode.canBeCopied()) {
                            // Nodes that report canBeCopied false lose Copy, although Cut and the
                            // other commands stay subject to their own rules.
                            copyItem.setEnabled(false);
                        }

                        //modify paste items
                        if (formatBuilder.isCurrentNodeNull()) {
                            // With no paste source, the whole Paste submenu is disabled and none
                            // of its items need checking.
                            pasteMenu.setEnabled(false);
                        } else { //something to paste
                            // The paste source comes from getCurrentNode; its type, not the
                            // selection's, decides which kinds of paste the parent and the
                            // selected node can take.
                            int sibNodeType =
                                formatBuilder.getCurrentNode().getNodeType();
                            // Selected nodes of types 1, 3, 4 and 5 never accept a pasted child,
                            // whatever the source is.
                            switch (thisNodeType) {
                                case 1 :
                                case 3 :
                                case 4 :
                                case 5 :
                                    //disable paste as child
                                    pasteAsChildItem.setEnabled(false);
                                    break;
                                default :
                                    break;
                            }
                            // Reference pasting needs all of the following: a source of type 1 or
                            // 2, a version that accepts FieldFormatRef, and a parent that accepts
                            // both the source type and type 3. Example: a type 2 source under a
                            // parent that accepts 2 but not 3 keeps As Sibling and loses As
                            // Reference.
                            if ((sibNodeType != 1)
                                && (sibNodeType != 2)) {
                                pasteAsReferenceItem.setEnabled(false);
                            }
                            if (! version.validElement("FieldFormatRef")) {
                                pasteAsReferenceItem.setEnabled(false);
                            }
                            if (!parentNode.isValidChild(sibNodeType)) { 
                                pasteAsSiblingItem.setEnabled(false);
                                pasteAsReferenceItem.setEnabled(false);
                            }
                            if (!currentNode.isValidChild(sibNodeType)) {                    
                               pasteAsChildItem.setEnabled(false);
                            }
                            if (! parentNode.isValidChild(3)) {
                                pasteAsReferenceItem.setEnabled(false);
                            }
                            // When every paste option ended up off, the submenu itself is disabled
                            // so it does not open onto three greyed items.
                            if (   (pasteAsChildItem.isEnabled() == false)
                                && (pasteAsSiblingItem.isEnabled() == false)
                                && (pasteAsReferenceItem.isEnabled() == false)) {
                                pasteMenu.setEnabled(false);
                            }
                        }

                        //modify duplicate item
                        switch (thisNodeType) {
                            // Only node types 1 and 2 can be duplicated; every other type switches
                            // Duplicate off.
                            case 1 :
                            case 2 :
                                break;
                            default :
                                duplicateItem.setEnabled(false);
                                break;
                        }

                        //modify move up
                        if (0 == nodeIndex) {
                            // The first child has no previous sibling, so both Move Up and Demote
                            // are impossible for it.
                            moveUpItem.setEnabled(false);
                            //also remove demote
                            demoteItem.setEnabled(false);
                        } else { //modify demote

                            // Demote stays on only if the previous sibling is neither a field
                            // reference nor a message reference and accepts a child of this node's
                            // type. Example: for the node at index 2, the sibling checked is child
                            // 1 of the same parent.
                            MFLChildNode previousSiblingNode =
                                (MFLChildNode)parentNode.getChildAt(
                                    nodeIndex - 1);
                            if ((previousSiblingNode.isFieldRef())
                                || previousSiblingNode.isMessageRef()) {
                                demoteItem.setEnabled(false);
                            }
                            if (previousSiblingNode.isValidChild(thisNodeType) == false) {                            	
                            	demoteItem.setEnabled(false);
                            }
                        }
                        //modify move down
                        if (nodeIndex == (numberOfSiblings - 1)) {
                            // The last child cannot move down; nodeIndex equals numberOfSiblings
                            // minus 1 only for it.
                            moveDownItem.setEnabled(false);
                        }
                        //modify promote
                        if (parentNode.isRoot()) {
                            // A node directly under the tree root has no higher level to be
                            // promoted to.
                            promoteItem.setEnabled(false);
                        }
                        // Directly under the MFL root, only nodes of type 5 may be promoted. A
                        // type 2 node there, for example, keeps Promote disabled.
                        if (parentNode.isMFLRoot()) {
                            int transactionType =
                                currentNode.getNodeType();
                            if (transactionType != 5) {
                                promoteItem.setEnabled(false);
                                
                            }
                            
                        }
                    }
                }

                public void menuDeselected(MenuEvent e) {
                }

                public void menuCanceled(MenuEvent e) {
                }
            } // end of MenuListener
        );
        add(menu_Edit);

        //2.1
        // undo
        undoItem = new JMenuItem("Undo", KeyEvent.VK_U);
        // Ctrl+Z; the label set here is only the starting text, since the Edit listener replaces
        // it with the manager's presentation name.
        undoItem.setAccelerator(
            KeyStroke.getKeyStroke(KeyEvent.VK_Z, ActionEvent.CTRL_MASK)
        );
        undoItem.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    formatBuilder.undo();
                }
            }
        );
        menu_Edit.add(undoItem);

        //2.2 redo
        redoItem = new JMenuItem("Redo", KeyEvent.VK_R);
        // Redo uses Ctrl+Y; like Undo, its label is rewritten by the Edit listener on each
        // opening.
        redoItem.setAccelerator(
            KeyStroke.getKeyStroke(KeyEvent.VK_Y, ActionEvent.CTRL_MASK)
                //CTRL-Y
        );
        redoItem.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    formatBuilder.redo();
                }
            }
        );
        menu_Edit.add(redoItem);

        //separator
        menu_Edit.addSeparator();

        //2.3 cut
        cutItem = new JMenuItem("Cut", 't');
        cutItem.setAccelerator(
            KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.CTRL_MASK)
        );
        cutItem.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    formatBuilder.cutNode();
                }
            }
        );
        menu_Edit.add(cutItem);

        //2.4 copy
        copyItem = new JMenuItem("Copy", KeyEvent.VK_C);
        copyItem.setAccelerator(
            KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK)
        );
        copyItem.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    formatBuilder.copyNode();
                }
            }
        );
        menu_Edit.add(copyItem);

        //2.5 paste
        pasteMenu = new JMenu("Paste");
        pasteMenu.setMnemonic('P');
        //paste as child
        pasteAsChildItem = new JMenuItem("As Child", KeyEvent.VK_C);
        // As Child has no accelerator, so Ctrl+V always means paste as sibling.
        pasteAsChildItem.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    formatBuilder.pasteNode();
                }
            }
        );
        pasteMenu.add(pasteAsChildItem);
        //paste as sibling
        pasteAsSiblingItem = new JMenuItem("As Sibling", KeyEvent.VK_S);
        pasteAsSiblingItem.setAccelerator(
            KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.CTRL_MASK)
        );
        pasteAsSiblingItem.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    formatBuilder.pasteAsSibling();
                }
            }
        );
        pasteMenu.add(pasteAsSiblingItem);
        //paste as reference
        pasteAsReferenceItem = new JMenuItem("As Reference", KeyEvent.VK_R);
        // Ctrl+R pastes as reference; the Edit listener keeps it off unless the source type, the
        // version and the parent all allow a reference.
        pasteAsReferenceItem.setAccelerator(
            KeyStroke.getKeyStroke(KeyEvent.VK_R, ActionEvent.CTRL_MASK)
        );
        pasteAsReferenceItem.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    formatBuilder.pasteAsReference();
                }
            }
        );
        pasteMenu.add(pasteAsReferenceItem);

        menu_Edit.add(pasteMenu);

        //2.6 duplicate
        duplicateItem = new JMenuItem("Duplicate", 'l');
        // duplicate works on the selection; the Edit listener enables it only for node types 1 and
        // 2.
        duplicateItem.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    formatBuilder.duplicate();
                }
	}
	);
	menu_Edit.add(duplicateItem);

        //separator
        menu_Edit.addSeparator();

        //2.7 delete
        deleteItem = new JMenuItem("Delete", KeyEvent.VK_D);
        // No accelerator is set for Delete; it is reached through the menu or its mnemonic D.
        deleteItem.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    formatBuilder.deleteNode();
                }
	}
	);
	menu_Edit.add(deleteItem);

        //separator
        menu_Edit.addSeparator();

        //2.7 move up
        moveUpItem = new JMenuItem("Move Up", 'v');
        // Ctrl+U moves the node up. Undo is on Ctrl+Z, so there is no clash, while Move Down takes
        // Ctrl+D.
        moveUpItem.setAccelerator(
            KeyStroke.getKeyStroke(KeyEvent.VK_U, ActionEvent.CTRL_MASK)
        );
        moveUpItem.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    formatBuilder.moveUp();
                }
            }
        );
        menu_Edit.add(moveUpItem);

        //2.8 move_down
        moveDownItem = new JMenuItem("Move Down", 'w');
        // Ctrl+D moves the node down, which is why Delete has only a mnemonic and Demote uses
        // Ctrl+M.
        moveDownItem.setAccelerator(
            KeyStroke.getKeyStroke(KeyEvent.VK_D, ActionEvent.CTRL_MASK)
        );
        moveDownItem.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    formatBuilder.moveDown();
                }
            }
        );
        menu_Edit.add(moveDownItem);

        //2.9 promote
        promoteItem = new JMenuItem("Promote", 'm');
        // Ctrl+P promotes the selected node, subject to the parent checks in the Edit listener.
        promoteItem.setAccelerator(
            KeyStroke.getKeyStroke(KeyEvent.VK_P, ActionEvent.CTRL_MASK)
        );
        promoteItem.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    formatBuilder.promote();
                }
            }
        );
        menu_Edit.add(promoteItem);

        //2.10 demote
        demoteItem = new JMenuItem("Demote", 'o');
        // Ctrl+M demotes; the Edit listener disables it for a first child and when the previous
        // sibling cannot take this node.
        demoteItem.setAccelerator(
            KeyStroke.getKeyStroke(KeyEvent.VK_M, ActionEvent.CTRL_MASK)
        );
        demoteItem.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    formatBuilder.demote();
                }
            }
        );
        menu_Edit.add(demoteItem);

        // 3. insert
        JMenu menu_Insert = new JMenu("Insert");

        menu_Insert.setMnemonic('I');
        // Recomputes Insert on each opening. All three submenus and all six items are enabled
        // first and then disabled by node type. Unlike Edit, the tree root is not excluded here,
        // only a missing tree, a missing selection and nodes inside a reference.
        menu_Insert.addMenuListener(
            new MenuListener() {

                public void menuSelected(MenuEvent e) {
                    MFLChildNode currentNode = null;
                    JTree tree = formatBuilder.getJTree();
                    if (null != tree) {
                        currentNode = 
                            (MFLChildNode)tree.getLastSelectedPathComponent();
                    }

                    insertField.setEnabled(true);
                    insertGroup.setEnabled(true);
                    insertComment.setEnabled(true);

                    insertFieldAsChildItem.setEnabled(true);
                    insertFieldAsSiblingItem.setEnabled(true);
                    insertGroupAsChildItem.setEnabled(true);
                    insertGroupAsSiblingItem.setEnabled(true);
                    insertCommentAsChildItem.setEnabled(true);
                    insertCommentAsSiblingItem.setEnabled(true);

                    if ((null == tree)
                        || (null == currentNode)
                        || (formatBuilder.AncesterIsAReference(currentNode))) {
                        // Only the three submenus are disabled here; the items inside keep their
                        // enabled state but cannot be reached through the menu.
                        insertField.setEnabled(false);
                        insertGroup.setEnabled(false);
                        insertComment.setEnabled(false);
                    } else {
                        // The rules below depend only on the selected node's type, plus its
                        // parent's type in case 5.
                        int nodeType = currentNode.getNodeType();
                        switch (nodeType) {
                            // A type 1 node can still take a comment child, but no field or group
                            // child.
                            case 1 :
                                insertFieldAsChildItem.setEnabled(false);
                                insertGroupAsChildItem.setEnabled(false);
                                break;
                            case 2 :
                                // A type 2 node that is the MFL root cannot get field or group
                                // siblings; comment siblings stay allowed.
                                if (currentNode.isMFLRoot()) {
                                    insertFieldAsSiblingItem.setEnabled(false);
                                    insertGroupAsSiblingItem.setEnabled(false);
                                }
                                break;
                            // Types 3 and 4 accept no children of any kind, but all sibling
                            // inserts remain.
                            case 3 :
                            case 4 :
                                insertFieldAsChildItem.setEnabled(false);
                                insertGroupAsChildItem.setEnabled(false);
                                insertCommentAsChildItem.setEnabled(false);
                                break;
                            // A type 5 node accepts no children. When its parent is of type 1 or
                            // 6, field and group siblings are refused as well, leaving only the
                            // Comment submenu.
                            case 5 : {
                                insertFieldAsChildItem.setEnabled(false);
                                insertGroupAsChildItem.setEnabled(false);
                                insertCommentAsChildItem.setEnabled(false);
                                MFLChildNode parentNode =
                                    (MFLChildNode)currentNode.getParent();
                                int rootNodeType = parentNode.getNodeType();
                                if ( (1 == rootNodeType)
                                    || (6 == rootNodeType)) {
                                    insertField.setEnabled(false);
                                    insertGroup.setEnabled(false);
                                }
                                break;
                            }
                            // A type 6 selection disables all three submenus, so nothing can be
                            // inserted next to it or under it.
                            case 6 :
                                insertField.setEnabled(false);
                                insertGroup.setEnabled(false);
                                insertComment.setEnabled(false);
                                break;
                            default :
                                break;
                        }
                    }
                }

                public void menuDeselected(MenuEvent e) {
                }

                public void menuCanceled(MenuEvent e) {
                }
            } // end of MenuListener
        );
        add(menu_Insert);

        //3.1 field
        insertField = new JMenu("Field");
        // The Field submenu holds the child and sibling variants; only the sibling one has an
        // accelerator, Ctrl+F.
        insertField.setMnemonic('F');

        //insert as child
        insertFieldAsChildItem = new JMenuItem("As Child", KeyEvent.VK_C);
        insertFieldAsChildItem.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // insertField adds the new field as a child of the selection, while the
                    // sibling item below calls insertFieldAsSibling.
                    formatBuilder.insertField();
                }
            }
        );
        insertField.add(insertFieldAsChildItem);

        //insert as sibling
        insertFieldAsSiblingItem = new JMenuItem("As Sibling", KeyEvent.VK_S);
        insertFieldAsSiblingItem.setAccelerator(
            KeyStroke.getKeyStroke(KeyEvent.VK_F, ActionEvent.CTRL_MASK)
        );
        insertFieldAsSiblingItem.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    formatBuilder.insertFieldAsSibling();
                }
	}
	);
	insertField.add(insertFieldAsSiblingItem);

	menu_Insert.add(insertField);

	//3.2 group
	insertGroup = new JMenu("Group");
        insertGroup.setMnemonic('G');

        //insert as child
        insertGroupAsChildItem = new JMenuItem("As Child", KeyEvent.VK_C);
        insertGroupAsChildItem.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // insertGroup inserts under the selection; the sibling variant uses Ctrl+G.
                    formatBuilder.insertGroup();
                }
            }
        );
        insertGroup.add(insertGroupAsChildItem);

        //insert as sibling
        insertGroupAsSiblingItem = new JMenuItem("As Sibling", KeyEvent.VK_S);
        insertGroupAsSiblingItem.setAccelerator(
            KeyStroke.getKeyStroke(KeyEvent.VK_G, ActionEvent.CTRL_MASK)
        );
        insertGroupAsSiblingItem.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    formatBuilder.insertGroupAsSibling();
                }
            }
        );
        insertGroup.add(insertGroupAsSiblingItem);

        menu_Insert.add(insertGroup);

        //3.3 comment
        insertComment = new JMenu("Comment");
        insertComment.setMnemonic('C');

        //insert as child
        insertCommentAsChildItem = new JMenuItem("As Child", KeyEvent.VK_C);
        insertCommentAsChildItem.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // insertComment inserts under the selection; the sibling variant below uses
                    // Ctrl+K.
                    formatBuilder.insertComment();
                }
            }
        );
        insertComment.add(insertCommentAsChildItem);

        //insert as sibling
        insertCommentAsSiblingItem = 
            new JMenuItem("As Sibling", KeyEvent.VK_S);

        insertCommentAsSiblingItem.setAccelerator(
            KeyStroke.getKeyStroke(KeyEvent.VK_K, ActionEvent.CTRL_MASK)
        );
        insertCommentAsSiblingItem.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    formatBuilder.insertCommentAsSibling();
                }
                }
        );
        insertComment.add(insertCommentAsSiblingItem);
        menu_Insert.add(insertComment);

        //4. view
        JMenu menu_View = new JMenu("View");
        menu_View.setMnemonic('V');
        // Expand All and Collapse All are enabled only while a tree is open; the palette check box
        // is not touched by this listener.
        menu_View.addMenuListener(
            new MenuListener() {
                public void menuSelected(MenuEvent e) {
                    //also will enable expand and collapse at this time
                    collapseItem.setEnabled(true);
                    expandItem.setEnabled(true);
                    if (null == formatBuilder.getJTree()) {
                        collapseItem.setEnabled(false);
                        expandItem.setEnabled(false);
                    }
                }

                public void menuDeselected(MenuEvent e) {
                }

                public void menuCanceled(MenuEvent e) {
                }
            } // end of MenuListener
        );
        add(menu_View);

        // view show pallet
        showPallet = new JCheckBoxMenuItem("Show Palette");
        showPallet.setMnemonic('S');
        // enableShowPallet returns true, so Show Palette starts enabled.
        showPallet.setEnabled(enableShowPallet());

        showPallet.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // A check box has already toggled its state when actionPerformed runs, so
                    // isSelected gives the new state: checked shows the palette and unchecked
                    // hides it.
                    if (showPallet.isSelected()) {
                        formatBuilder.palletVisible();
                    } else {
                        formatBuilder.palletNOTVisible();
                    }
                }
            }
        );
        menu_View.add(showPallet);

        //separator
        menu_View.addSeparator();

        // expand
        expandItem = new JMenuItem("Expand All", KeyEvent.VK_E);

        expandItem.setAccelerator(
            KeyStroke.getKeyStroke(KeyEvent.VK_E, ActionEvent.CTRL_MASK)
        );
        expandItem.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    formatBuilder.expandAll();
                }
            }
        );
        menu_View.add(expandItem);

        // collapse
        collapseItem = new JMenuItem("Collapse All", KeyEvent.VK_C);
        // Collapse All uses Ctrl+L, since its mnemonic C is already used elsewhere in the bar.
        collapseItem.setAccelerator(
                KeyStroke.getKeyStroke(KeyEvent.VK_L,ActionEvent.CTRL_MASK));

        collapseItem.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        formatBuilder.collapseAll();
                    }
                });
        menu_View.add(collapseItem);

        //5. tools
        JMenu menu_Tools = new JMenu("Tools");
        menu_Tools.setMnemonic('T');
        
        // The Test item is enabled only while a tree is open. Import, Options and User Defined
        // Types are not touched by this listener.
        menu_Tools.addMenuListener(
            new MenuListener() {
                public void menuSelected(MenuEvent e) {
                    if (null == formatBuilder.getJTree()) {
                        testMessageFormatItem.setEnabled(false);
                    } else {
                        testMessageFormatItem.setEnabled(true);
                    }
                }

                public void menuDeselected(MenuEvent e) {
                }

                public void menuCanceled(MenuEvent e) {
                }
            } // end of MenuListener
        );
        add(menu_Tools);
        
        // Import
        importMenu = new JMenu("Import");
        importMenu.setMnemonic('I');
        
        // One item is built per importer name, and the name becomes its action command, so each
        // listener passes the clicked item's name to importMFL while the label adds an ellipsis.
        // With an empty array the loop never runs and Import does not appear in Tools.
        String[] tempStringArray = formatBuilder.getImporterNames();
        for (int i=0; i < tempStringArray.length; i++) {
        	JMenuItem importerMenuItem = 
        		new JMenuItem(tempStringArray[i] + "...");
        	
        	importerMenuItem.setActionCommand(tempStringArray[i]);
        	importerMenuItem.addActionListener(
                    new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                        	String importerName = e.getActionCommand();
                            formatBuilder.importMFL(importerName);
                        }
       		});
       		importMenu.add(importerMenuItem);
       		// The same submenu is added on every pass, but Swing removes a component from its
       		// container before adding it again, so Tools ends up with a single Import entry.
       		menu_Tools.add(importMenu);
        }
        
        // The separator comes after the import section, or directly after the top of Tools when no
        // importer exists.
        menu_Tools.addSeparator();

        //5.1 test...
        testMessageFormatItem = new JMenuItem("Test...", 's');
        testMessageFormatItem.setAccelerator(
                KeyStroke.getKeyStroke(KeyEvent.VK_T, ActionEvent.CTRL_MASK));
        testMessageFormatItem.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // The tester is created on first use and stored on formatBuilder, so later
                        // clicks only show it again. setFormatTester runs straight after
                        // construction, so a failure in Visible still leaves the new tester
                        // stored. A failure in the constructor stores nothing, and the next click
                        // tries again.
                        FormatTester theFormatTester = 
                            formatBuilder.getFormatTester();
                        if (theFormatTester != null) {
                            theFormatTester.Visible();
                        } else {
                            try {
                                theFormatTester = 
                                    new FormatTester(formatBuilder);

                                formatBuilder.setFormatTester(theFormatTester);
                                theFormatTester.Visible();
                            } catch (Exception exc) {
                                // On failure, the exception text is shown in a dialog over the
                                // editor frame and the stack trace is printed; the click then ends
                                // without a tester.
                                formatBuilder.showMessageDialog(
                                    formatBuilder.getJFrame(),
                                    "256",
                                    exc.toString());
                                exc.printStackTrace();
                            }
                        }
                    }
                }
        );
        menu_Tools.add(testMessageFormatItem);
        
        // 5.2 Options...
        JMenuItem optionsItem = new JMenuItem("Options...", KeyEvent.VK_O);
        optionsItem.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                    	// Each click constructs a new PropertiesFrame bound to the editor.
                    	new PropertiesFrame(formatBuilder);
                    }
                }
            );
        menu_Tools.add(optionsItem);

        // 5.3 User Defined Types...
        JMenuItem userTypesItem = new JMenuItem("User Defined Types...", KeyEvent.VK_U);
        userTypesItem.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                    	// Each click constructs a new UserTypesDialog bound to the editor.
                    	new UserTypesDialog(formatBuilder);
                    }
                }
            );
        menu_Tools.add(userTypesItem);
        
        // 6 help menu
        JMenu menu_Help = new JMenu("Help");
        menu_Help.setMnemonic('H');
        add(menu_Help);

        // help Content
        JMenuItem NContent = new JMenuItem("Help Topics", KeyEvent.VK_T);
        NContent.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Help items pass topic keys to displayHelp: wlxt_home here, how_to for How do
                    // I, and menu for the F1 binding below.
                    formatBuilder.displayHelp("wlxt_home");
                }
            }
        );
        menu_Help.add(NContent);

        //separator
        menu_Help.addSeparator();
        //How I Do...
        JMenuItem how_i_do = new JMenuItem("How do I...", KeyEvent.VK_D);

        how_i_do.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    formatBuilder.displayHelp("how_to");
                }
            }
        );
        menu_Help.add(how_i_do);

        //separator
        menu_Help.addSeparator();

        //about
        JMenuItem menuItem_About = new JMenuItem("About", KeyEvent.VK_A);
        menuItem_About.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    showAboutBox();
                }
            }
        );

        menu_Help.add(menuItem_About);

	// Register the help key (functional F1 key)
        // to display the menu help page
        registerKeyboardAction(
            new ActionListener() {
                // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes F1 fire while this menu bar or any
                // component inside it has focus, not only when the bar itself does.
                public void actionPerformed(ActionEvent event) {
                    formatBuilder.displayHelp("menu");
                }
            },
            KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0, false),
            JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }

    /**
     * doClick toggles the check box and fires its action listener, so the palette is shown or
     * hidden exactly as if the user had clicked the item.
     */
    public void clickShowPallet() {
        showPallet.doClick();
    }

    /**
     * Builds the About dialog from logo.gif loaded from the class path, fixed text lines and the
     * JDK version from getJDKVersion, shown over the editor frame. Exceptions from building the
     * text or showing the dialog are printed, not rethrown. Loading the icon happens before the
     * try.
     */
    public void showAboutBox() {
        ImageIcon icon = new ImageIcon(this.getClass().getClassLoader().getResource("com/bea/wlxt/FormatBuilder/logo.gif"));

        try {
            Object[] texts = { "Oracle WebLogic Integration Format Builder",
                    "Copyright \u00a92008, Oracle and/or its affiliates.",
                    "All rights reserved.",
                    "Format Builder Version: 1.1.0.0",
                    "JDK Version: " + getJDKVersion() };

            JOptionPane.showMessageDialog(formatBuilder.getJFrame(),
                    texts, "Oracle WebLogic Integration",
                    JOptionPane.INFORMATION_MESSAGE, icon);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Method: getJDKVersion()
    //
    // For JDK 1.2.2 the build is taken from java.vm.info.

    private String getJDKVersion() {
        // The default result is java.version unchanged; only the special case below replaces it.
        String version = 
            System.getProperties().getProperty("java.version");

        StringTokenizer t = 
            new StringTokenizer(version, ".");

        // The tokens are read in order, so the third nextToken is the third dotted part. The &&
        // chain stops at the first false test, so a version with fewer than three parts or a first
        // pair other than 1.2 never reaches Integer.decode. Example: 1.2.2 gives the parts 1, 2
        // and 2, so "1.2" matches, decode gives 2, and the java.vm.info branch runs.
        if (t.countTokens() >= 3
            && (t.nextToken() + "." + t.nextToken()).equals("1.2")
            && 2 == Integer.decode(t.nextToken()).intValue()) {

            String info = System.getProperty("java.vm.info");
            t = new StringTokenizer(info, ",");

            // Keeps the first comma-separated part of java.vm.info and cuts it after its first '-'.
            // For "A-B,C" the part is "A-B", '-' is at index 1, and the result is "B". Without a
            // '-', indexOf gives -1, the cut starts at 0, and the whole first part is kept.
            info = t.nextToken();
            version = new StringBuffer(info).
                substring(info.indexOf('-') + 1);
        }
        return version;
    }

    /**
     * Always true; it only sets the starting enabled state of Show Palette in setUpMenuBar.
     */
    private boolean enableShowPallet() {
        return true;
    }

}
