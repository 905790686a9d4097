/*
 * Bridges local TCP clients to a USB-attached device. onStartCommand opens the device and creates
 * a SelectThread and a ProxyProtocolHandler. Once the device reports ready, the service opens a
 * loopback server socket, logs in over HTTP through that same socket, and sends a keep-alive every
 * 10 seconds. Each accepted socket gets a connection ID from 0 to 127 on the select thread and
 * becomes a LocalConnection on the main thread; connections and pendingIds are shared by both
 * threads and guarded by locking on connections. Login runs on a single-thread executor and posts
 * its result to the main thread, which sets the state reported to ProxyClient listeners and shown
 * in the foreground notification.
 */
package com.cydavik.android.pdview.proxy;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ServiceInfo;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.util.SparseArray;
import android.util.SparseIntArray;

import androidx.core.app.NotificationCompat;
import androidx.core.app.ServiceCompat;
import androidx.core.content.ContextCompat;

import com.cydavik.android.pdview.MainActivity;
import com.cydavik.android.pdview.R;
import com.cydavik.android.pdview.preference.CredentialsStore;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import rpc.ZigbeeHelper;

/**
 * The service passes itself as the callback to UsbProxyConnection, SelectThread and
 * ProxyProtocolHandler, so each of them calls back into these methods from its own thread.
 */
