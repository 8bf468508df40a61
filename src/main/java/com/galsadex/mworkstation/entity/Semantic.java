package com.galsadex.mworkstation.entity;

import java.util.List;

/**
 * One meaning of a recognised sentence, as named slots.
 */
public class Semantic {
    private List<Slots> slots;

    public List<Slots> getSlots() {
        return slots;
    }
}
