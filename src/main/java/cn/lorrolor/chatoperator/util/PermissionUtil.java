/*
 * Checks runtime permissions and requests the missing ones with request code 100. A process-wide
 * set remembers which permissions were already requested, so a permanent denial can be told apart
 * from a first request.
 */
package cn.lorrolor.chatoperator.util;

import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PermissionUtil {

    private static final Set<String> sRequested = new HashSet<>();

    /**
     * @return 0 全部已授予；1 已发起申请；2 有权限被拒绝且不再询问
     */
    public static int checkPermission(FragmentActivity activity, String[] permissions) {
        List<String> missing = new ArrayList<>();
        boolean denied = false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                // A permission listed twice in the input is requested only once.
                if (!missing.contains(permission)) {
                    missing.add(permission);
                }
                // A permission requested before, for which the system no longer wants a rationale,
                // is treated as denied with don't-ask-again. In that case nothing is requested and
                // 2 is returned.
                if (sRequested.contains(permission)
                        && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    denied = true;
                }
            }
        }
        if (missing.isEmpty()) {
            return 0;
        }
        if (denied) {
            return 2;
        }
        // Permissions are recorded as requested before the dialog is answered, so the next check
        // applies the rationale test to them.
        sRequested.addAll(missing);
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), 100);
        return denied ? 2 : 1;
    }
}
