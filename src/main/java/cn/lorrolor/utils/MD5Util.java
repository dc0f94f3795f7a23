/*
 * Turns a string into its MD5 digest as 32 lowercase hex characters, used as a cache file name.
 */
package cn.lorrolor.utils;

import java.security.MessageDigest;

public class MD5Util {

    /**
     * 字符串的 md5（小写十六进制），用作缓存文件名
     */
    public static String encode(String str) {
        // Null is hashed as the empty string, so null and "" map to the same name.
        if (str == null) {
            str = "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // b & 0xff makes each signed byte 0–255 so %02x gives exactly two digits, e.g. -1
                // becomes ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // Falls back to the decimal String.hashCode, which is shorter and can be negative.
            return String.valueOf(str.hashCode());
        }
    }
}
