/*
 * Receives state changes from SignController. The three state values are separate bits, so
 * STATE_MASK, their OR, equals 7 and any set of states fits in one int.
 */
package com.torbedor.iReader.sign;

public interface SignCallback {
	int STATE_READY = 1 << 0;// 书摘数据就绪
	int STATE_LOADED = 1 << 1;// 阅读时长信息就绪
	int STATE_SHOWN = 1 << 2;// 签到数据更新
	int STATE_MASK = STATE_READY | STATE_LOADED | STATE_SHOWN;

	/**
	 * 状态变化通知
	 */
	public void onStateChanged(int which);

	/**
	 * 是否需要展示推荐栏弹窗
	 */
	public boolean shouldShowPopup();

	/**
	 * 弹窗关闭
	 */
	public void onPopupDismissed();

	/**
	 * 推荐栏总开关已关闭
	 */
	public void onRecommendDisabled();
}
