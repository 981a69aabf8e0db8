/*
 * Holds an ordered list of LinePoint values with a colour and a flag for whether points are shown,
 * for a caller to fill and read.
 */
package com.norvidor.rmt.view;

import java.util.ArrayList;

public class Line
{
    private ArrayList<LinePoint> points      = new ArrayList<LinePoint>();
    /**
     * Stays 0 until setColor is called.
     */
    private int                  color;
    private boolean              showPoints  = true;

    public void addPoint(LinePoint point)
    {
        points.add(point);
    }

    public int getColor()
    {
        return color;
    }

    public LinePoint getPoint(int position)
    {
        return points.get(position);
    }

    public ArrayList<LinePoint> getPoints()
    {
        // Returns the live list, so changes made through it alter this line.
        return points;
    }

    public int getSize()
    {
        return points.size();
    }

    public boolean isShowingPoints()
    {
        return showPoints;
    }

    public void setColor(int color)
    {
        this.color = color;
    }

    public void setPoints(ArrayList<LinePoint> points)
    {
        // Keeps the given list itself rather than a copy.
        this.points = points;
    }

    public void setShowingPoints(boolean showPoints)
    {
        this.showPoints = showPoints;
    }

}
