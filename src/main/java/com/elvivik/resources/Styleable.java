/*
 * Gathers the generated R.styleable arrays in one class, so views can pass them to
 * obtainStyledAttributes without naming R.styleable. Each field refers to the same array as
 * R.styleable, and the order of its entries decides which attribute each index reads.
 */
package com.elvivik.resources;

import com.elvivik.ui.R;

/**
 * The attribute arrays the custom views read, as declared in res/values/attrs.xml. The views read
 * each array by index, in the order the attributes are declared there.
 */
public final class Styleable {
    public static final int[] AnyFontTextView = R.styleable.AnyFontTextView;
    public static final int[] DualSlider = R.styleable.DualSlider;
    public static final int[] ExpandableClickView = R.styleable.ExpandableClickView;
    /**
     * FactsDisclaimerView reads index 0 of this array as its disclaimer type.
     */
    public static final int[] FactsDisclaimerView = R.styleable.FactsDisclaimerView;
    public static final int[] HidingVerticalLinearLayout = R.styleable.HidingVerticalLinearLayout;
    public static final int[] InvertingChevronView = R.styleable.InvertingChevronView;
    public static final int[] LayeredFrameLayout = R.styleable.LayeredFrameLayout;
    public static final int[] PageIndicatorView = R.styleable.PageIndicatorView;
    public static final int[] SortRadioButton = R.styleable.SortRadioButton;
    public static final int[] SwipeableViewContainer = R.styleable.SwipeableViewContainer;
    public static final int[] TargetProgressView = R.styleable.TargetProgressView;
    public static final int[] ViewPagerWithIndicator = R.styleable.ViewPagerWithIndicator;
    public static final int[] ZoomableImageView = R.styleable.ZoomableImageView;

    /**
     * Private so the class, which only holds constants, cannot be instantiated from outside.
     */
    private Styleable() {
    }
}
