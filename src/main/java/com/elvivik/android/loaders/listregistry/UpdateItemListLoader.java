/*
 * Sends an update of a list's or registry's items in the background. The constructor wraps the
 * incoming Bundle in a ListUpdateBundle. Each load builds a request string from string resources
 * plus that helper's values, then passes it with the list id to
 * ListRegistriesServices.addOrUpdateItemListOrRegistry. The service response is returned
 * unchanged, and an AppException from the service propagates out of the load.
 */
package com.elvivik.android.loaders.listregistry;

import android.content.Context;
import android.os.Bundle;

import com.elvivik.android.data.listsandregistries.LRServiceResponse;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.ListRegistriesServices;
import com.elvivik.android.util.LogUtils;
import com.elvivik.ui.R;

import java.util.UUID;

public class UpdateItemListLoader extends AsyncDataLoader<LRServiceResponse> {

    private static final String TAG = LogUtils.getLogTag(UpdateItemListLoader.class);
    private final ListUpdateBundle mHelper;

    public UpdateItemListLoader(Context context, Bundle params) {
        super(context);
        mHelper = new ListUpdateBundle(params);
    }

    @Override
    protected LRServiceResponse loadDataInBackground() throws AppException {

        // Built anew on every load, so each run, including a reload, carries a new transaction id.
        String params = buildParams();
        return ListRegistriesServices.addOrUpdateItemListOrRegistry(mHelper.getListId(), params);
    }

    private String buildParams() {

        Context context = getContext();
        StringBuilder xml = new StringBuilder();

        // Pieces are appended in a fixed order: the header pieces, the list id, the item lines,
        // then the end pieces in reverse order of their matching start pieces.
        xml.append(context.getString(R.string.list_reg_shared_start_param));

        String dateTime = context.getString(R.string.list_reg_shared_request_date,
                                            mHelper.getTimestamp());
        xml.append(dateTime);

        // UUID.randomUUID gives a different value on each call, so no two requests share this id.
        String uuid = context.getString(R.string.list_reg_shared_request_trans_id,  UUID
                .randomUUID().toString());
        xml.append(uuid);
        xml.append(context.getString(R.string.list_reg_shared_source_info));

        xml.append(context.getString(R.string.list_add_update_list_start));
        xml.append(context.getString(R.string.list_add_update_list_id,
                                     mHelper.getListId()));
        xml.append(context.getString(R.string.list_update_item_list_start));

        // Item lines are joined with no separator, so lines "a" and "b" become "ab"; an empty list
        // leaves the item start and end pieces adjacent.
        for (String line : mHelper.getListXml()) {
            xml.append(line);
        }

        xml.append(context.getString(R.string.list_update_item_list_end));
        xml.append(context.getString(R.string.list_add_update_end_param));

        xml.append(context.getString(R.string.list_reg_shared_end_param));

        // The full request string is written to the debug log before it is returned.
        LogUtils.LOGD(TAG, String.format("updateXML = %s", xml.toString()));
        return xml.toString();
    }

}
