package com.torbedor.iReader.module.idriver.video;

/** A video view given by the video module. */
public interface IVideoView {
}
