package com.torbedor.iReader.app;

import android.app.Activity;
import android.view.View;

/** System bar helpers. */
public class SystemBarUtil {
    /** Hides the navigation bar of the activity again (immersive, it returns on a swipe). */
    public static void closeNavigationBar(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
