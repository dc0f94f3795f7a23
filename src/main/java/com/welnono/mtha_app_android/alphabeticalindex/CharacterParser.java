/*
 * Converts Chinese characters to toneless pinyin one character at a time and leaves other
 * characters as they are, through a lazily created shared instance.
 */
package com.welnono.mtha_app_android.alphabeticalindex;

import android.icu.text.Transliterator;

/**
 * 把汉字转成拼音（不带声调），其它字符原样保留
 */
public class CharacterParser {
    private static CharacterParser characterParser;
    private final Transliterator transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");

    public static synchronized CharacterParser getInstance() {
        if (characterParser == null) {
            characterParser = new CharacterParser();
        }
        return characterParser;
    }

    /**
     * 取一句话的拼音，如 "陈奕迅" 得到 "chenyixun"
     */
    public String getSelling(String chs) {
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < chs.length(); i++) {
            String key = chs.substring(i, i + 1);
            // A character that takes two or more bytes in the platform default charset is
            // transliterated; one-byte characters such as ASCII letters and digits are copied
            // unchanged.
            if (key.getBytes().length >= 2) {
                buffer.append(transliterator.transliterate(key).trim());
            } else {
                buffer.append(key);
            }
        }
        return buffer.toString();
    }
}
