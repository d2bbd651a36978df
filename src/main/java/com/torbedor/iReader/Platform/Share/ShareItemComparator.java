/*
 * Orders ShareSortItem entries by ascending order field, so an item with order 1 sorts before one
 * with order 3; equal orders compare as 0.
 */
package com.torbedor.iReader.Platform.Share;

import java.util.Comparator;

class ShareItemComparator implements Comparator {
    final Share share;

    ShareItemComparator(Share share) {
        this.share = share;
    }

    public int compare(Object obj1, Object obj2) {
        // Both arguments must be ShareSortItem, or the cast throws ClassCastException.
        return compareItems((ShareSortItem) obj1, (ShareSortItem) obj2);
    }

    public int compareItems(ShareSortItem item1, ShareSortItem item2) {
        if (item1.order > item2.order)
            return 1;
        if (item1.order < item2.order) {
            return -1;
        }
        return 0;
    }
}
