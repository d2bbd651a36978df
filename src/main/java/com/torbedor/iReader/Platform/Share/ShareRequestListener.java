/*
 * Handles the reply to a share request. On event 5 it parses the JSON reply, shows msg as a toast
 * when code is nonzero, and otherwise hands body to JavascriptAction.do_command. Event 0 shows a
 * toast asking the user to check the network connection. Both paths hide the progress dialog
 * first.
 */
package com.torbedor.iReader.Platform.Share;

import android.text.TextUtils;

import com.chaozh.xincao.qumixiaoshuo.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.online.JavascriptAction;
import com.torbedor.net.HttpEventSource;
import com.torbedor.net.OnHttpEventListener;

import org.json.JSONException;
import org.json.JSONObject;

class ShareRequestListener implements OnHttpEventListener {
    final Share share;

    ShareRequestListener(Share share) {
        this.share = share;
    }

    @Override
    public void onHttpEvent(HttpEventSource task, int what, Object obj) {
        switch (what) {
            case 5: {
                APP.hideProgressDialog();
                try {
                    // A null reply hides the dialog and does nothing else.
                    if (obj != null) {
                        JSONObject jsonObject = new JSONObject(String.valueOf(obj));
                        int code = jsonObject.optInt("code");
                        String msg = jsonObject.optString("msg");
                        String body = jsonObject.optString("body");
                        if (code != 0) {
                            APP.showToast(msg);
                            return;
                        }
                        // An empty body with code 0 counts as success but runs no command.
                        if (!TextUtils.isEmpty(body)) {
                            JavascriptAction jsAction = new JavascriptAction();
                            jsAction.do_command(body);
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON is shown to the user as a share failure.
                    e.printStackTrace();
                    APP.showToast(R.string.share_fail);
                }
                break;
            }

            case 0: {
                APP.hideProgressDialog();
                APP.showToast("请检查网络连接");
                break;
            }
        }
    }
}
