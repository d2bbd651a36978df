/*
 * Handles a tap on the digest hint. Taps inside the quick-click guard are ignored. Otherwise it
 * opens the stored url through UrlRouter after passing it through URL.appendURLParam, then logs a
 * digest/hint click event named after the hint view's current text.
 */
package com.torbedor.iReader.sign;

import android.support.v4.util.ArrayMap;
import android.view.View;

import com.torbedor.iReader.Entrance.UrlRouter;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.Util;

import java.util.Map;

class DigestClickListener implements View.OnClickListener {
    final DigestLayout layout;
    final String url;

    DigestClickListener(DigestLayout layout, String url) {
        this.layout = layout;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        if (Util.inQuickClick()) {
            return;
        }
        UrlRouter.open(URL.appendURLParam(url), "");

        Map<String, String> params = new ArrayMap<>();
        params.put("page_type", "digest");
        params.put("cli_res_type", "hint");
        // The hint text is read when the tap happens, so the event records what the user saw.
        params.put("cli_res_name", layout.hintView.getText().toString());
        BEvent.clickEvent(params, true, null);
    }
}
