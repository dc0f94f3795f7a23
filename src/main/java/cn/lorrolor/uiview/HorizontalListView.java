/*
 * Gives a horizontally scrolling list by reusing the deprecated Gallery widget unchanged; both
 * constructors only pass through to it.
 */
package cn.lorrolor.uiview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 横向滚动的图片列表（相册面板的最近照片）
 */
@SuppressWarnings("deprecation")
public class HorizontalListView extends Gallery {

    public HorizontalListView(Context context) {
        super(context);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
