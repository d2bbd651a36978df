package com.torbedor.iReader.account;

import java.util.Map;

/** The common parameters of a report form; the same as AccountParams.append. */
public class AccountParamsHelper {
    public static void appendParams(Map<String, String> params) {
        AccountParams.append(params);
    }
}
