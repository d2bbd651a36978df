package com.torbedor.iReader.theme.listener;

/** Told when the skin switches between day and night. */
public interface OnThemeChangedListener {
    void onThemeChanged(boolean isBlackMode);
}
