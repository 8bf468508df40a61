package com.galsadex.mworkstation.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.galsadex.mworkstation.AppHost;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.StandIn;
import com.galsadex.mworkstation.database.manager.EmergencyManager;
import com.galsadex.mworkstation.database.manager.OurDoctorManager;
import com.galsadex.mworkstation.entity.Emergency;
import com.galsadex.mworkstation.entity.OurDoctor;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.standin.StandInServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import com.google.gson.Gson;

import java.util.Collections;

import static com.galsadex.mworkstation.StandIn.until;
import static com.galsadex.mworkstation.activity.ScreensFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The chat's group screens: members, add, remove, @ picker, doctor card. */
@RunWith(RobolectricTestRunner.class)
public class ScreensGroupTest {
    @Rule
    public final StandIn standIn = new StandIn();
    private StandInServer server;
    private Emergency emergency;
    private AssistInfoActivity members;

    @Before
    public void inAnEmergency() throws Exception {
        server = standIn.server;
        server.addDoctor(13, "wang", "pw", "3").docname = "王医生";
        server.addDoctor(14, "zhao", "pw", "3").docname = "赵医生";
        standIn.online(12);
        emergency = new Gson().fromJson(server.addEmergency(500, "李四", 13, 12).fields, Emergency.class);
        EmergencyManager.insertEmergencys(Collections.singletonList(emergency), false);
    }

    private void openMembers() throws Exception {
        members = start(AssistInfoActivity.class, new Intent().putExtra("emergency", emergency));
        until(() -> OurDoctorManager.queryOurDoctors(500).size() == server.emergencies.get(500L).members.size());
    }

    private RecyclerView tiles() {
        return members.findViewById(R.id.rv_doctors);
    }

    /** The screen members started for a result, run until it finishes, its result handed back. */
    private void returnResult(Activity next) throws Exception {
        until(next::isFinishing);
        ShadowActivity shadow = shadowOf(next);
        shadowOf(members).receiveResult(shadowOf(members).getNextStartedActivity(), shadow.getResultCode(), shadow.getResultIntent());
        StandIn.idle();
    }

    /** J1: members from the server (cached), do-not-disturb set at the server, "退出" leaves by TCP 108; the last one closes the group. */
    @Test
    public void groupMembers() throws Exception {
        openMembers();
        assertEquals("人员管理(2)", text(members, R.id.tv_title));
        tap(members.findViewById(R.id.cb_no_disturb));
        until(() -> EmergencyManager.queryIsDisturb(500L) == 1);
        assertEquals(1, (int) server.emergencies.get(500L).remind.get(12));
        server.emergencies.get(500L).members.remove(13);  // Dr. Wang left meanwhile
        tap(members.findViewById(R.id.btn_quit));
        dialog(OK);
        until(members::isFinishing);
        assertTrue(server.emergencies.get(500L).members.isEmpty());
        assertEquals(Activity.RESULT_OK, shadowOf(members).getResultCode());
        until(() -> EmergencyManager.queryEmergency(500) == null && OurDoctorManager.queryOurDoctors(500).isEmpty());
    }

    /** J1: the cached members stay when the server refuses the list (here: it knows no such emergency). */
    @Test
    public void cachedMembersStayWhenTheServerRefuses() throws Exception {
        server.emergencies.remove(500L);
        OurDoctor cached = new OurDoctor();
        cached.setDocid(13);
        cached.setDocname("王医生");
        cached.setEmergencyId(500L);
        OurDoctorManager.insertOurDoctor(cached);
        members = start(AssistInfoActivity.class, new Intent().putExtra("emergency", emergency));
        until(() -> "急救不存在".equals(toast()));
        assertEquals("人员管理(1)", text(members, R.id.tv_title));
        row(tiles(), R.id.tv_name, "王医生");
    }

