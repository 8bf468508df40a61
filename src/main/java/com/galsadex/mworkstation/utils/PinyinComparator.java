/*
 * Orders hospitals by sort letter, placing "@" before all others and "#" after all others.
 */
package com.galsadex.mworkstation.utils;

import com.galsadex.mworkstation.entity.NetworkHospitals;

import java.util.Comparator;

public class PinyinComparator implements Comparator<NetworkHospitals.NetworkHospital> {

    @Override
    public int compare(NetworkHospitals.NetworkHospital o1, NetworkHospitals.NetworkHospital o2) {
        if (o1.getSortLetters().equals(o2.getSortLetters())) {
            return 0;
        } else if (o1.getSortLetters().equals("@") || o2.getSortLetters().equals("#")) {
            return -1;
        } else if (o1.getSortLetters().equals("#") || o2.getSortLetters().equals("@")) {
            return 1;
        } else {
            return o1.getSortLetters().compareTo(o2.getSortLetters());
        }
    }

}
