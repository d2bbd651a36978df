/*
 * Exercises the idea-share card dialog under Robolectric with native graphics. setUp starts the
 * stub server, opens a reader activity and logs in "reader1". Each test builds the dialog through
 * idea(), which packs fixed book fields into a Bundle with buildArguments and shows it in
 * SHARE_TYPE_IDEA mode. Assertions read the dialog's package-visible fields (pageViews,
 * shareTabView, viewPager, rootLayout, coverLoaded, imagePath). Cover downloads, the server note
 * check and the delayed guide are driven by idling the main looper: fully via idle(), for a fixed
 * time via idleFor, or until a condition holds via await; idle and reqOf are reused by
 * WebShareCommandTest.
 */
package com.torbedor.iReader.Platform.Share;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chaozh.xincao.qumixiaoshuo.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Platform.SharePageView;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.server.StubServer;

import com.torbedor.iReader.Platform.Share.ShareTestSupport.Check;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import static com.torbedor.iReader.Platform.Share.ShareTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The idea share cards of ShareBookDialog. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareBookDialogTest {
    /**
     * Reader activity that hosts every dialog built here; it is rebuilt before each test.
     */
    private Activity act;

    @Before
    public void setUp() {
        // The cover download and the type-2 note check in these tests reach this stub server.
        StubServer.ensureStarted();
        // setup() takes the activity through its create-to-resume lifecycle so a dialog can be
        // shown on it.
        act = Robolectric.buildActivity(Activity_BookBrowser_TXT.class).setup().get();
        // The logged-in name appears in the card's user label and in the shareUsr query of the
        // shared book URL.
        Account.getInstance().login("reader1");
    }

    static void idle() {
        // Runs every task already due on the paused main looper without moving its clock, so
        // delayed posts such as the 250 ms guide stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The request a ShareDialog will share. */
    static MessageReq reqOf(Dialog d) throws Exception {
        // Reaches the private req field of ShareRequestCallback by reflection; the dialog passed
        // in must be a ShareDialog or the cast fails.
        Field f = ShareRequestCallback.class.getDeclaredField("req");
        f.setAccessible(true);
        return (MessageReq) f.get(((ShareDialog) d).shareCallback);
    }

    static String text(View page, int id) {
        // Fails with a ClassCastException if the id is not a TextView on that page.
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    static boolean hasImage(View page, int id) {
        return ((ImageView) page.findViewById(id)).getDrawable() != null;
    }

    /**
     * Every call shares the same title, book name, chapter c7, excerpt and author; only the book
     * id, idea text, idea type and cover path vary. show() is called at once, but a type-2 idea
     * stays hidden until the note check answers (see noteCheck).
     */
    private ShareBookDialog idea(String bookId, String idea, int ideaType, String imagePath) {
        Bundle args = ShareBookDialog.buildArguments("划线", "山河故人", bookId, "c7", idea, "河水流过村口。", "林远",
                "", "", imagePath, 0, ideaType);
        ShareBookDialog d = new ShareBookDialog(act, 0, null, args, ShareBookDialog.ShareType.SHARE_TYPE_IDEA);
        d.show();
        return d;
    }

    private static SharePageView page(ShareBookDialog d, int i) {
        // pageViews holds one page per theme, and index i is also the tab index used below.
        return (SharePageView) d.pageViews.get(i);
    }

    @Test
    public void ideaCards() throws Exception {
        // Deletes any cached cover for book 10001, named by the id's hash, so the cover has to
        // come from the server and coverLoaded reflects this run.
        new File(PATH.getCacheDir() + "10001".hashCode()).delete();
        final ShareBookDialog d = idea("10001", "不会出现", 1, "");
        idle();
        assertTrue(d.isShowing());
        // Four pages, one per card theme.
        assertEquals(4, d.pageViews.size());
        SharePageView p0 = page(d, 0);
        // An idea of type 1 is dropped: the cards show the excerpt only.
        assertEquals(View.GONE, p0.ideaLayout.getVisibility());
        assertEquals("河水流过村口。", p0.digestView.getText().toString());
        assertEquals("reader1的摘录", text(p0, R.id.id_user_name));
        assertEquals("山河故人", text(p0, R.id.id_book_name));
        assertEquals("林远", text(p0, R.id.id_book_author));
        assertEquals(View.GONE, p0.findViewById(R.id.id_share_comment).getVisibility());
        // Each card carries a QR code image.
        assertTrue(hasImage(p0, R.id.id_iv_qr_code));
        // Four themes: four card colours.
        Set<Integer> colours = new HashSet<Integer>();
        for (int i = 0; i < 4; i++) {
            // Each card background is a GradientDrawable; collecting the default colours into a
            // set and expecting size 4 shows that no theme repeats a colour.
            colours.add(((GradientDrawable) page(d, i).findViewById(R.id.share_card_layout).getBackground())
                    .getColor().getDefaultColor());
        }
        assertEquals(4, colours.size());
        // Tabs and pager in step.
        d.shareTabView.getChildAt(3).performClick();
        idle();
        assertEquals(3, d.viewPager.getCurrentItem());
        assertTrue(d.shareTabView.getChildAt(3).isSelected());
        // Pager-to-tab direction: moving the pager must move the selection too, and tab 3 must
        // lose it.
        d.viewPager.setCurrentItem(1);
        idle();
        assertTrue(d.shareTabView.getChildAt(1).isSelected());
        assertFalse(d.shareTabView.getChildAt(3).isSelected());
        // The guide and the private-note hint, 250 ms after the first show.
        int children = d.rootLayout.getChildCount();
        // Advancing the looper clock by 300 ms passes the 250 ms delay, which adds one guide view
        // to rootLayout and raises the hint toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(children + 1, d.rootLayout.getChildCount());
        assertEquals(APP.getString(R.string.share_note_private), ShadowToast.getTextOfLatestToast());
        // The cover comes from the server; page 2 gets the blurred cover as its background.
        assertTrue(await(new Check() {
            public boolean ok() {
                return hasImage(page(d, 0), R.id.id_book) && page(d, 2).getBackView().getDrawable() != null;
            }
        }));
        assertTrue(d.coverLoaded);
        // Only page 2 uses the blurred cover, so page 1 has no back image.
        assertTrue(page(d, 1).getBackView().getDrawable() == null);
        // Share: a day-mode copy of the chosen card goes to the share sheet as a picture.
        d.findViewById(R.id.tv_share).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof ShareDialog && sheet.isShowing());
        MessageReqNote req = (MessageReqNote) reqOf(sheet);
        // The card was written to an image file before the sheet opened.
        assertTrue(new File(req.mImageURL).length() > 0);
        assertEquals("山河故人", req.mBookName);
        // The book URL ends with the user, the fixed query flags and the device's p2 value.
        assertTrue(req.mBookUrl.endsWith("/share/10001?shareUsr=reader1&isCode=1&logCa=share_show&p2=" + com.torbedor.iReader.app.Device.p2));
        // The share event logged under the tag BEvent carries tpl_id=1.
        assertTrue(ShadowLog.getLogsForTag("BEvent").toString().contains("tpl_id=1"));
        sheet.dismiss();
        // Cancel closes the cards.
        d.findViewById(R.id.tv_cancel).performClick();
        assertFalse(d.isShowing());
        // The guide shows once only.
        ShareBookDialog again = idea("10001", "", 1, "");
        children = again.rootLayout.getChildCount();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(children, again.rootLayout.getChildCount());
        // Another book without a cover URL has a cover file of its own.
        assertFalse(idea("10002", "", 1, "").imagePath.equals(again.imagePath));
    }

    /** Ideas of type 2 are shown only after the server's note check passes. */
    @Test
    public void noteCheck() throws Exception {
        // A type-2 idea: the dialog is not showing until the stub server's note check replies.
        final ShareBookDialog pass = idea("10001", "想起了故乡的河", 2, "");
        assertFalse(pass.isShowing());
        assertTrue(await(new Check() {
            public boolean ok() {
                return pass.isShowing();
            }
        }));
        // noteChecking is cleared once the reply is handled.
        assertFalse(pass.noteChecking);
        assertEquals(View.VISIBLE, page(pass, 3).ideaLayout.getVisibility());
        assertEquals("想起了故乡的河", text(page(pass, 3), R.id.id_book_idea));
        // The user label for a type-2 idea differs from the type-1 label checked in ideaCards.
        assertEquals("reader1的读书手札", text(page(pass, 0), R.id.id_user_name));
        pass.dismiss();

        // The stub server refuses this idea text: the dialog still shows, but with the excerpt
        // only and the not-pass toast.
        final ShareBookDialog fail = idea("10001", "加微信领书", 2, "");
        assertTrue(await(new Check() {
            public boolean ok() {
                return fail.isShowing();
            }
        }));
        assertEquals(APP.getString(R.string.share_note_check_not_pass), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, page(fail, 0).ideaLayout.getVisibility());
        fail.findViewById(R.id.tv_share).performClick();
        // The share is logged as type=shuzhai.
        assertTrue(ShadowLog.getLogsForTag("BEvent").toString().contains("type=shuzhai"));
        // The refused idea does not go out as the shared text either.
        assertFalse(Share.buildIntent(reqOf(ShadowDialog.getLatestDialog()), null, null, null)
                .getStringExtra(android.content.Intent.EXTRA_TEXT).contains("加微信领书"));

        // A truncated reply fails the check.
        ShareBookDialog cut = idea("10001", "", 1, "");
        // Feeds a cut-off JSON body straight to the result listener as event 5; the unparseable
        // reply counts as a failed check, so the fail toast appears and the dialog stays hidden.
        new ShareResultListener(cut).onHttpEvent(5, "{\"code\":0,\"bo");
        assertEquals(APP.getString(R.string.share_note_check_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(cut.isShowing());
    }

    /** An unreadable cover file and a failed download fall back to the default cover; night mode. */
    @Test
    public void coverFallbacksAndNight() throws Exception {
        // Writes a cover file that holds text, so decoding it as an image fails.
        File bad = new File(PATH.getCacheDir() + "bad_cover");
        FileWriter w = new FileWriter(bad);
        w.write("not an image");
        w.close();
        ShareBookDialog d = idea("10001", "", 1, bad.getPath());
        // The bad file leaves coverLoaded false while the card still draws the default cover.
        assertFalse(d.coverLoaded);
        assertTrue(hasImage(page(d, 0), R.id.id_book));
        d.dismiss();

        // Turns night mode on for the next dialog; with it, view_shadow is hidden.
        SPHelper.getInstance().setBoolean("enableNight", true);
        // Book 99999 points to a cover file that does not exist, and its download fails as well.
        final ShareBookDialog none = idea("99999", "", 1, PATH.getCacheDir() + "no_such_cover");
        assertEquals(View.GONE, none.findViewById(R.id.view_shadow).getVisibility());
        // Even without a loaded cover, page 2 still gets a back image.
        assertTrue(await(new Check() {
            public boolean ok() {
                return page(none, 2).getBackView().getDrawable() != null;
            }
        }));
        assertFalse(none.coverLoaded);
    }
}
