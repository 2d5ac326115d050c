/*
 * Latitude comparator that passes its arguments to Double.compare in swapped order, so a latitude
 * of 45.0 sorts before 30.0.
 */
package com.elvivik.android.data.stores;

import java.util.Comparator;

final class TargetLocationLatitudeComparator implements Comparator<TargetLocation> {

    @Override
    public int compare(TargetLocation lhs, TargetLocation rhs) {
        return Double.compare(rhs.getAddress().getLatitude(), lhs.getAddress().getLatitude());
    }

}
