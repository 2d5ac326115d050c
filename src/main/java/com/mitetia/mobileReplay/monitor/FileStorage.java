/*
 * Keeps session data in the app's files directory under paths of the form
 * session_replay/area/groupId/sessionId, where area is captures or events. The static ensure
 * methods create each missing level one at a time, so every lookup or delete builds its path
 * first. The delete, measure and cleanup helpers then walk the tree recursively and return byte
 * counts. Instance methods rely on the application field being set beforehand.
 */
package com.mitetia.mobileReplay.monitor;

import android.app.Application;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 * Simple helper class for storing session capture data.
 *
 */
public class FileStorage {

    /** The application whose files directory holds the data of the instance methods below. */
    protected Application application;

    /**
     * @return files/session_replay/captures/groupId/sessionId/capture.zip, made by the session's
     * end; it may not exist
     */
    public File retrieveCaptureFile(String groupId, String sessionId) throws IOException {
        // Calling this creates the session's captures directories if they are missing, even when
        // no archive exists yet.
        return new File(ensureDirectory(application, groupId, sessionId, "session_replay/captures"), "capture.zip");
    }

    public void removeCapturesDir(String groupId, String sessionId) {
        deleteCaptureDirectory(application, groupId, sessionId);
    }

    public void removeEventsDir(String groupId, String sessionId) {
        deleteEventDirectory(application, groupId, sessionId);
    }

    /**
     * @return the session's stored event JSON, or null when there is none
     */
    public String retrieveSessionEventJsonForTransmission(String groupId, String sessionId) {
        // The events directory is created if needed even though this only reads. A missing
        // events.json gives null, and a read error also gives null through readAllTextInFile.
        File file = new File(ensureDirectory(application, groupId, sessionId, "session_replay/events"), "events.json");
        return file.exists() ? readAllTextInFile(file) : null;
    }

    public static File ensureDirectoryForGroup(Application app, String groupId, String dirname) {
        // session_replay is made first because mkdir creates only one level, and a dirname such as
        // "session_replay/captures" needs that parent to exist. For example, group "g1" with that
        // dirname yields files/session_replay/captures/g1.
        ensureDirectory(app, "session_replay");
        File screenshotDir = ensureDirectory(app, dirname);
        if (!screenshotDir.exists()) {
            screenshotDir.mkdir();
        }
        File storageDir = new File(screenshotDir, groupId.toString());
        if (!storageDir.exists()) {
            storageDir.mkdir();
        }

        return storageDir;
    }

    public static File ensureDirectory(Application app, String groupId, String sessionId, String dirname) {
        // Adds the session level under the group directory, e.g. files/session_replay/events/g1/s1
        // for group g1 and session s1.
        File storageDir = ensureDirectoryForGroup(app, groupId, dirname);
        File dir = new File(storageDir, sessionId.toString());
        if (!dir.exists()) {
            dir.mkdir();
        }
        return dir;
    }

    public static File ensureDirectory(Application app, String dirname) {
        // The assert only runs when assertions are enabled; otherwise a null app fails at
        // getFilesDir with a NullPointerException.
        assert(app != null);
        File storageDir = app.getFilesDir();
        File dir = new File(storageDir, dirname);
        if (!dir.exists()) {
            dir.mkdir();
        }
        return dir;
    }

    public static void deleteDirectory(Application app, String dirname) {
        // ensureDirectory creates the directory if it is absent, so deleting a missing one briefly
        // creates it and then removes it.
        File screenshotDir = ensureDirectory(app, dirname);
        deleteRecursive(screenshotDir);
    }

    public static long deleteCaptureDirectory(Application app, String groupId, String sessionId) {
        long deleted = 0;
        try {
            if (false) {
                throw (FileNotFoundException) null;
            }
            File captureDir = ensureDirectory(app, groupId, sessionId, "session_replay/captures");
            deleted = deleteRecursive(captureDir);
            Log.d("FORESEE_CAPTURE", String.format("Capture directory (%s) deleted", captureDir.getPath()));
        } catch (FileNotFoundException e) {
            Log.i("FORESEE_CAPTURE", "No capture directory found for session");
        }

        return deleted;
    }

    public static long deleteEventDirectory(Application app, String groupId, String sessionId) {
        long deleted = 0;
        try {
            if (false) {
                throw (FileNotFoundException) null;
            }
            File captureDir = ensureDirectory(app, groupId, sessionId, "session_replay/events");
            deleted = deleteRecursive(captureDir);
            Log.d("FORESEE_CAPTURE", String.format("Event directory (%s) deleted", captureDir.getPath()));
        } catch (FileNotFoundException e) {
            Log.i("FORESEE_CAPTURE", "No event directory found for session");
        }

        return deleted;
    }

    private static long deleteRecursive(File fileOrDirectory) {
        // counts the bytes removed
        long byteCounter = 0;
        // Children are emptied depth first, since File.delete removes a directory only when it is
        // empty. Bytes are summed from length() before each delete: a folder holding files of 100
        // and 50 bytes returns 150 plus whatever length() reports for the folders themselves.
        if ( fileOrDirectory.exists() && fileOrDirectory.isDirectory() ) {
            for ( File child : fileOrDirectory.listFiles() ) {
                if (child.isDirectory()) {
                    byteCounter += deleteRecursive(child);
                }
                byteCounter += child.length();
                child.delete();
            }
        }
        byteCounter += fileOrDirectory.length();
        fileOrDirectory.delete();

        return byteCounter;
    }

    public static long getStorageUsedForDirectory(File dir) {
        long bytes = 0l;
        // listFiles returns null when dir is not a directory or cannot be read, which counts as 0
        // bytes.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    bytes += getStorageUsedForDirectory(file);
                }
                bytes += file.length();
            }

        }
        return bytes;
    }

    public static long removeAllExceptZipInDirectory(File dir) {
        long bytes = 0l;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                // Recurses into subdirectories but keeps them, removing only files whose names do
                // not end in .zip. Given a.jpg of 200 bytes, b.zip of 500 and sub/c.json of 30, it
                // returns 230 and leaves b.zip and the now empty sub in place.
                if (file.isDirectory()) {
                    bytes += removeAllExceptZipInDirectory(file);
                } else {
                    if (!file.getName().endsWith(".zip")) {
                        bytes += file.length();
                        file.delete();
                    }
                }
            }

        }
        return bytes;
    }

    public static String readAllTextInFile(File file) {
        BufferedReader reader = null;
        FileReader fileReader = null;
        StringBuffer buffer = null;
        String text = null;
        try {
            buffer = new StringBuffer();
            fileReader = new FileReader(file);
            reader = new BufferedReader(fileReader);
            String line;
            // readLine strips line terminators and nothing adds them back, so a file holding "a"
            // and "b" on two lines returns "ab".
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
            text = buffer.toString();
        } catch (IOException ex) {
            // Any IOException, including a missing file, is logged and leaves text null, which is
            // what the method then returns.
            Log.e("FORESEE_CAPTURE", ex.getMessage(), ex);
        } finally {
            if(fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                }
            }
        }
        return text;
    }
}
