package com.pellavan.night.vision.view.camera;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
