/*
 * Stand-in for the USB device, which can't be had here. It shows itself as a CDC ACM device (a
 * control interface, class 2 protocol 1, and a data interface, class 10, whose IN endpoint comes
 * first), answers the login prompt handshake, and then speaks the multiplexing proxy protocol from
 * the device's end: each channel the app opens is connected to a TCP port on this machine, in place
 * of the device's own web server. UsbDeviceConnectionStandIn routes the app's transfers here.
 */
package host;

import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class UsbDeviceStandIn {
    /** The device the shadow of UsbDeviceConnection talks to. */
    static volatile UsbDeviceStandIn attached;

    private static final byte TYPE_KEEP_ALIVE = 0, TYPE_ACK = 1, TYPE_CHANNEL_CLOSED = 2,
            TYPE_CLOSE_CHANNEL = 3, TYPE_DATA = 4, TYPE_SET_BUFFER_SIZE = 5, TYPE_RESPONSE = -128;
    private static final byte DIR_LINK = 0, DIR_TO_DEVICE = 1, DIR_FROM_DEVICE = 2;
    private static final byte[] PROMPT = "Username: ".getBytes(StandardCharsets.US_ASCII);
    private static final String SWITCH_COMMAND = "#tcpproxy#\r";
    private static final byte[] SWITCH_REPLY = "tcpproxyready\n".getBytes(StandardCharsets.US_ASCII);

    // Settings
    private final Map<Integer, Integer> ports = new HashMap<>();
    /** Largest number of bytes one IN transfer returns, to split what the device sends. */
    public volatile int maxChunk = 16 * 1024;
    /** Largest number of bytes one OUT transfer takes; the app writes the rest in later ones. */
    public volatile int maxWrite = 16 * 1024;
    /** The device sends a keep-alive of its own right behind its switch reply. */
    public volatile boolean greets;
    /** A silent device never prompts, so the handshake never completes. */
    public volatile boolean silent;

    private final UsbDevice device;
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
    private final ByteArrayOutputStream toApp = new ByteArrayOutputStream();
    private final ByteArrayOutputStream fromApp = new ByteArrayOutputStream();
    private final StringBuilder terminal = new StringBuilder();
    private final Map<Integer, Channel> channels = new HashMap<>();
    private boolean proxyMode;
    private boolean unplugged;
    private short packetSeq;
    private int bufferSize = 1024;
    public volatile int controlTransfers;
    public volatile int keepAliveAnswers;

    /** Connects the device's port 8181 (its web server) to the given port on this machine. */
    public UsbDeviceStandIn(int webServerPort) {
        ports.put(8181, webServerPort);
        final UsbInterface control = new UsbInterface(0, 0, "CDC ACM control",
                UsbConstants.USB_CLASS_COMM, 2, 1);
        control.setEndpoints(new UsbEndpoint[] {new UsbEndpoint(0x83, UsbConstants.USB_ENDPOINT_XFER_INT, 16, 10)});
        final UsbInterface data = new UsbInterface(1, 0, "CDC data", UsbConstants.USB_CLASS_CDC_DATA, 0, 0);
        data.setEndpoints(new UsbEndpoint[] {
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0),
                new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 512, 0)});
        final UsbConfiguration configuration = new UsbConfiguration(1, "proxy", 0x80, 50);
        configuration.setInterfaces(new UsbInterface[] {control, data});
        device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x1d50, 0x6018, 0, 0, 0,
                "Cydavik", "PD device", "1.0", new UsbConfiguration[] {configuration}, "PD0001",
                false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "PD0001";
                    }
                });
    }

    public UsbDevice device() {
        return device;
    }

    /** Pulls the cable: every transfer fails from now on and all channels close. */
    public synchronized void unplug() {
        unplugged = true;
        for (Channel channel : channels.values())
            channel.close();
        channels.clear();
        timer.shutdownNow();
        notifyAll();
    }

    /** A control transfer (the app sets the line state): the terminal is there. */
    int control() {
        controlTransfers++;
        return unplugged ? -1 : 0;
    }

    /** An IN transfer: waits up to the timeout for what the device has to say. */
    synchronized int read(byte[] buffer, int offset, int length, int timeout) {
        final long end = System.currentTimeMillis() + timeout;
        try {
            while (!unplugged && toApp.size() == 0) {
                final long left = end - System.currentTimeMillis();
                if (left <= 0)
                    return -1;
                wait(left);
            }
        } catch (InterruptedException e) {
            return -1;
        }
        if (unplugged)
            return -1;
        final byte[] pending = toApp.toByteArray();
        final int count = Math.min(Math.min(length, maxChunk), pending.length);
        System.arraycopy(pending, 0, buffer, offset, count);
        toApp.reset();
        toApp.write(pending, count, pending.length - count);
        return count;
    }

    /** An OUT transfer from the app. */
    synchronized int write(byte[] buffer, int offset, int length) {
        if (unplugged)
            return -1;
        length = Math.min(length, maxWrite);
        for (int i = offset; i < offset + length; i++) {
            if (proxyMode) {
                fromApp.write(buffer, i, offset + length - i);
                parsePackets();
                break;
            }
            terminal.append((char) buffer[i]);
            if (terminal.toString().endsWith(SWITCH_COMMAND)) {
                proxyMode = true;
                send(SWITCH_REPLY);
                if (greets)
                    send(new byte[] {TYPE_KEEP_ALIVE, DIR_LINK, 0, 0, 0, 0});
            } else if ((buffer[i] == 0 || buffer[i] == '\r') && !silent) {
                // A terminal answers a line with the login prompt, after a moment.
                timer.schedule(this::prompt, 50, TimeUnit.MILLISECONDS);
            }
        }
        return length;
    }

    private synchronized void prompt() {
        if (!proxyMode)
            send(PROMPT);
    }

    private synchronized void send(byte[] bytes) {
        if (unplugged)
            return;
        toApp.write(bytes, 0, bytes.length);
        notifyAll();
    }

    private static int bodySize(byte type, ByteBuffer packet) {
        switch (type) {
            case TYPE_ACK:
            case TYPE_SET_BUFFER_SIZE:
            case TYPE_RESPONSE:
                return 2;
            case TYPE_DATA:
                return packet.remaining() >= 10 ? 4 + (packet.getShort(8) & 0xFFFF) : 4;
            default:
                return 0;
        }
    }

    /** Handles every complete packet the app has sent and keeps the rest for later. */
    private void parsePackets() {
        final ByteBuffer in = ByteBuffer.wrap(fromApp.toByteArray());
        while (in.remaining() >= 6) {
            final ByteBuffer packet = in.slice();
            final byte type = packet.get(0);
            final int size = 6 + bodySize(type, packet);
            if (type == TYPE_DATA && packet.remaining() < 10 || packet.remaining() < size)
                break;
            handlePacket(type, packet.get(1), packet.getShort(2),
                    packet.order(ByteOrder.LITTLE_ENDIAN).getShort(4), packet.order(ByteOrder.BIG_ENDIAN), size);
            in.position(in.position() + size);
        }
        final byte[] rest = new byte[in.remaining()];
        in.get(rest);
        fromApp.reset();
        fromApp.write(rest, 0, rest.length);
    }

    private void handlePacket(byte type, byte direction, short id, short seq, ByteBuffer packet, int size) {
        if (direction == DIR_LINK) {
            if (type == TYPE_SET_BUFFER_SIZE)
                bufferSize = packet.getShort(6) & 0xFFFF;
            if (type == TYPE_SET_BUFFER_SIZE || type == TYPE_KEEP_ALIVE)
                respond(DIR_LINK, id, seq, 0);
            else if (type == TYPE_RESPONSE)
                keepAliveAnswers++;
            return;
        }
        if (direction != DIR_TO_DEVICE || type == TYPE_RESPONSE)
            return;
        Channel channel = channels.get((int) id);
        if (type == TYPE_ACK) {
            final Integer port = ports.get(packet.getShort(6) & 0xFFFF);
            try {
                if (port == null)
                    throw new IOException("Nothing listens on that port");
                channel = new Channel(id, new Socket(InetAddress.getLoopbackAddress(), port));
                channels.put((int) id, channel);
                respond(DIR_FROM_DEVICE, id, seq, 0);
                channel.start();
            } catch (IOException e) {
                respond(DIR_FROM_DEVICE, id, seq, 1);
                sendPacket(TYPE_CHANNEL_CLOSED, id, new byte[0]);
            }
        } else if (channel == null) {
            respond(DIR_FROM_DEVICE, id, seq, 0x81);
        } else if (type == TYPE_DATA) {
            try {
                channel.socket.getOutputStream().write(packet.array(),
                        packet.arrayOffset() + 10, size - 10);
                respond(DIR_FROM_DEVICE, id, seq, 0);
            } catch (IOException e) {
                respond(DIR_FROM_DEVICE, id, seq, 1);
            }
        } else if (type == TYPE_CLOSE_CHANNEL) {
            respond(DIR_FROM_DEVICE, id, seq, 0);
            channel.appClosed = true;
            try {
                channel.socket.shutdownOutput();
            } catch (IOException e) {
                // Already gone
            }
            channel.closeIfDone();
        } else {
            respond(DIR_FROM_DEVICE, id, seq, 0);
        }
    }

    private void respond(byte direction, short id, short seq, int status) {
        final ByteBuffer reply = ByteBuffer.allocate(8);
        reply.put(TYPE_RESPONSE).put(direction).putShort(id);
        reply.order(ByteOrder.LITTLE_ENDIAN).putShort(seq);
        reply.order(ByteOrder.BIG_ENDIAN).putShort((short) status);
        send(reply.array());
    }

    private synchronized void sendPacket(byte type, short id, byte[] body) {
        final ByteBuffer packet = ByteBuffer.allocate(6 + body.length);
        packet.put(type).put(DIR_FROM_DEVICE).putShort(id);
        packet.order(ByteOrder.LITTLE_ENDIAN).putShort(packetSeq++);
        packet.put(body);
        send(packet.array());
    }

    /** One channel: a connection to a port on this machine, read on its own thread. */
    private class Channel extends Thread {
        final short id;
        final Socket socket;
        boolean appClosed;
        boolean serverClosed;
        short dataSeq;

        Channel(short id, Socket socket) {
            super("UsbDeviceStandIn channel " + id);
            this.id = id;
            this.socket = socket;
        }

        @Override
        public void run() {
            try {
                final InputStream in = socket.getInputStream();
                final byte[] buffer = new byte[16 * 1024];
                int count;
                while ((count = in.read(buffer, 0, bufferSize - 10)) > 0) {
                    final ByteBuffer body = ByteBuffer.allocate(4 + count);
                    body.putShort(dataSeq++).putShort((short) count).put(buffer, 0, count);
                    sendPacket(TYPE_DATA, id, body.array());
                }
            } catch (IOException e) {
                // The connection ended
            }
            synchronized (UsbDeviceStandIn.this) {
                if (channels.get((int) id) != this)
                    return;
                serverClosed = true;
                sendPacket(TYPE_CLOSE_CHANNEL, id, new byte[0]);
                closeIfDone();
            }
        }

        /** Once both ends are closed the channel is gone, and the app is told. */
        void closeIfDone() {
            if (appClosed && serverClosed) {
                channels.remove((int) id);
                close();
                sendPacket(TYPE_CHANNEL_CLOSED, id, new byte[0]);
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
                // Already closed
            }
        }
    }
}
