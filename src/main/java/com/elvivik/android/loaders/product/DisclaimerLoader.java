/*
 * Loads one kind of static disclaimer content for a product id in the background. The
 * ProductServices call is chosen from an integer type fixed at construction, and its StaticContent
 * is returned unchanged.
 */
package com.elvivik.android.loaders.product;

import android.content.Context;

import com.elvivik.android.data.products.gson.StaticContent;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.ProductServices;

public class DisclaimerLoader extends AsyncDataLoader<StaticContent> {

    private final String mTCIN;
    private final int mDisclaimerType;

    public DisclaimerLoader(Context context, String tcin, int type) {
        super(context);
        mTCIN = tcin;
        mDisclaimerType = type;
    }

    @Override
    protected StaticContent loadDataInBackground() throws AppException {
        // Disclaimer types: 3 = energy guide, 1 = nutrition facts, 2 = drug facts
        StaticContent result = null;
        // Any type other than 1, 2 or 3 makes no service call and returns null; for example, type
        // 4 yields null.
        if (mDisclaimerType == 3) {
            result = ProductServices.getEnergyGuideMessage(getContext(), mTCIN);
        } else if (mDisclaimerType == 1) {
            result = ProductServices.getNutritionFactMessage(getContext(), mTCIN);
        } else if (mDisclaimerType == 2) {
            result = ProductServices.getDrugFactMessage(getContext(), mTCIN);
        }
        return result;
    }
}
