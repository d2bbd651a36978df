package com.torbedor.iReader.cache;

import com.torbedor.iReader.cache.base.ErrorVolley;

/** Result of VolleyLoader.get(url, key, listener), on the main thread. */
public interface ImageListener {

    void onErrorResponse(ErrorVolley error);

    /** isImmediate: served from memory during the get call. */
    void onResponse(ImageContainer response, boolean isImmediate);
}
