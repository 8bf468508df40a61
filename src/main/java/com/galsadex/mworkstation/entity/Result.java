package com.galsadex.mworkstation.entity;

import java.util.List;

/**
 * The "intent" of a speech understanding result: the recognised text and its meaning.
 */
public class Result {
    private String text;
    private List<Semantic> semantic;

    public String getText() {
        return text;
    }

    public List<Semantic> getSemantic() {
        return semantic;
    }
}
