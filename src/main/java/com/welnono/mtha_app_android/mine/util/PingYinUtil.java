/*
 * Turns Chinese text into lowercase ASCII pinyin with the spaces removed. It uses one ICU
 * transliterator, built on first use and then reused.
 */
package com.welnono.mtha_app_android.mine.util;

import android.icu.text.Transliterator;
import android.text.TextUtils;

/**
 * 汉字转拼音(小写，无声调、无空格)，用于列表按拼音排序
 */
public class PingYinUtil {
    private static Transliterator transliterator;

    public static String getPingYin(String inputString) {
        if (TextUtils.isEmpty(inputString)) {
            return "";
        }
        if (transliterator == null) {
            // The chain runs Han to Latin, then strips accents down to ASCII, then lowercases.
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
        }
        return transliterator.transliterate(inputString).replace(" ", "");
    }
}
