package com.torbedor.iReader.reject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/** Marks the host version code that introduced a method. */
@Target(ElementType.METHOD)
public @interface VersionCode {
    int value();
}
