/*
 * Exercises the proxies that ProxyFactory builds for the account, main, net, ad and video modules.
 * The first test calls each proxy through the registered modules and checks the effect in Account,
 * SPHelper, the log, a toast, an alert dialog and a TestServer echo. The second downloads an apk
 * through the main module and polls its status by URL. The third unregisters the modules to see
 * each proxy's default results, then registers them again and shows the same proxy objects forward
 * once more. Events carries HTTP callbacks from worker threads to the test thread.
 */
package com.torbedor.iReader.module.proxy;

import android.content.DialogInterface;
import android.os.Looper;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.module.ModuleManager;
import com.torbedor.iReader.module.idriver.IBinder;
import com.torbedor.iReader.module.idriver.main.bean.DownloadInfo;
import com.torbedor.iReader.module.idriver.net.IHttpListener;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.net.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The proxies from ProxyFactory forward to the modules the app registered, else defaults. */
@RunWith(RobolectricTestRunner.class)
public class ProxyTest {

    /**
     * Records each callback as "event:obj" on a thread-safe queue, so the test thread can wait
     * with a poll timeout.
     */
    static class Events implements IHttpListener {
        final BlockingQueue<String> queue = new LinkedBlockingQueue<>();

        @Override
        public void onHttpEvent(int event, Object obj) {
            // For example, event 5 with body "POST:q=1" becomes "5:POST:q=1".
            queue.add(event + ":" + obj);
        }
    }

    @Test
    public void proxiesForwardToRegisteredModules() throws Exception {
        AccountProxy account = ProxyFactory.createProxy(AccountProxy.class);
        // createProxy caches per class, so a second call returns the same instance.
        assertSame(account, ProxyFactory.createProxy(AccountProxy.class));
        assertNull(ProxyFactory.createProxy(Proxy.class)); // abstract: nothing built, nothing cached
        // Logging in through the Account singleton and reading back through the proxy shows the
        // proxy sees the same account state.
        Account.getInstance().login("reader16");
        assertEquals("reader16", account.getUserName());
        assertTrue(account.hasToken());
        account.logout();
        assertFalse(account.hasAccount());
        // Logging out through the proxy clears the singleton's user name to "".
        assertEquals("", Account.getInstance().getUserName());

        MainProxy main = ProxyFactory.createProxy(MainProxy.class);
        main.setSpString("", "proxyKey", "v1");
        assertEquals("v1", SPHelper.getInstance().getString("proxyKey", ""));
        // logged() looks for this id in the BEvent log.
        main.event("proxyEvent");
        assertTrue(logged("proxyEvent"));
        main.showToast("hello");
        // The toast is posted to the main looper and shows only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        assertTrue(main.isApkInstalled(APP.getAppContext().getPackageName()));
        Robolectric.buildActivity(ActivityBase.class).setup();
        // An array lets the anonymous listener store the two arguments it receives.
        final Object[] footer = new Object[2];
        main.showDialog("title", "message", new IDefaultFooterListener() {
            @Override
            public void onEvent(int eventType, Object obj) {
                footer[0] = eventType;
                footer[1] = obj;
            }
        }, "tag");
        // The positive button reaches the listener with the button id and the tag passed as the
        // last argument of showDialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DialogInterface.BUTTON_POSITIVE, footer[0]);
        assertEquals("tag", footer[1]);

        NetProxy net = ProxyFactory.createProxy(NetProxy.class);
        Events events = new Events();
        // A positive return means the request was started. The echo reply arrives on another
        // thread, so poll waits up to 5 s.
        assertTrue(net.getUrlString(TestServer.base() + "/echo", "q=1".getBytes("UTF-8"), 0, events) > 0);
        assertEquals("5:POST:q=1", events.queue.poll(5, TimeUnit.SECONDS));
        assertEquals(URL.URL_BASE_PHP, net.getPhpBaseUrl());

        AdProxy ad = ProxyFactory.createProxy(AdProxy.class);
        // With the ad module registered, both the switch and showAd are false; the unbound
        // defaults in the last test are true.
        assertFalse(ad.isSwitchOn());
        assertFalse(ad.showAd("splash"));
    }

