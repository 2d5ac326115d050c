package com.elnetec.uem.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.elnetec.uem.core.agent.AgentCore;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * <p>
 * Maintains variables, settings, and operations depending on whether the
 * {@link UemCore} is in Premium Edition or Free Edition mode.
 */
final class AdkManager {

    /**
     * The TAG for logging.
     */
    private static final String TAG = "GmARumAdkInst";

    /**
     * Name of the monitor beacon used in Premium Edition mode.
     */
    private static final String DT_MONITOR = "dynaTraceMonitor";

    /**
     * If Free Edition, then this is the URL file name to send when pinging.
     */
    private static final String PGIF = "mr/p.gif";

    /**
     * If Free Edition, then this is the URL file name to send when sending the
     * q.gif stub beacon.
     */
    private static final String QGIF = "mr/q.gif";

    /**
     * Domain contained in agent paths of the Free Edition.
     */
    private static final String freeEditionDomainMask = "axf8.net";

    /**
     * The value of first constant (subscript 0) indicates {@link UemCore} is
     * running as Free Edition.
     */
    protected static final int FREE_EDITION = 0;

    /**
     * The value of second constant (subscript 1) indicates {@link UemCore} is
     * running as Premium Edition.
     */
    protected static final int PREMIUM_EDITION = 1;

    /**
     * The value of third constant (subscript 2) indicates {@link UemCore} is
     * running as Premium Edition with Fallback capability active.
     */
    protected static final int UPDATE_REQUIRED = 2;

    /**
     * The instance of the Context.
     */
    private static Context context;

    /**
     * The private, static, and only instance of this singleton class.
     */
    private final static AdkManager theInstance = new AdkManager();

    /**
     * Whether the current session is in the sample. Initially set to true,
     * this is for cases where no sample rate is configured.
     */
    private AtomicBoolean inSample = new AtomicBoolean(true);

    /**
     * The configured sample rate.
     */
    private Float sampleRate = 1.0F;

    /**
     * Will identify the current state of the {@link UemCore} at the time of the
     * call to {@link AdkManager#getAdkEditionIdentifier()}.
     */
    private AtomicInteger adkEditionIdentifier = new AtomicInteger(
            AdkManager.FREE_EDITION);

    /**
     * If this is not empty, then the URL of the last server connection
     * established for this mobile application. Loaded from the default
     * preferences.
     */
    private String lastStartupUrl = "";

    /**
     * The startup URL of the current server connection for this mobile
     * application.
     */
    private String thisStartupUrl = "";

    /**
     * The saved Premium Edition URL, loaded from the default preferences.
     */
    private String premiumEditionUrl = "";

    /**
     * If this is not empty, then free edition backend.
     */
    private String freeAccountId = "";

    /**
     * If this is not empty, then this is applicationId (Server Group Id).
     */
    private String applicationId = "";

    /**
     * If this is not empty, then can verify if it has expired.
     */
    private String expirationDate = "";

    /**
     * Null until setPremiumExpiryDate is called. It is only read back through the getter and for
     * the debug message in setPremiumEdition.
     */
    private Date premiumExpiryDate;

    /**
     * The URL suffix for the current edition; empty in Premium Edition.
     */
    private String urlSfx;

    /**
     * The URL which the application uses to send data.
     */
    private String mUrl;

    /**
     * The maximum number of Http retries.
     */
    private static int miCommMaxRetries = 3;

    /**
     * Counter for the remaining update retries.
     */
    private AtomicInteger updateRetryCount = new AtomicInteger(1);

    /**
     * Updating (pinging) logic for Premium Edition. Contains the standard
     * dynaTrace Premium Edition URL parameters.
     */
    private Map<String, String> updateRequestParams = new HashMap<String, String>();

    /**
     * Cached default preferences, filled on first use by getSharedPreferences(). The static
     * context must be set before that first use.
     */
    SharedPreferences sharedPrefs = null;

    /**
     * Protected constructor; use {@link #getInstance()}.
     */
    protected AdkManager() {
    }

    /**
     * Accessor method to return the static, private instance.
     *
     * @return the one instance.
     */
    protected static AdkManager getInstance() {
        // The instance is created when the class loads, but the static context is not. setContext
        // must run before any method that touches preferences.
        return theInstance;
    }

