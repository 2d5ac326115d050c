/*
 * Adds nothing; it only narrows the serializer type that location feed adapters must return.
 */
package com.torreria.content.feeds;

import android.net.Uri;

/**
 * Serializer of a location feed's records.
 */
abstract class AbstractLocationFeedSyncAdapter$RecordSerializer<T> extends AbstractFeedSyncAdapter$RecordSerializer<T> {

    AbstractLocationFeedSyncAdapter$RecordSerializer(Uri tableUri) {
        super(tableUri);
    }
}
