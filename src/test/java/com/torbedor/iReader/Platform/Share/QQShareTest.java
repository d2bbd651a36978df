/*
 * Follows a QQ share from Share.onShare through the UIShareEdit dialog to the outgoing intent,
 * with the QQ package installed and the stub server running. Each test passes its own pos so
 * report(pos) reads back only that share's report. The Recorder collects the status codes: the
 * tests expect 0 after a finished share, 8 after backing out and 2 when another account logged in
 * while the dialog was open.
 */
package com.torbedor.iReader.Platform.Share;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import com.chaozh.xincao.qumixiaoshuo.R;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.thirdAuthor.ThirdAuthorHelper;
import com.torbedor.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

import static com.torbedor.iReader.Platform.Share.ShareTestSupport.install;
import static com.torbedor.iReader.Platform.Share.ShareTestSupport.report;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** QQ authorization, then the edit dialog, then the share of the edited text. */
@RunWith(RobolectricTestRunner.class)
public class QQShareTest {
    private ActivityBase activity;
    private final ShareTestSupport.Recorder status = new ShareTestSupport.Recorder();

    @Before
    public void setUp() {
        StubServer.ensureStarted();
        Account.getInstance().login("reader9");
        activity = Robolectric.buildActivity(ActivityBase.class).setup().get();
        install(QQShareHandler.PACKAGE);
    }

    private UIShareEdit startQQShare(String pos) {
        // pos tags this share in the report so each test can find its own.
        MessageReqBook req = new MessageReqBook("三体", "地球往事", "科幻名著", pos, "book", "http://b.example/9", "", "刘慈欣");
        Share.getInstance().onShare(activity, ShareEnum.QQ, req, status);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when authorization failed and no edit dialog is showing.
        return dialog instanceof UIShareEdit && dialog.isShowing() ? (UIShareEdit) dialog : null;
    }

    private static String text(UIShareEdit edit, int id) {
        return ((TextView) edit.findViewById(id)).getText().toString();
    }

    @Test
    public void qqAuthorizesThenEditsThenSharesTheEditedText() throws Exception {
        UIShareEdit edit = startQQShare("qq-edit");
        assertEquals("科幻名著", text(edit, R.id.share_edit_summary));
        assertEquals("地球往事", text(edit, R.id.share_edit_content));
        assertEquals("三体", text(edit, R.id.share_out_bookName));
        // The text typed into the note field is what gets shared, placed first.
        edit.noteEdit.setText("值得一读");
        View decor = edit.getWindow().getDecorView();
        // Lays the dialog out at 480 by 800 before sharing, so the screenshot file checked below
        // has content.
        decor.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        new ShareEditItemListener(edit).onItemClick(null, "分享", 0, null);

        assertFalse(edit.isShowing());
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(QQShareHandler.PACKAGE, sent.getPackage());
        // The shared text is the note, book name, summary and link joined by newlines; the content
        // field is left out.
        assertEquals("值得一读\n三体\n科幻名著\nhttp://b.example/9", sent.getStringExtra(Intent.EXTRA_TEXT));
        Uri screenshot = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(screenshot.getPath().contains("screen_") && new File(screenshot.getPath()).length() > 0);
        assertEquals(Arrays.asList(0), status.codes);
        Map<String, String> r = report("qq-edit");
        assertEquals("qq", r.get("way"));
        // The report's open_uid must equal the id from QQ authorization and not be empty.
        assertEquals(ThirdAuthorHelper.getOpenId(activity, "qq"), r.get("open_uid"));
        assertFalse(r.get("open_uid").isEmpty());
    }

    @Test
    public void loggedOutAuthorizationFailsWithAToast() {
        Account.getInstance().logout();
        // Logged out, authorization fails: no edit dialog, the 授权失败 toast and no intent.
        assertNull(startQQShare("qq-out"));
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backFromTheEditDialogCancels() {
        UIShareEdit edit = startQQShare("qq-back");
        // The back control closes the dialog and reports 8 without sending anything.
        new ShareEditClickListener(edit).onClick(null);
        assertFalse(edit.isShowing());
        assertEquals(Arrays.asList(8), status.codes);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void switchingToAnotherAccountMeanwhileIsRefused() {
        UIShareEdit edit = startQQShare("qq-switch");
        // Logging in as another user after the dialog opened makes the share report 2 and send
        // nothing.
        Account.getInstance().login("someone-else");
        new ShareEditItemListener(edit).onItemClick(null, "分享", 0, null);
        assertEquals(Arrays.asList(2), status.codes);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
