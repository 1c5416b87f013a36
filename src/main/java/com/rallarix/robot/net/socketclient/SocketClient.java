package com.rallarix.robot.net.socketclient;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.rallarix.robot.net.socketclient.helper.ConnectionListener;
import com.rallarix.robot.net.socketclient.helper.MessageListener;
import com.rallarix.robot.net.socketclient.helper.ResponsePacket;
import com.rallarix.robot.net.socketclient.helper.SocketClientAddress;
import com.rallarix.robot.net.socketclient.helper.SocketHeartBeatHelper;
import com.rallarix.robot.net.socketclient.helper.SocketPacketHelper;
import com.rallarix.robot.net.socketclient.helper.TransferListener;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A TCP client that sends and receives length-framed packets.
 * <p>
 * Each connection runs a reader thread (connect, then read frames), a writer thread (all writes,
 * so sendString may be called from the main thread) and a timer thread (heartbeat and send-timeout
 * check). Listener callbacks run on the main thread. A disconnect() called on the main thread
 * reports onDisconnected before it returns, so a connect() right after it starts a fresh
 * connection whose callbacks are not mixed with the old one's.
 * <p>
 * Sent frame: [send handshake data, written before every frame][encoder(body length)][body].
 * Heartbeats are sent the same way with the heartbeat data as body. Strings go out in the charset.
 * <p>
 * Received frame: [length header][body]. A body equal to the heartbeat data, or an empty body, is
 * the server's heartbeat echo (isHeartBeat). Server messages are JSON objects, so any other body
 * whose first byte is not '{' is raw image data (isPhoto). Only the remaining bodies are decoded
 * into the message text.
 */
public class SocketClient {
    private static final String TAG = "SocketClient";
    /** How often the timer checks whether a write has been blocked longer than the send timeout. */
    private static final long SEND_CHECK_PERIOD = 1000L;

    private final SocketClientAddress address = new SocketClientAddress();
    private final SocketHeartBeatHelper heartBeatHelper = new SocketHeartBeatHelper();
    private final SocketPacketHelper socketPacketHelper = new SocketPacketHelper();
    private final List<ConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private final List<MessageListener> messageListeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String charsetName = "UTF-8";
    /** The current connection, null while disconnected. Guarded by this. */
    private Connection connection;

