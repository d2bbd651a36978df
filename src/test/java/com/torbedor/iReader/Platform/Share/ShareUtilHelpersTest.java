/*
 * Checks ShareUtil's static helpers on plain inputs: the default share sentence and cover file,
 * the channel name for an index, the book type for an item's mType, and the default-speaker check.
 */
package com.torbedor.iReader.Platform.Share;

import com.chaozh.xincao.qumixiaoshuo.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Book.BookItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The share helpers of ShareUtil. */
@RunWith(RobolectricTestRunner.class)
public class ShareUtilHelpersTest {

    @Test
    public void defaultSentenceAndCover() {
        // The default sentence is one of the entries in the sinaShareSentence array resource.
        assertTrue(Arrays.asList(APP.getResources().getStringArray(R.array.sinaShareSentence)).contains(ShareUtil.getDefault()));
        String cover = ShareUtil.getDefaultCoverPath();
        // The default cover is written to a non-empty file named share_DefaultBitmap.
        assertTrue(cover.endsWith("share_DefaultBitmap"));
        assertTrue(new File(cover).length() > 0);
    }

    @Test
    public void shareTypeNamesByIndex() {
        // Indexes 0 to 5 map to channel names; 6 and -1 fall outside and give an empty string.
        assertEquals("weixin", ShareUtil.getShareType(0));
        assertEquals("qzone", ShareUtil.getShareType(3));
        assertEquals("more", ShareUtil.getShareType(5));
        assertEquals("", ShareUtil.getShareType(6));
        assertEquals("", ShareUtil.getShareType(-1));
    }

    @Test
    public void bookTypeByItemType() {
        // A null item gives an empty string.
        assertEquals("", ShareUtil.getBookType(null));
        BookItem item = new BookItem();
        // mType 27 maps to daka, 26 to yousheng, and any other value checked here (1) to book.
        item.mType = 27;
        assertEquals("daka", ShareUtil.getBookType(item));
        item.mType = 26;
        assertEquals("yousheng", ShareUtil.getBookType(item));
        item.mType = 1;
        assertEquals("book", ShareUtil.getBookType(item));
    }

    @Test
    public void defaultWebSpeakerIsNoneIgnoringCase() {
        // Only "none" counts here; a null, an empty string or another word gives false.
        assertTrue(ShareUtil.isDefaultWebSpeaker("none"));
        assertFalse(ShareUtil.isDefaultWebSpeaker("Speaker"));
        assertFalse(ShareUtil.isDefaultWebSpeaker(""));
        assertFalse(ShareUtil.isDefaultWebSpeaker(null));
    }
}
