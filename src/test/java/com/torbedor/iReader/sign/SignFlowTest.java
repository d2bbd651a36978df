/*
 * Drives BookshelfActivity against StubServer and checks the sign header (a DigestLayout),
 * SignController, DBAdapter records and SPHelper values. Covered are digests and covers, read
 * minutes, the sign button text, sharing, the login flow, the recommend switch and network
 * changes. Each test calls launch and then waits with await, which runs the main looper until a
 * condition holds or about 5 s pass. tearDown first calls settle, which waits for threads with the
 * request names to end, then destroys the activity. SignController is a singleton that the fields
 * reach through c.
 */
package com.torbedor.iReader.sign;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chaozh.xincao.qumixiaoshuo.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Platform.Share.ShareDialog;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.ui.BookshelfActivity;
import com.torbedor.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in, digests and read time from the launcher against the server stand-in, through the app. */
@RunWith(RobolectricTestRunner.class)
public class SignFlowTest {
    /**
     * A condition that await polls after each run of the main looper.
     */
    interface Check {
        boolean ok();
    }

    /**
     * Captured when the class loads, so refuseConnections(false) can restore the normal selector.
     */
    static final ProxySelector DIRECT = ProxySelector.getDefault();
    /**
     * ac, act, header and c are set by launch and used by the checks and by tearDown.
     */
    ActivityController<BookshelfActivity> ac;
    BookshelfActivity act;
    DigestLayout header;
    SignController c;

    /** Runs the main looper until check holds, at most 5 s. */
    static void await(Check check) throws InterruptedException {
        // At most 100 rounds of 50 ms, about 5 s.
        for (int i = 0; i < 100 && !check.ok(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // One more idle delivers whatever was posted during the last sleep; if the check still
        // fails, the test fails here.
        ShadowLooper.idleMainLooper();
        assertTrue(check.ok());
    }

    static String minutes(DigestLayout h) {
        // The minutes are shown one digit per TextView, so children "1", "2", "5" read as "125".
        ViewGroup digits = (ViewGroup) h.readTimeLayout.findViewById(R.id.time_container);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits.getChildCount(); i++) {
            sb.append(((TextView) digits.getChildAt(i)).getText());
        }
        return sb.toString();
    }

    static String today() {
        // Uses the app's own date helper so the key matches the records the app writes.
        return SignDataHelper.getToday();
    }

    @Before
    public void setUp() {
        StubServer.ensureStarted();
    }

    void launch(String user) {
        // null skips the login and leaves the account as it is.
        if (user != null) {
            Account.getInstance().login(user);
        }
        // setup() takes the activity through create, start and resume, which starts its requests.
        ac = Robolectric.buildActivity(BookshelfActivity.class).setup();
        act = ac.get();
        header = (DigestLayout) act.findViewById(R.id.bookshelf_header);
        c = SignController.getInstance();
    }

    /** The threads that the app's requests and image loads run on. */
    static final List<String> REQUEST_THREADS = Arrays.asList("HttpChannel", "requestBookDigest", "FileDownloader", "VolleyLoader");

    /**
     * Lets every request in flight answer into this test's app: a late reply would be recorded for
     * the user that the next test logs in.
     */
    static void settle() throws InterruptedException {
        // At most 10 rounds; a round that finds no request thread returns at once.
        for (int round = 0; round < 10; round++) {
            ShadowLooper.idleMainLooper();
            boolean waited = false;
            // Scans every live thread by name and joins each request thread for up to 5 s before
            // the next round.
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (REQUEST_THREADS.contains(t.getName())) {
                    t.join(5000);
                    waited = true;
                }
            }
            if (!waited) {
                return;
            }
        }
    }

    @After
    public void tearDown() throws InterruptedException {
        // Runs before the activity is torn down, so pending replies land in this test rather than
        // the next.
        settle();
        if (ac != null) {
            ac.pause().stop().destroy();
        }
    }

