/*
 * Geometry helper: update computes everything from three points, and the queries then read the
 * cached dot products. The results are valid only for the most recent call to update.
 */
package com.torreria.nav;

import android.graphics.PointF;

/**
 * The triangle of a route segment A-B and the user's point C: the user's distance from the
 * segment's line (the height on AB), the point of the segment nearest the user, and whether the
 * angles at A and B are obtuse (the user is before A or past B).
 */
class SegmentTriangle {

    float mHeight;
    final PointF mSnapPoint = new PointF();
    private float mDotA;
    private float mDotB;

    void update(PointF a, PointF b, PointF c) {
        final float abx = b.x - a.x;
        final float aby = b.y - a.y;
        final float lengthSq = abx * abx + aby * aby;
        // Dot products of the sides at A and at B with the user's direction.
        mDotA = (c.x - a.x) * abx + (c.y - a.y) * aby;
        // This is the same test seen from B, taken along B to A; a negative value means C lies
        // past B.
        mDotB = (c.x - b.x) * -abx + (c.y - b.y) * -aby;
        // When A and B coincide, the height is the plain distance from C to A, and the snap point
        // is A itself.
        if (lengthSq == 0) {
            mHeight = (float) Math.hypot(c.x - a.x, c.y - a.y);
            mSnapPoint.set(a.x, a.y);
            return;
        }
        mHeight = (float) (Math.abs(abx * (c.y - a.y) - aby * (c.x - a.x)) / Math.sqrt(lengthSq));
        // The projection share is clamped to the interval 0 to 1, so the snap point stays on the
        // segment, while the height is still measured to the whole line. For example, A(0,0),
        // B(10,0) and C(12,3) give t = 1.2, clamped to 1, so the snap point is (10,0), the height
        // is 3, and B is obtuse.
        final float t = Math.max(0f, Math.min(1f, mDotA / lengthSq));
        mSnapPoint.set(a.x + t * abx, a.y + t * aby);
    }

    boolean isAngleAObtuse() {
        return mDotA < 0;
    }

    boolean isAngleBObtuse() {
        return mDotB < 0;
    }

    boolean isAcuteOrRight() {
        return !isAngleAObtuse() && !isAngleBObtuse();
    }
}
