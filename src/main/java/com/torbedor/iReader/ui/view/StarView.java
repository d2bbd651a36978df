/*
 * Measures and draws a rating row: five stars built as paths, those up to the rounded rating
 * filled in one colour and the rest grey, followed by a vote-count text. setRating clamps the
 * rating and asks for a new measure and redraw, because the text width depends on the vote count.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Five stars, the first round(rating) of them filled, then the number of votes ("N人评分").
 * The stars are as tall as the view.
 */
public class StarView extends View {

    private static final int STARS = 5;
    private static final int FILLED = 0xFFFFB400, EMPTY = 0xFFDDDDDD;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private float rating;
    private int votes;

    public StarView(Context context) {
        this(context, null);
    }

    public StarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setRating(float rating, int votes) {
        // The rating is kept in 0..5, so 7.3 becomes 5 and -1 becomes 0.
        this.rating = Math.max(0, Math.min(STARS, rating));
        this.votes = votes;
        // The width of the vote text changes with votes, so the view is measured again.
        requestLayout();
        invalidate();
    }

    private String votesText() {
        return votes + "人评分";
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = resolveSize((int) (16 * getResources().getDisplayMetrics().density), heightMeasureSpec);
        // Each star takes 1.2 times the height; with h of 48px the stars take 5 * 48 * 1.2 =
        // 288px, plus the text width and the padding.
        int w = (int) (STARS * h * 1.2f + paint.measureText(votesText())) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = getHeight() - getPaddingTop() - getPaddingBottom();
        float x = getPaddingLeft();
        // Math.round fills 4 stars for 3.5 and 3 stars for 3.4.
        int filled = Math.round(rating);
        for (int i = 0; i < STARS; i++) {
            paint.setColor(i < filled ? FILLED : EMPTY);
            drawStar(canvas, x + size / 2, getPaddingTop() + size / 2, size / 2);
            x += size * 1.2f;
        }
        paint.setColor(0xFF999999);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Shifting the baseline by half of ascent plus descent centres the text vertically in the
        // view.
        canvas.drawText(votesText(), x, getHeight() / 2f - (fm.ascent + fm.descent) / 2, paint);
    }

    private void drawStar(Canvas canvas, float cx, float cy, float r) {
        star.reset();
        for (int i = 0; i < 10; i++) {
            // Ten points alternate between the outer radius r and the inner radius 0.4r, 36
            // degrees apart, starting straight up.
            double angle = Math.PI * i / 5 - Math.PI / 2;
            float radius = i % 2 == 0 ? r : r * 0.4f;
            float px = cx + (float) (radius * Math.cos(angle)), py = cy + (float) (radius * Math.sin(angle));
            if (i == 0) {
                star.moveTo(px, py);
            } else {
                star.lineTo(px, py);
            }
        }
        star.close();
        canvas.drawPath(star, paint);
    }
}
