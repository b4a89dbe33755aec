// Stand-in for the ad service's SDK, which the registry does not serve. There is no ad server
// here: initialising does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationId) {
    }
}
