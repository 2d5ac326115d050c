package com.elvivik.android.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.elvivik.android.TargetApplication;
import com.elvivik.android.data.listsandregistries.ListRegistryType;
import com.elvivik.android.fragment.listregistry.BaseFindFragment;
import com.elvivik.android.fragment.listregistry.FindByEmailFragment;
import com.elvivik.android.fragment.listregistry.FindByNameFragment;
import com.elvivik.android.fragment.listregistry.ListRegFindByOrganizationFragment;
import com.elvivik.android.loaders.listregistry.ListRegistryFindArgs;
import com.elvivik.android.util.TypeUtils;
import com.elvivik.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the find pages of a list or registry search: by name, by email and,
 * for other lists, by organization.
 *
 */
public class ListPagerAdapter extends FragmentPagerAdapter {

    private BaseFindFragment mPrimary;

    /**
     * Two pages by default, three only for OTHER lists. mCount must match the number of entries in
     * mPageNames.
     */
    private int mCount = 2;
    private List<String> mPageNames = new ArrayList<String>(3);

    private Bundle mSearchBundle;

    public ListPagerAdapter(FragmentManager fm, Bundle searchBundle) {
        super(fm);
        // Page titles are read from the application context rather than an activity.
        Context context = TargetApplication.getInstance();
        // Stash off because we'll need it for every call to getItem
        mSearchBundle = searchBundle;
        // Get the type of list to find
        ListRegistryFindArgs requestData = new ListRegistryFindArgs(searchBundle);
        ListRegistryType type = requestData.getListRegistryType();
        // Set the title strings
        mPageNames.add(context.getString(R.string.list_name));
        mPageNames.add(context.getString(R.string.list_email));
        // Add the third page for other lists
        if (type == ListRegistryType.OTHER) {
            // Increment the page count & add its title
            mCount = 3;
            mPageNames.add(context.getString(R.string.list_organization));
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Return the find fragment for the given page
        BaseFindFragment pageFragment;

        // Page 0 is name, 1 is email and 2 is organization. Any other position falls back to the
        // name page.
        switch (position) {
            case 1:
                pageFragment = FindByEmailFragment.newInstance(mSearchBundle);
                break;
            case 2:
                pageFragment = ListRegFindByOrganizationFragment.newInstance(mSearchBundle);
                break;
            default:
            case 0:
                pageFragment = FindByNameFragment.newInstance(mSearchBundle);
                break;
        }
        return pageFragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Records the fragment the pager reports as primary, so getPrimaryFragment can return it.
        mPrimary = TypeUtils.asOptionalType(object, BaseFindFragment.class);
    }

    @Override
    public int getCount() {
        return mCount;
    }

    public List<String> getPageNames() {
        return mPageNames;
    }

    /**
     * Returns null until the pager has set a primary item.
     */
    public BaseFindFragment getPrimaryFragment() {
        return mPrimary;
    }
}
