package com.torbedor.iReader.read.Config;

import com.torbedor.iReader.DB.SPHelper;

/** Reader settings, kept in SPHelper under "enableNight" and "readerSkin". */
public class ConfigMgr {
    private static final ConfigMgr sInstance = new ConfigMgr();

    public static class GeneralConfig {
        public boolean mEnableNight;
        /** The reader skin's name, never null. */
        public String mReaderSkin = "经典白";
    }

    public static ConfigMgr getInstance() {
        return sInstance;
    }

    /** The settings as stored now. */
    public GeneralConfig getGeneralConfig() {
        GeneralConfig config = new GeneralConfig();
        config.mEnableNight = SPHelper.getInstance().getBoolean("enableNight", false);
        config.mReaderSkin = SPHelper.getInstance().getString("readerSkin", config.mReaderSkin);
        return config;
    }
}
