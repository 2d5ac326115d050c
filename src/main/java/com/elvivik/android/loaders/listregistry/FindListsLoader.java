package com.elvivik.android.loaders.listregistry;

import android.content.Context;
import android.os.Bundle;

import com.elvivik.android.data.listsandregistries.LRDefaultStateData;
import com.elvivik.android.data.listsandregistries.LRListData;
import com.elvivik.android.data.listsandregistries.LRListSummaryResponseData;
import com.elvivik.android.data.listsandregistries.LRTargetListSummaryResponseData;
import com.elvivik.android.data.listsandregistries.TargetListData;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.loaders.AsyncDataLoader;
import com.elvivik.android.service.ListRegistriesServices;
import com.elvivik.android.util.LogUtils;
import com.elvivik.android.util.StringUtils;
import com.elvivik.ui.R;
import com.lanvenix.http.BasicNameValuePair;
import com.lanvenix.http.NameValuePair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Loads the lists matching a find query, or the lists of a given owner.
 */
public class FindListsLoader extends AsyncDataLoader<LRTargetListSummaryResponseData>
{
    private static final String TAG = LogUtils.getLogTag(FindListsLoader.class);

    /** Whether the owner lists may be read from the cache. */
    private static boolean readCache = false;

    private final String mOwnerId;
    /**
     * Capacity 4 covers the largest set: first name, last name, state and event type.
     */
    private final List<NameValuePair> mParams = new ArrayList<NameValuePair>(4);

    /**
     * Resets the cache flag so that the next owner lookup is not read from the cache.
     */
    public static void clearOwnerCache()
    {
        readCache = false;
    }

    /**
     * Creates a {@link FindListsLoader} for the given context and find arguments.
     * 
     * @param context
     *            that the loader will run in.
     * @param bundle
     *            holding the {@link ListRegistryFindArgs} that define the query executed when the loader is run.
     */
    public FindListsLoader(final Context context, final Bundle bundle)
    {
        super(context);

        final ListRegistryFindArgs findArgs = new ListRegistryFindArgs(bundle);

        // It is okay if this is null or empty, it just means that we don't query on the owner
        final FindType findType = findArgs.getFindType();
        // Only ByOwnerId keeps an owner ID. A non-null mOwnerId routes loading to
        // loadListsForOwner and leaves mParams empty.
        mOwnerId = findType == FindType.ByOwnerId ? findArgs.getOwnerId() : null;

        if (mOwnerId == null) {
            buildParameters(findArgs);
        }
    }

    private void buildParameters(final ListRegistryFindArgs findArgs)
    {
        boolean addStateParam = true;
        final FindType findType = findArgs.getFindType();
        switch (findType) {
        case ByName:
            {
                mParams.add(new BasicNameValuePair("firstname", findArgs.getFirstName()));
                mParams.add(new BasicNameValuePair("lastname", findArgs.getLastName()));
            }
            break;
        case ByEmail:
            // email does not allow the state param
            {
                mParams.add(new BasicNameValuePair("email", findArgs.getEmail()));
                addStateParam = false;
            }
            break;
        case ByOrganization:
            {
                mParams.add(new BasicNameValuePair("orgname", findArgs.getOrganization()));
            }
            break;
        case ByOwnerId:
            // Owner searches never use query parameters. The constructor routes them away from
            // here.
            throw new IllegalStateException("Should not be here");
        default:
            // Other find types get no search or state parameter, only the event type.
            addStateParam = false;
            break;
        }

        if (addStateParam) {
            final String stateCode = findArgs.getStateCode();
            // The all-states choice means no state filter, so it is sent as no parameter at all.
            if (StringUtils.isNotBlank(stateCode)
                && !LRDefaultStateData.allStatesInstance.getCode().equals(stateCode)) {
                mParams.add(new BasicNameValuePair("state", stateCode));
            }
        }

        // Always added for every find type, under the key "eventtype".
        mParams.add(new BasicNameValuePair("eventType".toLowerCase(Locale.US),
                                           findArgs.getListRegistryType().getEventType()));
    }

    @Override
    protected LRTargetListSummaryResponseData loadDataInBackground() throws AppException
    {
        return mOwnerId == null ? ListRegistriesServices.getFindQueryListSummary(mParams) : loadListsForOwner();
    }

    /**
     * The listSummaryXML comes from the strings. Both the summary and the lists are based on the owner.
     * 
     * @return the list for the owner provided in the constructor of this.
     * @throws AppException
     *             if loading fails.
     */
    private LRTargetListSummaryResponseData loadListsForOwner() throws AppException
    {
        // readCache is static and shared by every loader. The first owner load after startup or
        // clearOwnerCache() bypasses the cache.
        final LRTargetListSummaryResponseData findResults = ListRegistriesServices
                .getOwnerLists(mOwnerId, readCache);

        // Only complete the lists with the summary if they loaded without error.
        if (findResults != null && findResults.getErrorCode() == 0) {
            final String listSummaryXML = getContext().getString(R.string.list_find_by_owner_param, mOwnerId);
            LogUtils.LOGD(TAG, String.format("listSummaryXML = %s", listSummaryXML));

            final LRListSummaryResponseData completing = ListRegistriesServices
                    .getOwnerListsSummary(listSummaryXML, readCache);
            if (completing != null && completing.getErrorCode() == 0) {
                // Combine the summary into the find result
                final List<TargetListData> lists = findResults.getTargetLists();
                // If two lists share an ID, the last one wins. Summary entries with no matching ID
                // are ignored.
                final Map<String, TargetListData> listMap = new HashMap<String, TargetListData>(lists.size());
                for (final TargetListData list : lists) {
                    listMap.put(list.getListId(), list);
                }

                // Match by listId
                for (final LRListData list : completing.getLists()) {
                    final TargetListData match = listMap.get(list.getListId());
                    if (match != null) {
                        match.setPrivate(list.isPrivate());
                        match.setNumItems(list.getNumItems());
                        match.setReceivedQuantity(list.getReceivedQuantity());
                        match.setRequestedQuantity(list.getRequestedQuantity());
                    }
                }

                // Later owner loads may use cached responses only after both calls succeeded once.
                readCache = true;
            }
        }

        // On any failure the result is returned without the summary fields merged in.
        return findResults;
    }
}
