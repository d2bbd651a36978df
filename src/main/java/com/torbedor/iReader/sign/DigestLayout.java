package com.torbedor.iReader.sign;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chaozh.xincao.qumixiaoshuo.R;
import com.torbedor.iReader.Platform.Share.ShareDialog;
import com.torbedor.iReader.Platform.Share.ShareUtil;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.MD5;

import java.util.List;

/**
 * The bookshelf header: the current digest card (tap to share it), the sign button, the tip hint
 * and this week's reading minutes. It is SignController's callback and redraws the part each
 * state names.
 */
public class DigestLayout extends LinearLayout implements SignCallback {
    static final int CARD_COLOR = 0xFFF6F1E7;
    static final int SIGN_COLOR = 0xFFFFE3C2;
    View cardView;
    ImageView coverView;
    TextView titleView;
    TextView textView;
    View signButton;
    ImageView signIconView;
    TextView signTextView;
    TextView hintView;
    ReadTimeLayout readTimeLayout;
    DigestData digest;

    public DigestLayout(Context context) {
        this(context, null);
    }

    public DigestLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.bookshelf_digest_layout, this);
        cardView = findViewById(R.id.digest_card);
        coverView = (ImageView) findViewById(R.id.digest_cover);
        titleView = (TextView) findViewById(R.id.digest_title);
        textView = (TextView) findViewById(R.id.digest_text);
        signButton = findViewById(R.id.sign_button);
        signIconView = (ImageView) findViewById(R.id.sign_icon);
        signTextView = (TextView) findViewById(R.id.sign_text);
        hintView = (TextView) findViewById(R.id.digest_hint);
        readTimeLayout = (ReadTimeLayout) findViewById(R.id.read_time_layout);
        cardView.setBackgroundColor(CARD_COLOR);
        signButton.setBackgroundColor(SIGN_COLOR);

        signButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SignController controller = SignController.getInstance();
                controller.openSignPage();
                // Logged out, the login page opens instead of the sign page.
                if (!TextUtils.isEmpty(SignDataHelper.getUserName())) {
                    controller.onSignPageShown();
                }
            }
        });
        cardView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDigest();
            }
        });
        onStateChanged(STATE_MASK);
    }

    @Override
    public void onStateChanged(int which) {
        SignController controller = SignController.getInstance();
        if (!controller.isRecommendEnabled()) {
            onRecommendDisabled();
        }
        if ((which & STATE_READY) != 0 && controller.isRecommendEnabled()) {
            // A new list, a pending advance or nothing picked yet needs a pick; otherwise the
            // picked digest is shown again (pickDigest itself posts this state).
            DigestData current = controller.getCurrentDigest();
            List<DigestData> list = controller.digestList;
            if (current == null || controller.isIndexChanged() || list == null || !list.contains(current)) {
                current = controller.pickDigest();
            }
            showDigest(current);
        }
        if ((which & STATE_LOADED) != 0) {
            ReadTimeHelper.updateReadTime(readTimeLayout);
        }
        if ((which & STATE_SHOWN) != 0 && controller.isRecommendEnabled()) {
            showSign(controller.getSignData());
        }
    }

    @Override
    public boolean shouldShowPopup() {
        // This header has no recommend popup.
        return false;
    }

    @Override
    public void onPopupDismissed() {
        showSign(SignController.getInstance().getSignData());
    }

    @Override
    public void onRecommendDisabled() {
        cardView.setVisibility(GONE);
        signButton.setVisibility(GONE);
        hintView.setVisibility(GONE);
    }

    void showDigest(DigestData data) {
        if (data == null) {
            return;
        }
        digest = data;
        cardView.setVisibility(VISIBLE);
        titleView.setText(data.mCardTitle);
        textView.setText(data.mCardRecLag);
        loadImage(coverView, data.mPic, true);
    }

    void showSign(SignData data) {
        signButton.setVisibility(VISIBLE);
        signTextView.setText(data == null || TextUtils.isEmpty(data.buttonText)
                ? APP.getString(R.string.sign_unsigned) : data.buttonText);
        signButton.setSelected(data != null && data.signed);
        loadImage(signIconView, data == null ? null : data.buttonIconUrl, false);
        if (data != null && !TextUtils.isEmpty(data.tipText)) {
            hintView.setText(data.tipText);
            hintView.setVisibility(VISIBLE);
            hintView.setOnClickListener(TextUtils.isEmpty(data.tipUrl) ? null : new DigestClickListener(this, data.tipUrl));
        } else {
            hintView.setVisibility(GONE);
        }
    }

    /**
     * Tags the view with the url's cache key and loads it; the listener drops answers for an older
     * key. Without a url the cover shows the default one and the icon nothing; a new cover url
     * shows the default one until it loads.
     */
    private void loadImage(ImageView view, String url, boolean cover) {
        if (TextUtils.isEmpty(url)) {
            view.setTag(R.id.bitmap_str_key, null);
            if (cover) {
                view.setImageResource(R.drawable.img_book_cover_default);
            } else {
                view.setImageDrawable(null);
            }
            return;
        }
        String key = PATH.getCacheDir() + MD5.getMD5(url);
        if (key.equals(view.getTag(R.id.bitmap_str_key))) {
            return;
        }
        view.setTag(R.id.bitmap_str_key, key);
        if (cover) {
            view.setImageResource(R.drawable.img_book_cover_default);
        }
        VolleyLoader.getInstance().get(url, key, cover ? new DigestCoverListener(this) : new SignIconListener(this));
    }

    /**
     * Shares a copy of the card (the header keeps its own) as an image with the digest's link.
     */
    void shareDigest() {
        if (digest == null || !(getContext() instanceof Activity)) {
            return;
        }
        View card = inflate(getContext(), R.layout.bookshelf_digest_card, null);
        card.setBackgroundColor(CARD_COLOR);
        ((TextView) card.findViewById(R.id.digest_title)).setText(digest.mCardTitle);
        ((TextView) card.findViewById(R.id.digest_text)).setText(digest.mCardRecLag);
        Drawable cover = coverView.getDrawable();
        if (cover != null && cover.getConstantState() != null) {
            ((ImageView) card.findViewById(R.id.digest_cover)).setImageDrawable(cover.getConstantState().newDrawable());
        }
        ShareDialog dialog = new ShareDialog((Activity) getContext());
        dialog.share(card, ShareUtil.getDigestShareData(digest, card));
        dialog.show();
    }
}
