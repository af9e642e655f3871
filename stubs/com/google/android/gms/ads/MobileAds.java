// Stand-in for Google Play services' ads initialisation, which no registry here serves: does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationId) {
    }
}
