// Stand-in for the kankan android-wheel WheelView (com.kankan.wheel repackaging): shows visibleItems rows of the
// adapter's item views around the current item, which sits in the middle under the foreground; a vertical drag moves
// the current item by whole rows (wrapping around when cyclic). The adapter interface is the app's copy of the wheel's
// adapters package.
package com.kankan.wheel.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.welnono.mtha_app_android.address.widget.adapters.WheelViewAdapter;

public class WheelView extends LinearLayout {

    private static final int DEFAULT_ITEM_HEIGHT_DP = 40;

    private WheelViewAdapter viewAdapter;
    private int currentItem;
    private int visibleItems = 5;
    private boolean cyclic;
    private float lastY;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        rebuild();
    }

    public void setCyclic(boolean isCyclic) {
        cyclic = isCyclic;
        rebuild();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        rebuild();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        if (cyclic) {
            index = ((index % count) + count) % count;
        } else {
            // Out-of-range indexes are clamped to the first or last item. In the non-cyclic case
            // the library ignores such a call and leaves the current item unchanged.
            index = Math.max(0, Math.min(count - 1, index));
        }
        if (index != currentItem) {
            // No change or scroll listeners are notified here, whereas the library calls its
            // OnWheelChangedListeners on each change.
            currentItem = index;
            rebuild();
        }
    }

    public void setWheelBackground(int resource) {
        setBackgroundResource(resource);
    }

    public void setWheelForeground(int resource) {
        // The drawable covers the whole view. The library draws the foreground only as a band over
        // the centre item.
        setForeground(getResources().getDrawable(resource, getContext().getTheme()));
    }

    private int itemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private void rebuild() {
        removeAllViews();
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        int half = visibleItems / 2;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            View item;
            if (cyclic) {
                item = viewAdapter.getItem(((i % count) + count) % count, null, this);
            } else if (i >= 0 && i < count) {
                item = viewAdapter.getItem(i, null, this);
            } else {
                item = viewAdapter.getEmptyItem(null, this);
            }
            if (item == null) {
                item = new View(getContext());
            }
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight()));
        }
    }

    private int itemHeight() {
        // Row height is a fixed 40dp, whatever the items contain. The library measures it from the
        // item views.
        return (int) (DEFAULT_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // A drag moves whole rows with no fling or smooth offset. The library scrolls
                // smoothly, flings, and then snaps to the nearest item.
                int rows = (int) ((lastY - event.getY()) / itemHeight());
                if (rows != 0) {
                    lastY -= rows * itemHeight();
                    setCurrentItem(currentItem + rows);
                }
                return true;
            default:
                return true;
        }
    }
}
