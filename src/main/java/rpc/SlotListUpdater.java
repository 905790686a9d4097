/*
 * Collects the serial of the device in each peripheral slot with two chained calls. update asks
 * getDeviceSlots for the slots, and parseSlots keeps each slot's rid in requests. fetchDevices
 * then sends one performBulk call holding a getDevice request per rid, and storeSerials writes
 * each reply's serial back into the matching entry. The callback gets the serials in slot order,
 * or an empty array when a step fails. Both calls answer on the main thread, so requests is only
 * touched there.
 */
package rpc;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SlotListUpdater {
    private final int port;
    private final String token;
    private final Callback callback;

    /**
     * Filled anew by parseSlots on each update. Entry i matches bulk request i and bulk response
     * i.
     */
    private final ArrayList<SlotRequest> requests = new ArrayList<>();

    /**
     * One slot: rid addresses it in the bulk call, and serial is filled by storeSerials.
     */
    static class SlotRequest {
        private String serial;
        private final String rid;

        public SlotRequest(String rid) {
            this.rid = rid;
        }
    }

    public interface Callback {
        void onSlotsUpdated(String[] serials);
    }

    public SlotListUpdater(int port, String token, Callback callback) {
        this.token = token;
        this.port = port;
        this.callback = callback;
    }

    /**
     * Each bulk entry pairs a rid with a complete JSON-RPC request, for example {"rid": "r1",
     * "json": {"jsonrpc": "2.0", "method": "getDevice", ...}}.
     */
    private JSONObject buildDeviceRequest(String rid) throws JSONException {
        JSONObject ret = new JSONObject();
        JSONObject request = JsonRpc.buildRequest("getDevice", new JSONObject());

        ret.put("rid", rid);
        ret.put("json", request);

        return ret;
    }

    private JSONObject buildBulkRequest() throws JSONException {
        JSONObject ret = new JSONObject();
        JSONArray requests = new JSONArray();

        for (int i = 0; i < this.requests.size(); ++i) {
            SlotRequest request = this.requests.get(i);
            requests.put(i, buildDeviceRequest(request.rid));
        }

        ret.put("requests", requests);
        return ret;
    }

    private void parseSlots(JSONArray response) throws JSONException {
        // Clearing first drops the slots of the previous update, so indexes line up with this
        // response.
        requests.clear();
        for (int i = 0; i < response.length(); ++i) {
            String rid = response.getJSONObject(i).getString("rid");
            requests.add(new SlotRequest(rid));
        }
    }

    private void fetchDevices() throws JSONException {
        // Each fetch makes a new RpcRequest, and so a new executor; its callbacks run on the main
        // thread.
        RpcRequest operation = new RpcRequest(port, "/bulk", "performBulk", token) {
            @Override
            protected void onSuccess(JSONObject result) {
                try {
                    storeSerials(result.getJSONArray("responses"));
                    notifySuccess();
                } catch (JSONException e) {
                    Log.w("SlotListUpdater", "Extracting slot devices failed", e);
                    notifyFailure();
                }
            }

            @Override
            protected void onError(JsonRpc.RpcException e) {
                Log.w("SlotListUpdater", "Fetching slot devices failed", e);
                notifyFailure();
            }
        };

        operation.send(buildBulkRequest());
    }

    private void storeSerials(JSONArray response) throws JSONException {
        // Replies are matched to slots by position, so a count mismatch sets no serial at all.
        if (response.length() != requests.size()) {
            Log.d("SlotListUpdater", "Response-Array doesn't match the Request-Array.");
            return;
        }

        for (int i = 0; i < response.length(); ++i) {
            JSONObject result = response.getJSONObject(i).getJSONObject("json").getJSONObject("result");
            SlotRequest request = requests.get(i);
            // A null _ret_ gives "" for that slot; for example, two slots with only the second
            // filled give ["", serial]. Any other missing member throws JSONException, which the
            // caller reports as a failure.
            request.serial = (!result.isNull("_ret_")) ?
                    result.getJSONObject("_ret_").getJSONObject("value").getJSONObject("deviceID").getString("serial") : "";
        }
    }

    private void notifyFailure() {
        // Failure is reported through the same callback, as an empty array.
        callback.onSlotsUpdated(new String[0]);
    }

    private void notifySuccess() {
        String[] ret = new String[requests.size()];
        for (int i = 0; i < requests.size(); ++i)
            ret[i] = requests.get(i).serial;

        callback.onSlotsUpdated(ret);
    }

    public void update() {
        RpcRequest operation = new RpcRequest(port, "/model/peripheraldevicemanager", "getDeviceSlots", token) {
            @Override
            protected void onSuccess(JSONObject result) {
                try {
                    parseSlots(result.getJSONArray("_ret_"));
                    fetchDevices();
                } catch (JSONException e) {
                    Log.w("SlotListUpdater", "Extracting slot response failed", e);
                    notifyFailure();
                }
            }

            @Override
            protected void onError(JsonRpc.RpcException e) {
                Log.w("SlotListUpdater", "Fetching slot list failed", e);
                notifyFailure();
            }
        };

        // update returns at once. The callback arrives later on the main thread, after both calls,
        // or after the first one if it fails.
        operation.send(new JSONObject());
    }
}
