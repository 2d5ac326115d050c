/*
 * Lays Black Friday deals out three to a page in a ViewPager, with one ad tile in the first slot
 * of page zero ahead of all deals. instantiateItem walks a running data index across a page's
 * slots. Index 0 maps to the ad and index n to deal n-1, and slots past the end become invisible
 * placeholders. getCount sizes the pages from the deals plus the ad. The ad's image view is kept
 * in a field so that setBlackFridayAdImageUrl can load the image whether the URL arrives before or
 * after the ad tile is built.
 */
package com.elvivik.android.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torreria.products.Deal;
import com.elvivik.android.data.pointinside.PiBlackFridayDeal;
import com.elvivik.android.util.ImageUrlUtils;
import com.elvivik.android.util.StringUtils;
import com.elvivik.android.loaders.FadingBitmapLoadTask;
import com.elvivik.ui.R;
import com.lanvenix.http.task.HttpBitmapLoadTask;

import java.util.List;

/**
 * View pager adapter used for showing Black Friday items, three per page.
 * <p/>
 * {@link com.torreria.products.Deal}s and Black Friday ad image are supported
 * right now.
 */
public class BlackFridayPagerAdapter extends PagedItemAdapter<PiBlackFridayDeal> {
    public final static int NULL_INT = -1;

    /**
     * Data index reserved for the ad, and also the child index at which each page is added to the
     * pager.
     */
    private final static int ITEM_AD_POSITION = 0;
    private final static int TYPE_DEAL = 0;
    private final static int TYPE_AD = 1;
    private final static int BLACK_FRIDAY_AD_ITEM_COUNT = 1;
    private final static int ITEMS_PER_PAGE = 3;
    public static final int OFFSCREEN_PAGE_LIMIT = 1;
    private final String UNDERSCORE = "_";
    private final List<PiBlackFridayDeal> mBlackFridayDeals;
    private final View.OnClickListener mDealClickListener;
    private final View.OnClickListener mAdClickListener;
    private final Animation mProgressAnimation;

    /**
     * Assigned only when the ad tile is initialised and read by setBlackFridayAdImageUrl; it stays
     * null until page zero has been built.
     */
    private ImageView mAdImageView;
    private String mBlackFridayAdImageUrl;

