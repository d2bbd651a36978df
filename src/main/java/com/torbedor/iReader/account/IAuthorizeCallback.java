package com.torbedor.iReader.account;

/** The steps of a third-party (QQ, Weibo, WeChat) authorization. */
public interface IAuthorizeCallback {
    void onStart();

    void onComplete(boolean success, int resultCode);

    void onEnd();
}
