/*
 * Passes a click on one share item view to the row's ShareItemClickListener, along with the view
 * and index fixed when ShareItemLayout.setAdapter built that item.
 */
package com.torbedor.iReader.Platform.Share;

import android.view.View;

class ItemViewClickListener implements View.OnClickListener {
    private final ShareDialog.ShareItemLayout itemLayout;
    private final View view;
    private final int position;

    ItemViewClickListener(ShareDialog.ShareItemLayout itemLayout, View view, int position) {
        this.itemLayout = itemLayout;
        this.view = view;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The listener is read at click time, so one set after setAdapter still gets clicks; with
        // none set, the click does nothing.
        if (itemLayout.itemClickListener != null) {
            itemLayout.itemClickListener.onItemClick(view, position);
        }
    }
}
