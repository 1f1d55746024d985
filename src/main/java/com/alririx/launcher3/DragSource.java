package com.alririx.launcher3;

import android.view.View;

public interface DragSource {
    /**
     * Used to determine if this DragSource has fling-to-delete support
     */
    boolean supportsFlingToDelete();

    /**
     * Called to notify the DragSource that we successfully flung an item into the delete region
     * (so it can clean up the item)
     */
    void onFlingToDeleteCompleted();

    /**
     * Called once a drop of this source's item on target has finished, with success and success1.
     */
    void onDropCompleted(View target, DropTarget.DragObject d, boolean success,
                         boolean success1);
}