    /** J2: the add tile lists the hospital's doctors; the checked one is added by TCP 106 and joins the members. */
    @Test
    public void addDoctors() throws Exception {
        openMembers();
        tap(child(tiles(), 2));
        AddDoctorsActivity add = AppHost.start(shadowOf(members).peekNextStartedActivity());
        until(() -> ((RecyclerView) add.findViewById(R.id.rv_doctors)).getAdapter().getItemCount() == 1);
        RecyclerView list = add.findViewById(R.id.rv_doctors);
        tap(child(list, 0));
        click(row(list, R.id.tv_name, "赵医生"), R.id.cb_select_doctor);
        tap(add.findViewById(R.id.tv_confirm));
        returnResult(add);
        assertTrue(server.emergencies.get(500L).members.contains(14));
        assertEquals("人员管理(3)", text(members, R.id.tv_title));
    }

    /** J3: the reduce tile (warkman) offers the others; the picked one is removed by TCP 107, from the list and the cache. */
    @Test
    public void removeDoctors() throws Exception {
        SharedPreferencesHelper.getInstance().save("iswarkman", "1");
        server.emergencies.get(500L).members.add(14);
        openMembers();
        tap(child(tiles(), 4));
        RemoveDoctorActivity remove = AppHost.start(shadowOf(members).peekNextStartedActivity());
        RecyclerView list = remove.findViewById(R.id.rv_doctors);
        assertEquals(2, list.getAdapter().getItemCount());
        click(row(list, R.id.tv_name, "王医生"), R.id.cb_selected);
        assertEquals("删除（1）", text(remove, R.id.tv_delete));
        tap(remove.findViewById(R.id.tv_delete));
        returnResult(remove);
        assertFalse(server.emergencies.get(500L).members.contains(13));
        assertEquals("人员管理(2)", text(members, R.id.tv_title));
        until(() -> OurDoctorManager.queryOurDoctors(500).size() == 2);
    }

    /** J4: "@" lists the members under an "all" header; tapping oneself does nothing, another doctor is picked. */
    @Test
    public void atPicker() throws Exception {
        Intent intent = new Intent().putExtra("emergencyId", 500L);
        AtDoctorsActivity at = start(AtDoctorsActivity.class, intent);
        until(() -> OurDoctorManager.queryOurDoctors(500).size() == 2);
        RecyclerView list = at.findViewById(R.id.rv_at_doctors);
        tap(row(list, R.id.call_doctor_name, "doc12"));
        assertFalse(at.isFinishing());
        tap(row(list, R.id.call_doctor_name, "王医生"));
        assertEquals(AtDoctorsActivity.ONE, shadowOf(at).getResultIntent().getIntExtra("type", -1));
        assertEquals(13, ((OurDoctor) shadowOf(at).getResultIntent().getParcelableExtra("selectedDoctor")).getDocid());
        at = start(AtDoctorsActivity.class, intent);
        tap(((ViewGroup) child(at.findViewById(R.id.rv_at_doctors), 0)).getChildAt(0));
        assertEquals(2, shadowOf(at).getResultIntent().getParcelableArrayListExtra("selectedDoctors").size());
    }

    /** J5: a chat avatar not cached yet: the card is fetched by id, stored, and its call icon dials the phone. */
    @Test
    public void doctorCard() throws Exception {
        server.doctors.get(13).phone = "13800000000";
        HeadPersonalInfoActivity card = start(HeadPersonalInfoActivity.class,
                new Intent().putExtra("doctorId", 13).putExtra("emergencyId", 500L));
        until(() -> OurDoctorManager.queryOurDoctor(13, 500) != null);
        assertEquals("王医生", text(card, R.id.tv_username));
        assertEquals("13800000000", text(card, R.id.tv_phone));
        grant(Manifest.permission.CALL_PHONE);
        tap(card.findViewById(R.id.iv_call_phone));
        Intent call = shadowOf(card).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel://13800000000", call.getDataString());
    }
}
