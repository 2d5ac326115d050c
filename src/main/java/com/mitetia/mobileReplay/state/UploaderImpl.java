package com.mitetia.mobileReplay.state;

/**
 * The Uploader ReplayModule binds.
 */
public class UploaderImpl implements Uploader {
}
