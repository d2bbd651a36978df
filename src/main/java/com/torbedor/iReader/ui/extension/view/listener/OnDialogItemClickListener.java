package com.torbedor.iReader.ui.extension.view.listener;

import android.view.View;

/**
 * Told which item of a dialog's button group was clicked.
 */
public interface OnDialogItemClickListener extends ICompoundChangeListener {

    /**
     * @param view  the clicked item
     * @param text  its text
     * @param index its position in the group
     * @param obj   extra data, may be null
     */
    void onItemClick(View view, CharSequence text, int index, Object obj);
}
