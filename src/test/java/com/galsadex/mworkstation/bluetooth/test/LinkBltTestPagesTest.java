package com.galsadex.mworkstation.bluetooth.test;

import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;

import com.galsadex.mworkstation.R;
import com.galsadex.mworkstation.bluetooth.LinkC30;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import static com.galsadex.mworkstation.StandIn.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The Bluetooth test pages (reached from no screen): they link to a device and send it text or JSON. */
@RunWith(RobolectricTestRunner.class)
public class LinkBltTestPagesTest {
    @Rule
    public final LinkC30 link = new LinkC30();

    private static String received(InputStream in, int length) throws Exception {
        byte[] bytes = new byte[length];
        for (int read = 0; read < length; ) read += in.read(bytes, read, length - read);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /** J12: "connect" links to the fixed C30 address; the two send buttons write text and a user's JSON to it. */
    @Test
    public void clientPageSends() throws Exception {
        BltClientActivity page = Robolectric.buildActivity(BltClientActivity.class).setup().get();
        page.findViewById(R.id.connect).performClick();
        BluetoothSocket socket = link.clientSocket();
        until(socket::isConnected);
        page.findViewById(R.id.bt_send_common_packet).performClick();
        page.findViewById(R.id.bt_send_user_packet).performClick();
        String text = "客户端123456789", json = "{\"name\":\"客户端小明明\",\"age\":12}";
        InputStream device = shadowOf(socket).getOutputStreamSink();
        assertEquals(text + json, received(device, (text + json).getBytes(StandardCharsets.UTF_8).length));
    }

    /** J13: "connect" listens; the send buttons write to each device that connected in. */
    @Test
    public void serverPageSends() throws Exception {
        BltServerActivity page = Robolectric.buildActivity(BltServerActivity.class).setup().get();
        page.findViewById(R.id.connect).performClick();
        BluetoothServerSocket listening = ReflectionHelpers.getField(page.getBltServer().getBltSocketServer(), "serverSocket");
        BluetoothSocket socket = shadowOf(listening).deviceConnected(link.c30);
        until(() -> page.getBltServer().getBltSocketServer().getRunningBltServerSocketClients().size() == 1);
        page.findViewById(R.id.bt_send_common_packet).performClick();
        page.findViewById(R.id.bt_send_user_packet).performClick();
        String sent = "12346{\"name\":\"小明\",\"age\":18}";
        assertEquals(sent, received(shadowOf(socket).getOutputStreamSink(), sent.getBytes(StandardCharsets.UTF_8).length));
        page.findViewById(R.id.disconnect).performClick();
    }
}
