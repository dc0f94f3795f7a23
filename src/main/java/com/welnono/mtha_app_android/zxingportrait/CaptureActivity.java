/*
 * Portrait scanner fragment. It opens the camera when both the view's surface and the resumed
 * state are present, and shows the preview turned 90 degrees. It decodes one preview frame at a
 * time on the AsyncTask thread pool. Each frame is rotated to portrait before ZXing reads it. A
 * failed decode requests the next frame. A success closes the camera, sets "result" with RESULT_OK
 * on the host activity and finishes it. The hasSurface, camera and decoding flags play the same
 * roles as in the landscape scanner.
 */
package com.welnono.mtha_app_android.zxingportrait;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.zxingportrait.camera.open.OpenCameraInterfaceFactory;

/**
 * 竖屏扫码界面，以 fragment 的形式放进扫码/拍照页面（tag "SCANN"）。
 * 打开摄像头、取预览帧并用 zxing 解码，解码成功后把文字以 "result" 交给所在的 activity 并关闭它。
 * 没有摄像头时只显示提示文字。
 */
public final class CaptureActivity extends Fragment implements SurfaceHolder.Callback, Camera.PreviewCallback {

  private static final String TAG = CaptureActivity.class.getSimpleName();

  private Camera camera;
  private boolean hasSurface;
  private boolean decoding;
  private final MultiFormatReader multiFormatReader = new MultiFormatReader();
  private SurfaceView surfaceView;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.zxingportrait_capture, container, false);
    surfaceView = (SurfaceView) view.findViewById(R.id.preview_view);
    return view;
  }

  @Override
  public void onResume() {
    super.onResume();
    SurfaceHolder surfaceHolder = surfaceView.getHolder();
    // A surface kept across the pause lets the camera open at once; otherwise surfaceCreated opens
    // it.
    if (hasSurface) {
      initCamera(surfaceHolder);
    } else {
      surfaceHolder.addCallback(this);
    }
  }

  @Override
  public void onPause() {
    closeCamera();
    if (!hasSurface) {
      surfaceView.getHolder().removeCallback(this);
    }
    super.onPause();
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    if (!hasSurface) {
      hasSurface = true;
      initCamera(holder);
    }
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    hasSurface = false;
  }

  private void initCamera(SurfaceHolder surfaceHolder) {
    // Prevents a second open when onResume and surfaceCreated both get here.
    if (camera != null) {
      return;
    }
    try {
      camera = OpenCameraInterfaceFactory.build().open();
      if (camera == null) {
        return;
      }
      // Only the on-screen preview turns; frames keep the sensor orientation, so DecodeTask
      // rotates them itself.
      camera.setDisplayOrientation(90);
      camera.setPreviewDisplay(surfaceHolder);
      camera.startPreview();
      requestFrame();
    } catch (Exception e) {
      // 没有摄像头或被占用：留在本页，只显示提示
      Log.w(TAG, "Unexpected error initializing camera", e);
      closeCamera();
    }
  }

  private void closeCamera() {
    if (camera != null) {
      // Clearing the callback and resetting decoding lets a later initCamera start requesting
      // frames again.
      camera.setPreviewCallback(null);
      camera.stopPreview();
      camera.release();
      camera = null;
    }
    decoding = false;
  }

  private void requestFrame() {
    if (camera != null && !decoding) {
      // One frame per request, so a new frame comes only after the previous decode has failed.
      camera.setOneShotPreviewCallback(this);
    }
  }

  @Override
  public void onPreviewFrame(byte[] data, Camera camera) {
    // Ignores frames from a camera that has been closed or replaced.
    if (data == null || camera != this.camera) {
      return;
    }
    Camera.Size size = camera.getParameters().getPreviewSize();
    decoding = true;
    new DecodeTask(size.width, size.height).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data);
  }

  /**
   * 竖屏时预览帧仍是横向的，先旋转 90 度再解码。
   */
  private final class DecodeTask extends AsyncTask<byte[], Void, Result> {

    private final int width;
    private final int height;

    DecodeTask(int width, int height) {
      this.width = width;
      this.height = height;
    }

    @Override
    protected Result doInBackground(byte[]... params) {
      byte[] data = params[0];
      // Only the luminance plane is copied, width*height bytes, turned 90 degrees clockwise.
      // Source pixel (x, y) goes to row x, column height-1-y. With width 4 and height 2, pixel (1,
      // 0) lands at index 1*2+2-0-1 = 3, which is row 1, column 1 of the 2-wide result.
      byte[] rotated = new byte[width * height];
      for (int y = 0; y < height; y++) {
        for (int x = 0; x < width; x++) {
          rotated[x * height + height - y - 1] = data[x + y * width];
        }
      }
      PlanarYUVLuminanceSource source =
          new PlanarYUVLuminanceSource(rotated, height, width, 0, 0, height, width, false);
      try {
        return multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
      } catch (ReaderException re) {
        // Nothing decoded in this frame; null makes onPostExecute ask for another.
        return null;
      } finally {
        multiFormatReader.reset();
      }
    }

    @Override
    protected void onPostExecute(Result rawResult) {
      // Must be cleared before requestFrame, which refuses while decoding is true.
      decoding = false;
      if (rawResult == null) {
        requestFrame();
      } else {
        handleDecode(rawResult);
      }
    }
  }

  private void handleDecode(Result rawResult) {
    Activity activity = getActivity();
    // A decode that finishes after the fragment has left its activity is ignored.
    if (activity == null) {
      return;
    }
    closeCamera();
    Intent resultIntent = new Intent();
    resultIntent.putExtra("result", rawResult.getText());
    activity.setResult(Activity.RESULT_OK, resultIntent);
    // Finishing the host activity ends this fragment with it.
    activity.finish();
  }

}
