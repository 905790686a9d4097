/*
 * Runs one NIO selector on its own thread and dispatches accept, read and write readiness to the
 * SelectHandler registered for each channel. register may be called from other threads: it wakes
 * the selector and then takes select_lock, which the loop holds only while blocked in select, so
 * registration happens between selects. keys_lock keeps the handler maps apart from the collection
 * of ready keys. Handler exceptions go to the IoErrorListener, and when the loop ends every
 * registered handler gets onClose before the selector is closed.
 */
package com.cydavik.android.pdview.proxy;

import java.io.IOException;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SelectThread extends Thread {
   public interface SelectHandler {
      public void onAccept(SelectableChannel channel) throws IOException;
      public void onReadable(SelectableChannel channel) throws IOException;
      public void onWritable(SelectableChannel channel) throws IOException;
      public void onClose(SelectableChannel channel) throws IOException;
   }

   public interface IoErrorListener {
      public void onError(SelectableChannel channel, IOException ex);
   }

   private final Selector selector;
   private final IoErrorListener protocol;
   /**
    * Only channels with non-zero interest have entries here and in handlers.
    */
   private final HashMap<SelectableChannel, Integer> interest_ops = new HashMap<>();
   private final HashMap<SelectableChannel, SelectHandler> handlers = new HashMap<>();
   private boolean running;
   /**
    * Held by the loop around select; register takes it after wakeup so the channel is registered
    * while no select is in progress.
    */
   private final Object select_lock = new Object();
   private final Object keys_lock = new Object();


   /**
    * If Selector.open throws, running stays false and closeAll runs with no handlers and a null
    * selector.
    */
   public SelectThread(IoErrorListener protocol) throws IOException {
      super("Selector");
      this.protocol = protocol;
      try
      {
      selector = Selector.open();
      running = true;
      }
      finally
      {
         if (!running)
         {
            closeAll();
         }
      }
   }

   // Every handler gets onClose even if another one throws. A handler's onClose may unregister
   // itself, so a copy is walked.
   private void closeAll() {
      synchronized (keys_lock) {
         for (Map.Entry<SelectableChannel, SelectHandler> entry : new HashMap<>(handlers).entrySet()) {
            try {
               entry.getValue().onClose(entry.getKey());
            } catch (IOException e) {
            }
         }
      }
      try {
         if (selector != null) {
            selector.close();
         }
      } catch (IOException e) {
      }
   }

   /**
    * Switches the channel to non-blocking mode, then sets its interest set and handler. Repeating
    * the current ops returns at once. Ops 0 keeps the channel registered with no interest and
    * drops its handler, so any of its keys are ignored. wakeup must come before taking
    * select_lock, since the loop would otherwise keep that lock inside select.
    */
   public void register(SelectableChannel channel, SelectHandler cb, int ops) throws IOException {
      channel.configureBlocking(false );
      synchronized (keys_lock) {
         Integer og_ops = interest_ops.get(channel);
         if (og_ops != null && og_ops.equals(ops)) {
            return;
         }
         selector.wakeup();
         synchronized (select_lock) {
            channel.register(selector, ops);
            if (ops != 0) {
               interest_ops.put(channel, ops);
               handlers.put(channel, cb);
            } else {
               interest_ops.remove(channel);
               handlers.remove(channel);
            }
         }
      }
   }

   /**
    * Interrupting the thread makes a blocked select return, so the loop sees running false at its
    * next check.
    */
   public void stopRunning() {
      running = false;
      this.interrupt();
   }

   @Override
   public void run() {
      boolean isrunning;
      synchronized (this) {
         isrunning = running;
      }
      while (isrunning)
      {
         synchronized (select_lock)
         {
            /* Wait for an event */
            try {
               // An IOException here ends the loop, which still runs closeAll.
               selector.select();
            } catch (IOException e) {
               break;
            }
         }

         // Keys are collected under keys_lock and dispatched after it is released, so handlers may
         // call register.
         ArrayList<ReadyKey> ready = new ArrayList<ReadyKey>();

         synchronized (keys_lock) {
            Set<SelectionKey> keys = selector.selectedKeys();
            for (Iterator<SelectionKey> iter = keys.iterator(); iter.hasNext();) {
               SelectionKey key = iter.next();
               ReadyKey ready_key = ReadyKey.forKey(key, handlers.get(key.channel()));
               // The selector never removes keys from the selected set itself, so without this a
               // key would be seen again after the next select.
               iter.remove();
               if (ready_key != null) {
                  ready.add(ready_key);
               }
            }
         }

         for (ReadyKey key : ready) {
            try {
               key.dispatch();
            } catch (IOException e) {
               // An error on one channel is reported, and the remaining ready keys are still
               // dispatched.
               protocol.onError(key.channel, e);
            }
         }
         synchronized (keys_lock) {
            /* Allow register to proceed in case it's waiting */
         }
         synchronized (this) {
            isrunning = running;
         }
      }
      // Each handler closes its channel. Closed channels keep their sockets (and the proxy port)
      // until the selector lets them go, which closeAll does last.
      closeAll();
   }

   private static class ReadyKey
   {
      final private int ready_ops;
      final private SelectableChannel channel;
      final private SelectHandler handler;

      /**
       * Returns null for channels without a handler, for cancelled keys, and for keys ready only
       * for other operations such as connect.
       */
      static ReadyKey forKey(SelectionKey key, SelectHandler handler) {
         if (handler == null)
         {
            return null;
         }
         if (!key.isValid())
         {
            return null;
         }
         int ready_ops = key.readyOps();
         if ((ready_ops & (SelectionKey.OP_ACCEPT | SelectionKey.OP_READ | SelectionKey.OP_WRITE)) == 0) {
            return null;
         }
         return new ReadyKey(ready_ops, key.channel(), handler);
      }
       
       /**
        * Calls accept, read and write in that order; an exception from one skips the later ones
        * for this key.
        */
       void dispatch() throws IOException {
          if ((ready_ops & SelectionKey.OP_ACCEPT) != 0)
          {
             handler.onAccept(channel);
          }
          if ((ready_ops & SelectionKey.OP_READ) != 0)
          {
             handler.onReadable(channel);
          }
          if ((ready_ops & SelectionKey.OP_WRITE) != 0)
          {
             handler.onWritable(channel);
          }         
       }

      private ReadyKey(int ready_ops, SelectableChannel channel, SelectHandler handler) {
         this.ready_ops = ready_ops;
         this.channel = channel;
         this.handler = handler;
      }
   }
}
