package com.galsadex.mworkstation.zxing.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.StandIn;
import com.galsadex.mworkstation.activity.chat.AidChatActivity;
import com.galsadex.mworkstation.database.manager.ManualInputManager;
import com.galsadex.mworkstation.database.manager.ScanHistoryManager;
import com.galsadex.mworkstation.entity.Emergency;
import com.galsadex.mworkstation.entity.ManualInputEntity;
import com.galsadex.mworkstation.entity.ScanHistoryEntity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static com.galsadex.mworkstation.zxing.activity.CaptureScreen.confirmDialog;
import static com.galsadex.mworkstation.zxing.activity.CaptureScreen.decoded;
import static com.galsadex.mworkstation.zxing.activity.CaptureScreen.dialogMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device jobs of the scan screen: validate and list, unbind, bind to a case, consultation sign-in. */
@RunWith(RobolectricTestRunner.class)
public class CaptureDeviceTest {
    @Rule
    public final StandIn standIn = new StandIn();

    @Before
    public void setUp() {
        standIn.server.addDevice("R3A0001", "13", "监护仪", "00:15:83:6A:6A:97");
    }

    private static void toast(String text) throws Exception {
        StandIn.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static RecyclerView deviceList(CaptureActivity capture, int rows) throws Exception {
        StandIn.until(() -> capture.findViewById(R.id.rv_scan_history) != null
                && ((RecyclerView) capture.findViewById(R.id.rv_scan_history)).getChildCount() == rows);
        return capture.findViewById(R.id.rv_scan_history);
    }

    private static void stored(String number, boolean isDefault) {
        ScanHistoryEntity device = new ScanHistoryEntity();
        device.setDeivceId(number);
        device.setIsDefault(isDefault);
        ScanHistoryManager.insertScanHistory(device);
    }

    /** The scan screen as a case screen starts it (AidChatActivity: scanmode, meid, emergency). */
    private static Intent caseScreen(int scanMode, long meid) {
        Emergency emergency = new Emergency();
        emergency.setID(meid);
        emergency.setAccountName("张三");
        return new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class).putExtra("scanmode", scanMode)
                .putExtra("meid", (int) meid).putExtra("emergency", emergency);
    }

    @Test
    public void scannedDeviceIsValidatedStoredAndListed() throws Exception {
        standIn.login(7);
        CaptureActivity capture = CaptureScreen.start(CaptureActivity.SCAN_DEVICE);
        decoded(capture, "R3A0001");
        RecyclerView list = deviceList(capture, 1);
        assertEquals("3", standIn.server.call("ScanDeviceValidation").params.get("OperatorID"));
        ScanHistoryEntity device = ScanHistoryManager.queryScanHistorys().get(0);
        assertEquals("R3A0001", device.getDeivceId());
        assertEquals("监护仪", device.getDeviceName());
        assertEquals("13", device.getDeviceType());
        assertEquals(1, CaptureScreen.showing(list, "编号：R3A0001").size());
    }

    @Test
    public void deviceScanRefusesUnknownAndKnownDevices() throws Exception {
        standIn.login(7);
        stored("R3A0001", false);
        CaptureActivity capture = CaptureScreen.start(CaptureActivity.SCAN_DEVICE);
        decoded(capture, "X9");
        toast("设备不存在");
        decoded(capture, "R3A0001");
        toast("该设备已存在！");
        assertEquals(1, ScanHistoryManager.queryScanHistorys().size());
        assertNull(capture.findViewById(R.id.rv_scan_history));
    }

    @Test
    public void deviceListDeletesBySwipeExceptTheDefaultDeviceAndIgnoresCodes() throws Exception {
        standIn.login(7);
        stored("R3A0001", true);
        stored("RLT0002", false);
        CaptureActivity capture = CaptureScreen.start(CaptureActivity.SCAN_DEVICE);
        capture.findViewById(R.id.rb_device_list).performClick();
        RecyclerView list = deviceList(capture, 2);
        decoded(capture, "R3A0003");
        assertNull(dialogMessage());
        CaptureScreen.swipeAndTapMenu(list, list.getChildAt(1));
        toast("删除成功");
        CaptureScreen.swipeAndTapMenu(list, list.getChildAt(0));
        assertEquals(capture.getString(R.string.delete_default_device_tip), dialogMessage());
        List<ScanHistoryEntity> left = ScanHistoryManager.queryScanHistorys();
        assertEquals(1, left.size());
        assertEquals("R3A0001", left.get(0).getDeivceId());
        assertNull(standIn.server.call("ScanDeviceValidation"));
    }

    @Test
    public void unbindingADeviceRecordsItAndCloses() throws Exception {
        standIn.login(7);
        CaptureActivity capture = CaptureScreen.start(CaptureActivity.UNBIND_DEVICE);
        decoded(capture, "R3A0001");
        StandIn.until(capture::isFinishing);
        assertEquals("R3A0001", standIn.server.call("RemoveDeviceBind").params.get("strCode"));
        assertEquals("解绑设备成功", ShadowToast.getTextOfLatestToast());
        ManualInputEntity record = ManualInputManager.queryByDocId("7").get(0);
        assertEquals("R3A0001", record.getDeviceNumber());
        assertEquals("监护仪", record.getDeviceName());
    }

