package com.bea.wlxt.HexPanel;

import java.awt.Component;
import java.awt.Point;
import java.util.EventObject;

/**
 * A request for a context menu on a HexPanel: the area clicked
 * (0 offset column, 1 hex area, 2 text area) and the point, in the
 * coordinates of the panel.
 */
public class ContextRequestEvent extends EventObject {

    public ContextRequestEvent(Component source, int area, Point point) {
        super(source);
        this.area = area;
        this.point = point;
    }

    public Component getSource() {
        return (Component) super.getSource();
    }

    public int getArea() {
        return area;
    }

    public int getX() {
        return point.x;
    }

    public int getY() {
        return point.y;
    }

    private int area;
    private Point point;
}