    /**
     * Running as free edition through ADK.
     */
    protected void setFreeEdition() {

        if (SessionConfig.DEBUG) {
            AgentCore.zlogD(TAG,
                    "A01Setting ADK into Free Edition mode.");
        }

        adkEditionIdentifier.set(AdkManager.FREE_EDITION);

        // This reads freeAccountId as it is at call time. For example, "0a1b2c" gives
        // "?a=0a1b2c&r=1", and an empty id gives "?a=&r=1". determineFreeOrPremium therefore
        // assigns the id before calling this.
        urlSfx = "?a=" + freeAccountId + "&r=1";

        // Drops the "status" entry added by the Premium setters so that Free Edition requests do
        // not carry it.
        updateRequestParams.clear();

    }

    /**
     * Running as premium edition, when detected on the server.
     */
    protected void setPremiumEdition() {

        String ms = "";
        if (premiumExpiryDate != null) {
            // Built only for the debug message below.
            ms = " with expiration date of " + premiumExpiryDate.toGMTString();
        }

        if (SessionConfig.DEBUG) {
            AgentCore.zlogD(TAG,
                    "A02Setting ADK into Premium Edition mode" + ms);
        }

        adkEditionIdentifier.set(AdkManager.PREMIUM_EDITION);

        urlSfx = "";

        // applicationId is copied into the map now. For example, "7" gives "{o:c|b:7}". A later
        // setApplicationId has no effect until one of the Premium setters runs again.
        updateRequestParams.put("status", "{o:c|b:" + applicationId + "}");
    }

    /**
     * Running as Premium Edition with Fallback mode.
     */
    protected void setUpdateRequired() {

        if (SessionConfig.DEBUG) {
            AgentCore.zlogD(TAG,
                    "A03Setting ADK into Premium Edition with Fallback mode.");
        }

        adkEditionIdentifier.set(AdkManager.UPDATE_REQUIRED);

        urlSfx = "";

        updateRequestParams.put("status", "{o:c|b:" + applicationId + "}");
    }

    /**
     * @param pValue
     *            true to get the ping beacon (PGIF, or dynaTraceMonitor with
     *            status parameter), false to get QGIF or dynaTraceMonitor
     * @return the name of the beacon file to use for the currently
     * established edition.
     */
    protected String getBeacon(boolean pValue) {
        String beacon = "";

        // ADK Edition updating
        switch (adkEditionIdentifier.get()) {
            // The identifier only ever holds the three values set by the setters. Any other value
            // would return an empty beacon.
            case AdkManager.FREE_EDITION:
                beacon = (pValue == true) ? PGIF : QGIF;
                break;

            case AdkManager.PREMIUM_EDITION:
            case AdkManager.UPDATE_REQUIRED:
                // The ping form ends in "status=", ready for a status value to follow. The
                // non-ping form is the bare monitor name.
                beacon = (pValue == true) ? DT_MONITOR
                        + "?status="
                        : DT_MONITOR;
                break;

        } // switch

        return beacon;

    }

