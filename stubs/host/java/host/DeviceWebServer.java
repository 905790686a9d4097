/*
 * Stand-in for the device's web server (port 8181 on the device), which can't be had here: a small
 * real HTTP server on a free loopback port with the device's state in memory. It serves the login
 * CGI, the web UI page, downloadable files and the JSON-RPC services the app calls.
 */
package host;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An acceptor thread (a daemon) takes connections on the loopback socket, and each connection gets
 * its own thread that reads one request, routes it by its cleaned path, answers with Connection:
 * close and closes the socket. POSTs to other paths outside /files/ are JSON-RPC calls, and the
 * socket's server answers them only for a session token issued by the login CGI or Basic
 * credentials that match the admin account. Slots, sensors, the request log and the session counts
 * change under the server's own lock, so the synchronized getters give tests copies while requests
 * are being served.
 */
public class DeviceWebServer {
    /** The web UI page; it talks to the app through the bridges the app registers. */
    static final String MOBILE_HTML = "<!DOCTYPE html><html><head><title>Device</title><script>\n"
            + "function onBackButton() { history.back(); }\n"
            + "window.onload = function() {\n"
            + "  PDViewAndroidV1.onTabChanged('Overview', false);\n"
            + "  PDViewAndroidV2.uiInitDone('#37474F');\n"
            + "};\n"
            + "</script></head><body><h1>Overview</h1>"
            + "<a href=\"/files/report.csv\" download>Report</a></body></html>\n";
    public static final String REPORT_CSV = "sensor;value\nT1;21.5\nH1;40\n";

    // Settings
    private final String adminUser;
    private volatile String adminPassword;
    private volatile boolean passwordChangeRequired;
    private volatile boolean dongleActive;
    /** How long the login CGI takes to answer, in milliseconds. */
    public volatile int loginDelay;

    // State
    private final Map<String, Integer> sessionTouches = new HashMap<>();
    private final String[] slots;
    private final List<JSONObject> sensors = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private final ServerSocket server;

    public DeviceWebServer(String adminUser, String adminPassword, boolean passwordChangeRequired,
            boolean dongleActive, int slotCount) throws IOException {
        this.adminUser = adminUser;
        this.adminPassword = adminPassword;
        this.passwordChangeRequired = passwordChangeRequired;
        this.dongleActive = dongleActive;
        this.slots = new String[slotCount];
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        final Thread acceptor = new Thread(this::serve, "DeviceWebServer");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** By default the admin password is the one the app's first default credentials hold. */
    public DeviceWebServer() throws IOException {
        this("admin", "contoso", false, true, 4);
    }

    public int port() {
        return server.getLocalPort();
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException e) {
            // Already closed
        }
    }

    public String adminPassword() {
        return adminPassword;
    }

    public synchronized String[] slots() {
        return slots.clone();
    }

    public synchronized List<JSONObject> sensors() {
        return new ArrayList<>(sensors);
    }

    /** The paths of the requests served so far. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    public synchronized int touches() {
        int sum = 0;
        for (int count : sessionTouches.values())
            sum += count;
        return sum;
    }

    /** One request, HTTP/1.1 with a Content-Length body; each connection carries one request. */
    private static class Exchange {
        final String method;
        final String path;
        final Map<String, String> headers = new HashMap<>();
        final byte[] body;
        final OutputStream out;

        Exchange(Socket socket) throws IOException {
            final DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            final String[] request = readLine(in).split(" ");
            method = request[0];
            // The request target as sent: the device's server takes "//zigbee" as "/zigbee".
            final String target = request.length > 1 ? request[1] : "/";
            path = target.replaceAll("[?#].*", "").replaceAll("/+", "/");
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                final int colon = line.indexOf(':');
                if (colon > 0)
                    headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
            body = new byte[Integer.parseInt(headers.getOrDefault("content-length", "0"))];
            in.readFully(body);
            out = socket.getOutputStream();
        }

