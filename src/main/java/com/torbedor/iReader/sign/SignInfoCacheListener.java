/*
 * Parses a cached SignInfo reply into the controller's signInfo, null if it can't be parsed, and
 * always answers true; no callback is notified.
 */
package com.torbedor.iReader.sign;

import com.torbedor.net.CacheAvailableListener;

class SignInfoCacheListener implements CacheAvailableListener {
	final SignController controller;

	SignInfoCacheListener(SignController controller) {
		this.controller = controller;
	}

	@Override
	public boolean isCacheAvailable(String data) {
		controller.signInfo= SignInfo.parse(data);
		return true;
	}
}
