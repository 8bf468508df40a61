package com.galsadex.mworkstation.c30;

import com.galsadex.mworkstation.bluetooth.LinkC30;
import com.galsadex.mworkstation.bluetooth.bltconnect.manager.BltConnectModeManager;
import com.galsadex.standin.StandInC30Server;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import static com.galsadex.mworkstation.StandIn.until;
import static com.galsadex.mworkstation.bluetooth.LinkC30.join;
import static com.galsadex.mworkstation.bluetooth.LinkC30.mpm;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** The C30 monitor relay: MPM packages read over RFCOMM go to the C30 server in packets of more than 1000 bytes. */
@RunWith(RobolectricTestRunner.class)
public class LinkC30RelayTest {
    @Rule
    public final LinkC30 link = new LinkC30();

    /** The phone connects to the C30 (BltService bound) and the relay link is up: heartbeats go out. */
    private void connect() throws Exception {
        link.bltService();
        BltConnectModeManager.getInstance().immediateConnectBlt(null, link.c30);
        until(() -> link.relay.frames.stream().anyMatch(f -> f.type == 3));
    }

    /** J5: connected, the app names the monitor (type 1), beats once answered (type 3), then relays its data (type 2). */
    @Test
    public void monitorDataIsRelayed() throws Exception {
        connect();
        StandInC30Server.Frame info = link.relay.frames.get(0);
        assertEquals(Arrays.asList(1, 0, LinkC30.MAC), Arrays.asList(info.type, info.id, new String(info.data, StandardCharsets.UTF_8)));
        byte[][] packages = {mpm(300, 1), mpm(300, 2), mpm(300, 3), mpm(300, 4)};
        LinkC30.send(link.clientSocket(), packages);
        until(() -> link.relay.data(LinkC30.MAC).length > 0);
        assertArrayEquals(join(packages), link.relay.data(LinkC30.MAC));
    }

    /** A package cut across two reads (after a read that held one whole package) is joined again. */
    @Test
    public void packageCutAcrossReads() throws Exception {
        connect();
        byte[] second = mpm(300, 2);
        LinkC30.send(link.clientSocket(), mpm(300, 1), Arrays.copyOf(second, 100),
                join(Arrays.copyOfRange(second, 100, 300), mpm(300, 3)), mpm(300, 4));
        until(() -> link.relay.data(LinkC30.MAC).length > 0);
        assertArrayEquals(join(mpm(300, 1), second, mpm(300, 3), mpm(300, 4)), link.relay.data(LinkC30.MAC));
    }

    /** A package whose tail comes alone in the next read (no 0x55 in it) is joined again. */
    @Test
    public void packageTailReadAlone() throws Exception {
        connect();
        byte[] second = mpm(300, 2);
        LinkC30.send(link.clientSocket(), join(mpm(300, 1), Arrays.copyOf(second, 100)),
                Arrays.copyOfRange(second, 100, 300), mpm(300, 3), mpm(300, 4), mpm(300, 5));
        until(() -> link.relay.data(LinkC30.MAC).length > 0);
        assertArrayEquals(join(mpm(300, 1), second, mpm(300, 3), mpm(300, 4)), link.relay.data(LinkC30.MAC));
    }

    /** Stray bytes between two packages in one read: the package after them still goes out. */
    @Test
    public void packageAfterStrayBytes() throws Exception {
        connect();
        LinkC30.send(link.clientSocket(), join(mpm(300, 1), new byte[]{0, 0}, mpm(300, 2)), mpm(300, 3), mpm(300, 4), mpm(300, 5));
        until(() -> link.relay.data(LinkC30.MAC).length > 0);
        assertArrayEquals(join(mpm(300, 1), mpm(300, 2), mpm(300, 3), mpm(300, 4)), link.relay.data(LinkC30.MAC));
    }
}
