package cn.lorrolor.picture;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class ShowPictureActivity$1 implements View.OnClickListener {
    final ShowPictureActivity activity;

    ShowPictureActivity$1(ShowPictureActivity activity) {
        this.activity = activity;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        VdsAgent.onClick(this, view);
        // Closes the picture viewer; the instrumentation enter/exit calls must stay paired around
        // the action.
        this.activity.finish();
        NBSActionInstrumentation.onClickEventExit();
    }
}
