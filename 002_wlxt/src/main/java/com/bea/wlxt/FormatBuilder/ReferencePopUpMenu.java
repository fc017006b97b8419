/*
 * Builds the right-click menu for a tree node reached through a reference: cut, copy, a Paste
 * submenu with sibling and reference entries, three sibling inserts and delete. A caller
 * constructs it with the builder, node and tree, then calls setUpMenu once to fill it. Each item's
 * listener only forwards to a FormatBuilder method, so the actions work on the builder's own
 * current node and clipboard, not on the node field. Which paste entries are enabled is read from
 * the builder when the menu is built, not when it is shown.
 */
package com.bea.wlxt.FormatBuilder;

import com.bea.wlxt.mfl.MFLChildNode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;

/**
 * This is the popup menu shown when the user right-clicks on a Node specified by a 
 * reference element for the Format Builder.
 *
 */
public class ReferencePopUpMenu extends JPopupMenu {
    /**
     * Receives every menu action and is asked for its current node to decide which paste entries
     * are enabled.
     */
    private FormatBuilder formatBuilder;
    private JTree tree;
    private MFLChildNode node;
    private JMenu pasteMenu;
    private JMenuItem pasteAsReferenceItem;
    
    /**
     * Create a new ReferencePopUpMenu for the specified Node.
     */
    public ReferencePopUpMenu(FormatBuilder formatBuilder, MFLChildNode node, JTree tree) {
        this.node = node;
        this.formatBuilder = formatBuilder;
        this.tree = tree;
    }
    
    /**
     * Initialize the menu items in the ReferencePopUpMenu and their ActionListeners.
     */
    public void setUpMenu() {
        // Without a tree or node the method returns before adding anything, so the popup stays
        // empty. Each call appends a full new set of items, so it is meant to run once per menu.
        if (tree == null || node == null) {
            return;
        }
        // Cut Node
        JMenuItem cutItem = new JMenuItem("Cut");
        cutItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                formatBuilder.cutNode();
            }
        });
        add(cutItem);
        
        // Copy Node
        JMenuItem copyItem = new JMenuItem("Copy");
        copyItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                formatBuilder.copyNode();
            }
        });
        add(copyItem);
        
        //Set up Paste Menu
        pasteMenu = new JMenu("Paste");
        // With no current node the whole Paste submenu is disabled, though both of its items are
        // still added below.
        if (formatBuilder.isCurrentNodeNull()) {
            pasteMenu.setEnabled(false);    
        }
        JMenuItem pasteAsSiblingItem = new JMenuItem("As Sibling");
        pasteAsSiblingItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                formatBuilder.pasteAsSibling();
            }
        });
        pasteMenu.add(pasteAsSiblingItem);
        
        pasteAsReferenceItem = new JMenuItem("As Reference");
        // Checked only when a current node exists; otherwise this item keeps its default enabled
        // state inside the already disabled submenu.
        if (!formatBuilder.isCurrentNodeNull()) {
            int nodeType = formatBuilder.getCurrentNode().getNodeType();
            // Only node types 1 and 2 can be pasted as a reference
            if (nodeType != 1) {
                // For example type 2 fails the first test, passes this one and stays enabled,
                // while type 3 passes both tests and is disabled.
                if (nodeType != 2) {
                    pasteAsReferenceItem.setEnabled(false);
                }
            }
        }
        pasteAsReferenceItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                formatBuilder.pasteAsReference();
            }
        });
        pasteMenu.add(pasteAsReferenceItem);
        add(pasteMenu);
        
        // Separators split the menu into clipboard, insert and delete groups.
        addSeparator();
        
        // Insert Group Node as Sibling
        JMenuItem insertGroupItem = new JMenuItem("Insert Group");
        insertGroupItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                formatBuilder.insertGroupAsSibling();
            }
        });
        add(insertGroupItem);
        
        // Insert Field Node as Sibling
        JMenuItem insertFieldItem = new JMenuItem("Insert Field");
        insertFieldItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                formatBuilder.insertFieldAsSibling();
            }
        });
        add(insertFieldItem);
        
        // Insert Comment Node as Sibling
        JMenuItem insertCommentItem = new JMenuItem("Insert Comment");
        insertCommentItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                formatBuilder.insertCommentAsSibling();
            }
        });
        add(insertCommentItem);
        
        addSeparator();
        
        // Delete Node
        JMenuItem deleteItem = new JMenuItem("Delete");
        deleteItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                formatBuilder.deleteNode();
            }
        });
        add(deleteItem);
    }
}
