/*
 * Contract for banner images: createImageView builds one slide's view and displayImage loads a
 * path of any type into it.
 */
package com.welnono.mtha_app_android.view.banner;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoaderInterface<T extends ImageView>
        extends Serializable {

    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);
}
