/*
 * The four ways a scan session can end and report back.
 */
package com.elvivik.android;

/**
 * How a scan session ended, handed back to the host in the "scanType" extra of the scan result.
 */
public enum ScanType {
    SINGLE,
    MULTIPLE,
    QR_CODE,
    HISTORY
}
