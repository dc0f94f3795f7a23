/*
 * Keeps an invisible container of laid-out copies of new messages, keyed by message ID, so the
 * list can grow each real message toward its copy's size. addView picks the copy type from msgType
 * and superMsgType and adds the copy to the container. hasBubble and checkNewMsg look a copy up;
 * deleteRelationView and clear remove copies again. setMsgTools must be called before addView,
 * which builds nothing while msgTools is null.
 */
package cn.lorrolor.newchatwindow.adapter.bubble;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.lorrolor.newchatwindow.adapter.MsgTools;
import cn.lorrolor.newchatwindow.adapter.itemholder.LeftTextHolder;
import cn.lorrolor.newchatwindow.adapter.itemholder.RightTextHolder;
import cn.lorrolor.newchatwindow.adapter.itemview.LeftHyperMediaView;
import cn.lorrolor.newchatwindow.adapter.itemview.LeftTextView;
import cn.lorrolor.newchatwindow.adapter.itemview.RightTextView;
import cn.lorrolor.utils.common.ObserverTools;
import cn.lorrolor.utils.entity.NMsg;
import cn.lorrolor.utils.entity.ObMsgBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 新消息的气泡视图：新的文本、超媒体消息先在不可见的容器里排版一份，
 * 列表中的消息以它的大小为目标做气泡动画
 */
public class BubbleTool {

    private final Context context;
    private final ViewGroup container;
    private MsgTools msgTools;
    /**
     * Maps message ID to its copy in the container; an entry lives until deleteRelationView or
     * clear removes it.
     */
    private final Map<String, View> bubbleViews = new HashMap<>();

    /**
     * @param container 不可见的排版容器
     */
    public BubbleTool(Context context, ViewGroup container) {
        this.context = context;
        this.container = container;
    }

    public void setMsgTools(MsgTools msgTools) {
        this.msgTools = msgTools;
    }

    /**
     * 是否已为这条消息建过气泡视图
     */
    public boolean hasBubble(NMsg msg) {
        // Returns false for a null message or ID, so callers can pass any message without checking
        // it first.
        return msg != null && msg.msgID != null && bubbleViews.containsKey(msg.msgID);
    }

    /**
     * 为新的文本、超媒体消息建立气泡视图，其它消息不需要
     */
    public void addView(NMsg msg) {
        if (msg == null || msg.msgID == null || msgTools == null || container == null) {
            return;
        }
        View view = null;
        // Type 11 with superMsgType 1 gets a right-side text copy, and type 11 with 2 that is not
        // picture-text gets a left-side text copy. Type 15 with any nonzero superMsgType gets a
        // left hypermedia copy. Any other message gets no copy, and nothing is stored.
        if (msg.msgType == 11 && msg.superMsgType == 1) {
            RightTextView rightTextView = new RightTextView(context);
            rightTextView.setBaseHolder(new RightTextHolder(rightTextView, msgTools));
            view = rightTextView;
        } else if (msg.msgType == 11 && msg.superMsgType == 2 && !msg.isPicText) {
            LeftTextView leftTextView = new LeftTextView(context);
            leftTextView.setBaseHolder(new LeftTextHolder(leftTextView, msgTools));
            view = leftTextView;
        } else if (msg.msgType == 15 && msg.superMsgType != 0) {
            final LeftHyperMediaView hyperMediaView = new LeftHyperMediaView(context);
            // Held in a final local because the layout listener reads it after this method has
            // returned.
            final String msgID = msg.msgID;
            // 超媒体排版的大小变化通知给列表中的消息 (1005)
            hyperMediaView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // On each layout change of the copy, event 1005 carries the message ID and the
                    // copy to the CHAT_BUBBLE observer, so the listed message can follow the new
                    // size.
                    ObserverTools.getInstance(ObMsgBean.CHAT_BUBBLE).setMsg(1005, msgID, hyperMediaView);
                }
            });
            view = hyperMediaView;
        }
        if (view != null) {
            bubbleViews.put(msg.msgID, view);
            // The copy is laid out at the container's full width with its own height.
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * 新消息的气泡视图，没有时为 null
     */
    public View checkNewMsg(NMsg msg) {
        if (msg == null || msg.msgID == null) {
            return null;
        }
        return bubbleViews.get(msg.msgID);
    }

    public void deleteRelationView(String msgID) {
        // An unknown ID is a no-op; otherwise the copy leaves both the map and the container.
        View view = bubbleViews.remove(msgID);
        if (view != null && container != null) {
            container.removeView(view);
        }
    }

    /**
     * 不再接收这条消息的气泡大小通知
     */
    public void deleteRelation(Context context, ObserverTools.OnObserverToolListener listener, String msgID) {
        // Removes the listener from the CHAT_BUBBLE channel, so later 1005 size events no longer
        // reach it.
        ObserverTools.getInstance(ObMsgBean.CHAT_BUBBLE).disposeObserver(context, listener);
    }

    public void clear() {
        // Drops every copy at once, from the map and from the container.
        bubbleViews.clear();
        if (container != null) {
            container.removeAllViews();
        }
    }
}
