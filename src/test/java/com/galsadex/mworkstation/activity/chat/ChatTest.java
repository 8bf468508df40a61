package com.galsadex.mworkstation.activity.chat;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.galsadex.mworkstation.AppHost;
import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.StandIn;
import com.galsadex.mworkstation.activity.AssistInfoActivity;
import com.galsadex.mworkstation.activity.AtDoctorsActivity;
import com.galsadex.mworkstation.activity.EmergencyListActivity;
import com.galsadex.mworkstation.activity.PhotoActivity;
import com.galsadex.mworkstation.activity.adapter.AidChatAdapter;
import com.galsadex.mworkstation.audio.UPlayer;
import com.galsadex.mworkstation.common.Constant;
import com.galsadex.mworkstation.database.manager.SosMsgManager;
import com.galsadex.mworkstation.entity.Emergency;
import com.galsadex.mworkstation.entity.OurDoctor;
import com.galsadex.mworkstation.entity.chat.SosMsg;
import com.galsadex.mworkstation.record.AudioServer;
import com.galsadex.mworkstation.video.JianXiCamera;
import com.galsadex.mworkstation.video.MediaRecorderActivity;
import com.galsadex.mworkstation.video.VideoPlayerActivity;
import com.galsadex.standin.StandInServer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;

import static com.galsadex.mworkstation.StandIn.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The emergency group chat (AidChatActivity) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    @Rule
    public final StandIn standIn = new StandIn();
    private StandInServer server;
    private Emergency emergency;
    private ActivityController<AidChatActivity> screen;

    @Before
    public void doctorInAnEmergency() throws Exception {
        server = standIn.server;
        server.addDoctor(13, "wang", "pw", "3").docname = "王医生";
        server.addDoctor(12, "doc12", "pw12", "3").operatorRule = "拍摄,图片,视频,一键通知,开始录音";
        standIn.online(12);
        emergency = new Gson().fromJson(server.addEmergency(500, "李四", 13, 12).fields, Emergency.class);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audio, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(10);  // the microphone: 10 ms of silence at 16 kHz a read
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return Math.min(size, 160);
            }
        });
        shadowOf(MyApplication.getInstance()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Opens the chat as the emergency list does. */
    private AidChatActivity open() throws Exception {
        MyApplication.getInstance().setCurrentEmergency(emergency);
        screen = Robolectric.buildActivity(AidChatActivity.class,
                new Intent(MyApplication.getInstance(), AidChatActivity.class).putExtra("emergency", emergency)).setup();
        StandIn.idle();
        return screen.get();
    }

    /** Types the text and taps "发送"; waits until the server confirmed it. */
    private void sendText(AidChatActivity chat, String text) throws Exception {
        ((EditText) chat.findViewById(R.id.et_input)).setText(text);
        int before = count(chat);
        click(chat.findViewById(R.id.tv_send));
        until(() -> count(chat) == before + 1 && item(chat, before).getStatus() != 0);
    }

    /** Long-presses the bubble of the row and picks the menu entry. */
    private static void menu(AidChatActivity chat, int position, String entry) {
        View row = rowView(chat, position);
        View bubble = row.findViewById(R.id.dig_txt_lay) != null ? row.findViewById(R.id.dig_txt_lay)
                : row.findViewById(R.id.dig_voice_lay) != null ? row.findViewById(R.id.dig_voice_lay) : row.findViewById(R.id.image);
        bubble.performLongClick();
        RecyclerView entries = shadowOf(MyApplication.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.rv_pop_menu);
        for (int i = 0; i < entries.getAdapter().getItemCount(); i++) {
            View item = itemView(entries, i);
            if (entry.equals(((TextView) item.findViewById(R.id.tv_title)).getText().toString())) {
                click(item);
                return;
            }
        }
        throw new AssertionError("no " + entry);
    }

    private static List<String> bottomTitles(AidChatActivity chat) {
        RecyclerView grid = chat.findViewById(R.id.rv_bottom);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) itemView(grid, i).findViewById(R.id.tv_bottom_item)).getText().toString());
        }
        return titles;
    }

    /** The item view of a list, laid out. */
    private static View itemView(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 10000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** "重新发送" on a failed message's row. */
    private static void resend(View row) {
        click(row.findViewById(R.id.iv_fail));
        click(((ViewGroup) ((ViewGroup) shadowOf(MyApplication.getInstance()).getLatestPopupWindow().getContentView()).getChildAt(0)).getChildAt(0));
    }

    /** A short video of meid 500 sent from the player, as the recorder opens it. */
    private static void sendVideo(AidChatActivity chat) throws Exception {
        File video = new File(chat.getCacheDir(), "v.mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        Robolectric.buildActivity(VideoPlayerActivity.class, new Intent().putExtra("isFromRecord", true).putExtra("path", video.getPath())
                .putExtra("thumb", "").putExtra("duration", 3000).putExtra("meId", 500L)).setup().get().findViewById(R.id.tv_video_send).callOnClick();
    }

    private static View rowView(AidChatActivity chat, int position) {
        return itemView(chat.findViewById(R.id.rv_aid_chat), position);
    }

    private static List<String> rows(AidChatActivity chat) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < count(chat); i++) rows.add(row(chat, i));
        return rows;
    }

    /** A tap, and the main looper runs what it posted. */
    private static void click(View view) {
        view.performClick();
        StandIn.idle();
    }

    /** A message of Dr. Wang (13) in emergency 500, pushed as the server pushes it; fields: the rest of its JSON. */
    private void pushed(String fields) {
        server.pushRaw(12, "{\"errorCode\":0,\"msglst\":[{\"meid\":500,\"docid\":13,\"docname\":\"王医生\"," + fields + "}]}");
    }

    private List<JsonObject> stored() {
        return server.emergencies.get(500L).messages;
    }

    private static String decode(String base64) {
        return new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
    }

    /** MPEG audio frames: the file starts with a frame sync. */
    private static void assertMp3(byte[] file) {
        assertTrue(file.length > 100 && (file[0] & 0xFF) == 0xFF && (file[1] & 0xE0) == 0xE0);
    }

    private static SosMsg item(AidChatActivity chat, int position) {
        return ((AidChatAdapter) ((RecyclerView) chat.findViewById(R.id.rv_aid_chat)).getAdapter()).getItem(position);
    }

    /** Taps the function of that title in the "+" panel. */
    private static void clickBottom(AidChatActivity chat, String title) {
        int position = bottomTitles(chat).indexOf(title);
        assertTrue("no " + title, position >= 0);
        click(itemView(chat.findViewById(R.id.rv_bottom), position));
    }

    private static int count(AidChatActivity chat) {
        return ((RecyclerView) chat.findViewById(R.id.rv_aid_chat)).getAdapter().getItemCount();
    }

    /** The text of the chat row at the position (its bubble or system line). */
    private static String row(AidChatActivity chat, int position) {
        View item = rowView(chat, position);
        for (int id : new int[]{R.id.aid_txt_detial, R.id.tv_sys_msg, R.id.text_voice_time, R.id.tv_real_time_monitor}) {
            TextView text = item.findViewById(id);
            if (text != null) return text.getText().toString();
        }
        return null;
    }

    /** J1, J16: the chat loads the history from the server and reports it read. */
    @Test
    public void openChat() throws Exception {
        server.push(500, 13, 101, "病人已到");
        AidChatActivity chat = open();
        until(() -> count(chat) == 1);
        assertEquals("病人已到", row(chat, 0));
        until(() -> server.frames(0x12).stream().anyMatch(f -> f.payload.contains("<type>120</type>")));
        assertEquals(500L, MyApplication.sosid);
    }

    /** J2: typed text goes out as 101 and shows confirmed; "@" + "所有人" sends 119 naming the others, not the sender. */
    @Test
    public void sendTextAndAtText() throws Exception {
        AidChatActivity chat = open();
        sendText(chat, "血压 90/60");
        assertEquals(1, item(chat, 0).getStatus());
        assertEquals(101, stored().get(0).get("type").getAsInt());
        assertEquals("血压 90/60", decode(stored().get(0).get("text").getAsString()));
        assertEquals("血压 90/60", row(chat, 0));
        EditText input = chat.findViewById(R.id.et_input);
        assertEquals("", input.getText().toString());

        input.setText("@");
        Intent picker = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(AtDoctorsActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<OurDoctor> everyone = new ArrayList<>();
        for (int docid : new int[]{12, 13, 14}) {
            OurDoctor doctor = new OurDoctor();
            doctor.setDocid(docid);
            doctor.setDocname("doc" + docid);
            everyone.add(doctor);
        }
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("type", 0).putParcelableArrayListExtra("selectedDoctors", everyone));
        input.append("请会诊");
        click(chat.findViewById(R.id.tv_send));
        until(() -> stored().size() == 2);
        JsonObject at = stored().get(1);
        assertEquals(119, at.get("type").getAsInt());
        assertEquals("@所有人 请会诊", decode(at.get("text").getAsString()));
        assertEquals(2, at.getAsJsonArray("doclst").size());
        assertTrue(at.toString().contains("\"docid\":\"13\"") && at.toString().contains("\"docid\":\"14\""));
    }

    /** J3, J8: holding "按住说话" records an MP3 through the encoder, sent as 103 on release; a tap plays it until the chat closes. */
    @Test
    public void pressToTalk() throws Exception {
        AidChatActivity chat = open();
        click(chat.findViewById(R.id.iv_voice));
        View hold = chat.findViewById(R.id.btn_record);
        assertEquals(View.VISIBLE, hold.getVisibility());
        long before = recorded();
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 500, 0));
        until(() -> recorded() > before);  // the recording thread has started (its start time is taken)
        Thread.sleep(800);
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 500, 0));
        until(() -> stored().size() == 1 && item(chat, 0).getStatus() == 1);
        JsonObject voice = stored().get(0);
        assertEquals(103, voice.get("type").getAsInt());
        assertEquals("1", voice.getAsJsonObject("mp3").get("duration").getAsString());
        assertMp3(server.files.get(voice.getAsJsonObject("mp3").get("url").getAsString()));
        assertEquals("1″", row(chat, 0));

        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        click(rowView(chat, 0).findViewById(R.id.dig_voice_lay));
        assertTrue(UPlayer.getInstance().isPlaying());
        screen.pause().stop().destroy();
        assertFalse(UPlayer.getInstance().isPlaying());
    }

    /** Bytes the press-to-talk recorder has written so far. */
    private static long recorded() {
        File[] files = new File(Constant.AUDIO_DIR).listFiles();
        return files == null ? 0 : Arrays.stream(files).mapToLong(File::length).sum();
    }

    /** J4: "开始录音" shows the recording bar and records the emergency; "停止录音" sends the segment, as recorded, as 113, shown in the chat. */
    @Test
    public void continuousRecording() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        AidChatActivity chat = open();
        sendText(chat, "录音如下");  // the data link is up
        clickBottom(chat, "开始录音");
        AudioServer recorder = MyApplication.getInstance().getRecordServer();
        assertTrue(recorder.isRecording());
        WindowManager windows = (WindowManager) MyApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
        assertEquals("正在录音（李四）", ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews().stream()
                .map(v -> (TextView) v.findViewById(R.id.tv_recording)).filter(Objects::nonNull).findFirst().get().getText().toString());
        Thread.sleep(1200);
        clickBottom(chat, "停止录音");
        assertFalse(recorder.isRecording());
        until(() -> stored().size() == 2 && count(chat) == 2 && item(chat, 1).getStatus() == 1);
        JsonObject segment = stored().get(1);
        assertEquals(113, segment.get("type").getAsInt());
        assertEquals("1", segment.getAsJsonObject("mp3").get("duration").getAsString());
        byte[] uploaded = server.files.get(segment.getAsJsonObject("mp3").get("url").getAsString());
        assertMp3(uploaded);
        File[] recorded = new File(Constant.REORD_DIR + 500).listFiles();  // the one segment, as the recorder left it
        assertArrayEquals(Files.readAllBytes(recorded[0].toPath()), uploaded);
    }

    /** "图片": picks a 300x200 photo; waits until the server confirmed it. */
    private void sendPhoto(AidChatActivity chat) throws Exception {
        clickBottom(chat, "图片");
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(chat.getCacheDir(), "ecg.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        until(() -> stored().size() == 1 && item(chat, 0).getStatus() == 1);
    }

    /** J5, J9: "图片" picks a picture, compressed and sent as 102 with its size; a tap shows the local copy. */
    @Test
    public void sendPicture() throws Exception {
        AidChatActivity chat = open();
        sendPhoto(chat);
        JsonObject picture = stored().get(0).getAsJsonObject("picture");
        assertEquals(102, stored().get(0).get("type").getAsInt());
        assertEquals("300", picture.get("width").getAsString());
        assertEquals("200", picture.get("height").getAsString());
        assertTrue(server.files.get(picture.get("url").getAsString()).length > 0);

        click(rowView(chat, 0).findViewById(R.id.image));
        Intent view = shadowOf(chat).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(item(chat, 0).getPicture().getLocalPath(), view.getStringExtra("picUrl"));
    }

    /** J6, J9: "拍摄" opens the recorder, its preview in a size the camera previews; a held button makes a video, the player sends it as 104, the chat shows and replays it. */
    @Test
    public void shortVideo() throws Exception {
        Camera.Parameters camera = Camera.open(0).getParameters();
        camera.set("video-size-values", "720x480");  // a video size that is no preview size
        AidChatActivity chat = open();
        clickBottom(chat, "拍摄");
        MediaRecorderActivity recorder = AppHost.startNext(chat);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(recorder.findViewById(R.id.record_preview))).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) callback.surfaceCreated(holder);  // the preview surface is up
        assertTrue(camera.getSupportedPreviewSizes().contains(camera.getPreviewSize()));
        camera.remove("video-size-values");
        View button = recorder.findViewById(R.id.cbv_record);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        File part = new File(new File(JianXiCamera.getVideoCachePath()).listFiles()[0], "0.mp4");
        Files.write(part.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        until(() -> shadowOf(recorder).peekNextStartedActivity() != null);
        Activity player = AppHost.startNext(recorder);
        click(player.findViewById(R.id.tv_video_send));
        until(() -> stored().size() == 1 && count(chat) == 1);
        JsonObject video = stored().get(0).getAsJsonObject("mp4");
        assertEquals(104, stored().get(0).get("type").getAsInt());
        assertEquals("2", video.get("duration").getAsString());
        assertArrayEquals(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'}, server.files.get(video.get("mp4url").getAsString()));

        until(() -> item(chat, 0).getStatus() == 1);
        click(rowView(chat, 0).findViewById(R.id.image));
        assertFalse(shadowOf(chat).getNextStartedActivity().getBooleanExtra("isFromRecord", true));
        assertEquals(part.getParent(), new File(MyApplication.getInstance().getVideoMsg().getMp4().getLocalPath()).getParent());
    }

    /** J7: pushed messages of each kind are shown as the adapter words them; a recall replaces its message; an @ is answered with a read receipt. */
    @Test
    public void receiveAndShow() throws Exception {
        server.addDoctor(14, "li", "pw", "3").docname = "李医生";
        AidChatActivity chat = open();
        long text = server.push(500, 13, 101, "已到急诊").get("msgid").getAsLong();
        server.push(500, 13, 106, null, 14);
        pushed("\"msgid\":900,\"seqno\":9,\"type\":103,\"mp3\":{\"url\":\"Files/Mp3/1.mp3\",\"duration\":\"5\"}");
        pushed("\"msgid\":901,\"seqno\":10,\"type\":114,\"monitor\":{\"datatype\":\"2\",\"dataurl\":\"http://127.0.0.1/ecg?id=1\"}");
        until(() -> count(chat) == 4);
        server.push(500, 13, 109, "" + text);
        long at = server.push(500, 13, 119, "@doc12 请回电", 12).get("msgid").getAsLong();
        until(() -> count(chat) == 5);
        assertEquals(Arrays.asList("王医生撤回了一条消息", "王医生邀请李医生加入了群组", "5″",
                chat.getString(R.string.real_time_monitor_msg_ecg), "@doc12 请回电"), rows(chat));
        until(() -> server.frames(0x12).stream().anyMatch(f -> f.payload.contains("<type>120</type><dataset><msgid>" + at + "</msgid>")));
    }

    /** J10: on an own text "复制" copies the decoded text, "粘贴到输入框" fills the input, "撤回" recalls it (109 naming it) in place. */
    @Test
    public void textMenu() throws Exception {
        AidChatActivity chat = open();
        sendText(chat, "写错了");
        menu(chat, 0, "复制");
        assertEquals("写错了", ((ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        menu(chat, 0, "粘贴到输入框");
        assertEquals("写错了", ((EditText) chat.findViewById(R.id.et_input)).getText().toString());
        long msgid = stored().get(0).get("msgid").getAsLong();
        menu(chat, 0, "撤回");
        until(() -> "您撤回了一条消息".equals(row(chat, 0)));
        assertEquals(1, count(chat));
        assertEquals(Arrays.asList(109, msgid), Arrays.asList(stored().get(0).get("type").getAsInt(), stored().get(0).get("msgid").getAsLong()));
        assertEquals(1, stored().size());
    }

    /** J11: a refused message shows failed, is kept over closing the chat (newer history or not) and "重新发送" sends it once. */
    @Test
    public void resendFailed() throws Exception {
        server.push(500, 13, 101, "病人已到");
        server.emergencies.get(500L).members.remove(12);
        AidChatActivity chat = open();
        sendText(chat, "收到请回复");
        until(() -> item(chat, 1).getStatus() == -1);
        assertEquals(View.VISIBLE, rowView(chat, 1).findViewById(R.id.iv_fail).getVisibility());
        screen.pause().stop().destroy();
        server.push(500, 13, 101, "错过的消息");
        AidChatActivity again = open();
        until(() -> count(again) == 3);
        assertEquals(Arrays.asList("病人已到", "错过的消息", "收到请回复"), rows(again));
        assertEquals(-1, item(again, 2).getStatus());

        server.emergencies.get(500L).members.add(12);
        resend(rowView(again, 2));
        until(() -> stored().size() == 3 && item(again, 2).getStatus() == 1);
        assertEquals("收到请回复", decode(stored().get(2).get("text").getAsString()));
        screen.pause().stop().destroy();
        long receipts = server.frames(0x12).stream().filter(f -> f.payload.contains("<type>120</type>")).count();
        AidChatActivity last = open();
        until(() -> server.frames(0x12).stream().filter(f -> f.payload.contains("<type>120</type>")).count() > receipts);
        StandIn.idle();
        assertEquals(Arrays.asList("病人已到", "错过的消息", "收到请回复"), rows(last));
    }

    /** A failed message resent before a notice switches the chat to another emergency does not come back as failed. */
    @Test
    public void resentMessageStaysSentAfterASwitch() throws Exception {
        server.push(500, 13, 101, "病人已到");
        server.emergencies.get(500L).members.remove(12);
        AidChatActivity chat = open();
        sendText(chat, "收到请回复");
        until(() -> item(chat, 1).getStatus() == -1);
        screen.pause().stop().destroy();
        AidChatActivity again = open();
        until(() -> count(again) == 2 && item(again, 1).getStatus() == -1);
        server.emergencies.get(500L).members.add(12);
        resend(rowView(again, 1));
        until(() -> stored().size() == 2 && item(again, 1).getStatus() == 1);
        Emergency other = new Gson().fromJson(server.addEmergency(501, "王五", 13, 12).fields, Emergency.class);
        screen.newIntent(new Intent().putExtra("emergency", other));
        StandIn.idle();
        screen.pause().stop().destroy();
        long receipts = server.frames(0x12).stream().filter(f -> f.payload.contains("<type>120</type>")).count();
        AidChatActivity last = open();
        until(() -> server.frames(0x12).stream().filter(f -> f.payload.contains("<type>120</type>")).count() > receipts);
        StandIn.idle();
        assertEquals(Arrays.asList("病人已到", "收到请回复"), rows(last));
    }

    /** J13: "一键通知" lists the hospital's offices; "全选" and confirm send 121 to all, the notice shows and the picker closes. */
    @Test
    public void oneKeyNotice() throws Exception {
        server.doctors.get(12).officeid = 8;
        server.doctors.get(12).officename = "急诊科";
        server.doctors.get(13).officeid = 7;
        server.doctors.get(13).officename = "心内科";
        AidChatActivity chat = open();
        clickBottom(chat, "一键通知");
        until(() -> chat.getFragmentManager().findFragmentByTag("OneKeyNotifyFragment") != null);
        View picker = chat.getFragmentManager().findFragmentByTag("OneKeyNotifyFragment").getView();
        RecyclerView offices = picker.findViewById(R.id.rv_one_key_notify);
        assertEquals("全选", ((TextView) itemView(offices, 0)).getText().toString());
        click(itemView(offices, 0));
        click(picker.findViewById(R.id.btn_confirm));
        until(() -> server.oneKey.size() == 1 && count(chat) == 1);
        assertEquals(12, server.oneKey.get(0).fromDocid);
        assertTrue(server.frames(0x12).get(0).payload.matches(".*<sectionids>(7,8|8,7)</sectionids>.*"));
        until(() -> chat.getFragmentManager().findFragmentByTag("OneKeyNotifyFragment") == null);
    }

    /** J13: tapping a notice and "处理" sends 122 for it; the server records the doctor as having dealt with it. */
    @Test
    public void handleOneKeyNotice() throws Exception {
        AidChatActivity chat = open();
        int noteid = server.push(500, 13, 121, "有疑似胸痛患者").getAsJsonObject("content").get("noteid").getAsInt();
        pushed("\"msgid\":950,\"type\":123,\"content\":{\"noteid\":\"" + noteid + "\",\"notetip\":\"卒中：疑似卒中患者\",\"note\":\"王医生发起了一次通知\"}");
        until(() -> count(chat) == 2);
        assertEquals("疑似卒中患者", ((TextView) rowView(chat, 1).findViewById(R.id.tv_like_apoplexy_msg)).getText().toString());
        click(rowView(chat, 1).findViewById(R.id.tv_like_apoplexy_msg));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        until(() -> server.oneKey.get(0).done.contains(12));
    }

    /** J7: members added are announced; when this doctor is removed the chat says so and goes to the emergency list. */
    @Test
    public void memberChanges() throws Exception {
        server.addDoctor(14, "li", "pw", "3").docname = "李医生";
        AidChatActivity chat = open();
        server.push(500, 13, 106, null, 14);
        until(() -> count(chat) == 1);
        assertEquals("王医生邀请李医生加入了群组", row(chat, 0));
        server.push(500, 13, 107, null, 12);
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        assertEquals(EmergencyListActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
    }

    /** J4, J7: the emergency's end stops its recording and takes the doctor to the emergency list. */
    @Test
    public void endEmergencyStopsRecording() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        AidChatActivity chat = open();
        clickBottom(chat, "开始录音");
        AudioServer recorder = MyApplication.getInstance().getRecordServer();
        assertTrue(recorder.isRecording());
        server.push(500, 13, 207, null);
        until(() -> !recorder.isRecording());
        assertEquals(EmergencyListActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
    }

    /** J12: a monitor row opens its data page with the doctor and emergency; a 180 push reverts it and the row says so. */
    @Test
    public void monitorData() throws Exception {
        AidChatActivity chat = open();
        pushed("\"msgid\":901,\"type\":114,\"monitor\":{\"datatype\":\"4\",\"dataurl\":\"http://127.0.0.1/wave?id=1\"}");
        until(() -> count(chat) == 1);
        assertEquals("王医生" + chat.getString(R.string.real_time_monitor_msg_history_wave), row(chat, 0));
        click(rowView(chat, 0).findViewById(R.id.tv_click));
        assertEquals("http://127.0.0.1/wave?id=1&docid=12&meid=500&opid=3", shadowOf(chat).getNextStartedActivity().getStringExtra("url"));
        pushed("\"msgid\":902,\"type\":180,\"content\":{\"cmsgid\":\"901\",\"ctxt\":\"回传了数据\"}");
        until(() -> count(chat) == 2);
        TextView label = rowView(chat, 0).findViewById(R.id.tv_click);
        assertEquals(chat.getString(R.string.data_revert_already), label.getText().toString());
        assertEquals("王医生回传了数据", row(chat, 1));
        Thread.sleep(500);  // past the web pages' double-tap guard
        click(label);
        assertNull(shadowOf(chat).getNextStartedActivity());
    }

    /** J14: pull-to-refresh pages older history in from the server; network back fetches what was missed. */
    @Test
    public void historyAndCatchUp() throws Exception {
        long[] last = new long[1];
        for (int i = 1; i <= 12; i++) last[0] = server.push(500, 13, 101, "消息" + i).get("msgid").getAsLong();
        until(() -> Long.valueOf(last[0]).equals(SosMsgManager.queryNewestSosMsgId(500L)));  // all arrived while the chat was closed
        AidChatActivity chat = open();
        until(() -> count(chat) == 10);
        assertEquals("消息3", row(chat, 0));
        chat.onRefresh();
        until(() -> count(chat) == 12);
        assertEquals("消息1", row(chat, 0));
        server.emergencies.get(500L).members.remove(12);
        server.push(500, 13, 101, "离线时的消息");
        server.emergencies.get(500L).members.add(12);
        standIn.networkUp();
        until(() -> count(chat) == 13);
        assertEquals("离线时的消息", row(chat, 12));
    }

    /** J15: the title's icon opens the group's members; when that screen reports the doctor left, the chat closes. */
    @Test
    public void membersScreen() throws Exception {
        AidChatActivity chat = open();
        click(chat.findViewById(R.id.iv_right));
        ShadowActivity.IntentForResult members = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(AssistInfoActivity.class.getName(), members.intent.getComponent().getClassName());
        assertEquals(500L, (long) ((Emergency) members.intent.getParcelableExtra("emergency")).getID());
        shadowOf(chat).receiveResult(members.intent, Activity.RESULT_OK, null);
        assertTrue(chat.isFinishing());
    }

    /** J10: in a chest-pain emergency "设为心电图" on a picture sends 125 with its msgid, the kind picked and the time (the picture's by default). */
    @Test
    public void setFirstEcg() throws Exception {
        emergency.setTempletName("胸痛急救");
        AidChatActivity chat = open();
        TimeZone zone = TimeZone.getDefault();
        try {  // the server's clock half a day off: the picture's time is not now
            TimeZone.setDefault(TimeZone.getTimeZone(zone.getRawOffset() > 0 ? "GMT-10:00" : "GMT+12:00"));
            sendPhoto(chat);
        } finally {
            TimeZone.setDefault(zone);
        }
        menu(chat, 0, "设为心电图");
        View picker = ShadowDialog.getLatestDialog().findViewById(R.id.rg_first_ecg).getRootView();
        click(picker.findViewById(R.id.rb_before));
        click(picker.findViewById(R.id.tv_finish));
        String ecg = "<ecg><msgid>" + stored().get(0).get("msgid") + "</msgid><ptype>1</ptype><ptime>"
                + stored().get(0).get("msgsubmitTime").getAsString().replace('/', '-').substring(0, 16) + "</ptime></ecg>";
        until(() -> server.frames(0x12).stream().anyMatch(f -> f.payload.contains("<type>125</type><dataset>" + ecg)));
        until(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));  // the answer names the picture
    }

    // ---- faults in the rules the jobs rest on ----

    /** A failed video among the failed messages must not make the chat lose them all when it closes. */
    @Test
    public void failedVideoKeepsTheFailedMessages() throws Exception {
        server.push(500, 13, 101, "病人已到");
        server.emergencies.get(500L).members.remove(12);
        AidChatActivity chat = open();
        sendText(chat, "收到请回复");
        sendVideo(chat);
        until(() -> count(chat) == 3 && item(chat, 2).getStatus() == -1);
        screen.pause().stop().destroy();
        AidChatActivity again = open();
        until(() -> count(again) == 3);
        assertEquals("收到请回复", row(again, 1));
        assertEquals(104, item(again, 2).getType());
    }

    /** J11: a failed video is sent again with "重新发送". */
    @Test
    public void failedVideoIsResent() throws Exception {
        server.emergencies.get(500L).members.remove(12);
        AidChatActivity chat = open();
        sendVideo(chat);
        until(() -> count(chat) == 1 && item(chat, 0).getStatus() == -1);
        server.emergencies.get(500L).members.add(12);
        resend(rowView(chat, 0));
        until(() -> stored().size() == 1 && item(chat, 0).getStatus() == 1);
        assertEquals(104, stored().get(0).get("type").getAsInt());
    }

    /** The network coming back while the chat holds only unsent messages fetches the latest ones instead of failing. */
    @Test
    public void networkBackWithOnlyUnsentMessages() throws Exception {
        server.emergencies.get(500L).members.remove(12);
        AidChatActivity chat = open();
        sendText(chat, "收到请回复");
        server.push(500, 13, 101, "病人已到");
        server.emergencies.get(500L).members.add(12);
        standIn.networkUp();
        until(() -> count(chat) == 2);
        assertEquals("病人已到", row(chat, 1));
    }

    /** A recording file that can't be created stops the recording, says so and resets the recording item, not another one. */
    @Test
    public void recordingFileFailure() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        new File(Constant.REORD_DIR).mkdirs();
        assertTrue(new File(Constant.REORD_DIR + 500).createNewFile());
        AidChatActivity chat = open();
        clickBottom(chat, "开始录音");
        until(() -> ShadowDialog.getLatestDialog() != null);
        assertFalse(MyApplication.getInstance().getRecordServer().isRecording());
        assertEquals(Arrays.asList("拍摄", "图片", "视频", "一键通知", "开始录音"), bottomTitles(chat));
    }
}
