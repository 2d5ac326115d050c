/*
 * Callback that receives a response body on success or a numeric response code on failure.
 */
package com.mitetia.mobileReplay.network;

public interface ServiceCallback {
    void onSuccess(String response);
    void onFailure(int responseCode);
}
