/*
 * Moves zipped text files between the device and the provisioned server over HttpURLConnection.
 * uploadFile runs on a pool of daemon threads: postFile sends a multipart body, the JSON reply
 * gives the stored name, the listener is told, and sendFileMessage queues the SIP IM through
 * IMMessageProcessor. downloadFile instead blocks its caller, retrying fetch, and on success for a
 * long message updates the stored messages. Every listener callback is posted to the main looper,
 * and progress arrives as whole percentages keyed by call ID.
 */
package com.elvalio.itelmobiledialer.signalling.newMessaging.MultipartHelper;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadProgressListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadProgressListener;
import com.elvalio.itelmobiledialer.signalling.message.IMInfo;
import com.elvalio.itelmobiledialer.signalling.newMessaging.IMMessageProcessor;
import com.elvalio.logger.Timber;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Long IMs (and their history downloads) travel as zipped text files through the HTTP file routes of
 * the API server provisioning names (billingUrl). Upload: multipart/form-data POST of the file with
 * user, number, groupId and callID; the reply {"fileName": "..."} names the stored file, which then
 * goes to the peer as the SIP IM "sendFILE:{{{name:::::{{text/plain}},zipped{{true}}}}}" (the
 * message the IMInfo describes: new, edited or future). Download: GET of the stored file by name.
 */
public class LongIMUploadDownloadApi {
    static final String UPLOAD_ROUTE = "/api/fileUpload.jsp";
    static final String DOWNLOAD_ROUTE = "/api/fileDownload.jsp";
    private static final String LONG_TEXT_INDICATOR = "{{text/plain}},zipped{{true}}";
    /**
     * Applied to both connect and read on every connection, so a stalled server fails a try after
     * 15 seconds.
     */
    private static final int TIMEOUT_MILLIS = 15000;
    /** Upload states given to FileUploadListener. */
    public static final int STATUS_SUCCESS = 1, STATUS_FAILED = 0;
    /**
     * Each form part opens with "--" plus this value, and the body closes with "--" plus this
     * value plus "--".
     */
    private static final String BOUNDARY = "----LongIMBoundary";

