package com.galsadex.mworkstation.utils;

import com.github.promeg.pinyinhelper.Pinyin;

import java.util.Locale;

/**
 * Spells Chinese text in pinyin.
 */
public class CharacterParser {

    private static final CharacterParser INSTANCE = new CharacterParser();

    public static CharacterParser getInstance() {
        return INSTANCE;
    }

    /** Lower-case pinyin of each Chinese character, other characters kept as they are. */
    public String getSelling(String chs) {
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < chs.length(); i++) {
            String c = String.valueOf(chs.charAt(i));
            String pinyin = Pinyin.toPinyin(chs.charAt(i));
            buffer.append(pinyin.equals(c) ? c : pinyin.toLowerCase(Locale.ENGLISH));
        }
        return buffer.toString();
    }
}
