/*
 * Handles mouse events on the pallet's tree. A right-button press, release or click selects the
 * row nearest the pointer. Any event that is the platform's popup trigger then opens a
 * PalletPopUpMenu for the selected node. A left click on an expanded row calls expandPath on each
 * of its children that has no children. The tree is read from the pallet once in the constructor,
 * and while it is null the handlers do nothing. Press, release and click all check isPopupTrigger
 * because Swing platforms differ in which of these events raises it.
 */
package com.bea.wlxt.FormatBuilder;

import com.bea.wlxt.mfl.MFLChildNode;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

class PalletMouseListener implements MouseListener 
{
  private FormatBuilderPallet pallet;
  private JTree tree;

  public PalletMouseListener(FormatBuilderPallet pallet) 
  {
    // The tree is fetched only here, so a tree the pallet creates later is never seen by this
    // listener.
    tree = null;
    this.pallet = pallet;
    tree = this.pallet.getJTree();
  }

  public void mousePressed(MouseEvent e) 
  {
    int modifiers = e.getModifiers();

    // Selection is moved before the popup check, so the menu acts on the row under the pointer.
    // getClosestPathForLocation picks the nearest row even when the pointer is below the last one.
    if (((modifiers & InputEvent.BUTTON3_MASK) != 0) && (tree != null)) 
    {
      int x = e.getX();
      int y = e.getY();

      TreePath path = tree.getClosestPathForLocation(x, y);
      tree.setSelectionPath(path);
    }

    if (e.isPopupTrigger()) 
    {
      if (tree == null) 
      {
        return; 
      }

      // The popup uses whatever node is now selected and gets the event's point.
      showPopup(e.getPoint(), (MFLChildNode)(tree.getLastSelectedPathComponent()), tree); 
    }
    else 
    {
      return;
    }
  }

  public void mouseReleased(MouseEvent e) 
  {
    int modifiers = e.getModifiers();

    if (((modifiers & InputEvent.BUTTON3_MASK) != 0) && (tree != null)) 
    {
      int x = e.getX();
      int y = e.getY();

      TreePath path = tree.getClosestPathForLocation(x, y);
      tree.setSelectionPath(path);
    }

    if (e.isPopupTrigger()) 
    {
      if (tree == null) 
      {
        return; 
      }

      // This repeats the press logic, because on some platforms the popup trigger arrives with the
      // release.
      showPopup(e.getPoint(), (MFLChildNode)(tree.getLastSelectedPathComponent()), tree); 
    }
    else 
    {
      return;
    }
  }

  public void mouseClicked(MouseEvent e) 
  {
    int modifiers = e.getModifiers();

    if (((modifiers & InputEvent.BUTTON1_MASK) != 0) && (tree != null)) 
    {
      int x = e.getX();
      int y = e.getY();

      TreePath path = tree.getClosestPathForLocation(x, y);
      Object o = path.getLastPathComponent();
      TreeNode treenode = (TreeNode)o;

      // The condition is true when the clicked row is expanded, not collapsed.
      if (!tree.isCollapsed(path) == true) 
      {
        // A line is printed to standard output on each left click that lands on an expanded row.
        System.out.println("came to clicked & then collapsed");

        if (treenode != null) 
        {
          // Only children with no children of their own get expandPath. For example, with child A
          // (no children) and child B (two children), only A's path is passed.
          for (int i=0; i<treenode.getChildCount(); ++i) 
          {
            TreeNode childNode = treenode.getChildAt(i);
            if (childNode.getChildCount() == 0) 
            {
              TreeNode[] nodes = ((DefaultTreeModel)(tree.getModel())).getPathToRoot(childNode);
              TreePath tPath = new TreePath(nodes);
              tree.expandPath(tPath);
            }
          }
        }
      }
    }

    if (((modifiers & InputEvent.BUTTON3_MASK) != 0) && (tree != null)) 
    {
      int x = e.getX();
      int y = e.getY();

      TreePath path = tree.getClosestPathForLocation(x, y);
      tree.setSelectionPath(path);
    }

    // The click gets the same popup check as press and release.
    if (e.isPopupTrigger()) 
    {
      if (tree == null) 
      {
        return; 
      }

      showPopup(e.getPoint(), (MFLChildNode)(tree.getLastSelectedPathComponent()), tree); 
    }
    else 
    {
      return;
    }
  }

  public void mouseEntered(MouseEvent e) 
  {
  }

  public void mouseExited(MouseEvent e) 
  {
  }

  // popup the menu.
  private void showPopup(Point point, MFLChildNode node, JTree tree) 
  {
    if (node == null)
    {
      // If we didn't actually click on a node, do not do anything.
      return;  
    }

    // A new menu is built for every popup, so its items always reflect the node's current parent
    // type.
    PalletPopUpMenu menu = new PalletPopUpMenu(pallet, node, tree);
    menu.setUpMenu();

    // The show point is passed through FormatBuilderUtil.getPointWithinScreen with the tree and
    // menu before it is used.
    Point displayPoint = FormatBuilderUtil.getPointWithinScreen(tree, menu, point);    

    menu.show(tree, (int) displayPoint.getX(), (int) displayPoint.getY());
  }
}
