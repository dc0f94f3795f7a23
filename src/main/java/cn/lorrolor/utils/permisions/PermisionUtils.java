/*
 * Two independent checks: one probes the camera by really opening it and then releasing it, and
 * the other asks whether RECORD_AUDIO is granted for the given context.
 */
package cn.lorrolor.utils.permisions;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.support.v4.content.ContextCompat;

public class PermisionUtils {

    /**
     * 摄像头能否打开
     */
    public static boolean cameraIsCanUse() {
        Camera camera = null;
        // Opening the camera is the test itself, so any exception during the open counts as
        // unusable.
        try {
            camera = Camera.open();
            return camera != null;
        } catch (Exception e) {
            return false;
        } finally {
            // Releasing in finally means the probe does not keep the camera held, whichever branch
            // returned.
            if (camera != null) {
                camera.release();
            }
        }
    }

    public static boolean checkAudioPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }
}
