package com.torreria.feeds.client.model;

/**
 * Enum of server action types
 */
public enum FeedEntry$ServerAction {
    /**
     * Taken from the builder. Place always passes null instead.
     */
    CREATED, MODIFIED, DELETED
}
