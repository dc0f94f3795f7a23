/*
 * Callback that receives an image's pixel width and height once it is ready.
 */
package com.welnono.mtha_app_android.imageload;

public interface SourceReadyListener {
    void onResourceReady(int width, int height);
}
