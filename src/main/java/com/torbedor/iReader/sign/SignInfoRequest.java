package com.torbedor.iReader.sign;

import com.torbedor.iReader.app.URL;
import com.torbedor.net.HttpChannel;

/**
 * Sends the sign info request (this week's reading minutes and target) on the prepared channel;
 * the channel answers on its own worker thread.
 */
class SignInfoRequest {
    final SignController controller;
    final HttpChannel channel;
    final int timeout;

    SignInfoRequest(SignController controller, HttpChannel channel, int timeout) {
        this.controller = controller;
        this.channel = channel;
        this.timeout = timeout;
    }

    void execute() {
        channel.request(URL.appendURLParam(URL.URL_SIGN_INFO), timeout);
    }
}