    /**
     * Determines whether the {@link UemCore} should run in Premium versus Free
     * Edition mode.
     *
     * @param agentPath the agent path of the server
     * @return 1 if Premium Edition was set, 0 if Free Edition was set.
     */
    protected int determineFreeOrPremium(String agentPath) {

        // Premium (1) is the default. Every early return keeps it, and only the free path below
        // sets 0.
        int result = 1;

        // Reads the default preferences directly rather than through the cached sharedPrefs. If
        // they are null, the fields keep their previous values, which start empty.
        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (defaultPrefs != null) {

            freeAccountId = defaultPrefs.getString("CPWR_FreeAccountId",
                    "");

            lastStartupUrl = defaultPrefs.getString("CPWR_LastStartupUrl",
                    "");

            premiumEditionUrl = defaultPrefs.getString(
                    "CPWR_PremiumEditionUrl", "");

            expirationDate = defaultPrefs.getString(
                    "CPWR_PremiumEditionExpireDate", "");

        }

        // Check if premium expiration date has passed
        if (expirationDate.length() > 0) {
            // A non-zero result counts as expired. Clearing the settings here also empties
            // lastStartupUrl, so the saved-URL match below cannot succeed afterwards. That is why
            // this check must come first.
            if (AgentCore.isInThePast(expirationDate) != 0) {
                AgentCore.zlogD(TAG, "A99Expiry date " + expirationDate + " occurs in past, reverting to Free Edition.");
                removePremiumSettings();
            }
        }

        // Premium only when the path is outside the free domain and no free account id was saved.
        // A saved id sends even a non-free path down the free branch.
        if (!agentPath.contains(freeEditionDomainMask) && (freeAccountId.length() == 0)) {
            setPremiumEdition();
        } else {

            // The comparison ignores case. A match restores the saved Premium URL even when
            // agentPath is in the free domain.
            if (lastStartupUrl.length() > 0
                    && lastStartupUrl.equalsIgnoreCase(agentPath)) {

                // since saved Url and agentPath matches, use the ADK's saved
                // premiumEditionUrl for this agent
                this.setmUrl(premiumEditionUrl);
                setPremiumEdition();

            } else {

                // A path outside the free domain reaches here only with a saved freeAccountId,
                // which is reused without parsing.
                if (agentPath.contains(freeEditionDomainMask)) {

                    try {

                        URI uri = new URI(agentPath);

                        String accountId = uri.getHost().split("\\.")[0];

                        // Check AccountId based on length and correspondence to a hexadecimal number
                        if (accountId.length() != 6) {
                            if (SessionConfig.DEBUG) {
                                AgentCore.zlogD(TAG,"A99AccountId must be 6 characters: " + accountId);
                            }
                            setPremiumEdition();
                            return result;
                        } else if (!accountId.matches("[0-9A-Fa-f]+")) {
                            if (SessionConfig.DEBUG) {
                                AgentCore.zlogD(TAG,"A99AccountId is not a valid hex number: " + accountId);
                            }
                            setPremiumEdition();
                            return result;
                        } else {
                            // This replaces any saved id in memory only. It is not written to the
                            // preferences here.
                            freeAccountId = accountId;
                            if (SessionConfig.DEBUG) {
                                AgentCore.zlogD(TAG,"A99Extracted AccountId " + freeAccountId + " from agentPath " + agentPath);
                            }
                        }

                    } catch (URISyntaxException e) {
                        AgentCore.zlogE(TAG, "A99Error parsing server URL: " + agentPath, e);
                        setPremiumEdition();
                        return result;
                    } catch (ArrayIndexOutOfBoundsException e) {
                        AgentCore.zlogE(TAG, "A99Error parsing server URL: " + agentPath, e);
                        setPremiumEdition();
                        return result;
                    }

                }

                setFreeEdition();
                result = 0;

            }
        }

        return result;
    }

    /**
     * Loads diagnostic and communication settings from the default shared
     * preferences.
     */
    protected void loadPreferences() {

        // Uses the cached preferences, so the context must already be set.
        SharedPreferences theSettings = getSharedPreferences();

        if (theSettings != null) {

            if (SessionConfig.DEBUG) {
                AgentCore.zlogD(TAG,
                        "A03DefaultSharedPreferences processing");
            }

            // Check diagnostics
            String sTemp = theSettings.getString("CPWR_DiagMode",
                    "");
            if (sTemp.length() > 0) {

                //If CPWR_DiagMode starts with 0, debugging is disabled
                //If CPWR_DiagMode starts with 1, debugging is enabled
                if (sTemp.substring(0, 1).equalsIgnoreCase("0")) {
                    SessionConfig.DEBUG = false;
                } else if (sTemp.substring(0, 1).equalsIgnoreCase("1")) {
                    SessionConfig.DEBUG = true;
                } else {
                    AgentCore.zlogE(TAG, "A09CPWR_DiagMode:" + sTemp + " invalid");
                }

                if (SessionConfig.DEBUG) {
                    AgentCore.zlogD(TAG,
                            "A10CPWR_DiagMode:" + sTemp + " Global.DEBUG:"
                                    + SessionConfig.DEBUG);
                }

            }

            boolean bTemp = theSettings.getBoolean("CPWR_UseHttpPost",
                    false);
            // Only true is applied. A stored false never turns off a bGPOST that is already on.
            if (bTemp) {
                SessionConfig.bGPOST = bTemp;
                if (SessionConfig.DEBUG) {
                    AgentCore.zlogD(TAG, "A11CPWR_UseHttpPost:" + bTemp);
                }
            }

            // Maximum communication retries
            sTemp = theSettings.getString("CPWR_CommMaxRetries",
                    "");
            if (sTemp.length() > 0) {
                try {
                    int iTemp = Integer.parseInt(sTemp.trim());
                    // Zero or negative values are ignored and the default of 3 stays. The log
                    // shows the value kept.
                    if (iTemp > 0) {
                        miCommMaxRetries = iTemp;
                    }
                    if (SessionConfig.DEBUG) {
                        AgentCore.zlogD(TAG,
                                "A15CPWR_CommMaxRetries:" + miCommMaxRetries);
                    }
                } catch (NumberFormatException e) {
                    AgentCore.zlogE(TAG, "A16CPWR_CommMaxRetries:" + sTemp);
                    AgentCore.zlogE(TAG, "A17Results NumberFormatException:", e);
                }
            }

            // Custom communication timeout
            sTemp = theSettings.getString("CPWR_CommTimeout", "");
            if (sTemp.length() > 0) {
                try {
                    int iTemp = Integer.parseInt(sTemp.trim());
                    // As with retries, a non-positive value keeps the current iCommTimeout.
                    if (iTemp > 0) {
                        SessionConfig.iCommTimeout = iTemp;
                    }
                    if (SessionConfig.DEBUG) {
                        AgentCore.zlogD(TAG,
                                "A23CPWR_CommTimeout:" + SessionConfig.iCommTimeout);
                    }
                } catch (NumberFormatException e) {
                    AgentCore.zlogE(TAG, "A24CPWR_CommTimeout:" + sTemp);
                    AgentCore.zlogE(TAG, "A25Results NumberFormatException:", e);
                }
            }

        }

    }

