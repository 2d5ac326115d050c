/*
 * Draws a route as a path and tracks the user's progress along it as location fixes arrive.
 * updateUserLocation turns each fix into map pixels and derives two pixel tolerances from the zone
 * scale and the fix accuracy. checkRouteProgress then measures the user point against the current
 * segment and the one after it, using SegmentTriangle. From that it moves mCurrentRoutePointIndex
 * and tells the listener to snap to a point, that the route is done, or that a reroute is needed.
 * drawPath reads the same index, so only the part of the route from the current point onward is
 * drawn.
 */
package com.torreria.nav;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.location.Location;
import android.util.TypedValue;

import com.torreria.maps.PILocation;
import com.torreria.maps.PIMapVenueZone;
import com.torreria.maps.PIMapView;
import com.torreria.maps.Projection;

import java.util.List;

/**
 * Overlay for progressive navigation routes.
 */
public class NavigationRouteOverlay extends DefaultRouteOverlay {
    //------------------------------------------------------------------------------------------
    // Constants
    //------------------------------------------------------------------------------------------

    private static final boolean DEBUG = false;
    private static final String TAG = NavigationRouteOverlay.class.getSimpleName();
    /**
     * Zone scales are in feet per pixel, so meter values are multiplied by this before dividing by
     * the scale.
     */
    private static final float FOOT_IN_METER = 3.28084F;
    /**
     * Smallest tolerance used, even when the fix reports better accuracy.
     */
    private static final int ROUTE_ERROR_IN_METERS = 5;

    //------------------------------------------------------------------------------------------
    // Fields
    //------------------------------------------------------------------------------------------

    private int mAdjustedRouteErrorInPixels;
    /**
     * Both tolerances are set by calculateErrorPixels on each location update and stay 0 before
     * it, so isRouteCompleted and isUserInSegment return false until the first update.
     */
    private int mRouteErrorInPixels;
    /**
     * User position in map pixels, overwritten in place on each update and shared by every
     * SegmentTriangle check.
     */
    private final PointF mUserLocationPoint = new PointF();
    /**
     * Index into the zone's point list of the point that starts the segment the user is on;
     * drawPath hides everything before it.
     */
    private int mCurrentRoutePointIndex = 0;
    /**
     * Location of the final direction of the final leg, the target for route completion.
     */
    private PILocation mLastPointInRoute;
    private OnRouteUpdateListener mOnRouteUpdateListener;
    /**
     * Both triangles are reused across updates; getMinRoutePointUserIsIn overwrites mTestSegment,
     * so its snap point afterwards belongs to the segment found there.
     */
    private SegmentTriangle mCurrentSegment = new SegmentTriangle();
    private SegmentTriangle mTestSegment = new SegmentTriangle();

    //------------------------------------------------------------------------------------------
    // Temporary objects
    //------------------------------------------------------------------------------------------

    private final Paint mTestPaint;
    private final Path mTestPath;
    private final PointF mTempPoint;

    //------------------------------------------------------------------------------------------
    // Constructors
    //------------------------------------------------------------------------------------------

    public NavigationRouteOverlay (Route route) {
        // A route with no legs, or whose last leg has no directions, makes the get(size - 1) calls
        // below throw IndexOutOfBoundsException.
        super(route);
        final List<RouteLeg> navLegs = route.getLegs();
        final List<RouteDirection> directions = navLegs.get(navLegs.size() - 1).getDirections();
        mLastPointInRoute = directions.get(directions.size() - 1).getLocation();

        mTestPaint = createTestPaint();
        mTestPath = new Path();
        mTempPoint = new PointF();
    }

    //------------------------------------------------------------------------------------------
    //  Public interface
    //------------------------------------------------------------------------------------------

    public void setOnRouteUpdateListener (OnRouteUpdateListener onRouteUpdateListener) {
        mOnRouteUpdateListener = onRouteUpdateListener;
    }

    //------------------------------------------------------------------------------------------
    // Internal API
    //------------------------------------------------------------------------------------------

