package com.torbedor.iReader.Platform.Share;

/**
 * Marks the owner of a ShareBookDialog (NoteShareHandler); the dialog only keeps it.
 */
public interface ShareListener {
}
