package com.torbedor.iReader.account;

import com.torbedor.iReader.app.Device;

import java.util.Map;

/** The common request parameters. */
public class AccountParams {
    /** Adds usr (the user name, "" when logged out), p2, timestamp (ms) and sign to params. */
    public static void append(Map<String, String> params) {
        params.put("usr", Account.getInstance().getUserName());
        params.put("p2", Device.p2);
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        SignHelper.addSignParam(params);
    }
}
