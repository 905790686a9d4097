/*
 * Drives a USB CDC ACM serial link to a device. open claims the data interface, starts a blocking
 * read thread and a write HandlerThread, and the write thread then sets the control lines and
 * starts a text handshake. The read thread discards input until it sees the device's prompt,
 * writes the switch command, waits for the switch reply and then forwards every later byte to the
 * listener in pooled 16 KiB buffers. Listener callbacks all run on the main looper through
 * mainHandler messages 1 to 4 (data, ready, stopped, handshake timeout). connLock guards the
 * connection and endpoints shared by the three threads.
 */
package com.cydavik.android.pdview.proxy;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;

import java.io.IOException;
import java.util.LinkedList;

@SuppressWarnings("deprecation")
public class UsbProxyConnection {

   /**
    * These three byte strings drive the handshake: the prompt is awaited, then the command is
    * written, then the reply is awaited.
    */
   private static final byte[] promptBytes = {'U','s','e','r','n','a','m','e',':',' '};

   private static final byte[] switchCommand = {'#','t','c','p','p','r','o','x','y','#','\r'};

   private static final byte[] switchReply = {'t','c','p','p','r', 'o', 'x', 'y', 'r', 'e', 'a', 'd', 'y', '\n'};

   /**
    * INIT_WAIT drops all input until the write thread has set the control lines; READ_INIT_MARKER
    * looks for the prompt, READ_MODE_SWITCH looks for the reply, and DONE passes everything
    * through. Once the threads run it is only touched under parseLock.
    */
   private enum InitState {
      INIT_WAIT,
      READ_INIT_MARKER,
      READ_MODE_SWITCH,
      DONE
   }

   public interface ProxyListener {
      void onHandshakeTimeout();
      void onReady();
      void onStop();
      void onData(byte[] buf, int count);
   }

   private HandlerThread writeThread;
   private final ProxyListener listener;
   private Handler writeHandler;
   private final Object connLock = new Object();
   private UsbDeviceConnection connection;
   private UsbInterface controlInterface, dataInterface;
   private final UsbDevice device;
   private UsbEndpoint readEndpoint, writeEndpoint;
   private volatile boolean connected;
   private Thread readThread;

   private final Object parseLock = new Object();
   private InitState initState = InitState.INIT_WAIT;
   /**
    * Number of bytes of the awaited string matched so far.
    */
   private int matchIndex;

   private final Handler mainHandler = new Handler(Looper.getMainLooper()) {
      @Override
      public void handleMessage(Message msg) {
         switch(msg.what)
         {
            case 1:
            {
               // The buffer goes back to the pool right after onData, so the listener must not
               // keep it; only its first arg1 bytes are valid.
               byte[] buffer = (byte[])msg.obj;
               int size = msg.arg1;
               listener.onData(buffer, size);
               recycleBuffer(buffer);
               break;
            }
            case 2:
            {
               // Readiness cancels the pending message 4, so onHandshakeTimeout fires only when no
               // ready arrived in time.
               removeMessages(4);
               listener.onReady();
               break;
            }
            case 3:
            {
               listener.onStop();
               break;
            }
            case 4:
            {
               listener.onHandshakeTimeout();
               break;
            }
         }
      }
   };

   /**
    * Not reference counted, so the single release in close undoes the acquire in open.
    */
   private final PowerManager.WakeLock wakeLock;

   private final Context context;

   private final LinkedList<byte[]> bufferPool = new LinkedList<>();

   private final static int BUF_RESULT_SIZE = 16 * 1024;

   /**
    * Reuses a pooled buffer when there is one, otherwise allocates a new 16 KiB one; buffers are
    * taken on the read thread and returned on both the read and main threads, hence the lock.
    */
   private byte[] obtainBuffer()
   {
      synchronized(bufferPool)
      {
         if (!bufferPool.isEmpty())
         {
            return bufferPool.pop();
         }
         return new byte[BUF_RESULT_SIZE];
      }
   }

   private void recycleBuffer(byte[] buffer)
   {
      synchronized (bufferPool)
      {
         bufferPool.push(buffer);
      }
   }

   /**
    * Stops both threads and releases the USB resources. The read thread is only interrupted and
    * exits once its current transfer returns and it sees connected false. Quitting the write
    * looper drops queued writes.
    */
   public void close() {
      connected = false;
      wakeLock.release();
      if (readThread != null)
      {
         readThread.interrupt();
         readThread = null;
      }
      if (writeThread != null)
      {
         writeThread.quit();
         writeThread = null;
      }   
      // Clearing connection under connLock also stops in-flight read and write loops at their next
      // check.
      synchronized (connLock)
      {
         if (connection != null)
         {
            if (dataInterface != null)
            {
               connection.releaseInterface(dataInterface);
            }
            connection.close();
            connection = null;
            dataInterface = null;
            controlInterface = null;
            readEndpoint = null;
            writeEndpoint = null;
         }
      }
      // Drops pending data, ready, stop and timeout messages so none reach the listener after close.
      mainHandler.removeCallbacksAndMessages(null);
   }

