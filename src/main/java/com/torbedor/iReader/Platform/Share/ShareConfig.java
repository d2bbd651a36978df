package com.torbedor.iReader.Platform.Share;

/**
 * Share settings. ShareType mirrors ShareBookDialog.ShareType by name (NoteShareHandler maps one
 * to the other).
 */
public class ShareConfig {
    public enum ShareType {
        SHARE_TYPE_IDEA, SHARE_TYPE_COMMENT
    }
}
