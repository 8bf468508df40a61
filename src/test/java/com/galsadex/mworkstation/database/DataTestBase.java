package com.galsadex.mworkstation.database;

import com.galsadex.mworkstation.StandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The data tests start from a fresh install (its own Emergency.db) with doctor 7 of hospital 3 logged in. */
@RunWith(RobolectricTestRunner.class)
public abstract class DataTestBase {

    static final String DOCID = "7";

    @Rule
    public final StandIn standIn = new StandIn();

    @Before
    public void loggedIn() {
        standIn.login(7);
    }
}