   public UsbDevice getDevice() {
      return device;
   }

   /**
    * Opens the device and picks the ACM control interface (communication class, protocol 1) and
    * the CDC data interface, keeping the last match of each. It requires exactly two data
    * endpoints, taking endpoint 0 for reads and endpoint 1 for writes. Any failure after the
    * device is opened throws IOException once close has undone the partial setup.
    */
   public void open() throws IOException {
      UsbManager usbMan = (UsbManager)context.getSystemService(Context.USB_SERVICE);
      connection = usbMan.openDevice(device);
      if (connection == null)
      {
         throw new IOException("Could not open connection");
      }
      boolean ok = false;
      try
      {
         controlInterface = null;
         dataInterface = null;
         for (int n = 0; n < device.getInterfaceCount(); n++)
         {
            UsbInterface iface = device.getInterface(n);
            if (iface.getInterfaceClass() == UsbConstants.USB_CLASS_COMM &&
               iface.getInterfaceProtocol() == 1) {
               controlInterface = iface;
            } else if (iface.getInterfaceClass() == UsbConstants.USB_CLASS_CDC_DATA) {
               dataInterface = iface;
            }
         }
         if (controlInterface == null)
         {
            throw new IOException("ACM control interface missing");
         }
         if (dataInterface == null)
         {
            throw new IOException("CDC data interface missing");
         }
         if (!connection.claimInterface(dataInterface, true))
         {
            throw new IOException("Couldn't claim interface");
         }
         if (dataInterface.getEndpointCount() != 2) {
            throw new IOException("Unexcepted number of data endpoints");
         }
         readEndpoint = dataInterface.getEndpoint(0);
         writeEndpoint = dataInterface.getEndpoint(1);
         wakeLock.acquire();
         connected = true;
         ok = true;
         // The handshake state is reset before the read thread starts, so a reopen begins again
         // from INIT_WAIT.
         initState = InitState.INIT_WAIT;
         matchIndex = 0;
         readThread = new UsbReadThread();
         readThread.start();
         writeThread = new HandlerThread("UsbWrite");
         writeThread.start();
         writeHandler = new UsbWriteHandler(writeThread.getLooper());
         // After 100 ms, message 2 reaches UsbWriteHandler and starts the handshake.
         writeHandler.sendEmptyMessageDelayed(2, 100);
      }
      finally
      {
         if (!ok)
         {
            close();
         }
      }
   }

   /**
    * Queues buffer for the write thread, which writes queued buffers one at a time in call order;
    * only usable after open, which creates writeHandler.
    */
   public void write(byte[] buffer) {
      writeHandler.obtainMessage(1, buffer).sendToTarget();
   }

