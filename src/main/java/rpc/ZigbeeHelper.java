/*
 * Wraps two calls on the /zigbee endpoint. AddSensorsRequest registers one sensor asynchronously
 * and reports only success or failure, while isDongleActive asks for the dongle state
 * synchronously on the calling thread.
 */
package rpc;

import android.util.Log;

import com.cydavik.android.pdview.proxy.ProxyService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ZigbeeHelper {
    public abstract static class AddSensorsRequest extends RpcRequest {
        protected abstract void onResult(boolean success);

        public AddSensorsRequest(ProxyService.ProxyClient client) {
            super(client.getPort(), "/zigbee", "addDevices", client.getToken());
        }

        @Override
        protected void onError(JsonRpc.RpcException e) {
            Log.w("ZigbeeApiHelper", "Registering Zigbee sensor failed", e);
            onResult(false);
        }

        @Override
        protected void onSuccess(JSONObject resultJson) {
            try {
                int result = resultJson.getJSONArray("_ret_").getInt(0);
                // Only 0 or 1 as the first _ret_ element counts as success; any other value, an
                // empty or missing array, or a call error gives false.
                if (result != 0 && result != 1)
                    onResult(false);
                else
                    onResult(true);
            } catch (JSONException e) {
                onResult(false);
            }
        }

        public void addSensor(int sourceId, String serial, String token, int slot) {
            try {
                // Sends {"sensors": [{sourceId, key, slot}]}. The mask makes a negative sourceId
                // unsigned, so -1 is sent as 4294967295.
                JSONObject sensorMap = new JSONObject();
                JSONObject sensor = new JSONObject();

                // The id is 32 bits unsigned, as the code's 8 hex digits give it.
                sensor.put("sourceId", sourceId & 0xFFFFFFFFL);
                // Serial and token are joined with no separator, so "A" and "12" give the key
                // "A12".
                sensor.put("key", serial + token);
                sensor.put("slot", slot);

                sensorMap.put("sensors", new JSONArray().put(sensor));
                send(sensorMap);
            } catch (JSONException unexpected) {
                /* This cannot happen. */
            }
        }
    }

    /**
     * Blocks the calling thread for the whole HTTP round trip.
     */
    public static boolean isDongleActive(int port, String token) {
        // With null params, org.json drops the key, so this request carries no params member.
        JsonRpc.Response response = JsonRpc.call("/zigbee", port, "getDongleState", null, new JsonRpc.Credentials(token));
        if (response.error != null) {
            Log.w("ZigbeeApiHelper", "Failed determining dongle state", response.error);
            return false;
        }


        try {
            int state = response.result.getInt("_ret_");
            // States 0 and 2 count as inactive and every other integer as active; any failure to
            // call or parse also gives false.
            return state != 0 && state != 2;
        } catch (JSONException e) {

            Log.w("ZigbeeApiHelper", "Parsing dongle state result failed", e);
            return false;
        }
    }
}
