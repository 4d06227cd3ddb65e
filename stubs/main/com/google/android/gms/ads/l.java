package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the mobile ads SDK entry point (shrunk name). Ads are not served here:
 * initialising only records the app id.
 */
public class l {

    static String appId;

    public static void a(Context context, String appId) {
        l.appId = appId;
    }
}
