/*
 * Singleton behind the bookshelf sign-in and digest header. It fetches sign data, a digest list
 * and SignInfo over HttpChannel, keeps them in fields shared with this package's listener and
 * runnable classes, and saves them through DBAdapter and SPHelper. Results reach the UI as posts
 * to a main-looper Handler that notify the SignCallback with STATE_READY, STATE_SHOWN or
 * STATE_LOADED. pickDigest chooses the digest at showNumber, and advanceShowNumber moves
 * pendingNumber ahead so the next pickDigest switches to it. init registers the time receiver and
 * starts the first requests; destroy unregisters it and clears the singleton.
 */
package com.torbedor.iReader.sign;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.chaozh.xincao.qumixiaoshuo.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Entrance.UrlRouter;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.LauncherByType;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.ui.BookshelfActivity;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.OnHttpEventListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class SignController {
    public final static String DEFAULT_DIGEST_NAME = "default_bookdigest";
    /**
     * SPHelperTemp key holding the day string saved by onSignPageShown.
     */
    private final static String SHOW_SIGN_DATE_KEY = "showSignDate";
     /**
     * 用户阅读时长
     */
    public final static String SHELF_READ_TIME_KEY = "shelfReadTime";
     /**
      * 用户目标阅读时长
      */
    public final static String SHELF_TOTAL_TIME_KEY = "shelfTotalTime";

    /**
     * 阅读时长更新时间
     */
    public final static String SHELF_READ_DATE_KEY = "shelfReadDate";

    /**
     * Added after URL.appendURLParam in openSignPage, so it is the last part of the sign page URL.
     */
    private static final String PUNCH_URL_PARAM = "&pk=client_ShfDe_Punch";
    private static SignController instance;
    /**
     * 保护currentDigest
     */
    private ReentrantLock lock = new ReentrantLock();
    /**
     * Set by registerTimeReceiver and null until init runs, which unregisterTimeReceiver checks.
     */
    private BroadcastReceiver timeReceiver;
    /**
     * Main-looper handler; state changes, digest refreshes and the delayed midnight refresh are
     * posted through it.
     */
    Handler handler;

    /**
     * Restores the saved digest index into both showNumber and pendingNumber, so no change is
     * pending at start. On a new day since the last successful digest fetch, both go back to 0.
     */
    private SignController() {
        this.handler = new Handler(Looper.getMainLooper());
        this.showNumber = SPHelper.getInstance().getInt("KEY_DIGEST_SHOW_NUMBER", 0);
        this.pendingNumber = this.showNumber;
        this.dayChanged = this.isNewDay();
        if (this.dayChanged) {
            this.resetIndex();
        }
    }

    /**
     * Today's sign state: read from DBAdapter in init and reloadSignData, replaced by a parsed
     * server reply, and cleared by resetSignData.
     */
    SignData      signData;
    /**
     * Last non-empty digest list from the server; an empty reply never replaces it.
     */
    List<DigestData> digestList;
    /**
     * 与pendingNumber配合使用
     */
    public volatile int  showNumber        = 0;
    /**
     * Index for the next pickDigest. advanceShowNumber moves and saves it, and pickDigest copies
     * it into showNumber when they differ.
     */
    public volatile int  pendingNumber     = 0;
    /**
     * 推荐栏总开关，false表示关闭，true表示打开
     */
    boolean recommendSwitch = SPHelper.getInstance().getBoolean("bksh_head_recommend_switch", true);
    /**
     * 新的一天
     */
    private boolean        dayChanged     = false;
    private boolean        hasPendingRequest = false;
    /**
     * May be null; most notifications check it, but setRecommendSwitch(false) calls it directly,
     * so it must be set before the switch is turned off.
     */
    SignCallback callback;
    /**
     * Digest last chosen by pickDigest; guarded by lock.
     */
    private DigestData currentDigest;
    /**
     * Latest parsed SignInfo, written by the cache and HTTP listeners; null when parsing failed.
     */
    SignInfo signInfo;

    public static SignController getInstance() {
        if (instance == null) {
            synchronized (SignController.class) {
                if (instance == null) {
                    instance = new SignController();
                }
            }
        }
        return instance;
    }

    /**
     * Loads today's sign row for the current user, overlays the saved button and tip texts, and
     * asks the server only when there is no row or it is unsigned. It then requests the digest
     * list, and SignInfo twice, once with each timeout.
     */
    public void init(Context context) {
        // 注册系统时间改变的广播接收者
        registerTimeReceiver(context);

        String today = SignDataHelper.getToday();
        String userName = SignDataHelper.getUserName();
        this.signData = DBAdapter.getInstance().querySignData(userName, today);
        loadSignData(signData);
        if (this.signData == null || !this.signData.signed) {
            this.requestSignData();
        }
        requestBookDigest(false);
        requestSignInfo(false);
        requestSignInfo(true);
    }

    public void onPause() {
    }

    public void destroy(Context context) {

        unregisterTimeReceiver(context);
        // Clearing instance makes the next getInstance build a new controller.
        instance = null;
    }

    public void requestSignInfo(boolean full) {
        //判断总开关
        if (!recommendSwitch) {
            //总开关没打开
            return;
        }
        HttpChannel request = new HttpChannel();
        request.setOnHttpEventListener(new SignInfoHttpListener(this));
        // A full request uses 10 and any other uses 13.
        int timeout = full ? 10 : 13;
        request.setCacheAvailableListener(new SignInfoCacheListener(this));
        // The cache listener stores a parsed cached reply in signInfo; the HTTP listener replaces
        // it and posts STATE_LOADED.
        new SignInfoRequest(this, request, timeout).execute();
    }

    public SignInfo getSignInfo(){
        return signInfo;
    }

    public void setCallback(SignCallback callback) {
        this.callback = callback;
    }

    /**
     * 是否已登陆
     *
     * @return true表示已登陆
     */
    private boolean isLoggedIn() {
        String userName = Account.getInstance().getUserName();
        return !TextUtils.isEmpty(userName);
    }

    final boolean hasNetwork() {
        // A last network type of -1 means no network.
        return DeviceInfor.getLastNetType(APP.getAppContext()) != -1;
    }

    /**
     * 打开签到页
     */
    public void openSignPage() {
        // When logged in, the server buttonUrl is used if present, else the default URL;
        // PUNCH_URL_PARAM goes after appendURLParam. Otherwise the login page opens with request
        // code BookshelfActivity.REQUEST_LOGIN.
        if (isLoggedIn()) {// 已登录直接打开签到页
            String jumpUrl = null;
            if (signData != null && !TextUtils.isEmpty(signData.buttonUrl)) {
                jumpUrl = signData.buttonUrl;
            }
            if (TextUtils.isEmpty(jumpUrl)){
                jumpUrl = URL.URL_SIGN_JUMP_DEFAULT;
            }
            jumpUrl = URL.appendURLParam(jumpUrl);
            jumpUrl = jumpUrl + PUNCH_URL_PARAM;
            UrlRouter.open(jumpUrl, "");
        } else {// 未登录引导到登录页
            // The current activity starts the login page, so the result comes back to it under
            // REQUEST_LOGIN.
            Activity context = APP.getCurrActivity();
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("LauncherBy", LauncherByType.Person);
            context.startActivityForResult(intent, BookshelfActivity.REQUEST_LOGIN);
            Util.overridePendingTransition(context, R.anim.push_bottom_in, R.anim.options_panel_out);
        }

        // tg is 1 when today's data is signed, otherwise 0, including when signData is null.
        String tg = "";
        if (signData != null && signData.signed) {
            tg = "1";
        } else {
            tg = "0";
        }

        ArrayMap<String, String> param = new ArrayMap<>();
        param.put("tg", tg);
        BEvent.event("bookRecDe", param);


        Map<String, String> params = new ArrayMap<>();
        params.put("page_type", "digest");
        params.put("cli_res_type", "sign_in");
        // Without signData, the event name falls back to the sign_unsigned string.
        params.put("cli_res_name", signData != null ? signData.buttonText : APP.getString(R.string.sign_unsigned));
        BEvent.clickEvent(params, true, null);
    }

    public void setRecommendSwitch(boolean isOn) {
        this.recommendSwitch = isOn;
        // Turning the switch off notifies the callback at once; turning it on starts no requests.
        if (!recommendSwitch) {
            this.callback.onRecommendDisabled();
        }
    }

    /**
     * 获取用户签到信息
     */
    public void requestSignData() {
        //判断总开关
        if (!recommendSwitch) {
            //总开关没打开
            return;
        }
        // Already signed today: nothing is sent and the stored state stands.
        if (this.signData != null && this.signData.signed) {
            return;
        }
        HttpChannel request = new HttpChannel();
        // true routes the reply to the sign-data parser in the shared listener.
        request.setOnHttpEventListener(new DigestHttpListener(true));
        String url = URL.appendURLParam(URL.URL_SIGN_DATA);
        request.request(url);
    }

    /**
     * 获取用户书摘
     *
     * @param canClearCache true可以使用缓存刷新
     */
    public void requestBookDigest(boolean canClearCache) {
        //判断总开关
        if (!recommendSwitch) {
            //总开关没打开
            return;
        }

        if (dayChanged) {// 新的一天刷新时忽略标识
            canClearCache = true;
        }

        HttpChannel request = new HttpChannel();
        request.setOnHttpEventListener(new DigestHttpListener(false));
        // Same timeouts as requestSignInfo: 10 when the cache may be cleared, which includes every
        // new day, otherwise 13.
        int timeout = canClearCache ? 10 : 13;
        SignDataHelper.log("开始获取书摘");
        request.setCacheAvailableListener(new DigestCacheListener(this));
        // The request runs on a new thread; its result comes back through DigestHttpListener.
        new Thread(new DigestRequestTask(this, request, timeout), "requestBookDigest").start();
    }

    /**
     * 在主线程刷新书摘视图
     */
    private void refreshDigestView() {
        // Nothing is posted for a missing or empty list.
        if (digestList != null && digestList.size() > 0) {
            if (this.handler != null) {
                handler.post(new DigestRefreshRunnable(this));
            }
        }
    }

    /**
     * 在主线程通知状态变化
     */
    private void postStateChange(int which) {
        if (handler != null) {
            handler.post(new StateChangeRunnable(this, which));
        }
    }

    /**
     * Only the display fields are saved to SPHelper; loadSignData reads the same keys back.
     */
    private void saveSignData(SignData data) {
        if (data != null) {
            SPHelper.getInstance().setString("KEY_SIGN_BUTTON_ICON_URL", data.buttonIconUrl);
            SPHelper.getInstance().setString("KEY_SIGN_BUTTON_TXT", data.buttonText);
            SPHelper.getInstance().setString("KEY_SIGN_BUTTON_URL", data.buttonUrl);

            SPHelper.getInstance().setString("KEY_SIGN_TIP_TXT", data.tipText);
            SPHelper.getInstance().setString("KEY_SIGN_TIP_URL", data.tipUrl);
        }
    }

    /**
     * Overwrites the row's display fields with the saved values, using "" for any missing key; a
     * null row is left alone.
     */
    private void loadSignData(SignData data) {
        if (data != null) {

            data.buttonIconUrl = SPHelper.getInstance().getString("KEY_SIGN_BUTTON_ICON_URL", "");
            data.buttonText = SPHelper.getInstance().getString("KEY_SIGN_BUTTON_TXT", "");
            data.buttonUrl = SPHelper.getInstance().getString("KEY_SIGN_BUTTON_URL", "");

            data.tipText = SPHelper.getInstance().getString("KEY_SIGN_TIP_TXT", "");
            data.tipUrl = SPHelper.getInstance().getString("KEY_SIGN_TIP_URL", "");
        }
    }

    /**
     * Shared handler for sign-data and digest replies; isSignRequest chooses the parser.
     */
    class DigestHttpListener implements OnHttpEventListener {
        private boolean isSignRequest;
        public DigestHttpListener(boolean isSignRequest) {
            this.isSignRequest = isSignRequest;
        }
        
        @Override
        public void onHttpEvent(AbsHttpChannel channel, int event, Object obj) {
            switch (event) {
                // Event 5 carries the reply. It is ignored while the switch is off or when the
                // body isn't a String.
                case 5:
                    if (recommendSwitch) {
                        if(!(obj instanceof String)) {
                            return;
                        }
                        if (isSignRequest) {
                            SignData data = SignDataHelper.parseSignData((String) obj);
                            if (data != null) {
                                // Under the lock of getSignData, so that its fallback can't
                                // replace the reply before it is stored.
                                synchronized (SignController.this) {
                                    SignController.this.signData = data;
                                    DBAdapter.getInstance().insertSignData(SignController.this.signData);
                                    saveSignData(SignController.this.signData);
                                }
                                //签到状态变化
                                postStateChange(SignCallback.STATE_SHOWN);
                            }
                        } else {
                            List<DigestData> list = DigestData.parseBookDigestList((String) obj);
                            if (list != null && list.size() > 0) {
                                // A non-empty list replaces the old one and saves the time and day
                                // that isDigestStale and isNewDay read.
                                digestList = list;
                                postStateChange(SignCallback.STATE_READY);
                                saveLastRequestTime();
                                saveLastRequestDay();
                            } else {
                                // An empty reply posts EmptyDigestRunnable only when there is no
                                // earlier list, so a good list stays on screen.
                                if (digestList == null || digestList.size() == 0) {
                                    if (SignController.this.handler != null) {
                                        SignController.this.handler.post(new EmptyDigestRunnable(this));
                                    }
                                }
                            }
                        }
                    }
                    break;
                case 0:
                    // Event 0 is only logged, and only for digest requests.
                    if (!isSignRequest) {
                        SignDataHelper.log("从服务端获取书摘发生网络错误 ");
                    }
                    break;
                case 10:
                    // Event 10 hands obj to Util.setServerTimeFromHeader.
                    Util.setServerTimeFromHeader(obj);
                    break;

                default:
                    break;
            }

        }
    }

    /**
     * Returns the same flag as isRecommendOn.
     */
    public boolean isRecommendEnabled() {
        return recommendSwitch;
    }

    /**
     * Synchronized on the controller, the same monitor the sign reply takes, so the local fallback
     * is read only while signData is still null.
     */
    public synchronized SignData getSignData() {
        if (signData == null) {
            signData = SignDataHelper.getLocalSignData();
        }
        return signData;
    }

    /**
     * 总开关是否打开
     */
    public boolean isRecommendOn() {
        return recommendSwitch;
    }

    /**
     * 检查是否到了0点10分（12小时制），随机延迟后刷新
     */
    final void scheduleMidnightRefresh() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(DATE.getFixedTimeStamp());
        // Calendar.HOUR is the 12-hour field and is 0 at both midnight and noon, so 0:10 and 12:10
        // both match.
        int hourOfDay = calendar.get(Calendar.HOUR);
        int minute = calendar.get(Calendar.MINUTE);
        boolean startRefresh = hourOfDay == 0 && minute == 10;
        if (startRefresh) {
            final int intervalSinceStartTime = 10;
            // The delay is uniform in [0, 600000) ms, up to 10 minutes; for example, a random
            // value of 0.25 gives 150000 ms.
            double timeInterval = intervalSinceStartTime * 60 * 1000 * (Math.random());
            handler.postDelayed(new DelayedRefreshRunnable(this), (long) timeInterval);
        }
    }

    /**
     * 刷新签到状态
     */
    final void refreshSignState() {
        // Sign data is fetched again when it is missing or marked needRefresh; the digest list is
        // fetched again when no digest or only a default one is shown.
        if (this.signData == null || this.signData.needRefresh) {
            this.requestSignData();
        }
        if (this.getCurrentDigest() == null || this.getCurrentDigest().isDefault) {
            this.requestBookDigest(true);
        }
    }

    final void onSignPageShown() {
        if (this.callback != null) {
            // The popup event is logged only when the callback says no popup is needed. The
            // dismissal is reported either way, and today's date is then saved under
            // SHOW_SIGN_DATE_KEY.
            if (!this.callback.shouldShowPopup()) {
                BEvent.event("bookRecAU_popup");
            }

            this.callback.onPopupDismissed();
        }

        SPHelperTemp.getInstance().setString(SignController.SHOW_SIGN_DATE_KEY, SignDataHelper.getToday());
    }

    public void resetSignData() {
        // Cleared first so requestSignData's signed check can't skip the request below.
        this.signData = null;
        resetAndRefresh();
        this.requestSignData();
        // SignResetRunnable goes to the current app handler, not this class's main-looper handler.
        APP.getCurrHandler().post(new SignResetRunnable(this));
    }

    private void resetAndRefresh() {
        ReadTimeHelper.resetReadTime();
        requestBookDigest(true);
        requestSignInfo(true);
    }

    public void reloadSignData() {
        String today = SignDataHelper.getToday();
        String userName = SignDataHelper.getUserName();
        // Rereads today's row and display fields; requestSignData then skips the network if the
        // row is already signed.
        this.signData = DBAdapter.getInstance().querySignData(userName, today);
        loadSignData(signData);
        this.requestSignData();
    }

    
    /**
     * 注册一个广播用于监听系统时间改变
     */
    private void registerTimeReceiver(Context context) {
        timeReceiver = new TimeChangeReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        // ACTION_TIME_TICK is delivered every minute, alongside
        // TimeChangeReceiver.ACTION_NET_CHANGE.
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        intentFilter.addAction(TimeChangeReceiver.ACTION_NET_CHANGE);
        context.registerReceiver(timeReceiver, intentFilter);
    }

    private void unregisterTimeReceiver(Context context) {
        if (timeReceiver != null) {
            try {
                // Failures, such as a receiver never registered with this context, are printed and
                // ignored.
                context.unregisterReceiver(timeReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setCurrentDigest(DigestData value) {
        try {
            lock.lock();
            this.currentDigest = value;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Reads under the same lock that pickDigest holds while choosing.
     */
    final DigestData getCurrentDigest() {
        try {
            lock.lock();
            return this.currentDigest;
        } finally {
            lock.unlock();
        }
    }

    public DigestData pickDigest() {
        try {
            lock.lock();
            boolean refresh = false;
            if (this.isIndexChanged()) {
                // A pending advance takes effect here: showNumber catches up with pendingNumber.
                this.showNumber = this.pendingNumber;
            }
            if (digestList != null && digestList.size() > 0) {
                // Example: showNumber 2 with 3 items picks index 2. With only 2 items, the else
                // branch picks index 0 and resets both indexes.
                if (this.showNumber <= digestList.size() - 1) {
                    currentDigest = digestList.get(this.showNumber);
                    if (currentDigest != null) {
                        // A background refetch starts only when the digest's end time has passed
                        // by server time and the last successful fetch is over two hours old.
                        refresh = ReadTimeHelper.isBeforeServerTime(currentDigest.mEndTime)
                                && this.isDigestStale();
                    }
                    //取了这个索引的书摘之后刷新书摘view
                    refreshDigestView();
                    if (refresh) {
                        requestBookDigest(true);//后台重新获取
                    }
                } else {
                    currentDigest = digestList.get(0);
                    this.resetIndex();
                }
            }
            // With a null entry, or with no list and no earlier pick, the locally saved digest is
            // used.
            if (currentDigest == null) {// 最后读取本地保存的摘选数据
                currentDigest = SignDataHelper.getLocalDigest();
            }
        } finally {
            lock.unlock();
        }
        return currentDigest;
    }

    /**
     * 移动到下一个书摘索引并保存
     */
    public void advanceShowNumber() {
        // Skips when there is no list or when an advance is still waiting for pickDigest, so one
        // display moves the index by at most one.
        if (digestList == null
                || this.pendingNumber != this.showNumber) {// 本次刷新中已经移动了showNumber
            return;
        }
        // Example: with 3 items, pendingNumber 2 wraps to 0. The new index is saved, and the
        // constructor restores it.
        pendingNumber = nextIndex(pendingNumber);
        SPHelper.getInstance().setInt("KEY_DIGEST_SHOW_NUMBER", pendingNumber);
    }

    /**
     * 获取下一个索引
     * 
     * @param current
     *            当前index
     * @return 下一个index
     */
    private int nextIndex(int current) {
        // Wraps to 0 at the last index, and also returns 0 for a null list.
        if (digestList == null || current >= digestList.size() - 1) {
            return 0;

        }
        return current + 1;
    }

    public boolean isIndexChanged() {
        return this.pendingNumber != this.showNumber;
    }

    /**
     * 重置索引
     */
    private void resetIndex() {
        this.showNumber = 0;
        this.pendingNumber = 0;
    }

    /**
     * 书摘2小时后需要更新
     * 
     * @return true表示需要更新
     */
    final boolean isDigestStale() {
        long lastTime = SPHelper.getInstance().getLong("KEY_LAST_REQUEST_DIGEST_TIME", 0);
        // 7200000 ms is 2 hours; with no saved time (0), the digest always counts as stale.
        return System.currentTimeMillis() - lastTime
                > 7200000L;
    }

    /**
     * 保存本地保存书摘的请求时间为当前系统时间
     */
    private void saveLastRequestTime() {
        SPHelper.getInstance().setLong("KEY_LAST_REQUEST_DIGEST_TIME",
                System.currentTimeMillis());
    }

    /**
     * 是否是新的一天
     */
    private boolean isNewDay() {
        // Days are compared as yyyyMMdd strings in the default time zone. With no saved day the
        // default is today, so a first run is not a new day.
        String currentDay = new SimpleDateFormat("yyyyMMdd")
                .format(new Date(System.currentTimeMillis()));
        String reservedDay = SPHelper.getInstance().getString("KEY_LAST_REQUEST_DAY",
                currentDay);
        return !currentDay.equals(reservedDay);
    }

    /**
     * 保存上一次刷新推荐栏的日期
     */
    private void saveLastRequestDay() {
        String currentDay = new SimpleDateFormat("yyyyMMdd")
                .format(new Date(System.currentTimeMillis()));
        SPHelper.getInstance().setString("KEY_LAST_REQUEST_DAY", currentDay);
    }
}
