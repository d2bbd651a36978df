package com.torbedor.iReader.Platform.Share;

/**
 * Kept by an ActivityBase (ShareDialog.share) and called by ShareStatus when a share from that
 * screen succeeds.
 */
public interface OnShareSuccessListener {
    void onShareSuccess();
}
