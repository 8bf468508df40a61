package com.galsadex.mworkstation.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

import com.galsadex.mworkstation.widget.ClearEditText;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.StandIn;
import com.galsadex.mworkstation.activity.chat.AidChatActivity;
import com.galsadex.mworkstation.database.manager.EmergencyManager;
import com.galsadex.mworkstation.entity.Emergency;
import com.galsadex.standin.StandInServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.galsadex.mworkstation.StandIn.until;
import static com.galsadex.mworkstation.activity.ScreensFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** History (HistoryActivity): finished emergencies page by page, search, rows. */
@RunWith(RobolectricTestRunner.class)
public class ScreensHistoryTest {
    @Rule
    public final StandIn standIn = new StandIn();

    /** 20 a page from the server (cached), the next page when the end is reached; the box filters by name; a row opens its chat as history; offline the cache is paged. */
    @Test
    public void historyPagesSearchAndRows() throws Exception {
        StandInServer server = standIn.server;
        standIn.login(12);
        for (int i = 0; i < 25; i++) {
            server.addEmergency(600 + i, "患者" + i, 12);
            server.emergencies.get(600L + i).fields.addProperty("EndTime", "2024-01-02 11:00:00");
        }
        server.addEmergency(700, "未结束", 12);
        HistoryActivity history = fromDrawer(R.id.nav_history);
        RecyclerView rows = history.findViewById(R.id.rv_history);
        until(() -> rows.getAdapter().getItemCount() == 21);
        rows.scrollToPosition(20);
        until(() -> rows.getAdapter().getItemCount() == 25);
        assertEquals("605", server.call("GetMedicalListForApp").params.get("Start_MEID"));
        assertEquals(25, EmergencyManager.queryEmergencys(0, true).size() + EmergencyManager.queryEmergencys(1, true).size());

        ClearEditText box = history.findViewById(R.id.et_search);
        box.requestFocus();
        box.setText("患者13");
        assertEquals(1, rows.getAdapter().getItemCount());
        tap(row(rows, R.id.tv_name, "患者13"));
        Intent chat = next(history, AidChatActivity.class);
        assertEquals(613L, (long) ((Emergency) chat.getParcelableExtra("emergency")).getID());
        assertTrue(chat.getBooleanExtra("IsHistory", false));
        box.layout(0, 0, 1080, 100);
        box.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1080 - box.getPaddingRight() - 5, 50, 0));
        assertEquals(25, rows.getAdapter().getItemCount());

        shadowOf((ConnectivityManager) history.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        HistoryActivity offline = fromDrawer(R.id.nav_history);
        RecyclerView cached = offline.findViewById(R.id.rv_history);
        assertEquals(21, cached.getAdapter().getItemCount());
        cached.scrollToPosition(20);
        until(() -> cached.getAdapter().getItemCount() == 25);
    }
}
