/*
 * Swipeable full-screen gallery. startActivity puts the image list, the message ID that was tapped
 * and the thumbnail's screen position and size into the intent. onCreate rebuilds the list, gives
 * it to ViewPagerImagedapter along with that rectangle, and opens on the first image whose message
 * ID matches. A tap on a page closes the screen, a long press opens SaveImageDialog, and the
 * download button saves the current page's file.
 */
package cn.lorrolor.picture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import cn.lorrolor.base.NBaseActivity;
import cn.lorrolor.picture.adapter.ViewPagerImagedapter;
import cn.lorrolor.picture.dialog.SaveImageDialog;
import cn.lorrolor.uiview.ImgListBean;
import cn.lorrolor.utils.imageutil.BitmapUtil;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.lorrolor.xnchatui.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 聊窗图片浏览：按消息顺序左右滑动查看大图
 */
public class ShowPictureListActivity extends NBaseActivity implements ViewPagerImagedapter.ImgPagerClicklistener {

    List<ImgListBean> imgListBeans = new ArrayList<>();
    ViewPager act_examinedigimage_vp;

    /**
     * @param view  被点击的小图，记下它在屏幕上的位置
     * @param msgId 当前图片所在消息
     */
    public static void startActivity(View view, Context context, LinkedHashSet<ImgListBean> imgList, String msgId) {
        Intent intent = new Intent(context, ShowPictureListActivity.class);
        // Copied into an ArrayList so it can travel as a Serializable extra; the LinkedHashSet's
        // order is kept.
        intent.putExtra("imglist", new ArrayList<>(imgList));
        intent.putExtra("msgid", msgId);
        // With no view, these four extras are absent, and onCreate reads 0 for each.
        if (view != null) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            intent.putExtra("x", location[0]);
            intent.putExtra("y", location[1]);
            intent.putExtra("width", view.getWidth());
            intent.putExtra("height", view.getHeight());
        }
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int initLayout() {
        return R.layout.nt_activity_show_picture_list;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing extra leaves the list empty instead of failing.
        List<ImgListBean> list = (List<ImgListBean>) intent.getSerializableExtra("imglist");
        if (list != null) {
            imgListBeans.addAll(list);
        }
        String msgId = intent.getStringExtra("msgid");
        act_examinedigimage_vp = (ViewPager) findViewById(R.id.act_examinedigimage_vp);
        ViewPagerImagedapter adapter = new ViewPagerImagedapter(this, imgListBeans, intent.getIntExtra("x", 0), intent.getIntExtra("y", 0),
                intent.getIntExtra("width", 0), intent.getIntExtra("height", 0));
        adapter.setImgPagerClicklistener(this);
        act_examinedigimage_vp.setAdapter(adapter);
        // For example, message IDs [a, b, b] with msgid b open page 1; with no match, the pager
        // stays on page 0.
        for (int i = 0; i < imgListBeans.size(); i++) {
            if (TextUtils.equals(imgListBeans.get(i).getMsgId(), msgId)) {
                act_examinedigimage_vp.setCurrentItem(i);
                break;
            }
        }
        findViewById(R.id.iv_picture_download).setOnClickListener(new DownloadClickListener(this));
    }

    /**
     * 保存当前图片
     */
    @Override
    public void downloadClick(ImgListBean imgListBean) {
        // Saves only when the bean has a path to an existing file; otherwise nothing happens and
        // no message is shown.
        if (imgListBean != null && imgListBean.getLocalPath() != null && new File(imgListBean.getLocalPath()).isFile()) {
            BitmapUtil.saveImageToSD(this, imgListBean.getLocalPath());
        }
    }

    @Override
    public void onLongClick(View view, ImgListBean imgListBean) {
        // The dialog receives the file path, and saving is left to it.
        new SaveImageDialog(this, imgListBean.getLocalPath()).show();
    }

    @Override
    public void onClick(View view) {
        finish();
    }

    @NBSInstrumented
    static class DownloadClickListener implements View.OnClickListener {
        final ShowPictureListActivity activity;

        DownloadClickListener(ShowPictureListActivity activity) {
            this.activity = activity;
        }

        @Override
        @Instrumented
        public void onClick(View view) {
            NBSActionInstrumentation.onClickEventEnter(view, this);
            VdsAgent.onClick(this, view);
            // Saves the image on the page currently shown, found by the pager's index into the
            // same list the adapter holds.
            this.activity.downloadClick(this.activity.imgListBeans.get(this.activity.act_examinedigimage_vp.getCurrentItem()));
            NBSActionInstrumentation.onClickEventExit();
        }
    }
}
