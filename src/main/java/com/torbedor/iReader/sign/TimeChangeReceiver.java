package com.torbedor.iReader.sign;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The minute tick checks for the 00:10 refresh; a network change with a network refreshes the
 * sign state.
 */
class TimeChangeReceiver extends BroadcastReceiver {
    static final String ACTION_NET_CHANGE = "com.torbedor.iReader.net.change";
    final SignController controller;

    TimeChangeReceiver(SignController controller) {
        this.controller = controller;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if (Intent.ACTION_TIME_TICK.equals(action)) {
            controller.scheduleMidnightRefresh();
        } else if (ACTION_NET_CHANGE.equals(action) && controller.hasNetwork()) {
            controller.refreshSignState();
        }
    }
}
