/*
 * Inflates a themed share card into itself, and each initView call removes the previous content
 * and rebinds the public view fields, which stay null until the first call. The theme index picks
 * a card and text colour pair, and night mode darkens the card and greys the text. The share-image
 * variant drops the corner radius and the scroll padding.
 */
package com.torbedor.iReader.Platform;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chaozh.xincao.qumixiaoshuo.R;

/**
 * One themed share card (R.layout.share_page). The theme 0..3 picks the card and text colours
 * (plain, paper, blurred cover, blue); night mode darkens them. ShareBookDialog fills the views.
 */
public class SharePageView extends FrameLayout {
    /**
     * Both colour arrays need at least four entries, because the theme is taken modulo 4.
     */
    private static final int[] CARD_COLORS = {0xFFFFFFFF, 0xFFF4ECDA, 0xFF4A4A4A, 0xFFE3EDF3};
    private static final int[] TEXT_COLORS = {0xFF222222, 0xFF5B3A1E, 0xFFFFFFFF, 0xFF1E4E6E};
    /**
     * Each id must be a TextView in share_page, or the cast in initView fails.
     */
    private static final int[] TEXT_IDS = {R.id.id_user_name, R.id.id_share_time, R.id.id_book_idea,
            R.id.share_digest_text, R.id.id_book_name, R.id.id_book_author};

    public View userLayout;
    public TextView digestView;
    public View ideaLayout;
    private ShareBackView backView;

    public SharePageView(Context context) {
        super(context);
    }

    /**
     * forShareImage: the copy captured as the shared picture, so it has no outer margin or round
     * corners. Comment cards show the stars.
     */
    public void initView(boolean forShareImage, boolean isComment, boolean nightMode, int themeIndex) {
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(R.layout.share_page, this);
        userLayout = findViewById(R.id.share_user_layout);
        digestView = (TextView) findViewById(R.id.share_digest_text);
        ideaLayout = findViewById(R.id.share_idea_layout);
        backView = (ShareBackView) findViewById(R.id.share_back_view);
        findViewById(R.id.id_share_comment).setVisibility(isComment ? View.VISIBLE : View.GONE);

        // Math.abs keeps negative input in range: -5 % 4 is -1, which gives theme 1.
        int theme = Math.abs(themeIndex % 4);
        int card = CARD_COLORS[theme];
        int text = TEXT_COLORS[theme];
        if (nightMode) {
            // Each channel is multiplied by 2/5 with integer division, so the paper card
            // (244,236,218) becomes (97,94,87).
            card = Color.rgb(Color.red(card) * 2 / 5, Color.green(card) * 2 / 5, Color.blue(card) * 2 / 5);
            text = 0xFF8C8C8C;
        }
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(card);
        // Rounds the corners by 6 dp, which is 18 px at density 3.
        bg.setCornerRadius(forShareImage ? 0 : 6 * getResources().getDisplayMetrics().density);
        View cardView = findViewById(R.id.share_card_layout);
        cardView.setBackgroundDrawable(bg);
        cardView.setClipToOutline(true);
        if (forShareImage) {
            findViewById(R.id.share_book_scroll_layout).setPadding(0, 0, 0, 0);
        }
        // Time and author use the theme colour at alpha 0x99, so 0xFF222222 becomes 0x99222222.
        for (int id : TEXT_IDS) {
            ((TextView) findViewById(id)).setTextColor(id == R.id.id_share_time || id == R.id.id_book_author
                    ? (text & 0x00FFFFFF) | 0x99000000 : text);
        }
    }

    /** A detached copy (the shared picture, captured unmeasured) is drawn at the screen's width. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An unspecified width is replaced by the exact screen width, for example 1080 px on a
        // 1080-wide display; the height spec is left as given.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public ShareBackView getBackView() {
        return backView;
    }

    /**
     * Returns the same view as getBackView.
     */
    public ShareBackView getBlurView() {
        return backView;
    }
}
