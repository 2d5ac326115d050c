/*
 * Pages through coupon web views, one per URL, followed by one trailing empty page. Each coupon
 * page inflates a container and initializes the web view with the activity. It stores that page's
 * error image in the web view's tag and registers this adapter as the error listener before
 * loading. When a load fails, onCouponLoadError shows the stored image and a long toast.
 */
package com.elvivik.android.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.elvivik.android.view.CouponLoadErrorListener;
import com.elvivik.android.view.TargetCouponWebView;
import com.elvivik.ui.R;

import java.util.List;

public class CouponPagerAdapter extends PagerAdapter implements CouponLoadErrorListener {
    
    private List<String> mCouponUrls;
    private Activity mActivity;

    public CouponPagerAdapter(List<String> couponUrls, Activity activity) {
        super();
        mCouponUrls = couponUrls;
        mActivity = activity;
    }
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }

    @Override
    public int getCount() {
        // There is one extra page beyond the URLs: with 3 URLs the count is 4, and position 3 is
        // the empty page.
        return mCouponUrls.size() + 1;
    }
    
    @Override
    public int getItemPosition(Object object) {
        // Existing pages are always kept in place when the data set changes.
        return POSITION_UNCHANGED;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) container.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View coupon;
        if (position < mCouponUrls.size()) {
            coupon = inflater.inflate(R.layout.coupon_web_container, null);
            ImageView error = (ImageView) coupon.findViewById(R.id.coupon_web_container_error);
            TargetCouponWebView couponView = (TargetCouponWebView) coupon.findViewById(R.id.coupon_web_view);
            couponView.init(mActivity);
            // The error image travels in the tag, so the shared error callback can find the right
            // page's image without knowing its position.
            couponView.setTag(error);
            couponView.setCouponErrorListener(this);

            container.addView(coupon);

            couponView.setUrl(mCouponUrls.get(position));
            couponView.loadCoupon();

        } else {
            // Trailing empty coupon page.
            coupon = inflater.inflate(R.layout.coupon_empty, null);
            container.addView(coupon);
            }
        return coupon;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated page view itself, so the key object and the page
        // view are the same instance.
        return view == object;
    }
    
    @Override
    public void onCouponLoadError(TargetCouponWebView couponView) {

        // Show the error image attached to the web view
        if (couponView.getTag() != null) {
            if (couponView.getTag() instanceof View) {
                View error = (View) couponView.getTag();
                error.setVisibility(View.VISIBLE);
            }
        }

        Toast.makeText(mActivity, mActivity.getString(R.string.error_connecting_to_target), Toast.LENGTH_LONG).show();
    }

}
