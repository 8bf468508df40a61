package com.galsadex.mworkstation.entity;

/**
 * A slot of a recognised sentence: its name, the spoken value and the normalised value.
 */
public class Slots {
    private String name;
    private String value;
    private String normValue;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getNormValue() {
        return normValue;
    }
}
