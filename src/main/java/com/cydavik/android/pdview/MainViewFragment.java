/*
 * Hosts a WebView that shows a page served by a local proxy service and connects that page to the
 * native app. When the proxy connects, the page URL with its port and token is loaded. Page
 * scripts report tab changes, the UI color and blob contents through JavaScript interfaces, and
 * mainHandler carries those calls to the main thread, then refreshes the activity toolbar.
 * Download requests are named, routed by Android version through MediaStore or the storage
 * permission, and queued in a DownloadHandler, with blob URLs first fetched inside the page. One
 * reused snackbar shows download progress, failures and completions, and its action button retries
 * or opens files.
 */
package com.cydavik.android.pdview;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;

import androidx.activity.result.contract.ActivityResultContracts;

import com.google.android.material.snackbar.Snackbar;
import com.cydavik.android.pdview.proxy.ProxyService;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class MainViewFragment extends PositionedFragment implements MainActivity.ToolbarContent,
        View.OnClickListener {
    /**
     * Consulted in onDownloadRequested before URLUtil.guessFileName, so the aliased type is used
     * both for guessing the name and in the stored DownloadInfo; for example "text/csv" becomes
     * "text/comma-separated-values".
     */
    private static final HashMap<String, String> mimeTypeAliases = new HashMap<>();

    static {
        // MIME types that are replaced with an alias before guessing the file name.
        mimeTypeAliases.put("text/csv", "text/comma-separated-values");
        mimeTypeAliases.put("", "application/octet-stream");
    }

    /**
     * Set in onCreateView and destroyed and nulled in onDestroyView; setCurrentUrl and
     * handleBackPress check it for null.
     */
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Set true in setupWebView and false in onDestroyView; it gates proxy URL loading, the
     * JavaScript dialogs, back handling and saving the URL.
     */
    private boolean pageReady;
    /**
     * Name reported by the page through TabChangeBridge and returned as the toolbar title; null
     * until the first report and after the view is destroyed.
     */
    private String currentTabName;
    /**
     * When true, back presses run the page's onBackButton() script instead of walking WebView
     * history.
     */
    private boolean backInterceptEnabled;
    /**
     * Color parsed from the page's uiDone report, or 0 when it couldn't be parsed or hasn't
     * arrived; returned as the toolbar inset color.
     */
    private int uiColor;
    /**
     * True until the page calls uiInitDone, and reset to true in onDestroyView; while true the
     * toolbar shows up navigation.
     */
    private boolean uiInitPending = true;

    /**
     * The one outstanding file chooser callback. Each callback is answered once: with the picked
     * URIs, or with null when a newer request replaces it or the picker can't start.
     */
    private ValueCallback<Uri[]> fileCallback;

    /**
     * Created in onCreateView with showDownloadSnackbar as its status callback.
     */
    private DownloadHandler downloads;
    /**
     * A download waiting for the storage permission on versions before Q; onWritePermissionResult
     * consumes it and clears it whether or not access was granted.
     */
    private DownloadHandler.DownloadInfo pendingDownload;

    /**
     * Registered with the page under the name "BlobDownload" in setupWebView.
     */
    private BlobDownloader blobDownloader;

    /**
     * Last page URL reported by the proxy, or null after it disconnects; isPageUrl compares
     * navigation paths against it.
     */
    private String currentUrl;
    /**
     * The single live snackbar. showDownloadSnackbar retexts it while it exists, and
     * snackbarCallback clears it on dismissal so the next call builds a new one.
     */
    private Snackbar snackbar;
    private final Snackbar.Callback snackbarCallback = new Snackbar.Callback() {
        @Override
        public void onDismissed(Snackbar transientBottomBar, int event) {
            super.onDismissed(transientBottomBar, event);
            // Cleared before any reshow, so showDownloadSnackbar creates a fresh snackbar instead
            // of retexting the dismissed one.
            snackbar = null;
            List<DownloadHandler.DownloadTask> failed = downloads.getFailedDownloads(),
                    completed = downloads.getCompletedDownloads();
            int pending = downloads.getPendingCount();
            // An action dismissal follows onClick, which has already retried or cleared lists; a
            // retry re-enqueues the failed tasks, so pending is above zero and the snackbar
            // returns to show progress. Other dismissal events leave both lists as they are.
            if(event == DISMISS_EVENT_ACTION && (pending + failed.size() + completed.size()) > 0) {
                // Show the snackbar again while there's still something to look at.
                showDownloadSnackbar();
            }
            else if(event == DISMISS_EVENT_SWIPE) {
                // The user swiped away the snackbar, time to reset.
                failed.clear();
                completed.clear();
            }
        }
    };

    /**
     * Registered at construction, because the activity result API needs launchers registered
     * before the fragment is created; results go to onFilePickerResult.
     */
    private final ActivityResultLauncher fileChooserLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    this::onFilePickerResult);
    /**
     * Requests one permission; the granted flag is passed to onWritePermissionResult.
     */
    private final ActivityResultLauncher permissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(),
                    this::onWritePermissionResult);

    // This synchronizes WebView interactions and work that runs off the UI thread. All the messages
    // received by this handler are delivered on the main thread.
    private final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        // Message codes: 1 carries the tab name in obj and the back-intercept flag in arg1, 2
        // carries the UI color in arg1, 3 carries a finished blob task in obj. Codes 1 and 2 fall
        // through to refreshActivity so the toolbar picks up the new state; code 3 and unknown
        // codes return without refreshing.
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case 1: // Tab changed
                    currentTabName = (String)msg.obj;
                    backInterceptEnabled = msg.arg1 != 0;
                    break;

                case 2: // UI initialized
                    uiColor = msg.arg1;
                    uiInitPending = false;
                    break;

                case 3: // Blob download done
                    DownloadHandler.ByteArrayDownloadTask task =
                            (DownloadHandler.ByteArrayDownloadTask)msg.obj;
                    // Enqueued here on the main thread, not on the JavaScript interface thread
                    // that decoded the data.
                    downloads.enqueue(task);
                    return;

                default:
                    return;
            }

            refreshActivity();
        }
    };

    /**
     * Bound in onAttach and unbound in onDetach; state changes can arrive before or after the
     * WebView exists.
     */
    private final ProxyService.ProxyClient proxyListener = new ProxyService.ProxyClient() {
        // The URL is always recorded for isPageUrl, but it is loaded only while a WebView exists
        // and pageReady is set. clearCache(true) also drops disk files, so the page is refetched
        // from the proxy.
        private void setCurrentUrl(String url) {
            currentUrl = url;
            if(webView != null && pageReady) {
                webView.clearCache(true);
                webView.loadUrl(url == null ? "about:blank" : url);
            }
        }

        @Override
        public void onStateChanged(int state) {
            switch(state) {
                case STATE_CONNECTED:
                    setCurrentUrl(String.format(Locale.US, "http://localhost:%d/mobile.html#%s",
                            getPort(), getToken()));
                    break;
                case STATE_DISCONNECTED:
                    // A null URL makes setCurrentUrl load "about:blank".
                    setCurrentUrl(null);
                    break;
            }
        }
    };

    // Receives the content of completed blob downloads from the JavaScript code. The map stores
    // DownloadTask objects from the ongoing operations; the script's thread and the main thread
    // both change it.
    private static class BlobDownloader extends java.util.concurrent.ConcurrentHashMap<String, DownloadHandler.DownloadTask> {
        private final Handler handler;

        public BlobDownloader(Handler handler) {
            this.handler = handler;
        }

        /**
         * Runs on the WebView's JavaScript thread. Removing the id first means each task is
         * delivered at most once, and unknown or repeated ids are ignored. The Base64 content is
         * decoded here and posted as message 3, so the queue is only touched on the main thread.
         */
        @android.webkit.JavascriptInterface
        public void finishDownload(String uuid, String content) {
            DownloadHandler.DownloadTask task = this.remove(uuid);
            if(task == null)
                return;

            byte[] data = Base64.decode(content, Base64.DEFAULT);
            DownloadHandler.ByteArrayDownloadTask wrapper =
                    new DownloadHandler.ByteArrayDownloadTask(task, data);
            handler.obtainMessage(3, wrapper).sendToTarget();
        }
    }

    // Lets the page report tab changes.
    private class TabChangeBridge {
        @android.webkit.JavascriptInterface
        public void onTabChanged(String name, boolean backInterceptEnabled) {
            // Posts code 1 with arg1 set to 1 or 0, so the fields are written on the main thread.
            mainHandler.obtainMessage(1, backInterceptEnabled ? 1 : 0, 0, name).sendToTarget();
        }
    }

    /**
     * Receives the page's UI color once the page has initialized its interface.
     */
    private class UiInitBridge {
        @android.webkit.JavascriptInterface
        public void uiInitDone(String uiColor) {
            int color;
            try {
                color = Color.parseColor(uiColor);
            }
            catch (IllegalArgumentException e) {
                Log.e("MainViewFragment", "Couldn't parse UI color " + uiColor);
                color = 0;
            }

            mainHandler.obtainMessage(2, color, 0).sendToTarget();
        }
    }

    /**
     * Count 1 with a task gives that task's file name; count 3 gives the plural "file" string
     * formatted with 3; count 1 with no task gives the plural string for 1.
     */
    private CharSequence buildCountLabel(int count, DownloadHandler.DownloadTask singleDownload) {
        if(count == 1 && singleDownload != null) {
            // Display how many new items were downloaded, or the single file's file name.
            return singleDownload.fileName;
        }
        else {
            return getResources().getQuantityString(R.plurals.file, count, count);
        }
    }

    /**
     * Passes the first task only when includeSingleItem is set, and buildCountLabel uses it only
     * when the list holds exactly one task; an empty list gives the label for 0.
     */
    private CharSequence buildItemsLabel(List<DownloadHandler.DownloadTask> downloads, boolean includeSingleItem) {
        DownloadHandler.DownloadTask singleDownload = (!downloads.isEmpty() && includeSingleItem) ?
                downloads.get(0) : null;
        return buildCountLabel(downloads.size(), singleDownload);
    }

    /**
     * parseResult returns null when the picker was cancelled, and the callback receives that null.
     * Clearing the field afterwards lets the next chooser request start without answering a stale
     * callback.
     */
    private void onFileChooserResult(ActivityResult result) {
        if(fileCallback == null)
            return;

        Uri[] fileUris = WebChromeClient.FileChooserParams.parseResult(
                result.getResultCode(), result.getData());
        fileCallback.onReceiveValue(fileUris);
        fileCallback = null;
    }

    /**
     * Called once per view from onCreateView, after webView and progressBar are found and
     * downloads is created.
     */
    private void setupWebView() {
        // Set as ready from the start so that the client code can display proper dialogs.
        pageReady = true;

        WebSettings settings = webView.getSettings();

        // Add the version string to the UA string so that the client can recognize this app.
        try {
            Context context = requireContext();
            // If the package lookup throws, the user agent is left unchanged.
            String versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0)
                    .versionName;
            settings.setUserAgentString(settings.getUserAgentString() +
                    " PDView-Android/" + versionName);
        }
        catch(PackageManager.NameNotFoundException e) {
            // Ignore.
        }

        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Every load skips the HTTP cache, matching the cache clearing in setCurrentUrl.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setWebViewClient(new WebViewClient() {
            private boolean isPageUrl(String url) {
                if(currentUrl == null || url == null)
                    return false;

                Uri currentPage = Uri.parse(currentUrl), pageInNav = Uri.parse(url);
                return TextUtils.equals(currentPage.getPath(), pageInNav.getPath()) ||
                        TextUtils.equals(pageInNav.getPath(), "/");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Reveal the page once the proxy page has loaded.
                if(isPageUrl(url)) {
                    webView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Hide the WebView behind the progress bar while the proxy page loads.
                if(isPageUrl(url)) {
                    webView.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links to localhost stay in the WebView. Any other URL goes to an external app
                // through ACTION_VIEW, and returning true stops the WebView from navigating, even
                // when no app was found and only a warning was logged.
                if(url.startsWith("http://localhost"))
                    return false; // The proxy server handles these
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                catch(ActivityNotFoundException e) {
                    Log.w("MainViewFragment", "Couldn't find handling app for URL " + url);
                }
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.d("MainViewFragment", "JS: " + String.format(Locale.US, "%s (%s:%d)",
                        consoleMessage.message(), consoleMessage.sourceId(),
                        consoleMessage.lineNumber()));
                // Returning true marks the message handled after it is logged with its source and
                // line.
                return true;
            }

            @Override
            public boolean onJsAlert(WebView view, String url, final String message,
                                     final JsResult result) {
                // A JsResult must be resolved, or the page script stays blocked: back or a tap
                // outside cancels it. Before the page is ready, alerts are confirmed at once.
                if(!pageReady) {
                    result.confirm();
                    return true;
                }

                new androidx.appcompat.app.AlertDialog.Builder(view.getContext())
                        .setTitle(R.string.app_name)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> result.confirm())
                        .setOnCancelListener(dialog -> result.cancel())
                        .show();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, final String message,
                                       final JsResult result) {
                // Before the page is ready, confirms are answered as cancelled, the opposite of
                // alerts; either way the JsResult is resolved so the script resumes.
                if(!pageReady) {
                    result.cancel();
                    return true;
                }

                new androidx.appcompat.app.AlertDialog.Builder(view.getContext())
                        .setTitle(R.string.app_name)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> result.confirm())
                        .setNegativeButton(android.R.string.cancel, (dialog, which) -> result.cancel())
                        .setOnCancelListener(dialog -> result.cancel())
                        .show();
                return true;
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback,
                                             FileChooserParams fileChooserParams) {
                // A newer request replaces an outstanding one, so the old callback is answered
                // with null first.
                if(fileCallback != null) {
                    fileCallback.onReceiveValue(null);
                    fileCallback = null;
                }

                if(fileChooserParams.getMode() ==
                        WebChromeClient.FileChooserParams.MODE_SAVE) {
                    // Save dialogs aren't supported.
                    callback.onReceiveValue(null);
                }
                else {
                    // Stored before launching; the picked files arrive in onFileChooserResult.
                    fileCallback = callback;
                    try {
                        fileChooserLauncher.launch(createFileChooserIntent(fileChooserParams));
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getActivity(), R.string.file_chooser_not_found_toast,
                                Toast.LENGTH_LONG).show();
                        // When no picker app exists, the request is answered with null and the
                        // field cleared, so the next request starts clean.
                        callback.onReceiveValue(null);
                        fileCallback = null;
                    }
                }

                return true;
            }
        });
        webView.setDownloadListener((url, agent, contentDisposition, mime, length) ->
                onDownloadRequested(url, agent, contentDisposition, mime, length));

        // The interface names are what the page scripts call, and fetchBlobInPage's script calls
        // BlobDownload.finishDownload. blobDownloader must exist before any blob download starts.
        blobDownloader = new BlobDownloader(mainHandler);
        webView.addJavascriptInterface(new TabChangeBridge(), "PDViewAndroidV1");
        webView.addJavascriptInterface(new UiInitBridge(), "PDViewAndroidV2");
        webView.addJavascriptInterface(blobDownloader, "BlobDownload");

        // Remote debugging of web contents is turned on only when the app is built as debuggable;
        // the setting applies to every WebView in the process.
        if((requireContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    /**
     * Positive button of the rationale dialog.
     */
    private void onStoragePermissionConfirmed(DialogInterface dialog, int which) {
        requestStoragePermission();
    }

    private void onDownloadRequested(String url, String userAgent, String contentDisposition,
                                     String mime, long length) {
        // Start downloading the file through default means.
        int sepIndex = url.lastIndexOf('#');
        String params = "";
        if(url.startsWith("blob:") && sepIndex > 0) {
            // We have a blob URI. As there's a processing step to get a real URL, drop the part
            // after the hash in the real URL, and save the file name for later.
            params = url.substring(sepIndex + 1);
            url = url.substring(0, sepIndex);
        }

        if(mimeTypeAliases.containsKey(mime))
            mime = mimeTypeAliases.get(mime);

        // Prefer the file name specified by the web page, if we have one.
        String fileName;
        if(params.startsWith("fileName="))
            fileName = params.substring(9);
        else
            fileName = URLUtil.guessFileName(url, contentDisposition, mime);
        queueDownload(new DownloadHandler.DownloadInfo(url, fileName, mime));
    }

    /**
     * Activity result target of fileChooserLauncher; it forwards to onFileChooserResult.
     */
    private void onFilePickerResult(ActivityResult result) {
        onFileChooserResult(result);
    }

    /**
     * The pending download starts only if access was granted; it is dropped in both cases.
     */
    private void onWritePermissionResult(Boolean granted) {
        if(granted)
            startDownload(new DownloadHandler.DownloadTask(pendingDownload));
        pendingDownload = null;
    }

    /**
     * For a hashCode of 255 the id is "info-ff". The task is registered before the script runs, so
     * finishDownload can find it. The script fetches the blob with XMLHttpRequest, reads it as a
     * binary string, encodes it with btoa, hands the Base64 to BlobDownload.finishDownload and
     * revokes the object URL; responses other than 200 send nothing back.
     */
    private void fetchBlobInPage(DownloadHandler.DownloadTask downloadTask) {
        String taskId = "info-" + Integer.toHexString(downloadTask.hashCode());
        blobDownloader.put(taskId, downloadTask);

        String fetchJs = "var xhr = new XMLHttpRequest();" +
                "xhr.open('GET', 'blob:" + downloadTask.url
                + "', true);xhr.setRequestHeader('Content-type','" + downloadTask.mimeType +
                "');xhr.responseType = 'blob';xhr.onload = function(e) {" +
                "    if (this.status == 200) {" +
                "        var reader = new FileReader();" +
                "        reader.readAsBinaryString(this.response);" +
                "        reader.onloadend = function() {" +
                "            var base64 = btoa(reader.result);" +
                "            BlobDownload.finishDownload('" + taskId + "', base64);" +
                "            URL.revokeObjectURL('" + downloadTask.url + "');" +
                "        }" +
                "    }" +
                "};xhr.send();";

        // Make Webkit handle the fetching, and notify us about that later.
        webView.evaluateJavascript(fetchJs, null);
    }

    /**
     * Blob tasks go through the page and reach downloads.enqueue later through message 3; all
     * other tasks are enqueued directly.
     */
    private void startDownload(DownloadHandler.DownloadTask downloadTask) {
        if (downloadTask.blob)
            fetchBlobInPage(downloadTask);
        else
            downloads.enqueue(downloadTask);
    }

    /**
     * getActivity() is null while the fragment is detached, and then no refresh happens.
     */
    private void refreshActivity() {
        /* Let the activity refresh its toolbar. */
        MainActivity activity = (MainActivity)getActivity();
        if(activity != null) {
            activity.updateToolbarState();
        }
    }

    private void showDownloadSnackbar() {
        /* Show the download status snackbar. Don't bother with creating a new snackbar when one
           already exists. */
        Context context = requireContext();
        // This local list holds the failed downloads and hides the field of the same name, so the
        // field is reached through this.downloads below.
        List<DownloadHandler.DownloadTask> downloads = this.downloads.getFailedDownloads(),
                completed = this.downloads.getCompletedDownloads();
        DownloadHandler.DownloadTask current = this.downloads.getCurrentTask();

        String message; // The text to display in the snackbar
        int buttonText; // The button to present for user interaction (success/retry), if any

        // Failures take precedence over progress. With 2 completed and 1 failed, the message
        // combines the plural labels for 2 and for 1 and offers retry. With none failed and no
        // current task, it reports success, offering open for exactly one file and OK otherwise; a
        // remaining current task means downloading with no button.
        if(!completed.isEmpty() && !downloads.isEmpty()) {
            message = context.getString(R.string.download_success_and_fail,
                    buildItemsLabel(completed, false),
                    buildItemsLabel(downloads, false));
            buttonText = R.string.retry_button;
        }
        else if(!downloads.isEmpty()) {
            message = context.getString(R.string.download_failed,
                    buildItemsLabel(downloads, false));
            buttonText = R.string.retry_button;
        }
        else if(current == null) {
            message = context.getString(R.string.download_success,
                    buildItemsLabel(completed, true));
            buttonText = completed.size() == 1 ? R.string.open_button : android.R.string.ok;
        }
        else {
            // Download still in progress
            message = context.getString(R.string.downloading,
                    buildCountLabel(this.downloads.getPendingCount(), current));
            buttonText = 0;
        }

        if(snackbar == null) {
            // LENGTH_INDEFINITE keeps it visible until the action, a swipe or a programmatic
            // dismissal; getView() must be non-null here.
            snackbar = Snackbar.make(getView(), message, Snackbar.LENGTH_INDEFINITE);
            snackbar.setActionTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.snackbar_button_color));
            snackbar.addCallback(snackbarCallback);
        }
        else {
            snackbar.setText(message);
        }

        String buttonLabel = (buttonText != 0) ? context.getString(buttonText) : null;
        // A null label hides the action button, so the in-progress state offers nothing to tap.
        snackbar.setAction(buttonLabel, this);
        snackbar.show();
    }

    private void requestStoragePermission() {
        permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Shows the rationale dialog only when the system says one is due; its button starts the same
     * request as the direct path.
     */
    private void checkStoragePermission(){
        if(shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            new androidx.appcompat.app.AlertDialog.Builder(requireActivity())
                    .setMessage(R.string.storage_permission_request_text)
                    .setIconAttribute(android.R.attr.alertDialogIcon)
                    .setPositiveButton(R.string.storage_permission_request_button,
                            this::onStoragePermissionConfirmed)
                    .show();
        }
        else {
            requestStoragePermission();
        }
    }

    private Intent createFileChooserIntent(WebChromeClient.FileChooserParams params) {
        // Collect the accepted content types before opening the file picker.
        MimeTypeMap map = MimeTypeMap.getSingleton();
        HashSet<String> mimeTypes = new HashSet<>();
        for(String fileTypes : params.getAcceptTypes()) {
            if (fileTypes.isEmpty())
                continue;

            if (fileTypes.charAt(0) == '.') {
                String mime = map.getMimeTypeFromExtension(fileTypes.substring(1));
                if(mime != null)
                    mimeTypes.add(mime);
            }
            else {
                mimeTypes.add(fileTypes);
            }
        }

        // Pick any openable content, restricted to the accepted types if there are any
        Intent contentPicker = new Intent(Intent.ACTION_GET_CONTENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType("*/*");
        if(!mimeTypes.isEmpty()) {
            contentPicker.putExtra(
                    Intent.EXTRA_MIME_TYPES, mimeTypes.toArray(new String[0]));
        }

        if(params.getMode() ==
                        WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE) {
            contentPicker.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }

        return Intent.createChooser(contentPicker, getString(R.string.upload_chooser_title));
    }

    /**
     * On Q and later a Downloads entry is inserted in MediaStore with the name, type and relative
     * path, and its URI is given to the task without a permission check. Earlier versions start at
     * once if writing is allowed, or store the info in pendingDownload and ask for the permission.
     */
    private void queueDownload(DownloadHandler.DownloadInfo downloadInfo) {
        /* Asynchronously start a download of the given file */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues mediaInfo = new ContentValues();
            mediaInfo.put(MediaStore.Downloads.DISPLAY_NAME, downloadInfo.fileName);
            mediaInfo.put(MediaStore.Downloads.MIME_TYPE, downloadInfo.mimeType);
            mediaInfo.put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);

            ContentResolver resolver = requireContext().getContentResolver();
            Uri downloadUri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, mediaInfo);
            startDownload(new DownloadHandler.DownloadTask(downloadInfo, downloadUri));
        }
        else if (androidx.core.content.ContextCompat.checkSelfPermission(requireActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED) {
            // Permission for writing to external storage has been granted already
            startDownload(new DownloadHandler.DownloadTask(downloadInfo));
        }
        else {
            // Needs to request permission first, then download. Store the info for later,
            // re-entrant handling.
            pendingDownload = downloadInfo;
            checkStoragePermission();
        }
    }

    /**
     * Views are found before setupWebView, which needs them, and downloads is created before any
     * page callback can queue a download.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        webView = view.findViewById(R.id.webview);
        progressBar = view.findViewById(R.id.progress);
        downloads = new DownloadHandler(getContext(), () -> this.showDownloadSnackbar());
        setupWebView();
        return view;
    }

    /**
     * Returns true when the press was consumed. A page that intercepts back gets every press
     * through onBackButton(); otherwise WebView history is used, and false lets the activity
     * handle it.
     */
    public boolean handleBackPress() {
        /* When back is pressed, notify the client code. If it didn't handle it, check if the web
           view has something to go back to. */
        if(webView == null || !pageReady)
            return false;

        if (backInterceptEnabled) {
            webView.evaluateJavascript("onBackButton()", null);
            return true;
        }

        if(webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return false;
    }

    /**
     * Stops downloads and destroys the WebView, then resets the page-reported state so a recreated
     * view starts uninitialized and the toolbar shows up navigation again until uiInitDone
     * arrives.
     */
    @Override
    public void onDestroyView() {
        downloads.stop();
        if(webView != null) {
            webView.destroy();
            webView = null;
        }
        pageReady = false;
        backInterceptEnabled = false;
        currentTabName = null;
        uiColor = 0;
        uiInitPending = true;
        super.onDestroyView();
    }

    /**
     * Paired with bind in onAttach.
     */
    @Override
    public void onDetach() {
        proxyListener.unbind();
        super.onDetach();
    }

    /**
     * Pauses the WebView along with the fragment.
     */
    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    /**
     * Resumes the WebView before the fragment's own resume work.
     */
    @Override
    public void onResume() {
        webView.onResume();
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        String url = null;
        if(webView != null && pageReady)
            url = webView.getUrl();

        if(url != null) {
            Uri uri = Uri.parse(url);
            String urlPath = uri.getFragment();
            if(urlPath != null && urlPath.startsWith("/")) {
                // Save the base URL and the path separately so that the page can be restored.
                outState.putString("base_url", uri.buildUpon().fragment(null).build().toString());
                outState.putString("path", urlPath);
            }
        }
    }

    /**
     * On restore, a small HTML document is loaded with the saved base URL, so its script writes
     * the saved path to sessionStorage under "last_url" for that page's origin.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(savedInstanceState != null) {
            // Recreate the URL to load the page from
            String baseUrl = savedInstanceState.getString("base_url");
            String lastPath = savedInstanceState.getString("path");
            String recreateUrl = "<script type='text/javascript'>" +
                    "sessionStorage.setItem('last_url', '" + lastPath + "');</script>";
            webView.loadDataWithBaseURL(baseUrl, recreateUrl, "text/html", "utf-8", null);
        }
    }

    //
    // MainActivity.ToolbarContent implementation
    //
    @Override
    public String getTitle(Context context) {
        // Null until the page reports its first tab.
        return currentTabName;
    }

    @Override
    public int getInsetColor() {
        return uiColor;
    }

    @Override
    public boolean showsAppTitle() {
        // Always true for this fragment.
        return true;
    }

    @Override
    public boolean showsUpNavigation() {
        // Up navigation is shown only while the page's UI hasn't finished initializing.
        return uiInitPending;
    }

    /**
     * Binding here lets the proxy report its state before the view exists; a URL received then is
     * only recorded.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        proxyListener.bind(context);
    }

    //
    // Snackbar OnClickListener implementation
    //
    @Override
    public void onClick(View v) {
        // Runs from the snackbar action, before snackbarCallback sees DISMISS_EVENT_ACTION. Failed
        // tasks are retried first; otherwise a single completed file is opened, with a short
        // snackbar naming the file if no app can open it, and the completed list is cleared. The
        // in-progress state has no button, so it never reaches here.
        List<DownloadHandler.DownloadTask> pending = downloads.getFailedDownloads(),
                completed = downloads.getCompletedDownloads();

        if(!pending.isEmpty()) {
            // "retry" was clicked
            for(DownloadHandler.DownloadTask task: pending) {
                downloads.enqueue(task);
            }
            // Clear the pending list to get the snackbar to disappear
            pending.clear();
        }
        else if(!completed.isEmpty()) {
            // "open" was clicked if there's only one item in the list, "ok" was clicked otherwise.
            if(completed.size() == 1) {
                DownloadHandler.DownloadTask task = completed.get(0);
                Context context = v.getContext();
                Intent intent = task.createOpenIntent(context);

                try {
                    context.startActivity(intent);
                } catch(ActivityNotFoundException e) {
                    Snackbar.make(v, context.getString(R.string.open_failure,
                            task.fileName), Snackbar.LENGTH_SHORT)
                            .show();
                }
            }
            // Clear the list to get the snackbar to disappear.
            completed.clear();
        }
    }
}