    private Paint createTestPaint () {
        final Paint paint = new Paint();
        paint.setDither(true);
        paint.setColor(Color.MAGENTA);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Converts 4 dp to pixels with the system display metrics.
        paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                                                       Resources.getSystem().getDisplayMetrics()));
        return paint;
    }

    //------------------------------------------------------------------------------------------
    // Overridden
    //------------------------------------------------------------------------------------------

    @Override
    protected void drawPath (final Canvas canvas, final PIMapView mapView) {
        final Path path = getRoutePath();
        final List<PILocation> points = getPointsInZone();

        // The path object is reused between frames, so old contours are cleared before rebuilding.
        path.reset();

        final Projection projection = mapView.getAbstractProjection();
        final int size = points.size();
        for (int i = 0; i < size; i++) {
            final PILocation routePoint = points.get(i);
            final PointF viewPoint = projection.getViewPoint(routePoint.x.intValue(),
                                                             routePoint.y.intValue(), mTempPoint);

            if (i > mCurrentRoutePointIndex) path.lineTo(viewPoint.x, viewPoint.y);

            // Moving after every point starts a new contour, so each segment is stroked
            // separately.
            path.moveTo(viewPoint.x, viewPoint.y);
        }

        canvas.drawPath(path, getRoutePaint());
    }

    //------------------------------------------------------------------------------------------
    // Public API
    //------------------------------------------------------------------------------------------

    public void updateUserLocation (final PIMapView mapView, final Location userLocation,
                                    final boolean isRerouting) {
        final PILocation userPixelLocation = mapView
                .getAbstractProjection()
                .fromCoordinates(userLocation.getLatitude(), userLocation.getLongitude());

        // Pixel coordinates are truncated to whole values.
        mUserLocationPoint.x = userPixelLocation.x.intValue();
        mUserLocationPoint.y = userPixelLocation.y.intValue();

        // Must run before checkRouteProgress, which reads the tolerances set here.
        calculateErrorPixels(mapView, userLocation.getAccuracy());
        checkRouteProgress(isRerouting);
    }

    //------------------------------------------------------------------------------------------
    // Private API
    //------------------------------------------------------------------------------------------

    private void checkRouteProgress (final boolean isRerouting) {
        // mCurrentRoutePointIndex is an index into this per-zone list, so it assumes the list
        // keeps its order between updates.
        final List<PILocation> points = buildPointsInZone(mRoute, getCurrentZoneUUID());
        final int count = points.size();

        // If at the route end point, make sure to compare the end point for proper route end
        // calculation
        if (mCurrentRoutePointIndex == count - 1 &&
                points.get(count - 1).equals(mLastPointInRoute) &&
                isRouteCompleted()) {
            // When the index sits on the last point but the user is not within tolerance of the
            // route end, the checks below fall through to the final branch, which asks for a
            // reroute unless one is already running.
            if (mOnRouteUpdateListener != null) mOnRouteUpdateListener.onRouteCompleted();

        // Otherwise we are midway along the route and should perform regular calculations
        } else if (mCurrentRoutePointIndex < count - 1) {
            // The current segment runs from the point at the index to the next point, with the
            // user as the third corner.
            PILocation pathPoint = points.get(mCurrentRoutePointIndex);
            PILocation nextPoint = points.get(mCurrentRoutePointIndex + 1);
            mCurrentSegment.update(pathPoint.getMapPoint(),
                                   nextPoint.getMapPoint(),
                                   mUserLocationPoint);

            // Uses the point two ahead, or the next point when fewer remain. The test segment runs
            // from the next point to that point, so it collapses to one point when fewer remain.
            PILocation testPoint = points.get(mCurrentRoutePointIndex + 2 <= count - 1 ?
                                              mCurrentRoutePointIndex + 2:
                                              mCurrentRoutePointIndex + 1);
            mTestSegment.update(nextPoint.getMapPoint(),
                                testPoint.getMapPoint(),
                                mUserLocationPoint);

            // Route is also completed when the next point and the test point are both the last
            // point of the route.
            if (nextPoint.equals(testPoint) &&
                    nextPoint.equals(mLastPointInRoute) &&
                    isRouteCompleted() &&
                    mOnRouteUpdateListener != null) {
                mOnRouteUpdateListener.onRouteCompleted();

            } else if (isUserPastSegment(mCurrentSegment)) {
                // Advancing moves on to the next segment, so the snap point is taken from the test
                // segment, which is that next segment.
                mCurrentRoutePointIndex++;

                if (mOnRouteUpdateListener != null) {
                    mOnRouteUpdateListener.onSnapToPoint(getSnapPoint(mTestSegment));
                }

            } else if (isCloserToTestSegment(mCurrentSegment, mTestSegment)) {
                // Advances when the user fits the next segment within the accuracy-widened
                // tolerance and is strictly nearer to it than to the current one.
                mCurrentRoutePointIndex++;

                if (mOnRouteUpdateListener != null) {
                    mOnRouteUpdateListener.onSnapToPoint(getSnapPoint(mTestSegment));
                }

            } else {
                // Fallback scan over every segment with the fixed tolerance; the index it returns
                // can be lower than the current one, moving progress backwards.
                final int index = getMinRoutePointUserIsIn(points);
                if (index > -1) {
                    mCurrentRoutePointIndex = index;

                    if (mOnRouteUpdateListener != null) {
                        // mTestSegment was left on the found segment by getMinRoutePointUserIsIn,
                        // so this snap point lies on that segment.
                        mOnRouteUpdateListener.onSnapToPoint(getSnapPoint(mTestSegment));
                    }
                } else if (isUserOffCourse(mCurrentSegment) &&
                        mOnRouteUpdateListener != null &&
                        !isRerouting) {
                    mOnRouteUpdateListener.onRerouteNeeded();

                } else if (mOnRouteUpdateListener != null) {
                    // Still on course within tolerance, so the user snaps to the current segment.
                    mOnRouteUpdateListener.onSnapToPoint(getSnapPoint(mCurrentSegment));
                }
            }

        } else if (mOnRouteUpdateListener != null && !isRerouting) {
            // Past the last route point
            mOnRouteUpdateListener.onRerouteNeeded();
        }
    }

    private void calculateErrorPixels (final PIMapView mapView, final float accuracyMeters) {
        final PIMapVenueZone zone = mapView.getCurrentZone();
        // Using the smaller feet-per-pixel value gives the larger pixel count, the more lenient
        // tolerance.
        final float pixelSize = (float) Math.min(zone.getFeetPerPixelX(), zone.getFeetPerPixelY());
        // Example with 0.5 feet per pixel: a 10 m fix gives 10 × 3.28084 = 32.81 ft, / 0.5 = 65
        // px; a 3 m fix is raised to 5 m, giving 16.40 / 0.5 = 32 px. A pixel size of 0 divides to
        // infinity, which the int cast turns into Integer.MAX_VALUE.
        mAdjustedRouteErrorInPixels = (int) (Math.max(accuracyMeters * FOOT_IN_METER,
                ROUTE_ERROR_IN_METERS * FOOT_IN_METER) / pixelSize);
        // The fixed tolerance, 32 px in the same example, never exceeds the adjusted one.
        mRouteErrorInPixels = (int) ((ROUTE_ERROR_IN_METERS * FOOT_IN_METER) / pixelSize);
    }

    /**
     * Returns the triangle's own mSnapPoint object, not a copy.
     */
    private PointF getSnapPoint (final SegmentTriangle segmentTriangle) {
        return segmentTriangle.mSnapPoint;
    }

    /**
     * Returns the index of a segment that the user location is inside, preferring the current
     * segment. Returns -1 if the user is in none of the segments.
     */
    private int getMinRoutePointUserIsIn (final List<PILocation> points) {
        final int count = points.size();
        int index = -1;

        // Checks every segment with the fixed tolerance. A match on the current segment returns at
        // once; otherwise the last match wins, so with matches at 1 and 4 and the current index at
        // 2, the result is 4.
        for (int i = 0; i < count - 1; i++) {
            final PILocation start = points.get(i);
            final PILocation end = points.get(i + 1);
            mTestSegment.update(start.getMapPoint(), end.getMapPoint(), mUserLocationPoint);

            if (isUserInSegment(mTestSegment, false)) {
                if (i == mCurrentRoutePointIndex) {
                    return i;
                } else {
                    index = i;
                }
            }
        }

        // The loop leaves mTestSegment on the last segment checked, so it is reloaded with the
        // chosen segment for the caller's snap point; an early return at the current index already
        // has it loaded.
        if (index > -1) {
            final PILocation start = points.get(index);
            final PILocation end = points.get(index + 1);
            mTestSegment.update(start.getMapPoint(), end.getMapPoint(), mUserLocationPoint);
        }

        return index;
    }

    private boolean isUserInSegment (final SegmentTriangle segmentTriangle, final boolean adjusted) {
        if (segmentTriangle.isAcuteOrRight()) {
            // The comparison is strict, so a height equal to the tolerance counts as outside. The
            // adjusted tolerance is used for the look-ahead segment and the fixed one for the full
            // scan.
            return adjusted ?
                    segmentTriangle.mHeight < mAdjustedRouteErrorInPixels :
                    segmentTriangle.mHeight < mRouteErrorInPixels;
        }

        return false;
    }

    /**
     * Test if the user location has gone past the current segment endpoint
     */
    private boolean isUserPastSegment (final SegmentTriangle segmentTriangle) {
        return segmentTriangle.isAngleBObtuse();
    }

    /**
     * User is closer to next route segment than the current segment.
     *  Also need to check that the next segment user is close enough to.
     */
    private boolean isCloserToTestSegment (final SegmentTriangle segmentTriangle,
                                           final SegmentTriangle testSegmentTriangle) {
        return isUserInSegment(testSegmentTriangle, true) &&
                testSegmentTriangle.mHeight < segmentTriangle.mHeight;
    }

    private boolean isUserOffCourse (final SegmentTriangle segmentTriangle) {
        // Off course if the distance from the line exceeds the accuracy-widened tolerance, or
        // exceeds the fixed tolerance while past either end. With fixed 32 and adjusted 65, a
        // height of 40 inside the span is on course, but 40 with an obtuse end angle is off
        // course.
        return segmentTriangle.mHeight > mAdjustedRouteErrorInPixels ||
                (segmentTriangle.isAngleAObtuse() &&
                        segmentTriangle.mHeight > mRouteErrorInPixels) ||
                (segmentTriangle.isAngleBObtuse() &&
                        segmentTriangle.mHeight > mRouteErrorInPixels);
    }

    private boolean isRouteCompleted () {
        // Straight-line pixel distance to the route end must be below the accuracy-widened
        // tolerance.
        return (float) distanceBetween(mUserLocationPoint, mLastPointInRoute.getMapPoint()) <
                mAdjustedRouteErrorInPixels;
    }

    //------------------------------------------------------------------------------------------
    // Static API
    //------------------------------------------------------------------------------------------

    static double distanceBetween (final PointF a, final PointF b) {
        // Euclidean distance in pixels, computed in double.
        return Math.sqrt(Math.pow(b.x - a.x, 2) + Math.pow(b.y - a.y, 2));
    }
}