    /**
     * The cached pool starts a thread for each concurrent upload and reuses idle ones. Daemon
     * threads do not keep the process alive.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "LongIM");
        t.setDaemon(true);
        return t;
    });
    /**
     * All listener callbacks are posted here, so they run on the main thread even though the work
     * runs on pool threads or the caller's thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void uploadFile(String number, String groupId, String filePath, String caption, String callID, int e2e,
                                  IMInfo imInfo, FileUploadListener uploadListener, FileUploadProgressListener progressListener) {
        executor.execute(() -> {
            // A null or empty groupId means a one-to-one message. The flag is only passed back to
            // the listener.
            boolean isGroup = !TextUtils.isEmpty(groupId);
            File file = filePath == null ? null : new File(filePath);
            // Looked up before the try, so the same user name reaches both the success callback
            // and the failure callback.
            String user = SIPProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName();
            try {
                // A null path or a path that is not a regular file becomes an IOException and is
                // reported like any network failure.
                if (file == null || !file.isFile()) throw new IOException("no file " + filePath);
                String reply = postFile(base() + UPLOAD_ROUTE, file, user, number, groupId, callID, caption, progressListener);
                // A reply that is not JSON or has no "fileName" key throws here, and the catch
                // below reports it as a failed upload.
                String fileName = new JSONObject(reply).getString("fileName");
                String url = downloadUrl(fileName);
                if (uploadListener != null) mainHandler.post(() -> uploadListener.onUploadFinished(callID, fileName,
                        STATUS_SUCCESS, null, file.length(), url, 0, isGroup, user));
                // The SIP IM is sent only after the success callback is posted, and only when an
                // IMInfo was given; a null imInfo means upload only.
                if (imInfo != null) sendFileMessage(fileName, file, imInfo);
            } catch (Exception e) {
                Timber.e(e, "long IM upload %s", callID);
                // The failure report carries a null file ID and URL and size 0. String.valueOf
                // turns a null exception message into "null".
                if (uploadListener != null) mainHandler.post(() -> uploadListener.onUploadFinished(callID, null,
                        STATUS_FAILED, String.valueOf(e.getMessage()), 0, null, 0, isGroup, user));
            }
        });
    }

    /** The SIP IM naming the uploaded file, sent the way the IMInfo's message was asked for. */
    private static void sendFileMessage(String fileName, File file, IMInfo info) {
        SIPProvider provider = SIPProvider.getSipProvider();
        IMMessageProcessor processor = IMMessageProcessor.getAccess(provider.getContext(), provider);
        // For example, a fileName of "abc.zip" gives
        // "sendFILE:{{{abc.zip:::::{{text/plain}},zipped{{true}}}}}".
        String content = "sendFILE:{{{" + fileName + ":::::" + LONG_TEXT_INDICATOR + "}}}";
        String path = file.getAbsolutePath();
        // The branch depends on two values: sendTimeStamp > 0 with editCount 2 takes this
        // edit-in-future path, sendTimeStamp > 0 with editCount 0 takes the future path, and both
        // at 0 falls through to pushFromUI.
        if (info.getSendTimeStamp() > 0 && info.getEditCount() > 0) {
            // When no old timestamp is set, the message's own timestamp is passed as the original
            // time.
            processor.pushEditSendInFutureMessage(info.getReceiver(), content, info.getCallID(), info.getSendTimeStamp(),
                    info.getOldTimeStamp() > 0 ? info.getOldTimeStamp() : info.getTimestamp(), info.getEditCount(), info.isGroup(),
                    info.getSendOriginalTimestampFlag(), info.getiTelBurnAfterInSecond(), info.getE2e(), path);
        } else if (info.getSendTimeStamp() > 0) {
            processor.pushSendInFutureMessage(info.getReceiver(), content, info.getCallID(), info.getSendTimeStamp(), info.isGroup(),
                    path, info.getSendOriginalTimestampFlag(), info.getiTelBurnAfterInSecond(), info.getE2e());
        } else if (info.getEditCount() > 0) {
            processor.pushEditMessage(info.getReceiver(), content, info.getCallID(), info.getTimestamp(), info.getEditCount(),
                    info.isGroup(), info.getE2e(), info.getConfideChat(), info.getOrgMsg(), info.getMsgOriginator(), info.getQcid(),
                    info.getqMimeType(), path, info.getConfideFileName(), info.getiTelBurnAfterInSecond(), info.getMulticast());
        } else {
            processor.pushFromUI(info.getReceiver(), content, info.getCallID(), info.getTimestamp(), info.isGroup(), path,
                    info.getE2e(), info.getConfideChat(), info.getOrgMsg(), info.getMsgOriginator(), info.getQcid(),
                    info.getqMimeType(), info.getConfideFileName(), info.getiTelBurnAfterInSecond(), info.getMulticast());
        }
    }

    /**
     * Fetches a stored file into dest (blocking; up to retryLimit tries). A long text then replaces
     * the message's placeholder through MultipartViaFileHandler.
     */
    public static void downloadFile(String fileName, File dest, String callId, boolean isGroup,
                                    FileDownloadListener downloadListener, FileDownloadProgressListener progressListener,
                                    boolean isLongMessage, int retryLimit) {
        boolean ok = false;
        // Math.max guarantees at least one try even when retryLimit is 0 or negative, and the loop
        // stops at the first success. With retryLimit 3, a run of fail, fail, succeed makes three
        // tries.
        for (int attempt = 0; attempt < Math.max(1, retryLimit) && !ok; attempt++) {
            try {
                // A failed try can leave a partial file. The next try overwrites it, because
                // FileOutputStream truncates dest.
                fetch(downloadUrl(fileName), dest, callId, progressListener);
                ok = true;
            } catch (Exception e) {
                Timber.w(e, "long IM download %s, try %d", fileName, attempt + 1);
            }
        }
        // The long-text update runs on the caller's thread and finishes before the listener
        // callback is posted.
        if (ok && isLongMessage) MultipartViaFileHandler.updateMessagesOnLongTextSuccessfulDownload(callId, isGroup);
        boolean successful = ok;
        // The listener gets the destination path even when every try failed.
        if (downloadListener != null) mainHandler.post(() -> downloadListener.onDownloadFinished(dest.getAbsolutePath(), successful, isGroup));
    }

