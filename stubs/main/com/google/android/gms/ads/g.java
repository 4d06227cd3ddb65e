package com.google.android.gms.ads;

/**
 * Stand-in for the ad size (shrunk name), in dp.
 */
public class g {

    /** The standard banner, 320 x 50 dp. */
    public static final g a = new g(320, 50);

    final int width;
    final int height;

    g(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
