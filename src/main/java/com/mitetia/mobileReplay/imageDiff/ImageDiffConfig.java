/*
 * Settings an image differ reads: a tolerance value and the size of the regions it compares.
 */
package com.mitetia.mobileReplay.imageDiff;

public interface ImageDiffConfig {
    int getTolerance();
    int getDiffRegionSize();
}
