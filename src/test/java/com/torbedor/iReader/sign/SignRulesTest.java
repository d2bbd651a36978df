/*
 * Robolectric tests that drive SignController, ReadTimeHelper and the DigestLayout header against
 * the shared StubServer. They check digest rotation and refetching, the saved sign record, the
 * reset, the reading-minute display online and offline, skin colours and the midnight tick. Each
 * test sets the controller's package-visible fields or SPHelper keys directly, then calls one
 * entry point and reads back fields, saved keys or header views. setUp takes the singleton after
 * the server is listening, and tearDown destroys it. aNewDayStartsTheListFromItsFirstEntry relies
 * on the next getInstance reading its index from SPHelper again.
 */
package com.torbedor.iReader.sign;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.chaozh.xincao.qumixiaoshuo.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.tools.Util;
import com.torbedor.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import static com.torbedor.iReader.sign.SignFlowTest.await;
import static com.torbedor.iReader.sign.SignFlowTest.minutes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules and error paths of signing, the digests and the read time on SignController, ReadTimeHelper and the header. */
@RunWith(RobolectricTestRunner.class)
public class SignRulesTest {
    Application app;
    /**
     * The singleton under test. Tests write digestList, showNumber, pendingNumber, signData and
     * signInfo straight into it instead of waiting for replies.
     */
    SignController c;

    /**
     * Only the title and the end time are set. The title is what assertions read back, and the end
     * time decides whether pickDigest treats the entry as ended.
     */
    static DigestData digest(String title, String end) {
        DigestData d = new DigestData();
        d.mCardTitle = title;
        d.mEndTime = end;
        return d;
    }

    static List<DigestData> three() {
        // Copied into an ArrayList because the list that Arrays.asList returns has a fixed size,
        // and the controller may replace or resize the list it is given.
        return new ArrayList<>(Arrays.asList(digest("a", ""), digest("b", ""), digest("c", "")));
    }

    /** Sets the server clock through a Date header, as a reply does. */
    static void serverTime(long ms) {
        // This is the HTTP Date header form, such as "Mon, 01 Jan 2024 00:10:00 GMT". Locale.US
        // keeps the day and month names English, and the zone is pinned so the text matches the
        // GMT suffix.
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        Util.setServerTimeFromHeader(Collections.singletonMap("Date", Collections.singletonList(f.format(new Date(ms)))));
    }

    @Before
    public void setUp() {
        // ensureStarted returns at once when the server already runs, so every test can call it.
        StubServer.ensureStarted();
        app = RuntimeEnvironment.getApplication();
        c = SignController.getInstance();
    }

    @After
    public void tearDown() throws InterruptedException {
        // settle runs before destroy so that work a test started ends before the singleton is torn
        // down for the next test.
        SignFlowTest.settle();
        SignController.getInstance().destroy(app);
    }

    @Test
    public void indexWrapsAndAnIndexPastTheEndResets() {
        c.digestList = three();
        // Example with three entries: index 2 advances to (2 + 1) mod 3 = 0, and that value is
        // saved under KEY_DIGEST_SHOW_NUMBER.
        c.showNumber = c.pendingNumber = 2;
        c.advanceShowNumber();
        assertEquals(0, c.pendingNumber);
        assertEquals(0, SPHelper.getInstance().getInt("KEY_DIGEST_SHOW_NUMBER", -1));
        c.pendingNumber = 1;
        c.advanceShowNumber(); // already advanced in this cycle
        assertEquals(1, c.pendingNumber);
        // pickDigest reads at pendingNumber, which is 1, so the result is "b".
        assertEquals("b", c.pickDigest().mCardTitle);
        // With three entries, an index of 5 is out of range, and the test expects both indexes to
        // fall back to 0 and the first entry to be shown.
        c.showNumber = c.pendingNumber = 5;
        assertEquals("a", c.pickDigest().mCardTitle);
        assertEquals(0, c.showNumber + c.pendingNumber);
    }

    @Test
    public void withoutAListTheShippedDigestIsShown() {
        DigestData d = c.pickDigest();
        assertTrue(d.isDefault);
        assertEquals("《每日书摘》", d.mCardTitle);
    }

