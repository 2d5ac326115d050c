/*
 * Builds the view for one featured-product carousel. It inflates the carousel layout, sets the
 * title, wires the show-more button, and backs a ViewPager with a WisCarouselAdapter over the
 * carousel's products, attaching swipe tracking. Callers get null when there is nothing to show.
 */
package com.elvivik.android.fragment.storemode;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elvivik.android.adapters.WisCarouselAdapter;
import com.elvivik.android.data.wis.WisCarouselProduct;
import com.elvivik.ui.R;

import java.util.List;

public final class CarouselViewFactory {
    private CarouselViewFactory() {
    }

    public static View getCarouselView(final Context context, final WisCarousel carousel, final ViewGroup container,
            final View.OnClickListener showMoreListener, final View.OnClickListener productClickListener) {
        final List<WisCarouselProduct> products = carousel.getProducts();
        // A null or empty product list yields null, so callers must check before adding the
        // result.
        if (products == null || products.isEmpty()) {
            return null;
        }
        // The view is not attached here; the caller adds it to the container.
        final View carouselView = LayoutInflater.from(context).inflate(R.layout.wis_featured_carousel,
                container, false);
        final TextView carouselTitle = (TextView) carouselView.findViewById(R.id.carousel_title);
        final Button showMoreBtn = (Button) carouselView.findViewById(R.id.btn_show_more);
        final ViewPager pager = ((ViewPager) carouselView.findViewById(R.id.carosuel_view_pager));
        // The pager height comes from a dimension resource and is set before the first layout
        // pass.
        pager.getLayoutParams().height = (int) context.getResources().getDimension(R.dimen.wis_featured_product_height);
        // Keeps one page on each side of the current one alive.
        pager.setOffscreenPageLimit(1);
        carouselTitle.setText(carousel.getTitle());
        // The carousel is stored as the button's tag so that a shared show-more listener can tell
        // which carousel was tapped.
        showMoreBtn.setTag(carousel);
        showMoreBtn.setOnClickListener(showMoreListener);
        pager.setOnPageChangeListener(new CarouselPageListener(carousel.getLabel(), carousel.getTrackingId()));
        final WisCarouselAdapter carouselAdapter = new WisCarouselAdapter(products, productClickListener,
                context);
        pager.setAdapter(carouselAdapter);
        return carouselView;
    }
}
