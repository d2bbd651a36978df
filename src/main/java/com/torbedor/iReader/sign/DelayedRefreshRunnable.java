/*
 * Runnable whose only work is calling refreshSignState on the SignController passed in when it was
 * built.
 */
package com.torbedor.iReader.sign;

/**
 * The randomly delayed refresh after 00:10.
 */
class DelayedRefreshRunnable implements Runnable {
    final SignController controller;

    DelayedRefreshRunnable(SignController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.refreshSignState();
    }
}
