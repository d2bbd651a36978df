/*
 * One listener per ShareBookDialog. It reads the dialog's bookName and bookId at click time, so
 * the event carries whichever book the card shows then.
 */
package com.torbedor.iReader.Platform.Share;

import android.view.View;

import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.tools.Util;

/**
 * Logs the cancel click, dismisses the dialog, then recycles the Share singleton.
 */
class CardCancelClickListener implements View.OnClickListener {
    final ShareBookDialog dialog;

    CardCancelClickListener(final ShareBookDialog shareDialog) {
        dialog = shareDialog;
    }

    @Override
    public void onClick(View v) {
        EventMapData event = new EventMapData();
        event.page_type = "reading";
        event.page_name = dialog.bookName;
        event.page_key = dialog.bookId;
        event.cli_res_type = "cancel_share";
        event.block_type = "window";
        //添加标签
        event.block_name = "划线主题弹窗";

        Util.clickEvent(event);
        dialog.dismiss();
        // This runs after dismiss and clears Share's current handler. For the NOTE channel, that
        // handler is NoteShareHandler, whose release then runs.
        Share.getInstance().recycle();
    }
}
