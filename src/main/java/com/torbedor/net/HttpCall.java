/*
 * Performs HTTP exchanges for one instance: open() connects, optionally posts a form body, rejects
 * non-2xx replies and records the headers and the reply charset. After that, fetch and text read
 * the body into memory, while save streams it to a file. The connection is kept in a volatile
 * field so cancel() on another thread can disconnect it. The canceled flag is never cleared, so
 * later calls on the same instance fail in open(). Static helpers build form bodies, log failures
 * and start daemon worker threads.
 */
package com.torbedor.net;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * One HTTP exchange over HttpURLConnection, shared by the public classes of this package: GET, form
 * POST or download to a file. cancel() disconnects from any thread.
 */
final class HttpCall {
    static final int EVENT_ERROR = 0, EVENT_TEXT = 5, EVENT_FILE = 7, EVENT_HEADERS = 10;
    private static final int DEFAULT_TIMEOUT = 15;

    private volatile HttpURLConnection mConn;
    private volatile boolean mCanceled;
    Map<String, List<String>> mHeaders;
    private String mCharset = "UTF-8";

    /** GET (body null) or form POST; the reply bytes. */
    byte[] fetch(String url, byte[] body, int timeoutSec) throws IOException {
        HttpURLConnection c = open(url, body, timeoutSec);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(c.getInputStream(), out);
            return out.toByteArray();
        } finally {
            c.disconnect();
        }
    }

    String text(String url, byte[] body, int timeoutSec) throws IOException {
        byte[] data = fetch(url, body, timeoutSec);
        // The charset comes from the last reply's Content-Type; without one, the earlier value is
        // kept, starting at UTF-8.
        return new String(data, mCharset);
    }

    /**
     * Downloads to a temporary file of its own, renamed to path at the end, so a failure leaves no
     * partial file and downloads of one path at the same time don't write into each other.
     */
    void save(String url, String path) throws IOException {
        File file = new File(path).getAbsoluteFile();
        file.getParentFile().mkdirs();
        // The temporary file is named after the target plus .part and sits in the target's folder,
        // so the final rename stays within one folder.
        File tmp = File.createTempFile(file.getName() + ".part", ".tmp", file.getParentFile());
        try {
            // A timeout of 0 selects the 15-second default for both connect and read.
            HttpURLConnection c = open(url, null, 0);
            try (OutputStream out = new FileOutputStream(tmp)) {
                copy(c.getInputStream(), out);
            } finally {
                c.disconnect();
            }
            if (!tmp.renameTo(file)) {
                throw new IOException("cannot write " + path);
            }
        } finally {
            // Gone already after the rename; otherwise the partial file is dropped.
            tmp.delete();
        }
    }

    private HttpURLConnection open(String url, byte[] body, int timeoutSec) throws IOException {
        if (url == null || url.length() == 0) throw new IOException("no url");
        HttpURLConnection c = (HttpURLConnection) new java.net.URL(url).openConnection();
        mConn = c;
        // The connection is stored before the cancel check, so a cancel() racing with this open is
        // either seen here or disconnects the stored connection.
        if (mCanceled) throw new IOException("canceled");
        // Seconds become milliseconds: 0 or less gives 15 * 1000 = 15000 ms.
        int ms = (timeoutSec > 0 ? timeoutSec : DEFAULT_TIMEOUT) * 1000;
        c.setConnectTimeout(ms);
        c.setReadTimeout(ms);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = c.getOutputStream();
            out.write(body);
            out.close();
        }
        int code = c.getResponseCode();
        if (code < 200 || code >= 300) {
            // A non-2xx reply is disconnected here, since the caller never receives the connection
            // to close.
            c.disconnect();
            throw new IOException("HTTP " + code + " " + url);
        }
        mHeaders = c.getHeaderFields();
        String type = c.getContentType();
        int i = type == null ? -1 : type.toLowerCase().indexOf("charset=");
        // For text/html; charset="UTF-8"; x=1, the part after charset= loses its quotes, is cut at
        // the first semicolon and is trimmed, giving UTF-8.
        if (i >= 0) mCharset = type.substring(i + 8).replace("\"", "").split(";")[0].trim();
        return c;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        } finally {
            // The input stream is closed even when a read or write fails; the output stream is the
            // caller's to close.
            in.close();
        }
    }

    boolean canceled() {
        return mCanceled;
    }

    void cancel() {
        mCanceled = true;
        HttpURLConnection c = mConn;
        // Only the most recent connection is disconnected; a call that has not opened yet sees
        // mCanceled in open().
        if (c != null) c.disconnect();
    }

    /** application/x-www-form-urlencoded body; null keys and values are skipped. */
    static byte[] form(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            if (params != null) {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    // Entries with a null key or value are left out, so {a=1, b=null} gives a=1.
                    if (e.getKey() == null || e.getValue() == null) continue;
                    if (sb.length() > 0) sb.append('&');
                    sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(e.getValue(), "UTF-8"));
                }
            }
            return sb.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static void log(String url, Exception e) {
        android.util.Log.w("net", url + ": " + e);
    }

    static void start(String name, Runnable r) {
        Thread t = new Thread(r, name);
        // Daemon threads don't keep the process alive.
        t.setDaemon(true);
        t.start();
    }
}
