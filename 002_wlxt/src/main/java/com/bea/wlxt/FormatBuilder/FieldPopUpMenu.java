/*
 * Context menu for a tree node whose items each call one FormatBuilder operation: cut, copy,
 * paste, insert, duplicate or delete. The constructor only stores references, so setUpMenu must be
 * called afterwards to fill the menu. Which paste items are enabled is decided once, while the
 * menu is built, from FormatBuilder's current node, not when an item is clicked.
 */
package com.bea.wlxt.FormatBuilder;

import com.bea.wlxt.mfl.MFLChildNode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;

public class FieldPopUpMenu extends JPopupMenu
{
  private FormatBuilder formatBuilder;
  private JTree tree;
  private MFLChildNode node;
  private JMenu pasteMenu;
  private JMenuItem pasteAsReferenceItem;

  public FieldPopUpMenu(FormatBuilder formatBuilderRef, MFLChildNode node, JTree tree)
  {
    this.node = node;
    this.formatBuilder = formatBuilderRef;
    this.tree = tree;
  }

  public void setUpMenu()
  {
    // Returning early leaves the popup empty, and calling setUpMenu a second time appends a second
    // set of items.
    if (tree==null || node==null)
      return;

    //////// Setup menu contents
    JMenuItem popupItem;

    popupItem = new JMenuItem("Cut");
    popupItem.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          formatBuilder.cutNode();
        }
      });
    this.add(popupItem);

    popupItem = new JMenuItem("Copy");
    popupItem.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          formatBuilder.copyNode();
        }
      });
    this.add(popupItem);

    //
    // Paste Menu item ( which can have Children )
    //

    pasteMenu = new JMenu("Paste");

    // With no current node, the whole Paste submenu is disabled, which also blocks both of its
    // items.
    if (formatBuilder.isCurrentNodeNull())
    {
      pasteMenu.setEnabled(false);
    }

    //  insert popUp item for pasting as sibling
    popupItem = new JMenuItem("As Sibling");
    popupItem.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          formatBuilder.pasteAsSibling();
        }
      });
    pasteMenu.add(popupItem);

    //  insert popUp item for pasting as reference; only groups (1) and fields (2) can be referenced
    pasteAsReferenceItem = new JMenuItem("As Reference");
    // Paste as reference stays enabled only if the current node is type 1 or 2 and the tree's MFL
    // version accepts FieldFormatRef; failing either test disables it. With no current node this
    // check is skipped, but the parent submenu is already disabled.
    if (!formatBuilder.isCurrentNodeNull())
    {
      int type = formatBuilder.getCurrentNode().getNodeType();
      if (type!=1 && type!=2)
        pasteAsReferenceItem.setEnabled(false);
      // node.getRootNode().getVersion() is dereferenced here, so it must not be null when a
      // current node exists.
      if (!node.getRootNode().getVersion().validElement("FieldFormatRef"))
        pasteAsReferenceItem.setEnabled(false);
    }
    pasteAsReferenceItem.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          formatBuilder.pasteAsReference();
        }
      });
    pasteMenu.add(pasteAsReferenceItem);
    this.add(pasteMenu);
    this.addSeparator();

    // common node, group, and field items
    popupItem = new JMenuItem("Insert Group");
    popupItem.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          // Insert Group and Insert Field add siblings of the clicked node; in this menu, only
          // comments also offer an As Child choice.
          formatBuilder.insertGroupAsSibling();
        }
      });
    this.add(popupItem);

    popupItem = new JMenuItem("Insert Field");
    popupItem.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          formatBuilder.insertFieldAsSibling();
        }
      });
    this.add(popupItem);

    // common node, group, and field items
    
    JMenu menu = new JMenu("Insert Comment");

    popupItem = new JMenuItem("As Child");
    popupItem.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          formatBuilder.insertComment();
        }
      });
    menu.add(popupItem);

    popupItem = new JMenuItem("As Sibling");
    popupItem.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          formatBuilder.insertCommentAsSibling();
        }
      });
    menu.add(popupItem);

    this.add(menu);

    // common node, group, and field items
    popupItem = new JMenuItem("Duplicate");
    popupItem.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          formatBuilder.duplicate();
        }
      });
    this.add(popupItem);

    this.addSeparator();

    // common node, group, and field items
    popupItem = new JMenuItem("Delete");
    popupItem.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          formatBuilder.deleteNode();
        }
      });
    this.add(popupItem);
  }
}
