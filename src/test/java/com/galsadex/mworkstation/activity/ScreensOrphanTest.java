package com.galsadex.mworkstation.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.galsadex.mworkstation.AppHost;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.StandIn;
import com.galsadex.mworkstation.activity.fragment.EmergencyEndDialogFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static com.galsadex.mworkstation.activity.ScreensFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Screens nothing in the app opens (demo/left-over): J14 form, J15 transfer, J16 car info, J19 removed-from-group dialog. */
@RunWith(RobolectricTestRunner.class)
public class ScreensOrphanTest {
    @Rule
    public final StandIn standIn = new StandIn();

    private static void type(RecyclerView form, int row, String value) {
        ((EditText) child(form, row).findViewById(R.id.create_new_item_value_edt)).setText(value);
    }

    /** J14: every field is required, the ID number must pass its check digit; pickers and "本院" fill their rows. */
    @Test
    public void newRecordForm() throws Exception {
        CreateNewActivity screen = start(CreateNewActivity.class, new Intent());
        RecyclerView form = screen.findViewById(R.id.create_new_recycler_view);
        tap(screen.findViewById(R.id.create_new_confirm_btn));
        assertEquals("请输入病历编号", toast());
        String[] values = {null, "A001", "110105194912310021", "张三", "60", null, "13800000000"};
        for (int i = 1; i < values.length; i++) if (values[i] != null) type(form, i, values[i]);
        type(form, 11, "胸痛两小时");
        int[][] pickers = {{5, R.array.gender}, {9, R.array.firstAidSymptom}, {10, R.array.severity}};
        for (int[] picker : pickers) {
            tap(child(form, picker[0]));
            choose(screen.getResources().getStringArray(picker[1])[0]);
        }
        tap(child(form, 8));
        assertEquals("本院", ((TextView) child(form, 8).findViewById(R.id.create_new_item_value_tv)).getText().toString());
        tap(screen.findViewById(R.id.create_new_confirm_btn));
        assertEquals("请填写正确的证件号码！", toast());
        type(form, 2, "11010519491231002x");
        tap(screen.findViewById(R.id.create_new_confirm_btn));
        android.content.res.Resources res = screen.getResources();
        assertEquals("病历编号:A001\r\n身份证号:11010519491231002x\r\n姓名:张三\r\n年龄:60\r\n性别:" + res.getStringArray(R.array.gender)[0]
                + "\r\n患者电话:13800000000\r\n接诊医院:本院\r\n急救症状:" + res.getStringArray(R.array.firstAidSymptom)[0]
                + "\r\n严重程度:" + res.getStringArray(R.array.severity)[0] + "\r\n文字描述:胸痛两小时\r\n", toast());
    }

    /** J15: accept shows "confirming", then "confirm_success"; both close themselves (MDialog without buttons). J16: car info opens its detail, which closes on a tap. */
    @Test
    public void transferAndCarInfoDemos() throws Exception {
        TransferActivity transfer = start(TransferActivity.class, new Intent());
        tap(transfer.findViewById(R.id.btn_accept));
        assertEquals(transfer.getString(R.string.confirming), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString());
        shadowOf(transfer.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(transfer.getString(R.string.confirm_success), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString());
        shadowOf(transfer.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(Dialog::isShowing));

        CarInfoActivity car = start(CarInfoActivity.class, new Intent());
        tap(car.findViewById(R.id.tv_detail_info));
        CarInfoDetailActivity detail = AppHost.startNext(car);
        tap(detail.findViewById(R.id.tv_detail_info));
        assertTrue(detail.isFinishing());
    }

    /** J15: leaving right after accept: no late dialog for the screen that is gone. */
    @Test
    public void transferLeftBeforeTheConfirmation() throws Exception {
        TransferActivity transfer = start(TransferActivity.class, new Intent());
        tap(transfer.findViewById(R.id.btn_accept));
        Dialog confirming = ShadowDialog.getLatestDialog();
        transfer.onBackPressed();
        shadowOf(transfer.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertSame(confirming, ShadowDialog.getLatestDialog());
    }

    /** J19: "您已经被…移出群组"; confirming closes the screens above the main list. */
    @Test
    public void removedFromGroupDialog() throws Exception {
        standIn.login(12);
        EmergencyListActivity main = start(EmergencyListActivity.class, new Intent());
        SettingsActivity above = start(SettingsActivity.class, new Intent());
        EmergencyEndDialogFragment.newInstance("王医生").show(above.getSupportFragmentManager(), "end");
        StandIn.idle();
        assertEquals("您已经被王医生移出群组", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString());
        dialog(OK);
        assertTrue(above.isFinishing());
        assertFalse(main.isFinishing());
    }
}
