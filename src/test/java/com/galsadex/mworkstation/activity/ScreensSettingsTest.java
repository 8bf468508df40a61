package com.galsadex.mworkstation.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.EditText;

import com.galsadex.mworkstation.AppHost;
import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.StandIn;
import com.galsadex.mworkstation.activity.web.BaseWebActivity;
import com.galsadex.mworkstation.database.manager.CallUploadUrlManager;
import com.galsadex.mworkstation.database.manager.CreateTypeItemManager;
import com.galsadex.mworkstation.database.manager.SimpleKeyValueManager;
import com.galsadex.mworkstation.entity.AlertMessaeEntity;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;
import com.galsadex.standin.StandInServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

import static com.galsadex.mworkstation.StandIn.until;
import static com.galsadex.mworkstation.activity.ScreensFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J11-J13: the advanced settings' sub-screens. */
@RunWith(RobolectricTestRunner.class)
public class ScreensSettingsTest {
    @Rule
    public final StandIn standIn = new StandIn();
    private StandInServer server;

    @Before
    public void loggedIn() {
        server = standIn.server;
        standIn.login(12);
    }

    private <T extends BaseActivity> T fromAdvancedSettings(int row) throws Exception {
        SettingsAdvancedActivity advanced = start(SettingsAdvancedActivity.class, new Intent());
        tap(advanced.findViewById(row));
        return AppHost.startNext(advanced);
    }

    /** J11: way of arrival and BQIDs are checked, stored per doctor, and put into the create page's address. */
    @Test
    public void startEmergencyTime() throws Exception {
        server.addType("3", 1, "胸痛急救", "AppService/H5/create.html");
        server.addType("3", 2, "卒中急救", "AppService/H5/stroke.html");
        StartEmergencyTimeActivity screen = fromAdvancedSettings(R.id.tv_emergency_time);
        RecyclerView types = screen.findViewById(R.id.rv_emergency_type);
        until(() -> types.getAdapter().getItemCount() == 2);
        tap(screen.findViewById(R.id.ts_one_start_time).findViewById(R.id.text_switch_switch));
        tap(screen.findViewById(R.id.tv_finish));
        assertEquals("请选择来院方式", toast());
        tap(screen.findViewById(R.id.ll_type_come_hospital));
        choose("120出车");
        tap(((ViewGroup) child(types, 0).findViewById(R.id.cbe_type_item)).getChildAt(0));
        EditText bqId = (EditText) ((ViewGroup) child(types, 0).findViewById(R.id.cbe_type_item)).getChildAt(1);
        bqId.setText("");
        tap(screen.findViewById(R.id.tv_finish));
        assertEquals("请输入BQID数值", toast());
        bqId.setText("1001，1002");
        tap(screen.findViewById(R.id.tv_finish));
        until(screen::isFinishing);
        assertEquals(1, CreateTypeItemManager.queryAllCreateType("12").size());
        assertEquals(2, SharedPreferencesHelper.getInstance().getComeHospitalTypeInt());

        EmergencyListActivity main = start(EmergencyListActivity.class, new Intent());
        webReady();
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_create, 0);
        until(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals("AppService/H5/create.html?docid=12&OperatorID=3&moduleid=1&dt=[1001, 1002]&type=2",
                next(main, BaseWebActivity.class).getStringExtra("url"));
    }

    /** J12: the upload address is kept a second after typing; key/value pairs are added, replaced by key and deleted by a long press. */
    @Test
    public void callWhenCreate() throws Exception {
        SetCallWhenCreateActivity screen = fromAdvancedSettings(R.id.tv_set_call_when_create);
        EditText url = screen.findViewById(R.id.et_call_url);
        assertEquals("http://127.0.0.1:" + server.httpPort() + "/", url.getText().toString());
        url.setText("http://127.0.0.1:9/His/");
        shadowOf(screen.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("http://127.0.0.1:9/His/", CallUploadUrlManager.getCallUploadUrlByDocid().getUrl());

        RecyclerView pairs = screen.findViewById(R.id.rv_key_value);
        for (String value : new String[]{"", "步行", "救护车"}) {
            if (!value.equals("步行")) tap(screen.findViewById(R.id.iv_right));
            ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_key)).setText("来院方式");
            ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_value)).setText(value);
            dialog(R.id.tv_confirm);
            if (value.isEmpty()) assertEquals("键和值不能为空", toast());
        }
        assertEquals(1, pairs.getAdapter().getItemCount());
        assertEquals("救护车", SimpleKeyValueManager.getAllKeyValueByDocid().get(0).getValue());
        row(pairs, R.id.tv_value, "救护车").performLongClick();
        dialog(OK);
        assertEquals(0, pairs.getAdapter().getItemCount());
        assertTrue(SimpleKeyValueManager.getAllKeyValueByDocid().isEmpty());
    }

    /** J13: while polling is off the main list asks for no one-key notices; turned on from the advanced settings' row
     * (a period must be given), they are asked every period, and one waiting at the server opens the alert with no push. */
    @Test
    public void oneKeyNoticePolling() throws Exception {
        server.addDoctor(13, "wang", "pw", "3");
        server.addEmergency(500, "李四", 13, 12);
        start(EmergencyListActivity.class, new Intent());
        until(() -> server.call("GetReferralNoticeListForApp") != null);
        assertEquals(0, asked());

        OneKeyNoticeLoopSettingActivity screen = fromAdvancedSettings(R.id.tv_one_key_notice_loop);
        tap(screen.findViewById(R.id.ts_one_key_notice).findViewById(R.id.text_switch_switch));
        ((EditText) screen.findViewById(R.id.et_number)).setText("");
        tap(screen.findViewById(R.id.tv_finish));
        assertEquals("请输入轮询间隔时间", toast());
        assertFalse(screen.isFinishing());
        ((EditText) screen.findViewById(R.id.et_number)).setText("1");
        tap(screen.findViewById(R.id.tv_finish));
        assertTrue(screen.isFinishing());
        assertTrue(SharedPreferencesHelper.getInstance().isOpenOneKeyNotificatonFunction());
        assertEquals(1, SharedPreferencesHelper.getInstance().getPollingPeriodTime());
        until(() -> asked() > 0);

        server.push(500, 13, 121, "一键通知");  // stored; doctor 12 has no push link
        ShadowApplication app = shadowOf(MyApplication.getInstance());
        until(() -> app.peekNextStartedActivity() != null && app.peekNextStartedActivity().getComponent().getClassName().equals(AlertMessaeActivity.class.getName()));
        ArrayList<AlertMessaeEntity> list = app.getNextStartedActivity().getParcelableArrayListExtra("AlertMessageList");
        assertEquals(server.oneKey.get(0).noteid, (int) list.get(0).getNoteId());
        long seen = asked();
        until(() -> asked() > seen);
    }

    private long asked() {
        return server.calls.stream().filter(c -> c.method.equals("GetOneKeyNotificationList")).count();
    }
}
