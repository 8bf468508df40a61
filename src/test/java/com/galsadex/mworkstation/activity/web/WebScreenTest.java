package com.galsadex.mworkstation.activity.web;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galsadex.mworkstation.StandIn;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.BaseActivity;
import com.galsadex.mworkstation.activity.EmergencyListActivity;
import com.galsadex.mworkstation.activity.VoiceCaseActivity;
import com.galsadex.mworkstation.common.GSONUtil;
import com.galsadex.mworkstation.config.NetConfig;
import com.galsadex.mworkstation.entity.Emergency;
import com.galsadex.mworkstation.entity.NetworkSwitchEntity;
import com.galsadex.mworkstation.entity.NoticeListEntity;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1-J4: the web screens and the URLs WebUtil opens them with. */
@RunWith(RobolectricTestRunner.class)
public class WebScreenTest {
    static final String CASE_QUERY = "?docid=1024&meid=501&iscurrenthospital=yes&isWarkman=no&frompage=main&OperatorID=3"
            + "&UploadBeginTime=2024-01-02 10:00&UploadEndTime=2024-01-02 11:00";

    @Rule
    public final StandIn standIn = new StandIn();

    @Before
    public void signIn() {
        standIn.login(1024);
    }

    static Emergency emergency(String templet) {
        Emergency emergency = new Emergency();
        emergency.setID(501L);
        emergency.setOperatorID(3);
        emergency.setTempletName(templet);
        emergency.setAccountName("李四");
        emergency.setCreateTime("2024-01-02 10:00");
        emergency.setEndTime("2024-01-02 11:00");
        emergency.setFirstaidCaseUrl("http://127.0.0.1:1/Case/FirstAid.aspx");
        emergency.setTimeNodeUrl("http://127.0.0.1:1/h5/TimeNode.html");
        emergency.setVoiceRecordsUrl("http://127.0.0.1:1/h5/VoiceRecords.html");
        return emergency;
    }

    @Test
    public void monitorPageLoadsWithTheAppAgentAndOffersPrintAndShare() throws Exception {
        WebPage page = WebPage.start(host -> WebUtil.startWebActivity(host, "127.0.0.1:1/Monitor/HealthD6View.aspx?meid=5&CanShare=yes", "监测数据"));
        assertEquals("http://127.0.0.1:1/Monitor/HealthD6View.aspx?meid=5&CanShare=yes", shadowOf(page.view).getLastLoadedUrl());
        assertTrue(page.view.getSettings().getUserAgentString().endsWith(" FjexApp"));
        assertTrue(page.view.getSettings().getJavaScriptEnabled());

        page.finished();
        assertEquals(View.GONE, page.activity.findViewById(R.id.base_web_progressbar).getVisibility());
        assertEquals(View.VISIBLE, page.activity.findViewById(R.id.tv_print_setting).getVisibility());
        assertEquals(1, countTexts(page.activity.findViewById(R.id.base_web_title), "分享"));
        JSONObject checkRecord = page.lastMessage();
        assertEquals("checkRecord", checkRecord.getString("handlerName"));
        assertEquals("", checkRecord.getString("data"));

        assertEquals("", page.call(null, "ping"));  // a message for no handler: the default answer

        shadowOf(page.view).setCanGoBack(true);
        page.activity.onBackPressed();  // back through the .aspx pages first
        assertEquals(1, shadowOf(page.view).getGoBackInvocations());
        shadowOf(page.view).setCanGoBack(false);
        page.activity.onBackPressed();
        assertTrue(page.activity.isFinishing());
    }

    @Test
    public void pageAddressesFollowTheNetworkSwitchAndPlainPagesGetNoButtons() throws Exception {
        WebPage page = WebPage.start(host -> WebUtil.startWebActivity(host, "https://127.0.0.1:1/h5/Notice.html?id=3", "通知")).finished();
        assertEquals("https://127.0.0.1:1/h5/Notice.html?id=3", shadowOf(page.view).getLastLoadedUrl());
        assertEquals(View.GONE, page.activity.findViewById(R.id.tv_print_setting).getVisibility());
        assertEquals(0, countTexts(page.activity.findViewById(R.id.base_web_title), "分享"));

        NetConfig.switchNetConfig(new NetworkSwitchEntity(null, true, "net2", "127.0.0.1", "8080", "8298", "127.0.0.1", "8081", "127.0.0.1", "8082"));
        SharedPreferencesHelper.getInstance().setSwitchNetworkConfig(true);
        page = WebPage.start(host -> WebUtil.startWebActivity(host, "http://10.0.0.9/Monitor/HealthD6View.aspx?meid=5", "监测数据"));
        assertEquals("http://127.0.0.1:8080/Monitor/HealthD6View.aspx?meid=5&netconfig=net2", shadowOf(page.view).getLastLoadedUrl());
        page = WebPage.start(host -> WebUtil.startWebActivity(host, "http://10.0.0.9/h5/Notice.html?id=3", "通知"));
        assertEquals("http://127.0.0.1:8081/h5/Notice.html?id=3&netconfig=net2", shadowOf(page.view).getLastLoadedUrl());
    }

    @Test
    public void aPageWithoutAQueryGetsTheNetworkSwitchAsItsQuery() throws Exception {
        NetConfig.switchNetConfig(new NetworkSwitchEntity(null, true, "net2", "127.0.0.1", "8080", "8298", "127.0.0.1", "8081", "127.0.0.1", "8082"));
        SharedPreferencesHelper.getInstance().setSwitchNetworkConfig(true);
        WebPage page = WebPage.start(host -> WebUtil.startWebActivity(host, "http://10.0.0.9/h5/Notice.html", "通知"));
        assertEquals("http://127.0.0.1:8081/h5/Notice.html?netconfig=net2", shadowOf(page.view).getLastLoadedUrl());
    }

