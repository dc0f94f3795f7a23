/*
 * Drives the row that shows an animated preview indicator for the agent. setData resets the whole
 * row to fully opaque and visible, then loads the preview drawable and starts it as a frame
 * animation. stop halts that animation and fades the row out before hiding it.
 */
package cn.lorrolor.newchatwindow.adapter.itemholder;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorrolor.newchatwindow.adapter.MsgTools;
import cn.lorrolor.uiview.XNCustomImageView;

import com.lorrolor.xnchatui.R;

/**
 * 企业端消息展示界面
 * <p/>
 * 客服预览消息展示
 */
public class LeftPreviewHolder extends BaseHolder {

    public XNCustomImageView div_userhead;

    public TextView tvUname;
    /**
     * Set by setData and null until then, so stop does nothing before the first setData.
     */
    private AnimationDrawable anim;

    private ImageView iv_chatting_preview;

    public LeftPreviewHolder(View v, MsgTools msgTools) {
        super(v, msgTools);
    }

    @Override
    public void initView(View view) {
        tvUname = (TextView) view.findViewById(R.id.l_text_uname);
        div_userhead = (XNCustomImageView) view.findViewById(R.id.div_userhead);
        iv_chatting_preview = (ImageView) view.findViewById(R.id.iv_chatting_preview);
    }

    public void setData() {
        // Undoes the end state of an earlier fade-out (alpha 0 and GONE), so a reused row shows
        // again.
        layout.setAlpha(1f);
        layout.setVisibility(View.VISIBLE);
        try {
            iv_chatting_preview.setImageResource(R.drawable.nt_anim_msg_preview);
            // If the drawable is not an AnimationDrawable, the cast fails, the empty catch
            // swallows it, and anim keeps its previous value.
            anim = (AnimationDrawable) iv_chatting_preview.getDrawable();
            anim.start();
        } catch (Exception e) {
        }
    }

    public void stop() {
        // Only a running animation triggers the fade, so a second stop call changes nothing.
        if (anim != null && anim.isRunning()) {
            anim.stop();
            startAnimation();
        }
    }

    /**
     * Fades the row's alpha from 1 to 0 over 400 ms, and the row is set to GONE only when the fade
     * ends.
     */
    private void startAnimation() {
        PropertyValuesHolder alphaValuesHolder = PropertyValuesHolder.ofFloat("alpha", 1, 0);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(layout, alphaValuesHolder);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                layout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimator.setDuration(400).start();
    }
}