    @Test
    public void mainModuleDownloadsApkWithStatusByUrl() throws Exception {
        MainProxy main = ProxyFactory.createProxy(MainProxy.class);
        String url = TestServer.base() + "/file";
        // With the checksum argument set to the MD5 of "APKDATA" the download ends DONE. The same
        // URL with "0000" ends FAILED, so the final status depends on that argument.
        main.downloadApk(url, "Book", "com.example.book", "1.0", "book.apk", MD5.getMD5("APKDATA"), false, true);
        assertEquals(DownloadInfo.STATUS_DONE, waitForEnd(main, url));
        // Download info is kept per URL and records where the file was saved.
        DownloadInfo info = main.getDownloadInfo(url);
        assertEquals("com.example.book", info.packageName);
        assertTrue(new File(info.savePath).isFile());

        main.downloadApk(url, "Book", "com.example.book", "1.0", "book.apk", "0000", false, true);
        assertEquals(DownloadInfo.STATUS_FAILED, waitForEnd(main, url));
        // Status is looked up by the exact URL string, so an added query gives NONE.
        assertEquals(DownloadInfo.STATUS_NONE, main.getDownloadStatus(url + "?other"));
    }

    /**
     * True when some BEvent message starts with the id and a space, so "proxyEvent" does not match
     * "proxyEventX ...".
     */
    private static boolean logged(String eventId) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BEvent")) {
            if (item.msg.startsWith(eventId + " ")) return true;
        }
        return false;
    }

    /**
     * Polls every 100 ms, at most 50 times (about 5 s), while the status is DOWNLOADING. After a
     * timeout it still returns the current status, which may be DOWNLOADING.
     */
    private static int waitForEnd(MainProxy main, String url) throws InterruptedException {
        for (int i = 0; i < 50 && main.getDownloadStatus(url) == DownloadInfo.STATUS_DOWNLOADING; i++) {
            Thread.sleep(100);
        }
        return main.getDownloadStatus(url);
    }

    @Test
    public void unregisteredModulesGiveUnboundDefaults() throws Exception {
        // The proxies are created while the modules are registered; these same objects are checked
        // again after re-registering.
        AccountProxy account = ProxyFactory.createProxy(AccountProxy.class);
        MainProxy main = ProxyFactory.createProxy(MainProxy.class);
        NetProxy net = ProxyFactory.createProxy(NetProxy.class);
        AdProxy ad = ProxyFactory.createProxy(AdProxy.class);
        Account.getInstance().login("reader16");
        main.setSpString("", "proxyKey", "stored");

        String[] ids = {"account", "main", "net", "pluginwebdiff_ad"};
        IBinder[] modules = new IBinder[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // Each binder is kept so the finally block can put it back; otherwise later tests
            // would run without these modules.
            modules[i] = ModuleManager.instance().getModule(ids[i]);
            ModuleManager.instance().unregisterModule(ids[i]);
        }
        try {
            // Unbound defaults: null, false, the caller's default, 0, null, "" and true.
            assertNull(account.getUserName());
            assertFalse(account.hasToken());
            assertEquals("def", main.getSpString("", "proxyKey", "def"));
            Events events = new Events();
            assertEquals(0, net.getUrlString(TestServer.base() + "/text", null, 0, events));
            assertNull(net.appendURLParamNoSign("http://x/y"));
            assertEquals("", net.getPhpBaseUrl());
            assertTrue(ad.isSwitchOn());
            assertTrue(ad.showAd("splash"));
            // No event within 300 ms shows the unbound net proxy sent no request.
            assertNull(events.queue.poll(300, TimeUnit.MILLISECONDS));
        } finally {
            // Runs even when an assertion above fails, so the registry is restored for the
            // following assertions and tests.
            for (int i = 0; i < ids.length; i++) ModuleManager.instance().registerModule(ids[i], modules[i]);
        }
        // Registering again binds the same proxies again.
        assertEquals("reader16", account.getUserName());
        assertFalse(ad.isSwitchOn());

        VideoProxy video = ProxyFactory.createProxy(VideoProxy.class);
        // With no binder, the video proxy's calls return null.
        assertNull(video.getBinder());
        assertNull(video.getVideoView(APP.getAppContext()));
    }
}
