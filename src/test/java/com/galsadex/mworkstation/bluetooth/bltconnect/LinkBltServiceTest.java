package com.galsadex.mworkstation.bluetooth.bltconnect;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.bluetooth.LinkC30;
import com.galsadex.mworkstation.bluetooth.bltconnect.bltserver.BltSocketServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.galsadex.mworkstation.StandIn.idle;
import static com.galsadex.mworkstation.StandIn.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** BltService: the phone listens for C30 monitors and shows each connected one until it goes. */
@RunWith(RobolectricTestRunner.class)
public class LinkBltServiceTest {
    @Rule
    public final LinkC30 link = new LinkC30();

    /**
     * J11, J9: a C30 connecting to the phone gets a notification ("反连"), puts the service in the
     * foreground, wakes the screen and shows the floating icon, which a drag leaves unpressed and
     * whose list says the relay took it; its stop button drops the monitor and all of that.
     * Bluetooth off stops listening, on again resumes; a failed accept stops it too.
     */
    @Test
    public void incomingMonitorIsShownUntilStopped() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        BltService service = link.bltService();
        BltSocketServer server = service.getmBltServerSocketClientManager().getBltSocketServer();
        BluetoothServerSocket listening = ReflectionHelpers.getField(server, "serverSocket");
        shadowOf(listening).deviceConnected(link.c30);
        NotificationManager notifications = (NotificationManager) MyApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        until(() -> shadowOf(notifications).getNotification(LinkC30.MAC, 1) != null);
        Notification shown = shadowOf(notifications).getNotification(LinkC30.MAC, 1);
        assertEquals("科曼C30已连接", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("来源：反连，Mac:" + LinkC30.MAC, shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(99999, shadowOf(service).getLastForegroundNotificationId());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        until(() -> link.relay.frames.size() > 1);  // the relay took the MAC and the heartbeat
        idle();
        ShadowWindowManagerImpl windows = Shadow.extract(MyApplication.getInstance().getSystemService(Context.WINDOW_SERVICE));
        assertEquals(2, windows.getViews().size());  // the main list's and the floating icon
        View icon = windows.getViews().get(1);
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5, 200, 0));
        assertFalse(icon.isPressed());
        icon.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 200, 0));
        icon.performClick();
        idle();
        Dialog list = ShadowDialog.getLatestDialog();
        assertTrue(texts(list.getWindow().getDecorView()).containsAll(Arrays.asList("科曼C30", LinkC30.MAC, "反连", "传输正常")));

        list.findViewById(R.id.tv_bluetooth_stop_text).performClick();
        until(() -> shadowOf(notifications).getNotification(LinkC30.MAC, 1) == null);
        idle();
        assertTrue(shadowOf(service).isForegroundStopped());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertEquals(1, windows.getViews().size());
        assertFalse(list.isShowing());
        for (int state : new int[]{BluetoothAdapter.STATE_TURNING_OFF, BluetoothAdapter.STATE_ON}) {
            MyApplication.getInstance().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state));
            idle();
            assertEquals(state == BluetoothAdapter.STATE_ON, server.isListening());
        }
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread.getName().equals("BltSocketServer")) thread.interrupt();  // the shadow's accept fails
        until(() -> !server.isListening());
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }
}
