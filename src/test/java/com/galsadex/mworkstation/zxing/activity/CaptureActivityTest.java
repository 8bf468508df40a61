package com.galsadex.mworkstation.zxing.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.galsadex.mworkstation.AppHost;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.StandIn;
import com.galsadex.mworkstation.activity.EmergencyListActivity;
import com.galsadex.mworkstation.activity.LoginActivity;
import com.galsadex.mworkstation.activity.ScanCreateSelectTempletActivity;
import com.galsadex.mworkstation.database.manager.ManualInputManager;
import com.galsadex.mworkstation.entity.Emergency;
import com.galsadex.mworkstation.entity.ManualInputEntity;
import com.galsadex.standin.StandInServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.galsadex.mworkstation.zxing.activity.CaptureScreen.confirmDialog;
import static com.galsadex.mworkstation.zxing.activity.CaptureScreen.decoded;
import static com.galsadex.mworkstation.zxing.activity.CaptureScreen.dialogMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {
    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void loginCodeSeenByTheCameraLogsInAtTheScannedServer() throws Exception {
        StandInServer.Doctor doctor = standIn.server.addDoctor(7, "doc7", "pw7", "3");
        LoginActivity login = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        login.findViewById(R.id.ll_scan_login).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(login).getNextStartedActivityForResult();
        CaptureActivity capture = CaptureScreen.start(scan.intent);
        CaptureScreen.see(CaptureScreen.surfaceCreated(capture), "{\"ip\":\"127.0.0.1\",\"port\":\"" + standIn.server.httpPort()
                + "\",\"tcpport\":\"" + standIn.server.tcpPort() + "\",\"account\":\"doc7\",\"pwd\":\"" + doctor.md5 + "\"}");
        StandIn.until(capture::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        shadowOf(login).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        StandIn.until(login::isFinishing);
        assertEquals("doc7", standIn.server.call("DoctorNameLogin").params.get("strDoctorName"));
        assertEquals(EmergencyListActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /** A page's case scan: a code with Chinese text comes back as written. */
    @Test
    public void caseCodeWithChineseTextIsReturnedAsWritten() throws Exception {
        CaptureActivity capture = CaptureScreen.start(CaptureActivity.H5_SCAN_CASE);
        CaptureScreen.see(CaptureScreen.surfaceCreated(capture), "患者 床17");
        StandIn.until(capture::isFinishing);
        assertEquals("患者 床17", shadowOf(capture).getResultIntent().getStringExtra("result_string"));
    }

    @Test
    public void screenStartedWithoutAModeCloses() throws Exception {
        CaptureActivity capture = CaptureScreen.start(new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class));
        assertTrue(capture.isFinishing());
        assertEquals("错误的跳转方式", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wristbandScreenVerifiesWristbandsAndRejectsCodesOfNeitherPattern() throws Exception {
        standIn.login(7);
        CaptureActivity capture = CaptureScreen.start(CaptureActivity.SCAN_WRIST);
        for (String code : new String[]{"BQFJZZID-abc1234", "BQFJTTID-012345", "BQFJTTID-1234567", "xBQFJZZID-abcd1234"}) {
            decoded(capture, code);
            assertEquals(code, "您没有访问权限", dialogMessage());
            confirmDialog();
        }
        standIn.server.addEmergency(500, "李四", 7, 7);
        standIn.server.cards.put("ab12CD34", 500L);
        decoded(capture, "BQFJZZID-ab12CD34");  // J1: a wristband of a running case: told so, then its chat
        StandIn.until(() -> capture.getString(R.string.scan_exist_tip).equals(dialogMessage()));
        confirmDialog();
        assertEquals("2", standIn.server.call("GetUserInformation").params.get("templetid"));
        assertEquals(500L, (long) ((Emergency) shadowOf(capture).getNextStartedActivity().getParcelableExtra("emergency")).getID());
        assertTrue(capture.isFinishing());
    }

    @Test
    public void timeRecordCreatesWithTheTemplateChosenFromTheHospitalsTypes() throws Exception {
        standIn.login(7);
        standIn.server.addType("3", 11, "新生儿急救", "http://127.0.0.1/newborn.html");
        standIn.server.addType("3", 12, "胸痛急救", "http://127.0.0.1/chest.html");
        CaptureActivity capture = CaptureScreen.start(CaptureActivity.SCAN_WRIST);
        decoded(capture, "BQFJTTID-123456");
        CaptureScreen.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "创建");
        assertFalse(capture.isFinishing());
        ScanCreateSelectTempletActivity select = AppHost.startNext(capture);
        RecyclerView list = select.findViewById(R.id.select_templet_recyclerview);
        StandIn.until(() -> list.getAdapter().getItemCount() == 1);
        CaptureScreen.tap(list, "胸痛急救");
        StandIn.until(select::isFinishing);  // J2: the case is created for the time record and its chat opens
        Emergency created = shadowOf(select).getNextStartedActivity().getParcelableExtra("emergency");
        assertEquals("胸痛急救", created.getTempletName());
        assertEquals(created.getID(), standIn.server.cards.get("123456"));
        assertTrue(standIn.server.emergencies.get(created.getID()).members.contains(7));
    }

    /** Storage not yet granted when the case is created: the screen asks, and once it is granted the chat opens. */
    @Test
    public void caseChatOpensOnceStorageIsGrantedAtThePrompt() throws Exception {
        standIn.login(7);
        standIn.server.addType("3", 12, "胸痛急救", "http://127.0.0.1/chest.html");
        CaptureActivity capture = CaptureScreen.start(CaptureActivity.SCAN_WRIST);
        decoded(capture, "BQFJTTID-123456");
        CaptureScreen.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "创建");
        ScanCreateSelectTempletActivity select = AppHost.startNext(capture);
        RecyclerView list = select.findViewById(R.id.select_templet_recyclerview);
        StandIn.until(() -> list.getAdapter().getItemCount() == 1);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CaptureScreen.tap(list, "胸痛急救");
        StandIn.until(() -> shadowOf(select).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(select).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        select.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("胸痛急救", ((Emergency) shadowOf(select).getNextStartedActivity().getParcelableExtra("emergency")).getTempletName());
        assertTrue(select.isFinishing());
    }

    @Test
    public void manualEntryAndRecordedDevicesAreRoutedLikeScans() throws Exception {
        standIn.login(7);
        standIn.server.addDevice("R3A0001", "13", "监护仪", "");
        ManualInputEntity bound = new ManualInputEntity();
        bound.setDeviceNumber("R3A0001");
        ManualInputManager.insertOrUpdate(bound);
        CaptureActivity capture = CaptureScreen.start(CaptureActivity.UNBIND_DEVICE);
        capture.findViewById(R.id.switch_to_manual_input_tv).performClick();
        StandIn.idle();
        ((EditText) capture.findViewById(R.id.manual_input_et)).setText("R3X0001");
        capture.findViewById(R.id.manual_input_confirm_tv).performClick();
        assertEquals("您输入的信息有误", dialogMessage());
        confirmDialog();
        RecyclerView list = capture.findViewById(R.id.manual_input_recyclerview);
        list.findContainingItemView(CaptureScreen.showing(list, "编号：R3A0001").get(0)).performClick();
        StandIn.until(capture::isFinishing);
        assertEquals("R3A0001", standIn.server.call("RemoveDeviceBind").params.get("strCode"));
    }

    @Test
    public void flashlightBoxesSwitchTheTorch() throws Exception {
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        CameraManager torch = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        shadowOf(torch).addCamera("0", back);
        CaptureActivity capture = CaptureScreen.start(CaptureActivity.SCAN_WRIST);
        Camera camera = CaptureScreen.surfaceCreated(capture);
        View scanBox = capture.findViewById(R.id.control_flashlight_cb);
        scanBox.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        scanBox.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        capture.findViewById(R.id.switch_to_manual_input_tv).performClick();
        StandIn.idle();
        View manualBox = capture.findViewById(R.id.manual_input_flashlight_cb);
        manualBox.performClick();
        assertTrue(shadowOf(torch).getTorchMode("0"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        manualBox.performClick();
        assertFalse(shadowOf(torch).getTorchMode("0"));
    }

    @Test
    public void scanningPausesWhileAnErrorIsShownAndResumesAfterIt() throws Exception {
        CaptureActivity capture = CaptureScreen.start(CaptureActivity.SCAN_WRIST);
        Camera camera = CaptureScreen.surfaceCreated(capture);
        CaptureScreen.see(camera, "BQFJZZID-abc");
        StandIn.until(() -> dialogMessage() != null);
        CaptureScreen.see(camera, "BQFJTTID-123456");
        StandIn.idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        confirmDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        CaptureScreen.see(camera, "BQFJTTID-123456");
        StandIn.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
    }
}
