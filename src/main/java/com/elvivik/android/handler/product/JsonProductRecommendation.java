/*
 * Holds one product recommendation read from a JSON object and exposes its fields through the
 * ProductRecommendation getters. All reading happens once in the constructor, where missing keys
 * fall back to org.json's defaults instead of failing. The getters then return the stored values,
 * except getName, which strips HTML from the name on first use and keeps the result.
 * JsonRecommendationsPage builds one instance for each recommendation object it finds.
 */
package com.elvivik.android.handler.product;

import com.elvivik.android.data.products.ProductRecommendation;
import com.elvivik.android.util.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class JsonProductRecommendation implements ProductRecommendation {
    private static final String CATEGORY_IDS = "categoryIds";
    private static final String NUM_REVIEWS = "numReviews";
    private static final String REGION_PRICE_DESCRIPTION = "regionPriceDescription";
    private static final String NAME = "name";
    private static final String PRICE_CENTS = "priceCents";
    private static final String RATING = "rating";
    private static final String IMAGE_URL = "imageURL";
    private static final String SALE_PRICE_CENTS = "salePriceCents";
    private static final String ID = "id";
    private static final String GENRE = "genre";
    private static final String CLICK_URL = "clickURL";

    private String mId;
    private String mGenre;
    private String mClickUrl;
    private List<String> mCategoryIDs;
    private int mNumberOfReviews;
    private String mRegionPriceDesc;
    private String mName;
    /**
     * Cache of the HTML-stripped name, filled lazily by getName; null means it has not been
     * computed yet.
     */
    private String mName_HTMLFree;
    private int mPriceCents;
    private int mRating;
    private String mImageUrl;
    private int mSalePriceCents;

    /**
     * optString gives an empty string and optInt gives 0 for an absent key, so a sparse object
     * such as {"id":"42"} yields empty genre, name and URLs and zero prices, rating and review
     * count. The JSONException that ids.getString may raise for a category entry is passed on to
     * the caller.
     */
    public JsonProductRecommendation(JSONObject json) throws JSONException {
        mId = json.optString(ID);
        mGenre = json.optString(GENRE);
        mClickUrl = json.optString(CLICK_URL);
        JSONArray ids = json.optJSONArray(CATEGORY_IDS);
        // The list is created even when categoryIds is missing, so getCategoryIDs returns an empty
        // list rather than null.
        mCategoryIDs = new ArrayList<String>();
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++) {
                mCategoryIDs.add(ids.getString(i));
            }
        }
        mNumberOfReviews = json.optInt(NUM_REVIEWS);
        mRegionPriceDesc = json.optString(REGION_PRICE_DESCRIPTION);
        mName = json.optString(NAME);
        mPriceCents = json.optInt(PRICE_CENTS);
        mRating = json.optInt(RATING);
        mImageUrl = json.optString(IMAGE_URL);
        mSalePriceCents = json.optInt(SALE_PRICE_CENTS);
    }

    /*
     * (non-Javadoc)
     * @see com.elvivik.android.data.products.ProductRecommendation#getId()
     */
    @Override
    public String getId() {
        return mId;
    }

    /*
     * (non-Javadoc)
     * @see com.elvivik.android.data.products.ProductRecommendation#getGenre()
     */
    @Override
    public String getGenre() {
        return mGenre;
    }

    /*
     * (non-Javadoc)
     * @see com.elvivik.android.data.products.ProductRecommendation#getClickURL()
     */
    @Override
    public String getClickURL() {
        return mClickUrl;
    }

    /*
     * (non-Javadoc)
     * @see com.elvivik.android.data.products.ProductRecommendation#getCategoryIDs()
     */
    @Override
    public List<String> getCategoryIDs() {
        // Returns the internal list itself, so changes a caller makes to it show up in this
        // object.
        return mCategoryIDs;
    }

    /*
     * (non-Javadoc)
     * @see com.elvivik.android.data.products.ProductRecommendation#getNumberOfReviews()
     */
    @Override
    public int getNumberOfReviews() {
        return mNumberOfReviews;
    }

    /*
     * (non-Javadoc)
     * @see com.elvivik.android.data.products.ProductRecommendation#getRegionPriceDescription()
     */
    @Override
    public String getRegionPriceDescription() {
        return mRegionPriceDesc;
    }

    /*
     * (non-Javadoc)
     * @see com.elvivik.android.data.products.ProductRecommendation#getName()
     */
    @Override
    public String getName() {
        // Only the assignment is conditional. The stripped name is cached after the first call; if
        // extractContentFromHtml returns null, the extraction runs again on the next call.
        if (mName_HTMLFree == null)
            mName_HTMLFree = StringUtils.extractContentFromHtml(mName);
        return mName_HTMLFree;
    }

    /*
     * (non-Javadoc)
     * @see com.elvivik.android.data.products.ProductRecommendation#getPriceCents()
     */
    @Override
    public int getPriceCents() {
        return mPriceCents;
    }

    /* (non-Javadoc)
     * @see com.elvivik.android.data.products.ProductRecommendation#getRating()
     */
    @Override
    public int getRating() {
        return mRating;
    }

    /* (non-Javadoc)
     * @see com.elvivik.android.data.products.ProductRecommendation#getRatingAsBigDecimal()
     */
    @Override
    public BigDecimal getRatingAsBigDecimal() {
        // BigDecimal(int) is exact with scale 0, so a rating of 4 becomes 4, not 4.0.
        return new BigDecimal(mRating);
    }

    /*
     * (non-Javadoc)
     * @see com.elvivik.android.data.products.ProductRecommendation#getImageURL()
     */
    @Override
    public String getImageURL() {
        return mImageUrl;
    }

    /*
     * (non-Javadoc)
     * @see com.elvivik.android.data.products.ProductRecommendation#getSalePriceCents()
     */
    @Override
    public int getSalePriceCents() {
        return mSalePriceCents;
    }
}
