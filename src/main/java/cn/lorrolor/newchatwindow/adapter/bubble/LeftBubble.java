/*
 * Wraps a Bubble for incoming text rows: setText records the holder and target view and fills the
 * holder's text through MsgTools, and startAnimation later points the inherited hint_content at
 * that holder's tvContent before calling expandToHintContent.
 */
package cn.lorrolor.newchatwindow.adapter.bubble;

import android.content.Context;
import android.widget.TextView;

import cn.lorrolor.newchatwindow.adapter.MsgTools;
import cn.lorrolor.newchatwindow.adapter.itemholder.LeftTextHolder;
import cn.lorrolor.utils.entity.NMsg;

/**
 * Text bubble for incoming messages; setText must run before startAnimation, otherwise leftBubble is
 * null and the animation is skipped.
 */
public class LeftBubble extends Bubble {

    private LeftTextHolder leftBubble;
    public LeftBubble(Context context) {
        super(context);
    }

    public void setText(MsgTools msgTools, LeftTextHolder leftBubble, NMsg entity, int type, TextView view){
        this.leftBubble = leftBubble;
        this.view = view;
        msgTools.setTextContent(leftBubble, entity, type);
    }

    public void startAnimation() {
        // Any NullPointerException raised while expanding is caught and printed, so a failed
        // animation leaves the row as setText left it.
        try {
            if (leftBubble != null) {
                //气泡消息
                hint_content = leftBubble.tvContent;
                expandToHintContent();
            }
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }
}
