/*
 * Loads a trending report for a store in the background. ReportType.ALL asks WisServices for a
 * composite of reports, and any other type fetches that single report.
 */
package com.elvivik.android.loaders.wis;

import android.content.Context;

import com.elvivik.android.data.wis.TrendingReport;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.fragment.storemode.ReportType;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.WisServices;

public class TrendingReportLoader extends AsyncDataLoader<TrendingReport> {
    private final Context mContext;

    private final String mStoreId;

    private final ReportType mReportType;

    public TrendingReportLoader(Context context, String storeId, ReportType reportType) {
        super(context);
        mContext = context;
        mStoreId = storeId;
        mReportType = reportType;
    }

    @Override
    protected TrendingReport loadDataInBackground() throws AppException {
        // Enum constants are matched by identity here, so a null report type takes the
        // single-report branch.
        return mReportType == ReportType.ALL ? WisServices.getTrendingReportsComposite(getContext(), mStoreId) :
                WisServices.getTrendingReport(mContext, mStoreId, mReportType);
    }
}
