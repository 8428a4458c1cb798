/*
 * Speaks the gateway's binary framing over a plain or TLS socket to the local host. The
 * constructor starts a daemon reader thread that decodes each incoming frame and appends it to a
 * shared queue, while send writes frames from the caller's thread. next drains that queue until a
 * frame with the wanted cmdId arrives or the time runs out. close ends the socket, which makes the
 * reader queue its closing frame.
 */
package com.bm.gateway;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.security.cert.X509Certificate;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * A small client of the gateway's socket: frames of five big-endian ints (headerLength 20, version 200, cmdId,
 * seq, bodyLength) and the body; a reader thread queues every frame the gateway sends, and a closed connection (cmdId -1).
 */
class MarsClient implements AutoCloseable {

    static final class Frame {
        final int cmdId;
        final int seq;
        final byte[] body;
        /**
         * Epoch milliseconds taken when the reader thread builds the frame, not when next hands it
         * out.
         */
        final long at = System.currentTimeMillis();

        Frame(int cmdId, int seq, byte[] body) {
            this.cmdId = cmdId;
            this.seq = seq;
            this.body = body;
        }
    }

    private final Socket socket;
    private final DataOutputStream out;
    /**
     * Filled only by the reader thread and drained by next; it is unbounded, so frames nobody asks
     * for stay queued until a next call passes over them.
     */
    private final BlockingQueue<Frame> frames = new LinkedBlockingQueue<>();

    MarsClient(int port, boolean tls) throws Exception {
        if (tls) {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{new X509TrustManager() {
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            }}, null);
            socket = context.getSocketFactory().createSocket("127.0.0.1", port);
        } else {
            socket = new Socket("127.0.0.1", port);
        }
        out = new DataOutputStream(socket.getOutputStream());
        DataInputStream in = new DataInputStream(socket.getInputStream());
        Thread reader = new Thread(() -> {
            try {
                while (true) {
                    int headerLength = in.readInt();
                    // The version field is read and dropped.
                    in.readInt();
                    int cmdId = in.readInt();
                    int seq = in.readInt();
                    byte[] body = new byte[in.readInt()];
                    // The body-length field comes before any extra header bytes, so the array is
                    // sized first and then the rest of the header is skipped. With headerLength
                    // 28, eight bytes are skipped; a value below 20 makes skipBytes skip nothing.
                    in.skipBytes(headerLength - 20);
                    in.readFully(body);
                    frames.add(new Frame(cmdId, seq, body));
                }
            } catch (IOException e) {
                // cmdId -1: the gateway closed the connection
                frames.add(new Frame(-1, -1, new byte[0]));
            }
        });
        // As a daemon, a reader still blocked in readInt does not keep the JVM running once the
        // tests end.
        reader.setDaemon(true);
        reader.start();
    }

    void send(int cmdId, int seq, byte[] body) throws IOException {
        // Every frame sent here declares a 20-byte header, so no extra header bytes follow
        // bodyLength.
        out.writeInt(20);
        out.writeInt(200);
        out.writeInt(cmdId);
        out.writeInt(seq);
        out.writeInt(body.length);
        out.write(body);
        out.flush();
    }

    /** The next frame with this cmdId (others are passed over), or null after the timeout. */
    Frame next(int cmdId, long timeoutMillis) throws InterruptedException {
        // The deadline is fixed once, so each frame passed over shortens the remaining wait. With
        // a 1000 ms timeout and an unwanted frame at 300 ms, the next poll waits about 700 ms. A
        // timeout of zero or less returns null without polling.
        long deadline = System.currentTimeMillis() + timeoutMillis;
        for (long left = timeoutMillis; left > 0; left = deadline - System.currentTimeMillis()) {
            Frame frame = frames.poll(left, TimeUnit.MILLISECONDS);
            // Frames with another cmdId are removed from the queue and dropped, so a later call
            // cannot see them.
            if (frame != null && frame.cmdId == cmdId) {
                return frame;
            }
        }
        return null;
    }

    @Override
    public void close() throws IOException {
        // The reader's blocking read then fails and it queues the cmdId -1 frame, which next(-1,
        // timeout) can wait for.
        socket.close();
    }
}
