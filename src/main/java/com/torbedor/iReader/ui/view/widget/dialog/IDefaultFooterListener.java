package com.torbedor.iReader.ui.view.widget.dialog;

/**
 * Told which footer button of a default dialog (IMainBinder.showDialog) was pressed.
 */
public interface IDefaultFooterListener {

    /**
     * @param eventType the button pressed, as a DialogInterface.BUTTON_* value (e.g. BUTTON_POSITIVE)
     * @param obj       the obj given to showDialog
     */
    void onEvent(int eventType, Object obj);
}
