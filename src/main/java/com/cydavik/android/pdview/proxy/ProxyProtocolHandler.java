/*
 * Encodes and decodes a packet-framed protocol that carries several numbered channels over one
 * byte stream to a device, handing channel data to LocalConnection objects obtained from the
 * ProxyTransport. Incoming bytes pass through feed, a state machine that reads a type byte, then a
 * header whose length depends on that type, then a body for data packets. Most packets are
 * answered with an 8-byte response carrying a status. Outgoing packets are built by buildPacket,
 * which stamps a sequence number that later responses are matched against, both to grow the buffer
 * size and to resume reading on a channel. All parsing state lives in fields and the class takes
 * no locks.
 */
package com.cydavik.android.pdview.proxy;

import android.util.Log;
import android.util.SparseIntArray;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ProxyProtocolHandler {

   /**
    * Supplies the per-channel connections, the outgoing byte sink and channel teardown; every
    * packet produced here reaches writeToDevice as one array.
    */
   public interface ProxyTransport {
      LocalConnection getChannel(int remote_channel);
      void writeToDevice(byte[] bytes);
      void closeChannel(int id);
   }

   private final ProxyTransport transport;

   // message types (first header byte)
   private final static byte TYPE_KEEP_ALIVE = 0;
   private final static byte TYPE_ACK = 1;
   private final static byte TYPE_CHANNEL_CLOSED = 2;
   private final static byte TYPE_CLOSE_CHANNEL = 3;
   private final static byte TYPE_DATA = 4;
   private final static byte TYPE_SET_BUFFER_SIZE = 5;
   /**
    * Responses have the byte 0x80 as type, and their header carries two more bytes holding a
    * big-endian status after the echoed sequence.
    */
   private final static byte TYPE_RESPONSE = -128;

   // message direction (second header byte)
   private final static byte DIR_LINK = 0;
   private final static byte DIR_TO_DEVICE = 1;
   private final static byte DIR_FROM_DEVICE = 2;

   /**
    * Maps a channel to the sequence number of the last data packet sent on it; a zero-status
    * response with that sequence resumes reading on the channel. The entry is dropped when the
    * device reports the channel closed.
    */
   private final SparseIntArray seq_by_channel = new SparseIntArray();
   /**
    * Consumed by every built packet and allowed to wrap as a short; it goes on the wire
    * little-endian.
    */
   private short next_packet_seq = 0;
   /**
    * Sequence of the outstanding buffer-size request, or -1 when none has been sent.
    */
   private short pending_reply_seq = -1;
   /**
    * Device buffer size assumed until a buffer-size request is answered with status 0, after which
    * it is 16 KiB.
    */
   private int max_buffer = 1024;
   /**
    * TYPE waits for the first byte of a packet, READ_PACKET fills the rest of the header,
    * READ_DATA fills a data body and DISCARD_DATA skips the body of data for an unknown channel.
    */
   private enum ReadState {
      TYPE,
      READ_PACKET,
      READ_DATA,
      DISCARD_DATA
   }

   private ReadState state;
   /**
    * Holds the whole header of the current packet including its type byte; it stays set while a
    * data body is read because finishData and sendStatus read its fields.
    */
   private ByteBuffer header;
   private ByteBuffer body;
   private int discard_left;
   
   public ProxyProtocolHandler(ProxyTransport transport) {
      this.transport = transport;
      this.state = ReadState.TYPE;
   }
   
   /**
    * A data packet carries 10 bytes before its payload (6-byte common header, then sequence and
    * size), so the default 1024-byte buffer leaves 1014 payload bytes, and 16374 once 16 KiB is
    * granted.
    */
   public int getMaxPayload() {
      return max_buffer - 10;
   }
   
   /**
    * Allocates a buffer sized exactly for header plus body and writes the 6-byte header: type,
    * flags, big-endian channel and the little-endian packet sequence, consuming one sequence
    * number. The buffer is returned positioned after the header, so the caller must append exactly
    * body_size bytes.
    */
   private ByteBuffer buildPacket(int body_size, byte type, byte flags, short channel)
   {
      final int HEADER_SIZE = 6;
      ByteBuffer packet = ByteBuffer.allocate(HEADER_SIZE + body_size);
      packet.order(ByteOrder.BIG_ENDIAN);
      packet.put(type);
      packet.put(flags);
      packet.putShort(channel);
      packet.order(ByteOrder.LITTLE_ENDIAN);
      packet.putShort(next_packet_seq++);
      packet.order(ByteOrder.BIG_ENDIAN);
      return packet;
   }
   
   /**
    * The whole backing array is sent regardless of position, so the packet must be completely
    * filled first.
    */
   private void send(ByteBuffer packet) {
      transport.writeToDevice(packet.array());
   }
   
   /**
    * Consumes the first count bytes of buffer; a packet may be split across any number of calls
    * since progress is kept in state, header, body and discard_left. Each pass of the loop either
    * advances pos or changes state.
    */
   public void feed(byte[] buffer, int count)
   {
      int pos = 0;
      while (pos < count)
      {
         switch (state) {
         case TYPE:
            // An unsupported type byte leaves state at TYPE, so that byte is skipped and the next
            // one is read as a type.
            startPacket(buffer[pos++]);
            break;
         case READ_PACKET:
         {
            int chunk = Math.min(header.remaining(), count - pos);
            header.put(buffer, pos, chunk);
            pos += chunk;
            if (header.remaining() == 0) {
               header.rewind();
               // finishPacket picks the next state itself: TYPE, READ_DATA or DISCARD_DATA.
               finishPacket();
            }
            break;
         }
	      case READ_DATA:
         {
            int chunk = Math.min(body.remaining(), count -pos);
            body.put(buffer, pos, chunk);
            pos += chunk;
            if (body.remaining() == 0) {
               body.rewind();
               finishData();
               state = ReadState.TYPE;
               body = null;
            }
            break;
         }
         case DISCARD_DATA:
         {
            int chunk = Math.min(discard_left, count -pos);
            pos += chunk;
            discard_left -= chunk;
            if (discard_left == 0) {
               state = ReadState.TYPE;
            }
            break;
         }
         }
      }
   }
   
   /**
    * Delivers a complete data body to its channel and acknowledges it: 0x81 when the channel is
    * unknown, 0x00 when enqueueWrite accepts the body and 0x01 when it refuses. The sequence given
    * to the connection is the big-endian one at offset 6 inside the data header, not the packet
    * sequence at offset 4.
    */
   private void finishData() {
      final int SRC_CHANNEL_POS = 2;
      final int SEQ_POS = 6;

      short channel = header.getShort(SRC_CHANNEL_POS);
      short seq = header.getShort(SEQ_POS);
      int status;
      LocalConnection conn = transport.getChannel(channel);
      if (conn == null) {
         status = 0x81;
      } else if (conn.enqueueWrite(body, seq)) {
         status = 0x00;
      } else {
         status = 0x01;
      }

      sendStatus(status);
   }

   /**
    * Builds an 8-byte response to the packet held in header, echoing its channel and little-endian
    * packet sequence so the peer can match it, with the status appended big-endian. Must only be
    * called while header still holds the packet being answered.
    */
   private void sendStatus(int status) {
      ByteBuffer reply = ByteBuffer.allocate(8);
      // the response travels in the opposite direction of the request
      byte flags = header.get(1);
      byte reply_flags;
      if (flags == DIR_TO_DEVICE) {
         reply_flags = DIR_FROM_DEVICE;
      } else if (flags == DIR_FROM_DEVICE) {
         reply_flags = DIR_TO_DEVICE;
      } else {
         reply_flags = flags;
      }
      short channel = header.getShort(2);
      header.order(ByteOrder.LITTLE_ENDIAN);
      short seq = header.getShort(4);
      header.order(ByteOrder.BIG_ENDIAN);
      reply.order(ByteOrder.BIG_ENDIAN);
      reply.put(TYPE_RESPONSE);
      reply.put(reply_flags);
      reply.putShort(channel);
      reply.order(ByteOrder.LITTLE_ENDIAN);
      reply.putShort(seq);
      reply.order(ByteOrder.BIG_ENDIAN);
      reply.putShort((short)status);
      transport.writeToDevice(reply.array());
   }
   
   /**
    * Acts on a complete header. Link packets: a keep-alive is answered with 0, and a response to
    * the pending buffer-size request raises max_buffer. Packets addressed to the device are
    * refused with 0x82 for an ack and 0x81 otherwise. Packets from the device are routed by
    * channel, and data packets switch to reading or discarding the body and return early. Any
    * other direction byte is ignored.
    */
   private void finishPacket() {
      final int TYPE_POS = 0;
      final int SRC_CHANNEL_POS = 2;
      final int SEQ_POS = 4;
      final int SIZE_POS = 8;

      byte type = header.get(TYPE_POS);
      byte flags = header.get(TYPE_POS+1);
      short src_channel = header.getShort(SRC_CHANNEL_POS);
      header.order(ByteOrder.LITTLE_ENDIAN);
      short other_seq = header.getShort(SEQ_POS);
      header.order(ByteOrder.BIG_ENDIAN);
      switch (flags)
      {
         case DIR_LINK:
         {
            if (type == TYPE_KEEP_ALIVE) {
               sendStatus(0x00);
            } else if (type == TYPE_RESPONSE) {
               if (pending_reply_seq >= 0 && pending_reply_seq == other_seq) {
                  // The status sits at offset 6, right after the echoed sequence, and is read
                  // big-endian.
                  short status = header.getShort(SEQ_POS+2);
                  if (status == 0) {
                     max_buffer = 16 * 1024;
                  } else {
                     Log.w("ProxyProtocolHandler",
                           "Buffer size setup failed (" + status + ")");
                  }
               }
            }
            break;
         }
         case DIR_TO_DEVICE:
         {
            if (type == TYPE_ACK) {
               sendStatus(0x82);
            } else {
               sendStatus(0x81);
            }
            break;
         }
         case DIR_FROM_DEVICE:
         {
            LocalConnection conn = transport.getChannel(src_channel);
            // A channel-closed notice gets no reply; the channel's sequence entry is dropped with
            // it.
            if (type == TYPE_CHANNEL_CLOSED) {
               transport.closeChannel(src_channel);
               seq_by_channel.delete(src_channel);
            } else if (conn == null) {
               // A response on an unknown channel is dropped silently; every other type gets 0x81.
               if (type != TYPE_RESPONSE) {
                  sendStatus(0x81);
               }
               if (type == TYPE_DATA) {
                  // The body must still be skipped to keep the stream aligned; the mask turns the
                  // size into 0..65535.
                  int data_len = header.getShort(SIZE_POS) & 0xFFFF;
                  discard_left = data_len;
                  state = ReadState.DISCARD_DATA;
                  return;
               }
            } else if (type == TYPE_RESPONSE) {
               int acked =  header.getShort(SEQ_POS + 2);
               // Reading resumes only when the response acknowledges the latest data packet sent
               // on this channel with status 0; -1 is the default for a channel with no entry.
               if (acked == 0 && other_seq == seq_by_channel.get(src_channel, -1)) {
                  conn.resumeReading();
               }
            } else if (type != TYPE_KEEP_ALIVE) {
               if (type == TYPE_DATA) {
                  int data_len = header.getShort(SIZE_POS) & 0xFFFF;
                  body = ByteBuffer.allocate(data_len);
                  state = ReadState.READ_DATA;
                  return;
               }
               // The only types reaching here are ack, which gets 0x80, and close, which asks the
               // connection to close and is acknowledged with 0.
               if (type != TYPE_CLOSE_CHANNEL) {
                  sendStatus(0x80);
               } else {
                  conn.requestClose();
                  sendStatus(0x00);
               }
            } else {
               sendStatus(0x00);
            }
            // A connection that has finished after this packet is closed through the transport.
            if (conn != null && conn.isFinished())
            {
               transport.closeChannel(src_channel);
            }
            break;
         }
      }
      // Only non-data packets get here; data packets returned earlier and keep header until their
      // body is handled.
      header = null;
      state = ReadState.TYPE;
   }

   /**
    * Records the sequence buildPacket is about to use, so finishPacket can recognise the matching
    * response; the body is the requested size, 16 KiB, big-endian.
    */
   public void requestBufferSize() {
      pending_reply_seq = next_packet_seq;
      ByteBuffer packet = buildPacket(2, TYPE_SET_BUFFER_SIZE, DIR_LINK, (short)0);
      packet.putShort((short)(16 * 1024));
      send(packet);
   }
   
   /**
    * Sends data's remaining bytes on a channel and records this packet's sequence for the channel,
    * replacing any earlier one, so only a response to the latest data packet resumes reading. For
    * example 100 bytes give a 110-byte packet: 6 header, 2 sequence, 2 size and 100 data.
    */
   public void sendData(short channel, short seq, ByteBuffer data) {
      short size = (short)data.remaining();
      seq_by_channel.put(channel, next_packet_seq);
      ByteBuffer packet = buildPacket(size + 4, TYPE_DATA, DIR_TO_DEVICE, channel);
      packet.putShort(seq);
      packet.putShort(size);
      packet.put(data);
      send(packet);
   }
   
   public void sendAck(short channel, short port) {
      ByteBuffer packet = buildPacket(2, TYPE_ACK, DIR_TO_DEVICE, channel);
      packet.putShort(port);
      send(packet);
   }
   
   public void sendKeepAlive() {
      // Flags 0 is DIR_LINK, and channel 0 is used for link packets.
      ByteBuffer packet = buildPacket(0, TYPE_KEEP_ALIVE, (byte)0, (short)0);
      send(packet);
   }
   
   public void sendClose(short channel) {
      ByteBuffer packet = buildPacket(0, TYPE_CLOSE_CHANNEL, DIR_TO_DEVICE, channel);
      send(packet);
   }
   
   /**
    * Allocates the header for an incoming packet of the given type: 6 bytes for keep-alive,
    * channel-closed and close, 8 for ack and response, and 10 for data (sequence and size). Any
    * other type, TYPE_SET_BUFFER_SIZE included, is logged and skipped.
    */
   private void startPacket(int type)
   {
      /* !- Keep in sync with 'finishPacket' -! */
      int header_size = 6;
      switch ((byte)type) {
      case TYPE_KEEP_ALIVE:
      case TYPE_CHANNEL_CLOSED:
      case TYPE_CLOSE_CHANNEL:
         break;
      case TYPE_ACK:
      case TYPE_RESPONSE:
         header_size += 2;
         break;
      case TYPE_DATA:
         header_size += 4;
         break;
      default:
         Log.w("ProxyProtocolHandler",
               "Received unsupported message type " + type);
         return;
      }
      header = ByteBuffer.allocate(header_size);
      header.order(ByteOrder.BIG_ENDIAN);
      header.put((byte)type);
      state = ReadState.READ_PACKET;
   }

}
