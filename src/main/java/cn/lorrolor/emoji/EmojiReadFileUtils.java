/*
 * Builds a new list of emoji table rows in FACES order, each pairing a 1-based drawable name with
 * its bracketed text.
 */
package cn.lorrolor.emoji;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情表：每行为“图片资源名,表情文字”
 */
public class EmojiReadFileUtils {

    private static final String[] FACES = {
            "微笑", "撇嘴", "色", "发呆", "得意", "流泪", "害羞", "闭嘴", "睡", "大哭",
            "尴尬", "发怒", "调皮", "呲牙", "惊讶", "难过", "酷", "冷汗", "抓狂", "吐",
            "偷笑", "愉快", "白眼", "傲慢", "困", "惊恐", "流汗", "憨笑", "奋斗", "咒骂",
            "疑问", "嘘", "晕", "再见", "擦汗", "鼓掌", "坏笑", "哈欠", "委屈", "快哭了"
    };

    public static List<String> getEmojiFile() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < FACES.length; i++) {
            // Index 0 gives nt_emoji_1,[微笑], and the last of the 40 entries gives
            // nt_emoji_40,[快哭了].
            list.add("nt_emoji_" + (i + 1) + ",[" + FACES[i] + "]");
        }
        return list;
    }
}
