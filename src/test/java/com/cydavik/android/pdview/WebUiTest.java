/*
 * Loads the device's web UI in MainActivity's WebView against a simulated device and checks how
 * the page and the app work together. The tests cover the URL carrying the session token, the
 * JavaScript bridges that set the toolbar and hide the action bar, Back handling, outside links,
 * file picking, script dialogs, and downloads of served files and blobs that end in a snackbar.
 * setUp plugs the device in and reports external storage as mounted before the activity is built,
 * then waits for log state 3 and for the WebView to exist. Bridge calls go through reflection on
 * the interface objects registered with the shadow WebView.
 */
package com.cydavik.android.pdview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Insets;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.view.WindowInsets;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import host.AndroidHost;
import host.DeviceWebServer;
import host.StateLog;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The device's web UI in the WebView, and the files it offers. */
@RunWith(RobolectricTestRunner.class)
public class WebUiTest {
    private AndroidHost host;
    private final StateLog log = new StateLog();
    private MainActivity activity;
    private WebView webView;

    @Before
    public void setUp() throws Exception {
        host = new AndroidHost();
        host.plugIn();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        log.bind(activity);
        // The WebView is looked up only once it is in the layout; before that, findViewById would
        // return null.
        host.runUntil("connected", () -> log.last() == 3 && activity.findViewById(R.id.webview) != null);
        webView = activity.findViewById(R.id.webview);
    }

    @After
    public void tearDown() {
        log.unbind();
        host.shutdown();
    }

    /** Calls a method of a bridge the app registered, as the page's script would. */
    private void callBridge(String name, String method, Object... args) throws Exception {
        // Invokes every public method with that name, overloads included, so the arguments must
        // fit each of them.
        Object bridge = shadowOf(webView).getJavascriptInterface(name);
        for (Method m : bridge.getClass().getMethods())
            if (m.getName().equals(method))
                m.invoke(bridge, args);
        host.runUntil(method, () -> true);
    }

    private String snackbarText() {
        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null || !text.isShown() ? null : text.getText().toString();
    }

    private void download(String url, String mime) {
        // Starts a download through the listener the app set on the WebView, with user agent
        // "WebView", no content disposition and a length of 0.
        shadowOf(webView).getDownloadListener().onDownloadStart(url, "WebView", null, mime, 0);
    }

    private byte[] openedFile() throws Exception {
        // Clicks the snackbar's action, expects an ACTION_VIEW intent, and reads the bytes behind
        // its URI through the content resolver, so the test sees the saved content itself.
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        Intent open = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        try (InputStream in = activity.getContentResolver().openInputStream(open.getData())) {
            return in.readAllBytes();
        }
    }

    @Test
    public void webUiLoadsWithTheSessionTokenAndTalksThroughItsBridges() throws Exception {
        // The session token from the log follows '#' in the URL the WebView loaded.
        assertEquals("http://localhost:8080/mobile.html#" + log.getToken(), shadowOf(webView).getLastLoadedUrl());

        // Sets the toolbar title; the second argument true hands Back to the page, as the later
        // Back step shows.
        callBridge("PDViewAndroidV1", "onTabChanged", "Overview", true);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("Overview", toolbar.getTitle().toString());
        assertEquals("PDView", toolbar.getSubtitle().toString());
        assertTrue(activity.getSupportActionBar().isShowing());

        // Once the page reports it is ready with a colour, the action bar is hidden.
        callBridge("PDViewAndroidV2", "uiInitDone", "#37474F");
        assertFalse(activity.getSupportActionBar().isShowing());
        // With the page's inset colour, the top spacer takes the status bar's inset
        activity.findViewById(R.id.root).dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setSystemWindowInsets(Insets.of(0, 24, 0, 0)).build());
        host.runUntil("spacer", () -> activity.findViewById(R.id.top_spacer).getMinimumHeight() == 24);

        // Back with intercept: the page decides
        activity.onBackPressed();
        // With intercept on, Back runs onBackButton() in the page and does not leave the screen.
        assertEquals("onBackButton()", shadowOf(webView).getLastEvaluatedJavascript());

