/*
 * Builds a clickable row from an inflated layout with a header text and a hidden message
 * container, and passes clicks to an ExpandManager. Styled attributes can set the header title, a
 * message layout and the animate flag, which is later passed to the manager. Subclasses supply the
 * section type and the fragment to show. attach and detach set or clear the manager on several
 * views at once, and until a manager is set, clicks do nothing.
 */
package com.elvivik.android.view.product;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvivik.resources.Styleable;
import com.elvivik.android.fragment.ItemDetailSection;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.ui.R;

/**
 * A clickable view with a header title and an optional message container. When clicked, it asks its ExpandManager to
 * show the fragment returned by {@link #getFragmentForView()} as an expanded view.
 */

public abstract class ExpandableClickView extends LinearLayout implements View.OnClickListener {

    /**
     * Gives one manager to every non-null view and skips a null array or null entries, so callers
     * can pass views that may be absent.
     */
    public static void attach(ExpandManager expandManager, ExpandableClickView... views) {
        if (views != null) {
            for (ExpandableClickView curView : views) {
                if (curView != null) {
                    curView.setExpandManager(expandManager);
                }
            }
        }
    }

    /**
     * Setting a null manager makes onClick ignore clicks on these views until attach is called
     * again.
     */
    public static void detach(ExpandableClickView... views) {
        attach(null, views);
    }

    /**
     * By default only clicks whose source is this view open the details; subclasses can override
     * this to accept other source views.
     */
    protected boolean shouldShowDetails(View view) {
        return view == this;
    }

    @Override
    public void onClick(View view) {
        // A click needs both an attached manager and an accepted source; if the subclass returns a
        // null fragment, the click also ends silently.
        if (this.mExpandManager != null && shouldShowDetails(view)) {
            Fragment fragment = this.getFragmentForView();
            if (fragment != null) {
                this.mExpandManager.showExpandedView(this.getFragmentType(), fragment, this.mShouldAnimate);
            }
        }
    }

    protected abstract ItemDetailSection getFragmentType();

    protected abstract Fragment getFragmentForView();

    private TextView mHeaderView;
    private LinearLayout mMessageContainer;
    private ExpandManager mExpandManager;
    private boolean mShouldAnimate;

    public ExpandableClickView(Context context) {
        this(context, null);
    }

    public ExpandableClickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout must be inflated into this view before the findViewById calls below, because
        // the header and message container live in it.
        LayoutInflater.from(context).inflate(R.layout.expandable_click_view, this, true);
        setNextFocusDownId(R.id.pdp_expandable_click_header);
        mHeaderView = (TextView) findViewById(R.id.pdp_expandable_click_header);
        mMessageContainer = (LinearLayout) findViewById(R.id.pdp_expandable_click_message_container);
        initTypeAttribute(context, attrs);
        ViewUtils.setOnClickListener(this, this);
    }

    private void initTypeAttribute(Context context, AttributeSet attrs) {
        TypedArray arr = context.obtainStyledAttributes(attrs, Styleable.ExpandableClickView);

        // Attribute indices: 0 header title, 1 animate flag, 2 message layout
        int headerTitleId = arr.getResourceId(0, 0);
        int messageContainerId = arr.getResourceId(2, 0);
        // Animation defaults to true when the attribute is absent, including the code-built path
        // where attrs is null.
        mShouldAnimate = arr.getBoolean(1, true);
        // The TypedArray is recycled once every value has been read; it must not be used after
        // this line.
        arr.recycle();

        // A zero id means no title attribute was given, so the header keeps its inflated text.
        if (headerTitleId != 0) {
            this.setHeaderTitle(headerTitleId);
        }

        if (messageContainerId != 0) {
            this.addToMessageContainer(messageContainerId);
        }
    }

    public final void setHeaderTitle(final int headerString) {
        mHeaderView.setText(headerString);
    }

    public final void addToMessageContainer(final int viewResId) {
        // The container is made visible first, and each call appends another inflated layout to it
        // rather than replacing the earlier one.
        mMessageContainer.setVisibility(View.VISIBLE);
        LayoutInflater.from(getContext()).inflate(viewResId, mMessageContainer);
    }

    public final void setExpandManager(ExpandManager expandManager) {
        mExpandManager = expandManager;
    }

    /**
     * Return the message container that holds the inflated message layout.
     * 
     * @return The message container.
     */
    public final View getMessageContainer() {
        // Subclasses use this to find views inside the inflated message layout and to hide or show
        // the whole container.
        return mMessageContainer;
    }
}