    private static String base() throws IOException {
        // An empty provisioned URL becomes an IOException. That fails an upload or counts as a
        // failed download try.
        String base = SIPProvider.getStunInfo().billingUrl.toString().trim();
        if (base.isEmpty()) throw new IOException("no billing URL provisioned");
        return base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
    }

    private static String downloadUrl(String fileName) throws IOException {
        // The name is form-encoded, so "a b.zip" is sent as "a+b.zip".
        return base() + DOWNLOAD_ROUTE + "?fileName=" + URLEncoder.encode(fileName, "UTF-8");
    }

    private static String postFile(String url, File file, String user, String number, String groupId, String callID,
                                   String caption, FileUploadProgressListener progress) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            c.setConnectTimeout(TIMEOUT_MILLIS);
            c.setReadTimeout(TIMEOUT_MILLIS);
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            try (OutputStream out = c.getOutputStream(); InputStream in = new FileInputStream(file)) {
                // The five text fields are sent in this fixed order, and a null value is sent as
                // an empty string.
                String[][] fields = {{"user", user}, {"number", number}, {"groupId", groupId}, {"callID", callID}, {"caption", caption}};
                for (String[] f : fields) {
                    out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + f[0] + "\"\r\n\r\n"
                            + (f[1] == null ? "" : f[1]) + "\r\n").getBytes(StandardCharsets.UTF_8));
                }
                // The file part is always labelled application/zip, whatever the file holds.
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + file.getName()
                        + "\"\r\nContent-Type: application/zip\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                byte[] buf = new byte[8192];
                // A floor of 1 keeps an empty file from causing a division by zero.
                long sent = 0, total = Math.max(1, file.length());
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                    sent += n;
                    if (progress != null) {
                        // For a 20000-byte file, the reports after each 8192-byte chunk are 40, 81
                        // and 100. One post goes to the main thread per chunk.
                        int percent = (int) (sent * 100 / total);
                        mainHandler.post(() -> progress.onProgress(callID, percent));
                    }
                }
                // The leading CRLF ends the file bytes before the closing delimiter.
                out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200, including other 2xx codes, counts as failure.
            if (c.getResponseCode() != HttpURLConnection.HTTP_OK) throw new IOException("HTTP " + c.getResponseCode());
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                // The whole reply is buffered in memory and then decoded as UTF-8.
                for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
                return new String(body.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            // Runs on every path, including thrown exceptions.
            c.disconnect();
        }
    }

    private static void fetch(String url, File dest, String callId, FileDownloadProgressListener progress) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            c.setConnectTimeout(TIMEOUT_MILLIS);
            c.setReadTimeout(TIMEOUT_MILLIS);
            // The status is checked before dest is opened, so a non-200 reply leaves an existing
            // file untouched.
            if (c.getResponseCode() != HttpURLConnection.HTTP_OK) throw new IOException("HTTP " + c.getResponseCode());
            File dir = dest.getParentFile();
            if (dir != null) dir.mkdirs();
            // getContentLengthLong returns -1 when the length is unknown. The floor of 1 then
            // makes every chunk report 100.
            long total = Math.max(1, c.getContentLengthLong());
            try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(dest)) {
                byte[] buf = new byte[8192];
                long got = 0;
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                    got += n;
                    if (progress != null) {
                        // The clamp keeps the percentage at 100 or below when the declared length
                        // is missing or smaller than the bytes actually received.
                        int percent = (int) Math.min(100, got * 100 / total);
                        mainHandler.post(() -> progress.onProgress(callId, percent));
                    }
                }
            }
        } finally {
            c.disconnect();
        }
    }
}
