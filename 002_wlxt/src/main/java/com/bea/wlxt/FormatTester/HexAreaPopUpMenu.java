/*
 * Serves as the right-click menu of a hex panel: the clipboard, Clear, Generate and To XML items
 * are added once at construction, while four offset and text display items are built but attached
 * only on demand. Each context request from the panel strips those four items, re-adds the pair
 * that matches the clicked area, refreshes which items are enabled, and shows the menu. Clipboard
 * edits go to the HexPanel; every other action is passed on to the FormatTester.
 */
package com.bea.wlxt.FormatTester;

import com.bea.wlxt.FormatBuilder.FormatBuilderUtil;
import com.bea.wlxt.HexPanel.ContextRequestEvent;
import com.bea.wlxt.HexPanel.ContextRequestListener;
import com.bea.wlxt.HexPanel.HexPanel;

import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * This is the JPopup menu for the hex text area.
 * 
 */
class HexAreaPopUpMenu extends JPopupMenu implements ContextRequestListener
{


  /**
   * Target of cut, copy and paste, source of the selection and emptiness checks, and the component
   * the menu is shown against.
   */
  private HexPanel hexPanel;
  private FormatTester formatTester;

  private JMenuItem cutItem;
  private JMenuItem copyItem;
  private JMenuItem pasteItem;
  private JMenuItem clearItem;
  private JMenuItem generateItem;
  private JMenuItem toXMLItem;
  /**
   * These four items are created in createMenuItems but not added there; contextRequest attaches
   * at most one pair of them per click.
   */
  private JMenuItem hexOffsetItem;
  private JMenuItem decOffsetItem;
  private JMenuItem asciiItem;
  private JMenuItem ebcdicItem;
  
  
  
  /**
   * Constructs the popup menu and its menu items.
   */
  public HexAreaPopUpMenu(FormatTester parent, HexPanel hexPanel)
  {
    super();
 
    this.hexPanel = hexPanel;
    this.formatTester = parent;
    createMenuItems();
  }
  
  /**
   * Creates the main menu items.
   */
   protected void createMenuItems()
  {
    cutItem = new JMenuItem("Cut");
    cutItem.addActionListener( new ActionListener() 
    {
      public void actionPerformed( ActionEvent e ) 
      {
        hexPanel.cut();
      }
    });
    add(cutItem);
    
    copyItem = new JMenuItem("Copy");
    copyItem.addActionListener( new ActionListener() 
    {
      public void actionPerformed( ActionEvent e ) 
      {
        hexPanel.copy();
      }
    });
    add(copyItem);
    
    pasteItem = new JMenuItem("Paste");
    pasteItem.addActionListener( new ActionListener() 
    {
      public void actionPerformed( ActionEvent e ) 
      {
        hexPanel.paste();
      }
    });
    add(pasteItem);
    
    addSeparator();
    
    clearItem = new JMenuItem("Clear");
    clearItem.addActionListener( new ActionListener() 
    {
      public void actionPerformed( ActionEvent e ) 
      {
        formatTester.clearBinary();
      }
    });
    add(clearItem);
    
    generateItem = new JMenuItem("Generate");
    generateItem.addActionListener( new ActionListener() 
    {
      public void actionPerformed( ActionEvent e ) 
      {
        formatTester.generateBinary( generateItem);
      }
    });
    add(generateItem);
    
    toXMLItem = new JMenuItem("To XML");
    toXMLItem.addActionListener( new ActionListener() 
    {
      public void actionPerformed( ActionEvent e ) 
      {
        formatTester.toXML( toXMLItem);
      }
    });
    add(toXMLItem);
    
     // Not added here: addOffsetMenu attaches this item and the next one only when the clicked
     // area asks for them.
     hexOffsetItem = new JMenuItem("Offsets as Hexadecimal");
     hexOffsetItem.addActionListener( new ActionListener() 
     {
       public void actionPerformed( ActionEvent e ) 
       {
        formatTester.setHexOffsetDisplay();
       }
     });
    
     decOffsetItem = new JMenuItem("Offsets as Decimal");
     decOffsetItem.addActionListener( new ActionListener() 
     {
       public void actionPerformed( ActionEvent e ) 
       {
         formatTester.setDecimalOffsetDisplay();
       }
     });
    
    // Like the offset items, this pair is attached only by addCodepageMenu.
    asciiItem = new JMenuItem("Text in ASCII");
    asciiItem.addActionListener( new ActionListener() 
    {
      public void actionPerformed( ActionEvent e ) 
      {
        formatTester.setAsciiDisplay();
      }
    });
    
    ebcdicItem = new JMenuItem("Text in EBCDIC");
    ebcdicItem.addActionListener( new ActionListener() 
    {
      public void actionPerformed( ActionEvent e ) 
      {
        formatTester.setEbcdicDisplay();
      }
    });
  }

