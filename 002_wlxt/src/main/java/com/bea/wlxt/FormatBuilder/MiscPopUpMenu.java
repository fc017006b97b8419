/*
 * Builds the right-click menu for a tree node, offering Insert Group, Insert Field and Insert
 * Comment as siblings, plus Delete. Each item only forwards to a FormatBuilder method. The
 * constructor just stores its arguments, and setUpMenu must be called to fill the menu. setUpMenu
 * adds nothing when the tree or node is null.
 */
package com.bea.wlxt.FormatBuilder;

import com.bea.wlxt.mfl.MFLChildNode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;

public class MiscPopUpMenu extends JPopupMenu 
{
  private FormatBuilder formatBuilder;
  private JTree tree;
  private MFLChildNode node;
  private JMenuItem insertGroupItem;
  private JMenuItem insertFieldItem;


  public MiscPopUpMenu(FormatBuilder formatBuilder, MFLChildNode node, JTree tree)
  {
    this.node = node;
    this.formatBuilder = formatBuilder;
    this.tree = tree;
  }

  public void setUpMenu()
  {
    if ((tree == null) || (node == null))
    {
      return;
    }

    // Determine the node's parent's type
    MFLChildNode parentNode = (MFLChildNode)(node.getParent());
    int parentType = parentNode.getNodeType();


    //
    // Init a menuItem for each item in the menu
    //

    // Insert Group menu item
    insertGroupItem = new JMenuItem("Insert Group");
    insertGroupItem.addActionListener(new ActionListener() 
    {
      public void actionPerformed(ActionEvent e) 
      {
        formatBuilder.insertGroupAsSibling();
      }
    });
    add(insertGroupItem);

    // Insert Field menu item
    insertFieldItem = new JMenuItem("Insert Field");
    insertFieldItem.addActionListener(new ActionListener() 
    {
      public void actionPerformed(ActionEvent e) 
      {
        formatBuilder.insertFieldAsSibling();
      }
    });
    add(insertFieldItem);

    // Check if it is in message and message ref
    if ((1 == parentType) ||
        (6 == parentType)) 
    {
      insertFieldItem.setEnabled(false);
      insertGroupItem.setEnabled(false);
    }

    // Insert Comment menu item
    JMenuItem insertCommentItem = new JMenuItem("Insert Comment");
    insertCommentItem.addActionListener(new ActionListener() 
    {
      public void actionPerformed(ActionEvent e) 
      {
        formatBuilder.insertCommentAsSibling();
      }
    }); 
    add(insertCommentItem);


    // Delete menu item
    addSeparator(); // spacer
    JMenuItem deleteItem = new JMenuItem("Delete");
    deleteItem.addActionListener(new ActionListener() 
    {
      public void actionPerformed(ActionEvent e) 
      {
        formatBuilder.deleteNode();
      }
    });
    add(deleteItem);
  }
}
