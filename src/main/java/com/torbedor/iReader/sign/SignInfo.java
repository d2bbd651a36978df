/*
 * Holds a parsed SignInfo reply. parse returns null for an empty string, malformed JSON, a nonzero
 * code, a missing body, or a body without a non-null activityId. Otherwise it copies the four body
 * fields, with readingTime defaulting to 0 and totalTime to -1.
 */
package com.torbedor.iReader.sign;

import android.text.TextUtils;

import org.json.JSONObject;

public class SignInfo {

	/**
	 * activityId
	 */
	public String activityId;
	/**
	 * 跳转链接
	 */
	public String jumpUrl;
	/**
	 * 已阅读时长
	 */
	public int readingTime=0;
	/**
	 * 目标阅读时长
	 */
	public int totalTime=-1;

	public static SignInfo parse(String response) {
		SignInfo info = null;
		if(!TextUtils.isEmpty(response)) {
			try {
				info= new SignInfo();
				JSONObject jsonObject = new JSONObject(response);
				// getInt throws when code is missing, and the catch turns that into null.
				int code = jsonObject.getInt("code");
				JSONObject body = jsonObject.optJSONObject("body");
				if (code == 0 && body != null && !body.isNull("activityId")) {
					info.activityId = body.optString("activityId");
					info.jumpUrl = body.optString("jumpUrl");
					info.readingTime = body.optInt("readingTime", 0);
					info.totalTime = body.optInt("totalTime", -1);
				} else {
					return null;
				}
			} catch (Exception e) {
				info = null;
				e.printStackTrace();
			}
		}

		return info;
	}
}
