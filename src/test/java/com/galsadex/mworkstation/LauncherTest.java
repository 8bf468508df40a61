package com.galsadex.mworkstation;

import android.app.Activity;
import android.os.Looper;

import com.galsadex.mworkstation.activity.GuideActivity;
import com.galsadex.mworkstation.activity.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void freshInstallGoesThroughTheGuideToLogin() throws Exception {
        Activity launcher = AppHost.start(AppHost.launcherIntent());
        GuideActivity guide = AppHost.startNext(launcher);
        assertTrue(launcher.isFinishing());
        guide.findViewById(R.id.btn_start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }
}
