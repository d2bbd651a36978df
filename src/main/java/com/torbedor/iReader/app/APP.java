/*
 * Holds process-wide statics set by init, which must run before the getters or toasts because they
 * use the stored Application. The current activity follows lifecycle callbacks: created and
 * resumed set it, and destroying that same activity clears it. Toasts and the progress dialog go
 * through runOnMain, which runs at once on the main thread or before the handler exists, and posts
 * otherwise. Only one progress dialog is tracked in sProgressDialog, and showing a new one
 * dismisses the old one.
 */
package com.torbedor.iReader.app;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * The app facade: the application context, the current (last created or resumed) activity, a
 * main-looper handler, toasts and one progress dialog. Toasts and the dialog always run on the
 * main thread.
 */
public class APP {
    /** Told when the user cancels the progress dialog. */
    public interface ProgressCancelListener {
        void onCancel(Object obj);
    }

    private static Application sApp;
    private static Activity sCurrActivity;
    private static Handler sHandler;
    private static ProgressDialog sProgressDialog;

    public static void init(Application app) {
        sApp = app;
        sCurrActivity = null;
        sProgressDialog = null;
        sHandler = new Handler(Looper.getMainLooper());
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                sCurrActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Resumed also sets it, so returning to an older activity makes it current again.
                sCurrActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Clears only when the destroyed activity is still the current one; destroying a
                // background activity keeps the current one.
                if (sCurrActivity == activity) {
                    sCurrActivity = null;
                }
            }
        });
    }

    public static Context getAppContext() {
        return sApp;
    }

    public static Activity getCurrActivity() {
        return sCurrActivity;
    }

    public static Handler getCurrHandler() {
        return sHandler;
    }

    public static Resources getResources() {
        return sApp.getResources();
    }

    public static String getString(int resId) {
        return sApp.getString(resId);
    }

    /**
     * The resource id is resolved at once on the calling thread; only the toast itself is posted.
     */
    public static void showToast(int resId) {
        showToast(sApp.getString(resId));
    }

    public static void showToast(final String msg) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(sApp, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showProgressDialog(String msg) {
        showProgressDialog(msg, null, null);
    }

    /**
     * A cancelable dialog on the current activity (none without one); a user cancel calls
     * l.onCancel(obj).
     */
    public static void showProgressDialog(final String msg, final ProgressCancelListener l, final Object obj) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Dismisses any earlier dialog first, so at most one is tracked.
                dismissProgress();
                Activity act = sCurrActivity;
                // With no live activity, no dialog is shown, but the previous one has still been
                // dismissed.
                if (act == null || act.isFinishing()) {
                    return;
                }
                final ProgressDialog dialog = new ProgressDialog(act);
                dialog.setMessage(msg);
                dialog.setCancelable(true);
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        // Compares before clearing, because a newer dialog may already have
                        // replaced this one.
                        if (sProgressDialog == dialog) {
                            sProgressDialog = null;
                        }
                        if (l != null) {
                            l.onCancel(obj);
                        }
                    }
                });
                // Stored before show, so a hide posted afterwards finds it.
                sProgressDialog = dialog;
                dialog.show();
            }
        });
    }

    public static void hideProgressDialog() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
            }
        });
    }

    /**
     * Clears the field before dismissing, so the dialog is no longer tracked even if dismiss
     * throws.
     */
    private static void dismissProgress() {
        ProgressDialog dialog = sProgressDialog;
        sProgressDialog = null;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void runOnMain(Runnable r) {
        // Before init the handler is null, so the runnable runs on the caller's thread.
        if (sHandler == null || Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            sHandler.post(r);
        }
    }
}
