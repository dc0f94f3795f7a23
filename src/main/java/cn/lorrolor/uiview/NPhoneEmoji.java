/*
 * Converts characters outside the Basic Multilingual Plane into [emoji:hex] tokens and back again.
 * encode walks the text by code point, so each surrogate pair becomes one token. decode replaces
 * every well-formed token with its character and leaves other text as it is.
 */
package cn.lorrolor.uiview;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 手机 emoji 的传输编码: 发送前把 BMP 以外的字符 (emoji) 写成 [emoji:十六进制码点], 收到后还原
 */
public class NPhoneEmoji {

    private static final Pattern CODE = Pattern.compile("\\[emoji:([0-9a-fA-F]{4,6})\\]");

    public static String encode(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            if (Character.isSupplementaryCodePoint(cp)) {
                // Integer.toHexString gives lowercase digits without padding, so U+1F600 becomes
                // [emoji:1f600]; BMP characters are copied unchanged.
                sb.append("[emoji:").append(Integer.toHexString(cp)).append(']');
            } else {
                sb.appendCodePoint(cp);
            }
            i += Character.charCount(cp);
        }
        return sb.toString();
    }

    public static String decode(String text) {
        if (text == null) {
            return null;
        }
        Matcher m = CODE.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            // Four to six hex digits are accepted; a value above 10FFFF makes Character.toChars
            // throw out of decode.
            int cp = Integer.parseInt(m.group(1), 16);
            // quoteReplacement is needed because a token such as [emoji:0024] decodes to '$',
            // which appendReplacement would otherwise read as a group reference.
            m.appendReplacement(sb, Matcher.quoteReplacement(new String(Character.toChars(cp))));
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
