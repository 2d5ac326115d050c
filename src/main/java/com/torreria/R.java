package com.torreria;

/**
 * Resource identifiers of the library.
 */
public final class R {

    /**
     * Provides references to the attrs by style ID.
     */
    public static final class attr {

        public static final int company_logo_shown = 2130771968;
    }

    /**
     * Provides references to the drawables by resource id.
     */
    public static final class drawable {

        public static final int pi_logo = 2130837788;
    }

    /**
     * Provides references to the strings by resource id.
     */
    public static final class string {

        public static final int app_name = 2131165184;

        public static final int max_cached_venues = 2131165185;
    }

    /**
     * Provides references to the styleables by style ID.
     */
    public static final class styleable {

        public static final int PIMapView_company_logo_shown = 0;

        public static final int[] PIMapView = {2130771968};
    }
}
