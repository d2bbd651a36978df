package com.torbedor.iReader.account;

/** Who started the login page (the "LauncherBy" extra). */
public enum LauncherByType {
    Person
}
