package com.torbedor.iReader.ui.view.widget.editor;

import android.text.Html;

/**
 * Turns the editor's HTML (text with emoticon images) into display text.
 */
public class ZyEditorHelper {

    /** The HTML as styled text; null gives "". */
    public static CharSequence fromHtml(String html) {
        return Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY);
    }

    /**
     * Plain text of the HTML: an emoticon image becomes its alt text (e.g. [微笑]), other tags are
     * dropped and entities decoded. Null stays null.
     */
    public static String fromHtmlOnlyHandleEmot(String html) {
        if (html == null) {
            return null;
        }
        String text = html.replaceAll("(?i)<img[^>]*?\\balt\\s*=\\s*[\"']([^\"']*)[\"'][^>]*>", "$1");
        return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY).toString().replace("\uFFFC", "");
    }
}
