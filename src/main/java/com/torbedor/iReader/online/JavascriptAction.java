/*
 * Parses one bridge command and sends only share actions to ShareUtil, chosen by Type.
 */
package com.torbedor.iReader.online;

import com.torbedor.iReader.Platform.Share.ShareUtil;

import org.json.JSONObject;

/**
 * Runs a command of the web pages' JS bridge, given as JSON:
 * {"Action":"share","Type":"newshare|commentshare|weixinshare|weiboshare","Data":{...}}.
 */
public class JavascriptAction {

    public void do_command(String json) {
        try {
            JSONObject command = new JSONObject(json);
            // Action is compared ignoring case; any other action, or a missing one, is dropped.
            if (!"share".equalsIgnoreCase(command.optString("Action"))) {
                return;
            }
            String type = command.optString("Type");
            JSONObject data = command.optJSONObject("Data");
            if ("newshare".equalsIgnoreCase(type)) {
                // newshare and commentshare are skipped when Data is missing.
                if (data != null) {
                    ShareUtil.parserNewShare(type, data);
                }
            } else if ("commentshare".equalsIgnoreCase(type)) {
                if (data != null) {
                    ShareUtil.parseCommentShare(data);
                }
            } else {
                // Every other Type, a missing one included, gets the whole command rather than
                // Data.
                ShareUtil.parserOldShare(type, command);
            }
        } catch (Exception e) {
            // Bad JSON and exceptions from ShareUtil are printed and swallowed, so the caller
            // never sees them.
            e.printStackTrace();
        }
    }
}
