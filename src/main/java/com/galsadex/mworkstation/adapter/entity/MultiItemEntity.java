package com.galsadex.mworkstation.adapter.entity;

/**
 * A list row that tells a multi-type adapter which layout it uses.
 */
public interface MultiItemEntity {
    int getItemType();
}
