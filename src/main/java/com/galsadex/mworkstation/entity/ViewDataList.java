package com.galsadex.mworkstation.entity;

import java.util.List;

/**
 * The fields of the voice-filled form (asset views.json): per field its kind, label, hint and
 * the tag the recognised slot name is matched against.
 */
public class ViewDataList {
    private List<ViewData> views;

    public List<ViewData> getViews() {
        return views;
    }

    @Override
    public String toString() {
        return "ViewDataList{views=" + views + '}';
    }

    public static class ViewData {
        /** 10 text, 12 number, 20 choice, 30 time, 40 long text. */
        private int type;
        private String key;
        private String hint;
        private String tag;

        public int getType() {
            return type;
        }

        public String getKey() {
            return key;
        }

        public String getHint() {
            return hint;
        }

        public String getTag() {
            return tag;
        }

        @Override
        public String toString() {
            return "ViewData{type=" + type + ", key='" + key + "', hint='" + hint + "', tag='" + tag + "'}";
        }
    }
}
