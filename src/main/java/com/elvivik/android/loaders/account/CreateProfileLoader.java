/*
 * Creates a lists-and-registries profile by posting an XML body built from an AccountBundle. The
 * body is assembled at load time from string-resource fragments joined in a fixed order. Values
 * are filled into the formatted fragments: profile id, current time, a random transaction id, the
 * email, the names and the offers flag. The service response is the loader's result.
 */
package com.elvivik.android.loaders.account;

import android.content.Context;
import android.os.Bundle;

import com.elvivik.android.data.listsandregistries.LRServiceResponse;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.AccountServices;
import com.elvivik.android.service.TargetServices;
import com.elvivik.android.util.LogUtils;
import com.elvivik.ui.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public class CreateProfileLoader extends AsyncDataLoader<LRServiceResponse> {
    private static final String TAG = LogUtils.getLogTag(CreateProfileLoader.class);

    private final AccountBundle mHelper;
    /**
     * Kept per instance, since SimpleDateFormat holds mutable state between calls.
     */
    private final SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

    public CreateProfileLoader(Context context, Bundle data) {
        super(context);
        mHelper = new AccountBundle(data);
    }

    @Override
    protected LRServiceResponse loadDataInBackground() throws AppException {
        return AccountServices.createProfile(mHelper.getProfileId(), buildPostBody());
    }

    private String buildPostBody() {
        Context context = getContext();
        Calendar c = Calendar.getInstance(Locale.US);
        // This must come before format. The pattern's Z is literal text, not a zone, so it is
        // correct only for GMT. For example, 14:05:09.007 GMT formats as T14:05:09.007Z.
        mFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = mFormat.format(c.getTime());

        String xmlParam = context.getString(R.string.list_reg_shared_xml_param);
        String start = context.getString(R.string.list_reg_shared_start_param);
        String source = context.getString(R.string.list_reg_shared_source_info);
        // The same formatted time fills both the request-date fragment and the timestamp fragment.
        String requestDate = context.getString(R.string.list_reg_shared_request_date, date);
        // A new random UUID is made for each body, so every request carries its own transaction
        // id.
        String requestTransId = context.getString(R.string.list_reg_shared_request_trans_id, UUID.randomUUID()
            .toString());
        String createProfileStart = context.getString(R.string.list_create_profile_start_param);
        String customerId = context.getString(R.string.list_reg_shared_customerid_param, mHelper.getProfileId());
        String timestamp = context.getString(R.string.list_reg_shared_timestamp_param, date);
        // Email and names are XML-encoded before insertion; the profile id and the offers flag are
        // inserted as they are.
        String encodedEmail = TargetServices.xmlEncode(mHelper.getEmail());
        String mail = context.getString(R.string.list_create_profile_mail_param, encodedEmail);
        String encodedFirstName = TargetServices.xmlEncode(mHelper.getFirstName());
        String encodedLastName = TargetServices.xmlEncode(mHelper.getLastName());
        String name = context.getString(R.string.list_create_profile_name_param, encodedFirstName, encodedLastName);
        String receiveMail = context.getString(R.string.list_create_profile_receive_mail_param,
            String.valueOf(mHelper.IsEmailingSpecialOffers()));
        String customerMail = context.getString(R.string.list_create_profile_customer_mail_param, encodedEmail);
        String createProfileEnd = context.getString(R.string.list_create_profile_end_param);
        String end = context.getString(R.string.list_reg_shared_end_param);

        // Concatenation order determines the XML layout, so fragments cannot be reordered
        // independently of the resource text.
        String postBody = xmlParam + start + source + requestDate + requestTransId + createProfileStart + customerId
            + timestamp + mail + name + receiveMail + customerMail + createProfileEnd + end;

        // The full body, including email and names, is logged at debug level.
        LogUtils.LOGD(TAG, "Create Profile XML = " + postBody);
        return postBody;
    }
}
