/*
 * SoftReferenceThreadLocal holder whose initial value is a new, default BitmapFactory.Options.
 */
package com.alririx.launcher3;

import android.graphics.BitmapFactory;

class BitmapFactoryOptionsCache extends SoftReferenceThreadLocal<BitmapFactory.Options> {
    @Override
    protected BitmapFactory.Options initialValue() {
        return new BitmapFactory.Options();
    }
}
