package com.torbedor.iReader.cache.base;

/** Why an image load failed. */
public class ErrorVolley extends Exception {

    public ErrorVolley(String message) {
        super(message);
    }
}