  /**
   * Adds the offset display items.
   */
  protected void addOffsetMenu()
  {
    add(hexOffsetItem);
    add(decOffsetItem);
  }
  
  /**
   * Adds the codepage display items.
   */
  protected void addCodepageMenu()
  {
    add(asciiItem);
    add(ebcdicItem);
  }
  
  
   /**
    * Runs on every request so the states reflect the moment of the click: Cut and Copy need a
    * selection, Paste needs a non-empty string on the clipboard, and To XML needs a non-empty
    * panel.
    */
   protected void enableMenuItems()
   {
    if (hexPanel.hasSelection())
    {
      cutItem.setEnabled(true);
      copyItem.setEnabled(true);
    } 
    else
    {
      cutItem.setEnabled(false);
      copyItem.setEnabled(false);
    }

    Toolkit tk = Toolkit.getDefaultToolkit();
    Clipboard clipboard = tk.getSystemClipboard();
    Transferable t = clipboard.getContents(this);
    String clipboardData = null;

    // If the clipboard holds no contents or no text, getTransferData throws; the empty catch
    // leaves clipboardData null, so Paste is disabled instead of the menu failing.
    try {
      clipboardData = ( String ) 
          t.getTransferData( DataFlavor.stringFlavor );
    } catch ( Exception ex ) {}

    if ( ( (null != t) && (null != clipboardData) &&
            ! (clipboardData.equals("")) ) ) 
    {
      pasteItem.setEnabled(true);
    } 
    else 
    {
      pasteItem.setEnabled(false);
    }
    
    if ( hexPanel.isEmpty() )
    {
        toXMLItem.setEnabled( false);
    } else {
        toXMLItem.setEnabled( true);
    }
   
  }
     
  /**
   * Area 0 adds the two offset items, area 2 adds the two text items, and any other area adds
   * nothing, leaving only the fixed items.
   */
  protected void addContextSpecificMenuItems(ContextRequestEvent event)
  {
    switch(event.getArea())
    {
      case 0:
        addOffsetMenu();
        break;

      case 2:
        addCodepageMenu();
        break;

      default:
        break;
    }
  }

  /**
   * All four are removed whatever the event says; removing an item that is not currently in the
   * menu does nothing, so this is harmless after a click that added none.
   */
  protected void removeContextSpecificMenuItems(ContextRequestEvent event)
  {
      this.remove( hexOffsetItem);
      this.remove( decOffsetItem);
      this.remove( asciiItem);
      this.remove( ebcdicItem);
  }
  
  /**
   * Called whenever the mouse is right clicked on the hex panel display.
   * Rebuilds the context-specific items and shows this menu at the
   * click point, kept within the screen.
   */
  public void contextRequest(ContextRequestEvent event)
  {
    // Removal has to come before adding, otherwise a click in area 0 followed by one in area 2
    // would leave all four optional items showing.
    removeContextSpecificMenuItems(event);
    addContextSpecificMenuItems(event);
    enableMenuItems();
    Point pt;
    System.out.println("Came in context Request");
    
    
    pt = new Point( event.getX(), event.getY());
    
    Point clickPt = FormatBuilderUtil.getPointWithinScreen(hexPanel, this, pt);
    
    // The coordinates are relative to hexPanel, matching the event point that was adjusted against
    // the screen bounds.
    show( hexPanel, (int)clickPt.getX(), (int)clickPt.getY() );
  }
}
