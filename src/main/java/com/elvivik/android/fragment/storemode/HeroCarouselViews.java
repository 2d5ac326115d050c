/*
 * Holds the hero pager, its adapter (set later by the fragment) and the welcome card looked up
 * from the inflated root.
 */
package com.elvivik.android.fragment.storemode;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.elvivik.android.adapters.HeroPagerAdapter;
import com.elvivik.ui.R;

class HeroCarouselViews {
    public ViewPager pager;
    public HeroPagerAdapter adapter;
    public ImageView welcomeCard;
    
    public HeroCarouselViews(View root) {
        pager = (ViewPager)root.findViewById(R.id.hero_pager);
        welcomeCard = (ImageView)root.findViewById(R.id.welcome_card);
    }
}
