/*
 * Deletes a file, or a directory after everything below it, and reports failure as an IOException.
 */
package com.torreria.utils;

import java.io.File;
import java.io.IOException;

public final class FileUtils {

    private FileUtils() {
    }

    /**
     * Deletes a file, or a directory with everything below it. A file that does not exist is left
     * alone.
     */
    public static void deleteRecursively(File file) throws IOException {
        if (!file.exists()) {
            return;
        }
        // listFiles returns null for a plain file, so only directories recurse.
        final File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        // Children are removed first, because a directory can only be deleted when it is empty.
        if (!file.delete()) {
            throw new IOException("Could not delete " + file);
        }
    }
}
