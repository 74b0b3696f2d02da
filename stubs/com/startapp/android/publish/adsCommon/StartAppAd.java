// Stand-in for the StartApp ads SDK's ad: there is no splash or back-press ad to show.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public final class StartAppAd {
    private StartAppAd() {
    }

    public static void disableSplash() {
    }

    public static void onBackPressed(Context context) {
    }
}
