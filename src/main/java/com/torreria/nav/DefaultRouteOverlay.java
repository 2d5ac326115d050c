/*
 * Overlay that, on every draw, collects the route's direction locations that lie on the shown zone
 * and joins them in route order with straight lines. The zone and the collected points are kept in
 * fields so that a subclass overriding drawPath can read them through the getters.
 */
package com.torreria.nav;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import com.torreria.maps.PILocation;
import com.torreria.maps.PIMapOverlay;
import com.torreria.maps.PIMapVenueZone;
import com.torreria.maps.PIMapView;
import com.torreria.maps.Projection;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the part of a route that lies on the shown zone as a line.
 */
public class DefaultRouteOverlay extends PIMapOverlay {

    protected final Route mRoute;
    private final Path mRoutePath = new Path();
    private final Paint mRoutePaint;
    /**
     * This list is replaced on each draw, so it reflects the zone from the most recent draw only.
     */
    private List<PILocation> mPointsInZone = new ArrayList<PILocation>();
    private String mCurrentZoneUUID;

    public DefaultRouteOverlay(Route route) {
        mRoute = route;
        mRoutePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRoutePaint.setColor(0xFF1E6FD9);
        mRoutePaint.setStyle(Paint.Style.STROKE);
        mRoutePaint.setStrokeWidth(6f);
        mRoutePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * The route's direction points that lie on the zone, in route order.
     */
    static List<PILocation> buildPointsInZone(Route route, String zoneUUID) {
        final List<PILocation> points = new ArrayList<PILocation>();
        for (RouteLeg leg : route.getLegs()) {
            for (RouteDirection direction : leg.getDirections()) {
                final PILocation location = direction.getLocation();
                if (location != null && location.x != null && location.y != null
                        && (zoneUUID == null || zoneUUID.equals(location.zone))) {
                    points.add(location);
                }
            }
        }
        return points;
    }

    @Override
    public void draw(Canvas canvas, PIMapView mapView) {
        final PIMapVenueZone zone = mapView.getCurrentZone();
        mCurrentZoneUUID = zone != null ? zone.getZoneUUID() : null;
        // The points are rebuilt on each draw, so a zone change takes effect on the next frame
        // without any notification.
        mPointsInZone = buildPointsInZone(mRoute, mCurrentZoneUUID);
        drawPath(canvas, mapView);
    }

    protected void drawPath(Canvas canvas, PIMapView mapView) {
        final Path path = getRoutePath();
        // The single path object is reused, so it must be reset, or the previous frame's lines
        // would be drawn again.
        path.reset();
        final Projection projection = mapView.getAbstractProjection();
        final PointF point = new PointF();
        boolean first = true;
        for (PILocation location : getPointsInZone()) {
            projection.getViewPoint(location.x, location.y, point);
            // The first point only moves the pen. As a result, one point draws nothing visible,
            // and points on another zone between two kept points are bridged by a straight line.
            if (first) {
                path.moveTo(point.x, point.y);
                first = false;
            } else {
                path.lineTo(point.x, point.y);
            }
        }
        canvas.drawPath(path, getRoutePaint());
    }

    protected Path getRoutePath() {
        return mRoutePath;
    }

    protected Paint getRoutePaint() {
        return mRoutePaint;
    }

    protected List<PILocation> getPointsInZone() {
        return mPointsInZone;
    }

    protected String getCurrentZoneUUID() {
        return mCurrentZoneUUID;
    }
}
