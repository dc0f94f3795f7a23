// Stand-in for the ThemeSkinning skin library's SkinFileUtils: the folder of skin packages, filled from assets/skin.
package solid.ren.skinlibrary.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Skin packages live in a "skin" folder under the app cache; a failed copy is only printed, and
 * its path is still returned.
 */
public class SkinFileUtils {

    public static String getSkinDir(Context context) {
        File dir = new File(context.getCacheDir(), "skin");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** Copies assets/skin/name into toDir; returns the copy's path. */
    public static String copySkinAssetsToDir(Context context, String name, String toDir) {
        File target = new File(toDir, name);
        try {
            InputStream in = context.getAssets().open("skin/" + name);
            try {
                OutputStream out = new FileOutputStream(target);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return target.getAbsolutePath();
    }
}
