/*
 * Holds one capture's changes. Setters fill in the time, size, scale and full-screen flag. addDiff
 * appends regions in call order to the list that getDiffs returns directly, so callers see and can
 * change the same list. Every number stays zero and fullScreen stays false until its setter is
 * called.
 */
package com.mitetia.mobileReplay.event;

import java.util.ArrayList;
import java.util.List;

/**
 * The changed areas of one screen capture against the capture before it, or the whole screen
 * when fullScreen is set.
 */
public class DiffSet {

    private long timestamp;
    private int width;
    private int height;
    private float scaleFactor;
    private boolean fullScreen;
    /**
     * Starts empty and is never reassigned here, so getDiffs never returns null.
     */
    private List<DiffRegion> diffs = new ArrayList<DiffRegion>();

    public void addDiff(DiffRegion region) {
        diffs.add(region);
    }

    public List<DiffRegion> getDiffs() {
        return diffs;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public float getScaleFactor() {
        return scaleFactor;
    }

    public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }
}
