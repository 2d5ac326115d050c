package com.mitetia.mobileReplay.state;

/**
 * Sends the stored sessions of a session group to the replay service. ReplayModule binds it;
 * no code of the SDK asks anything of it yet.
 */
public interface Uploader {
}
