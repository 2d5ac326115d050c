package com.elvivik.android.omniture;

import java.util.ArrayList;
import java.util.List;

public class RefinementList {
    private List<RefinementType> mRefinements;

    public RefinementList() {
        mRefinements = new ArrayList<RefinementType>();
    }

    /**
     * Method to take in parameters for a refinement type and the attribute that was selected under
     * that type to add to a holding list to be passed into the Omniture tracking code
     *
     * @param type The refinement type of the currently selected attribute
     * @param attribute The actual name of the attribute that was selected under the type of refinement.
     */
    public void addRefinement(String type, String attribute) {
        // An attribute for a type that is already stored joins that entry, and duplicate
        // attributes are kept. Otherwise a new type is appended, so types stay in first-seen
        // order.
        boolean exists = false;
        for (RefinementType refinement : mRefinements) {
            if (refinement.getName().equals(type)) {
                refinement.addAttribute(attribute);
                exists = true;
                break;
            }
        }
        if (!exists) {
            RefinementType newRefinement = new RefinementType(type);
            newRefinement.addAttribute(attribute);
            mRefinements.add(newRefinement);
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<RefinementType> getRefinements() {
        return mRefinements;
    }
}
