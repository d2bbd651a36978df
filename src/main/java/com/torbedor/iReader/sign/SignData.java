package com.torbedor.iReader.sign;

/**
 * Today's sign record of one user: whether the user has signed, and the button and tip the
 * bookshelf header shows. Stored per user and day in the DB; the texts also go to prefs.
 */
public class SignData {
    public String userName;
    /** yyyy-MM-dd, see SignDataHelper.getToday() */
    public String day;
    public boolean signed;
    public boolean needRefresh;
    public String buttonUrl;
    public String buttonText;
    public String buttonIconUrl;
    public String tipText;
    public String tipUrl;
}