    /** Daemon threads, so an open connection never keeps the process alive. */
    private static final ThreadFactory THREADS = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, TAG);
            t.setDaemon(true);
            return t;
        }
    };

    private static class Connection {
        final Socket socket = new Socket();
        final AtomicBoolean closed = new AtomicBoolean();
        final ExecutorService writer = Executors.newSingleThreadExecutor(THREADS);
        final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(THREADS);
        volatile boolean connected;
        /** Set by disconnect(); callbacks still queued for this connection are then dropped. */
        volatile boolean cancelled;
        volatile OutputStream out;
        /** Start time of the write in progress, 0 when none. */
        volatile long writeStartedAt;
    }

    public SocketClientAddress getAddress() {
        return address;
    }

    public SocketHeartBeatHelper getHeartBeatHelper() {
        return heartBeatHelper;
    }

    public SocketPacketHelper getSocketPacketHelper() {
        return socketPacketHelper;
    }

    public void setCharsetName(String charsetName) {
        this.charsetName = charsetName;
    }

    public void registerConnectionListener(ConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public void registerMessageListener(MessageListener listener) {
        messageListeners.add(listener);
    }

    /**
     * This client has no file-transfer tasks, so transfer listeners are accepted but never called.
     */
    public void registerTransferListener(TransferListener listener) {
    }

    /**
     * Starts connecting on a background thread. Does nothing while connecting or connected. A
     * failed attempt reports onDisconnected.
     */
    public synchronized void connect() {
        if (connection != null) {
            return;
        }
        final Connection conn = new Connection();
        connection = conn;
        THREADS.newThread(new Runnable() {
            @Override
            public void run() {
                runConnection(conn);
            }
        }).start();
    }

    /**
     * Closes the current connection. onDisconnected follows only if it had connected.
     */
    public void disconnect() {
        Connection conn;
        synchronized (this) {
            conn = connection;
        }
        if (conn != null) {
            close(conn, true);
        }
    }

    /**
     * Queues the string as one frame. Dropped when not connected.
     */
    public void sendString(String message) {
        Connection conn;
        synchronized (this) {
            conn = connection;
        }
        if (conn == null || !conn.connected) {
            Log.w(TAG, "not connected, dropped: " + message);
            return;
        }
        sendFrame(conn, message.getBytes(Charset.forName(charsetName)));
    }

    private void sendFrame(final Connection conn, byte[] body) {
        byte[] handshake = socketPacketHelper.getSendHandshakeData();
        if (handshake == null) {
            handshake = new byte[0];
        }
        byte[] header = socketPacketHelper.getSendLengthEncoder().encode(socketPacketHelper, body.length);
        final byte[] frame = new byte[handshake.length + header.length + body.length];
        System.arraycopy(handshake, 0, frame, 0, handshake.length);
        System.arraycopy(header, 0, frame, handshake.length, header.length);
        System.arraycopy(body, 0, frame, handshake.length + header.length, body.length);
        try {
            conn.writer.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        conn.writeStartedAt = System.currentTimeMillis();
                        conn.out.write(frame);
                        conn.out.flush();
                        conn.writeStartedAt = 0;
                    } catch (IOException e) {
                        Log.w(TAG, "send failed", e);
                        close(conn, false);
                    }
                }
            });
        } catch (RejectedExecutionException e) {
            // The connection closed meanwhile.
        }
    }

    private void runConnection(final Connection conn) {
        try {
            int port = Integer.parseInt(address.getPort());
            conn.socket.connect(new InetSocketAddress(address.getHost(), port), address.getConnectionTimeout());
            if (socketPacketHelper.isReceiveTimeoutEnabled()) {
                // A read that sees no data for this long throws and ends the connection.
                conn.socket.setSoTimeout((int) socketPacketHelper.getReceiveTimeout());
            }
            conn.out = conn.socket.getOutputStream();
            DataInputStream in = new DataInputStream(conn.socket.getInputStream());
            conn.connected = true;
            startTimers(conn);
            post(conn, new Runnable() {
                @Override
                public void run() {
                    for (ConnectionListener l : connectionListeners) {
                        l.onConnected(SocketClient.this);
                    }
                }
            });
            byte[] header = new byte[socketPacketHelper.getReceiveLengthHeaderSize()];
            while (!conn.closed.get()) {
                in.readFully(header);
                int length = socketPacketHelper.getReceiveLengthDecoder().decode(socketPacketHelper, header);
                if (length < 0) {
                    throw new IOException("bad frame length " + length);
                }
                byte[] body = new byte[length];
                in.readFully(body);
                final ResponsePacket packet = toPacket(body);
                post(conn, new Runnable() {
                    @Override
                    public void run() {
                        for (ConnectionListener l : connectionListeners) {
                            l.onResponse(SocketClient.this, packet);
                        }
                        for (MessageListener l : messageListeners) {
                            l.onMessage(SocketClient.this, packet);
                        }
                    }
                });
            }
        } catch (Exception e) {
            if (!conn.closed.get()) {
                Log.w(TAG, "connection ended", e);
            }
        } finally {
            close(conn, false);
        }
    }

    private ResponsePacket toPacket(byte[] body) {
        byte[] heartBeatData = heartBeatHelper.getHeartBeatData();
        if (body.length == 0 || (heartBeatData != null && Arrays.equals(body, heartBeatData))) {
            return new ResponsePacket(body, null, true, false);
        }
        if (body[0] != '{') {
            return new ResponsePacket(body, null, false, true);
        }
        return new ResponsePacket(body, new String(body, Charset.forName(charsetName)), false, false);
    }

    private void startTimers(final Connection conn) {
        long interval = heartBeatHelper.getHeartBeatInterval();
        if (heartBeatHelper.isHeartBeatEnabled() && heartBeatHelper.getHeartBeatData() != null && interval > 0) {
            conn.timer.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    sendFrame(conn, heartBeatHelper.getHeartBeatData());
                }
            }, interval, interval, TimeUnit.MILLISECONDS);
        }
        if (socketPacketHelper.isSendTimeoutEnabled()) {
            conn.timer.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    long started = conn.writeStartedAt;
                    if (started != 0 && System.currentTimeMillis() - started > socketPacketHelper.getSendTimeout()) {
                        Log.w(TAG, "send timed out");
                        close(conn, false);
                    }
                }
            }, SEND_CHECK_PERIOD, SEND_CHECK_PERIOD, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Closes conn once. A connection that had connected, or a failed attempt not cancelled by
     * disconnect(), reports onDisconnected: directly when disconnect() runs on the main thread,
     * otherwise posted to it.
     */
    private void close(Connection conn, boolean byUser) {
        if (!conn.closed.compareAndSet(false, true)) {
            return;
        }
        conn.cancelled = byUser;
        synchronized (this) {
            if (connection == conn) {
                connection = null;
            }
        }
        try {
            conn.socket.close();
        } catch (IOException e) {
            // already closed
        }
        conn.writer.shutdownNow();
        conn.timer.shutdownNow();
        if (byUser && !conn.connected) {
            return;
        }
        Runnable notify = new Runnable() {
            @Override
            public void run() {
                for (ConnectionListener l : connectionListeners) {
                    l.onDisconnected(SocketClient.this);
                }
            }
        };
        if (byUser && Looper.myLooper() == Looper.getMainLooper()) {
            notify.run();
        } else {
            mainHandler.post(notify);
        }
    }

    /**
     * Runs r on the main thread unless disconnect() has closed conn by then. Packets read before
     * the server closed the link are still delivered, ahead of onDisconnected.
     */
    private void post(final Connection conn, final Runnable r) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!conn.cancelled) {
                    r.run();
                }
            }
        });
    }
}
