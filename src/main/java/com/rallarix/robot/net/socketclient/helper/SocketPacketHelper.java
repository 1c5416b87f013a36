/*
 * Mutable settings bean describing how frames are built and read; it holds no socket and does no
 * I/O itself. The two pluggable interfaces convert between an int body length and its header
 * bytes. Each is passed the helper itself, so an implementation can read other settings such as
 * the header size. Each timeout is paired with an enabled flag, and the two are set independently.
 * Fields start unset: null encoder, decoder and handshake data, zero sizes and timeouts, and false
 * flags.
 */
package com.rallarix.robot.net.socketclient.helper;

/**
 * Frame layout and timeouts. Sent frame: [send handshake data][encoded body length][body].
 * Received frame: [length header of the receive header size][body], the length read by the decoder.
 */
public class SocketPacketHelper {

    /**
     * Produces the header bytes placed between the handshake data and the body, for a body of the
     * given length.
     */
    public interface LengthEncoder {
        byte[] encode(SocketPacketHelper sender, int length);
    }

    /**
     * Inverse of the encoder on the receive side: it is given the header bytes just read and
     * returns how many body bytes follow them.
     */
    public interface LengthDecoder {
        int decode(SocketPacketHelper sender, byte[] headerData);
    }

    public enum ReadStrategy {
        /** Each frame is read as a length header followed by that many body bytes. */
        AutoReadByLength
    }

    private LengthEncoder sendLengthEncoder;
    private byte[] sendHandshakeData;
    private long sendTimeout;
    private boolean sendTimeoutEnabled;
    /** Only AutoReadByLength exists, so the value is kept but not consulted. */
    private ReadStrategy readStrategy = ReadStrategy.AutoReadByLength;
    /**
     * Number of header bytes read before each received body; the decoder is handed a header of
     * this size.
     */
    private int receiveLengthHeaderSize;
    private LengthDecoder receiveLengthDecoder;
    private long receiveTimeout;
    private boolean receiveTimeoutEnabled;

    public LengthEncoder getSendLengthEncoder() {
        return sendLengthEncoder;
    }

    public void setSendLengthEncoder(LengthEncoder sendLengthEncoder) {
        this.sendLengthEncoder = sendLengthEncoder;
    }

    public byte[] getSendHandshakeData() {
        return sendHandshakeData;
    }

    public void setSendHandshakeData(byte[] sendHandshakeData) {
        this.sendHandshakeData = sendHandshakeData;
    }

    public long getSendTimeout() {
        return sendTimeout;
    }

    public void setSendTimeout(long sendTimeout) {
        this.sendTimeout = sendTimeout;
    }

    public boolean isSendTimeoutEnabled() {
        return sendTimeoutEnabled;
    }

    public void setSendTimeoutEnabled(boolean sendTimeoutEnabled) {
        this.sendTimeoutEnabled = sendTimeoutEnabled;
    }

    public void setReadStrategy(ReadStrategy readStrategy) {
        this.readStrategy = readStrategy;
    }

    public int getReceiveLengthHeaderSize() {
        return receiveLengthHeaderSize;
    }

    public void setReceiveLengthHeaderSize(int receiveLengthHeaderSize) {
        this.receiveLengthHeaderSize = receiveLengthHeaderSize;
    }

    public LengthDecoder getReceiveLengthDecoder() {
        return receiveLengthDecoder;
    }

    public void setReceiveLengthDecoder(LengthDecoder receiveLengthDecoder) {
        this.receiveLengthDecoder = receiveLengthDecoder;
    }

    public long getReceiveTimeout() {
        return receiveTimeout;
    }

    public void setReceiveTimeout(long receiveTimeout) {
        this.receiveTimeout = receiveTimeout;
    }

    public boolean isReceiveTimeoutEnabled() {
        return receiveTimeoutEnabled;
    }

    public void setReceiveTimeoutEnabled(boolean receiveTimeoutEnabled) {
        this.receiveTimeoutEnabled = receiveTimeoutEnabled;
    }
}
