/*
 * Image-load callback for the sign icon in a digest layout. A bitmap that BitmapUtil accepts is
 * shown only if its cache key still matches the key tagged on signIconView, so a reply for an
 * earlier icon can't replace the current one. Errors are ignored.
 */
package com.torbedor.iReader.sign;

import com.chaozh.xincao.qumixiaoshuo.R;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.tools.BitmapUtil;

class SignIconListener implements ImageListener {
    final DigestLayout layout;

    SignIconListener(DigestLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onErrorResponse(ErrorVolley error) {

    }

    @Override
    public void onResponse(ImageContainer response, boolean isImmediate) {
        if (!BitmapUtil.isInvalid(response.mBitmap)) {
            String cacheKey = response.mCacheKey;
            Object tag = layout.signIconView.getTag(R.id.bitmap_str_key);
            // cacheKey is the receiver of equals, so a missing tag fails the match.
            if (cacheKey.equals(tag)) {
                layout.signIconView.setImageBitmap(response.mBitmap);
            }
        }
    }
}
