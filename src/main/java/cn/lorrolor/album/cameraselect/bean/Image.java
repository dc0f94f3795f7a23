/*
 * Holds one photo's file path, name and time, plus a selection flag that the picker list reads and
 * changes in place.
 */
package cn.lorrolor.album.cameraselect.bean;

import android.text.TextUtils;

public class Image {
    public String path;
    public String name;
    public long time;
    public boolean isChecked;

    public Image(String path, String name, long time) {
        this.path = path;
        this.name = name;
        this.time = time;
    }

    /**
     * Two Images are equal when their paths match as strings, and two null paths also count as a
     * match. A non-Image argument fails the cast and falls back to identity comparison, which
     * gives false.
     */
    @Override
    public boolean equals(Object obj) {
        try {
            Image other = (Image) obj;
            return TextUtils.equals(this.path, other.path);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

        return super.equals(obj);
    }

    @Override
    public String toString() {
        return "Image{" +
                "path='" + path + '\'' +
                ", name='" + name + '\'' +
                ", time=" + time +
                ", isChecked=" + isChecked +
                '}';
    }
}
