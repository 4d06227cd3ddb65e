package com.google.android.gms.ads;

/**
 * Stand-in for the ad request builder (shrunk name); the built request is the builder itself, as
 * no targeting is set.
 */
public class f {

    public f a() {
        return this;
    }
}
