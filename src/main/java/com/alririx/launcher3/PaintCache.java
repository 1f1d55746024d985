package com.alririx.launcher3;

import android.graphics.Paint;

/**
 * A per-thread, softly referenced {@link Paint} cache.
 */
class PaintCache extends SoftReferenceThreadLocal<Paint> {

    @Override
    protected Paint initialValue() {
        // Each thread starts with no Paint, so callers must handle null.
        return null;
    }
}
