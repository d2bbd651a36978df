package com.torbedor.iReader.sign;

/**
 * The server sent no digest and none was ever loaded: the callback shows what pickDigest gives,
 * the digest shipped with the app.
 */
class EmptyDigestRunnable implements Runnable {
    final SignController.DigestHttpListener listener;

    EmptyDigestRunnable(SignController.DigestHttpListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        SignController controller = SignController.getInstance();
        SignDataHelper.log("服务端没有书摘，使用本地书摘");
        if (controller.callback != null) {
            controller.callback.onStateChanged(SignCallback.STATE_READY);
        }
    }
}
