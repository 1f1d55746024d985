package com.alririx.launcher3;

import android.graphics.Rect;

/**
 * A per-thread, softly referenced {@link Rect} cache.
 */
class RectCache extends SoftReferenceThreadLocal<Rect> {

    @Override
    protected Rect initialValue() {
        // Each thread gets its own Rect, so callers can reuse it without locking.
        return new Rect();
    }
}
