package com.galsadex.mworkstation.entity;

/**
 * One entry of the chat's function grid. Entries are equal when their titles are.
 */
public class ChatBottomItem {
    private String title;
    private boolean selected;

    public ChatBottomItem(String title, boolean selected) {
        this.title = title;
        this.selected = selected;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ChatBottomItem)) return false;
        String other = ((ChatBottomItem) o).title;
        return title == null ? other == null : title.equals(other);
    }

    @Override
    public int hashCode() {
        return title == null ? 0 : title.hashCode();
    }
}
