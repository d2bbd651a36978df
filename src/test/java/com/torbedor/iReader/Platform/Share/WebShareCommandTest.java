/*
 * Feeds JavascriptAction.do_command JSON command strings as a web page would send them, then
 * checks which ShareDialog opens, if any, and what request it carries, read with
 * ShareBookDialogTest.reqOf. j() lets commands be written with single quotes. The other tests call
 * ShareUtil directly: fetchShareBookInfo against the stub server, getSubscribeShareData with its
 * static cachedSharePath, and getReqFromBundle on a bundle from ShareBookDialog.buildArguments.
 */
package com.torbedor.iReader.Platform.Share;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.online.JavascriptAction;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.net.NetListener;
import com.torbedor.server.StubServer;

import org.json.JSONObject;
import com.torbedor.iReader.Platform.Share.ShareTestSupport.Check;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import static com.torbedor.iReader.Platform.Share.ShareBookDialogTest.idle;
import static com.torbedor.iReader.Platform.Share.ShareBookDialogTest.reqOf;
import static com.torbedor.iReader.Platform.Share.ShareTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The web pages' share commands and the share data helpers. */
@RunWith(RobolectricTestRunner.class)
public class WebShareCommandTest {
    /**
     * One action object runs every command in a test.
     */
    private final JavascriptAction js = new JavascriptAction();

    @Before
    public void setUp() {
        StubServer.ensureStarted();
        // Builds and resumes a reader activity before each test, as ShareBookDialogTest does.
        Robolectric.buildActivity(Activity_BookBrowser_TXT.class).setup();
    }

    private static String j(String s) {
        // Turns every single quote into a double quote, so the values written this way cannot
        // contain an apostrophe.
        return s.replace('\'', '"');
    }

    /** A command that should share nothing leaves the latest dialog as it was. */
    private void assertNoSheet(String command) {
        // Compares the latest dialog before and after by identity, with the command as the failure
        // message.
        Dialog before = ShadowDialog.getLatestDialog();
        js.do_command(j(command));
        // Runs anything the command posted to the main looper before comparing.
        idle();
        assertSame(command, before, ShadowDialog.getLatestDialog());
    }

