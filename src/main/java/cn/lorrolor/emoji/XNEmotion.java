/*
 * Turns chat text into styled text: bracketed emoticon tokens such as [smile] become inline
 * drawable images, and an optional highlight phrase is colored blue. One lazily created shared
 * instance holds the token-to-drawable-name map and the paged emoji picker lists.
 * initEmotionFunction fills both once from the lines returned by EmojiReadFileUtils. The same
 * setup derives the static scale factor inSampleSize from the screen size, so it must run before
 * getExpressionString or addFace sizes any image; until then the factor is 0. Text goes from
 * getExpressionString through the highlight step into dealExpression, which looks each token up in
 * the map and resolves its drawable by name at run time.
 */
package cn.lorrolor.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import cn.lorrolor.uiview.NPhoneEmoji;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.lorrolor.xnchatui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情加载核心类
 */
@NBSInstrumented
public class XNEmotion {
    /**
     * Scale applied to every emoticon image. It stays 0 until calculateEmojiSize runs, and because
     * it is static it is shared with addFace, which has no instance.
     */
    public static float inSampleSize = 0f;//对表情图片进行缩放的比例
    private int screenWidth;//屏幕宽度
    private int screenHeight;//屏幕高度
    /**
     * Emoji cells per picker page. getData appends one delete cell on top of these, so each page
     * holds 21 entries.
     */
    private final int pageSize = 20;

    //    emoji表情KEY-VALUE
    private HashMap<String, String> emojiMap = new HashMap<String, String>();
    /**
     * Every parsed entry whose drawable exists, in file order; getData slices pages from it by
     * index.
     */
    public List<ChatEmojiBody> emojis = new ArrayList<ChatEmojiBody>();
    /**
     * Picker pages built by ParseData, each padded with blank entries to pageSize and ending with
     * the delete icon entry.
     */
    public List<List<ChatEmojiBody>> emojiLists = new ArrayList<List<ChatEmojiBody>>();

    private static XNEmotion mXNEmotion;

    /**
     * Creates the shared instance on the first call and returns that same one afterwards, so the
     * map and lists filled by initEmotionFunction are seen by every caller.
     */
    public static XNEmotion getInstance() {
        if (mXNEmotion == null) {
            mXNEmotion = new XNEmotion();
        }
        return mXNEmotion;
    }

    private XNEmotion() {

    }


    /**
     * 是否需要加载表情数据
     */
    public boolean toLoadFace = true;

    /**
     * 将字符串转化为有颜色的表情
     *
     * @param sayContent
     * @param highlightText
     * @return
     */
    public SpannableStringBuilder getExpressionString(Context context, String sayContent, String highlightText) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder(sayContent);

        // A null or blank highlight skips coloring. Otherwise the colored run starts at the first
        // occurrence and extends to the next space or to the end. For "hi foobar baz" with "foo",
        // subStr becomes "foobar" and characters 3 to 9 turn blue.
        if (null != highlightText && highlightText.trim().length() != 0) {
            boolean contains = sayContent.contains(highlightText);

            if (contains) {
                String subStr = sayContent.substring(sayContent.indexOf(highlightText));

                if (subStr.contains(" ")) {
                    subStr = subStr.substring(0, subStr.indexOf(" "));

                }

                // EXCLUSIVE_INCLUSIVE makes text inserted right after the run take the blue color
                // too, while text inserted before it does not.
                spannableString.setSpan(new ForegroundColorSpan(Color.BLUE), sayContent.indexOf(subStr), sayContent.indexOf(subStr) + subStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            }
        }

        // Emoticon images are applied to the same builder after coloring, so both kinds of span
        // can sit on the result.
        getExpressionString(context, spannableString);

        return spannableString;
    }


    /**
     * 解析文本进行emoji表情显示 和  话术、快捷回复高亮显示
     *
     * @param context
     * @param sayContent
     * @return
     */
    public SpannableStringBuilder getExpressionString(Context context, String sayContent) {
        // NPhoneEmoji.decode runs first, so its output rather than the raw text is scanned for
        // bracket tokens; no highlight is applied on this path.
        String ss = NPhoneEmoji.decode(sayContent);//emoji 表情转换
        return getExpressionString(context, ss, null);
    }