        // Without intercept: back through the WebView's history
        callBridge("PDViewAndroidV1", "onTabChanged", "Sensors", false);
        // Two history entries give the WebView somewhere to go back to, so Back calls goBack once
        // and the activity does not finish.
        shadowOf(webView).pushEntryToHistory("http://localhost:8080/mobile.html#/sensors");
        shadowOf(webView).pushEntryToHistory("http://localhost:8080/mobile.html#/sensors/1");
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // Links off the device go to another app
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://example.org/help"));
        assertEquals(Uri.parse("https://example.org/help"), shadowOf(activity).getNextStartedActivity().getData());
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://localhost:8080/other.html"));
    }

    @Test
    public void pickedFileReachesThePageAndCancelGivesNull() {
        // FileChooserParams is abstract; only the accept type carries a value here.
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[] {".csv"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
        List<String> answers = new ArrayList<>();
        // Records each answer as text, with null for a cancel, so both answers compare in one
        // list.
        ValueCallback<Uri[]> page = uris -> answers.add(uris == null ? null : Arrays.toString(uris));
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();

        // The picker is a chooser wrapping ACTION_GET_CONTENT, and an OK result with a content URI
        // reaches the page as a one-element array.
        assertTrue(chrome.onShowFileChooser(webView, page, params));
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, picker.getAction());
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) picker.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://files/meter.csv")));

        chrome.onShowFileChooser(webView, page, params);
        // A cancelled pick answers the page with null, and the list shows that each chooser
        // answered exactly once.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("[content://files/meter.csv]", null), answers);
    }

    @Test
    public void pageDialogsAnswerTheScriptAlsoWhenClosedWithBack() {
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        List<Boolean> confirmed = new ArrayList<>();
        // onJsConfirm returns true, so the app shows its own dialog, and the positive button
        // confirms the result with true.
        assertTrue(chrome.onJsConfirm(webView, null, "Delete?", new JsResult(r -> confirmed.add(r.getResult()))));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        JsResult confirmBack = new JsResult(r -> { }), alertBack = new JsResult(r -> { });
        chrome.onJsConfirm(webView, null, "Delete?", confirmBack);
        // Closing with Back must cancel the JsResult rather than leave it pending, for the confirm
        // and for the alert alike.
        ShadowDialog.getLatestDialog().cancel();
        chrome.onJsAlert(webView, null, "Saved", alertBack);
        ShadowDialog.getLatestDialog().cancel();
        host.runUntil("answers", () -> confirmed.equals(Arrays.asList(true))
                && shadowOf(confirmBack).wasCancelled() && shadowOf(alertBack).wasCancelled());
    }

    @Test
    public void pageDownloadIsSavedToDownloads() throws Exception {
        download("http://localhost:8080/files/report.csv", "text/csv");
        // The snackbar names the saved file and offers "Open", and the opened bytes equal what the
        // server served.
        host.runUntil("download", () -> "report.csv downloaded".equals(snackbarText()));
        assertEquals("Open", ((TextView) activity.findViewById(com.google.android.material.R.id.snackbar_action)).getText().toString());
        assertEquals(DeviceWebServer.REPORT_CSV, new String(openedFile(), StandardCharsets.UTF_8));
    }

    @Test
    public void failedDownloadIsRetried() {
        download("http://localhost:8080/files/missing.csv", "text/csv");
        // The missing file fails and the snackbar offers "Retry". Clicking it requests the same
        // path a second time, as counted in the server's request list, and it fails again.
        host.runUntil("failure", () -> "Download of 1 file failed".equals(snackbarText()));
        TextView action = activity.findViewById(com.google.android.material.R.id.snackbar_action);
        assertEquals("Retry", action.getText().toString());
        action.performClick();
        host.runUntil("failure again", () -> Collections.frequency(host.server().requests(), "/files/missing.csv") == 2
                && "Download of 1 file failed".equals(snackbarText()));
    }

    @Test
    public void blobDownloadIsWrittenUnderItsFileName() throws Exception {
        download("blob:http://localhost:8080/6f1c#fileName=notes.txt", "text/plain");
        // The app answers a blob URL by evaluating script that calls finishDownload with an id.
        // The test takes that id from the script and returns the content as Base64 through the
        // BlobDownload bridge. The file name comes from the URL's fileName= fragment.
        Matcher id = Pattern.compile("finishDownload\\('([^']+)'").matcher(shadowOf(webView).getLastEvaluatedJavascript());
        assertTrue(id.find());
        callBridge("BlobDownload", "finishDownload", id.group(1),
                Base64.encodeToString("blob bytes".getBytes(StandardCharsets.UTF_8), Base64.DEFAULT));
        host.runUntil("blob saved", () -> "notes.txt downloaded".equals(snackbarText()));
        assertEquals("blob bytes", new String(openedFile(), StandardCharsets.UTF_8));
    }
}
