/*
 * Caches the child views of one list row by id, so repeated lookups for an id skip the row's view
 * tree. The cast to the caller's type is unchecked, so asking for the wrong type fails where the
 * result is assigned.
 */
package cn.lorrolor.album.cameraselect;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表项的控件缓存
 */
public class ViewHolder {

    private final View itemView;
    private final SparseArray<View> views = new SparseArray<>();

    public ViewHolder(View itemView) {
        this.itemView = itemView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }
}
