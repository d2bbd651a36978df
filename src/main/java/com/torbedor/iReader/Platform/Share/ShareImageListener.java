/*
 * Gets a loaded share icon from VolleyLoader and sets it on the item's icon only if the icon's
 * bitmap_str_key tag still equals the response's cache key, so a late response for an earlier
 * binding cannot overwrite a newer one. Errors and empty bitmaps leave the built-in drawable in
 * place.
 */
package com.torbedor.iReader.Platform.Share;

import com.chaozh.xincao.qumixiaoshuo.R;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.tools.BitmapUtil;

class ShareImageListener implements ImageListener {

    private final ShareItemAdapter adapter;
    private final ShareItemAdapter.ViewHolder holder;

    ShareImageListener(ShareItemAdapter adapter, ShareItemAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onErrorResponse(ErrorVolley error) {
    }

    @Override
    public void onResponse(ImageContainer response, boolean isImmediate) {
        if (BitmapUtil.isBitmapEmpty(response.mBitmap)) {
            return;
        }
        if (response.mCacheKey.equals(holder.icon.getTag(R.id.bitmap_str_key))) {
            holder.icon.setImageBitmap(response.mBitmap);
        }
    }
}
