/*
 * Picks where to show a popup at a pointer inside a tree component so that it does not run off the
 * screen. The pointer is converted to screen coordinates and tested against the popup's preferred
 * size, the screen width and the screen height less a 20-pixel reserve. On each axis that would
 * overflow, the popup is placed to end at the pointer instead of starting there. The returned
 * point stays in the tree's own coordinates.
 */
package com.bea.wlxt.FormatBuilder;

import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JComponent;

public class FormatBuilderUtil {
    public static Point getPointWithinScreen(JComponent formTree, JComponent popup, Point treePointerPoint) {
	int pop_w = 0, pop_h = 0, dist_x = 0, dist_y = 0;
	int max_w_dist = 0, max_h_dist = 0, task_bar_height = 20;
	int x, y;

	java.awt.Toolkit kit = java.awt.Toolkit.getDefaultToolkit();
	Dimension screenSize = kit.getScreenSize();
	int screen_w = screenSize.width;
	int screen_h = screenSize.height - task_bar_height;
	Point p2 = new Point(treePointerPoint.x, treePointerPoint.y);
	javax.swing.SwingUtilities.convertPointToScreen(p2, formTree);
	int pointToScreenWidth = (int) p2.getX();
	int pointToScreenHeight = (int) p2.getY();

	// Example: on a 1024 by 768 screen, a pointer at screen (900, 100) and a 200 by 150 popup.
	// 1100 exceeds 1024, but 250 fits within 748, so x shifts left by 200 and y stays.
	if ((pointToScreenWidth + (int) popup.getPreferredSize().getWidth()) > screen_w) {
	    if ((pointToScreenHeight + (int) popup.getPreferredSize().getHeight()) > screen_h) {
		x = treePointerPoint.x - (int) popup.getPreferredSize().getWidth();
		y = treePointerPoint.y - (int) popup.getPreferredSize().getHeight();
	    } else {
		x = treePointerPoint.x - (int) popup.getPreferredSize().getWidth();
		y = treePointerPoint.y;
	    }
	} else {
	    if ((pointToScreenHeight + (int) popup.getPreferredSize().getHeight()) > screen_h) {
		x = treePointerPoint.x;
		y = treePointerPoint.y - (int) popup.getPreferredSize().getHeight();
	    } else {
		x = treePointerPoint.x;
		y = treePointerPoint.y;
	    }
	}

	return new Point(x, y);
    }
    
}
