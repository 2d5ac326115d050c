/*
 * Creates a new list or edits an existing one by building an XML request body and posting it with
 * ListRegistriesServices.createEditList. The args Bundle is wrapped in ListRegistryBundle, which
 * supplies the profile id, registry type and list id, and appends the common list fields. A
 * non-blank list id switches the start and end tags to the edit variants. The type query parameter
 * comes from the registry type's event type.
 */
package com.elvivik.android.loaders.listregistry;

import android.content.Context;
import android.os.Bundle;

import com.elvivik.android.data.listsandregistries.LRCreateListResponseData;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.ListRegistriesServices;
import com.elvivik.android.util.LogUtils;
import com.elvivik.android.util.StringUtils;
import com.elvivik.ui.R;
import com.lanvenix.http.BasicNameValuePair;
import com.lanvenix.http.NameValuePair;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public class CreateListLoader extends AsyncDataLoader<LRCreateListResponseData> {

    private static final String TAG = LogUtils.getLogTag(CreateListLoader.class);

    private final ListRegistryBundle mHelper;
    /**
     * One formatter per loader instance; its zone is set to GMT before each use, so the literal Z
     * suffix holds.
     */
    private final SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

    public CreateListLoader(Context context, Bundle args) {
        super(context);
        mHelper = new ListRegistryBundle(args);
    }

    private String buildPostBody() {
        final Context context = getContext();
        // Decides create versus edit. The same flag picks both the start tag and the end tag, so
        // the two always match.
        final boolean isEditingList = StringUtils.isNotBlank(mHelper.getListId());

        final Calendar calendar = Calendar.getInstance(Locale.US);
        mFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        final String timeFormatted = mFormat.format(calendar.getTime());

        // Unlike the add-item request, this body begins with the XML header resource before the
        // request start.
        StringBuilder xmlBuilder = new StringBuilder();
        // xml header
        xmlBuilder.append(context.getString(R.string.list_reg_shared_xml_param));
        // request start
        xmlBuilder.append(context.getString(R.string.list_reg_shared_start_param));
        // request date
        xmlBuilder.append(context.getString(R.string.list_reg_shared_request_date, timeFormatted));
        // trans ID
        xmlBuilder.append(context.getString(R.string.list_reg_shared_request_trans_id, UUID.randomUUID().toString()));
        // source info
        xmlBuilder.append(context.getString(R.string.list_reg_shared_source_info));
        // create/edit start tag
        xmlBuilder.append(context.getString(isEditingList ? R.string.list_edit_list_start_param : R.string.list_create_list_start_param));

        // timestamp param
        xmlBuilder.append(context.getString(R.string.list_reg_shared_timestamp_param, timeFormatted));

        // The list-specific fields come from the helper, placed between the timestamp parameter
        // and the closing create/edit tag.
        mHelper.appendCommonXml(context, xmlBuilder);

        // create/edit end tag
        xmlBuilder.append(context.getString(isEditingList ? R.string.list_edit_list_end_param : R.string.list_create_list_end_param));
        // request end
        xmlBuilder.append(context.getString(R.string.list_reg_shared_end_param));

        final String requestXML = xmlBuilder.toString();
        LogUtils.LOGD(TAG, String.format("Create/Edit List XML = %s", requestXML));
        return requestXML;
    }

    @Override
    protected LRCreateListResponseData loadDataInBackground() throws AppException {
        final List<NameValuePair> params = new ArrayList<NameValuePair>(1);
        // Exactly one query parameter, type, is sent alongside the body.
        params.add(new BasicNameValuePair("type", mHelper.getRegistryType().getEventType()));

        // The post body is built here, at load time, so the timestamp and transaction id belong to
        // this run.
        return ListRegistriesServices.createEditList(mHelper.getProfileId(), params, buildPostBody());
    }

}