    /**
     * Method is called when a sharedPreference needs to be added/updated.
     *
     * @param key   the key referring to the sharedPreference.
     * @param value the value to store under the key.
     */
    private void writeSharedPreferenceValue(String key, String value) {

        // Access the SharedPreferences save
        SharedPreferences.Editor preferencesEditor = getSharedPreferences().edit();

        preferencesEditor.putString(key, value);
        // commit() writes synchronously before returning. Its success result is not checked.
        preferencesEditor.commit();

    }

    /**
     * Removes one key and commits synchronously, like writeSharedPreferenceValue.
     */
    private void removeSharedPreferenceValue(String key) {

        // Access the SharedPreferences save
        SharedPreferences.Editor preferencesEditor = getSharedPreferences().edit();

        preferencesEditor.remove(key);
        preferencesEditor.commit();

    }

    /**
     * Saves the current startup URL and the Premium Edition URL to the shared
     * preferences.
     */
    protected void persistUrlsToSharedPreferences() {

        writeSharedPreferenceValue("CPWR_LastStartupUrl", getThisStartupUrl());
        writeSharedPreferenceValue("CPWR_PremiumEditionUrl", getmUrl());
    }

    /**
     * When Premium Edition expires, call to remove values from the shared preferences.
     */
    private void removePremiumSettings() {

        // Memory is cleared together with the stored keys so that the rest of
        // determineFreeOrPremium sees the empty values in this run.
        expirationDate = "";
        premiumEditionUrl = "";
        lastStartupUrl = "";

        removeSharedPreferenceValue("CPWR_PremiumEditionExpireDate");
        removeSharedPreferenceValue("CPWR_PremiumEditionUrl");
        removeSharedPreferenceValue("CPWR_LastStartupUrl");

    }

    /**
     * @return true if running in Premium Edition mode; false if running as Free
     * Edition mode or Premium Edition mode with Fallback.
     */
    protected boolean isPremium() {

        // UPDATE_REQUIRED returns false here, although getBeacon treats it the same as Premium.
        return (getAdkEditionIdentifier() == AdkManager.PREMIUM_EDITION);

    }

    /**
     * @return true if running in Free Edition; false otherwise (Premium
     * Edition).
     */
    protected boolean isFreeEdition() {

        return (getAdkEditionIdentifier() == AdkManager.FREE_EDITION);

    }

    /**
     * True only in Premium Edition with Fallback mode.
     */
    protected boolean isUpdateRequired() {

        return (getAdkEditionIdentifier() == AdkManager.UPDATE_REQUIRED);

    }

    /**
     * @return the default SharedPreferences.
     */
    private SharedPreferences getSharedPreferences() {

        if (sharedPrefs == null) {
            sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        }

        return sharedPrefs;
    }

