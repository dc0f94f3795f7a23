/*
 * Click handler that shares the activity's mState field with it to track the notice: 1 means
 * expanded and 0 means collapsed. Each click switches to the other state and swaps the arrow icons
 * to match.
 */
package cn.lorrolor.leavemsg;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * Toggles the notice text between collapsed (3 lines) and fully expanded.
 */
@NBSInstrumented
class LeaveMsgActivityMoreListener implements View.OnClickListener {
    final LeaveMsgActivity activity;

    LeaveMsgActivityMoreListener(LeaveMsgActivity activity) {
        this.activity = activity;
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        VdsAgent.onClick(this, v);
        // An mState other than 0 or 1 matches neither branch, so the click changes nothing.
        if (activity.mState == 1) {
            activity.tv_notice.setMaxLines(3);
            activity.tv_notice.requestLayout();
            // Only one arrow shows at a time: up while expanded, down while collapsed.
            activity.iv_noticemoreup.setVisibility(View.GONE);
            activity.iv_noticemoredown.setVisibility(View.VISIBLE);
            activity.mState = 0;
        } else if (activity.mState == 0) {
            // Integer.MAX_VALUE lifts the line limit so the full notice text shows.
            activity.tv_notice.setMaxLines(Integer.MAX_VALUE);
            activity.tv_notice.requestLayout();
            activity.iv_noticemoreup.setVisibility(View.VISIBLE);
            activity.iv_noticemoredown.setVisibility(View.GONE);
            activity.mState = 1;
        }
        NBSActionInstrumentation.onClickEventExit();
    }
}
