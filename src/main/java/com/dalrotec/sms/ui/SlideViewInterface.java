/*
 * Describes a view that shows one slide: named text, image, video and audio content, separate
 * visibility switches for text, image and video, and start, seek, pause and stop controls for
 * video and audio.
 */
package com.dalrotec.sms.ui;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.Map;

/**
 * This interface define methods operate slide
 *
 */
public interface SlideViewInterface extends ViewInterface {
    public void setImage(String name, Bitmap bitmap);

    public void setTextVisibility(boolean visible);

    public void setImageVisibility(boolean visible);

    public void setVideoVisibility(boolean visible);

    public void setImageRegionFit(String fit);
    public void setVideo(String name, Uri video);
    public void setAudio(Uri audio, String name, Map<String, ?> extras);
    public void startVideo();
    public void seekVideo(int seekTo);
    public void startAudio();
    public void seekAudio(int seekTo);
    public void pauseAudio();
    public void pauseVideo();
    public void stopAudio();
    public void stopVideo();

    public void setText(String name, String text);
}
