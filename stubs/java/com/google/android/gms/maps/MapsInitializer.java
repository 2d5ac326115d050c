/*
 * Stand-in for Google Maps' MapsInitializer (com.google.android.gms, which no registry serves
 * here). The stand-in map needs no set-up, so initializing does nothing.
 */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    public static void initialize(final Context context) {
    }
}
