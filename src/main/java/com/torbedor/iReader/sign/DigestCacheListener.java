package com.torbedor.iReader.sign;

import com.torbedor.net.CacheAvailableListener;

import java.util.List;

/**
 * Takes the last digest list reply from the channel's cache while the fresh one is fetched.
 */
class DigestCacheListener implements CacheAvailableListener {
    final SignController controller;

    DigestCacheListener(SignController controller) {
        this.controller = controller;
    }

    @Override
    public boolean isCacheAvailable(String data) {
        // An unusable cache keeps the list already held.
        List<DigestData> list = DigestData.parseBookDigestList(data);
        if (list != null && list.size() > 0) {
            controller.digestList = list;
        }
        return true;
    }
}
