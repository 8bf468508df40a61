package com.galsadex.mworkstation.utils.share;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.activity.CallRoom;
import com.galsadex.mworkstation.activity.web.WebPage;
import com.galsadex.mworkstation.activity.web.WebUtil;
import com.galsadex.mworkstation.config.NetConfig;
import com.galsadex.mworkstation.entity.Emergency;
import com.galsadex.mworkstation.entity.chat.Mp3;
import com.galsadex.mworkstation.entity.chat.Picture;
import com.galsadex.mworkstation.entity.chat.SosMsg;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.galsadex.mworkstation.StandIn.idle;
import static com.galsadex.mworkstation.StandIn.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J9: a web page or a chat message shared to WeChat (its open SDK) or QQ. */
@RunWith(RobolectricTestRunner.class)
public class CallShareTest {
    static final String PAGE = "http://127.0.0.1:1/Monitor/HealthD6View.aspx?meid=5&CanShare=yes";
    @Rule
    public final CallRoom room = new CallRoom();
    private WebPage page;

    @Before
    public void sharablePageWithBothAppsInstalled() throws Exception {
        for (String app : new String[]{"com.tencent.mobileqq", "com.tencent.mm"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            shadowOf(MyApplication.getInstance().getPackageManager()).installPackage(info);
        }
        page = WebPage.start(host -> WebUtil.startWebActivity(host, PAGE, "监测数据")).finished();
    }

    /** The title's "分享", then the app in the popup; the request the app hands to it. */
    private Intent sharePage(String app) throws Exception {
        CallRoom.find(page.activity.findViewById(R.id.base_web_title), "分享").performClick();
        PopupWindow popup = shadowOf(MyApplication.getInstance()).getLatestPopupWindow();
        CallRoom.row((ViewGroup) popup.getContentView().findViewById(R.id.rv_share), app).performClick();
        return sent();
    }

    private static Intent sent() throws Exception {
        until(() -> shadowOf(MyApplication.getInstance()).peekNextStartedActivity() != null);
        return CallRoom.started();
    }

    @Test
    public void pageGoesToQQAndWeChat() throws Exception {
        Intent qq = sharePage("QQ");
        assertEquals("com.tencent.mobileqq", qq.getPackage());
        assertTrue(qq.getStringExtra(Intent.EXTRA_TEXT).contains("请尽快查看相关信息！\n" + PAGE));

        Intent wx = sharePage("微信");
        assertEquals("com.tencent.mm", wx.getComponent().getPackageName());
        SendMessageToWX.Req req = new SendMessageToWX.Req(wx.getExtras());
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertTrue(req.transaction.startsWith("BqfjAid_"));
        assertEquals(PAGE, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("请尽快查看相关信息！", req.message.description);
        assertTrue(req.message.thumbData.length > 0 && req.message.thumbData.length <= 32 * 1024);
    }

    /** A voice message goes as a link titled with the patient; without QQ installed nothing is sent. */
    @Test
    public void chatVoiceMessageAndMissingApp() throws Exception {
        Emergency emergency = new Emergency();
        emergency.setOperatorName("市医院");
        emergency.setAccountName("李四");
        SosMsg voice = new SosMsg();
        voice.setType(103);
        Mp3 mp3 = new Mp3();
        mp3.setUrl("Files/Mp3/7.mp3");
        voice.setMp3(mp3);
        ShareUtilFactory.getShareUtil(ShareAppType.WEIXIN).shareAidChat(page.activity, voice, emergency);
        SendMessageToWX.Req req = new SendMessageToWX.Req(sent().getExtras());
        assertEquals("市医院 患者李四 相关语音信息", req.message.title);
        assertEquals(NetConfig.getBasePath() + "Files/Mp3/7.mp3", ((WXWebpageObject) req.message.mediaObject).webpageUrl);

        shadowOf(MyApplication.getInstance().getPackageManager()).removePackage("com.tencent.mobileqq");
        ShareUtilFactory.getShareUtil(ShareAppType.QQ).shareAidChat(page.activity, voice, emergency);
        idle();
        assertEquals("未安装QQ", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(MyApplication.getInstance()).peekNextStartedActivity());
    }

    /** A chat picture the server no longer has is not shared to WeChat: the user is told it failed. */
    @Test
    public void chatPictureThatCannotBeFetchedIsNotShared() throws Exception {
        Emergency emergency = new Emergency();
        emergency.setOperatorName("市医院");
        emergency.setAccountName("李四");
        SosMsg picture = new SosMsg();
        picture.setType(102);
        picture.setPicture(new Picture(1L, "Files/Pic/8.jpg", "", "", ""));
        ShareUtilFactory.getShareUtil(ShareAppType.WEIXIN).shareAidChat(page.activity, picture, emergency);
        until(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(MyApplication.getInstance()).peekNextStartedActivity());
    }
}
