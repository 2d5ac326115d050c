package com.mitetia.mobileReplay.state;

/**
 * The session stopped recording because storage failed. It stays here, recording nothing, until
 * the application exits or recording is deactivated (the base class's transitions).
 */
public class StorageErrorState extends SessionState {
}
