/*
 * Builds the right-click menu for a group node in the format tree: Cut, Copy, a Paste submenu,
 * Insert Group, Insert Field and Insert Comment submenus, Duplicate and Delete. Every item only
 * forwards to a FormatBuilder method, so each action works on the builder's own state rather than
 * on the node passed in. The node and tree decide only whether the menu is built and which version
 * rules apply to pasting as a reference. The constructor just stores its arguments, and setUpMenu
 * must be called afterwards to fill the menu before it is shown.
 */
package com.bea.wlxt.FormatBuilder;

import com.bea.wlxt.mfl.MFLChildNode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;

public class GroupPopUpMenu extends JPopupMenu {

  private JMenu pasteMenu;
  private JMenuItem pasteAsReferenceItem;

  private FormatBuilder formatBuilder;
  private JTree tree;
  /**
   * Tree node the menu was opened for; besides the null check it only supplies the root whose
   * version decides whether paste as reference is allowed.
   */
  private MFLChildNode node;

  public GroupPopUpMenu(FormatBuilder fb,
                        MFLChildNode node,
                        JTree jtree) {
    super();
    this.node = node;
    formatBuilder = fb;
    tree = jtree;
  }

  /**
   * Adds the items in display order, or returns early and leaves the menu empty when the tree or
   * node is missing; nothing is removed first, so a second call would append another full set.
   */
  public void setUpMenu() {

    if(tree == null ||
       node == null) {
      return;
    }

    JMenuItem cutItem = new JMenuItem("Cut");
    cutItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        formatBuilder.cutNode();
      }
    });
    add(cutItem);

    JMenuItem copyItem = new JMenuItem("Copy");
    copyItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        formatBuilder.copyNode();
      }
    });
    add(copyItem);

    pasteMenu = new JMenu("Paste");
    // When the builder reports no current node, the whole Paste submenu is disabled, so none of
    // its three entries can be reached.
    if(formatBuilder.isCurrentNodeNull()) {
      pasteMenu.setEnabled(false);
    }

    JMenuItem pasteAsChild = new JMenuItem("As Child");
    pasteAsChild.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        formatBuilder.pasteNode();
      }
    });
    pasteMenu.add(pasteAsChild);

    JMenuItem pasteAsSibling = new JMenuItem("As Sibling");
    pasteAsSibling.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        formatBuilder.pasteAsSibling();
      }
    });
    pasteMenu.add(pasteAsSibling);

    pasteAsReferenceItem = new JMenuItem("As Reference");
    // The reference checks run only when a current node exists. Each check can only disable the
    // item, so failing either one is enough: a node of type 1 under a version without
    // FieldFormatRef is still disabled by the second check.
    if(!formatBuilder.isCurrentNodeNull()) {
      MFLChildNode currentNode = formatBuilder.getCurrentNode();
      int currentNodeType = currentNode.getNodeType();

      // Only node types 1 and 2 can be pasted as a reference
      if(currentNodeType != 1 &&
         currentNodeType != 2) {
        pasteAsReferenceItem.setEnabled(false);
      }

      // Check if version supports FieldFormatRef
      if(!node.getRootNode().getVersion().validElement("FieldFormatRef")) {
        pasteAsReferenceItem.setEnabled(false);
      }
    }
    pasteAsReferenceItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        formatBuilder.pasteAsReference();
      }
    });
    pasteMenu.add(pasteAsReferenceItem);

    add(pasteMenu);

    // Separators split the menu into cut/copy/paste, the insert and duplicate actions, and delete.
    addSeparator();

    // Each insert submenu offers the same two placements, calling the builder's child or sibling
    // variant; unlike Paste, none of them is disabled here.
    JMenu groupMenu = new JMenu("Insert Group");

    JMenuItem groupAsChild = new JMenuItem("As Child");
    groupAsChild.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        formatBuilder.insertGroup();
      }
    });
    groupMenu.add(groupAsChild);

    JMenuItem groupAsSibling = new JMenuItem("As Sibling");
    groupAsSibling.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        formatBuilder.insertGroupAsSibling();
      }
    });
    groupMenu.add(groupAsSibling);

    add(groupMenu);

    JMenu fieldMenu = new JMenu("Insert Field");

    JMenuItem fieldAsChild = new JMenuItem("As Child");
    fieldAsChild.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        formatBuilder.insertField();
      }
    });
    fieldMenu.add(fieldAsChild);

    JMenuItem fieldAsSibling = new JMenuItem("As Sibling");
    fieldAsSibling.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        formatBuilder.insertFieldAsSibling();
      }
    });
    fieldMenu.add(fieldAsSibling);

    add(fieldMenu);

    JMenu commentMenu = new JMenu("Insert Comment");
    JMenuItem commentAsChild = new JMenuItem("As Child");
    commentAsChild.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        formatBuilder.insertComment();
      }
    });
    commentMenu.add(commentAsChild);

    JMenuItem commentAsSibling = new JMenuItem("As Sibling");
    commentAsSibling.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        formatBuilder.insertCommentAsSibling();
      }
    });
    commentMenu.add(commentAsSibling);

    add(commentMenu);

    // Duplicate has no child/sibling choice and is always enabled.
    JMenuItem duplicate = new JMenuItem("Duplicate");
    duplicate.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        formatBuilder.duplicate();
      }
    });
    add(duplicate);

    addSeparator();

    // Like Cut and Copy, Delete is always enabled in this menu.
    JMenuItem deleteItem = new JMenuItem("Delete");
    deleteItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        formatBuilder.deleteNode();
      }
    });
    add(deleteItem);

  }

}
