/*
 * Runs the comment share flow under Robolectric with native graphics: parseCommentShare reads a
 * book JSON, a ShareDialog appears with a card preview, and the request behind it carries the
 * comment, link, vote count and a saved image file. Cover and background images come from the stub
 * server, so the tests poll with await until they load. The second test checks which text the card
 * shows and that no dialog opens once the host activity is gone.
 */
package com.torbedor.iReader.Platform.Share;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.chaozh.xincao.qumixiaoshuo.R;
import com.torbedor.iReader.Platform.SharePageView;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.server.StubServer;

import org.json.JSONObject;
import com.torbedor.iReader.Platform.Share.ShareTestSupport.Check;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static com.torbedor.iReader.Platform.Share.ShareBookDialogTest.hasImage;
import static com.torbedor.iReader.Platform.Share.ShareBookDialogTest.idle;
import static com.torbedor.iReader.Platform.Share.ShareBookDialogTest.reqOf;
import static com.torbedor.iReader.Platform.Share.ShareBookDialogTest.text;
import static com.torbedor.iReader.Platform.Share.ShareTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A book comment shared as a picture card. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommentShareTest {
    private ActivityController<Activity_BookBrowser_TXT> host;

    @Before
    public void setUp() {
        // Cover and share URLs point at the stub server, which must be running before any image
        // load.
        StubServer.ensureStarted();
        // A live activity hosts the sheet; the second test destroys it to show that nothing opens
        // without one.
        host = Robolectric.buildActivity(Activity_BookBrowser_TXT.class).setup();
    }

    /**
     * content is the comment shown on the card and long_desc its fallback.
     */
    private static JSONObject book(String content, String longDesc) throws Exception {
        return new JSONObject().put("book_name", "长夜灯火").put("book_id", "10002").put("author", "苏晚")
                .put("book_pic_url", URL.URL_COVER_DOWNLOAD + "10002").put("book_url", URL.URL_BASE + "/share/10002")
                .put("content", content).put("long_desc", longDesc).put("vote_num", 86)
                .put("attract", new JSONObject().put("type", "book").put("pos", "bookinfo")
                        .put("attr", new JSONObject().put("action", "share")));
    }

    /** The comment card (the NOTE channel) is previewed in the share sheet. */
    private static SharePageView preview(Dialog sheet) {
        ViewGroup content = (ViewGroup) sheet.findViewById(android.R.id.content);
        View page = content.findViewById(R.id.id_share_comment);
        // Walks up from the comment view to its enclosing SharePageView, the NOTE card among the
        // sheet's previews.
        while (!(page instanceof SharePageView)) {
            page = (View) page.getParent();
        }
        return (SharePageView) page;
    }

    @Test
    public void commentCard() throws Exception {
        ShareUtil.parseCommentShare(book("灯火可亲，值得一读", "长评"));
        // The dialog appears asynchronously, so the test polls until the newest dialog is a
        // ShareDialog.
        assertTrue(await(new Check() {
            public boolean ok() {
                return ShadowDialog.getLatestDialog() instanceof ShareDialog;
            }
        }));
        final Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        final SharePageView card = preview(sheet);
        // The comment card hides the user block and shows the comment block.
        assertEquals(View.GONE, card.userLayout.getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.id_share_comment).getVisibility());
        assertEquals("灯火可亲，值得一读", text(card, R.id.id_book_idea));
        assertEquals("长夜灯火", text(card, R.id.id_book_name));
        // The cover and background load later from the stub server, so both are polled.
        assertTrue(await(new Check() {
            public boolean ok() {
                return hasImage(card, R.id.id_book) && card.getBackView().getDrawable() != null;
            }
        }));
        // The request's image path must name a written, non-empty card file.
        MessageReqNote req = (MessageReqNote) reqOf(sheet);
        assertEquals("灯火可亲，值得一读", req.mSummary);
        assertEquals(URL.URL_BASE + "/share/10002", req.mBookUrl);
        assertEquals(86, req.mVoteNum);
        assertTrue(new File(req.mImageURL).length() > 0);
    }

    /** The card's text falls back from content to long_desc to the default recommendation. */
    @Test
    public void titleFallbacksAndNoActivity() throws Exception {
        // With content empty the card shows long_desc; with both empty it shows the default
        // recommendation string.
        ShareUtil.parseCommentShare(book("", "小城夜色"));
        idle();
        assertEquals("小城夜色", text(preview(ShadowDialog.getLatestDialog()), R.id.id_book_idea));
        ShareUtil.parseCommentShare(book("", ""));
        idle();
        assertEquals(APP.getString(R.string.share_recommend_default),
                text(preview(ShadowDialog.getLatestDialog()), R.id.id_book_idea));

        // Once the host is destroyed there is no current activity, so the share opens nothing and
        // the latest dialog stays the one from before.
        host.pause().stop().destroy();
        Dialog last = ShadowDialog.getLatestDialog();
        ShareUtil.shareBookCommentPic("长夜灯火", "10002", "", "苏晚", "", "", 1);
        idle();
        assertNull(APP.getCurrActivity());
        assertTrue(last == ShadowDialog.getLatestDialog());
    }
}
