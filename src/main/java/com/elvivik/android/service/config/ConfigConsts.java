/*
 * Shared string constants, available to implementing classes such as EnvironmentHosts.
 */
package com.elvivik.android.service.config;

public interface ConfigConsts {

    public static final String APIGEE_SECURE = "apigee_secure";
    public static final String APIGEE = "apigee";

    public static final String FULL = "full";
}
