/*
 * Handles the network reply for SignInfo. On event 5, with the switch on and a String body, it
 * stores the parsed result in the controller, even when null. It posts SignCallbackRunnable to the
 * main handler only when parsing succeeded; other events are ignored.
 */
package com.torbedor.iReader.sign;

import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.OnHttpEventListener;

class SignInfoHttpListener implements OnHttpEventListener {
	final SignController controller;

	SignInfoHttpListener(SignController controller) {
		this.controller = controller;
	}

	@Override
	public void onHttpEvent(AbsHttpChannel channel, int event, Object obj) {
		switch (event) {
			case 5:
				if (controller.recommendSwitch) {
					if(!(obj instanceof String)) {
						return;
					}
					controller.signInfo= SignInfo.parse((String) obj);
					if(controller.signInfo!=null) {
						controller.handler.post(new SignCallbackRunnable(this));
					}
				}
				break;

			default:
				break;
		}
	}
}
