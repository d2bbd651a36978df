package com.torbedor.net;

/**
 * A running request that reports to an OnHttpEventListener. After cancel() it reports nothing more.
 */
public interface HttpEventSource {

    void cancel();
}
