/*
 * Wraps an OurDoctor so it can sit in a multi-type list as item type 2, passing equality and
 * hashing on to the wrapped doctor; a wrapper holding null equals only another wrapper holding
 * null.
 */
package com.galsadex.mworkstation.entity;

import com.galsadex.mworkstation.adapter.entity.MultiItemEntity;

public class LevelDoctor implements MultiItemEntity{
    private OurDoctor mOurDoctor;

    public LevelDoctor() {
    }

    public LevelDoctor(OurDoctor secondItem) {
        mOurDoctor = secondItem;
    }

    public OurDoctor getOurDoctor() {
        return mOurDoctor;
    }

    public void setOurDoctor(OurDoctor second) {
        mOurDoctor = second;
    }

    @Override
    public int getItemType() {
        // A constant, so every LevelDoctor reports type 2 whatever doctor it wraps.
        return 2;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LevelDoctor that = (LevelDoctor) o;

        return mOurDoctor != null ? mOurDoctor.equals(that.mOurDoctor) : that.mOurDoctor == null;
    }

    @Override
    public int hashCode() {
        return mOurDoctor != null ? mOurDoctor.hashCode() : 0;
    }
}
