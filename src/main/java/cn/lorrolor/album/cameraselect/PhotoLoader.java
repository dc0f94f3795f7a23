/*
 * Loads the device's external-storage images through a LoaderManager cursor loader and hands them
 * to a listener as Image beans. onCreateLoader builds the query. When the cursor arrives,
 * onLoadFinished turns each row into an Image and calls loadSuccess once with the complete list.
 * That list is empty when there is no cursor or no rows. The column lookups depend on PROJECTION's
 * order: path, display name, then date added.
 */
package cn.lorrolor.album.cameraselect;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import cn.lorrolor.album.cameraselect.bean.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 读取系统相册中的图片，按时间倒序
 */
public class PhotoLoader implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final String[] PROJECTION = {
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATE_ADDED};

    private final Activity activity;
    private final LoadPhotoListener listener;

    public interface LoadPhotoListener {
        void loadSuccess(List<Image> data);
    }

    public PhotoLoader(Activity activity, LoadPhotoListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Rows with a size of zero are excluded, and the most recently added images come first.
        return new CursorLoader(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION,
                MediaStore.Images.Media.SIZE + ">0", null, MediaStore.Images.Media.DATE_ADDED + " DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        List<Image> images = new ArrayList<>();
        if (data != null && data.moveToFirst()) {
            do {
                String path = data.getString(data.getColumnIndexOrThrow(PROJECTION[0]));
                String name = data.getString(data.getColumnIndexOrThrow(PROJECTION[1]));
                long time = data.getLong(data.getColumnIndexOrThrow(PROJECTION[2]));
                // Rows whose path is null or no longer exists on disk are skipped, so the list can
                // be shorter than the cursor.
                if (path != null && new File(path).exists()) {
                    images.add(new Image(path, name, time));
                }
            } while (data.moveToNext());
        }
        if (listener != null) {
            listener.loadSuccess(images);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
}
