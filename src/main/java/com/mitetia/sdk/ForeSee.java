package com.mitetia.sdk;

/**
 * The name the app calls the SDK by; every member is the entry point's.
 */
public class ForeSee extends SdkEntryPoint {
}
