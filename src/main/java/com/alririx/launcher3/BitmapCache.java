/*
 * SoftReferenceThreadLocal holder for a Bitmap with no default; its initial value is null.
 */
package com.alririx.launcher3;

import android.graphics.Bitmap;

class BitmapCache extends SoftReferenceThreadLocal<Bitmap> {
    @Override
    protected Bitmap initialValue() {
        return null;
    }
}
