package com.torreria.feeds.client.model;

import com.torreria.net.requestor.WebserviceEntity;

/**
 * Base class that all feed objects derive from
 *
 *
 */
public class FeedEntry implements WebserviceEntity {

    /**
     * Action done on the object
     */
    public final FeedEntry$ServerAction serverAction;

    public final String id;

    public final long modifiedDate;
    public final long createdDate;
    public final String eTag;
    public final String name;

    /**
     * Protected constructor to avoid accidental instantiation
     */
    protected FeedEntry(FeedEntry$ServerAction sa, String id, long md, long cd, String eTag, String name) {
        // Subclasses set their own final fields after this call. None of these values is checked
        // for null here.
        this.serverAction = sa;
        this.id = id;
        this.modifiedDate = md;
        this.createdDate = cd;
        this.eTag = eTag;
        this.name = name;
    }

    /**
     * Copy constructor.  Note that derived classes *must* implement a similar copy constructor
     */
    public FeedEntry (FeedEntry from) {
        // A null source fails at once with a clear message, not with a NullPointerException on the
        // first field read.
        if (from == null) {
            throw new IllegalArgumentException("FeedEntry 'from' cannot be null");
        }
        // References are shared, not cloned. Every field copied here is a String, a long or an
        // enum.
        this.serverAction = from.serverAction;
        this.id = from.id;
        this.modifiedDate = from.modifiedDate;
        this.createdDate = from.createdDate;
        this.eTag = from.eTag;
        this.name = from.name;
    }

}
