package com.cydavik.android.pdview.proxy;

import java.io.IOException;
import java.net.SocketException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * One accepted local socket multiplexed over the USB link under its ID. Reading follows
 * stop-and-wait: after one chunk is forwarded, reading pauses until resumeReading.
 */
public class LocalConnection implements SelectThread.SelectHandler {
    private final short id;
    private final SocketChannel channel;
    private final SelectThread selector;
    private final ProxyProtocolHandler protocol;
    private short sequence = 0;
    private final Queue<ByteBuffer> pendingWrites =
            new ConcurrentLinkedQueue<ByteBuffer>();

    private boolean paused;
    private boolean inputClosed;
    private boolean open;
    private volatile boolean closeRequested;

    private final ByteBuffer readBuffer;

    public LocalConnection(short id, short port, SocketChannel channel,
                           SelectThread selector, ProxyProtocolHandler protocol)
            throws IOException {
        this.id = id;
        this.channel = channel;
        this.selector = selector;
        this.protocol = protocol;
        open = true;

        // One read fills at most one protocol payload.
        readBuffer = ByteBuffer.allocate(protocol.getMaxPayload());

        // The selector requires non-blocking mode. No-delay avoids holding back small interactive
        // writes.
        channel.configureBlocking(false);
        channel.socket().setTcpNoDelay(true);

        // The ack is sent before the socket is registered, so no data for this ID goes out ahead
        // of it.
        protocol.sendAck(id, port);
        updateInterest();
    }

    @Override
    public void onAccept(SelectableChannel channel) {
    }

    public SocketChannel getChannel() {
        return channel;
    }

    private void shutdownOutput() {
        try {
            channel.socket().shutdownOutput();
        } catch (IOException e) {
        }
    }

    /**
     * Read interest is dropped while paused or after end of stream. Write interest is kept only
     * while buffers are queued. Called from the main and the select thread, so the interest is
     * worked out and registered as one step: otherwise a stale write interest could land after the
     * queue was emptied.
     */
    private synchronized void updateInterest() {
        int interest = 0;
        if (!paused && !inputClosed) {
            interest |= SelectionKey.OP_READ;
        }
        if (!pendingWrites.isEmpty()) {
            interest |= SelectionKey.OP_WRITE;
        }
        try {
            selector.register(channel, this, interest);
        } catch (IOException e) {
            // Should not happen since channel is open and registered,
            // if it does the backing thread is probably wobbly.
        }
    }

    public boolean enqueueWrite(ByteBuffer data, short sequence) {
        // False once a write has failed. Data is no longer accepted after that.
        if (!open) {
            return false;
        }

        pendingWrites.offer(data);
        updateInterest();
        return true;
    }

    @Override
    public void onClose(SelectableChannel channel) throws IOException {
        selector.register(this.channel, null, 0);
        this.channel.socket().close();
        this.channel.close();
    }

    public void resumeReading() {
        paused = false;
        updateInterest();
    }

    public void requestClose() {
        closeRequested = true;
        // With writes still queued, onWritable shuts down output after the last buffer.
        if (pendingWrites.isEmpty()) {
            shutdownOutput();
        }
    }

    /**
     * Used by the ID allocator to reclaim this ID. Input must have reached end of stream and not
     * be paused. Output must either have failed or been closed with nothing queued.
     */
    public boolean isFinished() {
        if (inputClosed && !paused) {
            if (!open) {
                return true;
            }
            if (closeRequested && pendingWrites.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onWritable(SelectableChannel channel) throws IOException {
        ByteBuffer data = pendingWrites.peek();
        try {
            // A partial write leaves the buffer at the head of the queue for the next writable
            // event.
            this.channel.write(data);
        } catch (SocketException e) {
            /* ignore broken pipe: Got the FIN, but still wish to write something?
             * End of story! */
            open = false;
            // Queued data for a peer that cannot receive it is dropped.
            pendingWrites.clear();
            updateInterest();
            return;
        }
        if (data.remaining() == 0) {
            pendingWrites.poll();
            if (pendingWrites.isEmpty()) {
                updateInterest();
                // The request is read before the queue again: the data the device sent ahead of
                // its close may have been queued since, and must go out first.
                if (closeRequested && pendingWrites.isEmpty()) {
                    shutdownOutput();
                }
            }
        }
    }

    @Override
    public void onReadable(SelectableChannel channel) throws IOException {
        ((Buffer) readBuffer).rewind();
        // With position reset to 0, a position still 0 after the read is taken as end of stream.
        this.channel.read(readBuffer);
        if (readBuffer.position() == 0) {
            // End of file
            inputClosed = true;
            updateInterest();
            protocol.sendClose(id);
        } else {
            // Forward the data and stop reading until resumed. Paused before sending, as the
            // device's answer may resume reading before sendData returns.
            paused = true;
            ByteBuffer payload = readBuffer.duplicate();
            ((Buffer) payload).flip();
            // The sequence number counts data messages on this ID and wraps as a short.
            protocol.sendData(id, sequence++, payload);
            updateInterest();
        }
    }

    @Override
    public String toString() {
        return "LocalConnection[" + id + "]";
    }
}
