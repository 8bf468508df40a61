package com.galsadex.mworkstation.utils;

import com.galsadex.mworkstation.entity.Emergency;

import java.util.Collections;
import java.util.List;

/**
 * Sort mode of the emergency list: by creation time, or as the server orders it (newest message first).
 */
public class EmergencyListSort {

    public static final String[] EmergencySortModeStr = {"时间排序", "消息排序"};
    public static final String CREATE_TIME_SORT = "create_time_sort";

    private static final EmergencyListSort INSTANCE = new EmergencyListSort();

    private String currentSortMode;

    public static EmergencyListSort getInstance() {
        return INSTANCE;
    }

    /** "create_time_sort" or "newest_sos_msg_sort". */
    public void setCurrentSortMode(String sortMode) {
        currentSortMode = sortMode;
    }

    /** Sorts the list in the current mode (the saved one until a mode is set). */
    public void sort(List<Emergency> list) {
        if (currentSortMode == null) {
            currentSortMode = SharedPreferencesHelper.getInstance().getEmergencySortMode();
        }
        if (CREATE_TIME_SORT.equals(currentSortMode)) {
            Collections.sort(list, new SortedByCreationTimeComparator());
        }
    }
}
