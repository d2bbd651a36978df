/*
 * Reads the server's answer to a note check for the share dialog: code 0 passes body as an int to
 * onNoteCheckResult, and each failure goes to onNoteCheckFailed.
 */
package com.torbedor.iReader.Platform.Share;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.torbedor.iReader.plugin.PluginRely;

class ShareResultListener implements PluginRely.IPluginHttpListener {
    final ShareBookDialog dialog;

    ShareResultListener(ShareBookDialog shareBookDialog) {
        super();
        this.dialog = shareBookDialog;
    }

    public <T> void onHttpEvent(int type, Object obj, Object... objParam) {
        // Reset for every event type before the switch, so the checking flag is also cleared after
        // events other than 0 and 5.
        this.dialog.noteChecking = false;
        int intValue = -1;
        switch (type) {
            case 0:
                this.dialog.onNoteCheckFailed();
                break;
            case 5:
                // A null reply, a non-string reply and unparsable JSON all count as failure.
                if (obj == null || !(obj instanceof String)) {
                    this.dialog.onNoteCheckFailed();
                } else {
                    JSONObject json;
                    try {
                        json = JSON.parseObject((String) obj);
                    } catch (JSONException e) {
                        json = null;
                    }
                    if (json == null) {
                        this.dialog.onNoteCheckFailed();
                        break;
                    }
                    int code = json.getIntValue("code");
                    // body is read only when code is 0.
                    if (code != 0) {
                        this.dialog.onNoteCheckFailed();
                        break;
                    } else {
                        intValue = json.getIntValue("body");
                    }
                    this.dialog.onNoteCheckResult(intValue);
                }
                break;

        }
    }
}
