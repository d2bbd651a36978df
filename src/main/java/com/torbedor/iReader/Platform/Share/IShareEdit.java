package com.torbedor.iReader.Platform.Share;

/**
 * Receives the result of UIShareEdit: the text typed and "" or the path of a screenshot of the
 * edit area.
 */
public interface IShareEdit {
    void onEdit(String text, String screenImagePath);
}
