package com.elvivik.android.omniture;

import com.elvivik.android.util.LogUtils;

import java.util.Iterator;
import java.util.List;

/**
 * Class to take a list of refinements/facets that were passed from previous pages in the app and to
 * form a layout of description for which refinements were selected for easier tracking through
 * Omniture SiteCatalyst
 */
public class RefinementFormatter {

    private static final String TAG = LogUtils.getLogTag(RefinementFormatter.class);

    private static final String EMPTY = "";

    /**
     * Returns a description of all the refinements selected in the list
     *
     * @param refinements Collection of refinements that were currently selected on the page
     * @return String representing all the refinements and where they fit in the hierarchy of omniture
     *         pages
     */
    public static String getPipeDelimitedRefinementTypes(List<RefinementType> refinements) {
        // A null list is logged and gives "", and an empty list also gives "". Example: types
        // "size" and "color" give "size|color".
        String delimitedString = EMPTY;
        if (refinements == null) {
            LogUtils.LOGE(TAG, "Error while building pipe delimited types string, refinement list was null");
        } else {
            StringBuilder refinementString = new StringBuilder();
            for (Iterator<RefinementType> iter = refinements.iterator(); iter.hasNext();) {
                RefinementType key = iter.next();
                refinementString.append(key.getName());
                if (iter.hasNext()) {
                    refinementString.append("|");
                }
            }
            delimitedString = refinementString.toString();
        }
        return delimitedString;
    }

    /**
     * Both pairs within a type and separate types are joined with "|", so the result is flat.
     * Example: size {s, m} and color {red} give "size:s|size:m|color:red".
     */
    public static String getPipeDelimitedRefinementTypesAndAttributePairs(List<RefinementType> refinements) {
        String delimitedString = EMPTY;
        if (refinements == null) {
            LogUtils.LOGE(TAG, "Error while building pipe delimited types and attributes string, refinement list was null");
        } else {
            StringBuilder refineAndAttributeString = new StringBuilder();
            for (Iterator<RefinementType> iter = refinements.iterator(); iter.hasNext();) {
                refineAndAttributeString.append(getAllRefinementsOfOneType(iter.next()));
                if (iter.hasNext()) {
                    refineAndAttributeString.append("|");
                }
            }
            delimitedString = refineAndAttributeString.toString();
        }
        return delimitedString;
    }

    /**
     * Returns a collection of refinement types with each individual attribute associated
     *
     * @param refinement The refinement you want to pull with its attributes paired with the type it
     *            belongs to.
     * @return Delimited string of the types and all their attribute strings attached to the type
     *         name
     */
    private static String getAllRefinementsOfOneType(RefinementType refinement) {
        // Each attribute is prefixed with the type name. A type with no attributes gives "", and
        // the caller still places its "|" beside it.
        List<String> refinementAttributes = refinement.getAttributes();
        StringBuilder refinementAttributeString = new StringBuilder();
        for (Iterator<String> iter = refinementAttributes.iterator(); iter.hasNext();) {
            refinementAttributeString.append(refinement.getName()).append(":").append(iter.next());
            if (iter.hasNext()) {
                refinementAttributeString.append("|");
            }
        }
        return refinementAttributeString.toString();
    }
}
