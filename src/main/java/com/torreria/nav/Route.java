/*
 * Immutable holder of the ordered legs, kept as the list given; drawing code reads the legs in
 * list order.
 */
package com.torreria.nav;

import java.util.List;

/**
 * A route through a venue, leg by leg.
 */
public class Route {

    private final List<RouteLeg> mLegs;

    public Route(List<RouteLeg> legs) {
        mLegs = legs;
    }

    public List<RouteLeg> getLegs() {
        return mLegs;
    }
}
