/*
 * Robolectric tests of HttpChannel, FileDownloader, HttpRequest and HttpTask against TestServer. A
 * Recorder turns every callback into a string in a blocking queue. The test thread then checks the
 * order and content of events, and also that no callback ran on the main thread. They cover the
 * channel's cache keyed by URL without timestamp and sign, failures reported as event 0 with null,
 * file saving, form posting and cancelling one task while another goes on.
 */
package com.torbedor.net;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** The rules the sign and share jobs rest on: channel cache, event order, errors, cancel. */
@RunWith(RobolectricTestRunner.class)
public class NetLibraryTest {

    /** Records every callback as text, and whether one came on the main thread. */
    static class Recorder implements OnHttpEventListener, CacheAvailableListener, HttpResultListener {
        /**
         * The queue is thread-safe because callbacks arrive on worker threads while the test
         * thread polls it.
         */
        final BlockingQueue<String> events = new LinkedBlockingQueue<>();
        /**
         * volatile because it is written on a callback thread and read by the test thread.
         */
        volatile boolean onMain;

        void add(String s) {
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) onMain = true;
            events.add(s);
        }

        @Override
        public void onHttpEvent(AbsHttpChannel channel, int event, Object obj) {
            // For event 10 the object is the response header map, and only the X-test value list
            // is recorded, for example "ch10:[text]" from /text.
            add("ch" + event + ":" + (event == 10 ? ((Map<String, List<String>>) obj).get("X-test") : obj));
        }

        @Override
        public void onHttpEvent(HttpEventSource task, int what, Object obj) {
            add(what + ":" + obj);
        }

        @Override
        public boolean isCacheAvailable(String data) {
            add("cache:" + data);
            // It always accepts. The offered cached text is recorded so tests can see which
            // earlier reply was handed over.
            return true;
        }

        @Override
        public void onResult(int event, Object obj) {
            add("result" + event + ":" + obj);
        }

        String next() throws InterruptedException {
            // It waits at most 5 s, and a null result makes a missing callback fail the assertion
            // instead of hanging the test.
            return events.poll(5, TimeUnit.SECONDS);
        }
    }

    private static Recorder channel(String url) {
        Recorder r = new Recorder();
        // The Recorder serves as both listeners. The channel itself is not kept, and its events
        // reach the test only through r.
        HttpChannel ch = new HttpChannel();
        ch.setOnHttpEventListener(r);
        ch.setCacheAvailableListener(r);
        ch.request(url, 10);
        return r;
    }

    @Test
    public void channelHandsLastReplyToCacheListenerThenHeadersThenText() throws Exception {
        String base = TestServer.base() + "/text?usr=net1";
        Recorder first = channel(base + "&timestamp=1&sign=aa");
        String headers = first.next();
        assertEquals("ch10:[text]", headers);
        String reply = first.next();
        // The trailing call count is stripped, because the shared counter in TestServer also
        // counts calls from other tests.
        assertEquals("ch5:reply", reply.replaceAll("\\d+$", ""));

        // timestamp and sign change on every call and do not split the cache.
        Recorder second = channel(base + "&timestamp=2&sign=bb");
        // substring(4) drops "ch5:", so for "ch5:reply7" the cache listener must be offered
        // "reply7".
        assertEquals("cache:" + reply.substring(4), second.next());
        assertEquals("ch10:[text]", second.next());
        // substring(9) drops "ch5:reply", so for "ch5:reply7" n is 7, and the fresh reply must be
        // reply8.
        int n = Integer.parseInt(reply.substring(9));
        assertEquals("ch5:reply" + (n + 1), second.next());
        assertFalse(first.onMain || second.onMain);

        // Another user is another cache entry.
        Recorder other = channel(TestServer.base() + "/text?usr=net2&timestamp=3");
        // A different usr gets no cache event, so headers come first.
        assertEquals("ch10:[text]", other.next());
    }

    @Test
    public void failuresReportZeroOnly() throws Exception {
        Recorder ch = channel(TestServer.base() + "/missing?usr=x");
        assertEquals("ch0:null", ch.next());

        Recorder dl = new Recorder();
        // The file name is made unique with nanoTime, so earlier runs cannot leave a file that
        // hides a failed download.
        File target = new File(System.getProperty("java.io.tmpdir"), "h1b-missing-" + System.nanoTime());
        FileDownloader downloader = new FileDownloader();
        downloader.setListener(dl);
        downloader.download(TestServer.base() + "/missing", target.getPath());
        assertEquals("0:null", dl.next());
        assertFalse(target.exists());

        Recorder post = new Recorder();
        new HttpRequest(post).send(TestServer.base() + "/missing", null);
        assertEquals("result0:null", post.next());
        // No second event may follow the failure report.
        assertNull(ch.events.poll(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void downloaderSavesFileAndReportsPath() throws Exception {
        Recorder r = new Recorder();
        // The parent directory does not exist yet, so the downloader is expected to create it.
        // Event 7 carries the saved path.
        File target = new File(System.getProperty("java.io.tmpdir"), "h1b-dir-" + System.nanoTime() + "/a.apk");
        FileDownloader downloader = new FileDownloader();
        downloader.setListener(r);
        downloader.download(TestServer.base() + "/file", target.getPath());
        assertEquals("7:" + target.getPath(), r.next());
        assertEquals("APKDATA", new String(Files.readAllBytes(target.toPath()), "UTF-8"));
    }

    @Test
    public void requestPostsFormAndTaskCancelStopsEvents() throws Exception {
        Recorder post = new Recorder();
        Map<String, String> form = new LinkedHashMap<>();
        form.put("a", "1");
        form.put("b", "x y");
        new HttpRequest(post).send(TestServer.base() + "/echo", form);
        // The form is posted in insertion order, and the space is encoded as "+".
        assertEquals("result5:POST:a=1&b=x+y", post.next());

        Recorder canceled = new Recorder();
        HttpTask task = new HttpTask(canceled);
        task.get(TestServer.base() + "/slow");
        Recorder kept = new Recorder();
        new HttpTask(kept).get(TestServer.base() + "/slow");
        // The pause lets both /slow requests reach the server, which holds each one for 1.5 s,
        // before the first is cancelled.
        Thread.sleep(300);
        task.cancel();
        assertEquals("5:GET:", kept.next());
        // This polls after the kept task has already replied, so the cancelled task has had the
        // same time to report and must stay silent.
        assertNull(canceled.events.poll(500, TimeUnit.MILLISECONDS));
    }
}
