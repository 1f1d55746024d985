/*
 * SoftReferenceThreadLocal holder whose initial value is a new Canvas with no bitmap attached.
 */
package com.alririx.launcher3;

import android.graphics.Canvas;

class CanvasCache extends SoftReferenceThreadLocal<Canvas> {
    @Override
    protected Canvas initialValue() {
        return new Canvas();
    }
}