    /** newshare: the server answers the share URL with an old "weixinshare" command for the book. */
    @Test
    public void newShareRoundTrip() throws Exception {
        // The share URL with bid=10001 is fetched from the stub server, and its reply opens the
        // sheet asynchronously.
        js.do_command(new JSONObject().put("Action", "share").put("Type", "newshare")
                .put("Data", new JSONObject().put("url", URL.URL_SHARE_URL + "?bid=10001")).toString());
        assertTrue(await(new Check() {
            public boolean ok() {
                return ShadowDialog.getLatestDialog() instanceof ShareDialog;
            }
        }));
        MessageReqBook req = (MessageReqBook) reqOf(ShadowDialog.getLatestDialog());
        assertEquals("山河故人", req.mBookName);
        assertEquals("林远", req.mAuthor);
        assertEquals(URL.URL_BASE + "/share/10001", req.mUrl);
        assertEquals("bookshop", req.mPos);
        // attract holds the book id and a version string from the reply.
        assertEquals(j("{'id':10001,'version':'3.3_ed'}"), req.mAttract);
        // mEnum stays NONE until a target is clicked.
        assertEquals(ShareEnum.NONE, req.mEnum);

        // A reply with a non-zero code shows its message and shares nothing.
        int sheets = sheets();
        // For bid=4 the server answers with a non-zero code, and its message is shown as a toast.
        js.do_command(j("{'Action':'share','Type':'newshare','Data':{'url':'" + URL.URL_SHARE_URL + "?bid=4'}}"));
        assertTrue(await(new Check() {
            public boolean ok() {
                return "书籍不存在".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        // The number of shown ShareDialogs is unchanged, so no sheet opened.
        assertEquals(sheets, sheets());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private static int sheets() {
        // Counts only the ShareDialogs among all dialogs Robolectric has seen shown.
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            n += d instanceof ShareDialog ? 1 : 0;
        }
        return n;
    }

    @Test
    public void oldShareCommands() throws Exception {
        // sharetype 1 gives the sub_type sign in attract.
        js.do_command(j("{'Action':'share','Type':'weiboshare','Data':{'content':'签到有礼','contenturl':'http://h/a','sharetype':'1'}}"));
        idle();
        MessageReqLink link = (MessageReqLink) reqOf(ShadowDialog.getLatestDialog());
        assertEquals("签到有礼", link.mSummary);
        assertEquals("http://h/a", link.mUrl);
        assertEquals(j("{'sub_type':'sign'}"), link.mAttract);
        // sharetype 2 gives the sub_type dashi.
        js.do_command(j("{'Action':'share','Type':'weiboshare','Data':{'sharetype':'2'}}"));
        idle();
        assertEquals(j("{'sub_type':'dashi'}"), reqOf(ShadowDialog.getLatestDialog()).mAttract);
        // Data errors share nothing.
        assertNoSheet("{'Action':'share','Type':'weixinshare','Data':{'bid':'abc','bookName':'x'}}");
        // No bid.
        assertNoSheet("{'Action':'share','Type':'weixinshare','Data':{'bookName':'x'}}");
        // No Data object.
        assertNoSheet("{'Action':'share','Type':'weixinshare'}");
        // An empty Type.
        assertNoSheet("{'Action':'share','Type':'','Data':{'bid':'1'}}");
        // An Action other than share.
        assertNoSheet("{'Action':'open','Type':'weixinshare','Data':{'bid':'1'}}");
        // A comment share with an empty picture URL.
        assertNoSheet("{'Action':'share','Type':'commentshare','Data':{'book_name':'x','book_pic_url':''}}");
        // Text that is not JSON must not throw, since assertNoSheet catches nothing.
        assertNoSheet("not json");
    }

    /** The book info that a comment share is built from. */
    @Test
    public void fetchShareBookInfo() throws Exception {
        // The listener may run on another thread, so the reply goes through an AtomicReference.
        final AtomicReference<String> reply = new AtomicReference<String>();
        ShareUtil.fetchShareBookInfo("bid=10003", new NetListener() {
            @Override
            public void onHttpEvent(int event, Object obj) {
                // Joins the event and the body, so a body delivered as event 5 reads "5 {...}" and
                // substring(2) strips the prefix.
                reply.set(event + " " + obj);
            }
        });
        assertTrue(await(new Check() {
            public boolean ok() {
                return reply.get() != null;
            }
        }));
        assertTrue(reply.get(), reply.get().startsWith("5 "));
        JSONObject body = new JSONObject(reply.get().substring(2)).getJSONObject("body");
        assertEquals("风过林梢", body.getString("book_name"));
        assertEquals("bookinfo", body.getJSONObject("attract").getString("pos"));
    }

    /** A subscription share needs a url and its picture in the cache; a missing picture is fetched. */
    @Test
    public void subscribeShareData() throws Exception {
        // Clears the static cache so a path cached by an earlier run cannot satisfy the checks.
        ShareUtil.cachedSharePath = "";
        // Null web data gives null.
        assertNull(ShareUtil.getSubscribeShareData(null));
        // A picture that isn't cached and that the server doesn't have: no file is ever saved.
        JSONObject web = new JSONObject().put("title", "订阅").put("summary", "每日一书").put("url", "http://h/s")
                .put("picUrl", URL.URL_BASE + "/none/sub.png").put("type", "book").put("pos", "sub")
                .put("attr", new JSONObject().put("k", 1));
        // The picture is not cached and the server lacks it, so the call returns null and shows
        // the data-error toast.
        assertNull(ShareUtil.getSubscribeShareData(web));
        assertEquals("分享数据错误", ShadowToast.getTextOfLatestToast());
        // The first share of a picture on the server may or may not find it downloaded in time.
        final String pic = URL.URL_BASE + "/img/sub.png";
        // The cached picture path is the cache directory plus the picture URL's hashCode.
        final String path = PATH.getCacheDir() + pic.hashCode();
        // The first call's result is ignored; it may return before its download finishes, so the
        // test waits for cachedSharePath instead.
        ShareUtil.getSubscribeShareData(web.put("picUrl", pic));
        assertTrue(await(new Check() {
            public boolean ok() {
                return path.equals(ShareUtil.cachedSharePath);
            }
        }));
        // With the picture cached, the request carries the cached path as its image.
        MessageReqLink req = (MessageReqLink) ShareUtil.getSubscribeShareData(web);
        assertEquals(path, req.mImageURL);
        assertEquals("每日一书", req.mSummary);
        assertEquals(j("{'k':1}"), req.mAttract);
        // Clears the toast so the next check sees a fresh one.
        ShadowToast.reset();
        // An empty url gives null and the toast again.
        assertNull(ShareUtil.getSubscribeShareData(web.put("url", "")));
        assertEquals("分享数据错误", ShadowToast.getTextOfLatestToast());
        // A later share without a picture does not reuse the earlier one.
        assertNull(ShareUtil.getSubscribeShareData(web.put("url", "http://h/s").put("picUrl", "")));
    }

    /** The card's request: the idea replaces the excerpt; no book id (or "0") links the site. */
    @Test
    public void reqFromBundle() {
        // A null bundle gives null.
        assertNull(ShareUtil.getReqFromBundle(null, null));
        Account.getInstance().login("reader2");
        // Book id "0" and idea type 2, with no snapshot view.
        Bundle args = ShareBookDialog.buildArguments("t", "书", "0", null, "想法", "摘录", "作者", "", "", "/p", 3, 2);
        MessageReqNote req = ShareUtil.getReqFromBundle(null, args);
        assertEquals("想法", req.mContent);
        assertEquals("想法", req.mSummary);
        // A book id of "0" links the site base and nothing more.
        assertEquals(URL.URL_SHARE_BASE, req.mBookUrl);
        assertEquals(2, req.mNoteType);
        // Without a view there is no image file.
        assertNull(req.mImageURL);
        // With the idea emptied, the content falls back to the excerpt.
        args.putString(ShareBookDialog.IDEA_KEY, "");
        args.putString(ShareBookDialog.BOOK_ID_KEY, "7");
        TextView snap = new TextView(APP.getAppContext());
        snap.setText("snap");
        // The given view is rendered to a non-empty image file.
        req = ShareUtil.getReqFromBundle(snap, args);
        assertEquals("摘录", req.mContent);
        assertTrue(req.mBookUrl.startsWith(URL.URL_SHARE_BASE + "/share/7?shareUsr=reader2&isCode=1"));
        assertTrue(new File(req.mImageURL).length() > 0);
    }
}