    public BlackFridayPagerAdapter(List<PiBlackFridayDeal> blackFridayDeals, View.OnClickListener dealClickListener,
            View.OnClickListener adClickListener, Context context) {
        super(context, blackFridayDeals, ITEMS_PER_PAGE);

        mBlackFridayDeals = blackFridayDeals;
        mDealClickListener = dealClickListener;
        mAdClickListener = adClickListener;

        mProgressAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate);
    }

    @Override
    public Object instantiateItem(View container, int page) {
        LinearLayout pageLayout = makeSinglePageLayout();
        // First data index of this page; for example, page 1 starts at 3 and covers deals 2 to 4,
        // because index 0 is the ad.
        int dataIndex = page * ITEMS_PER_PAGE;
        // Every page gets three child views, and on a short last page the surplus ones are added
        // but hidden.
        for (int i = 0; i < ITEMS_PER_PAGE; i++) {
            View itemView;
            if (getItemViewType(dataIndex) == TYPE_DEAL) {
                itemView = createSingleItemView(pageLayout);
            } else {
                itemView = createAdItemView(pageLayout);
            }

            setParams(itemView);
            pageLayout.addView(itemView);

            // Past the last item: with 4 deals there are 5 data indices, so on page 1 index 5
            // lands here and its slot is hidden. dataIndex then stops advancing, so any later slot
            // on that page is hidden too.
            if (dataIndex >= mBlackFridayDeals.size() + BLACK_FRIDAY_AD_ITEM_COUNT) {
                itemView.setVisibility(View.INVISIBLE);
            } else {
                if (getItemViewType(dataIndex) == TYPE_DEAL) {
                    // Data index n holds deal n-1, since the ad occupies index 0.
                    initSingleItemView(mData.get(dataIndex - BLACK_FRIDAY_AD_ITEM_COUNT), dataIndex, itemView);
                } else {
                    // Only data index 0 reaches this branch, and the ad tile takes no deal.
                    initSingleItemView(null, dataIndex, itemView);
                }
                dataIndex++;
            }
        }

        ((ViewPager) container).addView(pageLayout, ITEM_AD_POSITION);
        return pageLayout;
    }

    /**
     * Only data index 0 is the ad; every other index is a deal type, including indices beyond the
     * list, which is why placeholders are built as deal views.
     */
    private static int getItemViewType(int dataIndex) {
        return dataIndex == ITEM_AD_POSITION ? TYPE_AD : TYPE_DEAL;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    private View createAdItemView(ViewGroup parent) {
        return (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.black_friday_ad_item, parent, false);
    }

    @Override
    protected View createSingleItemView(ViewGroup parent) {
        return (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.black_friday_deal_item, parent, false);
    }

    /**
     * The int parameter receives a data index rather than a page number, and it alone chooses
     * between ad and deal binding.
     */
    @Override
    protected void initSingleItemView(PiBlackFridayDeal blackFridayDeal, int page, View singleItemView) {
        if (getItemViewType(page) == TYPE_DEAL) {
            initDealItemView(blackFridayDeal, singleItemView);
        } else {
            initAdItemView(singleItemView);
        }
    }

    /**
     * Shows the spinner and starts the load only when a URL is already known; otherwise
     * setBlackFridayAdImageUrl loads it later into the view kept in mAdImageView.
     */
    private void initAdItemView(View singleItemView) {
        LinearLayout itemLayout = (LinearLayout) singleItemView;

        mAdImageView = (ImageView) itemLayout.findViewById(R.id.ad_image);
        mAdImageView.setImageResource(R.drawable.spinner_holo_large_back);
        mAdImageView.startAnimation(mProgressAnimation);

        if (StringUtils.isValid(mBlackFridayAdImageUrl)) {
            HttpBitmapLoadTask task = new FadingBitmapLoadTask(mBlackFridayAdImageUrl, mAdImageView);
            task.executeOnThreadPool();
        }
        itemLayout.setOnClickListener(mAdClickListener);
    }

    private void initDealItemView(PiBlackFridayDeal blackFridayDeal, View singleItemView) {
        LinearLayout itemLayout = (LinearLayout) singleItemView;

        Deal deal = blackFridayDeal.getDeal();
        // The whole deal wrapper is the tag, so the deal click listener gets a view that carries
        // its deal.
        itemLayout.setTag(blackFridayDeal);

        ImageView dealImageView = (ImageView) itemLayout.findViewById(R.id.deal_image);
        loadDealImage(deal, dealImageView);

        TextView dealIdTextView = (TextView) itemLayout.findViewById(R.id.deal_id);
        dealIdTextView.setText(getDealId(deal));

        TextView dealTitleTextView = (TextView) itemLayout.findViewById(R.id.deal_title);
        dealTitleTextView.setText(deal.title);
        itemLayout.setOnClickListener(mDealClickListener);
    }

    /**
     * Requests the first image at a square pixel size. If there are no images, or the built URL is
     * not valid, the spinner is stopped and an error background replaces it.
     */
    private void loadDealImage(Deal deal, ImageView imageView) {
        imageView.setImageResource(R.drawable.spinner_holo_large_back);
        imageView.startAnimation(mProgressAnimation);

        boolean validUrlExists = false;
        String targetImageUrl;
        if (deal.images != null && !deal.images.isEmpty()) {
            final Resources res = imageView.getResources();
            final int targetImageWidthHeightPx = res.getDimensionPixelSize(R.dimen.black_firday_deal_image_size);
            targetImageUrl = deal.images.get(0).url;
            targetImageUrl = ImageUrlUtils.appendScene7Height(targetImageUrl, targetImageWidthHeightPx);
            if (StringUtils.isValid(targetImageUrl)) {
                HttpBitmapLoadTask task = new FadingBitmapLoadTask(targetImageUrl, imageView);
                task.executeOnThreadPool();
                validUrlExists = true;
            }
        }

        if (!validUrlExists) {
            imageView.clearAnimation();
            imageView.setImageDrawable(null);
            imageView.setBackgroundResource(R.drawable.image_load_error);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int index, Object view) {
        container.removeView((View) view);
    }

    @Override
    public int getCount() {
        // Counts the ad as an item: 4 deals give 5 items, and 5 / 3 is 1 full page plus 1 partial
        // page, so 2 pages; 5 deals give 6 items and exactly 2 pages.
        int dealCount = mBlackFridayDeals.size() + BLACK_FRIDAY_AD_ITEM_COUNT;
        int extra = (dealCount % ITEMS_PER_PAGE == 0) ? 0 : 1;
        return (dealCount / ITEMS_PER_PAGE) + extra;
    }

    /**
     * Keeps the part after the first underscore, so "ab_12_3" gives "12_3"; an invalid id, or one
     * with no underscore, gives null.
     */
    private String getDealId(Deal deal) {
        String dealId = deal.dealId;
        if (StringUtils.isValid(dealId) && dealId.contains(UNDERSCORE)) {
            int subIndex = dealId.indexOf(UNDERSCORE) + 1;
            dealId = dealId.substring(subIndex);
        } else {
            dealId = null;
        }
        return dealId;
    }

    /**
     * Stores the URL; it is loaded now if an ad view exists, otherwise when the ad view is created.
     */
    public void setBlackFridayAdImageUrl(String imageUrl) {
        mBlackFridayAdImageUrl = imageUrl;
        if (mAdImageView != null) {
            if (StringUtils.isValid(mBlackFridayAdImageUrl)) {
                HttpBitmapLoadTask task = new FadingBitmapLoadTask(mBlackFridayAdImageUrl, mAdImageView);
                task.executeOnThreadPool();
            }
        }
    }
}
