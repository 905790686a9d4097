/*
 * Runs downloads one at a time on a background HandlerThread and reports each result back on the
 * main looper. enqueue posts message 1 to the worker, which either copies an in-memory byte array
 * or streams an HTTP response into a file or content URI, deleting a partial file on failure, then
 * posts message 2 to the main handler. That handler files the task as completed or failed,
 * publishes it through MediaStore or DownloadManager, decrements the pending count and notifies
 * the listener. When nothing is pending, message 3 is scheduled three seconds later to quit the
 * worker; a new enqueue cancels it.
 */
package com.cydavik.android.pdview;

import android.app.DownloadManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the callback for both handlers: code 1 runs on the worker thread, while codes 2 and 3
 * arrive through mainHandler and run on the main thread.
 */
class DownloadHandler implements Handler.Callback {
    interface DownloadListener {
        void onQueueChanged();
    }

    private final ArrayList<DownloadTask> completedDownloads = new ArrayList<>();
    private final ArrayList<DownloadTask> failedDownloads = new ArrayList<>();
    /**
     * Bound to the main looper, so result bookkeeping and worker shutdown happen on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper(), this);

    private final Context context;
    private final DownloadListener listener;

    /**
     * Created lazily by enqueue and cleared by message 3, so a later enqueue starts a fresh
     * thread.
     */
    private Handler workerHandler;
    private HandlerThread workerThread;

    /**
     * The most recently enqueued task, not necessarily the one the worker is processing now.
     */
    private DownloadTask currentTask;
    /**
     * Incremented per enqueue and decremented once per handled result, so it counts tasks queued
     * or running.
     */
    private int pendingCount;

