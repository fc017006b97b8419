package com.bea.wlxt.FormatTester;

import com.bea.wlxt.FormatBuilder.FormatBuilderUtil;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;

/**
  *   	Class that responds to MouseEvent's, and shows the appropriate PopUp menu.
*	@see TextAreaPopUpMenu
*	@see XMLAreaPopUpMenu
*/

class TextAreaMouseListener implements MouseListener
{
    public TextAreaMouseListener(TextAreaPopUpMenu popup)
    {
 	this.popup = popup;
    }

    /**
	Shows the PopUpMenu if the event is a popup trigger.
    */
    public void mousePressed(MouseEvent e)
    {
	// The platform decides whether the popup trigger comes on press, release or click, so all
	// three check it.
	if (e.isPopupTrigger())
	    showPopup(e);
    }

    /**
	Shows the PopUpMenu if the event is a popup trigger.
    */
    public void mouseReleased(MouseEvent e)
    {
	if (e.isPopupTrigger())
	    showPopup(e);
    }

    /**
	Shows the PopUpMenu if the event is a popup trigger.
    */
    public void mouseClicked(MouseEvent e)
    {
	if (e.isPopupTrigger())
	    showPopup(e);
    }

    public void mouseEntered(MouseEvent e){}
    public void mouseExited(MouseEvent e){}

    private void showPopup(MouseEvent e)
    {
	Point location = e.getPoint();
        // Enablement of the items is refreshed from the current selection and clipboard before the
        // menu is positioned and shown.
        popup.setUpMenu();

	// The source is cast to JComponent, so this listener must only be attached to Swing
	// components.
	Point displayablePoint = FormatBuilderUtil.getPointWithinScreen((JComponent)e.getSource(),

									popup, location);
	int x = (int)displayablePoint.getX();
	int y = (int)displayablePoint.getY();

	popup.show(x,y);
    }

    private TextAreaPopUpMenu popup;
}
