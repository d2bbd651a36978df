/*
 * Image-load callback for a digest layout's cover. A bitmap that BitmapUtil accepts is shown only
 * if its cache key still matches the key tagged on coverView, so a reply for an earlier cover
 * can't overwrite the current one. Load errors are ignored.
 */
package com.torbedor.iReader.sign;

import com.chaozh.xincao.qumixiaoshuo.R;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.tools.BitmapUtil;

class DigestCoverListener implements ImageListener {
    final DigestLayout layout;

    DigestCoverListener(DigestLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onErrorResponse(ErrorVolley error) {

    }

    @Override
    public void onResponse(ImageContainer response, boolean isImmediate) {
        if (!BitmapUtil.isInvalid(response.mBitmap)) {
            String cacheKey = response.mCacheKey;
            Object tag = layout.coverView.getTag(R.id.bitmap_str_key);
            // cacheKey is the receiver of equals, so a missing tag fails the match.
            if (cacheKey.equals(tag)) {
                layout.coverView.setImageBitmap(response.mBitmap);
            }
        }
    }
}
