package com.torbedor.iReader.module.idriver.net;

import com.torbedor.iReader.module.idriver.IBinder;

import java.util.Map;

/**
 * Through NetProxy, each request method starts nothing and returns 0 while the net module is
 * unbound.
 */
public interface INetBinder extends IBinder {


    /**
     *
     * @param url
     * @param postData
     * @param methodType
     * @param listener
     * @return
     */
    public int getUrlString(String url, byte[] postData, int methodType, IHttpListener listener);


    public int getUrlByteArray(String url, byte[] postData, IHttpListener listener);


    /**
     * 用于文件的下载
     *
     * @param url
     * @param savePath
     * @param listener
     * @return
     */

    public int getUrlFile(String url, String savePath, IHttpListener listener);

    public int onPost(String url, Map<String, String> args, IHttpListener listener);

    public void cancelHttpChannel(int channelId);

    /**
     * 根据参数值追加固定的请求参数
     * 如网络中公共参数key：sign的求值；
     * @param hashMap
     */
    void addSignParam(Map<String, String> hashMap);


    /**
     * 在url后追加不带签名的公共参数
     * @param url
     * @return
     */
    String appendURLParamNoSign(String url);


    /**
     * 获取php接口的基础地址
     * @return
     */
    public String getPhpBaseUrl();
}
