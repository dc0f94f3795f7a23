package cn.lorrolor.picture;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class ShowPictureActivity$2 implements View.OnClickListener {
    final ShowPictureActivity activity;

    ShowPictureActivity$2(ShowPictureActivity activity) {
        this.activity = activity;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        VdsAgent.onClick(this, view);

        // A download failure is only logged, so the exit call below still runs and the enter/exit
        // pair stays balanced.
        try {
            this.activity.downloadImage();
        } catch (Exception e) {
            e.printStackTrace();
        }

        NBSActionInstrumentation.onClickEventExit();
    }
}
