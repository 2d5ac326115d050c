/*
 * Builds and fills the ESP item block of a fragment's layout. createView keeps the root view.
 * showESP then inflates the stub, binds the first item's checkbox, price and description, and
 * wires up the details toggle. Checking the box reports the item and its new state to the hosting
 * fragment's listener. EspItemDetailsToggleListener compares the toggle title's text with the
 * show-details string to choose between showDetails and hideDetails, so that label is the only
 * record of whether the details are open. createView must run before showESP, because the stub is
 * looked up under the stored layout.
 */
package com.elvivik.android.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elvivik.android.data.products.gson.ESPItem;
import com.elvivik.android.util.TypeUtils;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.ui.R;

import java.util.List;

/**
 * Template for the ESP item components
 */
public class EspItemSection implements ViewLifecycleCallbacks {
    /**
     * Package-visible because EspItemDetailsToggleListener reads its text to decide which way to
     * toggle.
     */
    TextView mESPItemDetailsSectionTitleView;

    /**
     * The parent in the view hierarchy for all {@link #mESPItemDetailListView} children.
     */
    private ViewGroup mESPItemDetailListView;

    private ViewGroup mLayout;
    private CheckBox espItemCheckBox;
    private TextView espItemPriceView;
    private TextView espItemDescriptionView;
    private View espItemDetailsToggleView;

    final OnEspItemSelectedListener mOnESPItemSelectedListener;
    /**
     * A single listener instance is shared across calls to showESP, and it reaches back into this
     * section for the title view and the context.
     */
    private final View.OnClickListener mOnDetailsToggleClickListener = new EspItemDetailsToggleListener(this);
    final Context mContext;

    public EspItemSection (Fragment fragment) {
        mContext = fragment.getActivity();
        // Derived from the fragment passed in; checkbox changes are reported to it.
        mOnESPItemSelectedListener = TypeUtils.asRequiredType(fragment, OnEspItemSelectedListener.class);
    }

    @Override
    public void createView(View view) {
        mLayout = (ViewGroup) view;
    }

    @Override
    public void destroyView() {
        // Only these three references are cleared; the other bound views keep their values until
        // the next showESP rebinds them.
        mESPItemDetailListView = null;
        mESPItemDetailsSectionTitleView = null;
        mLayout = null;
    }

    public void showESP(final List<ESPItem> espItems) {
        // checking to see if it contains items, null catch
        if (espItems == null || espItems.size() == 0) {
            // With a null or empty list nothing is inflated, and any previously bound views stay
            // as they are.
            return;
        }

        // inflate it
        View espItemView = ViewUtils.ensureInflated(mLayout, R.id.pdp_esp_item_stub, R.id.pdp_esp_item);

        if (espItemView != null) {
            onLayoutInflated(espItemView);

            // only the first item is shown
            ESPItem espItem = espItems.get(0);
            // The item rides on the view's tag so the callbacks can recover it from the clicked
            // view instead of capturing it; given two items, only index 0 is ever bound.
            espItemCheckBox.setTag(espItem);
            espItemCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (mOnESPItemSelectedListener != null) {
                        mOnESPItemSelectedListener.onESPItemSelected((ESPItem) buttonView.getTag(), isChecked);
                    }
                }
            });

            espItemDetailsToggleView.setTag(espItem);
            espItemDetailsToggleView.setOnClickListener(mOnDetailsToggleClickListener);

            espItemPriceView.setText(espItem.getPrice());
            espItemDescriptionView.setText(mContext.getString(R.string.pdp_esp_description, espItem.getDescription()));
        }
    }

    private void onLayoutInflated(final View root) {
        espItemCheckBox = (CheckBox) root.findViewById(R.id.esp_item_checkbox);
        espItemPriceView = (TextView) root.findViewById(R.id.esp_item_price);
        espItemDescriptionView = (TextView) root.findViewById(R.id.esp_item_description);
        espItemDetailsToggleView = root.findViewById(R.id.esp_item_details_section);
        mESPItemDetailsSectionTitleView = (TextView) root.findViewById(R.id.esp_item_details_section_title);
        mESPItemDetailListView = (ViewGroup) root.findViewById(R.id.esp_item_detail_list);
    }

    final void showDetails(ESPItem espItem) {
        mESPItemDetailsSectionTitleView.setText(R.string.pdp_esp_hide_details);
        mESPItemDetailsSectionTitleView.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext
                .getResources().getDrawable(R.drawable.expander_close_holo_light), null);

        mESPItemDetailListView.setVisibility(View.VISIBLE);

        // Each detail string becomes one inflated row rendered as HTML, so three lines give three
        // rows. Rows are only appended here, so hideDetails must clear them before the next show
        // or they would repeat.
        if (espItem.getDetails() != null) {
            for (String line : espItem.getDetails()) {
                TextView textView = (TextView) LayoutInflater.from(mContext)
                        .inflate(R.layout.pdp_esp_item_detail, mESPItemDetailListView, false);
                textView.setText(Html.fromHtml(line));
                mESPItemDetailListView.addView(textView);
            }
        }
    }

    final void hideDetails() {
        // set the title to say show details and set the drawable to be the open expander
        mESPItemDetailsSectionTitleView.setText(R.string.pdp_esp_show_details);
        mESPItemDetailsSectionTitleView.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext
                .getResources().getDrawable(R.drawable.expander_open_holo_light), null);
        mESPItemDetailListView.setVisibility(View.GONE);
        // Removing the rows keeps the list empty while hidden, so the next showDetails starts from
        // no children.
        mESPItemDetailListView.removeAllViews();
    }

}
