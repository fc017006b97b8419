/*
 * Builds the right-click menu for the message root node: Paste As Child, Insert Group, Insert
 * Field and an Insert Comment submenu. Each item only forwards to a FormatBuilder method.
 * setUpMenu must be called once after construction, and it leaves the menu empty when the tree or
 * node is missing.
 */
package com.bea.wlxt.FormatBuilder;

import com.bea.wlxt.mfl.MFLChildNode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;

public class MFLRootPopUpMenu extends JPopupMenu {

  private FormatBuilder formatBuilder;
  private JTree tree;
  /**
   * Used only for the null check in setUpMenu.
   */
  private MFLChildNode node;

  public MFLRootPopUpMenu(FormatBuilder fb,
                          MFLChildNode node,
                          JTree jtree) {
    super();
    this.node = node;
    formatBuilder = fb;
    tree = jtree;
  }

  public void setUpMenu() {

    if(tree == null ||
       node == null) {
      return;
    }

    // The root offers only pasting as a child, disabled when the builder reports no current node.
    JMenuItem pasteItem = new JMenuItem("Paste As Child");

    if(formatBuilder.isCurrentNodeNull()) {
      pasteItem.setEnabled(false);
    }

    pasteItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        formatBuilder.pasteNode();
      }
    });
    add(pasteItem);

    addSeparator();

    // Groups and fields are inserted only as children here, while comments also offer a sibling
    // placement.
    JMenuItem groupItem = new JMenuItem("Insert Group");
    groupItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        formatBuilder.insertGroup();
      }
    });

    add(groupItem);

    JMenuItem fieldItem = new JMenuItem("Insert Field");
    fieldItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        formatBuilder.insertField();
      }
    });
    add(fieldItem);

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

  }

}
