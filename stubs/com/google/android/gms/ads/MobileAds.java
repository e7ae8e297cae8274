// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads), MobileAds: the stand-
// in serves no ads, so there is nothing to set up.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context) {
    }
}
