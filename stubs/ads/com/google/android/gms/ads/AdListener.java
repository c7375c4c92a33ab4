// Stand-in for the Google Mobile Ads SDK (play-services-ads), which no registry here serves: no ad is ever served.
package com.google.android.gms.ads;

public abstract class AdListener {

    // Never called by this stand-in: no ad loads
    public void onAdLoaded() {
    }
}