    /**
     * Returns null for null input; otherwise it modifies and returns the same builder. An
     * exception during image lookup is printed, and the builder comes back with whatever spans
     * were set before it.
     */
    public SpannableStringBuilder getExpressionString(Context context, SpannableStringBuilder spannableString) {
        if (null == spannableString) {
            return null;
        }
        // Matches '[' followed by one or more non-']' characters and then ']', e.g. [smile]; "[]"
        // does not match.
        String regex = "\\[[^\\]]+\\]";  //官网表情匹配
        Pattern sinaPatten = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);


        try {
            //解析官网表情，解析过滤字段，匹配相应表情，遍历解析
            dealExpression(context, spannableString, sinaPatten, 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return spannableString;
    }

    /**
     * 将官网表情 解析问题相应的表情
     *
     * @param context
     * @param patten
     * @param start
     */
    private void dealExpression(Context context, SpannableStringBuilder spannableString, Pattern patten, int start) {
        // Each call builds a fresh matcher from the start of the text and skips matches before
        // start. After the first token it turns into an image, it recurses from that token's end
        // and then stops its own loop. Tokens missing from emojiMap, or without a drawable, are
        // skipped and the scan goes on. For "[a][b]" with both known, the first call sets [a] at
        // 0..3 and recurses with start 3; that call sets [b] at 3..6 and stops, since 6 equals the
        // length.
        Matcher matcher = patten.matcher(spannableString);

        while (matcher.find()) {

            String key = matcher.group();//key 官网表情匹配的名字，例如 [:);] [:(;]


            if (matcher.start() < start) {
                continue;
            }

            String facename = emojiMap.get(key);//匹配真实相应的表情资源，例如 emoticon_1

            if (TextUtils.isEmpty(facename)) {
                continue;
            }

            //获得资源ID
            int resID = context.getResources().getIdentifier(facename, "drawable", context.getPackageName()); // facename=drawable/facke_1

            if (resID == 0) {

                continue;
            }

            Drawable emotiondrawable = context.getResources().getDrawable(resID);

            // The image is square, sized from the drawable's minimum height times the scale: a 60
            // px face at 0.6666667 gives 40 by 40.
            int size = (int) (emotiondrawable.getMinimumHeight() * inSampleSize);

            emotiondrawable.setBounds(0, 0, size, size);

            ImageSpan imageSpan = new ImageSpan(emotiondrawable);

            int end = matcher.start() + key.length();

            // The span covers the whole token, so the image is drawn in place of the bracketed
            // text.
            spannableString.setSpan(imageSpan, matcher.start(), end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            if (end < spannableString.length()) {
                dealExpression(context, spannableString, patten, end);
            }
            break;
        }
    }


    /**
     * 判断文本中是否有官网表情
     *
     * @param sayContent
     * @return
     */
    public boolean isEmotion(String sayContent) {

        // Uses the same bracket pattern but does not consult emojiMap, so any bracketed text such
        // as [note] counts.
        String regex = "\\[[^\\]]+\\]";//官网表情匹配

        Pattern sinaPatten = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);

        Matcher matcher = sinaPatten.matcher(sayContent);


        return matcher.find();
    }

    /**
     * Decodes the resource, scales it by inSampleSize, shrinks each side by a further 4 px, and
     * then draws the image over the whole given string. For example, a 60 by 60 bitmap at
     * 0.6666667 becomes 40, then 36 by 36. Empty or null text returns null before any decoding.
     */
    public static SpannableString addFace(Context context, int imgId, String spannableString) {
        if (TextUtils.isEmpty(spannableString)) {
            return null;
        }
        Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), imgId);