        String header(String name) {
            return headers.get(name.toLowerCase(Locale.ROOT));
        }

        private static String readLine(InputStream in) throws IOException {
            final StringBuilder line = new StringBuilder();
            for (int c = in.read(); c != '\n'; c = in.read()) {
                if (c < 0)
                    throw new IOException("Connection closed");
                if (c != '\r')
                    line.append((char) c);
            }
            return line.toString();
        }
    }

    private void serve() {
        while (!server.isClosed()) {
            try {
                final Socket socket = server.accept();
                new Thread(() -> handle(socket), "DeviceWebServer request").start();
            } catch (IOException e) {
                // Closed
            }
        }
    }

    private void handle(Socket socket) {
        try (socket) {
            final Exchange exchange = new Exchange(socket);
            final String path = exchange.path;
            synchronized (this) {
                requests.add(path);
            }
            try {
                if (path.equals("/cgi-bin/login_session.cgi"))
                    login(exchange, new String(exchange.body, StandardCharsets.UTF_8));
                else if (path.equals("/mobile.html"))
                    reply(exchange, 200, "text/html", MOBILE_HTML);
                else if (path.equals("/files/report.csv"))
                    reply(exchange, 200, "text/csv", REPORT_CSV);
                else if ("POST".equals(exchange.method) && !path.startsWith("/files/"))
                    rpc(exchange, path, new JSONObject(new String(exchange.body, StandardCharsets.UTF_8)));
                else
                    reply(exchange, 404, "text/plain", "not found\n");
            } catch (JSONException e) {
                reply(exchange, 400, "text/plain", "bad request\n");
            }
        } catch (IOException | RuntimeException e) {
            // The client went away
        }
    }

