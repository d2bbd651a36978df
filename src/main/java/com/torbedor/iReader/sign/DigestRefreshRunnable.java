package com.torbedor.iReader.sign;

/**
 * Tells the callback, on the main looper, that the picked digest must be shown.
 */
class DigestRefreshRunnable implements Runnable {
    final SignController controller;

    DigestRefreshRunnable(SignController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        SignCallback callback = controller.callback;
        if (callback != null) {
            callback.onStateChanged(SignCallback.STATE_READY);
        }
    }
}
