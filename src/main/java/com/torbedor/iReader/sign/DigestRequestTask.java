package com.torbedor.iReader.sign;

import com.torbedor.iReader.app.URL;
import com.torbedor.net.HttpChannel;

/**
 * Sends the digest list request on the prepared channel with its timeout.
 */
class DigestRequestTask implements Runnable {
    final SignController controller;
    final HttpChannel channel;
    final int timeout;

    DigestRequestTask(SignController controller, HttpChannel channel, int timeout) {
        this.controller = controller;
        this.channel = channel;
        this.timeout = timeout;
    }

    @Override
    public void run() {
        channel.request(URL.appendURLParam(URL.URL_BOOK_DIGEST), timeout);
    }
}
