/*
 * Checks how Share.onShare routes a request: once a channel's target package is installed through
 * ShareTestSupport.install, the started intent goes to that package. Reports reach the stub server
 * and are looked up by the request's pos, and success reaches the activity's
 * OnShareSuccessListener. Failures (no installed app, the NONE channel, a failed image download)
 * show up as status codes on the IShareStatus passed in, in Share.sharedStatus and in toasts, and
 * no activity is started. Share is a singleton, so sharedStatus carries over between calls.
 */
package com.torbedor.iReader.Platform.Share;

import android.content.Intent;
import android.net.Uri;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

import static com.torbedor.iReader.Platform.Share.ShareTestSupport.await;
import static com.torbedor.iReader.Platform.Share.ShareTestSupport.install;
import static com.torbedor.iReader.Platform.Share.ShareTestSupport.report;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A request goes to its channel's app, success is reported and notified, failures notified. */
@RunWith(RobolectricTestRunner.class)
public class ShareDispatchTest {
    private ActivityBase activity;
    /**
     * Singleton instance, shared with every other test in the same process.
     */
    private final Share share = Share.getInstance();

    @Before
    public void setUp() {
        StubServer.ensureStarted();
        // Reports carry this name as user_name.
        Account.getInstance().login("reader8");
        activity = Robolectric.buildActivity(ActivityBase.class).setup().get();
    }

    private MessageReqLink link(String pos) {
        // pos is the key report() searches for, so each test passes its own pos to avoid matching
        // reports from earlier shares.
        MessageReqLink req = new MessageReqLink("好书", "简介", "简介", pos, "book", "http://b.example/8", "");
        // The attr JSON added here is echoed back in the server's report.
        req.add("{\"id\":8}");
        return req;
    }

    @Test
    public void weixinShareReachesWeChatIsReportedAndNotified() throws Exception {
        install(WeixinShareHandler.PACKAGE);
        // A one-element array lets the anonymous listener record the call.
        final boolean[] told = {false};
        activity.setOnShareListener(new OnShareSuccessListener() {
            @Override
            public void onShareSuccess() {
                told[0] = true;
            }
        });
        share.onShare(activity, ShareEnum.WEIXIN, link("wx-report"), new ShareStatus());

        // getNextStartedActivity removes the intent it returns, so each later call sees only newer
        // starts.
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WeixinShareHandler.PACKAGE, sent.getPackage());
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", sent.getComponent().getClassName());
        assertTrue(told[0]);
        // Waits up to 5 s for the server to record a report with this pos; null means none came.
        Map<String, String> r = report("wx-report");
        assertNotNull(r);
        assertEquals("weixin", r.get("way"));
        assertEquals("{\"id\":8}", r.get("attr"));
        assertEquals("reader8", r.get("user_name"));
    }

    @Test
    public void eachChannelGoesToItsAppAndNoneAsksForAChannel() {
        install(QQShareHandler.PACKAGE);
        install(WeiboShareHandler.PACKAGE);
        MessageReqLink req = link("channels");
        // The same request object is reused for every channel below.
        req.isHideEdit = true;
        // QQ and QQ_ZONE both start an activity in the same package.
        for (ShareEnum se : Arrays.asList(ShareEnum.QQ, ShareEnum.QQ_ZONE)) {
            share.onShare(activity, se, req, new ShareStatus());
            assertEquals(QQShareHandler.PACKAGE, shadowOf(activity).getNextStartedActivity().getPackage());
        }
        share.onShare(activity, ShareEnum.WEIBO, req, new ShareStatus());
        assertEquals(WeiboShareHandler.PACKAGE, shadowOf(activity).getNextStartedActivity().getPackage());
        // OTHER opens a chooser that wraps a text/plain send with no package, so any app may take
        // it.
        share.onShare(activity, ShareEnum.OTHER, req, new ShareStatus());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertNull(send.getPackage());
        assertEquals("text/plain", send.getType());

        ShareTestSupport.Recorder status = new ShareTestSupport.Recorder();
        // NONE reports status 7 and starts nothing.
        share.onShare(activity, ShareEnum.NONE, req, status);
        assertEquals(Arrays.asList(7), status.codes);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void momentsIsNotReported() throws Exception {
        install(WeixinShareHandler.PACKAGE);
        install(WeiboShareHandler.PACKAGE);
        // Shares to WEIXIN_FRIEND first; waiting for the later WEIBO report gives any report from
        // the first share time to arrive before the list is scanned.
        share.onShare(activity, ShareEnum.WEIXIN_FRIEND, link("moments-only"), new ShareStatus());
        share.onShare(activity, ShareEnum.WEIBO, link("weibo-after"), new ShareStatus());
        // The WEIBO channel is reported with way "sina".
        assertEquals("sina", report("weibo-after").get("way"));
        for (Map<String, String> r : StubServer.shareResults()) {
            assertTrue(!"moments-only".equals(r.get("pos")));
        }
    }

    @Test
    public void missingTargetAppFailsAndNotifies() {
        // No package is installed in this test, so WEIXIN fails with status 3, which is also kept
        // in sharedStatus.
        ShareTestSupport.Recorder status = new ShareTestSupport.Recorder();
        share.onShare(activity, ShareEnum.WEIXIN, link("no-app"), status);
        assertEquals(Arrays.asList(3), status.codes);
        assertEquals(3, share.sharedStatus);
        assertNull(shadowOf(activity).getNextStartedActivity());

        share.onShare(activity, ShareEnum.WEIBO, link("no-app"), new ShareStatus());
        // A missing WEIBO app is reported by a toast.
        assertEquals("未安装微博", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void remoteImageIsDownloadedBeforeTheShare() throws Exception {
        install(WeixinShareHandler.PACKAGE);
        // The image sits on the stub server, so it is downloaded before the intent starts and the
        // check has to wait for that.
        MessageReqImage img = new MessageReqImage("卡片", "推荐", "", "digest", "image", URL.URL_BASE + "/img/avatar.png", "http://b.example/c");
        share.onShare(activity, ShareEnum.WEIXIN, img, new ShareStatus());
        assertTrue(await(new ShareTestSupport.Check() {
            @Override
            public boolean ok() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        }));
        Uri stream = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM);
        // After the download, img.mImageURL equals the path the stream Uri carries, and that file
        // is not empty.
        assertEquals(img.mImageURL, stream.getPath());
        assertTrue(new File(stream.getPath()).length() > 0);
    }

    @Test
    public void failedImageDownloadEndsTheShare() throws Exception {
        install(WeixinShareHandler.PACKAGE);
        // Resets sharedStatus to -1 so the wait for 2 only passes on this share's result.
        share.setSharedStatus(-1);
        MessageReqImage img = new MessageReqImage("卡片", "推荐", "", "", "", URL.URL_BASE + "/missing/cover.png", "");
        share.onShare(activity, ShareEnum.WEIXIN, img, new ShareStatus());
        assertTrue(await(new ShareTestSupport.Check() {
            @Override
            public boolean ok() {
                return share.sharedStatus == 2;
            }
        }));
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
