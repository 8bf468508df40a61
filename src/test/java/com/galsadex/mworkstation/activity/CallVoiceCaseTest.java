package com.galsadex.mworkstation.activity;

import android.os.Bundle;
import android.view.View;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.StandIn;
import com.galsadex.mworkstation.activity.web.WebPage;
import com.galsadex.mworkstation.activity.web.WebUtil;
import com.galsadex.mworkstation.entity.Emergency;
import com.iflytek.aiui.AIUIEvent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import static com.galsadex.mworkstation.StandIn.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J6/J8: the voice medical record: spoken form values reach the page, a video call pauses it. */
@RunWith(RobolectricTestRunner.class)
public class CallVoiceCaseTest {
    @Rule
    public final CallRoom room = new CallRoom();
    private WebPage page;
    private VoiceCaseActivity screen;

    /** Opened from the chat menu "语音病历" of emergency 501. */
    @Before
    public void openVoiceCase() throws Exception {
        VoiceCaseActivity.mAIUIState = 0;
        Emergency emergency = new Emergency();
        emergency.setID(501L);
        emergency.setOperatorID(3);
        emergency.setCreateTime("2024-01-02 10:00");
        emergency.setEndTime("");
        emergency.setVoiceRecordsUrl("http://127.0.0.1:" + room.server.httpPort() + "/h5/VoiceRecords.html");
        BaseActivity host = WebPage.host();
        WebUtil.startVoiceCase(host, emergency);
        screen = CallRoom.open(VoiceCaseActivity.class, shadowOf(host).getNextStartedActivity()).get();
        page = new WebPage(screen);
    }

    @Test
    public void spokenValuesFillThePageAndACallPausesIt() throws Exception {
        assertEquals(3, VoiceCaseActivity.mAIUIState);
        assertEquals(View.VISIBLE, bar());
        say("体温三十六度五", slot("field", "体温", "体温"), slot("number", "三十六度五", "36.5"));
        assertEquals("javascript:SetVoiceValue('体温','36.5');", js());
        say("提交");
        assertEquals("javascript:SetVoiceValueUpload();", js());

        room.server.ring(13, "501", 1, 12);
        until(() -> bar() == View.GONE);
        CallRoom.push("{\"docid\":12,\"type\":4,\"roomid\":\"501\",\"leavedoc\":12}");
        assertEquals(View.VISIBLE, bar());
    }

    /** MyAIUIListener's choice between the spoken and the normalised value, and VoiceCase's date form. */
    @Test
    public void valueRules() throws Exception {
        String date = "{\"suggestDatetime\":\"2024-01-02T10:30:00\"}";
        say("发病时间一点五", slot("field", "发病时间", "发病时间"), slot("time", "1.5", date));
        assertEquals("javascript:SetVoiceValue('发病时间','1.5');", js());
        say("到院时间十点半", slot("field", "到院时间", "到院时间"), slot("time", "十点半", date));
        assertEquals("javascript:SetVoiceValue('到院时间','2024-01-02 10:30');", js());
        say("主诉胸痛", slot("field", "主诉", "主诉"), slot("text", "患者's胸痛", "xiongtong"));
        assertEquals("javascript:SetVoiceValue('主诉','患者\\'s胸痛');", js());
        say("主诉", slot("field", "主诉", "主诉"));
        assertEquals("javascript:SetVoiceValue('主诉','患者\\'s胸痛');", js());
    }

    private static JSONObject slot(String name, String value, String normValue) throws Exception {
        return new JSONObject().put("name", name).put("value", value).put("normValue", normValue);
    }

    /** An NLP result event of the speech engine for this sentence. */
    private void say(String text, JSONObject... slots) throws Exception {
        JSONObject intent = new JSONObject().put("text", text).put("semantic", new JSONArray().put(new JSONObject().put("slots", new JSONArray(slots))));
        Bundle data = new Bundle();
        data.putByteArray("0", new JSONObject().put("intent", intent).toString().getBytes(StandardCharsets.UTF_8));
        String info = "{\"data\":[{\"params\":{\"sub\":\"nlp\"},\"content\":[{\"cnt_id\":\"0\"}]}]}";
        screen.mAIUIListener.onEvent(new AIUIEvent(1, 0, 0, info, data));
        StandIn.idle();
    }

    private int bar() {
        return screen.findViewById(R.id.ll_bottom).getVisibility();
    }

    private String js() {
        return shadowOf(page.view).getLastEvaluatedJavascript();
    }
}
