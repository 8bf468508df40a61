/*
 * Stand-in for the network ECG printer (a Rego RG-MTP80B thermal printer on TCP port 9100) that the
 * app prints to through rego.printlib: it reads the ESC/POS stream of each connection, answers the
 * paper-sensor status (DLE EOT 4) and the process-id request (GS ( H) the way the app's printer
 * table (printers.xml) expects, and records every job's commands and printed dots for tests.
 * Run standalone: java com.galsadex.standin.StandInPrinter [port]
 */
package com.galsadex.standin;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StandInPrinter implements AutoCloseable {
    public static final int DEFAULT_PORT = 9100;
    private static final int PAPER_PRESENT = 0x12, PAPER_OUT = 0x72;

    /** What one connection sent, as the printer read it. */
    public static final class Job {
        /** Each command with its parameters in hex ("1b40", "1b2a214002", ...); bit-image data left out. */
        public final List<String> commands = Collections.synchronizedList(new ArrayList<String>());
        /** Dots burnt by bit-image commands while paper was loaded. */
        public volatile int inkDots;
        /** True once the app closed the connection. */
        public volatile boolean closed;
    }

    private final ServerSocket mServer;
    private final List<Job> mJobs = Collections.synchronizedList(new ArrayList<Job>());
    private final List<Socket> mSockets = Collections.synchronizedList(new ArrayList<Socket>());
    private volatile boolean mPaperOut;

    /** Listens on 127.0.0.1:port (0 = any free port). */
    public StandInPrinter(int port) throws IOException {
        mServer = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::accept, "StandInPrinter");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return mServer.getLocalPort();
    }

    /** With no paper the sensor reports paper out, nothing prints and process ids get no answer. */
    public void setPaperOut(boolean paperOut) {
        mPaperOut = paperOut;
    }

    public List<Job> jobs() {
        synchronized (mJobs) {
            return new ArrayList<>(mJobs);
        }
    }

    /** Stops listening and drops the open connections. */
    @Override
    public void close() throws IOException {
        mServer.close();
        synchronized (mSockets) {
            for (Socket socket : mSockets)
                socket.close();
        }
    }

    private void accept() {
        while (!mServer.isClosed()) {
            try {
                final Socket socket = mServer.accept();
                mSockets.add(socket);
                final Job job = new Job();
                mJobs.add(job);
                Thread reader = new Thread(() -> serve(socket, job), "StandInPrinter job");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket, Job job) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            OutputStream out = s.getOutputStream();
            while (true) {
                int b = in.read();
                if (b < 0)
                    break;
                if (b == 0x1b) {
                    escape(in, job);
                } else if (b == 0x10 && peek(in, 0x04)) {  // DLE EOT n: real-time status
                    int n = in.readUnsignedByte();
                    job.commands.add(hex(0x10, 0x04, n));
                    out.write(n == 4 ? (mPaperOut ? PAPER_OUT : PAPER_PRESENT) : PAPER_PRESENT);
                    out.flush();
                } else if (b == 0x1d && peek(in, 0x28)) {  // GS ( fn pL pH data
                    int fn = in.readUnsignedByte(), pL = in.readUnsignedByte(), pH = in.readUnsignedByte();
                    byte[] data = new byte[pL + 256 * pH];
                    in.readFully(data);
                    job.commands.add(hex(0x1d, 0x28, fn, pL, pH) + hex(data));
                    // GS ( H fn=48 m=48 d1..d4: everything before it is printed, so answer 37 22 d1..d4 00
                    if (fn == 'H' && data.length == 6 && data[0] == 48 && data[1] == 48 && !mPaperOut) {
                        out.write(new byte[]{0x37, 0x22, data[2], data[3], data[4], data[5], 0});
                        out.flush();
                    }
                } else {
                    job.commands.add(hex(b));  // LF and anything unknown, byte by byte
                }
            }
        } catch (EOFException e) {
            // the stream ended inside a command
        } catch (IOException e) {
            if (!mServer.isClosed())
                System.err.println("StandInPrinter: " + e);
        }
        job.closed = true;
    }

    private void escape(DataInputStream in, Job job) throws IOException {
        int c = in.readUnsignedByte();
        switch (c) {
            case '@':  // initialise
            case '2':  // default line spacing
                job.commands.add(hex(0x1b, c));
                break;
            case '*': {  // bit image: m nL nH, then 1 (m < 32) or 3 bytes per column
                int m = in.readUnsignedByte(), nL = in.readUnsignedByte(), nH = in.readUnsignedByte();
                byte[] data = new byte[(nL + 256 * nH) * (m < 32 ? 1 : 3)];
                in.readFully(data);
                job.commands.add(hex(0x1b, c, m, nL, nH));
                if (!mPaperOut)
                    for (byte d : data)
                        job.inkDots += Integer.bitCount(d & 0xff);
                break;
            }
            default:  // one parameter byte: ESC 3 n, ESC J n, ESC d n, ESC ) n ...
                job.commands.add(hex(0x1b, c, in.readUnsignedByte()));
        }
    }

    private static boolean peek(DataInputStream in, int expected) throws IOException {
        in.mark(1);
        if (in.read() == expected)
            return true;
        in.reset();
        return false;
    }

    private static String hex(int... bytes) {
        StringBuilder sb = new StringBuilder();
        for (int b : bytes)
            sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }

    private static String hex(byte[] bytes) {
        int[] values = new int[bytes.length];
        for (int i = 0; i < bytes.length; i++)
            values[i] = bytes[i];
        return hex(values);
    }

    public static void main(String[] args) throws Exception {
        StandInPrinter printer = new StandInPrinter(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("StandInPrinter listening on 127.0.0.1:" + printer.getPort());
        int reported = 0;
        while (true) {
            Thread.sleep(1000);
            List<Job> jobs = printer.jobs();
            for (; reported < jobs.size() && jobs.get(reported).closed; reported++) {
                Job job = jobs.get(reported);
                System.out.println("job " + (reported + 1) + ": " + job.commands.size() + " commands, " + job.inkDots + " dots");
            }
        }
    }
}
