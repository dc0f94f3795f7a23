package cn.lorrolor.utils.common;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class XNExplorerActivity$1 implements View.OnClickListener{

    final XNExplorerActivity activity;
    XNExplorerActivity$1(XNExplorerActivity activity)
    {
       this.activity = activity;
    }

    @Override
    @Instrumented
    public void onClick(View v)
    {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        VdsAgent.onClick(this, v);
        this.activity.onBackPressed();
        NBSActionInstrumentation.onClickEventExit();
    }
}
