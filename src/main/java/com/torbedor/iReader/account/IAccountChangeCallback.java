package com.torbedor.iReader.account;

/** Asked before and told after the logged-in account changes. */
public interface IAccountChangeCallback {
    /** true allows the change. */
    boolean onBeforeAccountChange(String currentUser, String nextUser);

    boolean onAfterAccountChange(String lastUser, String currentUser);
}
