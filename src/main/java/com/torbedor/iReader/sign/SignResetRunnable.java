package com.torbedor.iReader.sign;

/**
 * After resetSignData: the callback redraws every part (digest, reading time, sign button).
 */
class SignResetRunnable implements Runnable {
    final SignController controller;

    SignResetRunnable(SignController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if (controller.callback != null) {
            controller.callback.onStateChanged(SignCallback.STATE_MASK);
        }
    }
}
