/*
 * Handles a tap on the card dialog's share button. It first logs a click event. Unless the note
 * check is still running, it then builds a fresh page for the currently selected theme, passes it
 * to a ShareDialog and logs a second behavior event with book, chapter, type and template.
 */
package com.torbedor.iReader.Platform.Share;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;

import com.chaozh.xincao.qumixiaoshuo.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.Platform.SharePageView;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

class CardShareClickListener implements View.OnClickListener {
    final ShareBookDialog dialog;

    CardShareClickListener(final ShareBookDialog shareDialog) {
        dialog = shareDialog;
    }

    @Override
    public void onClick(View v) {
        EventMapData event = new EventMapData();
        event.page_type = "reading";
        event.page_name = dialog.bookName;
        event.page_key = dialog.bookId;
        event.cli_res_type = "card_share";
        event.block_type = "window";
        //添加标签
        event.block_name = "划线主题弹窗";

        Util.clickEvent(event);

        // noteChecking is set when the dialog sends the server note check. While it is true,
        // nothing is shared and only a toast appears.
        if (dialog.noteChecking) {
            APP.showToast(R.string.share_note_is_checking);
        } else {
            ShareDialog shareDialog = new ShareDialog(dialog.activity);
            SharePageView page = new SharePageView(dialog.getContext());
            // This page is built apart from the pager's preview pages, in day mode, for the theme
            // index now shown. The first flag is true here, as for the share page in show(), and
            // false for the preview pages.
            page.initView(true, dialog.shareType == ShareBookDialog.ShareType.SHARE_TYPE_COMMENT, false, dialog.viewPager.getCurrentItem());
            dialog.fillPage(page, false, dialog.viewPager.getCurrentItem());
            shareDialog.share(null, ShareUtil.getReqFromBundle(page, dialog.shareArgs));
            shareDialog.show();
            // ShareCallback reads the book name and id back through this listener's dialog field.
            shareDialog.setListener(new ShareCallback(CardShareClickListener.this));

            ArrayMap<String, String> bevent = new ArrayMap<String, String>();
            String chapterId = dialog.shareArgs.getString(ShareBookDialog.CHAPTER_ID_KEY);
            bevent.put("bid", TextUtils.isEmpty(dialog.bookId) ? "" : dialog.bookId);
            bevent.put("cid", TextUtils.isEmpty(chapterId) ? "" : chapterId);
            // type is pic for comment shares. Otherwise it depends on idea, which only holds text
            // after a passing note check: empty gives shuzhai, non-empty gives xiangfa.
            if (dialog.shareType != null && dialog.shareType == ShareBookDialog.ShareType.SHARE_TYPE_COMMENT) {
                bevent.put("type", "pic");
            } else {
                bevent.put("type", TextUtils.isEmpty(dialog.idea) ? "shuzhai" : "xiangfa");
            }
            // tpl_id is the raw pager index, 0 to 3 for idea shares.
            bevent.put("tpl_id", String.valueOf(dialog.viewPager.getCurrentItem()));
            BEvent.event("cpl_share", bevent);
        }
    }
}
