/*
 * Queued job that stores a single capture as a full-screen frame without diffing. It saves the
 * image under a "<timestamp>_0.jpg" name, appends a DiffSet covering the whole image to the
 * session's diff sets and adds a marker event to the job-queue event file. The event file is read
 * first and written back at the end, whether or not the image was found.
 */
package com.mitetia.mobileReplay.jobQueue;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.Log;

import com.mitetia.mobileReplay.event.DiffRegion;
import com.mitetia.mobileReplay.event.DiffSet;
import com.mitetia.mobileReplay.event.EventRecord;
import com.mitetia.mobileReplay.event.ImageMarkerEvent;
import com.mitetia.mobileReplay.event.SessionEvents;
import com.mitetia.mobileReplay.monitor.SessionStorage;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageJob extends BaseJob {
    private String imageName;
    private float scaleFactor;

    public ImageJob(String groupId, String sessionId, String imageName, float scaleFactor) {
        super(groupId, sessionId);
        this.imageName = imageName;
        this.scaleFactor = scaleFactor;
    }

    public ImageJob() {
    }


    @Override
    public String getDescription() {
        // %f prints the scale factor with six decimals, so 0.5 appears as 0.500000.
        return String.format("[imageName => %s, scaleFactor => %f]", imageName, scaleFactor);
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public float getScaleFactor() {
        return scaleFactor;
    }

    public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    @Override
    public void execute(Application application, SessionStorage storage) {
        // Loaded before the image check so that it can be written back unchanged when the image is
        // missing.
        SessionEvents jobEvents = storage.retrieveSessionEvents(groupId, sessionId, "jobQueueEvents.json");
        Bitmap image = storage.retrieveImage(groupId, sessionId, imageName);
        // "12345.jpg" gives 12345, and that value is reused for the DiffSet, the output name and
        // the marker event.
        long timeStamp = getTimeStamp(imageName);

        if (image != null) {
            DiffSet ds = new DiffSet();
            ds.setScaleFactor(scaleFactor);
            ds.setWidth(image.getWidth());
            ds.setHeight(image.getHeight());
            ds.setTimestamp(timeStamp);
            ds.setFullScreen(true);
            String name = String.format("%d_%d", timeStamp, 0);
            String outFile = String.format("%s.jpg", name);
            // The image is saved again under the derived name; for timestamp 12345 that is
            // 12345_0.jpg, the file the full-screen DiffRegion points at.
            storage.saveImage(groupId, sessionId, image, outFile);
            Log.d("FORESEE_JOB_QUEUE", String.format("Saved single image: %s.", outFile));
            // One region at 0,0 covering the full image, named without the ".jpg" extension.
            ds.addDiff(new DiffRegion(name, 0, 0, image.getWidth(), image.getHeight()));
            List<DiffSet> diffSets = storage.retrieveDiffSets(groupId, sessionId);
            diffSets.add(ds);
            storage.persistDiffSets(groupId, sessionId, diffSets);
            ImageMarkerEvent event = new ImageMarkerEvent();
            EventRecord<ImageMarkerEvent> eventRecord = new EventRecord<>(event, timeStamp);
            jobEvents.getEvents(groupId, sessionId).add(eventRecord);
        } else {
            Log.d("FORESEE_JOB_QUEUE", String.format("Image %s not found in %s/%s", imageName, groupId, sessionId));
        }

        storage.persistSessionEvents(groupId, sessionId, "jobQueueEvents.json", jobEvents);
    }

    @Override
    public String getShortDescription() {
        return "Image job";
    }

    // Reads the leading number of an image file name such as "12345.jpg"; -1 if the name does not match.
    private static long getTimeStamp(String str){
        Pattern extractChunkNumber = Pattern.compile("([\\d]*)(.jpg)");
        Matcher matcher = extractChunkNumber.matcher(str);

        matcher.find();

        // Same parsing as in ImageDiffJob: a whole-string match of digits, any single character
        // and "jpg", so "12345.jpg" gives 12345 and a name with other leading text gives -1.
        if (matcher.matches() && matcher.groupCount() > 0) {
            String num = matcher.group(1);
            return Long.valueOf(num);
        } else {
            return -1;
        }
    }
}
