package com.galsadex.mworkstation.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galsadex.mworkstation.AppHost;
import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.StandIn;
import com.galsadex.mworkstation.activity.web.WebUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the screens tests. */
final class ScreensFixture {
    private ScreensFixture() {
    }

    /** Starts the screen. */
    static <T extends Activity> T start(Class<T> screen, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        StandIn.idle();
        return activity;
    }

    /** The screen that the main screen's drawer entry opens, started. */
    static <T extends Activity> T fromDrawer(int item) throws Exception {
        EmergencyListActivity main = start(EmergencyListActivity.class, new Intent());
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        StandIn.idle();
        return AppHost.startNext(main);
    }

    /** Row i of the list, laid out tall enough to show every row. */
    static View child(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list.getChildAt(i);
    }

    /** The row of the list whose view textId shows text. */
    static View row(RecyclerView list, int textId, String text) {
        child(list, 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(textId);
            if (view != null && text.equals(view.getText().toString())) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    static void click(View row, int id) {
        tap(row.findViewById(id));
    }

    /** A finger tap on the row of the list (for lists that watch touches, not clicks). */
    static void touch(RecyclerView list, View row) {
        float x = (row.getLeft() + row.getRight()) / 2f, y = (row.getTop() + row.getBottom()) / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        StandIn.idle();
    }

    static void tap(View view) {
        view.performClick();
        StandIn.idle();
    }

    /** Presses the given button (R.id.btn_ok / btn_cancel) of the dialog shown last. */
    static void dialog(int button) {
        tap(ShadowDialog.getLatestDialog().findViewById(button));
    }

    static String toast() {
        StandIn.idle();
        return ShadowToast.getTextOfLatestToast();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The first view under root that shows text. */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the item of the popup window shown last. */
    static void choose(String item) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(withText(popup.getContentView(), item));
    }

    /** Web pages open: X5 set up (its thread, off x86) and WebUtil's double-tap guard cleared. */
    static void webReady() throws Exception {
        StandIn.until(() -> MyApplication.X5_INIT_STATIC || WebUtil.isCpuAbiX86());
        Field lastClick = WebUtil.class.getDeclaredField("sLatestClickTime");
        lastClick.setAccessible(true);
        lastClick.set(null, 0L);
    }

    /** The next screen the activity started (its class and extras), as Android would be asked. */
    static Intent next(Activity from, Class<?> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(screen.getName())) {
            throw new AssertionError("started " + intent + ", not " + screen.getSimpleName());
        }
        return intent;
    }

    static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    static final int OK = R.id.btn_ok;
}
