/*
 * Base for fragments that show a list, an error or a loading indicator, with one of the three
 * containers visible at a time. Views are looked up in onCreateView from the layout given by
 * getContentLayoutId. The adapter is kept in a field that survives view recreation, because the
 * instance is retained. setListAdapter, setListShown and showError switch the visible container
 * through showContainer, which fades each container in or out.
 */
package com.elvivik.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elvivik.android.util.AnimationHelper;
import com.elvivik.ui.R;

/**
 * BaseListFragment is a base fragment class for fragments
 * that display lists of data. It manages the various states of this fragment
 * which are a 'loading' state, an 'error' state, and a 'list' state.
 *
 */
public abstract class BaseListFragment extends BaseFragment {

    private View mListContainer;
    private View mProgressContainer;
    private View mErrorContainer;
    private TextView mErrorText;
    private ListView mListView;
    private TextView mEmptyText;
    private ListAdapter mAdapter;

    /**
     * Subclasses may return another layout, but it must contain the view ids looked up in
     * onCreateView.
     */
    protected int getContentLayoutId() {
        return R.layout.list_host;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained across configuration changes, so mAdapter outlives the views and is reattached
        // in onCreateView.
        setRetainInstance(true);
    }

    protected void onCreateEmptyView(LayoutInflater inflater, ListView listView, View rootView) {
        // By default the layout's empty text view is used; override this to supply a different
        // empty view.
        listView.setEmptyView(mEmptyText);
    }

    protected void onCreateHeaderOrFooter(LayoutInflater inflater, ListView listView, Bundle savedState) {
        // To be implemented in derived class
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(getContentLayoutId(), container, false);

        mListContainer = root.findViewById(R.id.listContainer);
        mProgressContainer = root.findViewById(R.id.progressContainer);
        mErrorContainer = root.findViewById(R.id.errorContainer);
        mErrorText = (TextView) root.findViewById(R.id.error);
        mListView = (ListView) root.findViewById(R.id.list);
        mEmptyText = (TextView) root.findViewById(R.id.empty);

        onCreateEmptyView(inflater, mListView, root);
        onCreateHeaderOrFooter(inflater, mListView, savedInstanceState);

        // With an adapter kept from before, the list shows at once; otherwise the progress
        // container shows until one is set.
        setListShown(mAdapter != null);

        if (mAdapter != null) {
            mListView.setAdapter(mAdapter);
        }

        return root;
    }

    @Override
    public void onDestroyView() {
        // View references are dropped because the retained fragment outlives its views.
        mListContainer = null;
        mProgressContainer = null;
        mErrorContainer = null;
        mErrorText = null;
        mListView = null;
        mEmptyText = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        mAdapter = null;
        super.onDestroy();
    }

    public ListView getListView() {
        return mListView;
    }

    public ListAdapter getListAdapter() {
        return mAdapter;
    }

    public void setListAdapter(ListAdapter adapter) {
        // Switches to the list only when the first non-null adapter arrives, so a later swap
        // leaves the current container alone; the view must exist, since mListView is used
        // directly.
        if (adapter != null && mAdapter == null) {
            setListShown(true);
        }
        mAdapter = adapter;
        mListView.setAdapter(adapter);
    }

    public void showError(CharSequence error) {
        if (mErrorText != null) {
            mErrorText.setText(error);
        }

        // The container switches even when the error text view is gone.
        showContainer(R.id.errorContainer, true);
    }

    public void setListShown(boolean shown) {
        if (shown) {
            showContainer(R.id.listContainer, true);
        } else {
            showContainer(R.id.progressContainer, true);
        }
    }

    public void setEmptyText(CharSequence text) {
        if (mEmptyText != null) {
            mEmptyText.setText(text);
        }
    }

    protected void showContainer(int id, boolean animate) {
        // Each container gets a show flag that is true only for the matching id; for example,
        // errorContainer fades the error container in and the list and progress containers out.
        showContainer(mErrorContainer, id == R.id.errorContainer, animate);
        showContainer(mListContainer, id == R.id.listContainer, animate);
        showContainer(mProgressContainer, id == R.id.progressContainer, animate);
    }

    private void showContainer(View container, boolean showContainer, boolean animate) {
        AnimationHelper.performFadeAnimation(showContainer, animate, container, getActivity());
    }
}
