package com.torbedor.iReader.Platform.Share;

/**
 * Told how a share ended: 0 success, 2 authorization failed, 3 target app not installed, 7 no
 * channel chosen, 8 cancelled, other codes a failure.
 */
public interface IShareStatus {
    void onShareStatus(MessageReq req, int status, String msg);
}
