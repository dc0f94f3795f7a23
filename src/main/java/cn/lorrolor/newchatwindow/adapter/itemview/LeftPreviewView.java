/*
 * An empty LinearLayout with the two standard constructors, so it can be built in code or inflated
 * from XML with attributes.
 */
package cn.lorrolor.newchatwindow.adapter.itemview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 超媒体消息加载完成前，客服“正在输入”的预览
 */
public class LeftPreviewView extends LinearLayout {

    public LeftPreviewView(Context context) {
        super(context);
    }

    public LeftPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
