package com.elvivik.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.elvivik.android.adapters.ListPagerAdapter;
import com.elvivik.android.data.listsandregistries.ListRegistryType;
import com.elvivik.android.fragment.TabFragment;
import com.elvivik.android.fragment.TabSelectionListener;
import com.elvivik.android.fragment.listregistry.BaseFindFragment;
import com.elvivik.android.loaders.listregistry.ListRegistryFindArgs;
import com.elvivik.ui.R;

/**
 * The Activity that hosts the List / Registry Find Fragment viewpager. This activity
 * uses the list_reg_find_activity layout and mPager.
 *
 */
public class FindListActivity extends FragmentActivity implements TabSelectionListener {
    private ViewPager mPager;
    private ListPagerAdapter mAdapter;
    private Bundle mBundle = null;

    //the intent extra key for the find arguments bundle
    private static String SEARCH_TYPE = "com.elvivik.android.activity.oldSearch";

    /**
     * Builds an intent to launch a FindListActivitiy
     *
     * @param context The current context.
     * @param bundle The bundle containing the arguments.
     */
    public static Intent buildIntent(Context context, Bundle bundle) {
        // onCreate reads this bundle back under the same SEARCH_TYPE key, so other launch paths
        // must store their find arguments under it too.
        Intent intent = new Intent(context, FindListActivity.class);
        intent.putExtra(SEARCH_TYPE, bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.list_reg_find_activity);

        mBundle = getIntent().getBundleExtra(SEARCH_TYPE);

        ListRegistryFindArgs findArgs = new ListRegistryFindArgs(mBundle);

        ListRegistryType titleBarType = findArgs.getListRegistryType();

        TextView titleBar = (TextView) findViewById(R.id.list_reg_find_title);
        // Only ListRegistryType.OTHER gets the list title; every other type gets the registry
        // title.
        titleBar.setText((titleBarType == ListRegistryType.OTHER) ? R.string.list_find_title
                : R.string.registry_find_title);

        mPager = (ViewPager) findViewById(R.id.list_reg_find_pager);

        FragmentManager fm = getSupportFragmentManager();
        // The adapter gets the same bundle, so each find page is built from the arguments the
        // activity was launched with.
        mAdapter = new ListPagerAdapter(fm, mBundle);
        mPager.setAdapter(mAdapter);

        TabFragment tabFrag = (TabFragment) fm.findFragmentById(R.id.list_reg_tabs);
        tabFrag.setupTabs(mAdapter.getPageNames());
        // Pager swipes are forwarded to the tab fragment, and tab taps come back through
        // onTabSelected, which keeps both in step.
        mPager.setOnPageChangeListener(tabFrag);
        // The first tab is picked by the find type's ordinal, so the adapter's page order must
        // follow that enum's declaration order.
        tabFrag.onPageSelected(findArgs.getFindType().ordinal());
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();

        // show the keyboard in the current fragment
        BaseFindFragment frag = mAdapter.getPrimaryFragment();
        // The pager may not have a primary fragment yet, so a null one is skipped.
        if (frag != null) {
            frag.showKeyboard();
        }
    }

    @Override
    protected void onDestroy() {
        mPager.setAdapter(null);
        mPager = null;
        super.onDestroy();
    }

    @Override
    public void onTabSelected(int pos) {
        mPager.setCurrentItem(pos);
    }

    @Override
    /**
     * Handles closing the activity. Closing the activity will cancel the search.
     */
    public void onBackPressed() {
        // cancel the search
        Intent intent = new Intent();
        // The cancel is carried in the extras, not the result code, so callers must read the
        // bundle to tell a cancel from a result.
        Bundle resultBundle = ListRegistryFindArgs.buildFindCanceledBundle(mBundle);
        intent.putExtras(resultBundle);
        setResult(RESULT_OK, intent);

        // setResult has to come before super.onBackPressed, which finishes the activity and
        // delivers whatever result is set at that point.
        super.onBackPressed();
    }
}
