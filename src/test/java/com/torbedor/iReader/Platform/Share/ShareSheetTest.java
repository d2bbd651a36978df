/*
 * Checks the ShareDialog sheet on an ActivityBase, with only the WEIXIN package installed in
 * setUp. A dialog is filled by share(req) or share(preview, req), then shown; its adapter lists
 * ShareSortItem entries taken from Share.getShareTypes. A target is clicked through the parent of
 * the title TextView that findText finds, which closes the sheet, starts the matching intent and
 * sets the request's mEnum. One test swaps Share's shareTypes list by reflection and restores it
 * in finally, since Share is a singleton.
 */
package com.torbedor.iReader.Platform.Share;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.torbedor.iReader.app.ui.ActivityBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import static com.torbedor.iReader.Platform.Share.ShareTestSupport.findText;
import static com.torbedor.iReader.Platform.Share.ShareTestSupport.install;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The share sheet lists the sorted targets, shows the preview, cancels, shares a click. */
@RunWith(RobolectricTestRunner.class)
public class ShareSheetTest {
    private ActivityBase activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(ActivityBase.class).setup().get();
        // Only the WEIXIN package is installed, and both WEIXIN targets clicked below resolve to
        // it.
        install(WeixinShareHandler.PACKAGE);
    }

    @Test
    public void sheetListsSortedTargetsAndSharesTheClickedOne() {
        MessageReqLink req = new MessageReqLink("好书", "一本好书", "一本好书", "bookshop", "book", "http://b.example/7", "");
        ShareDialog dialog = new ShareDialog(activity);
        dialog.share(req);
        dialog.show();

        // The six titles in the order the adapter must list them.
        String[] titles = {"微信", "朋友圈", "QQ", "QQ空间", "微博", "更多"};
        assertEquals(titles.length, dialog.adapter.getCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((ShareSortItem) dialog.adapter.getItem(i)).title);
        }
        View root = dialog.getWindow().getDecorView();
        ((View) findText(root, "朋友圈").getParent()).performClick();

        // The click closes the sheet as well as sharing.
        assertFalse(dialog.isShowing());
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", sent.getComponent().getClassName());
        // EXTRA_TEXT joins the title, the description and the URL with newlines.
        assertEquals("好书\n一本好书\nhttp://b.example/7", sent.getStringExtra(Intent.EXTRA_TEXT));
        // The clicked target is recorded on the request.
        assertEquals(ShareEnum.WEIXIN_FRIEND, req.mEnum);
    }

    @Test
    public void previewIsShownAndSharedAsTheImage() {
        // The image URL is empty; the preview view supplies the picture instead.
        MessageReqImage req = new MessageReqImage("卡片", "推荐", "", "", "", "", "http://b.example/c");
        TextView preview = new TextView(activity);
        preview.setText("预览");
        ShareDialog dialog = new ShareDialog(activity);
        dialog.share(preview, req);
        dialog.show();
        // The preview is placed in a container of the sheet, and that container is visible.
        assertEquals(View.VISIBLE, ((View) preview.getParent()).getVisibility());

        ((View) findText(dialog.getWindow().getDecorView(), "微信").getParent()).performClick();
        Uri image = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM);
        // The preview is rendered to a file named screen_ plus the request's hashCode, ending in
        // .png, and shared as the stream.
        assertTrue(image.getPath().endsWith("screen_" + req.hashCode() + ".png"));
        assertTrue(new File(image.getPath()).length() > 0);
    }

    @Test
    public void aSingleTargetIsLaidOut() throws Exception {
        // Narrows Share's private shareTypes to its first entry; finally puts the full list back
        // so other tests still see six targets.
        Field types = Share.class.getDeclaredField("shareTypes");
        types.setAccessible(true);
        List<ShareSortItem> all = Share.getInstance().getShareTypes();
        types.set(Share.getInstance(), all.subList(0, 1));
        try {
            ShareDialog dialog = new ShareDialog(activity);
            dialog.share(new MessageReqLink("t", "c", "s", "p", "y", "http://b.example", ""));
            dialog.show();
            // Idling lets the layout pass run; a width above 0 shows the single target was
            // measured and laid out.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(findText(dialog.getWindow().getDecorView(), "微信").getWidth() > 0);
        } finally {
            types.set(Share.getInstance(), all);
        }
    }

    @Test
    public void cancelTellsTheListenerAndClosesWithoutSharing() {
        final boolean[] cancelled = {false};
        ShareDialog dialog = new ShareDialog(activity);
        dialog.share(new MessageReqLink("t", "c", "s", "p", "y", "http://b.example", ""));
        dialog.setListener(new ShareDialog.ShareDialogListener() {
            @Override
            public void onCancel() {
                cancelled[0] = true;
            }

            @Override
            public void onShare(int type) {
            }
        });
        dialog.show();
        // Clicks the cancel text, found by its label.
        findText(dialog.getWindow().getDecorView(), "取消").performClick();

        assertTrue(cancelled[0]);
        assertFalse(dialog.isShowing());
        // Cancelling starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
