/*
 * Keeps the current session alive by calling touchCurrentSession with userActivity set, using the
 * given proxy client's port and session token; the reply and any error are ignored.
 */
package rpc;

import com.cydavik.android.pdview.proxy.ProxyService;

import org.json.JSONException;
import org.json.JSONObject;

public class TouchSessionRequest extends RpcRequest {
    public TouchSessionRequest(ProxyService.ProxyClient client) {
        super(client.getPort(), "/session", "touchCurrentSession", client.getToken());
    }

    @Override
    protected void onSuccess(JSONObject result) {
    }

    public void touch() {
        try {
            JSONObject params = new JSONObject();
            params.put("userActivity", true);

            send(params);
        } catch (JSONException unexpected) {
            /* This cannot happen. */
        }
    }
}
