/*
 * Contract for posting an object or a ready JSON string to a URL with an auth header, optionally
 * zipping the body, with the outcome reported through a submit callback.
 */
package com.mitetia.mobileReplay.network;

public interface PostClient {
    void execute(String urlStr, Object object, SubmitCallback callback, String authHeader);
    void execute(String urlStr, Object object, SubmitCallback callback, String authHeader, boolean zipBody);
    void executeJson(String urlStr, String jsonString, SubmitCallback callback, String authHeader);
    void executeJson(String urlStr, String jsonString, SubmitCallback callback, String authHeader, boolean zipBody);
}