   public UsbProxyConnection(Context context, ProxyListener listener, UsbDevice device) {
      this.context = context;
      this.listener = listener;
      this.device = device;
      PowerManager pwr = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
      wakeLock = pwr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
            "pdview:VendorUsbConnection");
      wakeLock.setReferenceCounted(false);
   }

   private class UsbReadThread extends Thread {
      UsbReadThread() {
         super("UsbRead");
      }

      /**
       * Returns how many leading bytes of buf belong to the handshake and must not reach the
       * listener. Before and while waiting for the prompt it claims the whole buffer, so bytes
       * after the prompt in the same read are dropped. While waiting for the reply it claims bytes
       * up to the reply's last byte: a 20-byte read whose reply ends at index 9 yields 10 and
       * passes on the other 10. After DONE it claims nothing. A mismatching byte restarts the
       * match at the next input byte.
       */
      private int matchInit(byte[] buf, int count) {
         int ix = 0;
         switch (initState)
         {
            case READ_INIT_MARKER:
               while (matchIndex < UsbProxyConnection.promptBytes.length && ix < count) {
                  byte cmp = promptBytes[matchIndex++];
                  if (cmp != buf[ix++]) {
                     matchIndex = 0;
                  }
               }
               if (matchIndex == promptBytes.length)
               {
                  // write only queues the command on the write thread, so the read thread does not
                  // block here.
                  write(switchCommand);
                  initState = InitState.READ_MODE_SWITCH;
                  matchIndex = 0;
               }
               return count;
            case READ_MODE_SWITCH:
               while(matchIndex < switchReply.length && ix < count) {
                  byte cmp = switchReply[matchIndex++];
                  if (cmp != buf[ix++]) {
                     matchIndex = 0;
                  }
               }
               if (matchIndex == switchReply.length) {
                  mainHandler.sendEmptyMessage(2);
                  initState = InitState.DONE;
               }
               return ix;
            case DONE:
               return 0;
            default:
               return  count;
         }
      }


      @Override
      public void run() {
         // Each pass reads up to 16 KiB with a 15 s timeout; connection and endpoint are sampled
         // under connLock because close can clear them at any time.
         while(connected)
         {
            byte[] buffer = obtainBuffer();
            UsbDeviceConnection cur_conn;
            UsbEndpoint cur_ep;
            synchronized (connLock) {
               cur_conn = connection;
               cur_ep = readEndpoint;
            }
            int nread = -1;
            if (cur_conn != null && cur_ep != null) {
               nread = cur_conn.bulkTransfer(cur_ep, buffer, buffer.length, 15000);
            }
            Message msg;
            if (nread > 0) {
               int stripped;
               synchronized(parseLock)
               {
                  stripped = matchInit(buffer, nread);
               }
               // The read held only handshake bytes, so the buffer goes straight back to the pool.
               if (stripped == nread)
               {
                  recycleBuffer(buffer);
                  continue;
               }
               // The listener gets the bytes that follow the handshake from the start of the buffer.
               if (stripped > 0)
               {
                  System.arraycopy(buffer, stripped, buffer, 0, nread - stripped);
               }
               msg = mainHandler.obtainMessage(1, nread - stripped, 0, buffer);
            }
            else if (nread < 0 && connected)
            {
               // A failed transfer while still connected ends the loop and reports onStop; after
               // close, connected is already false and nothing is reported.
               connected = false;
               // A lost device also cancels the pending timeout.
               mainHandler.removeMessages(4);
               msg = mainHandler.obtainMessage(3);
            }
            else
            {
               // Zero-byte reads and failures after close loop again; the while test then ends the
               // thread in the latter case.
               continue;
            }
            // close() clears connection under connLock before it drops the queued messages, so
            // nothing is posted after close().
            synchronized (connLock)
            {
               if (connection != null)
               {
                  msg.sendToTarget();
               }
            }
         }
      }

   }

   private class UsbWriteHandler extends Handler {

      /**
       * Sends a class-specific control request to the control interface, then one zero byte on the
       * write endpoint; neither result is checked.
       */
      private void setControlLines()
      {
         UsbDeviceConnection cur_conn;
         UsbEndpoint cur_ep;
         synchronized (connLock) {
            cur_conn = connection;
            cur_ep = writeEndpoint;
         }
         if (cur_conn != null && cur_ep != null)
         {
            cur_conn.controlTransfer(0x21, 0x23, 1, controlInterface.getId(), null, 0, 100);
            byte[] zero = new byte[1];
            cur_conn.bulkTransfer(cur_ep, zero, 1, 100);
         }
      }

      private void writeAll(byte[] buffer)
      {
         int to_write = buffer.length;
         // retry until everything is written or the connection is gone
         while (to_write > 0) {
            UsbDeviceConnection cur_conn;
            UsbEndpoint cur_ep;
            synchronized (connLock) {
               cur_conn = connection;
               cur_ep = writeEndpoint;
            }
            if (cur_conn == null || cur_ep == null)
            {
               break;
            }
            // Each attempt blocks up to 15 s and goes on from the first byte not yet written. The
            // loop ends only when everything is written or close() has cleared the connection.
            int written = cur_conn.bulkTransfer(cur_ep, buffer, buffer.length - to_write, to_write,
                  15000);
            if (written > 0)
            {
               to_write -= written;
            }
         }
      }

      UsbWriteHandler(Looper looper)
      {
         super(looper);
      }

      /**
       * Message 1 writes one buffer. Message 2 runs once after open to set the control lines, arm
       * the prompt match and schedule the 5 s handshake timeout. Bytes read before that are
       * discarded in INIT_WAIT.
       */
      @Override
      public void handleMessage(Message msg) {
         switch(msg.what)
         {
            case 1:
            {
               byte[] buffer = (byte[])msg.obj;
               writeAll(buffer);
               break;
            }
            case 2:
            {
               setControlLines();
               // Setting the state and scheduling the timeout together under parseLock keeps the
               // read thread from reaching DONE before the timeout is queued, so even a quick
               // ready still cancels it.
               synchronized (parseLock)
               {
                  initState = InitState.READ_INIT_MARKER;
                  mainHandler.sendEmptyMessageDelayed(4, 5000);
               }
               break;
            }
         }
      }
   }
}
