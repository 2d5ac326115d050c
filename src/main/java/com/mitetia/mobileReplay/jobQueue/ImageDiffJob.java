/*
 * Queued job that turns a captured screenshot into diff data. Given both a base and a comparand
 * image, it diffs them, saves a JPEG crop of each changed rectangle of the comparand and records
 * the crops as one partial DiffSet. Given only a comparand, it saves the whole image as a
 * full-screen DiffSet. Both cases add a marker event, stamped with the number parsed from the
 * comparand's file name, to the job-queue event file, which is read at the start of execute and
 * written back at the end.
 */
package com.mitetia.mobileReplay.jobQueue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;

import com.mitetia.mobileReplay.event.DiffRegion;
import com.mitetia.mobileReplay.event.DiffSet;
import com.mitetia.mobileReplay.event.EventRecord;
import com.mitetia.mobileReplay.event.ImageMarkerEvent;
import com.mitetia.mobileReplay.event.SessionEvents;
import com.mitetia.mobileReplay.imageDiff.ImageDiffer;
import com.mitetia.mobileReplay.monitor.SessionStorage;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageDiffJob extends BaseJob {
    private String baseImageName;
    private String comparandImageName;
    private float scaleFactor;
    private int diffTolerance;
    private int regionSize;
    /**
     * Rebuilt on each execute from diffTolerance and regionSize, so changes made through the
     * setters take effect on the next run.
     */
    private ImageDiffer differ;

    public ImageDiffJob(String groupId,
                        String sessionId,
                        String baseImageName,
                        String comparandImageName,
                        float scaleFactor,
                        int diffTolerance,
                        int regionSize) {
        super(groupId, sessionId);
        this.baseImageName = baseImageName;
        this.comparandImageName = comparandImageName;
        this.scaleFactor = scaleFactor;
        this.diffTolerance = diffTolerance;
        this.regionSize = regionSize;
    }

    public ImageDiffJob() {
    }

    public String getBaseImageName() {
        return baseImageName;
    }

    public void setBaseImageName(String baseImageName) {
        this.baseImageName = baseImageName;
    }

    public String getComparandImageName() {
        return comparandImageName;
    }

    public void setComparandImageName(String comparandImageName) {
        this.comparandImageName = comparandImageName;
    }

    public float getScaleFactor() {
        return scaleFactor;
    }

    public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    @Override
    public void execute(Application application, SessionStorage storage) {
        executeDiff(storage);
    }

    @Override
    public String getShortDescription() {
        return "Image diff";
    }

    @Override
    public String getDescription() {
        return String.format("[baseImageName => %s, comparandImageName => %s]", baseImageName, comparandImageName);
    }

    public int getDiffTolerance() {
        return diffTolerance;
    }

    public void setDiffTolerance(int diffTolerance) {
        this.diffTolerance = diffTolerance;
    }

    public int getRegionSize() {
        return regionSize;
    }

    public void setRegionSize(int regionSize) {
        this.regionSize = regionSize;
    }

    private void executeDiff(SessionStorage storage) {
        differ = new ImageDiffer(diffTolerance, regionSize);
        Log.d("FORESEE_JOB_QUEUE", String.format("Executing diff on %s and %s. Region size = %d", baseImageName, comparandImageName, regionSize));
        // Loaded before any branch and persisted at the end in every case, even when no event was
        // added.
        SessionEvents jobEvents = storage.retrieveSessionEvents(groupId, sessionId, "jobQueueEvents.json");

        // Three cases: both names set gives a partial diff; a null base with a comparand gives a
        // full-screen image; a null comparand does nothing but rewrite the event file.
        if (baseImageName != null && comparandImageName != null) {
            Bitmap base = storage.retrieveImage(groupId, sessionId, baseImageName);
            Bitmap comparand = storage.retrieveImage(groupId, sessionId, comparandImageName);
            // Taken from the comparand's name, so the diff set, the crop names and the marker
            // event all carry the newer capture's time; "12345.jpg" gives 12345.
            long timeStamp = getTimeStamp(comparandImageName);

            if (base != null && comparand != null) {
                DiffSet diffSet = new DiffSet();
                diffSet.setScaleFactor(scaleFactor);
                // The set takes the comparand's size, and createBitmap below crops the comparand
                // with each rectangle, so every rectangle from the differ must lie within those
                // bounds.
                diffSet.setWidth(comparand.getWidth());
                diffSet.setHeight(comparand.getHeight());
                diffSet.setTimestamp(timeStamp);
                diffSet.setFullScreen(false);
                Rect[] diffs = differ.diff(base, comparand);
                Log.d("FORESEE_JOB_QUEUE", String.format("%d diffs identified", diffs.length));
                int ix = 0;
                for (Rect r : diffs) {
                    Bitmap diffCrop = Bitmap.createBitmap(
                            comparand,
                            r.left,
                            r.top,
                            r.width(),
                            r.height()
                    );

                    // Crops are numbered in the order the differ returns them: for timestamp 12345
                    // and three rectangles the files are 12345_0.jpg, 12345_1.jpg and 12345_2.jpg,
                    // and each DiffRegion keeps the name without its extension.
                    String diffName = String.format("%d_%d", timeStamp, ix);
                    String fileName = String.format("%s.jpg", diffName);

                    storage.saveImage(groupId, sessionId, diffCrop, fileName);
                    diffSet.addDiff(new DiffRegion(diffName, r.left, r.top, r.width(), r.height()));
                    ix++;
                }

                // When there are no changed rectangles, nothing is added to the diff sets and no
                // marker event is recorded, so an unchanged screen leaves no entry.
                if (diffs.length > 0) {
                    List<DiffSet> diffSets = storage.retrieveDiffSets(groupId, sessionId);

                    // If the stored list is missing, the crops have already been saved, but the
                    // set and its marker event are dropped.
                    if (diffSets == null) {
                        Log.w("FORESEE_JOB_QUEUE", "Diff sets not found.");
                    } else {
                        diffSets.add(diffSet);
                        storage.persistDiffSets(groupId, sessionId, diffSets);
                        ImageMarkerEvent event = new ImageMarkerEvent();
                        EventRecord<ImageMarkerEvent> eventRecord = new EventRecord<>(event, timeStamp);
                        jobEvents.getEvents(groupId, sessionId).add(eventRecord);
                    }
                }
            } else {
                if (base == null) {
                    Log.w("FORESEE_JOB_QUEUE", String.format("Couldn't load %s", baseImageName));
                }
                if (comparand == null) {
                    Log.w("FORESEE_JOB_QUEUE", String.format("Couldn't load %s", comparandImageName));
                }
            }

        } else if (comparandImageName != null) {
            Bitmap comparand = storage.retrieveImage(groupId, sessionId, comparandImageName);
            long timeStamp = getTimeStamp(comparandImageName);

            if (comparand != null) {
                String diffName = String.format("%d_%d", timeStamp, 0);
                String fileName = String.format("%s.jpg", diffName);
                // Uses the same name pattern as a first crop, so a full-screen image for timestamp
                // 12345 becomes 12345_0.jpg.
                storage.saveImage(groupId, sessionId, comparand, fileName);
                DiffRegion region = new DiffRegion(diffName, 0, 0, comparand.getWidth(), comparand.getHeight());
                List<DiffSet> diffSets = storage.retrieveDiffSets(groupId, sessionId);
                DiffSet diffSet = new DiffSet();
                diffSet.setScaleFactor(scaleFactor);
                diffSet.setWidth(comparand.getWidth());
                diffSet.setHeight(comparand.getHeight());
                diffSet.setTimestamp(timeStamp);
                diffSet.setFullScreen(true);
                diffSet.addDiff(region);
                diffSets.add(diffSet);
                storage.persistDiffSets(groupId, sessionId, diffSets);
                ImageMarkerEvent event = new ImageMarkerEvent();
                EventRecord<ImageMarkerEvent> eventRecord = new EventRecord<>(event, timeStamp);
                jobEvents.getEvents(groupId, sessionId).add(eventRecord);
            }
        }

        storage.persistSessionEvents(groupId, sessionId, "jobQueueEvents.json", jobEvents);
    }

    // Reads the leading number of an image file name such as "12345.jpg"; -1 if the name does not match.
    private static long getTimeStamp(String str) {
        Pattern extractChunkNumber = Pattern.compile("([\\d]*)(.jpg)");
        Matcher matcher = extractChunkNumber.matcher(str);

        // find() advances the matcher, but matches() then tests the whole string, so a name passes
        // only if it is all digits followed by any single character and "jpg". "12345.jpg" gives
        // 12345 and "a12345.jpg" gives -1, while a bare ".jpg" leaves group 1 empty and
        // Long.valueOf throws NumberFormatException.
        matcher.find();

        if (matcher.matches() && matcher.groupCount() > 0) {
            String num = matcher.group(1);
            return Long.valueOf(num);
        } else {
            return -1;
        }
    }
}
