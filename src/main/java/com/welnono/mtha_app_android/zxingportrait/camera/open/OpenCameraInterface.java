package com.welnono.mtha_app_android.zxingportrait.camera.open;

import android.hardware.Camera;

/**
 * Defines an interface for opening the system camera.
 * Concrete implementations may open differently
 * depending the system API level.
 */
public interface OpenCameraInterface {

  /**
   * Returns the opened Camera. Callers must handle failure to open or no camera.
   */
  Camera open();

}
