/*
 * Checks how URL builds request query strings. The unsigned form appends usr, p2 and a timestamp.
 * The signed form also adds a sign computed from those parameters.
 */
package com.torbedor.iReader.app;

import android.net.Uri;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.tools.MD5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The common parameters every request URL (sign, share, booklist) is built with. */
@RunWith(RobolectricTestRunner.class)
public class URLTest {
    @Test
    public void noSignOnEmptyUrlGivesJustTheQuery() {
        // Logging out leaves the user name empty, so the expected query has nothing after "usr=".
        Account.getInstance().logout();
        String url = URL.appendURLParamNoSign("");
        // String.matches must match the whole string, so an empty input yields only the query,
        // which starts with '?' and has no '&' before usr.
        assertTrue(url, url.matches("\\?usr=&p2=" + Device.p2 + "&timestamp=\\d+"));
    }

    @Test
    public void signIsMd5OfTheSortedOtherParams() {
        Account.getInstance().login("读者 1");
        Uri uri = Uri.parse(URL.appendURLParam(URL.URL_SIGN_JUMP_DEFAULT + "?a=1"));
        assertEquals("/sign/page", uri.getPath());
        assertEquals("1", uri.getQueryParameter("a"));
        assertEquals("读者 1", uri.getQueryParameter("usr"));
        // Joins p2, timestamp and usr in name order, using the decoded usr value with its space;
        // it leaves out a=1 and sign itself.
        String raw = "p2=" + uri.getQueryParameter("p2") + "&timestamp=" + uri.getQueryParameter("timestamp")
                + "&usr=读者 1";
        assertEquals(MD5.getMD5(raw), uri.getQueryParameter("sign"));
    }
}
