package com.torbedor.iReader.module.idriver.main.bean;

/** An APK download of the main module, looked up by its url. */
public class DownloadInfo {
    public static final int STATUS_NONE = 0, STATUS_DOWNLOADING = 1, STATUS_PAUSED = 2, STATUS_FAILED = 3, STATUS_DONE = 4;

    public String url;
    public String name;
    public String packageName;
    public String version;
    public String md5;
    public String savePath;
    public volatile int status = STATUS_NONE;
}
