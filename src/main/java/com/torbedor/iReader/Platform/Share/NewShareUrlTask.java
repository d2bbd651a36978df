package com.torbedor.iReader.Platform.Share;

/**
 * Posted by ShareUtil.parserNewShare: asks the server for the share command of a URL.
 */
class NewShareUrlTask implements Runnable {
    private final String url;

    NewShareUrlTask(String url) {
        this.url = url;
    }

    @Override
    public void run() {
        Share.getInstance().requestShareUrl(url);
    }
}
