/*
 * Row view for a left-side text message. It inflates nt_chatadapter_left_text into itself and
 * keeps the holder that its creator sets, so the view alone leads back to its holder.
 */
package cn.lorrolor.newchatwindow.adapter.itemview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import cn.lorrolor.newchatwindow.adapter.itemholder.BaseHolder;

import com.lorrolor.xnchatui.R;

/**
 * 左侧文本消息的整行视图，记住绑定在它上面的 holder
 */
public class LeftTextView extends LinearLayout {

    private BaseHolder baseHolder;

    public LeftTextView(Context context) {
        super(context);
        // With attachToRoot true, this LinearLayout itself becomes the parent of the inflated
        // content.
        LayoutInflater.from(context).inflate(R.layout.nt_chatadapter_left_text, this, true);
    }

    public void setBaseHolder(BaseHolder baseHolder) {
        this.baseHolder = baseHolder;
    }

    public BaseHolder getBaseHolder() {
        return baseHolder;
    }
}
