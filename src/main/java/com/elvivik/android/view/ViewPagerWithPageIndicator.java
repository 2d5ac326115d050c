/*
 * Pairs a ViewPager with a row of indicator bars and a counter text. The constructor reads the
 * pager's view id and an optional content description from XML attributes. onFinishInflate then
 * looks up the pager, indicator row, divider and counter. Next, initialize or initImagePager must
 * be called to set the adapter and create one bar per page. On each page selection, the internal
 * change listener notifies the ImagePageListener, recolors the bars and rewrites the counter. When
 * spoken feedback is on, it also announces the page title together with the counter.
 */
package com.elvivik.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvivik.android.util.AccessibilityHelper;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.resources.Styleable;
import com.elvivik.ui.R;

public class ViewPagerWithPageIndicator extends LinearLayout {

    protected String mViewPagerContentDescription;
    protected ViewPager mViewPager;
    protected LinearLayout mPageIndicator;
    protected TextView mCounter;
    protected ImageView mHorizontalDivider;
    protected int mNumberOfImagesPerPage = 1;
    /**
     * Resource id of the ViewPager child; if the attribute is missing, the id is 0 and the
     * constructor throws.
     */
    private final int mViewPagerId;
    protected ImagePageListener mListener;

    public ViewPagerWithPageIndicator(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        final TypedArray a = context.obtainStyledAttributes(attrs, Styleable.ViewPagerWithIndicator);
        int viewPagerId = a.getResourceId(0, 0);
        final String viewPagerContentDescription = a.getString(1);
        // Both values are copied into locals before the TypedArray is recycled.
        a.recycle();

        if (viewPagerId == 0) {
            throw new IllegalArgumentException("ViewPagerId attribute is required");
        }

        mViewPagerId = viewPagerId;
        mViewPagerContentDescription = viewPagerContentDescription;
    }

    @Override
    protected void onFinishInflate() {
        mViewPager = (ViewPager) findViewById(mViewPagerId);

        // Screen readers should not focus this container
        ViewCompat.setImportantForAccessibility(mViewPager, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);

        mPageIndicator = (LinearLayout) findViewById(R.id.page_indicator);
        mHorizontalDivider = (ImageView) findViewById(R.id.divider);
        mCounter = (TextView) findViewById(R.id.counter);

        // Inflation fails at once if the layout lacks any of the four required children.
        if (mViewPager == null || mPageIndicator == null || mHorizontalDivider == null || mCounter == null) {
            throw new IllegalArgumentException("viewpager, page_indicator, divider, counter must refer to existing children");
        }

        super.onFinishInflate();
    }

    public void initImagePager(ImagePagerAdapter adapter, ImagePageListener imagePageListener) {
        mListener = imagePageListener;
        // The listener is kept so that reinitializeSlider can attach it to a replacement adapter.
        adapter.setOnPageEventListener(mListener);

        initialize(adapter);
    }

    protected void initialize(PagerAdapter adapter) {
        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(mPageChangeListener);

        int count = adapter.getCount();
        // Weight 1 splits the row width equally among the bars, and each bar's id is its page
        // index, which updatePageSlider matches against the selected page.
        for (int i = 0; i < count; i++) {
            View bar = new View(getContext());
            bar.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            bar.setBackgroundColor(getResources().getColor(R.color.target_red_2_primary));
            bar.setId(i);

            mPageIndicator.addView(bar);
        }

        // The divider starts hidden and is shown again only by hideSlider.
        mHorizontalDivider.setVisibility(View.GONE);
        // Highlights the starting page and fills in the counter before any page change fires.
        updatePageSlider(mViewPager.getCurrentItem());

        if (mViewPagerContentDescription != null) {
            mViewPager.setContentDescription(mViewPagerContentDescription);
        }

        mCounter.setContentDescription(mCounter.getText());
    }

    public void destroyImagePager() {
        mViewPager.setAdapter(null);
        mViewPager.setOnPageChangeListener(null);
    }

    public void hideSlider() {
        ViewUtils.setMultipleToGone(mPageIndicator, mCounter);
        showDivider();
    }

    public TextView getCounter() {
        return mCounter;
    }

    /**
     * Counts the indicator bars, which matches the adapter count only after initialize;
     * reinitializeSlider does not rebuild the bars.
     */
    public int getPageCount() {
        return Integer.valueOf(mPageIndicator.getChildCount());
    }

    public int getCurrentItem() {
        return mViewPager.getCurrentItem();
    }

    public void setCurrentItem(int position) {
        mViewPager.setCurrentItem(position);
    }

    protected void showDivider() {
        // Only show the divider when not in split pane mode
        if (!(getResources().getBoolean(R.bool.pdp_split_pane))) {
            mHorizontalDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Example: currentPage 2 with five bars gives bar id 2 the primary color, makes the others
     * transparent, and formats the counter with 3 and 5.
     */
    protected void updatePageSlider(int currentPage) {
        if (mPageIndicator != null) {
            for (int i = 0; i < mPageIndicator.getChildCount(); i++) {
                View currentView = mPageIndicator.getChildAt(i);

                if (currentView.getId() == currentPage) {
                    currentView.setBackgroundColor(getResources().getColor(R.color.target_red_2_primary));
                } else {
                    currentView.setBackgroundColor(Color.TRANSPARENT);
                }
            }

            // Pages are zero-based, but the counter shows one-based positions.
            int currentPosition = currentPage + 1;
            String accessibleText = String.format(
                    getResources().getString(R.string.slider_counter),
                    currentPosition, mPageIndicator.getChildCount());
            mCounter.setText(accessibleText);
            mCounter.setContentDescription(accessibleText);
        }
    }

    /**
     * The indicator is updated first; if the position changes, setCurrentItem also fires
     * onPageSelected, which updates it again.
     */
    public void resetSlider(int position, boolean smoothScroll) {
        if (mViewPager != null) {
            updatePageSlider(position);
            mViewPager.setCurrentItem(position, smoothScroll);
        }
    }

    /**
     * Swaps in a new adapter with the stored listener but leaves the existing indicator bars
     * unchanged.
     */
    public void reinitializeSlider(ImagePagerAdapter adapter) {
        adapter.setOnPageEventListener(mListener);
        mViewPager.setAdapter(adapter);
    }

    private final ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            if (mListener != null) {
                mListener.onPagePositionChanged(position);
            }
            updatePageSlider(position);

            if (AccessibilityHelper.isFeedbackSpoken()) {
                String accessibilityMessage = getAccessibilityMessage(position);
                AccessibilityHelper.announceForAccessibility(getContext(), ViewPagerWithPageIndicator.this, accessibilityMessage);
            } // else utilize talkback regular behavior
        }
    };

    /**
     * Returns the adapter's page title followed by a space and the current counter text, or the
     * counter text alone when the title is null; it needs an adapter to be set.
     */
    String getAccessibilityMessage(int position) {
        StringBuilder sb = new StringBuilder();
        CharSequence title = mViewPager.getAdapter().getPageTitle(position);
        if (title != null) {
            sb.append(title).append(" ");
        }
        return sb.append(mCounter.getText()).toString();
    }
}
