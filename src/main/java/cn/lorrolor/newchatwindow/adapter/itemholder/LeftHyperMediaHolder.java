/*
 * Shows an incoming rich-media message in a SafeWebView, with a preview and a Bubble animation
 * when the message is new. initView creates one web view that stays with the holder. For a new
 * message with a bubble view from the bubble tool, setData registers for CHAT_BUBBLE observer
 * events, loads the HTML into both a holder built on that bubble view and wv_left, and hides the
 * web container. onNext(1005) events for this msgID record the bubble's size and schedule a 500 ms
 * XNTimer; onTimeEnd then reveals and animates the container, removes the bubble tool's records
 * and stops the preview, and Bubble's onNext() posts 1002 with the msgID.
 */
package cn.lorrolor.newchatwindow.adapter.itemholder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lorrolor.newchatwindow.adapter.MsgTools;
import cn.lorrolor.newchatwindow.adapter.bubble.Bubble;
import cn.lorrolor.newchatwindow.adapter.itemview.LeftHyperMediaView;
import cn.lorrolor.newchatwindow.adapter.itemview.LeftPreviewView;
import cn.lorrolor.richtext.NHyperMsg;
import cn.lorrolor.utils.common.ObserverTools;
import cn.lorrolor.utils.common.XNTimer;
import cn.lorrolor.utils.entity.NMsg;
import cn.lorrolor.utils.entity.ObMsgBean;

import com.baidu.security.api.webview.SafeWebView;
import com.lorrolor.xnchatui.R;

/**
 * 左侧复杂消息Holder类
 */

public class LeftHyperMediaHolder extends BaseHolder implements ObserverTools.OnObserverToolListener, XNTimer.OnTimeEndListener,Bubble.OnNextListener {

    private static final int RIGHT_TEXT = 1;

    //原先的WebView
    public SafeWebView wv_left;
    //WebView容器
    public LinearLayout ll_left_webview;


    /** 包含预览型原文的ITEM */
    public TextView tvUname;

    /** 左侧ITEM Holder */
    private LeftPreviewHolder leftPreviewHolder;
    private LeftPreviewView preview;

    /** 左侧ITEM 数据模型*/
    private NMsg leftHyperEntity;

    /** 控制webView缩放*/
    private XNTimer xnTimer;
    /**
     * Last bubble size seen in a 1005 event; starts at 0 by 0 and is handed to
     * bubble.startAnimation.
     */
    private int lastW;
    private int lastH;
    private Bubble bubble;

    /** 是否是新消息*/
    boolean isNewMsg;

    public LeftHyperMediaHolder(View layout, MsgTools msgTools) {
        super(layout,msgTools);
    }


    @Override
    public void initView(View layout) {
        tvUname = (TextView) layout.findViewById(R.id.l_text_uname);
        preview = (LeftPreviewView) layout.findViewById(R.id.preview);
        leftPreviewHolder = new LeftPreviewHolder(preview,msgTools);
        ll_left_webview = (LinearLayout) layout.findViewById(R.id.ll_left_webview);
        wv_left = new SafeWebView(context.getApplicationContext());
        ll_left_webview.addView(wv_left);
        bubble = new Bubble(context);
        bubble.setOnNextListener(this);
        xnTimer = new XNTimer();
    }

    /**
     * 当前ITEM对应消息模型
     * @param msg
     */
    public WebView setData(final NMsg msg) {
        this.leftHyperEntity = msg;
        this.isNewMsg = msg.isNewMsg;
        // When this is null for a new message, neither branch below runs and the row keeps the
        // visibility of its previous bind.
        LeftHyperMediaView leftBubble = (LeftHyperMediaView) msgTools.getBubbleTool().checkNewMsg(msg);
        if (leftBubble!= null && (msg.isNewMsg)){
            ObserverTools.getInstance(ObMsgBean.CHAT_BUBBLE).addXNObserver(context, this);
            if (!TextUtils.isEmpty(msg.hyperhtml)) {
                leftPreviewHolder.setData();
                // A second holder built on the bubble view gives it its own wv_left, so the bubble
                // and this row both receive the same HTML.
                LeftHyperMediaHolder holder = new LeftHyperMediaHolder(leftBubble, msgTools);
                new NHyperMsg(holder.wv_left , msg);
                // The container stays GONE until onTimeEnd; the preview is shown meanwhile.
                ll_left_webview.setVisibility(View.GONE);
                new NHyperMsg(wv_left ,msg);
            }
        } else if (!msg.isNewMsg){
            ll_left_webview.setVisibility(View.VISIBLE);
            preview.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(msg.hyperhtml)) {
                new NHyperMsg(wv_left ,msg);
            }
        }
        return wv_left;
    }

    public void addWebView(WebView webView){
        this.isNewMsg = false;
        preview.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        ViewGroup vg = (ViewGroup) webView.getParent();
        if (vg != null){
            vg.removeAllViews();
        }
        ll_left_webview.removeAllViews();
        ll_left_webview.addView(webView);
    }


    @Override
    public void onNext(int code, Object... obj) {
        switch (code) {
            case 1005:
                // obj[0] must equal this message's msgID and obj[1] is cast to the bubble view; a
                // size change, say 300×120 after 300×100, stores the new size and schedules a 500
                // ms countdown, while an unchanged size does nothing.
                if (obj[0].equals(leftHyperEntity.msgID)){
                    LeftHyperMediaView view = (LeftHyperMediaView) obj[1];
                    int width = view.getWidth() ;
                    int height = view.getHeight();
                    if (width != lastW || height != lastH){
                        lastW = width;
                        lastH = height;
                        xnTimer.doLastTimeEnd(500,this);
                    }
                }
                break;
        }
    }


    @Override
    public void onTimeEnd() {
        preview.setVisibility(View.GONE);
        ll_left_webview.setVisibility(View.VISIBLE);
        // Animates the container using the last stored bubble size, then removes this msgID from
        // the bubble tool's view and relation records.
        bubble.startAnimation(ll_left_webview,lastW,lastH);
        msgTools.getBubbleTool().deleteRelationView(leftHyperEntity.msgID);
        msgTools.getBubbleTool().deleteRelation(context,this,leftHyperEntity.msgID);
        xnTimer.cancel();
        leftPreviewHolder.stop();
    }

    @Override
    public void onNext() {
        // Called back by the Bubble created in initView; posts code 1002 with this msgID to the
        // chat adapter observer.
        ObserverTools.getInstance(ObMsgBean.CHAT_ADAPTER).setMsg(1002,leftHyperEntity.msgID);
    }
}
