/*
 * Stand-in for Google Mobile Ads' AdMobExtras (com.google.android.gms, which no registry serves
 * here): extra key-value pairs sent with an ad request.
 */
package com.google.android.gms.ads.mediation.admob;

import android.os.Bundle;

public final class AdMobExtras {

    private final Bundle mExtras;

    /**
     * Google's AdMobExtras has getExtras; this stub has no getter.
     */
    public AdMobExtras(final Bundle extras) {
        mExtras = new Bundle(extras);
    }
}
