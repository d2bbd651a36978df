package com.torbedor.net;

/**
 * Handed the last reply text that HttpChannel keeps for the url, before the network fetch.
 */
public interface CacheAvailableListener {

    /** true when the cached data could be used. */
    boolean isCacheAvailable(String data);
}
