package cn.lorrolor.picture;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class ShowPictureActivity$4 implements View.OnClickListener {
    final ShowPictureActivity activity;

    ShowPictureActivity$4(ShowPictureActivity activity) {
        this.activity = activity;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        VdsAgent.onClick(this, view);
        // Closes the picture viewer; enter/exit instrumentation calls stay paired around finish.
        this.activity.finish();
        NBSActionInstrumentation.onClickEventExit();
    }
}