    @Test
    public void startShowsServerDigestSignButtonAndMinutes() throws Exception {
        // Without a login, the title, the minutes "42" and the sign text all come from the
        // server's replies.
        launch(null);
        await(new Check() {
            public boolean ok() {
                return "《山河故人》".equals(header.titleView.getText().toString()) && "42".equals(minutes(header))
                        && "签到领书券".equals(header.signTextView.getText().toString());
            }
        });
        assertEquals("连续签到7天，额外赠送阅读券", header.hintView.getText().toString());
        assertEquals(View.VISIBLE, header.hintView.getVisibility());
        // The digest card shares a copy of itself.
        header.cardView.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        // The clicked view is the digest_card view of the layout itself.
        assertSame(act.findViewById(R.id.digest_card), header.cardView);
    }

    @Test
    public void initAsksServerStoresRecordAndNotifies() throws Exception {
        // Waits until a record for amy and today's date exists and the button shows the server's
        // text.
        launch("amy");
        await(new Check() {
            public boolean ok() {
                return DBAdapter.getInstance().querySignData("amy", today()) != null
                        && "签到领书券".equals(header.signTextView.getText().toString());
            }
        });
        // The record exists but is unsigned, and the button text is also kept in SPHelper.
        assertFalse(DBAdapter.getInstance().querySignData("amy", today()).signed);
        assertEquals("签到领书券", SPHelper.getInstance().getString("KEY_SIGN_BUTTON_TXT", ""));
    }

    static boolean defaultCover(DigestLayout h) {
        // A cover counts as default when its drawable was created from the default cover resource.
        return shadowOf(h.coverView.getDrawable()).getCreatedFromResId() == R.drawable.img_book_cover_default;
    }

    @Test
    public void digestListIsFilteredAndAdvances() throws Exception {
        launch(null);
        await(new Check() {
            public boolean ok() {
                return "《山河故人》".equals(header.titleView.getText().toString()) && !defaultCover(header);
            }
        });
        // The server's digests give three entries here.
        assertEquals(3, c.digestList.size());
        // The next digest's book has no cover on the server.
        c.digestList.get(1).mPic = URL.URL_COVER_DOWNLOAD + "0";
        // Moves the show index forward, then reports READY so the header rebinds to digest 1; the
        // index is saved under KEY_DIGEST_SHOW_NUMBER.
        c.advanceShowNumber();
        header.onStateChanged(SignCallback.STATE_READY);
        assertEquals("《长夜灯火》", header.titleView.getText().toString());
        assertEquals(1, SPHelper.getInstance().getInt("KEY_DIGEST_SHOW_NUMBER", 0));
        // The cover loads off the main thread; the sleep and idle let its failure arrive, leaving
        // the default cover.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertTrue(defaultCover(header));
    }

    @Test
    public void signInfoGivesTheUsersMinutes() throws Exception {
        launch("reader");
        await(new Check() {
            public boolean ok() {
                return "125".equals(minutes(header));
            }
        });
        // The minutes and the total, 125 and 300, are both stored in SPHelperTemp.
        assertEquals(125, SPHelperTemp.getInstance().getInt(SignController.SHELF_READ_TIME_KEY, 0));
        assertEquals(300, SPHelperTemp.getInstance().getInt(SignController.SHELF_TOTAL_TIME_KEY, 0));
    }

    @Test
    public void signPageRecordsThePunchAndTheShelfShowsIt() throws Exception {
        launch("pat");
        // Logged in, the button opens the sign page, and loading it records pat's punch on the
        // server.
        header.signButton.performClick();
        await(new Check() {
            public boolean ok() {
                return StubServer.punched("pat");
            }
        });
        // The page URL carries usr=pat and ends with the pk parameter.
        Intent page = shadowOf(act).getNextStartedActivity();
        assertTrue(page.getDataString().contains("/sign/page?usr=pat"));
        assertTrue(page.getDataString().endsWith("&pk=client_ShfDe_Punch"));
        assertTrue(ShadowLog.getLogsForTag("BEvent").toString().contains("bookRecDe {tg=0}"));
        // Restarting and resuming refreshes the header, which then shows the signed text from the
        // new reply.
        ac.pause().stop().restart().resume();
        await(new Check() {
            public boolean ok() {
                return "已签到".equals(header.signTextView.getText().toString());
            }
        });
        assertTrue(DBAdapter.getInstance().querySignData("pat", today()).signed);
    }

