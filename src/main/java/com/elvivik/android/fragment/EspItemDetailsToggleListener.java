package com.elvivik.android.fragment;

import android.view.View;

import com.elvivik.android.data.products.gson.ESPItem;
import com.elvivik.android.util.StringUtils;
import com.elvivik.ui.R;

class EspItemDetailsToggleListener implements View.OnClickListener {
    private final EspItemSection espItemSection;

    EspItemDetailsToggleListener(final EspItemSection espView) {
        espItemSection = espView;
    }

    @Override
    public void onClick(final View view) {
        // the toggle view carries its ESP item as tag
        ESPItem espItem = (ESPItem) view.getTag();

        // If the title label reads Show Details, show them; otherwise hide them
        if (StringUtils.equals(espItemSection.mESPItemDetailsSectionTitleView.getText().toString(),
                espItemSection.mContext.getString(R.string.pdp_esp_show_details))) {
            espItemSection.showDetails(espItem);
        } else {
            espItemSection.hideDetails();
        }
    }
}
