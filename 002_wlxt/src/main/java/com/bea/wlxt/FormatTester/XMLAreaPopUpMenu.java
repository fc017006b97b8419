package com.bea.wlxt.FormatTester;

import com.bea.wlxt.FormatBuilder.FormatBuilderUtil;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.text.JTextComponent;

/**
 *   Popup menu for the XML text area.  Besides Cut, Copy and
 *   Paste it offers Clear, Generate and To Non-XML, which are
 *   passed on to the FormatTester.
 *
 *	@see TextAreaPopUpMenu
 *	@see FormatTester
 */
class XMLAreaPopUpMenu extends TextAreaPopUpMenu
{
    public XMLAreaPopUpMenu(FormatTester formatTester, JTextComponent userComponent)
    {
	super(userComponent);
	// The superclass field is private, so this class keeps its own copy. It is assigned after
	// super() returns.
	textComponent = userComponent;
	this.formatTester = formatTester;
    }

    /**
	Creates the JMenuItem's for Cut, Copy and Paste, followed
	by Clear, Generate and To Non-XML.  The ActionListener's of
	the added items call the FormatTester.
    */
    protected void createMenuItems()
    {
	// This runs from the superclass constructor, before formatTester is assigned. The listeners
	// read formatTester only when clicked, by which time it is set.
	super.createMenuItems();

	addSeparator();

	clearXMLItem = new JMenuItem("Clear");
	clearXMLItem.addActionListener(new ActionListener()
	{
	    public void actionPerformed(ActionEvent e)
	    {
		formatTester.clearXML();
            }
        });
	add(clearXMLItem);

	generateItem = new JMenuItem("Generate");
	generateItem.addActionListener(new ActionListener()
	{
	    public void actionPerformed(ActionEvent e)
	    {
		formatTester.generateXML(generateItem);
            }
        });
	add(generateItem);

	toBinaryItem = new JMenuItem("To Non-XML");
	toBinaryItem.addActionListener(new ActionListener()
	{
	    public void actionPerformed(ActionEvent e)
	    {
		formatTester.toBinary(toBinaryItem);
            }
        });
	add(toBinaryItem);
    }

    /**
	Displays the menu.
    */
    public void show(int  x, int y)
    {
	Point location = new Point(x,y);
	// The point is adjusted here relative to the text component before showing.
	// TextAreaMouseListener has already adjusted it once.
	location = FormatBuilderUtil.getPointWithinScreen(textComponent, this, location);
	    show(textComponent, (int)location.getX(), (int)location.getY());
    }

    public void setUpMenu()
    {
	super.setUpMenu();
	// To Non-XML is disabled while the XML area is empty. Clear and Generate stay enabled.
	if (0 == textComponent.getDocument().getLength())
	    toBinaryItem.setEnabled(false);
	    else
		toBinaryItem.setEnabled(true);
    }

    private JTextComponent textComponent;
    private FormatTester formatTester;

    private JMenuItem clearXMLItem;
    private JMenuItem generateItem;
    private JMenuItem toBinaryItem;
}
