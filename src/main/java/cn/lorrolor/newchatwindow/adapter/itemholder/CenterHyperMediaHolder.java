/*
 * Shows a centered rich-media message in a SafeWebView, with a preview in front while a new
 * message loads. setData builds a fresh web view on every bind; for a new message it keeps the
 * view invisible, shows the preview and listens to the view's layout changes. Layout passes whose
 * right edge is not 1 hand a 1000 ms countdown to XNTimer, and onTimeEnd then stops the preview,
 * fades and slides the web view in unless addWebView already marked it rendered, posts code 1002
 * to the chat adapter observer for new messages, and detaches the listener and timer. addWebView
 * lets the caller put an existing web view back instead.
 */
package cn.lorrolor.newchatwindow.adapter.itemholder;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import cn.lorrolor.newchatwindow.adapter.MsgTools;
import cn.lorrolor.newchatwindow.adapter.itemview.LeftPreviewView;
import cn.lorrolor.richtext.NHyperMsg;
import cn.lorrolor.utils.common.ObserverTools;
import cn.lorrolor.utils.common.XNTimer;
import cn.lorrolor.utils.entity.NMsg;
import cn.lorrolor.utils.entity.ObMsgBean;

import com.baidu.security.api.webview.SafeWebView;
import com.lorrolor.xnchatui.R;

/**
 * 复杂中间消息Holder类
 */

public class CenterHyperMediaHolder extends BaseHolder implements XNTimer.OnTimeEndListener, View.OnLayoutChangeListener {

    /**
     * 主容器
     */
    public LinearLayout ll_center_webview;


    /**
     * 原文Holder
     */
    private LeftPreviewHolder leftPreviewHolder;
    private LeftPreviewView preview;

    /**
     * 原文Holder数据模型
     */
    private NMsg centerHyperEntity;
    private NHyperMsg nHyperMsg;

    /**
     * 是否是新消息
     */
    boolean isNewMsg;

    /**
     * 有关计时器
     */
    private XNTimer xnTimer;

    /**
     * 中间web
     */
    private SafeWebView wv_center;

    /**
     * Per-holder render flag; setData clears it and addWebView sets it for this holder only.
     */
    private volatile boolean isRender = false;


    public CenterHyperMediaHolder(View layout, MsgTools msgTools) {
        super(layout, msgTools);
    }


    @Override
    public void initView(View layout) {
        ll_center_webview = (LinearLayout) layout.findViewById(R.id.ll_center_webview);
        preview = (LeftPreviewView) layout.findViewById(R.id.preview);
        leftPreviewHolder = new LeftPreviewHolder(preview,msgTools);
        xnTimer = new XNTimer();
    }


    /**
     * Builds a fresh SafeWebView on each call and puts it in the container in place of any earlier
     * child.
     */
    public WebView setData(NMsg msg) {
        // Reset per bind so onTimeEnd animates this web view unless addWebView later marks it
        // rendered.
        isRender = false;
        this.centerHyperEntity = msg;
        // Built on the application context, so the view does not reference the activity;
        // removeAllViews drops the previous bind's view so the container holds only this one.
        wv_center = new SafeWebView(context.getApplicationContext());
        ll_center_webview.removeAllViews();
        ll_center_webview.addView(wv_center);
        isNewMsg = msg.isNewMsg;
        if (isNewMsg) {
            wv_center.setVisibility(View.INVISIBLE);
            // Stays INVISIBLE until the entrance animation starts; the layout listener is what
            // drives the timer toward onTimeEnd.
            wv_center.addOnLayoutChangeListener(this);
            leftPreviewHolder.setData();
            preview.setVisibility(View.VISIBLE);
        } else {
            wv_center.setVisibility(View.VISIBLE);
            preview.setVisibility(View.GONE);
        }
        try {
            // A failure while constructing NHyperMsg is printed and the web view is still returned
            // to the caller.
            nHyperMsg = new NHyperMsg(wv_center, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wv_center;
    }

    public void addWebView(WebView webView) {
        // Marks the holder rendered so a pending onTimeEnd skips the entrance animation, and
        // clears isNewMsg so it posts no 1002.
        isRender = true;
        isNewMsg = false;
        preview.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        // A view can have only one parent, so it is detached from its old container first;
        // removeAllViews there also drops any siblings it had.
        ViewGroup vg = (ViewGroup) webView.getParent();
        if (vg != null){
            vg.removeAllViews();
        }
        ll_center_webview.removeAllViews();
        ll_center_webview.addView(webView);
    }

    @Override
    public void onTimeEnd() {
        try {
            if (leftPreviewHolder != null) {
                leftPreviewHolder.stop();
            }
            if (!isRender){
                startAnimation();
            }
            if (isNewMsg) {
                ObserverTools.getInstance(ObMsgBean.CHAT_ADAPTER).setMsg(1002,true);
            }
            // Removing the listener stops further layout passes from scheduling the timer again.
            wv_center.removeOnLayoutChangeListener(this);
            xnTimer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // A right edge of 1 is skipped; every other layout pass calls doLastTimeEnd with 1000 ms
        // and this holder as the callback.
        if (right != 1) {
            xnTimer.doLastTimeEnd(1000, this);
        }
    }

    private void startAnimation() {
        // Slides up from a quarter of the view's height, for example a 400 px tall view starts 100
        // px low (integer division), while alpha steps 0, 0.2, 0.4, 1 over the 400 ms set below.
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("translationY", wv_center.getHeight() / 4, 0f);
        PropertyValuesHolder pvhA = PropertyValuesHolder.ofFloat("alpha",0f, 0.2f,0.4f,1f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(wv_center, pvhY, pvhA);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // setData left the view INVISIBLE, so it is shown as soon as the animation begins.
                wv_center.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.setDuration(400).start();
    }
}