    /**
     * Makes a file written to public storage appear in the system downloads list, marked scannable
     * and without a notification; API 24+ also records the source URL.
     */
    private void registerCompletedDownload(final DownloadInfo task, final File file,
            final long size) {
        final DownloadManager downloadManager =
                (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        if (Build.VERSION.SDK_INT >= 24) {
            downloadManager.addCompletedDownload(
                    task.fileName, task.fileName, true, task.mimeType,
                    file.getAbsolutePath(), size, false, Uri.parse(task.url), null);
        } else {
            downloadManager.addCompletedDownload(
                    task.fileName, task.fileName, true, task.mimeType,
                    file.getAbsolutePath(), size, false);
        }
    }

    /**
     * Close errors are swallowed so cleanup in a finally block cannot replace the exception that
     * is already propagating.
     */
    private static void closeQuietly(final Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (final IOException e) {
        }
    }

    private static void flushQuietly(final OutputStream os) {
        if (os == null) {
            return;
        }
        try {
            os.flush();
        } catch (final IOException e) {
        }
    }

    /**
     * Any status other than 200 becomes an IOException, so the caller treats it like a network
     * failure.
     */
    private void downloadFile(final DownloadTask task) throws IOException {
        final URL url = new URL(task.url);

        HttpURLConnection conn = null;
        InputStream is = null;
        OutputStream os = null;

        try {
            conn = (HttpURLConnection) url.openConnection();
            // Both connecting and each blocking read give up after 60 seconds.
            conn.setConnectTimeout(60000);
            conn.setReadTimeout(60000);

            final int statusCode = conn.getResponseCode();

            if (statusCode != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP response code " + statusCode);
            }

            is = conn.getInputStream();
            os = new BufferedOutputStream(openOutput(task));

            final byte[] buf = new byte[8192];
            // Thread.interrupted() clears the flag, so remember it for the check below
            boolean interrupted = false;
            int len;
            // read returns -1 at end of stream, which ends the loop; the 8192-byte buffer is never
            // empty, so a count of zero does not occur.
            while ((len = is.read(buf)) > 0) {
                // Checked between chunks so that stop(), which interrupts the worker, ends a long
                // transfer promptly.
                if (Thread.interrupted()) {
                    interrupted = true;
                    break;
                }

                os.write(buf, 0, len);
                // Written on the worker thread and read later on the main thread to set the
                // recorded file size.
                task.downloadedBytes += len;
            }

            // Checked again after the loop to catch an interrupt that arrived during the final
            // read.
            if (interrupted || Thread.interrupted()) {
                throw new InterruptedIOException();
            }
        } finally {
            closeQuietly(is);
            flushQuietly(os);
            closeQuietly(os);

            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Writes a payload that is already in memory through the same chunked loop, so stop() can cut
     * it short in the same way.
     */
    private void writeData(final ByteArrayDownloadTask task) throws IOException {
        final InputStream is = new ByteArrayInputStream(task.data);
        OutputStream os = null;

        try {
            os = new BufferedOutputStream(openOutput(task));

            final byte[] buf = new byte[8192];
            // Thread.interrupted() clears the flag, so remember it for the check below
            boolean interrupted = false;
            int len;
            while ((len = is.read(buf)) > 0) {
                if (Thread.interrupted()) {
                    interrupted = true;
                    break;
                }

                os.write(buf, 0, len);
            }

            // Set before the interrupt check, but an interrupted copy still throws and the task is
            // reported as failed.
            task.downloadedBytes = task.data.length;

            if (interrupted || Thread.interrupted()) {
                throw new InterruptedIOException();
            }
        } finally {
            closeQuietly(is);
            flushQuietly(os);
            closeQuietly(os);
        }
    }

    /**
     * Tasks built with a file write directly to its path; tasks built with a URI go through the
     * ContentResolver.
     */
    private OutputStream openOutput(final DownloadTask task) throws FileNotFoundException {
        if (task.file != null) {
            return new FileOutputStream(task.file.getAbsolutePath());
        } else {
            return context.getContentResolver().openOutputStream(task.uri);
        }
    }

    /**
     * Stores the final byte count in the SIZE column of the row the URI points to.
     */
    private void updateSize(final Uri uri, final long size) {
        final ContentResolver resolver = context.getContentResolver();
        final ContentValues values = new ContentValues(1);
        values.put(MediaStore.MediaColumns.SIZE, size);
        resolver.update(uri, values, null, null);
    }

    public void enqueue(final DownloadTask task) {
        if (workerHandler == null) {
            workerThread = new HandlerThread("DownloadThread");
            workerThread.start();
            workerHandler = new Handler(workerThread.getLooper(), this);
        }

        // Cancels a pending shutdown so the worker that is about to receive this message is not
        // quit three seconds later.
        mainHandler.removeMessages(3);
        workerHandler.obtainMessage(1, task).sendToTarget();

        currentTask = task;
        pendingCount++;
        listener.onQueueChanged();
    }

    public List<DownloadTask> getFailedDownloads() {
        return failedDownloads;
    }

    public List<DownloadTask> getCompletedDownloads() {
        return completedDownloads;
    }

    /**
     * Returns null once every queued task has finished, even though currentTask still holds the
     * last one.
     */
    public DownloadTask getCurrentTask() {
        return (pendingCount > 0) ? currentTask : null;
    }

    public int getPendingCount() {
        return pendingCount;
    }

    /**
     * The interrupt aborts a copy in progress with InterruptedIOException; quit then drops any
     * messages still queued.
     */
    public void stop() {
        if (workerThread != null) {
            workerThread.interrupt();
            workerThread.quit();
        }
    }

    DownloadHandler(final Context context, final DownloadListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public boolean handleMessage(final Message msg) {
        // Worker side: perform the transfer and hand the task back to the main thread with arg1 =
        // 1 on success and 0 on failure.
        if (msg.what == 1) {
            final DownloadTask task = (DownloadTask) msg.obj;

            boolean success;

            try {
                if (task instanceof ByteArrayDownloadTask) {
                    writeData((ByteArrayDownloadTask) task);
                } else {
                    downloadFile(task);
                }

                success = true;
            } catch (final IOException e) {
                Log.e("DownloadHandler", "Download of " + task.url + " failed", e);
                success = false;
                // Removes the partial or reserved file; URI-based destinations are left as they
                // are.
                if (task.file != null) {
                    task.file.delete();
                }
            }

            mainHandler.obtainMessage(2, success ? 1 : 0, 0, task).sendToTarget();
            return true;
        } else if (msg.what == 2) {
            final DownloadTask task = (DownloadTask) msg.obj;

            if (msg.arg1 != 0) {
                completedDownloads.add(task);
                // On API 29 and above the result is recorded by updating the MediaStore row at
                // task.uri; below that the file path is registered with DownloadManager.
                if (Build.VERSION.SDK_INT >= 29) {
                    updateSize(task.uri, task.downloadedBytes);
                } else {
                    registerCompletedDownload(task, task.file, task.downloadedBytes);
                }
            } else {
                failedDownloads.add(task);
            }

            pendingCount--;
            if (pendingCount == 0) {
                // After 3000 ms with no new enqueue, message 3 tears down the idle worker thread.
                mainHandler.sendEmptyMessageDelayed(3, 3000);
            }

            listener.onQueueChanged();

            return true;
        } else if (msg.what == 3) {
            // Main side: quit the idle worker and drop both references so enqueue recreates them.
            if (workerThread != null) {
                workerThread.quit();
                workerThread = null;
            }

            workerHandler = null;

            return true;
        }

        // Any other code is not handled here.
        return false;
    }

    /**
     * The source URL, the file name and the MIME type of one download, plus a flag for blob URLs.
     */
    static class DownloadInfo {
        final boolean blob;
        final String url;
        final String fileName;
        final String mimeType;

        DownloadInfo(final DownloadInfo other) {
            blob = other.blob;
            url = other.url;
            fileName = other.fileName;
            mimeType = other.mimeType;
        }

        public DownloadInfo(final String url, final String fileName, final String mimeType) {
            blob = url.startsWith("blob:");
            this.url = blob ? url.substring(5) : url;
            this.fileName = fileName;
            this.mimeType = mimeType;
        }
    }

    static class DownloadTask extends DownloadInfo {
        final File file;
        final Uri uri;
        long downloadedBytes = 0;

        public Intent createOpenIntent(final Context context) {
            // File-based tasks are exposed through the app's FileProvider authority; the intent
            // grants the viewer read access to the URI.
            final Uri contentUri = (uri != null) ? uri : FileProvider.getUriForFile(context, "com.cydavik.android.pdview.fileprovider", file);
            return new Intent(Intent.ACTION_VIEW)
                .setDataAndType(contentUri, mimeType)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        DownloadTask(final DownloadTask other) {
            super(other);
            file = other.file;
            uri = other.uri;
        }

        /**
         * Creates the file empty, so that a task queued after this one picks another name. If it
         * can't be created here, it is taken while it doesn't exist.
         */
        private static boolean reserve(final File file) {
            try {
                return file.createNewFile();
            } catch (final IOException e) {
                return !file.exists();
            }
        }

        /**
         * Probes numbered names until one can be reserved: if "a.pdf" is taken, it tries
         * "a-1.pdf", then "a-2.pdf". With a leading dot such as ".rc", dot is 0, so the whole name
         * is the base and "-1" is appended, giving ".rc-1".
         */
        private File uniqueFile(final File file) {
            if (reserve(file)) {
                return file;
            }

            final File dirname = file.getParentFile();
            String filename = file.getName();

            final int dot = filename.lastIndexOf('.');
            final String basename = (dot > 0) ? filename.substring(0, dot) : filename;
            final String extension = (dot > 0) ? filename.substring(dot) : "";

            for (int i = 1;; ++i) {
                final File f = new File(
                    dirname,
                    basename + "-" + i + extension
                );
                if (reserve(f)) {
                    return f;
                }
            }
        }

        /**
         * Targets a content URI, so no local file is reserved.
         */
        public DownloadTask(final DownloadInfo info, final Uri uri) {
            super(info);
            this.file = null;
            this.uri = uri;
        }

        public DownloadTask(final DownloadInfo info) {
            super(info);
            final File dirname =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            // getName() keeps only the last path segment, so "../x.pdf" becomes "x.pdf" inside the
            // public Downloads directory.
            this.file = uniqueFile(new File(dirname, new File(info.fileName).getName()));
            this.uri = null;
        }
    }

    /**
     * Reuses another task's destination, but its bytes come from memory rather than from an HTTP
     * request.
     */
    static final class ByteArrayDownloadTask extends DownloadTask {
        final byte[] data;

        public ByteArrayDownloadTask(final DownloadTask task, final byte[] data) {
            super(task);
            this.data = data;
        }
    }
}
