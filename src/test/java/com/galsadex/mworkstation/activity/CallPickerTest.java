package com.galsadex.mworkstation.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.entity.OurDoctor;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.galsadex.mworkstation.StandIn.idle;
import static com.galsadex.mworkstation.StandIn.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1: the doctor picker starts a call (type 1) or invites into the running one (type 3). */
@RunWith(RobolectricTestRunner.class)
public class CallPickerTest {
    @Rule
    public final CallRoom room = new CallRoom();

    @Before
    public void colleagues() {
        room.server.doctors.get(12).docname = "张医生";
        room.server.addDoctor(14, "li", "pw", "3").docname = "李医生";
        room.server.emergencies.get(501L).members.add(14);
        for (int docid : new int[]{12, 13, 14}) {
            room.server.doctors.get(docid).hospitalName = "省医院";
            room.server.doctors.get(docid).officename = "急诊科";
        }
    }

    /** The picker as AidChatActivity's menu "视频" opens it, its tree opened down to the doctors. */
    private SelectVideoDoctorActivity2 picker(Intent intent) throws Exception {
        SelectVideoDoctorActivity2 screen = CallRoom.open(SelectVideoDoctorActivity2.class, intent.setClass(MyApplication.getInstance(), SelectVideoDoctorActivity2.class)).get();
        RecyclerView list = screen.findViewById(R.id.select_recycle);
        until(() -> CallRoom.row(list, "省医院") != null);
        CallRoom.row(list, "省医院").performClick();
        CallRoom.frame();
        CallRoom.row(list, "急诊科").performClick();
        CallRoom.frame();
        return screen;
    }

    @Test
    public void startACallWithTheTickedDoctors() throws Exception {
        SelectVideoDoctorActivity2 screen = picker(new Intent().putExtra("room", 501L));
        RecyclerView list = screen.findViewById(R.id.select_recycle);
        assertEquals("[李医生, 王医生, 张医生]", doctorNames(list).toString());
        CallRoom.row(list, "王医生").performClick();
        CallRoom.frame();
        screen.findViewById(R.id.select_ok).performClick();
        idle();  // ButterKnife lets the next click through
        until(() -> room.sent(1).size() == 1);
        JsonObject call = room.sent(1).get(0);
        assertEquals("501", call.get("roomid").getAsString());
        assertEquals("[12,13]", call.get("doclst").toString());

        until(screen::isFinishing);
        Intent next = CallRoom.started();
        assertEquals(ChatVideoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("501", next.getStringExtra("ecHANEL"));
        ArrayList<OurDoctor> group = next.getParcelableArrayListExtra("video");
        assertEquals(2, group.size());
    }

    @Test
    public void inviteSendsOnlyTheNewDoctors() throws Exception {
        ArrayList<OurDoctor> inCall = new ArrayList<>();
        for (int docid : new int[]{12, 13, 14}) {
            OurDoctor doctor = new OurDoctor();
            doctor.setDocid(docid);
            inCall.add(doctor);
        }
        SelectVideoDoctorActivity2 screen = picker(new Intent().putExtra("calling", true).putExtra("ecHANEL", "501").putParcelableArrayListExtra("video", inCall));
        RecyclerView list = screen.findViewById(R.id.select_recycle);
        CallRoom.row(list, "王医生").performClick();  // in the call already: not ticked off
        assertTrue(ticked(list, "王医生") && ticked(list, "李医生"));
        CallRoom.push("{\"docid\":14,\"type\":2,\"roomid\":\"501\",\"reply\":3}");  // 14 is busy: may be asked again
        assertFalse(ticked(list, "李医生"));
        CallRoom.row(list, "李医生").performClick();
        assertTrue(ticked(list, "李医生"));
        screen.findViewById(R.id.select_ok).performClick();
        idle();
        until(() -> room.sent(3).size() == 1);
        assertEquals("[14]", room.sent(3).get(0).get("doclst").toString());
        until(screen::isFinishing);
        ArrayList<OurDoctor> group = CallRoom.started().getParcelableArrayListExtra("video");
        assertEquals(3, group.size());
    }

    /** A call of at most 7 doctors; a refused start (call exists) is told and the picker stays. */
    @Test
    @Config(qualifiers = "h2000dp")
    public void atMostSevenDoctorsAndRefusedStart() throws Exception {
        for (int docid = 20; docid < 26; docid++) {
            room.server.addDoctor(docid, "d" + docid, "pw", "3").docname = "赵医生" + docid;
            room.server.doctors.get(docid).hospitalName = "省医院";
            room.server.doctors.get(docid).officename = "急诊科";
            room.server.emergencies.get(501L).members.add(docid);
        }
        SelectVideoDoctorActivity2 screen = picker(new Intent().putExtra("room", 501L));
        RecyclerView list = screen.findViewById(R.id.select_recycle);
        for (String name : new String[]{"王医生", "李医生", "赵医生20", "赵医生21", "赵医生22", "赵医生23", "赵医生24"})
            CallRoom.row(list, name).performClick();
        idle();
        assertEquals("视频聊天仅允许7人", ShadowToast.getTextOfLatestToast());
        assertFalse(ticked(list, "赵医生24"));

        room.server.ringAck = 11;  // the server refuses: a call of the group runs
        screen.findViewById(R.id.select_ok).performClick();
        idle();
        until(() -> "视频通话已存在，无法发起新会议".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        room.server.ringAck = 0;
        screen.findViewById(R.id.select_ok).performClick();
        idle();
        until(() -> room.sent(1).size() == 2 && screen.isFinishing());
        assertEquals(7, room.sent(1).get(1).getAsJsonArray("doclst").size());
    }

    private static boolean ticked(RecyclerView list, String doctor) {
        return ((CheckBox) CallRoom.row(list, doctor).findViewById(R.id.cb_doc_selected)).isChecked();
    }

    /** J5: 0.5 s after opening, a video screen asks for what is missing; the camera starts the engine, a refusal closes it. */
    @Test
    public void videoScreensAskForCameraAndStorage() throws Exception {
        shadowOf(MyApplication.getInstance())
                .denyPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SelectVideoDoctorActivity2 screen = CallRoom.open(SelectVideoDoctorActivity2.class, new Intent().putExtra("room", 501L)).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(Manifest.permission.CAMERA, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(MyApplication.getInstance().getWorkerThread());
        screen.onRequestPermissionsResult(3, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNotNull(MyApplication.getInstance().getWorkerThread().getRtcEngine());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        screen.onRequestPermissionsResult(4, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(screen.isFinishing());
    }

    private static List<String> doctorNames(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.call_doctor_name);
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }
}
