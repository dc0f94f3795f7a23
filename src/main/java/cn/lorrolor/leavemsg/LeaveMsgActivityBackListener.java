/*
 * Click handler for the back control of the leave-message screen: a click closes the activity
 * passed to its constructor, with the close placed between instrumentation enter and exit calls.
 */
package cn.lorrolor.leavemsg;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class LeaveMsgActivityBackListener implements View.OnClickListener {
    final LeaveMsgActivity activity;

    LeaveMsgActivityBackListener(LeaveMsgActivity activity) {
        this.activity = activity;
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        VdsAgent.onClick(this, v);
        //返回
        activity.finish();
        // The exit call stays last so it pairs with the enter call.
        NBSActionInstrumentation.onClickEventExit();
    }
}
