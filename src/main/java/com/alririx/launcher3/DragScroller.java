/*
 * Callbacks for a drag entering or leaving a scroll area, given a point and direction, and for
 * scrolling left or right.
 */
package com.alririx.launcher3;

public interface DragScroller {
    public boolean onEnterScrollArea(int x, int y, int direction);
    public boolean onExitScrollArea();
    public void scrollLeft();
    public void scrollRight();
}
