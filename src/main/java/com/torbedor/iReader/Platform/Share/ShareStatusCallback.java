package com.torbedor.iReader.Platform.Share;

/**
 * A share status that is also told the result of steps before the dispatch (2: the share image
 * could not be downloaded).
 */
public interface ShareStatusCallback extends IShareStatus {
    void onShareResult(int result);
}
