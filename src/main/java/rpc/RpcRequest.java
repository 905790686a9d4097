/*
 * Base for asynchronous RPC calls. send queues a JsonRpc.call on the instance's executor, and the
 * Response is posted back so that dispatchResult calls exactly one of onSuccess or onError. Port,
 * path, method and credentials are fixed at construction, while params vary per send.
 */
package rpc;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Each instance owns a single-thread executor, so its sends run one at a time, in order, off the
 * main thread; its thread ends once idle. onSuccess and onError always run on the main looper.
 */
public abstract class RpcRequest {
    private final int port;
    private final String path;
    private final String method;
    private final JsonRpc.Credentials credentials;

    /**
     * Core size 0 with a maximum of 1 and an unbounded queue means the single thread starts on
     * demand, and later sends wait in the queue instead of being rejected.
     */
    private final Executor executor = new ThreadPoolExecutor(0, 1, 1, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public RpcRequest(int port, String path, String method, String token) {
        this(port, path, method, new JsonRpc.Credentials(token));
    }

    public RpcRequest(int port, String path, String method, String user, String pass) {
        this(port, path, method, new JsonRpc.Credentials(user, pass));
    }

    private RpcRequest(int port, String path, String method, JsonRpc.Credentials credentials) {
        this.path = path; this.port = port;
        this.credentials = credentials;
        this.method = method;
    }

    private void dispatchResult(JsonRpc.Response response) {
        if (response.error != null)
            onError(response.error);
        else
            onSuccess(response.result);
    }

    private void performCall(JSONObject params) {
        JsonRpc.Response response = JsonRpc.call(path, port, method, params, credentials);
        // The network call runs on the worker thread and only the callback is posted, so
        // subclasses may update UI state in onSuccess and onError.
        mainHandler.post(() -> dispatchResult(response));
    }

    public void send(JSONObject params) {
        executor.execute(() -> performCall(params));
    }

    protected abstract void onSuccess(JSONObject result);

    /**
     * Errors are dropped unless a subclass overrides this.
     */
    protected void onError(JsonRpc.RpcException e) {}
}
