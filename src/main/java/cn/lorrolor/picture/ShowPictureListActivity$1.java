package cn.lorrolor.picture;

import android.view.View;

import cn.lorrolor.uiview.ImgListBean;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
class ShowPictureListActivity$1 implements View.OnClickListener {
    final ShowPictureListActivity activity;

    ShowPictureListActivity$1(ShowPictureListActivity activity) {
        this.activity = activity;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        VdsAgent.onClick(this, view);
        // Downloads the image on the page currently shown; assumes imgListBeans has an entry at
        // the pager's current index, otherwise get throws.
        this.activity.downloadClick((ImgListBean) this.activity.imgListBeans.get(this.activity.act_examinedigimage_vp.getCurrentItem()));
        NBSActionInstrumentation.onClickEventExit();
    }
}
