package com.torbedor.iReader.sign;

/**
 * Passes a state change to the callback on the main looper.
 */
class StateChangeRunnable implements Runnable {
    final SignController controller;
    final int which;

    StateChangeRunnable(SignController controller, int which) {
        this.controller = controller;
        this.which = which;
    }

    @Override
    public void run() {
        SignCallback callback = controller.callback;
        if (callback != null) {
            callback.onStateChanged(which);
        }
    }
}
