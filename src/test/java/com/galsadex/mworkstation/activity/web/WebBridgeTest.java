package com.galsadex.mworkstation.activity.web;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.StandIn;
import com.galsadex.mworkstation.activity.EmergencyListActivity;
import com.galsadex.mworkstation.common.Constant;
import com.galsadex.mworkstation.config.NetConfig;
import com.galsadex.mworkstation.database.manager.OfflineMedicalManager;
import com.galsadex.mworkstation.database.manager.OfflineMedicalPathManager;
import com.galsadex.mworkstation.entity.NetworkSwitchEntity;
import com.galsadex.mworkstation.entity.OfflineMedicalEntity;
import com.galsadex.mworkstation.zxing.activity.CaptureActivity;
import com.galsadex.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J5-J13: what pages ask of the app through the bridge, and a page's file input. */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {
    @Rule
    public final StandIn standIn = new StandIn();
    private StandInServer server;

    @Before
    public void signIn() {
        server = standIn.server;
        standIn.login(1024);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA, RECORD_AUDIO, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
    }

    private static WebPage page(String url) throws Exception {
        return WebPage.start(host -> WebUtil.startWebActivity(host, url, "病历")).finished();
    }

    @Test
    public void recordActionRecordsTheMicrophoneAndSendsTheMp3() throws Exception {
        WebPage page = page("127.0.0.1:1/h5/Case.html");
        assertEquals("recordStart!!", page.call("recordAction", "beginrecord"));
        assertTrue(MyApplication.getInstance().getRecordServer().isRecording());
        assertEquals(View.VISIBLE, page.activity.mRecordIv.getVisibility());
        Thread.sleep(1100);  // recordings under a second are dropped

        JSONObject reply = new JSONObject(page.call("recordAction", "endrecord"));
        assertFalse(MyApplication.getInstance().getRecordServer().isRecording());
        byte[] sent = Base64.decode(reply.getString("data"), Base64.DEFAULT);
        byte[] file = Files.readAllBytes(new File(Constant.AUDIO_DIR, reply.getString("name")).toPath());
        assertTrue(sent.length > 0 && reply.getString("name").endsWith("_h5.mp3"));
        assertEquals(Base64.encodeToString(sent, Base64.NO_WRAP), Base64.encodeToString(file, 0, sent.length, Base64.NO_WRAP));
        assertEquals(View.GONE, page.activity.mRecordIv.getVisibility());
    }

    @Test
    public void tooShortRecordingsAreDroppedAndQuickRestartsOrCallsRefused() throws Exception {
        WebPage page = page("127.0.0.1:1/h5/Case.html");
        page.call("recordAction", "beginrecord");
        assertNull(page.call("recordAction", "endrecord"));
        StandIn.idle();
        assertEquals("录音时间过短", ShadowToast.getTextOfLatestToast());
        File[] left = new File(Constant.AUDIO_DIR).listFiles();
        assertEquals(0, left == null ? 0 : left.length);

        page.call("recordAction", "beginrecord");
        StandIn.idle();
        assertEquals("请不要频繁点击录音按钮！", ShadowToast.getTextOfLatestToast());
        assertFalse(MyApplication.getInstance().getRecordServer().isRecording());

        Thread.sleep(1000);
        MyApplication.CALLRING = true;  // a video call is ringing
        page.call("recordAction", "beginrecord");
        MyApplication.CALLRING = false;
        StandIn.idle();
        assertEquals(page.activity.getString(R.string.video_busy_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(MyApplication.getInstance().getRecordServer().isRecording());
    }

    @Test
    public void scanActionAnswersWithTheScannedRecordNumber() throws Exception {
        WebPage page = page("127.0.0.1:1/h5/Case.html");
        assertNull(page.call("scanAction", "medicalrecord"));
        assertEquals("ZY'2024\\\"001", scan(page, 262, 1, "ZY'2024\\\"001"));  // quotes and backslashes reach the page intact
    }

    private static String scan(WebPage page, int scanMode, int resultType, String text) throws Exception {
        ShadowActivity.IntentForResult request = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(scanMode, request.intent.getIntExtra("scanmode", 0));
        shadowOf(page.activity).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra("result_type", resultType).putExtra("result_string", text));
        StandIn.idle();
        return page.reply();
    }

    @Test
    public void wristbandsMustMatchTheBandPatternAndFailedScansAreReported() throws Exception {
        WebPage page = page("127.0.0.1:1/h5/Case.html");
        page.call("scanAction", "wristband");
        assertNull(scan(page, 261, 1, "BQFJTTID-012345"));
        assertEquals("您扫描的腕带信息有误", ShadowToast.getTextOfLatestToast());
        page.call("scanAction", "wristband");
        assertNull(scan(page, 261, 2, null));
        assertEquals("解析二维码失败", ShadowToast.getTextOfLatestToast());
        page.call("scanAction", "wristband");
        assertEquals("BQFJZZID-ab12CD34", scan(page, 261, 1, "BQFJZZID-ab12CD34"));
    }

    @Test
    public void createPageJumpsToTheNewCaseWithTheServersUrls() throws Exception {
        StandInServer.Emergency created = server.addEmergency(501, "李四", 1024);
        created.fields.addProperty("FirstaidCaseUrl", "http://127.0.0.1:1/Case/FirstAid.aspx");
        created.fields.addProperty("TempletName", "胸痛急救");
        created.fields.addProperty("CreateTime", "2024-01-02 10:00");
        Bundle extraData = new Bundle();
        extraData.putBoolean(WebUtil.EXTRA_DATA, true);
        WebPage page = WebPage.start(host -> WebUtil.startWebActivity(host, "127.0.0.1:1/h5/Create.html?moduleid=12",
                host.getString(R.string.create_new), 12, extraData)).finished();

        assertEquals("jumpToAidChat", page.call("jumpToChatVc", "{\"ID\":501,\"AccountName\":\"李四\",\"OperatorID\":0}"));
        StandIn.until(() -> page.activity.isFinishing());
        StandInServer.Call call = server.call("GetUrlByCreate");
        assertEquals("3|12|501", call.params.get("operatorid") + "|" + call.params.get("templetid") + "|" + call.params.get("meid"));
        Intent next = shadowOf(page.activity).getNextStartedActivity();
        assertTrue(next.getStringExtra("url").startsWith("http://127.0.0.1:1/Case/FirstAid.aspx?docid=1024&meid=501&iscurrenthospital=yes"));
        assertEquals("胸痛急救病历", next.getStringExtra("title"));
        assertEquals("胸痛急救", MyApplication.getInstance().getCurrentEmergency().getTempletName());
    }

    @Test
    public void createPageNeedsATemplateAndReportsTheServersError() throws Exception {
        WebPage page = page("127.0.0.1:1/h5/Create.html");
        page.call("jumpToChatVc", "{\"ID\":502}");
        StandIn.idle();
        assertEquals("缺少模板id", ShadowToast.getTextOfLatestToast());

        page.call("jumpToChatVc", "{\"ID\":502,\"templetid\":14}");  // the page names the template
        StandIn.until(() -> ShadowToast.showedToast("急救不存在"));
        assertEquals("14", server.call("GetUrlByCreate").params.get("templetid"));
        assertFalse(page.activity.isFinishing());
    }

    @Test
    public void offlinePageSavesTheRecordLocallyAndDropsItOnceCreated() throws Exception {
        File templates = new File(RuntimeEnvironment.getApplication().getFilesDir(), "offline");
        assertTrue(templates.mkdirs() && new File(templates, "Prehospitaloffline.html").createNewFile());
        OfflineMedicalPathManager.save(templates.getPath(), "1");
        NetConfig.switchNetConfig(new NetworkSwitchEntity(null, true, "net", "127.0.0.1", "" + server.httpPort(), "" + server.tcpPort(),
                "127.0.0.1", "8081", "127.0.0.1", "8082"));
        WebPage page = WebPage.start(host -> WebUtil.startOfflinePage(host, null)).finished();
        assertEquals("file:///" + templates.getAbsolutePath() + "/Prehospitaloffline.html?docid=1024&OperatorID=3&submitPrefix=http://127.0.0.1:8082/",
                shadowOf(page.view).getLastLoadedUrl());
        assertEquals("", page.lastMessage().getString("data"));  // checkRecord: nothing to edit yet
        page.call("saveToLocal", "{\"AccountName\":\"王五\"}");
        List<OfflineMedicalEntity> saved = OfflineMedicalManager.getAllOfflineMedicalByDocid();
        assertEquals("{\"AccountName\":\"王五\"}", saved.get(0).getJson());
        assertEquals(1, offlineChanges());

        WebPage again = WebPage.start(host -> WebUtil.startOfflinePage(host, saved.get(0))).finished();
        assertEquals("离线院前病历", again.activity.mTitleLayout.getTitle().getText().toString());
        assertEquals(saved.get(0).getJson(), again.lastMessage().getString("data"));
        again.call("jumpToChatVc", "{\"ID\":503,\"templetid\":12}");
        StandIn.idle();
        assertTrue(OfflineMedicalManager.getAllOfflineMedicalByDocid().isEmpty());
        assertEquals(2, offlineChanges());
    }

    private static long offlineChanges() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(intent -> BaseWebActivity.ACTION_OFFLINE_MEDICAL_CHANGED.equals(intent.getAction())).count();
    }

    @Test
    public void endFirstaidGoesBackToTheEmergencyList() throws Exception {
        WebPage page = page("127.0.0.1:1/h5/Case.html");
        assertEquals("endFirstaid", page.call("endFirstaid", ""));
        assertEquals(EmergencyListActivity.class.getName(), shadowOf(page.activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.activity.isFinishing());
    }

    @Test
    public void leavingTheGroupAsksFirstWhileThisEmergencyIsRecorded() throws Exception {
        WebPage page = WebPage.start(host -> WebUtil.startFirstaidCase(host, WebScreenTest.emergency("胸痛急救"), WebUtil.FromPage.MAIN)).finished();
        assertEquals("yes", page.call("checkVideoAndAudio", ""));

        ShadowSettings.setCanDrawOverlays(true);  // as AidChatActivity starts recording the patient
        MyApplication.getInstance().setRecordingEmergency(WebScreenTest.emergency("胸痛急救"));
        MyApplication.getInstance().getRecordServer().startRecord(501L);
        assertNull(page.call("checkVideoAndAudio", ""));
        assertTrue(WebPage.dialogTexts().contains("您将要关闭录音并且退出群组，是否继续？"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertEquals("no", page.reply());
        assertTrue(MyApplication.getInstance().getRecordServer().isRecording());

        page.call("checkVideoAndAudio", "");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals("yes", page.reply());
        assertFalse(MyApplication.getInstance().getRecordServer().isRecording());
    }

    @Test
    public void takePhotoSendsTheCompressedCameraPicture() throws Exception {
        WebPage page = page("127.0.0.1:1/h5/Case.html");
        assertNull(page.call("takePhoto", ""));
        PopupWindow choices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(choices.getContentView(), "拍照");
        Intent capture = shadowOf(page.activity).getNextStartedActivityForResult().intent;
        camera(capture, new File(Constant.IMAGE_DIR));
        shadowOf(page.activity).receiveResult(capture, Activity.RESULT_OK, null);
        StandIn.until(() -> page.reply() != null);
        JSONObject reply = new JSONObject(page.reply());
        assertTrue(Base64.decode(reply.getString("image"), Base64.DEFAULT).length > 0);
        assertTrue(new File(reply.getString("localUrl")).isFile());
    }

    /** Plays the camera app: writes a picture where the capture intent asks, in folder. */
    private static void camera(Intent capture, File folder) throws Exception {
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = new File(folder, output.getLastPathSegment());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private static void click(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                click(((ViewGroup) view).getChildAt(i), text);
        }
    }

    @Test
    public void previewedPhotoIsDeletedOnlyWhenThePageConfirms() throws Exception {
        WebPage page = page("127.0.0.1:1/h5/Case.html");
        page.call("previewPhoto", "{\"netUrl\":\"\",\"localUrl\":\"/sdcard/1.jpg\",\"fileId\":\"5\",\"SysID\":\"9\"}");
        Fragment preview = page.activity.getSupportFragmentManager().findFragmentByTag(PreviewPhotoFragment.class.getSimpleName());
        assertTrue(preview.isVisible());

        for (String answer : new String[]{"no", "yes"}) {
            preview.getView().findViewById(R.id.iv_right).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
            JSONObject ask = page.lastMessage();
            assertEquals("deletePhoto", ask.getString("handlerName"));
            assertEquals("{\"fileId\":\"5\",\"SysID\":\"9\"}", ask.getString("data"));
            page.answer(ask, answer);
        }
        assertTrue(ShadowToast.showedToast("删除图片失败！"));
        assertTrue(preview.isHidden());
    }

    @Test
    public void fileInputGetsTheCameraPictureOrNothingWhenCancelled() throws Exception {
        WebPage page = page("127.0.0.1:1/h5/Case.html");
        AtomicReference<Uri[]> chosen = new AtomicReference<>();
        shadowOf(page.view).getWebChromeClient().onShowFileChooser(page.view, chosen::set, null);
        StandIn.idle();
        Intent chooser = shadowOf(page.activity).getNextStartedActivityForResult().intent;
        Intent capture = ((Intent[]) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS))[0];
        camera(capture, new File(android.os.Environment.getExternalStorageDirectory(), "images"));
        shadowOf(page.activity).receiveResult(chooser, Activity.RESULT_OK, null);
        StandIn.until(() -> chosen.get() != null);
        assertTrue(new File(chosen.get()[0].getPath()).isFile());

        chosen.set(new Uri[0]);
        shadowOf(page.view).getWebChromeClient().onShowFileChooser(page.view, chosen::set, null);
        StandIn.idle();
        shadowOf(page.activity).receiveResult(shadowOf(page.activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(chosen.get());
    }

    /** A gallery app that shares the picked picture through a FileProvider: its answer has no _data column. */
    @Test
    public void fileInputGetsAPictureSharedWithoutAFilePath() throws Exception {
        WebPage page = page("127.0.0.1:1/h5/Case.html");
        AtomicReference<Uri[]> chosen = new AtomicReference<>();
        shadowOf(page.view).getWebChromeClient().onShowFileChooser(page.view, chosen::set, null);
        StandIn.idle();
        Uri shared = FileProvider.getUriForFile(page.activity, "com.galsadex.mworkstation.fileprovider", new File(page.activity.getCacheDir(), "shared.jpg"));
        shadowOf(page.activity).receiveResult(shadowOf(page.activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(shared));
        StandIn.until(() -> chosen.get() != null);
        assertEquals(shared, chosen.get()[0]);
    }
}
