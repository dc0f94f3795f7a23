/*
 * Right-side counterpart of the left text bubble: setText stores the RightTextHolder and view and
 * fills the text through MsgTools, and startAnimation hands that holder's sdk_tvContent to the
 * inherited expandToHintContent.
 */
package cn.lorrolor.newchatwindow.adapter.bubble;

import android.content.Context;
import android.widget.TextView;

import cn.lorrolor.newchatwindow.adapter.MsgTools;
import cn.lorrolor.newchatwindow.adapter.itemholder.RightTextHolder;
import cn.lorrolor.utils.entity.NMsg;

public class RightBubble extends Bubble{

    private RightTextHolder rightBubble;

    public RightBubble(Context context) {
        super(context);
    }

    /**
     * Keeps the holder and view so a later startAnimation can animate the right-side content text.
     */
    public void setText(MsgTools msgTools, RightTextHolder rightBubble, NMsg entity, int type, TextView view){
        this.rightBubble = rightBubble;
        this.view = view;
        msgTools.setTextContent(rightBubble, entity, type);
    }


    public void startAnimation() {
        try {
            // When setText has not run, rightBubble is null; the resulting NullPointerException is
            // caught below and printed, and no animation runs.
            hint_content = rightBubble.sdk_tvContent;
            expandToHintContent();
        }catch (NullPointerException e){
            e.printStackTrace();
        }
    }
}