    @Test
    public void anEmptyReplyWithNothingLoadedShowsTheShippedDigest() {
        DigestLayout header = new DigestLayout(app);
        c.setCallback(header);
        // The title is blanked first, so the check below proves the reply rewrote it.
        header.titleView.setText("");
        // Event 5 is the reply event here, with an empty body array and no digest loaded.
        c.new DigestHttpListener(false).onHttpEvent(null, 5, "{\"code\":0,\"body\":[]}");
        // The header update is posted to the main looper, so it must be run before the title is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals("《每日书摘》", header.titleView.getText().toString());
    }

    @Test
    public void anEndedDigestIsRefetchedOnlyWhenTheListIsStale() throws Exception {
        c.digestList = new ArrayList<>(Collections.singletonList(digest("old", "2020-01-01 00:00:00")));
        // The last request is one minute old, so the ended digest is still used and the list is
        // not refetched. The 800 ms sleep gives any fetch time to land before the size is checked.
        SPHelper.getInstance().setLong("KEY_LAST_REQUEST_DIGEST_TIME", System.currentTimeMillis() - 60000);
        c.pickDigest();
        Thread.sleep(800);
        assertEquals(1, c.digestList.size());
        // The last request is now three hours old, so the ended entry triggers a fetch. The test
        // expects the stub to return three current digests.
        SPHelper.getInstance().setLong("KEY_LAST_REQUEST_DIGEST_TIME", System.currentTimeMillis() - 3 * 3600000L);
        c.pickDigest();
        await(new SignFlowTest.Check() {
            public boolean ok() {
                return c.digestList.size() == 3;
            }
        });
    }

    @Test
    public void aNewDayStartsTheListFromItsFirstEntry() {
        SPHelper.getInstance().setInt("KEY_DIGEST_SHOW_NUMBER", 2);
        // After destroy, getInstance must load the saved index 2.
        c.destroy(app);
        assertEquals(2, SignController.getInstance().showNumber);
        SignController.getInstance().destroy(app);
        // The past request day is written after destroy and before the next getInstance, so the
        // new controller sees a new day and starts at index 0.
        SPHelper.getInstance().setString("KEY_LAST_REQUEST_DAY", "20000101");
        assertEquals(0, SignController.getInstance().showNumber + SignController.getInstance().pendingNumber);
    }

    @Test
    public void aSignedRecordOfTodayIsFinal() throws Exception {
        Account.getInstance().login("bo");
        SignData row = new SignData();
        row.userName = "bo";
        row.day = SignDataHelper.getToday();
        row.signed = true;
        DBAdapter.getInstance().insertSignData(row);
        SPHelper.getInstance().setString("KEY_SIGN_BUTTON_TXT", "已签到");
        c.init(app);
        // The sleep and the looper idle give any request and its posted update time to land before
        // the record is read.
        Thread.sleep(800);
        ShadowLooper.idleMainLooper();
        // The server would answer unsigned for bo: no request was made.
        assertTrue(c.getSignData().signed);
        assertEquals("已签到", c.getSignData().buttonText);
    }

    @Test
    public void resetClearsTheRecordAndMinutesThenRefetches() throws Exception {
        final SignData old = new SignData();
        old.signed = true;
        c.signData = old;
        SPHelperTemp.getInstance().setInt(SignController.SHELF_READ_TIME_KEY, 99);
        c.resetSignData();
        // Cleared at once; the refetched reply may already have landed.
        assertNotSame(old, c.signData);
        // The -2 default tells an absent key apart from the 0 and -1 that reset is expected to
        // write.
        assertEquals(0, SPHelperTemp.getInstance().getInt(SignController.SHELF_READ_TIME_KEY, -2));
        assertEquals(-1, SPHelperTemp.getInstance().getInt(SignController.SHELF_TOTAL_TIME_KEY, -2));
        await(new SignFlowTest.Check() {
            public boolean ok() {
                // Both the record and the reading info must come back from the refetch before the
                // test ends.
                return c.signData != null && c.getSignInfo() != null;
            }
        });
    }

    @Test
    public void minutesAreCappedAtAWeekAndNeverNegative() {
        DigestLayout h = new DigestLayout(app);
        ReadTimeLayout layout = h.readTimeLayout;
        c.signInfo = new SignInfo();
        // 12000 minutes is shown as 10080, which is 7 × 24 × 60, the minutes in one week.
        c.signInfo.readingTime = 12000;
        ReadTimeHelper.updateReadTime(layout);
        assertEquals("10080", minutes(h));
        // A negative reading time is shown as 0, not as a minus sign.
        c.signInfo.readingTime = -5;
        ReadTimeHelper.updateReadTime(layout);
        assertEquals("0", minutes(h));
        assertEquals(10080, SPHelperTemp.getInstance().getInt(SignController.SHELF_TOTAL_TIME_KEY, 0));
    }