    private static int countTexts(View view, String text) {
        int count = view instanceof TextView && text.contentEquals(((TextView) view).getText()) ? 1 : 0;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                count += countTexts(((ViewGroup) view).getChildAt(i), text);
        return count;
    }

    @Test
    public void firstAidCaseOpensWithTheCaseQueryAndEndsOnTheEndPush() throws Exception {
        WebPage page = WebPage.start(host -> WebUtil.startFirstaidCase(host, emergency("胸痛急救"), WebUtil.FromPage.MAIN));
        assertEquals(emergency("").getFirstaidCaseUrl() + CASE_QUERY + "&isPad=no", shadowOf(page.view).getLastLoadedUrl());
        assertEquals("胸痛急救病历", page.activity.mTitleLayout.getTitle().getText().toString());

        standIn.online(1024);
        standIn.server.addDoctor(2048, "doc2048", "pw2048", "3");
        standIn.server.addEmergency(501, "李四", 2048, 1024);
        standIn.server.push(501, 2048, 207, "");
        StandIn.until(() -> WebPage.dialogTexts().contains("该急救已经结束"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals(EmergencyListActivity.class.getName(), shadowOf(page.activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void caseVariantsAddTheirParametersAndAMissingUrlOpensNothing() throws Exception {
        Emergency newborn = emergency("新生儿急救");
        newborn.setIntSpareField20(2);
        newborn.setOfficeID(12);
        WebPage page = WebPage.start(host -> WebUtil.startFirstaidCase(host, newborn, WebUtil.FromPage.HISTORY));
        assertEquals(newborn.getFirstaidCaseUrl() + CASE_QUERY.replace("main", "history") + "&isPad=no&IntSpareField20=2&StrSpareField20=null"
                + "&ReferralOption=null&ReferralType=null&OfficeID=12&SectionOfficeName=null", shadowOf(page.view).getLastLoadedUrl());

        NoticeListEntity.NoticeEntity notice = GSONUtil.gson().fromJson("{\"FirstaidCaseUrl\":\"http://127.0.0.1:1/Case/FirstAid.aspx\",\"MEID\":501,"
                + "\"OperatorID\":8,\"CreateTime\":\"2024-01-02 10:00\",\"EndTime\":\"2024-01-02 11:00\",\"TempletName\":\"脑卒中急救\"}", NoticeListEntity.NoticeEntity.class);
        page = WebPage.start(host -> WebUtil.startFirstaidCase(host, notice));
        assertEquals(notice.getFirstaidCaseUrl() + CASE_QUERY.replace("main", "notify").replace("=yes&isW", "=no&isW").replace("ID=3", "ID=8")
                + "&isPad=no", shadowOf(page.view).getLastLoadedUrl());
        assertEquals("脑卒中急救病历", page.activity.mTitleLayout.getTitle().getText().toString());

        Emergency noUrl = emergency("胸痛急救");
        noUrl.setFirstaidCaseUrl("");
        BaseActivity host = WebPage.host();
        WebUtil.startFirstaidCase(host, noUrl, WebUtil.FromPage.MAIN);
        StandIn.idle();
        assertNull(shadowOf(host).getNextStartedActivity());
        assertEquals(host.getString(R.string.url_empty_tip), ShadowToast.getTextOfLatestToast());

        host = WebPage.host();  // a second tap within 500 ms opens nothing more
        WebUtil.startFirstaidCase(host, newborn, WebUtil.FromPage.MAIN);
        WebUtil.startFirstaidCase(host, newborn, WebUtil.FromPage.MAIN);
        assertTrue(shadowOf(host).getNextStartedActivity() != null && shadowOf(host).getNextStartedActivity() == null);
    }

    @Test
    public void timeNodeOfChestPainShowsTheVoiceBarOnlyWhenThePageAsks() throws Exception {
        WebPage page = WebPage.start(host -> WebUtil.startTimeNode(host, emergency("胸痛急救"), WebUtil.FromPage.MAIN));
        assertTrue(page.activity instanceof TimeNodeActivity);
        assertEquals(emergency("").getTimeNodeUrl() + CASE_QUERY + "&istimenode=yes&PatientName=李四&isPad=no", shadowOf(page.view).getLastLoadedUrl());
        assertEquals("患者李四的时间节点", page.activity.mTitleLayout.getTitle().getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.GONE, page.activity.mBottomLayout.getVisibility());  // hidden after create

        page.finished();
        page.call("setVoiceState", "true");
        assertEquals(View.VISIBLE, page.activity.mBottomLayout.getVisibility());
        page.call("setVoiceState", "false");
        assertEquals(View.GONE, page.activity.mBottomLayout.getVisibility());

        WebPage history = WebPage.start(host -> WebUtil.startTimeNode(host, emergency("胸痛急救"), WebUtil.FromPage.HISTORY)).finished();
        history.call("setVoiceState", "true");
        assertEquals(View.GONE, history.activity.mBottomLayout.getVisibility());

        WebPage other = WebPage.start(host -> WebUtil.startTimeNode(host, emergency("常规急救"), WebUtil.FromPage.MAIN));
        assertFalse(other.activity instanceof TimeNodeActivity);
    }

    @Test
    public void voiceCaseOpensWithItsDatesInSlashForm() throws Exception {
        WebPage page = WebPage.start(host -> WebUtil.startVoiceCase(host, emergency("胸痛急救")));
        assertTrue(page.activity instanceof VoiceCaseActivity);
        assertEquals(emergency("").getVoiceRecordsUrl() + CASE_QUERY.replace("-", "/").replace(" ", "%20") + "&isPad=no",
                shadowOf(page.view).getLastLoadedUrl());
    }
}
