package com.galsadex.mworkstation.indexrecyclerview.widget;

/**
 * An item of an indexed list; getIndex gives the text its index letter is taken from.
 */
public interface Indexable {
    String getIndex();
}
