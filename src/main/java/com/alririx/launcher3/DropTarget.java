package com.alririx.launcher3;

/**
 * Something an item can be dropped on.
 */
public interface DropTarget {
    /**
     * The item being dragged.
     */
    class DragObject {
    }
}