    @Test
    public void offlineMinutesAddLocalTimeOnlyWithinTheWeek() {
        DigestLayout h = new DigestLayout(app);
        // Removing the active network makes updateReadTime take the offline path.
        shadowOf((ConnectivityManager) app.getSystemService("connectivity")).setActiveNetworkInfo(null);
        SPHelperTemp.getInstance().setInt(SignController.SHELF_READ_TIME_KEY, 30);
        SPHelperTemp.getInstance().setLong(SignController.SHELF_READ_DATE_KEY, System.currentTimeMillis());
        // Worked example: 30 saved minutes plus 600 local seconds divided by 60 gives the expected
        // "40".
        SPHelperTemp.getInstance().setLong("localAllReadingTime", 600);
        ReadTimeHelper.updateReadTime(h.readTimeLayout);
        assertEquals("40", minutes(h));
        // A saved date 14 days old is outside the week. The test expects an empty text, a hidden
        // unit label and the saved minutes reset to 0.
        SPHelperTemp.getInstance().setLong(SignController.SHELF_READ_DATE_KEY, System.currentTimeMillis() - 14 * 86400000L);
        ReadTimeHelper.updateReadTime(h.readTimeLayout);
        assertEquals("", minutes(h));
        assertEquals(View.GONE, h.readTimeLayout.findViewById(R.id.read_time_minute).getVisibility());
        assertEquals(0, SPHelperTemp.getInstance().getInt(SignController.SHELF_READ_TIME_KEY, -2));
        SPHelperTemp.getInstance().setLong(SignController.SHELF_READ_DATE_KEY, System.currentTimeMillis());
        // With the saved minutes now 0, only the local 600 s / 60 = 10 remains.
        ReadTimeHelper.updateReadTime(h.readTimeLayout);
        assertEquals("10", minutes(h));
        assertEquals("分钟", ((TextView) h.readTimeLayout.findViewById(R.id.read_time_minute)).getText().toString());
    }

    @Test
    public void aSkinChangeRecoloursTheDigits() {
        DigestLayout h = new DigestLayout(app);
        // The skin is read from SPHelper when onThemeChanged runs, so it is set first.
        SPHelper.getInstance().setString("readerSkin", "艾绿");
        h.readTimeLayout.onThemeChanged(false);
        TextView digit = (TextView) ((android.view.ViewGroup) h.readTimeLayout.findViewById(R.id.time_container)).getChildAt(0);
        assertEquals(app.getResources().getColor(R.color.time_color_ailv), digit.getCurrentTextColor());
    }

    @Test
    public void theTickAtTenPastMidnightRefreshesWithinTenMinutes() throws Exception {
        // An offline start: the header shows the sign text saved by an earlier session.
        SPHelper.getInstance().setString("KEY_SIGN_BUTTON_TXT", "已签到");
        // Connections are refused only during init, and the finally block restores them even if
        // init throws.
        SignFlowTest.refuseConnections(true);
        try {
            c.init(app);
            Thread.sleep(500);
        } finally {
            SignFlowTest.refuseConnections(false);
        }
        final SignData local = c.getSignData();
        assertEquals("已签到", local.buttonText);
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, 0);
        at.set(Calendar.MINUTE, 10);
        // The server clock is set to 00:10 today, so the tick below falls at ten past midnight.
        serverTime(at.getTimeInMillis());
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        ShadowLooper.idleMainLooper();
        // Right after the tick the record is still the same object, so the refresh is delayed
        // rather than immediate.
        assertSame(local, c.signData);
        // Advancing the main looper by ten minutes lets the delayed refresh run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        await(new SignFlowTest.Check() {
            public boolean ok() {
                return c.signData != local;
            }
        });
        // This puts the server clock back to now, so the 00:10 setting does not carry into later
        // code. The expected text is the stub's unsigned button text.
        serverTime(System.currentTimeMillis());
        assertEquals("签到领书券", c.getSignData().buttonText);
    }
}
