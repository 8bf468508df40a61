package com.galsadex.mworkstation.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.galsadex.mworkstation.AppHost;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.StandIn;
import com.galsadex.mworkstation.activity.web.BaseWebActivity;
import com.galsadex.mworkstation.database.manager.SosMsgManager;
import com.galsadex.standin.StandInServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static com.galsadex.mworkstation.StandIn.until;
import static com.galsadex.mworkstation.activity.ScreensFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J7: the notice screen, its transfer (referral) and one-key sections. */
@RunWith(RobolectricTestRunner.class)
public class ScreensNoticeTest {
    @Rule
    public final StandIn standIn = new StandIn();
    private StandInServer server;

    @Before
    public void twoEmergencies() {
        server = standIn.server;
        server.addDoctor(13, "wang", "pw", "3").docname = "王医生";
        standIn.login(12);
        server.addEmergency(500, "李四", 13);
        server.addEmergency(501, "王五", 13);
    }

    /** The main screen's badge shows waiting referrals and opens them; accept and refuse go to the server; all done, the badge goes. */
    @Test
    public void referralsFromTheMainScreenBadge() throws Exception {
        int first = server.addReferral(12, 500).get("ID").getAsInt();
        server.addReferral(12, 501);
        EmergencyListActivity main = start(EmergencyListActivity.class, new Intent());
        until(() -> main.findViewById(R.id.fab_notice_iv).getVisibility() == View.VISIBLE);
        tap(main.findViewById(R.id.fab));
        Intent open = shadowOf(main).peekNextStartedActivity();
        NoticeActivity notices = AppHost.startNext(main);
        RecyclerView list = notices.findViewById(R.id.recycler_view_notice);
        assertEquals(3, list.getAdapter().getItemCount());

        webReady();
        tap(row(list, R.id.tv_name, "李四"));
        assertTrue(next(notices, BaseWebActivity.class).getStringExtra("url").equals("http://127.0.0.1:" + server.httpPort() + "/AppService/H5/transfer.html?docid=12&id=" + first));
        click(row(list, R.id.tv_name, "李四"), R.id.tv_agree);
        until(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("accept", server.call("MedicalActionforapp").params.get("type"));
        assertTrue(server.emergencies.get(500L).members.contains(12));

        swipeOpenAndTapMenu(list, row(list, R.id.tv_name, "王五"));
        until(() -> list.getAdapter().getItemCount() == 0);
        assertEquals("Refuse", server.call("MedicalActionforapp").params.get("type"));
        assertTrue(!server.emergencies.get(501L).members.contains(12));

        notices.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(notices).getResultCode());
        shadowOf(main).receiveResult(open, shadowOf(notices).getResultCode(), shadowOf(notices).getResultIntent());
        assertEquals(View.GONE, main.findViewById(R.id.fab_notice_iv).getVisibility());
    }

    /** A one-key notice of the group is dealt by TCP 122 ("处理"); the server marks it and the row goes. */
    @Test
    public void oneKeyNoticeDealt() throws Exception {
        server.emergencies.get(500L).members.add(12);
        standIn.networkUp();
        until(() -> server.online(12));
        server.push(500, 13, 121, "一键通知");
        until(() -> SosMsgManager.queryNewestSosMsgId(500L) != null);  // the push is in before the screen asks for the list
        NoticeActivity notices = start(NoticeActivity.class, new Intent("com.galsadex.emergency.activity.NoticeActivity"));
        RecyclerView list = notices.findViewById(R.id.recycler_view_notice);
        until(() -> list.getAdapter().getItemCount() == 2);
        click(row(list, R.id.tv_name, "李四"), R.id.tv_deal);
        dialog(OK);
        until(() -> list.getAdapter().getItemCount() == 0);
        assertTrue(server.oneKey.get(0).done.contains(12));
        assertTrue(server.frames(0x12).get(0).payload.contains("<type>122</type>"));
    }

    /** Swipes the row left, lets the menu slide open, taps its (only) item. */
    private static void swipeOpenAndTapMenu(RecyclerView list, View row) {
        float y = (row.getTop() + row.getBottom()) / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, row.getRight() - 100, y, 0));
        for (int x = row.getRight() - 200; x > 0; x -= 200) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
        shadowOf(list.getContext().getMainLooper()).idleFor(Duration.ofMillis(300));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, row.getRight() - 5, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, row.getRight() - 5, y, 0));
        StandIn.idle();
    }
}
