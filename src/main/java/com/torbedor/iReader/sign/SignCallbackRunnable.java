/*
 * Posted to the main thread after SignInfo parses successfully. It tells the controller's current
 * callback, if one is set, that reading-time info is loaded.
 */
package com.torbedor.iReader.sign;

class SignCallbackRunnable implements Runnable {
	final SignInfoHttpListener listener;

	SignCallbackRunnable(SignInfoHttpListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		SignCallback callback = listener.controller.callback;
		if (callback != null) {
			callback.onStateChanged(SignCallback.STATE_LOADED);
		}
	}
}
