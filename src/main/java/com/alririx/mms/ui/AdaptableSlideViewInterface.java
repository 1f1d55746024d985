/*
 * Extends the slide view contract with a size-change listener and setters for the rectangles where
 * image, video and text are placed.
 */
package com.alririx.mms.ui;

public interface AdaptableSlideViewInterface extends SlideViewInterface {
    interface OnSizeChangedListener {
        void onSizeChanged(int width, int height);
    }

    void setOnSizeChangedListener(OnSizeChangedListener l);
    
    void setImageRegion(int left, int top, int right, int bottom);
    void setVideoRegion(int left, int top, int right, int bottom);
    void setTextRegion(int left, int top, int right, int bottom);
    
}
