/*
 * When the user swipes to another theme page in the share dialog, logs a click event for the book
 * and moves the tab selection to match.
 */
package com.torbedor.iReader.Platform.Share;

import android.support.v4.view.ViewPager;

import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.tools.Util;

class ThemePageChangeListener implements ViewPager.OnPageChangeListener {
    final ShareBookDialog dialog;

    ThemePageChangeListener(ShareBookDialog shareBookDialog) {
        super();
        this.dialog = shareBookDialog;
    }

    @Override
    public void onPageSelected(int position) {
        EventMapData data = new EventMapData();
        data.page_type = "reading";
        data.page_name = this.dialog.bookName;
        data.page_key = this.dialog.bookId;
        data.cli_res_type = "line_theme";
        // Position 2, for example, is logged with id "2" and name "style-2".
        data.cli_res_id = String.valueOf(position);
        data.cli_res_name = "style-" + position;
        Util.clickEvent(data);
        // Only onPageSelected acts; the scroll callbacks are ignored.
        this.dialog.shareTabView.setSelectedIndex(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