    /**
     * @return the value of thisStartupUrl which contains the URL of the
     * server connection established by the {@link UemCore} for this
     * mobile application.
     */
    protected String getThisStartupUrl() {

        return thisStartupUrl;

    }

    /**
     * Sets the value of thisStartupUrl to contain the URL of the server
     * connection established by the {@link UemCore} for this mobile
     * application.
     *
     * @param thisStartupUrl the URL of the server connection
     */
    protected void setThisStartupUrl(final String thisStartupUrl) {

        this.thisStartupUrl = thisStartupUrl;

    }

    /**
     * @return whether the current session is in the sample.
     */
    protected boolean getInSample() {

        return inSample.get();

    }

    /**
     * Sets whether the current session is in the sample.
     *
     * @param inSample whether the current session is in the sample
     */
    protected void setInSample(final boolean inSample) {

        this.inSample.set(inSample);

    }

    /**
     * @return the number of remaining update retries.
     */
    protected int getUpdateRetryCount() {

        return updateRetryCount.get();

    }

    /**
     * Decrements the number of remaining update retries.
     *
     * @return the number of remaining update retries before decrementing.
     */
    protected int getAndDecrementRetryCount() {

        // Starting from 1, the first call returns 1 and leaves 0. Later calls keep going negative.
        return updateRetryCount.getAndDecrement();

    }

    /**
     * @return the updateRequestParams containing the standard dynaTrace Premium
     * Edition URL parameters
     */
    protected Map<String, String> getUpdateRequestParams() {

        // Returns the live map, so the edition setters' later changes are visible to holders of
        // it.
        return updateRequestParams;

    }

    /**
     * @return the URL suffix; empty for Premium Edition, or
     * ?a=&lt;accountId&gt;&amp;r=1 for Free Edition
     */
    protected String getUrlSfx() {

        return urlSfx;

    }

    /**
     * @return the context
     */
    protected Context getContext() {
        return AdkManager.context;
    }

    /**
     * Sets the context.
     *
     * @param context the context to set
     */
    protected void setContext(final Context context) {
        // Static, so the value is shared through the single instance.
        AdkManager.context = context;
    }

    /**
     * @return the mUrl
     */
    protected String getmUrl() {
        return mUrl;
    }

    /**
     * @param mUrl the mUrl to set
     */
    protected void setmUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    /**
     * @return the miCommMaxRetries.
     */
    protected int getCommMaxRetries() {
        // Static; loadPreferences may have replaced the default of 3.
        return AdkManager.miCommMaxRetries;
    }

    /**
     * @return the value of <code>adkEditionIdentifier</code> according to
     * running as Premium Edition (value 1, AdkManager.PREMIUM_EDITION) or
     * Free Edition (value 0, AdkManager.FREE_EDITION) or Premium Edition
     * with Fallback (value 2, AdkManager.UPDATE_REQUIRED).
     */
    protected int getAdkEditionIdentifier() {

        return adkEditionIdentifier.get();

    }

    protected String getFreeAccountId() {
        return freeAccountId;
    }

    /**
     * Sets applicationId
     * @param applicationId (Server Group Id)
     */
    protected void setApplicationId(final String applicationId) {
        this.applicationId = applicationId;
    }

    public Date getPremiumExpiryDate() {
        return premiumExpiryDate;
    }

    /**
     * @param premiumExpiryDate the Premium Edition expiry date
     * @param updatePrefs whether to save the date to the shared preferences
     */
    public void setPremiumExpiryDate(Date premiumExpiryDate, boolean updatePrefs) {
        this.premiumExpiryDate = premiumExpiryDate;

        if (updatePrefs) {
            // Stored with AgentCore's date format. determineFreeOrPremium reads this string back
            // and passes it to isInThePast.
            writeSharedPreferenceValue("CPWR_PremiumEditionExpireDate", AgentCore.getDateFormatter().format(premiumExpiryDate));
        }
    }


    /**
     * Defaults to 1.0F. setSampleRate applies no range check.
     */
    public Float getSampleRate() {
        return sampleRate;
    }

    /** Sets the sample rate.
     *
     * @param sampleRate the sample rate
     */
    public void setSampleRate(Float sampleRate) {
        this.sampleRate = sampleRate;
    }
}
