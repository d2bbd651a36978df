/*
 * Receives ShareDialog outcomes for a card share. A completed share logs a click event carrying
 * the share channel and dismisses the card dialog, while a cancel only logs a cancel event. Book
 * name and id are read through the click listener's dialog.
 */
package com.torbedor.iReader.Platform.Share;

import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.tools.Util;

class ShareCallback implements ShareDialog.OnShareListener {

    final CardShareClickListener cardClickListener;

    ShareCallback(CardShareClickListener listener) {
        cardClickListener = listener;
    }

    @Override
    public void onShare(int shareId) {
        EventMapData event = new EventMapData();
        event.page_type = "reading";
        event.page_name = cardClickListener.dialog.bookName;
        event.page_key = cardClickListener.dialog.bookId;
        event.cli_res_type = "share";
        event.block_type = "window";
        //添加标签
        event.block_name = "分享弹窗";
        ArrayMap arrayMap = new ArrayMap<>();
        // getShareType turns the numeric shareId into the channel value sent with the event.
        arrayMap.put("share_type", ShareUtil.getShareType(shareId));
        event.ext = arrayMap;
        Util.clickEvent(event);
        // The card dialog closes only after a share goes through. Cancelling leaves it open so
        // another theme can be chosen.
        cardClickListener.dialog.dismiss();
    }

    @Override
    public void onCancel() {
        EventMapData event = new EventMapData();
        event.page_type = "reading";
        event.page_name = cardClickListener.dialog.bookName;
        event.page_key = cardClickListener.dialog.bookId;
        event.cli_res_type = "cancel_share";
        event.block_type = "window";
        //添加标签
        event.block_name = "分享弹窗";

        Util.clickEvent(event);
    }
}
