/*
 * Opens the device camera with the no-argument Camera.open, which picks the first back-facing
 * camera or returns null if there is none.
 */
package com.welnono.mtha_app_android.zxingportrait.camera.open;

import android.hardware.Camera;

final class DefaultOpenCameraInterface implements OpenCameraInterface {

  @Override
  public Camera open() {
    return Camera.open();
  }

}
