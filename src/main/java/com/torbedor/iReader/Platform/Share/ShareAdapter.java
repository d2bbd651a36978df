/*
 * Serves a fixed list of prepared views to a ViewPager. Each view serves as its own page key,
 * which is why isViewFromObject is an identity check.
 */
package com.torbedor.iReader.Platform.Share;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager adapter over the prepared card views; each page is its own view.
 */
public class ShareAdapter extends PagerAdapter {
    private final List<View> pageViews;

    public ShareAdapter(List<View> pageViews) {
        this.pageViews = pageViews;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages instead of failing.
        return pageViews == null ? 0 : pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pageViews.get(position);
        // A view kept in the list can still be attached to an earlier container. Because addView
        // throws IllegalStateException for a child that already has a parent, the view is detached
        // first.
        if (page.getParent() instanceof ViewGroup) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the container loses the view; it stays in pageViews, so paging back reuses the same
        // instance.
        container.removeView((View) object);
    }
}
