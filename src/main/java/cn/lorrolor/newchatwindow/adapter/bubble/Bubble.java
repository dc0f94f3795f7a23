/*
 * Runs the grow animation for a new message. A view grows from a small size to a target width and
 * height over 250 ms, then its size goes back to wrap_content and the listener's onNext fires.
 * Both entry points, expandToHintContent and startAnimation, lead into animate. Every early return
 * there also calls next, so the caller's follow-up still happens. The static isRunning flag is
 * shared by all instances, so only one animation across them runs at a time.
 */
package cn.lorrolor.newchatwindow.adapter.bubble;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 新消息的气泡动画：消息控件从小气泡展开到真实内容的大小，结束后回调 onNext 设置真实内容
 */
public class Bubble {

    /**
     * 同一时间只有一个气泡动画在执行
     */
    public static boolean isRunning;

    protected Context context;
    /**
     * 列表中真正展示的控件
     */
    protected TextView view;
    /**
     * 气泡视图中已排版好的内容，用来取目标大小
     */
    protected TextView hint_content;
    /**
     * Notified once for each animation request, whether it ran, was skipped or finished; when
     * null, nothing follows.
     */
    private OnNextListener onNextListener;

    public interface OnNextListener {
        void onNext();
    }

    public Bubble(Context context) {
        this.context = context;
    }

    public void setOnNextListener(OnNextListener onNextListener) {
        this.onNextListener = onNextListener;
    }

    /**
     * Reads the static flag, so it reports a running animation from any instance, not only this
     * one.
     */
    public boolean isRunning() {
        return isRunning;
    }

    /**
     * 以 hint_content 的大小为目标展开 view
     */
    protected void expandToHintContent() {
        // A zero width means hint_content has not been laid out yet and gives no target, so the
        // message skips straight to next.
        if (view == null || hint_content == null || hint_content.getWidth() <= 0) {
            next();
            return;
        }
        animate(view, hint_content.getWidth(), hint_content.getHeight());
    }

    /**
     * 超媒体消息：容器展开到 width × height
     */
    public void startAnimation(LinearLayout layout, int width, int height) {
        if (layout == null || width <= 0 || height <= 0) {
            next();
            return;
        }
        animate(layout, width, height);
    }

    private void animate(final View target, final int width, final int height) {
        // A request made while another animation runs is not queued: its view keeps its current
        // size and only next fires.
        if (isRunning) {
            next();
            return;
        }
        isRunning = true;
        // The start width is at most a quarter of the target and never below 1. For a view 600 px
        // wide and a target of 800 it is min(600, 200) = 200; a view 0 px wide starts at 1.
        final int startW = Math.max(1, Math.min(target.getWidth(), width / 4));
        final int startH = Math.max(1, Math.min(target.getHeight(), height));
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                ViewGroup.LayoutParams lp = target.getLayoutParams();
                // A view without layout params is not resized, but the animation still ends and
                // calls next.
                if (lp != null) {
                    // Linear steps: with startW 200, width 800 and f 0.5, the width becomes 200 +
                    // 600 × 0.5 = 500.
                    lp.width = (int) (startW + (width - startW) * f);
                    lp.height = (int) (startH + (height - startH) * f);
                    target.setLayoutParams(lp);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ViewGroup.LayoutParams lp = target.getLayoutParams();
                if (lp != null) {
                    // Going back to wrap_content lets the real content set the size once onNext
                    // fills it in.
                    lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    target.setLayoutParams(lp);
                }
                // The flag is cleared before next, so a listener that starts another animation is
                // not turned away.
                isRunning = false;
                next();
            }
        });
        animator.start();
    }

    private void next() {
        if (onNextListener != null) {
            onNextListener.onNext();
        }
    }
}
