/*
 * Hands capture to the system camera app and sends the result as a chat message. onCreate picks
 * photo or video from the functionName extra, creates a timestamped file in the picture or video
 * folder, and starts the capture intent with that file as its output. onActivityResult sends a
 * picture message, or a video message with a first-frame cover, and then finishes in every case.
 */
package cn.lorrolor.video;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import cn.lorrolor.base.NBaseActivity;
import cn.lorrolor.chatuicore.NSDKMsgUtils;
import cn.lorrolor.utils.base.GlobalUtil;
import cn.lorrolor.utils.base.GlobalUtilFactory;

import com.lorrolor.xnchatui.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 拍照或录小视频：交给系统相机，拍好后作为图片或小视频消息发送
 */
public class RecordVideoActivity extends NBaseActivity {

    private static final int REQUEST_PHOTO = 1;
    private static final int REQUEST_VIDEO = 2;
    private File output;

    @Override
    protected int initLayout() {
        return R.layout.nt_activity_record_video;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation only the saved path is restored and no new capture starts, because the
        // earlier capture's result is delivered to this new instance.
        if (savedInstanceState != null && savedInstanceState.getString("output") != null) {
            output = new File(savedInstanceState.getString("output"));
            return;
        }
        boolean video = getString(R.string.xn_function_video).equals(getIntent().getStringExtra("functionName"));
        GlobalUtil globalUtil = GlobalUtilFactory.getGlobalUtil();
        File dir = new File(video ? globalUtil.videodir : globalUtil.picdir);
        dir.mkdirs();
        // For example, a video started at time 1234 ms is written as 1234.mp4 in the video folder.
        output = new File(dir, System.currentTimeMillis() + (video ? ".mp4" : ".jpg"));
        Intent intent = new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri());
        if (video) {
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);
        }
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // When no app can handle the intent, the activity finishes at once and nothing is sent.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, video ? REQUEST_VIDEO : REQUEST_PHOTO);
        } else {
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (output != null) {
            outState.putString("output", output.getPath());
        }
    }

    private Uri outputUri() {
        try {
            // Prefers a content URI from the app's FileProvider. If getUriForFile throws, for
            // example because the path is outside the provider's configured roots, it falls back
            // to a plain file URI.
            return FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", output);
        } catch (Exception e) {
            return Uri.fromFile(output);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A non-empty file is required as well as RESULT_OK, so a cancelled or empty capture sends
        // nothing.
        if (resultCode == RESULT_OK && output.isFile() && output.length() > 0) {
            if (requestCode == REQUEST_PHOTO) {
                NSDKMsgUtils.getInstance().sendPicMsg(output.getPath(), output.getPath(), 0);
            } else if (requestCode == REQUEST_VIDEO) {
                NSDKMsgUtils.getInstance().sendVideoMsg(saveFirstFrame(), output.getPath(), 0);
            }
        }
        finish();
    }

    /**
     * 小视频的第一帧作为封面
     */
    private String saveFirstFrame() {
        // The cover sits next to the video with .jpg appended, e.g. 1234.mp4.jpg. Its path is
        // returned in every case, including when no frame was written.
        File thumb = new File(output.getPath() + ".jpg");
        try {
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(output.getPath(), MediaStore.Images.Thumbnails.MINI_KIND);
            if (bitmap != null) {
                FileOutputStream out = new FileOutputStream(thumb);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return thumb.getPath();
    }
}
