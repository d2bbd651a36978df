package com.torbedor.iReader.Platform.Share;

import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.server.StubServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** Test helpers: installed target apps, a status recorder, view lookup and bounded waits. */
class ShareTestSupport {
    /** Records the statuses a share reports. */
    static class Recorder implements IShareStatus {
        final List<Integer> codes = new ArrayList<Integer>();

        @Override
        public void onShareStatus(MessageReq req, int status, String msg) {
            codes.add(status);
        }
    }

    interface Check {
        boolean ok();
    }

    /** Robolectric's package manager plays the installed target app. */
    static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    static TextView findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper until check holds, at most 5 s. */
    static boolean await(Check check) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            if (check.ok()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** The share report the server recorded with this pos, waiting for it; null when none came. */
    static Map<String, String> report(final String pos) throws InterruptedException {
        final Object[] found = new Object[1];
        await(new Check() {
            @Override
            public boolean ok() {
                for (Map<String, String> r : StubServer.shareResults()) {
                    if (pos.equals(r.get("pos"))) {
                        found[0] = r;
                    }
                }
                return found[0] != null;
            }
        });
        @SuppressWarnings("unchecked")
        Map<String, String> r = (Map<String, String>) found[0];
        return r;
    }
}
