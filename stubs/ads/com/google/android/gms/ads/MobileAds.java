// Stand-in for the Google Mobile Ads SDK (play-services-ads), which no registry here serves: no ad is ever served.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /**
     * Does nothing, unlike the SDK, which starts itself.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
