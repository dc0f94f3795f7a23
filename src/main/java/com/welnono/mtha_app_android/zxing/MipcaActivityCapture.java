/*
 * Scanner screen. It opens the camera once the preview surface exists and the activity is resumed,
 * then asks for single preview frames. Each frame is decoded with ZXing on the AsyncTask thread
 * pool. A failed decode asks for the next frame; a success closes the camera and returns the text
 * as "result" with RESULT_OK. A non-null camera means it is open, and decoding blocks new frame
 * requests while a frame is being decoded.
 */
package com.welnono.mtha_app_android.zxing;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.zxingportrait.camera.open.OpenCameraInterfaceFactory;

/**
 * 扫一扫界面（首页"爱真品"入口）。
 * 打开摄像头、取预览帧并用 zxing 解码，解码成功后以 "result" 把文字返回给上一个界面并关闭。
 * 没有摄像头时只显示提示文字。
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private static final String TAG = MipcaActivityCapture.class.getSimpleName();

	private Camera camera;
	private boolean hasSurface;
	private boolean decoding;
	/**
	 * One reader is shared by every DecodeTask and is reset after each decode.
	 */
	private final MultiFormatReader multiFormatReader = new MultiFormatReader();
	private SurfaceView surfaceView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		surfaceView = (SurfaceView) findViewById(R.id.preview_view);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// If the surface survived the pause, the camera opens now; otherwise surfaceCreated opens
		// it later.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		closeCamera();
		// While a surface exists the callback stays registered, so it is removed only when there
		// is none.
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
		// This guard stops a second open when both onResume and surfaceCreated arrive here.
		if (camera != null) {
			return;
		}
		try {
			camera = OpenCameraInterfaceFactory.build().open();
			// A null camera leaves the screen without a preview.
			if (camera == null) {
				return;
			}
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
			// The callback is cleared before release so no frame reaches a released camera.
			// decoding is reset so a reopened camera can request frames.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		decoding = false;
	}

	private void requestFrame() {
		if (camera != null && !decoding) {
			// A one-shot callback delivers a single frame, so the next one is asked for only after
			// a decode fails.
			camera.setOneShotPreviewCallback(this);
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Frames from a camera that was closed, or replaced, are ignored.
		if (data == null || camera != this.camera) {
			return;
		}
		// The preview size is read here, on the callback, so the task needs no camera access.
		Camera.Size size = camera.getParameters().getPreviewSize();
		decoding = true;
		new DecodeTask(size.width, size.height).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data);
	}

	private final class DecodeTask extends AsyncTask<byte[], Void, Result> {

		private final int width;
		private final int height;

		DecodeTask(int width, int height) {
			this.width = width;
			this.height = height;
		}

		@Override
		protected Result doInBackground(byte[]... params) {
			// Uses the whole frame, uncropped and unmirrored. The first width*height bytes of the
			// preview data are its luminance plane.
			PlanarYUVLuminanceSource source =
					new PlanarYUVLuminanceSource(params[0], width, height, 0, 0, width, height, false);
			try {
				return multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			} catch (ReaderException re) {
				return null;
			} finally {
				multiFormatReader.reset();
			}
		}

		@Override
		protected void onPostExecute(Result rawResult) {
			// Cleared before requestFrame, whose !decoding check would otherwise refuse the
			// request.
			decoding = false;
			if (rawResult == null) {
				requestFrame();
			} else {
				handleDecode(rawResult);
			}
		}
	}

	/**
	 * 处理扫描结果
	 */
	private void handleDecode(Result rawResult) {
		// The camera closes first so no more frames arrive while the screen finishes.
		closeCamera();
		Intent resultIntent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("result", rawResult.getText());
		resultIntent.putExtras(bundle);
		setResult(RESULT_OK, resultIntent);
		finish();
	}

}
