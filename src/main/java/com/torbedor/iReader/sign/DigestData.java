package com.torbedor.iReader.sign;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One book digest of the bookshelf header: card title, recommendation text, cover, share link and
 * the time it stops being shown (yyyy-MM-dd HH:mm:ss).
 */
public class DigestData {
    public String mCardTitle;
    public String mCardRecLag;
    public String mPic;
    public String mShareUrl;
    public String mEndTime;
    /** true for the digest shipped with the app */
    public boolean isDefault;

    /**
     * {"code":0,"body":[{"title","recLag","pic","shareUrl","endTime"},...]} gives the list in
     * order; a non-zero code, no body or bad JSON gives null. Entries without a title are skipped.
     */
    public static List<DigestData> parseBookDigestList(String response) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(response);
            JSONArray body = json.optJSONArray("body");
            if (json.optInt("code", -1) != 0 || body == null) {
                return null;
            }
            List<DigestData> list = new ArrayList<>();
            for (int i = 0; i < body.length(); i++) {
                JSONObject item = body.optJSONObject(i);
                if (item == null || TextUtils.isEmpty(item.optString("title", ""))) {
                    continue;
                }
                DigestData data = new DigestData();
                data.mCardTitle = item.optString("title", "");
                data.mCardRecLag = item.optString("recLag", "");
                data.mPic = item.optString("pic", "");
                data.mShareUrl = item.optString("shareUrl", "");
                data.mEndTime = item.optString("endTime", "");
                list.add(data);
            }
            return list;
        } catch (Exception e) {
            SignDataHelper.log("书摘解析失败 " + e.getMessage());
            return null;
        }
    }
}
