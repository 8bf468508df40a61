/*
 * Orders doctors by name for sorting. Names are compared character by character on the first
 * letter of each character's pinyin, after lower-case letters are upper-cased; when those tie, the
 * shorter name comes first.
 */
package com.galsadex.mworkstation.entity;

import android.text.TextUtils;

import com.github.promeg.pinyinhelper.Pinyin;

import java.util.Comparator;

public class OurDoctorComparator implements Comparator<OurDoctor> {

    @Override
    public int compare(OurDoctor o1, OurDoctor o2) {
        String s1 = o1.getDocname();
        String s2 = o2.getDocname();
        // A null or empty name in the first argument sorts first, unless both are null or empty,
        // which tie. Otherwise an empty second name does.
        if (TextUtils.isEmpty(s1) == true) {
            return TextUtils.isEmpty(s2) ? 0 : -1;
        }
        if (TextUtils.isEmpty(s2) == true) {
            return 1;
        }

        char[] chars1 = s1.toCharArray();
        char[] chars2 = s2.toCharArray();
        int min = Math.min(chars1.length, chars2.length);

        int i = 0;
        while (i < min) {
            char c1 = chars1[i];
            if (Character.isLetter(c1) && Character.isLowerCase(c1) == true) {
                c1 = Character.toUpperCase(c1);
            }
            char c2 = chars2[i];
            if (Character.isLetter(c2) && Character.isLowerCase(c2) == true) {
                c2 = Character.toUpperCase(c2);
            }

            // Only the first character of each pinyin string is compared, so two characters whose
            // pinyin starts with the same letter count as equal here and the loop moves to the
            // next position.
            char py1 = Pinyin.toPinyin(c1).toCharArray()[0];
            char py2 = Pinyin.toPinyin(c2).toCharArray()[0];
            //拼音首字母不相等时返回差值
            if (py1 != py2) {
                return py1 - py2;
            }

            //上面不满足时 要比较下一个字
            i++;
        }

        // When all shared positions tie, the shorter name comes first: 张 against 张三 gives 1 - 2 =
        // -1.
        return s1.length() - s2.length();
    }

}
