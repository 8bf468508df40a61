package com.galsadex.mworkstation.tcp;

import com.galsadex.mworkstation.MyApplication;
import com.galsadex.mworkstation.StandIn;
import com.galsadex.mworkstation.activity.C30NetConfigActivity;
import com.galsadex.mworkstation.config.NetConfig;
import com.galsadex.mworkstation.entity.chat.SosMsgList;
import com.galsadex.mworkstation.utils.SharedPreferencesHelper;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.galsadex.mworkstation.StandIn.until;
import static org.junit.Assert.assertEquals;

/**
 * The push session's framing (A7 7A, u32 LE length = frame - 2) with frames cut and joined as a
 * stream may deliver them, and its new connection and login when the stream breaks: the server
 * side here is a bare socket that writes the bytes given.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkFramingTest {
    @Rule
    public final StandIn standIn = new StandIn();
    private final ServerSocket raw = new ServerSocket(0);
    private final List<Long> pushed = new CopyOnWriteArrayList<>();

    public LinkFramingTest() throws Exception {
        raw.setSoTimeout(5000);
    }

    @After
    public void close() throws Exception {
        raw.close();
    }

    @Test
    public void cutJoinedAndBadFrames() throws Exception {
        standIn.login(12);
        Robolectric.buildActivity(C30NetConfigActivity.class).setup();  // pushes are notified over an open screen
        SharedPreferencesHelper.getInstance().updateNetConfig(true, "127.0.0.1", "" + standIn.server.httpPort(), "" + raw.getLocalPort());
        NetConfig.updateConfigPath();
        MyApplication.getInstance().getTcpService().registerPushDataListener(
                (SosMsgList list) -> pushed.add(list.getMsglst().get(0).getMsgid()));
        standIn.networkUp();
        Socket socket = raw.accept();
        DataInputStream in = login(socket);

        write(socket, frame(0x10, 0, 0, null), push(1));  // the login's answer and a push in one piece
        until(() -> pushed.contains(1L));
        while (type(read(in)) != 0x11) ;  // the answer was taken: heartbeats run

        byte[] second = push(2);  // a push in three pieces, the length field cut
        write(socket, Arrays.copyOf(second, 4));
        write(socket, Arrays.copyOfRange(second, 4, 9));
        write(socket, Arrays.copyOfRange(second, 9, second.length));
        until(() -> pushed.contains(2L));

        byte[] third = push(3);  // cut; its rest (holding the bytes A7 7A) comes with the next push
        write(socket, Arrays.copyOf(third, 12));
        write(socket, Arrays.copyOfRange(third, 12, third.length), push(4));
        until(() -> pushed.contains(4L));

        write(socket, new byte[]{0, (byte) 0xA7, 0x7B, 5}, push(5));  // bytes that are no frame head
        until(() -> pushed.contains(5L));
        assertEquals(Arrays.asList(1L, 2L, 3L, 4L, 5L), pushed);

        write(socket, new byte[]{(byte) 0xA7, 0x7A, -1, -1, -1, -1, 1, 0});  // an impossible length: a new connection
        Socket again = raw.accept();
        in = login(again);
        write(again, frame(0x10, 0, 0, null));
        while (type(read(in)) != 0x11) ;
        again.close();  // J1: the server drops the session: the app connects and logs in again
        login(raw.accept()).close();
        socket.close();
    }

    /** The connection's first frame is a login, numbered 0. */
    private static DataInputStream login(Socket socket) throws Exception {
        socket.setSoTimeout(5000);
        DataInputStream in = new DataInputStream(socket.getInputStream());
        byte[] login = read(in);
        assertEquals(Arrays.asList(0x10, 0), Arrays.asList(type(login), ByteBuffer.wrap(login, 10, 4).order(ByteOrder.LITTLE_ENDIAN).getInt()));
        return in;
    }

    /** A pushed message whose sender's name is 产 and z's: UTF-8 E4 BA A7 7A 7A 7A 7A. */
    private static byte[] push(long msgid) {
        return frame(0x30, 0, -1, "{\"errorCode\":0,\"msglst\":[{\"msgid\":" + msgid
                + ",\"meid\":500,\"docid\":13,\"type\":101,\"docname\":\"产zzzz\",\"text\":\"5LiA\"}]}");
    }

    /** An answer (code >= 0) or a push (code -1, data). */
    private static byte[] frame(int type, int id, int code, String data) {
        byte[] bytes = data == null ? new byte[0] : data.getBytes(StandardCharsets.UTF_8);
        int length = 14 + (code >= 0 ? 4 : 4 + bytes.length);
        ByteBuffer frame = ByteBuffer.allocate(length).order(ByteOrder.LITTLE_ENDIAN);
        frame.putShort((short) 0x7AA7).putInt(length - 2).put((byte) 1).putShort((short) 0).put((byte) type).putInt(id);
        if (code >= 0) frame.putInt(code);
        else frame.putInt(bytes.length).put(bytes);
        return frame.array();
    }

    private static void write(Socket socket, byte[]... parts) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (byte[] part : parts) bytes.write(part);
        socket.setTcpNoDelay(true);
        socket.getOutputStream().write(bytes.toByteArray());
        Thread.sleep(50);  // one read on the app's side
    }

    private static byte[] read(DataInputStream in) throws Exception {
        byte[] head = new byte[6];
        in.readFully(head);
        byte[] frame = Arrays.copyOf(head, ByteBuffer.wrap(head, 2, 4).order(ByteOrder.LITTLE_ENDIAN).getInt() + 2);
        in.readFully(frame, 6, frame.length - 6);
        return frame;
    }

    private static int type(byte[] frame) {
        return frame[9];
    }
}
