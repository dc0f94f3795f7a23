/*
 * Prepares images for sending by downscaling and re-encoding them, and copies image files into the
 * download picture directory. Both methods use GlobalUtilFactory's GlobalUtil for the target
 * directory when one exists, otherwise the source file's own folder. Both swallow failures:
 * compressImage returns the input path, and saveImageToSD shows no toast.
 */
package cn.lorrolor.utils.imageutil;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import cn.lorrolor.utils.base.GlobalUtil;
import cn.lorrolor.utils.base.GlobalUtilFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片处理: 发送前压缩, 保存到相册目录
 */
public class BitmapUtil {

    private static final int MAX_SIDE = 1280;

    /**
     * 把图片缩到长边不超过 1280 并以 JPEG(80) 存到图片目录, 返回新文件路径; 失败时返回原路径
     */
    public String compressImage(String path) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // The bounds-only decode reads width and height without allocating pixels.
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            int sample = 1;
            // Doubles the sample until the long side fits: 4000×3000 gives 4000/2 = 2000, then
            // 4000/4 = 1000, so sample 4 and about 1000×750.
            while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            // Unreadable or non-image files end here, and the original path is used.
            if (bitmap == null) {
                return path;
            }
            GlobalUtil globalUtil = GlobalUtilFactory.getGlobalUtil();
            File dir = new File(globalUtil != null ? globalUtil.picdir : new File(path).getParent());
            dir.mkdirs();
            // The name uses the current millis; the source file is left untouched.
            File out = new File(dir, "c_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream os = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
            }
            // The bitmap is recycled after writing so its pixels are freed at once.
            bitmap.recycle();
            return out.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return path;
        }
    }

    /**
     * 把图片文件复制到下载图片目录 (相册)
     */
    public static void saveImageToSD(Activity activity, String path) {
        try {
            GlobalUtil globalUtil = GlobalUtilFactory.getGlobalUtil();
            File src = new File(path);
            File dir = new File(globalUtil != null ? globalUtil.picdir_download : src.getParent());
            dir.mkdirs();
            // Names without an extension get .jpg appended, and an existing file with that name is
            // overwritten.
            File dst = new File(dir, src.getName().contains(".") ? src.getName() : src.getName() + ".jpg");
            try (InputStream in = new FileInputStream(src); OutputStream os = new FileOutputStream(dst)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    os.write(buf, 0, n);
                }
            }
            // The toast shows the saved file's absolute path as confirmation.
            Toast.makeText(activity, dst.getAbsolutePath(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
