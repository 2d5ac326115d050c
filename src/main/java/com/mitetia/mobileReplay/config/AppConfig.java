/*
 * Reads connection and storage settings from the mobileReplay.properties classpath resource and
 * exposes them through getters on one shared instance. The first call to instance() builds the
 * object, and its constructor loads the file and fills the fields, so later calls return the same
 * values without reading the file again. A missing or empty service.baseUrl, or a missing
 * service.version, makes that first call throw a RuntimeException, and no instance is stored. The
 * numeric keys fall back to fixed defaults.
 */
package com.mitetia.mobileReplay.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class AppConfig {


    /**
     * Set on the first successful call to instance() and not replaced afterwards.
     */
    private static AppConfig instance;

    private String env;
    protected String urlBase;
    private String version;
    private float freeSpaceLimit;

    /**
     * Parsed from service.jsonVersion, and -1 when the key is absent.
     */
    private int jsonVersion;

    private float storageLimit;

    private int loggingLevel;

    private Properties properties;

    public String getEnv() {
        return env;
    }

    public String getUrlBase() {
        return urlBase;
    }

    public String getVersion() {
        return this.version;
    }

    public int getJsonVersion() {
        return this.jsonVersion;
    }

    /**
     * Overwrites the value read from the file on the shared instance, so every caller of
     * instance() sees the new value.
     */
    public void setVersion(String version) {
        this.version = version;
    }

    public float getStorageLimit() {
        return storageLimit;
    }

    public float getFreeSpaceLimit() {
        return freeSpaceLimit;
    }

    public int getLoggingLevel() {
        return loggingLevel;
    }

    /**
     * If the constructor throws, instance stays null and the next call tries the load again.
     */
    public static AppConfig instance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    private AppConfig() {
        lazyInitializeProperties();
    }

    /**
     * The null check limits the load to one run per object, and the constructor is its only caller
     * here.
     */
    private void lazyInitializeProperties() {
            if (properties == null) {
                InputStream is = null;
                properties = new Properties();
                try {
                    is = getClass().getClassLoader().getResourceAsStream("mobileReplay.properties");
                    if (is == null) {
                        Logger2.d("Unable to load properties");
                    }
                    properties.load(is);
                } catch (IOException e) {
                    Logger2.err("Unable to load properties. %s", e, e.getMessage());
                } finally {
                    // Closing in finally releases the stream whether or not load succeeded, and
                    // any error from close is ignored.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (Exception ignore) {
                        }
                    }
                }

                urlBase = properties.getProperty("service.baseUrl");
                // Both null and "" are rejected, so a key that is present with no value fails the
                // same way as a missing key.
                if (urlBase == null || urlBase.equals("")) {
                    Logger2.d("'service.baseUrl' key not found in properties file");
                    throw new RuntimeException("urlBase not found");
                }

                // Only a missing key is rejected here, and an empty value passes the check.
                version = properties.getProperty("service.version", null);
                if (version == null) {
                    Logger2.d("'service.version' key not found in properties file");
                    throw new RuntimeException("version not found");
                }

                // A non-numeric value is not caught here, so its NumberFormatException leaves the
                // constructor.
                jsonVersion = Integer.parseInt( properties.getProperty("service.jsonVersion", "-1"));

                try {
                    storageLimit = Float.parseFloat(properties.getProperty("service.storageLimit", "80"));
                } catch (NumberFormatException ex) {
                    // A missing key gives 80 as well; a non-numeric value falls back to 80.
                    storageLimit = 80;
                }

                try {
                    freeSpaceLimit = Float.parseFloat(properties.getProperty("service.freeSpaceLimit", "0.10"));
                } catch (NumberFormatException ex) {
                    // A missing key gives 0.10 as well; a non-numeric value falls back to 0.10f.
                    freeSpaceLimit = 0.10f;
                }

                try {
                    // With no default, a missing key passes null to parseInt, which throws and
                    // lands in the catch, giving 0. A non-numeric value also gives 0.
                    loggingLevel = Integer.parseInt(properties.getProperty("service.loggingLevel"));
                } catch (Exception e) {
                    loggingLevel = 0;
                }
            }
    }

}