        int height = (int) (bitmap.getHeight() * inSampleSize);
        int width = (int) (bitmap.getWidth() * inSampleSize);
        bitmap = Bitmap.createScaledBitmap(bitmap, width - 4, height - 4, true);
        ImageSpan imageSpan = new ImageSpan(context, bitmap);
        SpannableString spannable = new SpannableString(spannableString);
        spannable.setSpan(imageSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * 初始化表情数据
     */
    public void initEmotionFunction(Context context) {
        // toLoadFace is cleared after the first pass, so later calls do nothing, even if parsing
        // returned early on null input.
        if (toLoadFace) {
            ParseData(EmojiReadFileUtils.getEmojiFile(), context);
            setScreen(context);//获取屏幕大小
            calculateEmojiSize();//计算表情显示的比例
            toLoadFace = false;
        }
    }

    /**
     * 获取屏幕大小（宽度取较小边）
     *
     * @param context
     */
    private void setScreen(Context context) {
        if (context == null) {
            return;
        }

        try {
            screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            screenHeight = context.getResources().getDisplayMetrics().heightPixels;
            // The XOR exchange swaps the two values without a temporary, so width always ends up
            // as the shorter side: 1920 by 1080 becomes width 1080, height 1920.
            if (this.screenWidth > this.screenHeight) {
                this.screenWidth = (this.screenWidth ^ this.screenHeight);
                this.screenHeight = (this.screenWidth ^ this.screenHeight);
                this.screenWidth = (this.screenWidth ^ this.screenHeight);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 计算表情显示的比例
     */
    private void calculateEmojiSize() {

        // Compares the portrait screen with an 800 by 1280 reference and takes the larger ratio. A
        // screen smaller than the reference scales by that ratio: 480 by 800 gives max(0.625, 0.6)
        // = 0.625. A screen at or above the reference in either direction gets a fixed 0.6666667,
        // e.g. 720 by 1280, where the height ratio is exactly 1.
        float heightRatio = screenHeight / 1280f;//屏幕的高度和1280的对比
        float widthRatio = screenWidth / 800f;  //屏幕的宽度和800的对比

        float ratio = heightRatio > widthRatio ? heightRatio : widthRatio;

        if (ratio < 1.0f) {
            inSampleSize = ratio;
        } else {
            inSampleSize = 0.6666667f;
        }


    }

    /**
     * emoji 解析表情配置和图片资源
     *
     * @param emojis
     * @param context
     */
    private void ParseData(List<String> emojis, Context context) {
        // Each line is split on commas: field 0 is the drawable name and field 1 is the bracket
        // key. The key always goes into emojiMap, but only lines whose drawable exists enter the
        // picker list. A line with fewer than two fields throws, and the catch ends parsing there
        // without building pages. A null list or context leaves everything empty.
        if (emojis == null) {
            return;
        }

        if (context == null) {
            return;
        }

        try {
            for (String emoji : emojis) {
                String[] text = emoji.split(",");
                String emoticon = text[0];
                emojiMap.put(text[1], emoticon);
                int rId = context.getResources().getIdentifier(emoticon, "drawable", context.getPackageName());
                if (rId != 0) {
                    ChatEmojiBody emojEentry = new ChatEmojiBody();
                    emojEentry.setId(rId);
                    emojEentry.setCharacter(text[1]);
                    emojEentry.setFaceName(emoticon);
                    this.emojis.add(emojEentry);
                }
            }

            // The integer division runs before the +0.1, so this yields size/20 + 1: 45 entries
            // give 2 + 0.1, which rounds up to 3 pages.
            int pageCount = (int) Math.ceil(this.emojis.size() / pageSize + 0.1);

            for (int i = 0; i < pageCount; i++) {
                this.emojiLists.add(getData(i));
            }

        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    private List<ChatEmojiBody> getData(int page) {
        // Slices one page out of emojis, cutting the last page at the list end; page 2 of 45
        // entries covers indexes 40 to 45.
        int startIndex = page * pageSize;
        int endIndex = startIndex + pageSize;

        if (endIndex > emojis.size()) {
            endIndex = emojis.size();
        }

        // The page is copied into a new list so the padding below does not write through the
        // subList view into emojis.
        List<ChatEmojiBody> list = new ArrayList<ChatEmojiBody>(emojis.subList(startIndex, endIndex));

        // Blank entries fill short pages to exactly pageSize, so the delete entry below always
        // lands in the last cell; with 5 real entries, 15 blanks are added.
        if (list.size() < pageSize) {
            for (int i = list.size(); i < pageSize; i++) {
                ChatEmojiBody object = new ChatEmojiBody();
                list.add(object);
            }
        }

        // After padding this always holds, so every page gets an entry that carries only the
        // delete icon id.
        if (list.size() == pageSize) {
            ChatEmojiBody object = new ChatEmojiBody();
            object.setId(R.drawable.nt_emoji_del_icon);
            list.add(object);
        }
        return list;
    }

}
