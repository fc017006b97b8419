package com.bea.wlxt.FormatTester;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

/**
 *   Class that sets up JPopupMenu so that it fires the
 *   the appropriate JTextComponent method when the
 *   JMenuItem's are selected.  To assign a default mouse
 *   action to the component, do the following in the component
 *   constructor: this.addMouseListener(new TextAreaMouseListener(new
 *   TextAreaPopUpMenu(this))).
 *
 *	@see javax.swing.JPopupMenu
 */

class TextAreaPopUpMenu extends JPopupMenu
{
    public TextAreaPopUpMenu(JTextComponent userComponent)
    {
	textComponent = userComponent;
	// createMenuItems runs inside this constructor, before any subclass constructor body. An
	// override must not use subclass fields while building items, only inside listeners.
	createMenuItems();
    }

    /**
	Creates the JMenuItem's for Cut, Copy and Paste.
	The ActionListener's fire the appropriate
	methods of the text component.
    */
    protected void createMenuItems()
    {
	cutItem = new JMenuItem("Cut");
	cutItem.addActionListener(new ActionListener()
	{
	    public void actionPerformed(ActionEvent e)
	    {
		textComponent.cut();
            }
        });
	add(cutItem);

	copyItem = new JMenuItem("Copy");
	copyItem.addActionListener(new ActionListener()
	{
	    public void actionPerformed(ActionEvent e)
	    {
		textComponent.copy();
            }
        });
	add(copyItem);

	pasteItem = new JMenuItem("Paste");
	pasteItem.addActionListener(new ActionListener()
	{
	    public void actionPerformed(ActionEvent e)
	    {
		textComponent.paste();
            }
        });
	add(pasteItem);
    }

    /**
	Displays the menu.
    */
    public void show(int  x, int y)
    {
	// x and y are relative to the text component.
	this.show(textComponent, x, y);
    }

    /**
	Check to see if the menu items should be enabled
	or not and then enable or disable them.
    */
    public void setUpMenu()
    {
	// Cut and Copy are enabled only while text is selected; getSelectedText is null when nothing
	// is selected.
	if (null == textComponent.getSelectedText())
	{
		cutItem.setEnabled(false);
	}
	else
	{
		cutItem.setEnabled(true);
	}

	if (null == textComponent.getSelectedText())
	{
		copyItem.setEnabled(false);
	}
	else
	{
		copyItem.setEnabled(true);
	}

	//	Check to see that the clipboard has something on it
	//	that can be pasted.
	Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
	Transferable contents = clipboard.getContents(this);
	String clipSelection = null;
	try
	{
		// Any failure here leaves clipSelection null and disables Paste. This includes clipboard
		// content that is not text, or a null contents raising NullPointerException.
		clipSelection = (String) contents.getTransferData(DataFlavor.stringFlavor);
	}
	catch (Exception e) {}

	// An empty string, such as the one XMLDataPanel puts on the clipboard, also disables Paste.
	if (null == contents || null == clipSelection || clipSelection.equals(""))
	{
 		pasteItem.setEnabled(false);
	}
	else
	{
		pasteItem.setEnabled(true);
	}
    }

    private JTextComponent textComponent;
    private JMenuItem cutItem;
    private JMenuItem copyItem;
    private JMenuItem pasteItem;
}
