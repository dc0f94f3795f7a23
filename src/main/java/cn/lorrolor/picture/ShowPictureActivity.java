/*
 * Full-screen view of one picture. onCreate builds a local path from the thumbnail directory plus
 * the picName and extension extras, then asks ImageShow to display it, also passing the
 * picturesource extra. Once a bitmap arrives, handler message 100 attaches PhotoViewAttacher with
 * tap and long-press listeners. A long press shows the bottom bar. A tap hides the bar if it is
 * shown and otherwise closes the screen. Save copies the local file through BitmapUtil and hides
 * the bar.
 */
package cn.lorrolor.picture;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import cn.lorrolor.base.NBaseActivity;
import cn.lorrolor.utils.base.GlobalUtil;
import cn.lorrolor.utils.base.GlobalUtilFactory;
import cn.lorrolor.utils.imageutil.BitmapUtil;
import cn.lorrolor.utils.imageutil.ImageShow;
import cn.lorrolor.utils.photoview.PhotoViewAttacher;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.lorrolor.xnchatui.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import java.io.File;

/**
 * 单张大图（聊窗中的 logo 等）：单击关闭，长按显示保存栏
 */
public class ShowPictureActivity extends NBaseActivity {

    ImageView iv_bigpicture;
    View ll_Bottom;
    /**
     * Created only after the image has loaded, and null until then.
     */
    PhotoViewAttacher pva;
    private String localPath;
    /**
     * A Handler built with no looper argument uses the looper of the thread that constructs the
     * activity, so messages are handled on that thread.
     */
    private final PictureHandler handler = new PictureHandler(this);

    @Override
    protected int initLayout() {
        return R.layout.nt_activity_show_picture;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iv_bigpicture = (ImageView) findViewById(R.id.iv_bigpicture);
        ll_Bottom = findViewById(R.id.ll_bottom);
        findViewById(R.id.iv_picture_back).setOnClickListener(new BackClickListener(this));
        findViewById(R.id.tv_picture_save).setOnClickListener(new DownloadClickListener(this));
        findViewById(R.id.tv_picture_cancel).setOnClickListener(new CloseClickListener(this));
        // Hidden at first; only a long press on the loaded picture shows it.
        ll_Bottom.setVisibility(View.GONE);

        String extension = getIntent().getStringExtra("pictureextension");
        String picName = getIntent().getStringExtra("picName");
        String source = getIntent().getStringExtra("picturesource");
        GlobalUtil globalUtil = GlobalUtilFactory.getGlobalUtil();
        // For example, picName "a" and extension "jpg" give picthumbdir + "a.jpg"; a missing extra
        // shows up as the text "null" in the path.
        localPath = globalUtil.picthumbdir + picName + "." + extension;
        // The same default drawable is passed for both placeholder arguments.
        ImageShow.getInstance(this).DisplayImage(3, localPath, source, iv_bigpicture, null,
                R.drawable.nt_pic_download_default, R.drawable.nt_pic_download_default, new ImageShow.ImageLoadListener() {
                    @Override
                    public void onLoaded(Bitmap bitmap) {
                        // 图片显示后再接上单击、长按的处理
                        handler.sendEmptyMessage(100);
                    }
                });
    }

    /**
     * 保存到系统相册目录
     */
    void downloadImage() {
        // Only an existing regular file is saved; when there is none, nothing is written, but the
        // bar is still hidden.
        if (new File(localPath).isFile()) {
            BitmapUtil.saveImageToSD(this, localPath);
        }
        ll_Bottom.setVisibility(View.GONE);
    }

    @NBSInstrumented
    static class BackClickListener implements View.OnClickListener {
        final ShowPictureActivity activity;

        BackClickListener(ShowPictureActivity activity) {
            this.activity = activity;
        }

        @Override
        @Instrumented
        public void onClick(View view) {
            // The enter and exit instrumentation calls surround the action.
            NBSActionInstrumentation.onClickEventEnter(view, this);
            VdsAgent.onClick(this, view);
            this.activity.finish();
            NBSActionInstrumentation.onClickEventExit();
        }
    }

    @NBSInstrumented
    static class DownloadClickListener implements View.OnClickListener {
        final ShowPictureActivity activity;

        DownloadClickListener(ShowPictureActivity activity) {
            this.activity = activity;
        }

        @Override
        @Instrumented
        public void onClick(View view) {
            NBSActionInstrumentation.onClickEventEnter(view, this);
            VdsAgent.onClick(this, view);

            // Any exception from saving is printed and swallowed, so the exit call still runs.
            try {
                this.activity.downloadImage();
            } catch (Exception e) {
                e.printStackTrace();
            }

            NBSActionInstrumentation.onClickEventExit();
        }
    }

    static class PictureHandler extends Handler {
        final ShowPictureActivity activity;

        PictureHandler(ShowPictureActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // 100 is the only message handled; it is sent from the image-loaded callback.
            if (msg.what == 100) {
                // The tap and long-press listeners are set here, so until the image loads these
                // touches reach none of them.
                activity.pva = new PhotoViewAttacher(activity.iv_bigpicture);
                PhotoViewAttacher attacher = activity.pva;
                attacher.setOnPhotoTapListener(new PhotoTapListener(this));
                attacher.setOnLongClickListener(new BottomLongClickListener(this));
            }

        }
    }

    static class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {
        final PictureHandler handler;

        PhotoTapListener(PictureHandler handler) {
            this.handler = handler;
        }

        @Override
        public void onPhotoTap(View view, float x, float y) {
            // A tap first closes the bar when it is open; only a tap with the bar hidden finishes
            // the activity.
            if (handler.activity.ll_Bottom.getVisibility() == View.VISIBLE) {
                handler.activity.ll_Bottom.setVisibility(View.GONE);
            } else {
                handler.activity.finish();
            }

        }
    }

    static class BottomLongClickListener implements View.OnLongClickListener {
        final PictureHandler handler;

        BottomLongClickListener(PictureHandler handler) {
            this.handler = handler;
        }

        @Override
        public boolean onLongClick(View view) {
            handler.activity.ll_Bottom.setVisibility(View.VISIBLE);
            // Returning false leaves the long press unconsumed.
            return false;
        }
    }

    @NBSInstrumented
    static class CloseClickListener implements View.OnClickListener {
        final ShowPictureActivity activity;

        CloseClickListener(ShowPictureActivity activity) {
            this.activity = activity;
        }

        @Override
        @Instrumented
        public void onClick(View view) {
            NBSActionInstrumentation.onClickEventEnter(view, this);
            VdsAgent.onClick(this, view);
            // Hides the bottom save bar; enter/exit instrumentation calls stay paired around it.
            this.activity.ll_Bottom.setVisibility(View.GONE);
            NBSActionInstrumentation.onClickEventExit();
        }
    }
}
