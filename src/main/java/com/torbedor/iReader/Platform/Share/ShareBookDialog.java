/*
 * Shows a bottom-anchored dialog that previews a book excerpt, idea or comment as swipeable themed
 * card pages, and shares the chosen one. The constructor reads the arguments packed by
 * buildArguments, and getPageViews creates the pages. fillPage then fills each page with the
 * cover, a user line or stars, the idea, digest, book info and a QR code. For an idea share with
 * ideaType 2, show() first posts the note text to a check service, and NoteCheckRunnable later
 * applies the result and calls show() again. Comment shares skip this window and open a
 * ShareDialog straight away.
 */
package com.torbedor.iReader.Platform.Share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chaozh.xincao.qumixiaoshuo.R;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.torbedor.iReader.Platform.SharePageView;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.QrCodeUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.DashTextView;
import com.torbedor.iReader.ui.view.MultiShapeView;
import com.torbedor.iReader.ui.view.StarView;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;
import com.torbedor.iReader.widget.ImageBlur;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ShareBookDialog extends Dialog implements ShareTabView.OnTabSelectListener {
    public static final String TITLE_KEY = "Title";
    public static final String BOOK_NAME_KEY = "BookName";
    public static final String BOOK_ID_KEY = "BookId";

    public static final String DIGEST_KEY = "Digest";
    public static final String IDEA_KEY = "Idea";
    public static final String IDEA_TYPE_KEY = "IdeaType";
    public static final String AUTHOR_KEY = "Author";
    public static final String BOOK_URL_KEY = "BookUrl";
    public static final String IMAGE_URL_KEY = "ImageUrl";
    public static final String IMAGE_PATH_KEY = "ImagePath";
    public static final String VOTE_NUM_KEY = "VoteNum";

    public static final String CHAPTER_ID_KEY = "ChapterId";

    /**
     * Only this result code lets NoteCheckRunnable copy noteContent into idea.
     */
    static final int NOTE_PASSED_FLAG = 1;


    /**
     * Local cover file. When it is empty, refreshPages or fillPage derive a cache path, and
     * loadCover downloads into that path if the file is missing.
     */
    String imagePath;
    /**
     * Holds an idea's text while it awaits the server check. idea stays empty until a passing
     * result copies this over.
     */
    String noteContent;
    String bookId;
    String idea;
    /**
     * Rich text parsed from idea's HTML. When it is set, fillIdea shows it instead of the raw idea
     * string.
     */
    CharSequence ideaText;
    String bookName;
    private String imageUrl;
    private int ideaType;
    private String author;
    private String digest;
    Activity activity;
    ShareTabView shareTabView;
    FrameLayout rootLayout;
    /**
     * Built lazily by getPageViews, and initViews builds it before anything else can run.
     * refreshPages iterates it, so it must exist before that call.
     */
    List<View> pageViews;
    ShareAdapter pagerAdapter;
    private boolean nightMode;
    private Bitmap qrBitmap;
    private int animationStyle;
    private int gravity;
    private ShareListener shareListener;
    private TextView cancelView;
    private TextView shareView;

    /**
     * loadCover sets this true when the cached cover decodes, and false when the default cover is
     * used instead.
     */
    boolean coverLoaded = true;

    ShareType shareType;
    Bundle shareArgs;

    /**
     * needNoteCheck marks a type-2 idea. noteChecking blocks sharing while the request is out.
     * noteCheckStarted keeps show() from sending the request twice, and onNoteCheckFailed clears
     * it so a later show() retries.
     */
    boolean needNoteCheck = false;
    boolean noteChecking = false;
    private boolean noteCheckStarted = false;

    LinearLayout buttonLayout;

    ViewPager viewPager;

    private int sourceType;


    public static enum ShareType {
        SHARE_TYPE_IDEA, SHARE_TYPE_COMMENT
    }

    /**
     * All views are built here, so shareArgs must be non-null and should hold the buildArguments
     * keys. A null type falls back to idea sharing inside initViews.
     */
    public ShareBookDialog(Activity context, int sourceType, ShareListener shareListener, Bundle shareArgs, ShareType type) {
        super(context, R.style.DialogYesDimEnabled);
        this.activity = context;
        this.animationStyle = R.style.Animation_menuAnim;
        this.gravity = Gravity.BOTTOM;
        this.sourceType = sourceType;
        this.shareListener = shareListener;
        this.shareArgs = shareArgs;
        this.shareType = type;
        initViews(activity);
    }

    /**
     * Every string except chapterId is stored as empty rather than null, so readers of these keys
     * can skip null checks. chapterId is stored as given.
     */
    public static Bundle buildArguments(String title, String bookName, String bookId, String chapterId, String idea, String digest,
                                        String author, String bookUrl, String imageUrl, String imagePath, int voteNum, int ideaType) {
        Bundle args = new Bundle();
        args.putString(TITLE_KEY, com.torbedor.iReader.tools.StrUtil.isEmptyNull(title) ? "" : title);
        args.putString(BOOK_NAME_KEY, com.torbedor.iReader.tools.StrUtil.isEmptyNull(bookName) ? "" : bookName);
        args.putString(BOOK_ID_KEY, com.torbedor.iReader.tools.StrUtil.isEmptyNull(bookId) ? "" : bookId);
        args.putString(CHAPTER_ID_KEY, chapterId);

        args.putString(IDEA_KEY, com.torbedor.iReader.tools.StrUtil.isEmptyNull(idea) ? "" : idea);
        args.putString(DIGEST_KEY, com.torbedor.iReader.tools.StrUtil.isEmptyNull(digest) ? "" : digest);
        args.putString(AUTHOR_KEY, com.torbedor.iReader.tools.StrUtil.isEmptyNull(author) ? "" : author);
        args.putString(BOOK_URL_KEY, com.torbedor.iReader.tools.StrUtil.isEmptyNull(bookUrl) ? "" : bookUrl);
        args.putString(IMAGE_URL_KEY, com.torbedor.iReader.tools.StrUtil.isEmptyNull(imageUrl) ? "" : imageUrl);
        args.putString(IMAGE_PATH_KEY, com.torbedor.iReader.tools.StrUtil.isEmptyNull(imagePath) ? "" : imagePath);
        args.putInt(VOTE_NUM_KEY, voteNum);
        args.putInt(IDEA_TYPE_KEY, ideaType);
        return args;
    }

    private void initViews(Context context) {

        FrameLayout view = (FrameLayout)LayoutInflater.from(activity).inflate(R.layout.share_card, null);
        setContentView(view);
        rootLayout = view;
        buttonLayout = (LinearLayout)view.findViewById(R.id.share_btn_layout);
        shareTabView = (ShareTabView) view.findViewById(R.id.share_book_tabhost);
        cancelView = (TextView)view.findViewById(R.id.tv_cancel);
        shareView = (TextView)view.findViewById(R.id.tv_share);
        viewPager = (ViewPager) view.findViewById(R.id.share_book_viewpager);
        // A limit of 4 keeps all four theme pages attached, so later fillPage updates reach pages
        // that are off screen.
        viewPager.setOffscreenPageLimit(4);
        nightMode = ConfigMgr.getInstance().getGeneralConfig().mEnableNight;

        view.findViewById(R.id.view_shadow).setVisibility(nightMode ? View.GONE : View.VISIBLE);

        // shareType is resolved before readArguments, which branches on it. A comment share hides
        // the card layout because show() routes straight to ShareDialog.
        if (shareType == null) {
            shareType = ShareType.SHARE_TYPE_IDEA;
        } else if (shareType == ShareType.SHARE_TYPE_COMMENT) {
            rootLayout.setVisibility(View.GONE);
        }

        readArguments();
        bindListeners();

        // This must run after readArguments, because getPageViews fills the pages from the fields
        // that readArguments sets.
        pagerAdapter = new ShareAdapter(getPageViews());
        viewPager.setAdapter(pagerAdapter);
    }

    private void bindListeners() {
        shareTabView.setOnTabSelectListener(this);
        cancelView.setOnClickListener(new CardCancelClickListener(this));
        shareView.setOnClickListener(new CardShareClickListener(this));

        viewPager.setOnPageChangeListener(new ThemePageChangeListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void readArguments() {
        bookId = shareArgs.getString(BOOK_ID_KEY);
        idea = shareArgs.getString(IDEA_KEY);
        imagePath = shareArgs.getString(IMAGE_PATH_KEY);
        digest = shareArgs.getString(DIGEST_KEY);
        bookName = shareArgs.getString(BOOK_NAME_KEY);
        imageUrl = shareArgs.getString(IMAGE_URL_KEY);
        author = shareArgs.getString(AUTHOR_KEY);
        ideaType = shareArgs.getInt(IDEA_TYPE_KEY);
        // For idea shares the idea is cleared, so the cards start excerpt-only. Only ideaType 2
        // keeps the text, in noteContent, for the server check.
        if (ShareType.SHARE_TYPE_IDEA == shareType) {
            if (2 == ideaType) {
                noteContent = idea;
                needNoteCheck = true;
            }
            idea = "";
        } else if (ShareType.SHARE_TYPE_COMMENT == shareType) {
            // Comment text needs no check and is shown at once, parsed from HTML.
            if (!com.torbedor.iReader.tools.StrUtil.isEmptyNull(idea)) {
                ideaText = ZyEditorHelper.fromHtml(idea);
            }
        }
    }

    @Override
    public void show() {

        // Comment shares never show this dialog's window. Two pages are built for theme 2: page,
        // in the current night setting, and share_page, in day mode. Both have the scroll layout's
        // padding removed. ShareDialog receives page together with a request built from
        // share_page.
        if (shareType == ShareType.SHARE_TYPE_COMMENT) {
            ShareDialog dialog = new ShareDialog(activity);
            SharePageView page = new SharePageView(getContext());
            page.initView(false, true, nightMode, 2);
            page.findViewById(R.id.share_book_scroll_layout).setPadding(0, 0, 0, 0);
            fillPage(page, nightMode, 2);

            SharePageView share_page = new SharePageView(getContext());
            share_page.initView(true, true, false, 2);
            share_page.findViewById(R.id.share_book_scroll_layout).setPadding(0, 0, 0, 0);
            fillPage(share_page, false, 2);

            dialog.share(page, ShareUtil.getReqFromBundle(share_page, shareArgs));
            dialog.show();
        } else {
            // Window size, gravity and animation are set only when the window is not already
            // showing.
            if (!isShowing()) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.gravity = gravity;
                getWindow().setAttributes(lp);
                if (0 != animationStyle) {
                    getWindow().setWindowAnimations(animationStyle);
                }

                if (shareType == ShareType.SHARE_TYPE_IDEA) {
                    // This runs only for idea shares, posted on the pager 250 ms later.
                    viewPager.postDelayed(new GuideShowRunnable(this), 250);
                }
            }
            // Both listeners are attached again on every call, replacing earlier ones.
            setOnCancelListener(new ShareCancelListener(this));
            setOnDismissListener(new ShareDismissListener(this));

            // On the first call with a type-2 note, this starts the check, shows a progress dialog
            // and returns without showing. NoteCheckRunnable calls show() again once the result
            // arrives, and noteCheckStarted then lets that call through to super.show().
            if (needNoteCheck && !TextUtils.isEmpty(noteContent)) {
                if (!noteCheckStarted) {
                    requestNoteCheck();
                    APP.showProgressDialog("");
                    return;
                }
                APP.hideProgressDialog();
            }
            APP.hideProgressDialog();
            super.show();
        }
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Each key, touch and trackball event is forwarded, so the host activity's
        // user-interaction callback keeps firing while the dialog has focus.
        notifyUserInteraction();
        return super.dispatchKeyEvent(event);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        notifyUserInteraction();
        return super.dispatchTouchEvent(ev);
    }


    @Override
    public boolean dispatchTrackballEvent(MotionEvent ev) {
        notifyUserInteraction();
        return super.dispatchTrackballEvent(ev);
    }

    /**
     * Notifies the activity that this dialog is in use with
     * {@link Activity#onUserInteraction()}
     */
    private void notifyUserInteraction() {
        activity.onUserInteraction();
    }


    /**
     * 手动滑动到指定主题
     * @param style
     */
    @Override
    public void selectPage(int style) {
        // step is the distance from the current theme (the item index mod 4) to style, and the
        // pager moves one item at a time. Example: style 1 with current item 3 gives step -2, so
        // there are two moves back to item 1.
        int step = style - viewPager.getCurrentItem() % 4;
        for (int i = 0; i < (step > 0 ? step : -step); i++) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + (step > 0 ? 1 : -1));
        }

    }

    public List<View> getPageViews() {
        if (pageViews == null) {
            pageViews = new ArrayList<View>();
            // A comment share gets one page, at theme 0. An idea share gets four, one for each
            // theme index from 0 to 3.
            int size = shareType == ShareType.SHARE_TYPE_COMMENT ? 1 : 4;
            for (int i = 0; i < size; i++) {
                SharePageView view = new SharePageView(activity);
                view.initView(false, shareType == ShareType.SHARE_TYPE_COMMENT, nightMode, i);
                fillPage(view, nightMode, i);
                pageViews.add(view);
            }
        }
        return pageViews;
    }

    /**
     * Refills every page already created, for example after the note check changes idea and
     * ideaText.
     */
    void refreshPages(boolean force) {
        if (TextUtils.isEmpty(imagePath)) {
            // Without a local path, the cover is cached under a name built from imageUrl's hash
            // code, or bookId's when there is no imageUrl. imageUrl must not be null here.
            imagePath = PATH.getCacheDir() + (TextUtils.isEmpty(imageUrl) ? bookId : imageUrl).hashCode();
        }

        for (int i = 0; i < pageViews.size(); i++) {
            SharePageView view = (SharePageView) pageViews.get(i);
            fillPage(view, nightMode, i);
        }
    }

    /**
     * Fills a page in a fixed order: cover, then stars for comments or the user line for ideas,
     * then idea, digest, book info and QR code. position picks theme-specific tweaks in fillIdea,
     * blurCover and fillQrCode.
     */
    void fillPage(SharePageView view, boolean nightMode, int position) {
        if (view != null) {
            if (TextUtils.isEmpty(imagePath)) {
                imagePath = PATH.getCacheDir() + (TextUtils.isEmpty(imageUrl) ? bookId : imageUrl).hashCode();
            }
            loadCover(view, imageUrl, imagePath, position);

            if (shareType == ShareType.SHARE_TYPE_COMMENT) {
                showCommentStars(view, shareArgs.getInt(VOTE_NUM_KEY));
            } else {
                // The name falls back from nickname to user name to a fixed literal. The suffix
                // depends on whether idea is non-empty, which changes once a note check passes.
                String name = Account.getInstance().getNickName();
                if (TextUtils.isEmpty(name)) {
                    name = Account.getInstance().getUserName();
                    if (TextUtils.isEmpty(name)) {
                        name = "我";
                    }
                }
                String userName = name + (TextUtils.isEmpty(idea) ? "的摘录" : "的读书手札");
                // The share time is the server time, formatted by Util.getDateStr.
                fillUserInfo(view, Account.getInstance().getAvatarUrl(),
                        userName,
                        com.torbedor.iReader.tools.Util.getDateStr(new Date(com.torbedor.iReader.tools.Util.getServerTime())));
            }
            fillIdea(view, position);
            fillDigest(view, digest);
            fillBookInfo(view, bookName, author);


            fillQrCode(view, position);
        }
    }

    /**
     * The first bitmap built is cached in qrBitmap. Every later call returns it whatever url,
     * cachePath or position is passed. If creation throws, the error is printed and null is
     * returned, so the next call tries again.
     */
    private Bitmap getQrBitmap(String url, String cachePath, int position) {
        if (qrBitmap == null) {
            try {
                int size = Util.dipToPixel(getContext(), 50);
                qrBitmap = QrCodeUtil.createQrBitmap(url, size, size,
                        getContext().getResources().getColor(R.color.fcfcfc),
                        getContext().getResources().getColor(R.color.item_h1_text_color),
                        null, cachePath, ErrorCorrectionLevel.L);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return qrBitmap;
    }

    private void loadCover(SharePageView view, String imageUrl, String imagePath, int position) {
        if (view != null) {
            // Both the check and the download use the field imagePath, not the parameter. The
            // download URL is imageUrl when it is set, otherwise the cover URL built from bookId.
            // ShareImageLoadListener then takes over for this page and position.
            if (!FILE.isExist(this.imagePath)) {
                String url = !com.torbedor.iReader.tools.StrUtil.isEmpty(imageUrl) ? imageUrl : !com.torbedor.iReader.tools.StrUtil.isEmpty(bookId) ? URL.appendURLParam(URL.URL_COVER_DOWNLOAD + bookId) : imageUrl;
                com.torbedor.net.FileDownloader task = new com.torbedor.net.FileDownloader();
                task.setListener(new ShareImageLoadListener(this, view, position));
                task.download(url, this.imagePath);
            } else {
                // The cached file exists but may not decode. In that case the default cover is
                // shown and coverLoaded is set back to false.
                coverLoaded = true;
                Bitmap cover = VolleyLoader.getInstance().get(this.imagePath, 0, 0);
                if (cover == null) {
                    coverLoaded = false;
                    cover = VolleyLoader.getInstance().get(getContext(), R.drawable.img_book_cover_default);
                }
                MultiShapeView coverView = (MultiShapeView) view.findViewById(R.id.id_book);
                coverView.setBitmap(cover);
                blurCover(view.getBackView(), this.imagePath, position);
            }
        }
    }

    private void showCommentStars(SharePageView view, int votesCount) {
        if (view != null) {
            view.userLayout.setVisibility(View.GONE);
            view.digestView.setVisibility(View.VISIBLE);
            StarView starView = (StarView) view.findViewById(R.id.id_share_comment);
            // The rating is fixed at 5.0, and votesCount comes from VOTE_NUM_KEY.
            starView.setRating(5.0f, votesCount);
        }
    }

    private void fillUserInfo(SharePageView view, String userImageUrl, String userName, String shareTime) {
        if (view != null) {
            // The digest is hidden here, but fillDigest runs after this and shows it again when
            // digest is non-empty.
            view.digestView.setVisibility(View.GONE);
            view.userLayout.setVisibility(View.VISIBLE);
            MultiShapeView coverView = (MultiShapeView) view.findViewById(R.id.id_user_cover);
            Util.setCover(coverView, userImageUrl);
            TextView userNameView = (TextView) view.findViewById(R.id.id_user_name);
            userNameView.setText(userName);
            TextView shareView = (TextView) view.findViewById(R.id.id_share_time);
            shareView.setText(shareTime);
        }
    }


    private void fillIdea(SharePageView view, int pageNum) {
        if (view != null) {
            DashTextView idea_tv = (DashTextView) view.findViewById(R.id.id_book_idea);
            if (com.torbedor.iReader.tools.StrUtil.isEmptyNull(idea)) {
                view.ideaLayout.setVisibility(View.GONE);
            } else {
                if (ideaText == null) {
                    idea_tv.setText(idea);
                } else {
                    idea_tv.setText(SpannableStringBuilder.valueOf(ideaText));
                }

                // Only theme 3 adds 6.6 dp of bottom padding to the idea text.
                if (pageNum == 3) {
                    idea_tv.setPadding(0, 0, 0,
                            Util.dipToPixel(getContext(), 6.6f));
                }
                view.ideaLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void fillDigest(SharePageView view, String digest) {
        if (view != null) {
            if (!TextUtils.isEmpty(digest)) {
                view.digestView.setVisibility(View.VISIBLE);
                view.digestView.setText(digest);
            } else {
                view.digestView.setVisibility(View.GONE);
            }
        }
    }

    private void fillBookInfo(SharePageView view, String bookName, String author) {
        if (view != null) {
            TextView bookname_tv = (TextView) view.findViewById(R.id.id_book_name);
            bookname_tv.setText(bookName);
            TextView author_tv = (TextView) view.findViewById(R.id.id_book_author);
            author_tv.setText(author);
        }
    }

    private void fillQrCode(SharePageView view, int pageNum) {
        if (view != null) {

            // This reads the live night setting rather than the nightMode field, and is true only
            // for theme 3 in day mode.
            boolean isDarkQr = !ConfigMgr.getInstance().getGeneralConfig().mEnableNight && pageNum == 3;
            final ImageView qrView = (ImageView) view.findViewById(R.id.id_iv_qr_code);
            drawQrCode(qrView, pageNum, isDarkQr);
        }
    }

    private void drawQrCode(ImageView qrView, int pageNum, boolean isDarkQr) {
        final StringBuilder qrUrlBuilder = new StringBuilder();
        qrUrlBuilder.append(URL.URL_SHARE_BASE);

        // The QR URL gets a per-book share path with query parameters only when bookId is set and
        // not 0. Otherwise it is the bare share base. The cache name comes from the URL's hash
        // code plus the _dr suffix.
        if (!TextUtils.isEmpty(bookId) && !bookId.equals("0")) {
            qrUrlBuilder.append("/share/").append(bookId).append("?shareUsr=").append(Account.getInstance().getUserName()).append("&isCode=1").append("&logCa=" + "share_show").append("&p2=" + Device.P2);
        }
        final String qrUrl = qrUrlBuilder.toString();
        String cachePath = PATH.getCacheDir() + qrUrl.hashCode() + "_dr";
        int paddingDp = 1;
        int paddingPx = Util.dipToPixel(getContext(), paddingDp);
        // The padding is 1 dp on each side, one pixel less on the right.
        qrView.setPadding(paddingPx, paddingPx, paddingPx - 1, paddingPx);
        qrView.setBackgroundColor(getContext().getResources().getColor(R.color.fcfcfc));
        qrView.setImageBitmap(getQrBitmap(qrUrl, cachePath, pageNum));

    }

    void blurCover(com.torbedor.iReader.Platform.ShareBackView shareBackView, String bookCoverPath, int pageNum) {
        Bitmap cover = VolleyLoader.getInstance().get(bookCoverPath, 0, 0);
        if (cover == null) {
            cover = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.share_book_default_cover_icon);
        }
        // Only theme 2 gets a blurred backdrop. The blur runs on the calling thread, and
        // BitmapCallbackRunnable is posted through the application to apply the result.
        if (pageNum == 2) {
            Bitmap blurBg = ImageBlur.blur(cover, 30, 40, 5);
            IreaderApplication.getInstance().post(
                    new BitmapCallbackRunnable(this, shareBackView, blurBg));
        }
    }


    private void requestNoteCheck() {
        // Both flags are set before the request, so a repeat show() cannot send it again and the
        // share button shows the checking toast.
        noteChecking = true;
        noteCheckStarted = true;
        String shareNoteCheckUrl = URL.appendURLParam(URL.URL_SHARE_NOTE_CHECK);
        ArrayMap<String, String> items = new ArrayMap<>();
        items.put("content", noteContent);
        // The sign parameters go into the same map, so they are encoded into the request body
        // along with the content.
        com.torbedor.iReader.account.SignHelper.addSignParam(items);

        ShareResultListener resultListener = new ShareResultListener(this);
        try {
            PluginRely.postUrlString(false, shareNoteCheckUrl, resultListener, null, buildQueryString(items));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // An encoding failure is handled the same way as a failed check.
            onNoteCheckFailed();
        }
    }

    /**
     * Joins the pairs whose key and value are both non-empty as key=value with & between them,
     * URL-encoding only the value, then drops the trailing &. Example: content "a b" gives
     * content=a+b. If no pair qualifies, the result is an empty string.
     */
    private static String buildQueryString(Map<String, String> params) {
        final StringBuilder result = new StringBuilder(10);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry != null) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    result.append(key + "=" + URLEncoder.encode(value) + "&");
                }
            }
        }
        String resultString = result.toString();
        return resultString.length() < 1 ? "" : resultString.substring(0,
                resultString.length() - 1);
    }


    final void onNoteCheckResult(int result) {
        // The result is posted through the application, and NoteCheckRunnable updates the idea,
        // refreshes the pages and shows the dialog.
        IreaderApplication.getInstance().post(new NoteCheckRunnable(this, result));
    }

    final void onNoteCheckFailed(){
        // Clearing noteCheckStarted lets a later show() send the check again. An open dialog is
        // dismissed.
        noteCheckStarted = false;
        PluginRely.showToast(R.string.share_note_check_fail);
        if (isShowing()) {
            dismiss();
        }
    }



}
