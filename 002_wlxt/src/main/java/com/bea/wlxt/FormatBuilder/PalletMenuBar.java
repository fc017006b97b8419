/*
 * Menu bar for the pallet window with one File menu holding Open (Ctrl+O), Save (Ctrl+S) and Hide
 * Pallet. Each item forwards to the FormatBuilderPallet or its FormatBuilder. The constructor only
 * stores the pallet, so setUpMenuBar must be called to build the menu. Save's enabled state is
 * refreshed each time the File menu opens.
 */
package com.bea.wlxt.FormatBuilder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class PalletMenuBar extends JMenuBar 
{
  private FormatBuilderPallet pallet;

  private JMenuItem closeItem;
  private JMenuItem saveItem;
  private JMenuItem saveAsItem;


  public PalletMenuBar(FormatBuilderPallet pallet)
  {
    this.pallet = pallet;
  }

  public void setUpMenuBar()
  {
    //
    // Create File Menu
    //
    JMenu fileMenu = new JMenu("File");
    // Alt+F opens the File menu.
    fileMenu.setMnemonic('F');
    fileMenu.addMenuListener(new MenuListener()
    {
      // The check runs each time the menu opens, so Save is enabled only while the pallet has a
      // tree to save.
      public void menuSelected(MenuEvent e)
      {
        // Update what enabled

        if (null == pallet.getJTree())
        {
          saveItem.setEnabled(false);
        }
        else
        {
          saveItem.setEnabled(true);
        }
      }

      public void menuDeselected(MenuEvent e)
      {
      }

      public void menuCanceled(MenuEvent e)
      {
      }
    });
    add(fileMenu);

    // Open
    JMenuItem openItem = new JMenuItem("Open...", KeyEvent.VK_O);
    openItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK));
    openItem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        pallet.open();
      }
    });
    fileMenu.add(openItem);

    // Seperator
    fileMenu.addSeparator();

    // Save
    saveItem = new JMenuItem("Save", KeyEvent.VK_S);
    saveItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.CTRL_MASK));
    saveItem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        pallet.saveTree();
      }
    });
    fileMenu.add(saveItem);

    // Seperator
    fileMenu.addSeparator();

    // Remove Pallet (really it's a toggle)
    JMenuItem hideItem = new JMenuItem("Hide Pallet", KeyEvent.VK_H);
    // Hiding is done by calling clickShowPallet on the main builder's menu bar, so the pallet's
    // visibility always changes through that one toggle.
    hideItem.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        FormatBuilder formatbuilder = pallet.getFormatBuilder();
        formatbuilder.getMenuBar().clickShowPallet(); // Call for formatbuilder to show pallet
      }
    });
    fileMenu.add(hideItem);
  }
}
