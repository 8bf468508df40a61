package com.galsadex.mworkstation.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.galsadex.mworkstation.AppHost;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.StandIn;
import com.galsadex.mworkstation.activity.web.BaseWebActivity;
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

/** J8-J10: network hospitals by pinyin letter (none: tap to retry), their templates, their records page by page. */
@RunWith(RobolectricTestRunner.class)
public class ScreensNetworkHospitalTest {
    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void hospitalsTemplatesRecords() throws Exception {
        StandInServer server = standIn.server;
        standIn.login(12);
        String[][] hospitals = {{"21", "5", "上海医院"}, {"22", "6", "1号医院"}, {"23", "7", "北京协和医院"}};
        for (String[] h : hospitals) server.addDoctor(Integer.parseInt(h[0]), "d" + h[0], "pw", h[1]).hospitalName = h[2];
        NetworkHospitalActivity index = fromDrawer(R.id.nav_network_hospital);
        until(() -> text(index, R.id.tv_empty).endsWith("点击重试"));
        for (int i = 0; i < 12; i++) server.addEmergency(800 + i, "病人" + i, 23);
        server.addEmergency(900, "甲", 21);
        server.addEmergency(901, "乙", 22);
        tap(index.findViewById(R.id.tv_empty));
        RecyclerView list = index.findViewById(R.id.contact_member);
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        String[] order = new String[3];
        for (int i = 0; i < 3; i++) order[i] = ((TextView) child(list, i).findViewById(R.id.tv_prefix)).getText().toString();
        assertEquals("北京协和医院,上海医院,1号医院", String.join(",", order));

        tap(row(list, R.id.tv_prefix, "北京协和医院"));
        NetworkHospitalEmergencyTypeActivity types = AppHost.startNext(index);
        assertEquals("北京协和医院", text(types, R.id.tv_title));
        tap(row(types.findViewById(R.id.select_templet_recyclerview), R.id.select_templet_tv, "胸痛"));
        Intent intent = shadowOf(types).getNextStartedActivity();
        assertEquals(7, intent.getIntExtra("hospitalID", -1));
        NetworkEmergencyListActivity records = AppHost.start(intent);
        RecyclerView rows = records.findViewById(R.id.rv_emergency_list);
        until(() -> rows.getAdapter().getItemCount() == 11);
        rows.scrollToPosition(10);
        until(() -> rows.getAdapter().getItemCount() == 12);
        assertEquals("802", server.call("GetNetWorkOperatorMedicals").params.get("Start_MEID"));
        webReady();
        tap(row(rows, R.id.tv_name, "病人0"));
        Intent page = next(records, BaseWebActivity.class);
        assertTrue(page.getStringExtra("url").contains("meid=800") && page.getStringExtra("url").contains("frompage=nethospital"));
    }
}
