/*
 * Sends one JSON-RPC 2.0 call as an HTTP POST to a port on localhost and turns the reply into a
 * Response. call builds the URL. sendRequest serializes the request from buildRequest, sets the
 * headers through configureRequest, writes the body, and hands a 200 reply to readResponse. I/O,
 * HTTP status and JSON failures, and a JSON-RPC error member, come back inside the Response as an
 * RpcException rather than being thrown.
 */
package rpc;

import android.util.Base64;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonRpc {
    /**
     * Instances made by call hold either a result or an error, never both.
     */
    public static class Response {
        final JSONObject result;
        final RpcException error;

        Response(Exception e) {
            result = null;
            // Wrapping keeps the original exception reachable through getCause, which is how
            // SetAdminPasswordRequest spots a 401. An RpcException is kept as is, so it is not
            // nested twice.
            error = (e instanceof RpcException)? (RpcException) e : new RpcException(e);
        }

        Response(JSONObject result) {
            this.result = result; this.error = null;
        }
    }

    public static class Credentials {
        private final String headerName;
        private final String headerValue;

        public Credentials(String token) {
            this.headerName = "X-SessionToken"; this.headerValue = token;
        }

        public Credentials(String user, String pass) {
            this.headerName = "Authorization";
            // The value is the Base64 of "user:pass" without line wrapping, since a header must
            // stay on one line; user "a" and pass "b" give "Basic YTpi".
            this.headerValue = "Basic " + Base64.encodeToString((user + ":" + pass).getBytes(), Base64.NO_WRAP);
        }
    }

    /**
     * Extends IOException so that call's catch turns a non-200 reply into an RpcException whose
     * cause carries the status code.
     */
    public static class HttpStatusException extends IOException {
        public final int statusCode;

        public HttpStatusException(int statusCode) {
            super("HTTP communication failure (" + statusCode + ")");
            this.statusCode = statusCode;
        }
    }

    public static class RpcException extends Exception {
        public RpcException(String msg) { super(msg); }
        public RpcException(Exception e) { super(e); }
    }

    /**
     * The id is a random number from 0 to 999. With null params, org.json's put drops the key, so
     * the request has no params member.
     */
    public static JSONObject buildRequest(String method, JSONObject params) throws JSONException {
        JSONObject ret = new JSONObject();
        ret.put("jsonrpc", "2.0");
        ret.put("method", method);
        ret.put("params", params);
        ret.put("id", new Random().nextInt(1000));
        return ret;
    }

    /**
     * Must run before getOutputStream, because request properties can no longer be changed once
     * the connection is open.
     */
    private static void configureRequest(HttpURLConnection connection, Credentials credentials, int bodyLength) throws ProtocolException {
        connection.setRequestMethod("POST");
        connection.setRequestProperty(credentials.headerName, credentials.headerValue);
        connection.setRequestProperty("Connection", "close");
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("Accept", "application/json");
        connection.setRequestProperty("Content-Length", Integer.toString(bodyLength));
        connection.setDoOutput(true);
    }

    /**
     * Lines are joined without their breaks; JSON allows raw breaks only as whitespace outside
     * strings, so the parsed object is unchanged.
     */
    private static JSONObject readResponse(HttpURLConnection connection) throws IOException, JSONException {
        BufferedReader reader = null;

        try {
            StringBuilder response = new StringBuilder();
            reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));

            String line;
            while ((line = reader.readLine()) != null)
            {
                response.append(line);
            }

            return new JSONObject(response.toString());
        } finally {
            if (reader != null) {
                reader.close();
            }
        }
    }

    private static JSONObject sendRequest(URL url, String method, JSONObject params, Credentials credentials)
            throws IOException, JSONException {
        HttpURLConnection connection = null;
        OutputStream stream = null;

        try {
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(1000);

            // The request is built before configuring the connection because its length in bytes
            // goes into Content-Length.
            byte[] request = buildRequest(method, params).toString().getBytes(StandardCharsets.UTF_8);
            configureRequest(connection, credentials, request.length);

            stream = new BufferedOutputStream(connection.getOutputStream());
            stream.write(request);
            stream.flush();

            // Any status other than 200, including other 2xx codes, fails before the body is read;
            // for example, 401 raises HttpStatusException(401).
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new HttpStatusException(connection.getResponseCode());

            return readResponse(connection);
        } finally {
            if (connection != null)
                connection.disconnect();
            if (stream != null)
                stream.close();
        }
    }

    public static Response call(String path, int port, String method, JSONObject params, Credentials credentials) {
        URL url;
        try {
            url = new URL(String.format(Locale.US, "http://localhost:%d/%s", port, path));
        } catch (MalformedURLException unexpected) {
            throw new IllegalArgumentException(unexpected);
        }

        try {
            JSONObject response = sendRequest(url, method, params, credentials);

            // An error member wins even if a result is also present, and its message becomes the
            // RpcException message. Without one, a missing or non-object result throws
            // JSONException, which is caught below.
            JSONObject error = response.optJSONObject("error");
            if (error != null)
                return new Response(new RpcException(error.getString("message")));
            else
                return new Response(response.getJSONObject("result"));
        } catch (IOException | JSONException e) {
            return new Response(new RpcException(e));
        }
    }
}