    private void login(Exchange exchange, String form) throws IOException {
        try {
            Thread.sleep(loginDelay);
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        final Map<String, String> fields = new HashMap<>();
        for (String pair : form.split("&")) {
            final int eq = pair.indexOf('=');
            if (eq > 0)
                fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        if (!adminUser.equals(fields.get("login")) || !adminPassword.equals(fields.get("password"))) {
            // Refused: 200 with no token line, after which the app tries its next stored slot
            reply(exchange, 200, "text/plain", "status:denied\n");
        } else if (passwordChangeRequired) {
            reply(exchange, 451, "text/plain", "password change required\n");
        } else {
            final String token = newToken();
            synchronized (this) {
                sessionTouches.put(token, 0);
            }
            reply(exchange, 200, "text/plain", "status:ok\ntoken:" + token + "\n");
        }
    }

    private String newToken() {
        final byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        final StringBuilder token = new StringBuilder();
        for (byte b : bytes)
            token.append(String.format("%02x", b));
        return token.toString();
    }

    private boolean authorized(Exchange exchange) {
        final String token = exchange.header("X-SessionToken");
        if (token != null) {
            synchronized (this) {
                return sessionTouches.containsKey(token);
            }
        }
        final String auth = exchange.header("Authorization");
        if (auth == null || !auth.startsWith("Basic "))
            return false;
        final String[] pair = new String(Base64.getMimeDecoder().decode(auth.substring(6)),
                StandardCharsets.UTF_8).split(":", 2);
        return pair.length == 2 && adminUser.equals(pair[0]) && adminPassword.equals(pair[1]);
    }

    private void rpc(Exchange exchange, String path, JSONObject request)
            throws IOException, JSONException {
        if (!authorized(exchange)) {
            reply(exchange, 401, "text/plain", "unauthorized\n");
            return;
        }
        final String method = request.getString("method");
        final JSONObject params = request.optJSONObject("params");
        final JSONObject result;
        synchronized (this) {
            result = call(path, method, params, exchange.header("X-SessionToken"));
        }
        final JSONObject response = new JSONObject().put("jsonrpc", "2.0").put("id", request.opt("id"));
        if (result == null)
            response.put("error", new JSONObject().put("code", -32601).put("message", "Method not found"));
        else
            response.put("result", result);
        reply(exchange, 200, "application/json", response.toString());
    }

    /** Returns the call's result, or null for an unknown method. */
    private JSONObject call(String path, String method, JSONObject params, String token) throws JSONException {
        switch (path + " " + method) {
            case "/zigbee getDongleState":
                return ret(dongleActive ? 1 : 0);
            case "/zigbee addDevices": {
                final JSONArray results = new JSONArray();
                final JSONArray list = params.getJSONArray("sensors");
                for (int i = 0; i < list.length(); i++)
                    results.put(addSensor(list.getJSONObject(i)));
                return ret(results);
            }
            case "/session touchCurrentSession":
                if (token != null)
                    sessionTouches.put(token, sessionTouches.get(token) + 1);
                return ret(JSONObject.NULL);
            case "/security setDefaultAdminAccountPassword":
                return ret(setAdminPassword(params.getString("password"),
                        !params.optBoolean("disableStrongPasswordReq")));
            case "/model/peripheraldevicemanager getDeviceSlots": {
                final JSONArray list = new JSONArray();
                for (int i = 0; i < slots.length; i++)
                    list.put(new JSONObject().put("rid", "slot/" + (i + 1)));
                return ret(list);
            }
            case "/bulk performBulk":
                return performBulk(params.getJSONArray("requests"));
            default:
                return null;
        }
    }

    private static JSONObject ret(Object value) throws JSONException {
        return new JSONObject().put("_ret_", value);
    }

    /**
     * Slot 0xFFFF lets the device choose the first free slot; n asks for slot n, from 1. Returns 0
     * when the sensor is registered, 3 when the slot is taken or there is none free.
     */
    private int addSensor(JSONObject sensor) throws JSONException {
        final int requested = sensor.getInt("slot");
        int index = -1;
        if (requested == 0xFFFF) {
            for (int i = 0; i < slots.length && index < 0; i++)
                if (slots[i] == null)
                    index = i;
        } else if (requested > 0 && requested <= slots.length && slots[requested - 1] == null) {
            index = requested - 1;
        }
        if (index < 0)
            return 3;
        slots[index] = sensor.getString("key");
        sensors.add(sensor);
        return 0;
    }

    /**
     * 0 success, 1 same as the old one, 2 too short (8 with the strong rule, else 4), 4 too long.
     */
    private int setAdminPassword(String password, boolean strong) {
        if (password.equals(adminPassword))
            return 1;
        if (password.length() < (strong ? 8 : 4))
            return 2;
        if (password.length() > 64)
            return 4;
        adminPassword = password;
        passwordChangeRequired = false;
        return 0;
    }

    private JSONObject performBulk(JSONArray requests) throws JSONException {
        final JSONArray responses = new JSONArray();
        for (int i = 0; i < requests.length(); i++) {
            final JSONObject request = requests.getJSONObject(i);
            final String rid = request.getString("rid");
            final JSONObject inner = request.getJSONObject("json");
            Object ret = JSONObject.NULL;
            if (rid.startsWith("slot/") && "getDevice".equals(inner.getString("method"))) {
                final String serial = slots[Integer.parseInt(rid.substring(5)) - 1];
                if (serial != null)
                    ret = new JSONObject().put("value",
                            new JSONObject().put("deviceID", new JSONObject().put("serial", serial)));
            }
            responses.put(new JSONObject().put("rid", rid).put("json", new JSONObject()
                    .put("jsonrpc", "2.0").put("id", inner.opt("id"))
                    .put("result", new JSONObject().put("_ret_", ret))));
        }
        return new JSONObject().put("responses", responses);
    }

    private static void reply(Exchange exchange, int status, String type, String body)
            throws IOException {
        final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        final String head = "HTTP/1.1 " + status + " Status\r\nContent-Type: " + type
                + "\r\nContent-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n";
        exchange.out.write(head.getBytes(StandardCharsets.US_ASCII));
        exchange.out.write(bytes);
        exchange.out.flush();
    }
}
