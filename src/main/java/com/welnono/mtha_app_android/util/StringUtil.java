/*
 * Static helpers for money strings, dates, text truncation, simple checks, thousands separators
 * and photo orientation. Money is rounded half-up to two decimals with BigDecimal. The string
 * formatters formatFlot(String) and formatString return their input unchanged when it is not a
 * number. Text can be cut by character count or by measured pixel width. Orientation is read from
 * the photo's Exif data, and rotateBitmapByDegree turns the bitmap to match. The only state is the
 * public lastClickTime, which callers read and write themselves.
 */
package com.welnono.mtha_app_android.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.text.TextUtils;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;

/**
 * 字符串、金额格式与图片方向的工具方法
 */
public class StringUtil {

    /** 上次点击时间, 多个页面共用的防重复点击 */
    public static long lastClickTime = 0;

    /** 裁剪页面(CutActivity)的返回码 */
    public static final int CUT_RESULT = 1001;

    /** 昵称最多显示的字数 */
    private static final int MAX_NAME_LENGTH = 8;

    /** 下拉刷新的"最后更新时间" */
    public static String getLastDate() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    /** 金额去掉末尾的 0: 299.00 -> "299", 299.50 -> "299.5" */
    public static String formatInt(double value) {
        // BigDecimal.valueOf goes through the double's shortest decimal text, so 2.675 rounds to
        // 2.68 rather than picking up binary error. toPlainString keeps 300.00, which strips to
        // 3E+2, printing as "300".
        BigDecimal decimal = BigDecimal.valueOf(value).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
        return decimal.toPlainString();
    }

    /** 金额保留两位小数: 12.5 -> "12.50" */
    public static String formatFlot(double value) {
        return BigDecimal.valueOf(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /** 金额字符串保留两位小数; 不是数字时原样返回 */
    public static String formatFlot(String value) {
        try {
            // parseDouble throws NullPointerException for null and NumberFormatException for text
            // like "abc", so both come back unchanged.
            return formatFlot(Double.parseDouble(value));
        } catch (NumberFormatException | NullPointerException e) {
            return value;
        }
    }

    /** 四舍五入到分, 用于金额计算 */
    public static double formatFloat(double value) {
        // For example, 1.005 becomes 1.01, because valueOf reads it as "1.005" before rounding;
        // the result is a double again.
        return BigDecimal.valueOf(value).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /** 昵称过长时截断并加省略号; null 返回 null */
    public static String getSubString(String str) {
        if (str == null || str.length() <= MAX_NAME_LENGTH) {
            return str;
        }
        // Counts UTF-16 chars. A 10-char name becomes its first 8 chars plus "...", 11 chars in
        // all.
        return str.substring(0, MAX_NAME_LENGTH) + "...";
    }

    /**
     * 按显示宽度截断(14sp 字号), 超出 width(dp) 时截断并加省略号
     */
    public static String getSubStringWidth(String str, int width) {
        if (str == null) {
            return null;
        }
        // The width is in dp and the font in sp, so both are turned into pixels with the system
        // display metrics. For example, width 100 at density 3 gives 300 px.
        float density = Resources.getSystem().getDisplayMetrics().density;
        float scaledDensity = Resources.getSystem().getDisplayMetrics().scaledDensity;
        Paint paint = new Paint();
        paint.setTextSize(14 * scaledDensity);
        float maxWidth = width * density;
        if (paint.measureText(str) <= maxWidth) {
            return str;
        }
        float ellipsis = paint.measureText("...");
        int end = str.length();
        // Drops one character at a time from the end until the prefix plus the ellipsis fits. If
        // nothing fits, end reaches 0 and only "..." is returned.
        while (end > 0 && paint.measureText(str, 0, end) + ellipsis > maxWidth) {
            end--;
        }
        return str.substring(0, end) + "...";
    }

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    public static boolean isCollectionsEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** 是否全为数字 */
    public static boolean isNumeric(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** 读取照片 Exif 中的旋转角度 */
    public static int getBitmapDegree(String path) {
        int degree = 0;
        try {
            // Any IOException, such as a missing file, leaves degree at 0. Orientations other than
            // the three rotations, including mirrored ones, also give 0.
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
        }
        return degree;
    }

    /** 按角度旋转图片; 内存不足时返回原图 */
    public static Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {
        if (bm == null || degree == 0) {
            return bm;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        try {
            // createBitmap may return the same object when nothing changes. The source is recycled
            // only when a new bitmap was made, so callers must keep using the returned bitmap and
            // drop the old reference.
            Bitmap returnBm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
            if (returnBm != bm) {
                bm.recycle();
            }
            return returnBm;
        } catch (OutOfMemoryError e) {
            return bm;
        }
    }

    /** 是否为一个英文字母 */
    public static boolean isCharacter(String str) {
        return str != null && str.matches("^[a-zA-Z]$");
    }

    /** 四舍五入保留 scale 位小数 */
    public static double round(double value, int scale) {
        // Goes through Double.toString, so round(2.345, 2) gives 2.35 instead of dropping to 2.34.
        return new BigDecimal(Double.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /** 金额去掉多余的 0：保留两位小数，整数不带小数点("0.00" -> "0"，"12.50" -> "12.5") */
    public static String formatString(String value) {
        // The literal text "null" passes through unchanged, the same as an empty value.
        if (TextUtils.isEmpty(value) || "null".equals(value)) {
            return value;
        }
        try {
            BigDecimal d = new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
            // The signum check returns "0" for any zero, including "-0.001", which rounds to zero
            // at scale 2.
            return d.signum() == 0 ? "0" : d.toPlainString();
        } catch (NumberFormatException e) {
            return value;
        }
    }

    /** 毫秒时间戳转 yyyy-MM-dd */
    public static String formatTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }

    /** 整数部分每三位加逗号：1234567 -> 1,234,567 */
    public static String addComma(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        // The sign and the fraction are split off so that only the integer digits are grouped:
        // "-1234.5" becomes "-" + "1,234" + ".5".
        String sign = str.startsWith("-") ? "-" : "";
        String digits = sign.isEmpty() ? str : str.substring(1);
        int dot = digits.indexOf('.');
        String intPart = dot < 0 ? digits : digits.substring(0, dot);
        String rest = dot < 0 ? "" : digits.substring(dot);
        StringBuilder sb = new StringBuilder(intPart);
        // Inserting from right to left keeps the lower indexes valid. For "1234567", commas go in
        // at 4 and then at 1, giving "1,234,567".
        for (int i = intPart.length() - 3; i > 0; i -= 3) {
            sb.insert(i, ',');
        }
        return sign + sb + rest;
    }
}
