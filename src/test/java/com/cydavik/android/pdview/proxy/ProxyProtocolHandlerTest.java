/*
 * Feeds ProxyProtocolHandler raw device packets and checks the bytes it writes back. The
 * ProxyTransport stub records those bytes and each closed channel id, and knows only channel 1.
 * The tests cover a packet split byte by byte, data for a channel that is not open, and how ACKs
 * and a close decide when a local connection's channel is closed.
 */
package com.cydavik.android.pdview.proxy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The multiplexing protocol's rules, fed as the device sends them. */
@RunWith(RobolectricTestRunner.class)
public class ProxyProtocolHandlerTest {
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private final List<Integer> closed = new ArrayList<>();
    private LocalConnection connection;
    /**
     * Only channel 1 maps to a connection, the one the third test sets; every other id returns
     * null, and the handler treats that as not open.
     */
    private final ProxyProtocolHandler protocol = new ProxyProtocolHandler(new ProxyProtocolHandler.ProxyTransport() {
        @Override
        public LocalConnection getChannel(int id) {
            return id == 1 ? connection : null;
        }

        @Override
        public void writeToDevice(byte[] bytes) {
            written.write(bytes, 0, bytes.length);
        }

        @Override
        public void closeChannel(int id) {
            closed.add(id);
        }
    });

    /** A packet from the device: type, direction, channel, little-endian sequence, body. */
    private static byte[] packet(int type, int channel, int seq, int... body) {
        // Six header bytes, then the body. putShort writes big-endian, while the sequence is
        // written low byte first, so packet(0, 3, 0x0102) gives {0, 2, 0, 3, 2, 1}. Each int keeps
        // only its low byte, so -128 becomes 0x80.
        ByteBuffer b = ByteBuffer.allocate(6 + body.length);
        b.put((byte) type).put((byte) 2).putShort((short) channel);
        b.put((byte) seq).put((byte) (seq >> 8));
        for (int x : body)
            b.put((byte) x);
        return b.array();
    }

    private void feed(byte[] bytes) {
        protocol.feed(bytes, bytes.length);
    }

    @Test
    public void packetSplitOverFeedsIsAnswered() {
        for (byte b : packet(0, 3, 0x0102))
            feed(new byte[] {b});
        assertArrayEquals(new byte[] {-128, 1, 0, 3, 2, 1, 0, (byte) 0x81}, written.toByteArray());
    }

    @Test
    public void unknownChannelGets0x81AndItsDataIsSkipped() {
        // DATA for channel 7, which is not open, whose 3 bytes look like a packet type; then a keep-alive
        feed(packet(4, 7, 5, 0, 0, 0, 3, 0, 2, 0));
        // The 7-byte DATA body is skipped whole, so it is not read as a packet, and each packet's
        // answer echoes its own sequence: 5, then 6.
        feed(packet(0, 7, 6));
        assertArrayEquals(new byte[] {-128, 1, 0, 7, 5, 0, 0, (byte) 0x81,
                -128, 1, 0, 7, 6, 0, 0, (byte) 0x81}, written.toByteArray());
    }

    @Test
    public void readingResumesOnlyOnTheResponseToTheLatestData() throws Exception {
        try (ServerSocketChannel server = ServerSocketChannel.open();
                SocketChannel peer = SocketChannel.open()) {
            server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
            peer.connect(server.getLocalAddress());
            SocketChannel local = server.accept();
            // A real loopback socket pair stands behind channel 1. Each 50 ms sleep gives the
            // written bytes time to arrive before onReadable is called directly.
            connection = new LocalConnection((short) 1, (short) 0, local, new SelectThread((c, e) -> { }), protocol);
            // The ACK takes packet sequence 0; two chunks go out as DATA 1 and DATA 2
            peer.write(ByteBuffer.wrap(new byte[] {'a'}));
            Thread.sleep(50);
            connection.onReadable(local);
            feed(packet(-128, 1, 1, 0, 0));
            peer.write(ByteBuffer.wrap(new byte[] {'b'}));
            Thread.sleep(50);
            connection.onReadable(local);
            // The local input ends and the device closes its side: done once reading is not paused
            peer.shutdownOutput();
            Thread.sleep(50);
            connection.onReadable(local);
            // After the close, the answer to sequence 1 is stale, and an answer to sequence 2 with
            // body 0, 1 does not close either. Only body 0, 0 for the latest sequence, 2, closes
            // the channel.
            feed(packet(3, 1, 0));
            feed(packet(-128, 1, 1, 0, 0));
            feed(packet(-128, 1, 2, 0, 1));
            assertTrue(closed.isEmpty());
            feed(packet(-128, 1, 2, 0, 0));
            assertEquals(List.of(1), closed);
        }
    }
}
