/*
 * A template for a sync run: sync calls doFetch, runs doMerge only when doFetch returns true, and
 * always calls doRelease, even when either step throws.
 */
package com.torreria.content.feeds;

import java.io.File;
import java.io.IOException;

/**
 * A sync in two steps: fetch into a server-diffs store beside the database, then merge the diffs
 * into the database. The stores are released afterwards either way.
 */
public abstract class AbstractSyncManager {

    protected static File createServerDiffsPath(File dbFile) {
        // For /data/venues.db, the diffs file is /data/_sync-venues.db in the same folder.
        return new File(dbFile.getParentFile(), "_sync-" + dbFile.getName());
    }

    public void sync() throws IOException {
        try {
            if (doFetch()) {
                doMerge();
            }
        } finally {
            doRelease();
        }
    }

    /**
     * @return true when there is something to merge
     */
    protected abstract boolean doFetch() throws IOException;

    protected abstract void doMerge() throws IOException;

    protected abstract void doRelease();
}
