/*
 * Holds a link's type, URI and eTag; instances are made only by copying another FeedLink.
 */
package com.torreria.feeds.client.model;

public class FeedLink {

    public final String type;
    public final String uri;
    public final String eTag;

    public FeedLink (FeedLink from) {
        this.type = from.type;
        this.uri = from.uri;
        this.eTag = from.eTag;
    }
}
