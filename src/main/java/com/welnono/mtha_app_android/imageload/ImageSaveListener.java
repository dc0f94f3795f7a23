/*
 * Callbacks reporting whether an image save succeeded or failed.
 */
package com.welnono.mtha_app_android.imageload;

public interface ImageSaveListener {

    void onSaveSuccess();

    void onSaveFail();
}
