/*
 * Camera preview fragment that takes one still picture, writes it to a timestamped .jpg file and
 * opens a preview activity with the bytes, the file path and the "position" argument. The preview
 * runs on a SurfaceView. The surface and the fragment's resume can arrive in either order, so
 * hasSurface records whether the surface exists, and onResume or surfaceCreated opens the camera,
 * whichever finds both ready. onPause releases the camera each time. The taking flag drops further
 * takePic calls while a capture is in progress.
 */
package com.welnono.mtha_app_android.mine.ui;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.util.ActivityUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 拍照界面，以 fragment 的形式放进扫码/拍照页面（tag "TAKE"）。
 * 参数 "position" 是鉴定照片的序号；takePic() 拍一张照片存成文件，
 * 然后打开预览页 ShowActivity（"bytes" 照片数据、"path" 文件路径、"position" 序号）。
 * 没有摄像头时只显示黑色背景，拍照无反应。
 */
public class TakePhotoFramgment extends Fragment implements SurfaceHolder.Callback {

    private static final String TAG = "TakePhotoFramgment";
    /**
     * 照片最多的像素数，照片数据要放进 Intent 交给预览页
     */
    private static final int MAX_PICTURE_PIXELS = 1280 * 960;

    private SurfaceView sv_takephoto;
    /**
     * Null while closed; openCamera returns early when it is set, so the camera is opened at most
     * once until closeCamera.
     */
    private Camera camera;
    /**
     * True between surfaceCreated and surfaceDestroyed; decides whether onResume can open the
     * camera at once or must wait for the callback.
     */
    private boolean hasSurface;
    /**
     * 正在拍照，拍完之前不再响应
     */
    private boolean taking;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_take_photo, container, false);
        sv_takephoto = (SurfaceView) view.findViewById(R.id.sv_takephoto);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        SurfaceHolder holder = sv_takephoto.getHolder();
        // On a later resume the surface may still exist, so surfaceCreated will not fire again and
        // the camera is opened here.
        if (hasSurface) {
            openCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    public void onPause() {
        // Releasing in onPause frees the camera for other apps and for the next openCamera on
        // resume.
        closeCamera();
        if (!hasSurface) {
            // The callback is removed only while still waiting; if the surface exists it stays
            // registered so surfaceDestroyed can clear hasSurface.
            sv_takephoto.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Guards against opening the camera twice for the same surface.
        if (!hasSurface) {
            hasSurface = true;
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera itself is released in onPause, not here.
        hasSurface = false;
    }

    /**
     * 打开后置摄像头并开始预览
     */
    private void openCamera(SurfaceHolder holder) {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            // Camera.open returns null on devices with no back-facing camera, leaving camera null
            // so takePic does nothing.
            if (camera == null) {
                return;
            }
            camera.setDisplayOrientation(ActivityUtil.getPreviewDegree(getActivity()));
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = pictureSize(parameters.getSupportedPictureSizes());
            // When no supported size fits under the limit, the camera keeps its own default
            // picture size.
            if (size != null) {
                parameters.setPictureSize(size.width, size.height);
                camera.setParameters(parameters);
            }
            // The preview display must be set before startPreview.
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            // 没有摄像头或被占用：留在本页
            Log.w(TAG, "open camera failed", e);
            // Releases any camera opened before the failure and leaves camera null.
            closeCamera();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        // Reset so a capture cut off by a pause does not block takePic after the next open.
        taking = false;
    }

    /**
     * 不超过 MAX_PICTURE_PIXELS 的最大照片尺寸
     */
    private Camera.Size pictureSize(List<Camera.Size> sizes) {
        // Example: from 640x480 (307200 pixels), 1280x960 (1228800) and 1600x1200 (1920000) it
        // picks 1280x960, the largest that is not above 1228800. Returns null for a null list or
        // when every size is too large.
        Camera.Size best = null;
        if (sizes == null) {
            return null;
        }
        for (Camera.Size size : sizes) {
            int pixels = size.width * size.height;
            // A size with the same pixel count as the current best does not replace it, so the
            // first one seen is kept.
            if (pixels <= MAX_PICTURE_PIXELS && (best == null || pixels > best.width * best.height)) {
                best = size;
            }
        }
        return best;
    }

    /**
     * 拍照：照片存到 files/identify 下，再打开预览页
     */
    public void takePic() {
        // Ignored with no open camera or while a capture is still running.
        if (camera == null || taking) {
            return;
        }
        taking = true;
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                // Cleared first so takePic works again even if saving fails.
                taking = false;
                Activity activity = getActivity();
                // The fragment may be detached by the time the picture arrives.
                if (activity == null || data == null) {
                    return;
                }
                File dir = new File(activity.getFilesDir(), "identify");
                dir.mkdirs();
                // Millisecond timestamps as file names keep successive pictures from overwriting
                // each other.
                File file = new File(dir, System.currentTimeMillis() + ".jpg");
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        out.write(data);
                    } finally {
                        out.close();
                    }
                } catch (IOException e) {
                    Log.w(TAG, "save picture failed", e);
                    // takePicture stops the preview, so it is restarted to let the user try again.
                    camera.startPreview();
                    return;
                }
                // position stays null when the fragment has no arguments.
                String position = getArguments() == null ? null : getArguments().getString("position");
                Intent intent = new Intent(activity, showActivity());
                // The same bytes are sent along with the path of the saved copy.
                intent.putExtra("bytes", data);
                intent.putExtra("path", file.getPath());
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
    }

    /**
     * 照片的预览页
     */
    protected Class<? extends Activity> showActivity() {
        // Subclasses can override this to open a different preview activity.
        return ShowActivity.class;
    }
}