    @Test
    public void unbindRefusesCodesOfOtherDevicesAndUnknownOnes() throws Exception {
        standIn.login(7);
        CaptureActivity capture = CaptureScreen.start(CaptureActivity.UNBIND_DEVICE);
        decoded(capture, "ABC0001");
        assertEquals("您没有访问权限", dialogMessage());
        confirmDialog();
        assertNull(standIn.server.call("RemoveDeviceBind"));
        decoded(capture, "R3A9999");
        toast("解绑设备失败");
        assertFalse(capture.isFinishing());
        assertTrue(ManualInputManager.queryByDocId("7").isEmpty());
    }

    @Test
    public void deviceIsBoundToTheOpenCaseOverTheLink() throws Exception {
        standIn.online(7);
        standIn.server.addEmergency(100, "张三", 7, 7);
        CaptureActivity capture = CaptureScreen.start(caseScreen(CaptureActivity.BIND_DEVICE, 100));
        decoded(capture, "R3A0001");
        StandIn.until(capture::isFinishing);
        assertTrue(standIn.server.frames(0x12).get(0).payload.contains("R3A0001"));
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("监护仪", ManualInputManager.queryByDocId("7").get(0).getDeviceName());
        Intent chat = shadowOf(capture).getNextStartedActivity();
        assertEquals(AidChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(100L, (long) ((Emergency) chat.getParcelableExtra("emergency")).getID());
        assertEquals("00:15:83:6A:6A:97", chat.getStringExtra("BltMacStr"));  // a Bluetooth monitor: the chat connects it
    }

    @Test
    public void bindRefusesOtherCodesNoCaseAndCasesWithoutTheDoctor() throws Exception {
        standIn.online(7);
        standIn.server.addDoctor(8, "doc8", "pw8", "3");
        standIn.server.addEmergency(200, "李四", 8, 8);
        CaptureActivity capture = CaptureScreen.start(caseScreen(CaptureActivity.BIND_DEVICE, 200));
        decoded(capture, "ABC0001");
        assertEquals(capture.getString(R.string.scan_result_error_tip), dialogMessage());
        confirmDialog();
        decoded(capture, "R3A0001");
        toast("不在该急救群组中");
        assertFalse(capture.isFinishing());
        CaptureActivity noCase = CaptureScreen.start(CaptureActivity.BIND_DEVICE);
        decoded(noCase, "R3A0001");
        assertEquals("未获取到急救信息！", ShadowToast.getTextOfLatestToast());
    }

    /** J7: the consultation code signs the doctor in to its case over the link; the chat of that case opens. */
    @Test
    public void signInJoinsTheConsultationsCase() throws Exception {
        standIn.online(7);
        standIn.server.addDoctor(8, "doc8", "pw8", "3");
        standIn.server.addEmergency(200, "李四", 8, 8);
        CaptureActivity capture = CaptureScreen.start(caseScreen(CaptureActivity.SCAN_SIGN, 200));
        decoded(capture, "no code");
        assertEquals("您扫描的内容有误", ShadowToast.getTextOfLatestToast());
        decoded(capture, "200|8|chest");
        StandIn.until(() -> shadowOf(capture).peekNextStartedActivity() != null);
        assertTrue(standIn.server.frames(0x12).get(0).payload.contains("<qrcode>200|8|chest</qrcode>"));
        assertTrue(standIn.server.emergencies.get(200L).members.contains(7));
        Emergency signed = shadowOf(capture).getNextStartedActivity().getParcelableExtra("emergency");
        assertEquals(Arrays.asList(200L, "李四", "http://127.0.0.1:" + standIn.server.httpPort() + "/AppService/H5/monitor.html"), Arrays.asList(signed.getID(), signed.getAccountName(), signed.getTestDataUrl()));
    }

    /** A sign-in code whose first field is no doctor id is refused like any wrong code; the screen scans on. */
    @Test
    public void signInCodeWithoutADoctorIdIsRefused() throws Exception {
        CaptureActivity capture = CaptureScreen.start(caseScreen(CaptureActivity.SCAN_SIGN, 200));
        decoded(capture, "chest|8");
        assertEquals("您扫描的内容有误", ShadowToast.getTextOfLatestToast());
        assertFalse(capture.isFinishing());
    }

    @Test
    public void wristbandScreenStillShowsItsTipsAfterTheSignInScreenCloses() throws Exception {
        standIn.login(7);
        stored("R3A0001", true);
        CaptureActivity capture = CaptureScreen.start(caseScreen(CaptureActivity.SCAN_WRIST, 200));
        capture.findViewById(R.id.tv_sign).performClick();
        Intent signIn = shadowOf(capture).getNextStartedActivity();
        assertEquals(CaptureActivity.SCAN_SIGN, signIn.getIntExtra("scanmode", 0));
        Robolectric.buildActivity(CaptureActivity.class, signIn).setup().pause().stop().destroy();
        capture.findViewById(R.id.rb_device_list).performClick();
        RecyclerView list = deviceList(capture, 1);
        CaptureScreen.swipeAndTapMenu(list, list.getChildAt(0));
        assertEquals(capture.getString(R.string.delete_default_device_tip), dialogMessage());
    }
}
