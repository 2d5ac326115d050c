package com.elvivik.android.loaders.listregistry;

/**
 * Enumerates the mechanism used to find a list or registry.
 *
 */
public enum FindType {

    /**
     * Bundles store these by ordinal, so new values belong at the end.
     */
    ByName,
    ByEmail,
    ByOrganization,
    ByOwnerId;

}
