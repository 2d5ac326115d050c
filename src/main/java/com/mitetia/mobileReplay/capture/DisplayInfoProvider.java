/*
 * Supplies display size and rotation; ViewCaptureTask reads both per capture.
 */
package com.mitetia.mobileReplay.capture;

import android.graphics.Point;

public interface DisplayInfoProvider {

    Point getDisplayDimensions();

    int getRotation();
}