    @Test
    public void loggedOutSignOpensLoginAndItsResultReloads() throws Exception {
        launch(null);
        // Logged out, the button starts LoginActivity for a result with request code 28672.
        header.signButton.performClick();
        ShadowActivity.IntentForResult login = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(28672, login.requestCode);
        // The login happens before RESULT_OK is delivered, so the reload asks for lee's data.
        Account.getInstance().login("lee");
        shadowOf(act).receiveResult(login.intent, BookshelfActivity.RESULT_OK, null);
        await(new Check() {
            public boolean ok() {
                return DBAdapter.getInstance().querySignData("lee", today()) != null;
            }
        });
    }

    @Test
    public void tipHintOpensItsUrlAndLogs() throws Exception {
        launch("tia");
        await(new Check() {
            public boolean ok() {
                // The hint becomes clickable only some time after launch, so the test waits for
                // its listener.
                return header.hintView.hasOnClickListeners();
            }
        });
        header.hintView.performClick();
        String url = shadowOf(act).getNextStartedActivity().getDataString();
        // The rule URL has usr=tia followed by further parameters.
        assertTrue(url, url.contains("/sign/rule?usr=tia&"));
        assertTrue(ShadowLog.getLogsForTag("BEvent").toString().contains("cli_res_type=hint"));
    }

    @Test
    public void switchOffHidesTheBarAndDropsReplies() throws Exception {
        // The switch is off before launch, so the card is GONE from the start.
        SPHelper.getInstance().setBoolean("bksh_head_recommend_switch", false);
        launch(null);
        assertEquals(View.GONE, header.cardView.getVisibility());
        // Switches on, sends a request and switches off again before it can answer.
        c.setRecommendSwitch(true);
        c.requestSignData();
        c.setRecommendSwitch(false);
        assertEquals(View.GONE, header.signButton.getVisibility());
        // Gives the late reply time to arrive; it must leave no sign data, info or record.
        Thread.sleep(800);
        ShadowLooper.idleMainLooper();
        // init asked nothing; the reply that came after the switch went off was dropped.
        assertEquals(null, c.signData);
        assertEquals(null, c.getSignInfo());
        assertEquals(null, DBAdapter.getInstance().querySignData("", today()));
    }

    @Test
    public void netChangeRefreshesOnlyWhenOnline() throws Exception {
        // Another user's session left its sign text; kim signs in while offline.
        SPHelper.getInstance().setString("KEY_SIGN_BUTTON_TXT", "已签到");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService("connectivity");
        // Kept so the online state can be restored below.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the app sees itself offline, and the refused connections make any
        // request fail.
        shadowOf(cm).setActiveNetworkInfo(null);
        refuseConnections(true);
        try {
            launch(null);
            header.signButton.performClick();
            Account.getInstance().login("kim");
            // Completes kim's login while offline.
            shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivityForResult().intent, BookshelfActivity.RESULT_OK, null);
            Thread.sleep(500);
            ShadowLooper.idleMainLooper();
        } finally {
            // Restores direct connections even if a step above throws.
            refuseConnections(false);
        }
        // Offline, the old text from SPHelper stays on the button.
        assertEquals("已签到", header.signTextView.getText().toString());
        // A connectivity broadcast while still offline changes nothing.
        act.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals("已签到", header.signTextView.getText().toString());
        // Back online, the next broadcast fetches kim's data and the server's text replaces the
        // old one.
        shadowOf(cm).setActiveNetworkInfo(online);
        act.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(new Check() {
            public boolean ok() {
                return "签到领书券".equals(header.signTextView.getText().toString());
            }
        });
    }

    /** While refused, every connection goes to a proxy that refuses it, as when offline. */
    static void refuseConnections(boolean refuse) {
        // false restores the selector captured in DIRECT.
        ProxySelector.setDefault(!refuse ? DIRECT : new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("localhost", 1)));
            }

            // Failures are ignored; the request simply fails.
            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
    }
}
