package com.galsadex.mworkstation.entity;

/**
 * The pinyin of a name, for sorting and search: initials (simpleSpell) and full (wholeSpell).
 */
public class SortToken {
    public String simpleSpell = "";
    public String wholeSpell = "";
}
