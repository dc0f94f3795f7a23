package com.welnono.mtha_app_android.zxingportrait.camera.open;

/**
 * Selects the appropriate {@link OpenCameraInterface} for the platform.
 */
public final class OpenCameraInterfaceFactory {

  private OpenCameraInterfaceFactory() {
  }

  /**
   * Always returns the default opener. The class has no instances.
   */
  public static OpenCameraInterface build() {
    return new DefaultOpenCameraInterface();
  }

}
