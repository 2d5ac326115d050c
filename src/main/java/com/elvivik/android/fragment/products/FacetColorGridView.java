/*
 * Builds a vertical stack of rows, three color swatches per row, from the color facets of a
 * product filter. loadFacets lowercases each facet value, looks it up in ColorLookup and skips
 * names it cannot draw. It inflates a swatch for each remaining facet, colors it with
 * ProductFilterFragment helpers, and ties its checkbox to the facet id and the fragment's click
 * listener and selection state. createColorMatrix then lays the swatches into rows, padding the
 * last row with blank views.
 */
package com.elvivik.android.fragment.products;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.elvivik.android.data.products.FacetData;
import com.elvivik.android.util.LogUtils;
import com.elvivik.ui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class FacetColorGridView extends LinearLayout {
    
    /**
     * Supplies the activity used for inflation, the shared color click listener and the
     * selection-state update.
     */
    final ProductFilterFragment filterFragment;

    public FacetColorGridView(ProductFilterFragment filterFragment, Context context) {
        super(context);
        this.filterFragment = filterFragment;
        
        setOrientation(LinearLayout.VERTICAL);
    }
    
    /**
     * Load the supplied collection of facets (which are assumed to be color names)
     * into rows of color swatches
     * 
     * @param list the color facets
     */
    public void loadFacets(List<FacetData> list) {
        
        List<View> colorSwatches = new ArrayList<View>();

        for (FacetData colorFacet : list) {
            // Locale.US lowercasing keeps keys matching the map's ASCII names on any default
            // locale; a Turkish locale, for example, would turn "I" into a dotless i.
            final String color = colorFacet.getValue().toLowerCase(Locale.US);

            final Integer androidColor = ColorLookup.lookupColor(color);
            
            // don't show color filter if we don't have the color
            // AND it's not a multicolor
            if (androidColor == null && !color.equalsIgnoreCase(ColorLookup.MULTICOLORED)) {
                LogUtils.LOGD(ProductFilterFragment.TAG, "Could not find color in map:" + colorFacet.getValue());
                continue;
            }

            final View colorSwatch = LayoutInflater.from(filterFragment.getActivity()).inflate(
                    R.layout.color_selector, null);

            // A non-null color means a solid swatch; a null color here can only be the
            // multicolored case, which uses the multicolor drawable.
            if (androidColor != null) {
                final Integer swatchColor = ColorLookup.lookupColor(colorFacet.getValue().toLowerCase(Locale.US));
                ProductFilterFragment.setColor(colorSwatch, colorFacet.getValue(), swatchColor);
            }
            else {
                ProductFilterFragment.setMultiColor(colorSwatch, colorFacet.getValue(), R.drawable.multicolor);
            }

            final CheckBox checkbox = (CheckBox) colorSwatch.findViewById(R.id.facet_id);
            // The checkbox tag carries the facet's EndecaN id, the only per-facet data attached to
            // the swatch.
            checkbox.setTag(colorFacet.getEndecaNId());
            colorSwatch.setOnClickListener(filterFragment.colorListener);
            // Sets the checkbox to match the fragment's current selection, so rebuilt grids keep
            // their checked facets.
            filterFragment.updateSelectionState(checkbox);
            // Weight 1 inside each horizontal row gives every cell an equal share of the row
            // width.
            colorSwatch.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            colorSwatches.add(colorSwatch);

        }
        createColorMatrix(colorSwatches);
    }
    
    public void createColorMatrix(List<View> colorSwatches) {

        final int columns = 3;
        int items = colorSwatches.size();
        // An empty list adds no rows.
        if (items > 0) {
            LinearLayout colorFacetGrid = new LinearLayout(getContext());
            colorFacetGrid.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            int roundedUpSize = items;
            if (roundedUpSize % columns != 0) {
                // Rounds up to a full row: 7 swatches give 7 % 3 = 1, so 2 are added for 9 cells,
                // of which 2 are blanks.
                roundedUpSize += 3 - (roundedUpSize % columns);
            }
            for (int i = 0; i < roundedUpSize; i++) {
                if (i >= colorSwatches.size()) {
                    // Blank filler cells keep the last row's swatches the same width as those in
                    // full rows.
                    View v = new View(filterFragment.getActivity());
                    v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
                    colorFacetGrid.addView(v);
                }
                else {
                    colorFacetGrid.addView(colorSwatches.get(i));
                }
                // After every third cell, the finished row is attached and a fresh row is started.
                if ((i + 1) % columns == 0) {
                    this.addView(colorFacetGrid);
                    colorFacetGrid = new LinearLayout(getContext());
                    colorFacetGrid.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
                }

            }
            this.addView(colorFacetGrid);
        }

    }


}
