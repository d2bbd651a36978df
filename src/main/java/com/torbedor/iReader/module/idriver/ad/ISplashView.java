package com.torbedor.iReader.module.idriver.ad;

/** A splash ad view given by the ad module. */
public interface ISplashView {
}
