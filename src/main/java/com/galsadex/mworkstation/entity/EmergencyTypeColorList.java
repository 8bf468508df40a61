/*
 * Holds a response's list of EmergencyTypeColor entries together with an int VersionNumber,
 * alongside whatever CommonResponse supplies; both have plain getters and setters.
 */
package com.galsadex.mworkstation.entity;

import java.util.List;

public class EmergencyTypeColorList extends CommonResponse {

    private List<EmergencyTypeColor> Colors;

    private int VersionNumber;

    public List<EmergencyTypeColor> getColors() {
        return Colors;
    }

    public void setColors(List<EmergencyTypeColor> colors) {
        Colors = colors;
    }

    public int getVersionNumber() {
        return VersionNumber;
    }

    public void setVersionNumber(int versionNumber) {
        VersionNumber = versionNumber;
    }
}