public class ProxyService extends Service implements
        SelectThread.SelectHandler,
        SelectThread.IoErrorListener,
        ProxyProtocolHandler.ProxyTransport,
        UsbProxyConnection.ProxyListener {
    private static final String TAG = "ProxyService";
    /**
     * Loopback port the proxy listens on; SessionFetcher also sends its login request here, so
     * login traffic goes through the device tunnel.
     */
    private final int PROXY_PORT = 8080;
    // Port of the web server on the device, which each channel is acknowledged with
    private static final int SPICE_PORT = 8181;
    private static final int NOTIFICATION_ID = 1;
    private static final String ACTION_RETRY_AUTHENTICATION =
            "com.cydavik.android.pdview.RETRY_AUTHENTICATION";
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final ProxyBinder binder = new ProxyBinder();
    private final Set<StateListener> listeners =
            new HashSet<StateListener>();
    private int state = ProxyClient.STATE_DISCONNECTED;
    /**
     * Set to 12 when a device is first opened and decremented on each handshake timeout; it is not
     * reset when onHandshakeTimeout reopens the device.
     */
    private int retriesLeft;  // for USB connection
    private SelectThread selector;
    // Local end of the multiplexing protocol
    private ProxyProtocolHandler protocol;

    /* Accept socket */
    private ServerSocketChannel serverChannel;
    /**
     * Cleared when onAccept runs out of IDs and deregisters the server socket; closeChannel uses
     * it to know the socket must be registered for accepts again.
     */
    private boolean accepting;

    // Map of ID -> LocalConnection
    private final SparseArray<LocalConnection> connections =
            new SparseArray<LocalConnection>();
    /**
     * Starts at 0x7F so that the first allocation wraps to ID 0; it always holds the last ID
     * handed out, and the search for the next free ID starts just after it.
     */
    private short lastId = 0x7F;
    // Connection IDs accepted but not yet set up, to prevent their reuse
    private final SparseIntArray pendingIds = new SparseIntArray();

    /* USB device communication */
    private UsbProxyConnection usb;

    /* Server session info */
    private SessionInfo session;
    /**
     * Kept so that a running login is not started twice and can be cancelled by tearDown or a
     * handshake retry.
     */
    private Future<?> connectTask;

    /**
     * Runs on the main thread. Message 1 carries a freshly accepted client from the select thread;
     * message 2 is the keep-alive tick, which reschedules itself every 10 seconds until tearDown
     * removes all messages.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            int what = message.what;
            if (what != 1) {
                if (what == 2) {
                    protocol.sendKeepAlive();
                    sendEmptyMessageDelayed(2, 10000);
                }
            } else {
                // After tearDown the selector is null; a client message still being handled at
                // that point is dropped without creating a connection.
                if (selector == null) {
                    return;
                }
                SocketChannel client = (SocketChannel) message.obj;
                // arg1 carries the ID that onAccept reserved. arg2 is the device port that
                // LocalConnection acknowledges the channel with.
                short id = (short) message.arg1;
                short port = (short) message.arg2;
                try {
                    LocalConnection conn = new LocalConnection(id, port, client,
                            selector, protocol);
                    // The map is also read by the select thread through getChannel and
                    // allocateConnectionId, hence the lock.
                    synchronized (connections) {
                        connections.put(id, conn);
                    }
                } catch (IOException e) {
                    Log.e(TAG, "Failure accepting incoming connection", e);
                }
                // The reservation is released whether or not construction succeeded, so a failed
                // connection frees its ID for the next accept.
                synchronized (connections) {
                    pendingIds.delete(id);
                }
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Notify clients of shutting down state
        for (StateListener listener : listeners) {
            // Listeners hear DISCONNECTED before teardown starts, even if the state field holds
            // another value.
            listener.onStateChanged(ProxyClient.STATE_DISCONNECTED);
        }
        tearDown();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand, intent " + intent);

        UsbDevice device = null;
        if (intent != null) {
            // Defaults to true, so intents that carry no permission extra, including the retry
            // action, pass this check.
            boolean havePermission = intent.getBooleanExtra(
                    UsbManager.EXTRA_PERMISSION_GRANTED, true);
            if (!havePermission) {
                transitionToState(ProxyClient.STATE_BROKEN_DRIVER);
                stopSelf(startId);
                return START_NOT_STICKY;
            }
            device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
        }
        // A retry with new credentials is only honoured while the last login ended in an
        // authentication or password-change error; in any other state the intent falls through to
        // the device handling below.
        if (intent != null && ACTION_RETRY_AUTHENTICATION.equals(intent.getAction()) &&
                intent.hasExtra("userName") &&
                intent.hasExtra("password") &&
                (state == ProxyClient.STATE_AUTH_ERROR ||
                        state == ProxyClient.STATE_PASSCHANGE_REQUIRED)) {
            transitionToState(ProxyClient.STATE_LOGGING_IN);
            startSessionFetch(intent.getStringExtra("userName"),
                    intent.getStringExtra("password"),
                    intent.getBooleanExtra("saveAsDefault", false));
            return START_STICKY;
        }

        // A second start intent for a device while one is already open is ignored here, and the
        // existing connection keeps the service sticky.
        if (device != null && usb == null) {
            retriesLeft = 12;
            ServiceCompat.startForeground(this, NOTIFICATION_ID, buildNotification(),
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE);
            openDevice(device);
        }
        // usb is still null if the intent had no device or openDevice failed, which leads to the
        // DISCONNECTED path below.
        if (usb != null) {
            return START_STICKY;
        }

        // No USB connection, give up
        transitionToState(ProxyClient.STATE_DISCONNECTED);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /**
     * The fields are assigned only after open succeeds, so a failed open leaves usb null and
     * onStartCommand stops the service. The select thread is started before CONNECTING is
     * announced.
     */
    private void openDevice(UsbDevice device) {
        Log.d(TAG, "open device " + device);
        UsbProxyConnection connection = new UsbProxyConnection(this, this, device);
        try {
            connection.open();
            SelectThread st = new SelectThread(this);
            ProxyProtocolHandler ph = new ProxyProtocolHandler(this);
            usb = connection;
            protocol = ph;
            selector = st;
            st.start();
            transitionToState(ProxyClient.STATE_CONNECTING);
        } catch (IOException e) {
            connection.close();
        }
    }

    /**
     * Bound to the loopback address only, so only clients on this device can reach the proxy.
     * Called from onReady, before the login request that needs this port.
     */
    private void openServerSocket() {
        try {
            serverChannel = ServerSocketChannel.open();
            serverChannel.socket().bind(new InetSocketAddress(
                    InetAddress.getLoopbackAddress(), PROXY_PORT));
            selector.register(serverChannel, this, SelectionKey.OP_ACCEPT);
            accepting = true;
        } catch (IOException e) {
            Log.e(TAG, "Could not open accept sockets", e);
            stopSelf();
        }
    }

    /**
     * Does nothing while a previous fetch is still running, so repeated retries don't queue
     * parallel logins.
     */
    private void startSessionFetch(String userName, String password, boolean saveAsDefault) {
        if (connectTask != null && !connectTask.isDone() && !connectTask.isCancelled()) {
            return;
        }
        // With a null user name the fetcher tries the stored credential slots instead of explicit
        // ones.
        SessionFetcher fetcher = new SessionFetcher(getApplicationContext(), PROXY_PORT,
                userName, password, saveAsDefault);
        FutureTask<SessionFetcher.FetchResult> task =
                new FutureTask<SessionFetcher.FetchResult>(fetcher) {
            // Runs on the main thread. A task cancelled after its result was posted is dropped
            // here, so a stale login can't overwrite the state after tearDown or a retry.
            private void deliverResult(SessionFetcher.FetchResult result) {
                if (isCancelled()) {
                    return;
                }
                // Status mapping, traced through call: a found token gives CONNECTED; HTTP 451
                // gives PASSCHANGE_REQUIRED; 500, which is also the default for network errors and
                // interruptions, gives CONNECT_ERROR. Any other code, such as 200 with no token or
                // 401, gives AUTH_ERROR.
                session = result.session;
                int newState;
                if (session != null) {
                    newState = ProxyClient.STATE_CONNECTED;
                } else if (result.status == 451) {
                    newState = ProxyClient.STATE_PASSCHANGE_REQUIRED;
                } else if (result.status == 500) {
                    newState = ProxyClient.STATE_CONNECT_ERROR;
                } else {
                    newState = ProxyClient.STATE_AUTH_ERROR;
                }
                transitionToState(newState);
            }

            // Hands the result over to the main thread
            protected void onResult(SessionFetcher.FetchResult result) {
                handler.post(() -> deliverResult(result));
            }

            // FutureTask calls set only when the callable returns normally, which call always
            // does, so every finished fetch posts exactly one result.
            @Override
            protected void set(SessionFetcher.FetchResult result) {
                super.set(result);
                onResult(result);
            }
        };
        // The task itself is kept, so that cancelSessionFetch cancels the one deliverResult checks.
        executor.execute(task);
        connectTask = task;
    }

    /**
     * The notification is rebuilt from the new state before listeners are told. DISCONNECTED and
     * BROKEN_DRIVER remove it and leave the foreground; every other state refreshes it by calling
     * startForeground again.
     */
    private void transitionToState(int newState) {
        Log.d(TAG, "transitionToState " + state + " -> " + newState);
        state = newState;
        if (state == ProxyClient.STATE_DISCONNECTED ||
                state == ProxyClient.STATE_BROKEN_DRIVER) {
            ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE);
        } else {
            ServiceCompat.startForeground(this, NOTIFICATION_ID, buildNotification(),
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE);
        }

        for (StateListener listener : listeners) {
            listener.onStateChanged(state);
        }
    }

    /**
     * Order matters: pending handler messages go first so no keep-alive or client setup runs
     * against the nulled protocol and selector. The login is cancelled next, and the device, the
     * select thread and the server socket are closed after that.
     */
    private void tearDown() {
        handler.removeCallbacksAndMessages(null);
        protocol = null;

        cancelSessionFetch();

        if (usb != null) {
            usb.close();
            usb = null;
        }
        if (selector != null) {
            selector.stopRunning();
            selector = null;
        }
        // The select thread, as it stops, may clear serverChannel at the same time.
        ServerSocketChannel server = serverChannel;
        if (server != null) {
            try {
                server.close();
                server.socket().close();
                serverChannel = null;
            } catch (IOException e) {
                // Don't care
            }
        }
    }

    private Notification buildNotification() {
        // The switch picks the title string for the current state; the channel is created again on
        // each call on Android 8 and later.
        int textId = 0;
        switch (state) {
            case ProxyClient.STATE_AUTH_ERROR:
                textId = R.string.status_message_authentication_error;
                break;
            case ProxyClient.STATE_BROKEN_DRIVER:
                textId = R.string.status_message_no_permission;
                break;
            case ProxyClient.STATE_CONNECT_ERROR:
                textId = R.string.status_message_connection_error;
                break;
            case ProxyClient.STATE_DISCONNECTED:
                textId = R.string.status_message_disconnected;
                break;
            case ProxyClient.STATE_CONNECTING:
                textId = R.string.status_message_connecting;
                break;
            case ProxyClient.STATE_CONNECTED:
                textId = R.string.notif_connected_title;
                break;
            case ProxyClient.STATE_LOGGING_IN:
                textId = R.string.status_message_login;
                break;
            case ProxyClient.STATE_PASSCHANGE_REQUIRED:
                textId = R.string.status_message_need_password_change;
                break;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // for Android >= 8
            NotificationChannel channel = new NotificationChannel(
                    "connection",
                    getString(R.string.notif_channel_connection),
                    NotificationManager.IMPORTANCE_LOW);
            NotificationManager mNotificationManager =
                    getSystemService(NotificationManager.class);
            mNotificationManager.createNotificationChannel(channel);
        }
        PendingIntent pi = PendingIntent.getActivity(this, 0,
                new Intent(this, MainActivity.class),
                PendingIntent.FLAG_IMMUTABLE);
        // The notification is ongoing, so it can't be dismissed by the user
        return new NotificationCompat.Builder(this, "connection")
                .setContentTitle(getString(textId))
                .setContentText(getString(R.string.notif_connected_text))
                .setSmallIcon(R.drawable.ic_notification)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setColor(ContextCompat.getColor(this, R.color.primary))
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentIntent(pi)
                .setOngoing(true)
                .setShowWhen(false)
                .build();
    }

    /**
     * cancel(true) interrupts the executor thread, which call catches as InterruptedIOException;
     * deliverResult then drops the result because the task reports itself cancelled.
     */
    private void cancelSessionFetch() {
        if (connectTask != null) {
            connectTask.cancel(true);
        }
        connectTask = null;
        session = null;
    }

    /* --- Network proxy server functionality --- */

    private short allocateConnectionId() {
        // Searches at most all 128 IDs, starting after lastId. For example, with lastId 5 it tries
        // 6, 7 and so on up to 127, then wraps to 0 through 5. An ID counts as free when no
        // connection holds it, or its connection is finished and is removed on the spot, and when
        // it is not reserved in pendingIds.
        synchronized (connections) {
            int next = lastId;
            do {
                // The int is narrowed to short after the modulo; since the result is always 0..127
                // the narrowing never changes it.
                next = (short) ((next + 1) % 0x80);

                LocalConnection existing = connections.get(next);
                if (existing != null && existing.isFinished()) {
                    connections.remove(next);
                    existing = null;
                }

                if (existing == null && pendingIds.get(next, -1) == -1) {
                    lastId = (short) next;
                    return (short) next;
                }
            } while (next != lastId);
            // All IDs allocated
            return -1;
        }
    }

    @Override
    public void onAccept(SelectableChannel channel) throws IOException {
        ServerSocketChannel server = (ServerSocketChannel) channel;

        // The ID is allocated before accept, so when none is free the pending client stays in the
        // listen backlog rather than being accepted and dropped.
        short id = allocateConnectionId();
        if (id < 0) {
            // Deregistering stops the select thread from reporting this channel as acceptable on
            // every pass while no ID is free.
            accepting = false;
            selector.register(channel, null, 0);
            return;
        }
        SocketChannel client = server.accept();
        // Prevent ID reuse until the connection is set up. Reserved before the main thread is
        // told, as it releases the reservation.
        synchronized (connections) {
            // The put happens before the message is sent, because the main thread deletes the
            // reservation when it handles the message.
            pendingIds.put(id, id);
        }
        // Report back to our thread to handle possible client problem
        handler.obtainMessage(1, id, SPICE_PORT, client).sendToTarget();
    }

    /**
     * Called through the protocol handler when a channel ends. The map entry is removed under the
     * lock, but the socket is closed outside it so the select thread isn't blocked on close.
     */
    @Override
    public void closeChannel(int id) {
        LocalConnection conn = null;
        synchronized (connections) {
            conn = connections.get(id);
            connections.remove(id);
        }

        if (conn != null) {
            try {
                conn.onClose(conn.getChannel());
            } catch (IOException e) {
                // Not knowing what it was, not caring
            }
        }
        // Closing a connection frees an ID, so accepting resumes if it was stopped for lack of
        // IDs.
        if (!accepting) {
            // Resume accepting local connections
            try {
                selector.register(serverChannel, this, SelectionKey.OP_ACCEPT);
                accepting = true;
            } catch (IOException e) {
            }
        }
    }

    @Override
    public LocalConnection getChannel(int id) {
        synchronized (connections) {
            return connections.get(id);
        }
    }

    /**
     * Called for the server socket only, since every LocalConnection is registered with itself as
     * its own handler.
     */
    @Override
    public void onClose(SelectableChannel channel) throws IOException {
        ServerSocketChannel server = (ServerSocketChannel) channel;
        server.socket().close();
        server.close();
        serverChannel = null;
    }

    @Override
    public void onError(SelectableChannel channel, IOException exception) {
        // A server socket failure closes the socket without restarting it; existing connections
        // keep running.
        if (channel == serverChannel) {
            Log.e(TAG, "Server socket failed", exception);
            try {
                onClose(channel);
            } catch (IOException ignore) {
            }
            return;
        }

        LocalConnection conn = null;
        synchronized (connections) {
            // Linear search by channel identity; at most 128 entries, so the cost stays small.
            for (int i = 0, end = connections.size(); i < end; i++) {
                conn = connections.valueAt(i);
                if (conn.getChannel() == channel) {
                    connections.removeAt(i);
                    break;
                } else {
                    // Not the failed connection
                    conn = null;
                }
            }
        }
        if (conn != null) {
            Log.w(TAG, "Connection " + conn + " failed", exception);
            try {
                conn.onClose(channel);
            } catch (IOException e) {
                // Don't know, don't care
            }
        }
    }

    @Override
    public void onWritable(SelectableChannel channel) {
        // Not used
    }

    /* --- Handler methods --- */

    @Override
    public void onReady() {
        protocol.requestBufferSize();
        openServerSocket();
        transitionToState(ProxyClient.STATE_LOGGING_IN);

        startSessionFetch(null, null, false);
        handler.sendEmptyMessageDelayed(2, 10000);
    }

    @Override
    public void onHandshakeTimeout() {
        // Just try again to open the connection
        UsbDevice device = usb.getDevice();
        retriesLeft--;
        cancelSessionFetch();

        Log.d(TAG, "USB connection error, " + retriesLeft + " retries left");
        if (retriesLeft > 0) {
            tearDown();
            openDevice(device);
        } else {
            transitionToState(ProxyClient.STATE_CONNECT_ERROR);
        }
    }

    @Override
    public void writeToDevice(byte[] data) {
        // Data arriving after tearDown, when usb is null, is dropped.
        if (usb != null) {
            usb.write(data);
        }
    }

    @Override
    public void onStop() {
        // The state is set before teardown so listeners and the notification see DISCONNECTED
        // first.
        Log.d(TAG, "USB disconnected, stopping service");
        transitionToState(ProxyClient.STATE_DISCONNECTED);
        tearDown();
        stopSelf();
    }

    @Override
    public void onReadable(SelectableChannel channel) {
        // Not used
    }

    @Override
    public void onData(byte[] data, int length) {
        // Raw bytes from the USB connection are handed to the protocol handler, which splits them
        // into per-channel data.
        protocol.feed(data, length);
    }

    /**
     * Handed to in-process clients through onBind; ProxyClient casts the IBinder to this class, so
     * it only works for binding within the same process.
     */
    private class ProxyBinder extends Binder {
        SessionInfo getSession() {
            return session;
        }

        int getPort() {
            return PROXY_PORT;
        }

        int getState() {
            return state;
        }

        void addListener(StateListener listener) {
            listeners.add(listener);
        }

        void removeListener(StateListener listener) {
            listeners.remove(listener);
        }
    }

    private interface StateListener {
        void onStateChanged(int newState);
    }

    /**
     * A client binds with bind, gets state changes through onStateChanged, and must call unbind to
     * stop hearing about them. Session data and port read as null or 0 while unbound.
     */
    public abstract static class ProxyClient implements StateListener {
        public static final int STATE_DISCONNECTED = 0;
        public static final int STATE_CONNECTING = 1;
        public static final int STATE_LOGGING_IN = 2;
        public static final int STATE_CONNECTED = 3;
        public static final int STATE_CONNECT_ERROR = 4;
        public static final int STATE_AUTH_ERROR = 5;
        public static final int STATE_PASSCHANGE_REQUIRED = 6;
        public static final int STATE_BROKEN_DRIVER = 7;
        private final ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Registering and then reporting the current state means a client sees the state
                // at once on connecting, and every later change through the listener.
                binder = (ProxyBinder) service;
                binder.addListener(ProxyClient.this);
                // Report the current state right away
                onStateChanged(binder.getState());
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                binder = null;
            }
        };
        private Context context;
        private ProxyBinder binder;

        @Override
        public abstract void onStateChanged(int newState);

        public int getPort() {
            // 0 means the service is not bound.
            return binder != null ? binder.getPort() : 0;
        }

        public String getToken() {
            SessionInfo session = binder != null ? binder.getSession() : null;
            return session != null ? session.token : null;
        }

        public boolean isValid() {
            SessionInfo session = binder != null ? binder.getSession() : null;
            return session != null && session.valid;
        }

        /**
         * BIND_AUTO_CREATE creates the service if needed, but it only opens a device once it is
         * started with a USB intent.
         */
        public void bind(Context ctx) {
            context = ctx;
            ctx.bindService(new Intent(ctx, ProxyService.class), connection, Context.BIND_AUTO_CREATE);
        }

        public void unbind() {
            // The binder is still set after unbind unless the service disconnected; only the
            // listener is removed.
            if (binder != null) {
                binder.removeListener(this);
            }
            if (context != null) {
                context.unbindService(connection);
                context = null;
            }
        }
    }

    private static class SessionInfo {
        /* Session token */
        String token;
        /* True if the session is valid */
        boolean valid;
    }

    /**
     * Runs on the executor thread. It returns a FetchResult that holds an HTTP-like status and,
     * when a token was found, a session.
     */
    private static class SessionFetcher implements Callable<SessionFetcher.FetchResult> {
        private final Context context;
        private final int port;
        private final String username;
        private final String password;
        private final boolean saveAsDefault;

        SessionFetcher(Context context, int port, String userName, String password,
                boolean saveAsDefault) {
            this.context = context;
            this.port = port;
            this.username = userName;
            this.password = password;
            this.saveAsDefault = saveAsDefault;
        }

        private String fetchToken() throws IOException {
            // Explicit credentials get a single attempt and are stored only if they produced a
            // token and saving was asked for.
            if (username != null) {
                String token = requestToken(username, password);
                if (token != null && saveAsDefault) {
                    saveCredentials();
                }
                return token;
            }
            // Tries stored slots 0 to 4 in order and returns the first token. A non-200 reply
            // throws and ends the loop, so later slots are not tried.
            for (int i = 0; i < 5; i++) {
                Pair<String, String> creds = CredentialsStore.getCredentials(context, i);
                if (creds != null) {
                    String token = requestToken(creds.first, creds.second);
                    if (token != null) {
                        return token;
                    }
                }
            }
            return null;
        }

        private String requestToken(String username, String password)
                throws IOException {
            String token = null;
            HttpURLConnection conn = null;
            try {
                // setDoOutput makes HttpURLConnection send a POST with the form body written
                // below.
                URL url = new URL("http://localhost:" + port + "/cgi-bin/login_session.cgi");
                conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                OutputStream stream = new BufferedOutputStream(conn.getOutputStream());
                stream.write(("login=" + URLEncoder.encode(username, "UTF-8")
                        + "&password=" + URLEncoder.encode(password, "UTF-8")
                        + "&dontblock=yes&client=Android").getBytes());
                stream.flush();
                int responseCode = conn.getResponseCode();
                // A non-200 code is carried out as HttpStatusException so call can turn it into a
                // state, such as 451 for a required password change.
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    throw new HttpStatusException(responseCode);
                }
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(conn.getInputStream()));
                String line;
                // The reply is read as "key:value" lines, and the value of the first "token" line
                // is used. The log line hides the token itself.
                while ((line = reader.readLine()) != null) {
                    Log.d(TAG, "Got session init response line: "
                            + (line.startsWith("token:") ? "token:<hidden>" : line));
                    String[] parts = line.split(":");
                    if (parts[0].equals("token")) {
                        token = parts[1];
                        break;
                    }
                }
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }

            return token;
        }

        private void saveCredentials() {
            // If this exact pair is already stored in any of the five slots, nothing is written.
            for (int i = 0; i < 5; i++) {
                Pair<String, String> creds = CredentialsStore.getCredentials(context, i);
                if (creds != null) {
                    if (TextUtils.equals(username, creds.first) &&
                            TextUtils.equals(password, creds.second)) {
                        return;
                    }
                }
            }
            int idx = CredentialsStore.findFirstEmptySlot(context);
            // findFirstEmptySlot returns a negative index when no slot is free, and then the
            // credentials are not saved.
            if (idx >= 0) {
                CredentialsStore.setCredentials(context, idx, username, password);
            }
        }

        @Override
        public FetchResult call() {
            FetchResult result = new FetchResult();
            // 500 stays as the status for interruptions and network errors, which deliverResult
            // maps to CONNECT_ERROR.
            result.status = 500;
            try {
                String token = fetchToken();
                // Status 200 with no token means no credentials were accepted, and deliverResult
                // maps it to AUTH_ERROR.
                result.status = 200;
                if (token != null) {
                    SessionInfo session = new SessionInfo();
                    result.session = session;
                    session.token = token;
                    // The valid flag comes from ZigbeeHelper.isDongleActive, called through the
                    // same proxy port with the new token.
                    session.valid = ZigbeeHelper.isDongleActive(port, token);
                }
            } catch (InterruptedIOException e) {
            } catch (HttpStatusException e) {
                result.status = e.statusCode;
                Log.d(TAG, "Fetching session info failed with HTTP status " + e.statusCode);
            } catch (IOException e) {
                Log.w(TAG, "Could not fetch session info", e);
            }
            return result;
        }

        /**
         * Subclasses IOException so it passes through fetchToken and requestToken, and call
         * catches it before the general IOException handler.
         */
        private static class HttpStatusException extends IOException {
            final int statusCode;

            public HttpStatusException(int statusCode) {
                super("HTTP status " + statusCode);
                this.statusCode = statusCode;
            }
        }

        /**
         * status is 200 on a finished fetch, the HTTP code on a rejected request, or 500
         * otherwise. session is non-null only when a token was found.
         */
        private static class FetchResult {
            int status;
            SessionInfo session;
        }
    }
}
