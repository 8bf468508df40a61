package com.galsadex.mworkstation;

import android.app.Activity;

import com.galsadex.mworkstation.activity.EmergencyListActivity;
import com.galsadex.mworkstation.activity.FeedBackActivity;
import com.galsadex.mworkstation.activity.LoginActivity;
import com.galsadex.mworkstation.activity.SettingsActivity;
import com.galsadex.mworkstation.activity.UseHelpActivity;
import com.galsadex.mworkstation.utils.CommonUtil;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher's routing and the app's own activity stack. */
@RunWith(RobolectricTestRunner.class)
public class CoreNavigationTest {
    @Rule
    public final StandIn standIn = new StandIn();

    /** J13: after the guide was seen, a login with an operator rule opens the list, any other the login screen. */
    @Test
    public void launchRouting() throws Exception {
        SharedPreferencesHelper prefs = SharedPreferencesHelper.getInstance();
        prefs.setVersion(CommonUtil.getVersion(MyApplication.getInstance()));
        assertEquals(LoginActivity.class.getName(), launched());
        standIn.login(12);
        assertEquals(EmergencyListActivity.class.getName(), launched());
        prefs.setOperatorRule("");
        assertEquals(LoginActivity.class.getName(), launched());
    }

    /** J11: screens register themselves; the main screen survives "all except main and …"; finishing all empties the stack. */
    @Test
    public void activityStack() throws Exception {
        standIn.login(12);
        AppManager stack = AppManager.getInstance();
        EmergencyListActivity main = Robolectric.buildActivity(EmergencyListActivity.class).setup().get();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        assertSame(feedback, stack.getTopActivity());
        feedback.finish();
        assertSame(settings, stack.getTopActivity());
        UseHelpActivity help = Robolectric.buildActivity(UseHelpActivity.class).setup().get();
        stack.removeAllExceptMainAnd(SettingsActivity.class);
        assertTrue(help.isFinishing());
        assertFalse(settings.isFinishing() || main.isFinishing());
        assertSame(main, stack.findEmergencyActivityByName());
        stack.finishAllActivity();
        assertTrue(main.isFinishing() && settings.isFinishing());
        assertNull(stack.getTopActivity());
    }

    private static String launched() throws Exception {
        Activity launcher = AppHost.start(AppHost.launcherIntent());
        assertTrue(launcher.isFinishing());
        return shadowOf(launcher).getNextStartedActivity().getComponent().getClassName();
    }
}
