/*
 * Handles a tap on a share item: reports the position to the dialog listener, runs the share
 * callback with that item's ShareEnum, then dismisses the dialog.
 */
package com.torbedor.iReader.Platform.Share;

import android.view.View;

class ShareItemClickHandler implements ShareDialog.ShareItemClickListener {
    private final ShareDialog dialog;

    ShareItemClickHandler(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(View view, int position) {
        if (dialog.listener != null) {
            dialog.listener.onShare(position);
        }

        // adapter is always set here, because onCreate assigns it before setAdapter adds the items
        // that can be tapped.
        ShareSortItem si = (ShareSortItem) dialog.adapter.getItem(position);
        if (dialog.shareCallback != null) {
            dialog.shareCallback.share(si.getShareEnum());
        }
        dialog.dismiss();
    }
}
