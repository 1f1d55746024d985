/*
 * Declares what a slide view must support beyond reset(): filling and showing or hiding image,
 * text, video and audio regions, and starting, stopping, pausing and seeking audio and video
 * playback.
 */
package com.alririx.mms.ui;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.Map;

public interface SlideViewInterface extends ViewInterface {
    public void setImageRegionFit(String fit);
    public void setImage(String name, Bitmap bitmap);
    public void setImageVisibility(boolean visible);
    public void setText(String name, String text);
    public void setTextVisibility(boolean visible);
    public void setVideo(String name, Uri video);
    public void setVideoThumbnail(String name, Bitmap thumbnail);
    public void setVideoVisibility(boolean visible);
    public void setAudio(Uri audio, String name, Map<String, ?> extras);
    public void stopAudio();
    public void stopVideo();
    public void pauseAudio();
    public void pauseVideo();
    public void seekAudio(int seekTo);
    public void seekVideo(int seekTo);
    public void startAudio();
    public void startVideo();
}
