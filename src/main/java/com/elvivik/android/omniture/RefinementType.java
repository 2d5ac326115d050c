/*
 * Holds one refinement name and the attributes chosen under it. Both are lower-cased with
 * Locale.US, so "Color" and "Red" are stored as "color" and "red".
 */
package com.elvivik.android.omniture;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Object to hold a refinment type and the current attributes currently selected under that type
 */
public class RefinementType {

    private static final String COLON = ":";
    private static final String REFINEMENT_DELIMITER = "|";

    private String mName;
    private List<String> mAttributes;

    @SuppressLint("DefaultLocale")
    public RefinementType(String name) {
        // A null name throws NullPointerException here.
        this.mName = name.toLowerCase(Locale.US);
        mAttributes = new ArrayList<String>();
    }

    public String getName() {
        return mName;
    }

    public void addAttribute(String attribute) {
        // Duplicates are kept, and a null attribute throws NullPointerException.
        mAttributes.add(attribute.toLowerCase(Locale.US));
    }

    public List<String> getAttributes() {
        // Returns the stored list itself, so anything a caller adds to it skips the lower-casing.
        return mAttributes;
    }
}
