/*
 * Holds the base fullapp, products and fiats shutdown flags and lets ShutdownOverrides replace
 * each with a value set for the current environment or for all.
 */
package com.elvivik.android.service.config;

import org.json.JSONException;
import org.json.JSONObject;

public class Shutdown {
    public static final String FULLAPP = "fullapp";//$NON-NLS-1$
    public static final String PRODUCTS = "products";//$NON-NLS-1$
    public static final String FIATS = "fiats";

    private boolean mFullApp;
    private boolean mProducts;
    private boolean mFiats;

    private Environment mEnvironment;
    private ShutdownOverrides mOverrides;

    public Shutdown(JSONObject object, Environment environment, ShutdownOverrides overrides) throws JSONException {
        mOverrides = overrides;
        mEnvironment = environment;
        // getBoolean throws JSONException if a flag is missing or not a boolean, so the base
        // object must carry all three.
        mFullApp = object.getBoolean(FULLAPP);
        mProducts = object.getBoolean(PRODUCTS);
        mFiats = object.getBoolean(FIATS);
    }

    /**
     * Resolved through the overrides on every call, not cached.
     */
    public boolean getFullApp()
    {
        return mOverrides.optFullApp(mEnvironment, mFullApp);
    }

    public boolean getProducts()
    {
        return mOverrides.optProducts(mEnvironment, mProducts);
    }

    public boolean getFiats()
    {
        return mOverrides.optFiats(mEnvironment, mFiats);
    }
}
