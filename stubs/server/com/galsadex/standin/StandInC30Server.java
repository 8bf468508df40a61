package com.galsadex.standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the C30 relay server: the TCP peer that the app forwards a C30 monitor's MPM
 * data to. Frames: FF FE, u32 LE package_length (= frame - 7), deviceToken u8, packet_id u32 LE,
 * packet_type u8, then for device info (1) and data (2) u32 LE xml_data_length + xml_data.
 * A connection names its monitor by device info (the MAC), which is answered with type 1; only
 * then is its data (2) kept, per MAC. Heartbeats (3) are answered with type 3.
 * API: {@code start(port)} (0 = any free port), {@code port()}, {@code stop()}, {@code frames},
 * {@code data(mac)}. Runs standalone: {@code StandInC30Server [port]}.
 */
public final class StandInC30Server {

    /** One frame received: its type, id and xml_data (empty for a heartbeat). */
    public static final class Frame {
        public final int type, id;
        public final byte[] data;

        Frame(int type, int id, byte[] data) {
            this.type = type;
            this.id = id;
            this.data = data;
        }
    }

    public final List<Frame> frames = new CopyOnWriteArrayList<>();
    private final Map<String, ByteArrayOutputStream> relayed = new ConcurrentHashMap<>();
    private final List<Socket> sockets = new CopyOnWriteArrayList<>();
    private ServerSocket server;

    public synchronized void start(int port) throws IOException {
        server = new ServerSocket(port);
        daemon(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    sockets.add(socket);
                    daemon(() -> serve(socket));
                } catch (IOException ignored) {
                }
            }
        });
    }

    public int port() {
        return server.getLocalPort();
    }

    public synchronized void stop() {
        try {
            server.close();
            for (Socket socket : sockets) socket.close();
        } catch (IOException ignored) {
        }
    }

    /** The MPM data relayed for the monitor so far. */
    public byte[] data(String mac) {
        ByteArrayOutputStream data = relayed.get(mac);
        return data == null ? new byte[0] : data.toByteArray();
    }

    private void serve(Socket socket) {
        String mac = null;
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            byte[] head = new byte[6];
            while (true) {
                in.readFully(head);
                ByteBuffer prefix = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN);
                if (prefix.getShort() != (short) 0xFEFF) throw new IOException("bad frame");
                byte[] rest = new byte[prefix.getInt() + 1];
                in.readFully(rest);
                ByteBuffer frame = ByteBuffer.wrap(rest, 1, rest.length - 1).order(ByteOrder.LITTLE_ENDIAN);
                int id = frame.getInt(), type = frame.get() & 0xFF;
                byte[] data = new byte[frame.remaining() >= 4 ? frame.getInt() : 0];
                frame.get(data);
                frames.add(new Frame(type, id, data));
                if (type == 1) mac = new String(data, StandardCharsets.UTF_8);
                if (type == 2 && mac != null) relayed.computeIfAbsent(mac, k -> new ByteArrayOutputStream()).write(data);
                if (type == 1 || type == 3) {
                    socket.getOutputStream().write(ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN)
                            .putShort((short) 0xFEFF).putInt(5).put((byte) 1).putInt(id).put((byte) type).array());
                }
            }
        } catch (IOException e) {
            sockets.remove(socket);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static void daemon(Runnable task) {
        Thread thread = new Thread(task, "stand-in-c30-server");
        thread.setDaemon(true);
        thread.start();
    }

    public static void main(String[] args) throws Exception {
        StandInC30Server server = new StandInC30Server();
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8312);
        System.out.println("stand-in C30 server: tcp " + server.port());
        Thread.currentThread().join();
    }
}
