/*
 * Shows one list or registry with its items and lets the owner sort, select, delete, edit, add and
 * scan items, share the list, and start an add-to-cart flow. The arguments bundle is wrapped in a
 * ListArgs helper, which drives a detail loader. onListDetailLoaded builds the adapter, rebuilds
 * the arguments from the response, redraws the action bar and applies the current sort. Add,
 * delete, edit, profanity-check and scan results each go through their own loader and callback,
 * and most of them hide the list until the callback returns. The cart flow runs in a child
 * fragment container, which back presses and the content overlay close.
 */
package com.elvivik.android.fragment.listregistry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.elvivik.android.ResultStatus;
import com.elvivik.android.activity.TargetScanActivity;
import com.elvivik.android.adapters.ItemEditListener;
import com.elvivik.android.adapters.ListRegistryItemAdapter;
import com.elvivik.android.adapters.ProductActionListener;
import com.elvivik.android.cart.ListItemHelper;
import com.elvivik.android.data.account.AuthHolder;
import com.elvivik.android.data.listsandregistries.LRListDetailData;
import com.elvivik.android.data.listsandregistries.LRListDetailResponseData;
import com.elvivik.android.data.listsandregistries.LRListItemData;
import com.elvivik.android.data.listsandregistries.LRStatusCode;
import com.elvivik.android.data.listsandregistries.ListRegRecord;
import com.elvivik.android.data.listsandregistries.ListRegistryType;
import com.elvivik.android.data.products.IBarcodeScanItemData;
import com.elvivik.android.data.products.ProductDetailData;
import com.elvivik.android.data.profanity.ProfanityCheckResponse;
import com.elvivik.android.fragment.AddToCartFragment;
import com.elvivik.android.fragment.BaseListFragment;
import com.elvivik.android.fragment.builder.ProductFragmentBuilder;
import com.elvivik.android.fragment.products.CartFlowStateListener;
import com.elvivik.android.fragment.products.PlpAddToCartFragment;
import com.elvivik.android.fragment.products.ProductLoadingDialogFragment;
import com.elvivik.android.loaders.AddToCartHelper;
import com.elvivik.android.loaders.AddToCartHostView;
import com.elvivik.android.loaders.LoaderResult;
import com.elvivik.android.loaders.barcode.BarcodeScanCallbacks;
import com.elvivik.android.loaders.listregistry.AddItemArgs;
import com.elvivik.android.loaders.listregistry.AddListItemLoaderCallbacks;
import com.elvivik.android.loaders.listregistry.ListArgs;
import com.elvivik.android.loaders.listregistry.ListDetailListener;
import com.elvivik.android.loaders.listregistry.ListDetailLoaderCallbacks;
import com.elvivik.android.loaders.listregistry.ListUpdateBundle;
import com.elvivik.android.loaders.listregistry.UpdateItemListCallbacks;
import com.elvivik.android.loaders.profanity.ProfanityCheckCallbacks;
import com.elvivik.android.loaders.profanity.ProfanityCheckListener;
import com.elvivik.android.loaders.profanity.ProfanityCheckLoader;
import com.elvivik.android.navigation.ActionBarHost;
import com.elvivik.android.navigation.BackPressListener;
import com.elvivik.android.navigation.NavigationListener;
import com.elvivik.android.omniture.TrackProductParcel;
import com.elvivik.android.omniture.ListRegistryEvent;
import com.elvivik.android.omniture.ListAddProductEvent;
import com.elvivik.android.omniture.ListProductEvent;
import com.elvivik.android.omniture.ListSortEvent;
import com.elvivik.android.omniture.ListViewEvent;
import com.elvivik.android.omniture.PageData2;
import com.elvivik.android.overflow.OverflowMenuCallbacks;
import com.elvivik.android.service.ListRegistriesServices;
import com.elvivik.android.service.ProductIdType;
import com.elvivik.android.service.TargetServices;
import com.elvivik.android.util.AccessibilityHelper;
import com.elvivik.android.util.AnimationHelper;
import com.elvivik.android.util.DialogHelper;
import com.elvivik.android.util.ErrorHelper;
import com.elvivik.android.util.IntentHelper;
import com.elvivik.android.util.LogUtils;
import com.elvivik.android.util.StringUtils;
import com.elvivik.android.util.TypeUtils;
import com.elvivik.android.util.VersionUtils;
import com.elvivik.android.util.ViewUtils;
import com.elvivik.android.view.SortRadioButton;
import com.elvivik.ui.R;
import com.lanvenix.http.task.HttpBitmapLoadTask;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Fragment for native List/Registry detail screen
 */
public abstract class ListRegListDetailFragment extends BaseListFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        RadioGroup.OnCheckedChangeListener, ItemEditListener,
        ProductActionListener, OnAddConfirmedListener, OnDeleteConfirmedListener, CartFlowStateListener,
        AddToCartHostView, ListDetailListener, ProfanityCheckListener, BackPressListener {

    /**
     * Passed as the tag when dismissing the product loading dialog; log output uses TAG instead.
     */
    protected static final String LOG_TAG = "ListRegListDetailFrag";

    protected static final String TAG = LogUtils.getLogTag(ListRegListDetailFragment.class);

    /**
     * For use with {@link ListRegListDetailFragment#restartDetailLoader(boolean)}
     */
    protected static final boolean SHOW_ADD_BUTTON = false;

    /**
     * For use with {@link ListRegListDetailFragment#restartDetailLoader(boolean)}
     */
    protected static final boolean HIDE_ADD_BUTTON = true;

    /**
     * Listener for the result of deleting the selected items
     */
    private final ItemUpdateSuccessListener mDeleteListener = new ItemUpdateSuccessListener(this);

    /**
     * Listener for the result of updating an edited item
     */
    private final ItemUpdateFailureListener mEditListener = new ItemUpdateFailureListener(this);

    /**
     * Listener for the result of adding items to the list
     */
    private final AddItemResultListener mAddItemListener = new AddItemResultListener(this);

    /**
     * Pending generic item.  This variable will hold the generic item name pending validation through profanity check
     * service
     */
    private String mPendingName = "";

    /**
     * Profile id of the user who was logged in when the owner's OTHER list was last shown,
     * compared in onViewCreated against the current one.
     */
    protected String mProfileId = "";

    /**
     * Scroll state saved on item click and long click and restored when the view or the list data
     * comes back. mViewOffset is the top of the first visible child in pixels, and
     * mFirstVisiblePos is an adapter position that counts header views.
     */
    protected int mViewOffset = 0;
    protected int mFirstVisiblePos = 1;

    /**
     * ListRegistry Arguments container
     */
    protected ListArgs mHelper;

    /**
     * Id of the sort button whose comparator sortList applies; it starts on name.
     */
    private int mCurrentSortType = R.id.nameBtn;
    /**
     * True while the next click on a sort button should only be consumed and not flip the
     * direction. onCheckedChanged sets it and onClick clears it, so a click that changes the
     * checked button sorts once rather than twice.
     */
    private boolean mFirstClick = true;
    /**
     * Stays false until the user first changes the checked sort button, so trackSort reports
     * "default" for sorts run by loading or editing.
     */
    private boolean mHasBeenSorted = false;

    /**
     * mSortTypes, mSortNames and mAscendingArray are parallel arrays: index 0 is name, 1 is price,
     * 2 is status, and sortList and onClick depend on this order.
     */
    private final int[] mSortTypes = { R.id.nameBtn, R.id.priceBtn, R.id.statusBtn };
    private final int[] mSortNames = { R.string.list_reg_sort_name, R.string.list_reg_sort_price,
            R.string.list_reg_sort_status };
    private final boolean[] mAscendingArray = { true, true, true };

    /**
     * Set only for owners in onViewCreated; shouldShowScan also needs a camera before the scan
     * action is offered.
     */
    protected boolean mShowBarcodeActionBarOption;
    /**
     * Created once per fragment instance in the constructor, so it outlives view recreation. It
     * manages the alternate selection header that replaces the action bar and the visibility of
     * the add button.
     */
    protected AltActionHeaderController mHeaderManager;
    protected NavigationListener mNavListener;
    /**
     * Current arguments bundle. It starts as getArguments() and is replaced after each successful
     * load, so later loader restarts use the list ids from the response.
     */
    protected Bundle mListDetailArgs;

    protected ImageButton mBarcodeBtn;
    protected ImageButton mShareBtn;

    private ActionBarHost mActionBar;

    /**
     * Overlay shown while the cart flow is full screen; a click on it closes the flow.
     */
    private View mContentOverlay;

    protected AddToCartHelper mAddToCartHelper;

    private TextView mListTitle;
    private TextView mListIdLabel;
    private ImageView mListIdBarCode;
    private TextView mListEventMsg;

    public ListRegListDetailFragment() {
        // Built here rather than in onCreate so the controller exists before onAttach gives it the
        // navigation listener.
        mHeaderManager = new AltActionHeaderController(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The helper needs this fragment both as its host and as its view; onDestroy releases it.
        mAddToCartHelper = new AddToCartHelper(this, this);

        mListDetailArgs = getArguments();
        // Without arguments mHelper stays null, and the later lifecycle methods dereference it, so
        // callers must supply arguments.
        if (mListDetailArgs != null) {
            mHelper = new ListArgs(mListDetailArgs);

            // create event and send to omniture
            PageData2 data2 = new PageData2("registries + lists", "view list");
            // Reports a list view event tagged with the list or registry type once per fragment
            // creation, not on every view recreation.
            ListRegistryEvent event = new ListRegistryEvent(data2, mHelper.getListRegistryType());
            event.trackEvent();
        }
    }

    @Override
    public void onDestroy() {
        mAddToCartHelper.onDestroy();
        // Cleared after onDestroy so the helper cannot call back into a destroyed fragment.
        mAddToCartHelper = null;

        super.onDestroy();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The hosting activity must act as the NavigationListener; the header controller and the
        // action bar manager both come from it.
        mNavListener = TypeUtils.asRequiredType(activity, NavigationListener.class);
        mHeaderManager.setNavigationListener(mNavListener);
        mActionBar = mNavListener.getActionBarManager(this);
    }

    @Override
    public void onDetach() {
        // Drops activity-scoped references so a detached fragment holds nothing of the old
        // activity.
        mNavListener = null;
        mHeaderManager.setNavigationListener(null);
        mActionBar = null;
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FragmentActivity activity = getActivity();

        // Gives the header controller the new view before the add button is handed to it below.
        mHeaderManager.onViewCreated(this);

        // add add-item button if current user is owner of my lists list
        if (mHelper.isOwner() && mHelper.getListRegistryType() == ListRegistryType.OTHER) {
            View addBtn = view.findViewById(R.id.list_reg_add_item);
            addBtn.setVisibility(View.VISIBLE);
            addBtn.setClickable(true);
            addBtn.setOnClickListener(this);
            mHeaderManager.setAddButton(addBtn);
            // make sure that the my lists tab is redrawn if a different user logs in with the same
            // lists tab open
            String currentProfileId = AuthHolder.getProfileId();
            // A stored id that differs from the logged-in profile means another user has this
            // screen open, so the screen pops itself off the back stack and hides the list. A
            // blank stored id is the first showing and is skipped.
            if (StringUtils.isNotBlank(mProfileId) && !mProfileId.equals(currentProfileId)) {
                getFragmentManager().popBackStack();
                setListShown(false);
            }
            // Remembers the current user for the next view recreation.
            mProfileId = currentProfileId;
        }

        ListView listView = getListView();
        ListAdapter adapter = getListAdapter();

        // The adapter survives view recreation (for example on return from product details), so
        // the saved scroll position is restored when it still fits. With the default
        // mFirstVisiblePos of 1 and a one-row adapter, nothing is restored.
        if (adapter != null && mFirstVisiblePos < adapter.getCount()) {
            listView.setSelectionFromTop(mFirstVisiblePos, mViewOffset);
        }

        mListTitle = (TextView)view.findViewById(R.id.list_reg_title);
        setListTitle(mHelper.getListName());

        // Only the first view creation has no adapter and loads data; later recreations reuse the
        // adapter and skip the network call. The add button stays hidden until the load succeeds.
        if (null == adapter) {
            restartDetailLoader(true);
        }

        // Default empty text until the load result picks the owner-specific text.
        setEmptyText(view.getContext().getText(getEmptyTextDefault()));

        listView.setOnItemClickListener(this);

        // Only owners get the selection header and long-click multi-select; other users can only
        // open items.
        if (mHelper.isOwner()) {
            mHeaderManager.setupAltActionHeader(activity);

            mShowBarcodeActionBarOption = true;
            listView.setOnItemLongClickListener(this);
        }

        mContentOverlay = view.findViewById(R.id.content_overlay);
        // The overlay is optional in the layout, so its listener is set only when it exists.
        if (mContentOverlay != null) {
            mContentOverlay.setOnClickListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // these fragments require the ability to handle back presses
        mNavListener.getContentPane().setOnBackPressedListener(this);
        initActionBar();
    }

    @Override
    public void onPause() {
        mNavListener.getContentPane().setOnBackPressedListener(null);
        super.onPause();
    }

    /**
     * Removes every action bar item and adds them again, so the share/scan choice follows the
     * latest arguments.
     */
    protected void invalidateActionBar() {
        detachActionBar();
        initActionBar();
    }

    protected void initActionBar() {
        // Only add action bar items once the list adapter has been set
        if (getListAdapter() != null) {
            boolean mShowShareOption = shouldShowShare();
            boolean mShowScanOption = shouldShowScan();
            // if we only have one action, add it to the action bar. Otherwise, add the overflow
            // menu holding both actions
            if (mShowShareOption && mShowScanOption) {
                addActionBarOverflow(new ListRegOverflowMenu(getShareTitle(), getActivity(),
                        new ShareOverflowCallbacks(this), R.menu.list_overflow,mShowShareOption,
                        mShowScanOption));
            } else if (mShowScanOption) {
                addBarcodeBtn();
            } else if (mShowShareOption) {
                addShareBtn();
            }
        }
    }

    protected boolean shouldShowShare() {
        // Share needs ownership and a non-empty alternate list id, which shareListOrRegistry puts
        // into the shared URL.
        return mHelper.isOwner() && mHelper.getAlternateListId() != null && !mHelper.getAlternateListId().equals("");
    }

    protected boolean shouldShowScan() {
        return mShowBarcodeActionBarOption && VersionUtils.hasCamera(getActivity());
    }

    protected void detachActionBar() {
        // Each button is removed only if it was created; the overflow is removed every time.
        if (mBarcodeBtn != null) {
            mActionBar.removeFromActionBar(mBarcodeBtn);
        }

        if (mShareBtn != null) {
            mActionBar.removeFromActionBar(mShareBtn);
        }

        removeActionBarOverflow();
    }

    protected void addActionBarOverflow(OverflowMenuCallbacks mShareListCallback) {
        mActionBar.addActionBarOverflow(mShareListCallback);
    }

    protected void removeActionBarOverflow() {
        mActionBar.removeActionBarOverflow();
    }

    private void addBarcodeBtn() {
        // The button is inflated once and reused on later action bar redraws until onDestroyView
        // clears it.
        if (mBarcodeBtn == null) {
            mBarcodeBtn = createBarcodeBtn();
        }
        mActionBar.addToActionBar(mBarcodeBtn);
    }

    private ImageButton createBarcodeBtn() {
        // Inflated with a null parent because the action bar host attaches it later.
        ImageButton result = (ImageButton)LayoutInflater.from(getActivity()).inflate(R.layout.action_bar_image_button,
                null);
        result.setImageResource(R.drawable.barcode_icon);
        result.setContentDescription(getText(R.string.list_reg_content_desc_scan));
        result.setVisibility(View.VISIBLE);
        result.setOnClickListener(new BarcodeClickListener(this));
        return result;

    }

    /**
     * Request code 1 must match the check in onActivityResult, which adds the scanned items to
     * this list.
     */
    protected final void scanBarcode(Context context) {
        Intent i = new Intent(context, TargetScanActivity.class);
        i.putExtra("requestCode", 1);
        i.setAction("com.google.zxing.client.android.SCAN");
        startActivityForResult(i, 1);
    }

    protected final String getShareTitle() {
        // OTHER lists get the list share label, and every registry type gets the registry label.
        return mHelper.getListRegistryType().equals(ListRegistryType.OTHER) ? getString(R.string.list_menu_share)
                : getString(R.string.reg_menu_share);
    }

    private void addShareBtn() {
        if (mShareBtn == null) {
            mShareBtn = createShareBtn();
        }
        mActionBar.addToActionBar(mShareBtn);
    }

    private ImageButton createShareBtn() {
        ImageButton result = (ImageButton)LayoutInflater.from(getActivity()).inflate(R.layout.action_bar_image_button,
                null);
        result.setImageResource(R.drawable.action_bar_share);
        result.setContentDescription(getShareTitle());
        result.setVisibility(View.VISIBLE);
        result.setOnClickListener(new ShareClickListener(this));
        return result;
    }

    /**
     * Attempt to share the list or registry
     */
    protected final void shareListOrRegistry() {
        // Sharing needs an alternate list id; with an empty one nothing happens.
        if (!mHelper.getAlternateListId().equals("")) {
            String title = "";
            String subject = "";
            StringBuilder text = new StringBuilder();
            // The URL starts from the environment host configured for the shared key, and each
            // case appends a type-specific path formatted with the alternate list id.
            StringBuilder url = new StringBuilder(
                    TargetServices.getConfiguration().getEnvironment().getHostForKey("target"));

            switch (mHelper.getListRegistryType()) {
                case OTHER:
                    subject = getResources().getString(R.string.list_reg_share_subject_generic);
                    title = getResources().getString(R.string.share_list);
                    String fullName = mHelper.getOwnerName();
                    // The first name is the text before the first space, so a two-word owner name
                    // gives its first word. A name without a space is used whole.
                    int firstNameEnd = fullName.indexOf(' ');
                    String firstName = firstNameEnd >= 0 ? fullName.substring(0, firstNameEnd) : fullName;
                    text.append(String.format(getResources().getString(R.string.share_list_text), firstName,
                            mHelper.getListName()));
                    url.append(String.format(getResources().getString(R.string.share_list_url),
                            mHelper.getAlternateListId()));
                    break;

                case WEDDING:
                    subject = getResources().getString(R.string.list_reg_share_subject_wedding);
                    title = getResources().getString(R.string.share_wedd_reg);
                    text.append(String.format(getResources().getString(R.string.share_wedd_reg_text),
                            mHelper.getListName()));
                    url.append(String.format(getResources().getString(R.string.share_wedd_reg_url),
                            mHelper.getAlternateListId()));
                    break;

                case BABY:
                    subject = getResources().getString(R.string.list_reg_share_subject_baby);
                    title = getResources().getString(R.string.share_baby_reg);
                    text.append(String.format(getResources().getString(R.string.share_baby_reg_text),
                            mHelper.getListName()));
                    url.append(String.format(getResources().getString(R.string.share_baby_reg_url),
                            mHelper.getAlternateListId()));
                    break;
                // For any other type the subject and title stay empty and the text is only a space
                // followed by the host.
                default:
                    break;
            }

            // The message body is the type-specific text, one space, then the full URL.
            text.append(" ").append(url);
            IntentHelper.shareText(getActivity(), subject, text.toString(), title);
        }
    }

    @Override
    protected String getAccessibleTitle() {
        return getString(mHelper.getListRegistryType().getContentDescResourceId());
    }

    @Override
    public void onDestroyView() {
        // Action bar items are removed before the button references are dropped below, because
        // removal needs those references.
        detachActionBar();
        mHeaderManager.onDestroyView();

        ViewUtils.clearOnClickListener(mBarcodeBtn, mShareBtn);
        mShareBtn = null;
        mBarcodeBtn = null;
        mListEventMsg = null;
        mListTitle = null;
        mListIdLabel = null;
        mListIdBarCode = null;

        // Every loader this screen starts is destroyed with the view, so no callback arrives for
        // views that no longer exist.
        ListDetailLoaderCallbacks.destroyLoader(getLoaderManager());
        AddListItemLoaderCallbacks.destroyLoader(getLoaderManager());
        ProfanityCheckCallbacks.destroyLoader(getLoaderManager());
        UpdateItemListCallbacks.destroyLoader(getLoaderManager());
        BarcodeScanCallbacks.destroyLoader(getLoaderManager());
        super.onDestroyView();
    }

    @Override
    protected void onCreateHeaderOrFooter(LayoutInflater inflater, ListView listView, Bundle savedInstanceState) {
        super.onCreateHeaderOrFooter(inflater, listView, savedInstanceState);

        // initialize list id and barcode
        View listIdHeader = inflater.inflate(R.layout.list_reg_my_list_detail_barcode_header, listView, false);
        mListIdLabel = (TextView)listIdHeader.findViewById(R.id.list_id_label);
        mListEventMsg = (TextView)listIdHeader.findViewById(R.id.list_event_message);
        mListIdBarCode = (ImageView)listIdHeader.findViewById(R.id.list_bar_code);
        // The list id header is added as not selectable, so it ignores item clicks. It is the
        // first header, and it counts in the header offset used in onItemClick and
        // onItemLongClick.
        listView.addHeaderView(listIdHeader, null, false);

        // initialize sort header
        View sortHeader = inflater.inflate(R.layout.list_reg_my_list_detail_sort_header, listView, false);

        RadioGroup sortGroup = (RadioGroup)sortHeader.findViewById(R.id.productSortButtons);

        //set the sort buttons to clickable and set the arrows 
        //correctly in reference to the sorts
        RadioButton sortButton;
        // Each sort button gets this fragment as its click listener and an arrow matching its
        // saved direction, so the arrows survive view recreation.
        for (int i = 0; i < mSortTypes.length; i++) {
            sortButton = (RadioButton)sortGroup.findViewById(mSortTypes[i]);
            sortButton.setOnClickListener(this);
            sortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, mAscendingArray[i] ? R.drawable.plp_sort_up_selector
                    : R.drawable.plp_sort_down_selector, 0);
        }
        // The saved sort is checked before the change listener is attached, so restoring the
        // selection does not run a sort or send a tracking event.
        sortGroup.check(mCurrentSortType);
        listView.addHeaderView(sortHeader);

        sortGroup.setOnCheckedChangeListener(this);

        addListIdToHeader();
    }

    protected void addListIdToHeader() {
        // A blank list id clears the label and shows a transparent barcode. Otherwise the label,
        // its accessibility text and a barcode image loaded from a URL built for this window and
        // id are shown.
        String listId = mHelper.getListId();
        if (StringUtils.isBlank(listId)) {
            mListIdLabel.setText(R.string.empty);
            mListIdBarCode.setImageResource(R.color.transparent);
        } else {
            Context context = getActivity();
            mListIdLabel.setText(context.getString(R.string.list_reg_list_id, listId));
            mListIdLabel.setContentDescription(context.getString(R.string.list_reg_list_id_content_desc, listId));

            String barCodeUrl = ListRegistriesServices.getBarcodeUrl(getActivity().getWindowManager(), listId);
            mListIdBarCode.setOnClickListener(new BarcodeUrlClickListener(this, barCodeUrl));

            LogUtils.LOGD(TAG, barCodeUrl);
            // The image loads off the main thread into the view; transparent is used both while it
            // loads and if it fails.
            HttpBitmapLoadTask loadTask = new HttpBitmapLoadTask(barCodeUrl, mListIdBarCode, android.R.color.transparent, android.R.color.transparent);
            loadTask.executeOnThreadPool();
        }
    }

    protected void setListTitle(String listName) {
        mListTitle.setText(listName);
    }

    /**
     * Start or restart the list_details service (immediate execution)
     * @param hideAdd whether the add button is hidden while loading
     */
    protected void restartDetailLoader(boolean hideAdd) {
        // When the helper reports no list to load, nothing starts and the add button keeps its
        // state. Callers pass HIDE_ADD_BUTTON (true) to hide the button until onListDetailLoaded
        // shows it again.
        if (mHelper.isLoadingList()) {
            if (hideAdd) {
                mHeaderManager.setAddButtonVisibility(View.GONE);
            }
            ListDetailLoaderCallbacks.restartLoader(getActivity(), getLoaderManager(), mListDetailArgs, this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The overlay is checked by reference first, because it has no id of its own among the
        // branches below.
        if (v == mContentOverlay) {
            finishCartFlow();

        } else if (id == R.id.altBtnActionDone) {
            // Done closes the selection header; delete asks for confirmation, which calls
            // onDeleteConfirmed.
            mHeaderManager.dismissAltHeader(true);
        } else if (id == R.id.altBtnActionDelete) {
            DeleteConfirmDialogFragment dialog = new DeleteConfirmDialogFragment();
            dialog.setOnDeleteConfirmedListener(this);
            dialog.setMessageId(R.string.list_reg_confirm_item_delete);
            dialog.show(getFragmentManager(), "dialog");
        } else if (id == R.id.list_reg_add_item) {
            // text edit add item
            AddGenericItemDialog dialog = AddGenericItemDialog.newInstance(mPendingName);
            dialog.setOnAddConfirmedListener(this);
            dialog.show(getFragmentManager(), "dialog");
        } else {
            //check to see if our first click was done so we can process clicked events
            if (!mFirstClick) {
                for (int sortType = 0; sortType < mSortTypes.length; ++sortType) {
                    if (mSortTypes[sortType] == id) {
                        // set the new currentSortType
                        mCurrentSortType = id;
                        // if the sort type already in ascending, change that sort to descending when clicked
                        mAscendingArray[sortType] = !mAscendingArray[sortType];
                        // get the correct image relating to the sort
                        int sortImageId = mAscendingArray[sortType] ? R.drawable.plp_sort_up_selector
                                : R.drawable.plp_sort_down_selector;

                        // set the drawable of the selected button with the correct arrow
                        ((RadioButton)v).setCompoundDrawablesWithIntrinsicBounds(0, 0, sortImageId, 0);
                        sortList();
                        return;
                    }
                }
            } else {
                mFirstClick = false;
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkId) {
        // Moving to another sort button keeps that button's saved direction, sorts at once, and
        // marks that the user has sorted for tracking.
        mCurrentSortType = checkId;
        mFirstClick = true;
        mHasBeenSorted = true;
        sortList();
    }

    @Override
    public boolean onItemLongClick(final AdapterView<?> view, View item, int originalIndex, long id) {
        boolean result = false;
        ListRegistryItemAdapter itemArray = (ListRegistryItemAdapter)getListAdapter();
        if (itemArray != null) {
            // For registries, a long press on the logout footer is ignored; OTHER lists skip this
            // check.
            if (mHelper.getListRegistryType() == ListRegistryType.OTHER || item.getId() != R.id.list_reg_logout_footer) {
                int headerCount = ((ListView)view).getHeaderViewsCount();
                // Adapter positions include header views; with two headers, position 3 is item 1
                // and position 1 becomes -1 and is ignored. Position 0 maps to item 0.
                int adjustedIndex = originalIndex > 0 ? originalIndex - headerCount : 0;
                if (adjustedIndex < 0) {
                    return false;
                }

                LRListItemData itemData = itemArray.getItem(adjustedIndex);
                // A long press only adds the item to the selection. Later single clicks toggle
                // items while the alternate header is visible.
                itemData.setSelected(true);
                itemArray.setIsAnySelected(true);

                int selected = itemArray.getSelectedCount();
                mHeaderManager.updateAltHeader(selected);

                //tell the adapter to redraw the list based on the selection of the data
                itemArray.notifyDataSetChanged();

                //show the alt header in place of the action bar
                mHeaderManager.showAltHeader();
                // Saves the scroll position so it can be restored after the reload that follows a
                // deletion.
                mFirstVisiblePos = view.getFirstVisiblePosition();
                mViewOffset = view.getChildAt(0).getTop();

                result = true;
            }
        }
        return result;
    }

    @Override
    public void onItemClick(AdapterView<?> view, View item, int originalIndex, long id) {
        ListRegistryItemAdapter itemArray = (ListRegistryItemAdapter)getListAdapter();
        if (itemArray != null) {
            int headerCount = ((ListView)view).getHeaderViewsCount();
            int adjustedIndex = originalIndex > 0 ? originalIndex - headerCount : 0;
            if (adjustedIndex < 0) {
                return;
            }

            // In selection mode a click toggles the item; when the count reaches zero,
            // onSelectionsChanged closes the selection header.
            if (mHeaderManager.isAlternateHeaderVisible()) {
                // get data from item at index position
                // toggle the selection of that item
                LRListItemData itemData = itemArray.getItem(adjustedIndex);
                boolean selected = !itemData.isSelected();
                itemData.setSelected(selected);

                // update the action bar with the number of selected items
                onSelectionsChanged(itemArray.getSelectedCount());

                //tell the adapter to redraw the list based on the selection of the data
                itemArray.notifyDataSetChanged();
            } else {

                // getItemAtPosition takes the raw position, because the list view itself maps past
                // the headers.
                LRListItemData listData = (LRListItemData)view.getItemAtPosition(originalIndex);
                // Generic items (typed names without a product) and rows being edited do not open
                // product details; any other row in edit mode is closed first.
                if (listData != null && !listData.isGenericItem()) {
                    if (!itemArray.isEditView(adjustedIndex)) {
                        itemArray.clearEditView();
                        Pair<String, ProductIdType> keyAndType = ListItemHelper.getKeyForPDP(listData);
                        TrackProductParcel omnitureParcel = getTrackingData(keyAndType.first);

                        // The record carries the list identity into product details, so that
                        // screen knows which list the product came from.
                        ListRegRecord record = new ListRegRecord(mHelper.getAlternateListId(),
                                mHelper.getListRegistryType(), mHelper.getListName(), mHelper.isOwner());

                        ProductFragmentBuilder builder = new ProductFragmentBuilder(keyAndType.first,
                                keyAndType.second, omnitureParcel).setRecord(record);

                        // Show the product details
                        mNavListener.showFragment(builder);

                        // Saves where the user was, so onViewCreated can scroll back on return.
                        mFirstVisiblePos = view.getFirstVisiblePosition();
                        mViewOffset = view.getChildAt(0).getTop();
                    }
                }
            }
        }
    }

    @Override
    public void onDeleteConfirmed() {
        ListRegistryItemAdapter items = (ListRegistryItemAdapter)getListAdapter();
        if (items != null) {
            // Get all the selected items
            List<LRListItemData> selectedItems = items.getSelectedItems();
            // Set the selected items for deletion
            for (LRListItemData item : selectedItems) {
                // Deleted items are sent through the same update call as edits, marked deleted and
                // with a requested quantity of zero.
                item.setDeleted(true);
                item.setRequestedQuantity(0);
            }
            // Build deletion service call bundle
            Bundle bundle = ListUpdateBundle.buildUpdateListBundle(mHelper.getListId(), selectedItems);

            // Fire deletion
            UpdateItemListCallbacks.restartLoader(getActivity(), getLoaderManager(), bundle, mDeleteListener);
            mHeaderManager.dismissAltHeader(false);
            // The list stays hidden until the delete listener handles the update result.
            setListShown(false);

            new ListViewEvent(new PageData2("registries + lists", "edit list"), mHelper.getListRegistryType())
                    .trackEvent();
        }
    }

    @Override
    public void onAddConfirmed(String itemName) {
        // Hides the list and the add button while the name is checked, and keeps the name so the
        // dialog can show it again.
        setListShown(false);
        mHeaderManager.setAddButtonVisibility(View.GONE);
        // Store pending item, this will get reset upon call back
        mPendingName = itemName;
        Bundle profanityBundle = ProfanityCheckCallbacks.createBundle(itemName);
        ProfanityCheckCallbacks.restartLoader(getActivity(), getLoaderManager(), profanityBundle, this);
    }

    @Override
    public void onProfanityCheckComplete(ProfanityCheckLoader sender, LoaderResult<ProfanityCheckResponse> result) {
        // The pending name is taken and cleared first, so every result path leaves no name
        // pending, and the loader is destroyed so its result is not delivered again.
        String name = mPendingName;
        mPendingName = "";
        ProfanityCheckCallbacks.destroyLoader(getLoaderManager());

        // only add an item if there were no errors
        if (null != result.getException()) {
            Toast.makeText(getActivity(), R.string.list_reg_cannot_load_lists, Toast.LENGTH_LONG).show();
            mHeaderManager.setAddButtonVisibility(View.VISIBLE);
            setListShown(true);
        } else if ((null != result.getData()) && (LRStatusCode.IN_PROGRESS == result.getData().getStatus())) {
            Toast.makeText(getActivity(), R.string.error_connecting_to_target, Toast.LENGTH_LONG).show();
            mHeaderManager.setAddButtonVisibility(View.VISIBLE);
            setListShown(true);
        } else if ((null != result.getData()) && (0 != result.getData().getErrorCode())) {
            Toast.makeText(getActivity(), R.string.list_reg_profanity_failure, Toast.LENGTH_LONG).show();
            mHeaderManager.setAddButtonVisibility(View.VISIBLE);
            setListShown(true);
        } else {
            // The tracking event always reports the OTHER type, while the add request uses this
            // list's actual type.
            ListRegistryType registryType = ListRegistryType.OTHER;
            new ListAddProductEvent(new PageData2("registries + lists"), registryType, name).trackEvent();

            AddListItemLoaderCallbacks.restartLoader(
                    getActivity(),
                    getLoaderManager(),
                    AddItemArgs.buildNewGenericItem(mHelper.getListId(), mHelper.getListRegistryType(), name),
                    mAddItemListener);
        }
    }

    @Override
    public boolean isAbleToOpenEditor() {
        // Item editors open only outside selection mode.
        return !mHeaderManager.isAlternateHeaderVisible();
    }

    @Override
    public void handleEditDone(LRListItemData item, boolean isDone) {
        // Only a finished edit is sent. A status sort is run again because the edit can change an
        // item's status and therefore its place.
        if (isDone) {
            Bundle bundle = ListUpdateBundle.buildUpdateItemBundle(mHelper.getListId(), item);
            UpdateItemListCallbacks.restartLoader(getActivity(), getLoaderManager(), bundle, mEditListener);
            if (mCurrentSortType == R.id.statusBtn) {
                sortList();
            }
        }
    }

    /**
     * callback for when the selected items have changed
     * update the action bar with the number of selections that were made
     * @param selected
     */
    @Override
    public void onSelectionsChanged(int selected) {
        // if anything was selected, change the action bar, else change it back to normal
        if (selected > 0) {
            mHeaderManager.updateAltHeader(selected);
        } else {
            mHeaderManager.dismissAltHeader(true);
        }
    }

    private TrackProductParcel getTrackingData(String tcin) {
        // set up omniture data stuff
        Context context = getActivity();
        // With a type title T, the page name is "android: T", the detail page name is "android: T:
        // product details" and the event name is "T: product details".
        String header = context.getString(mHelper.getListRegistryType().getTitleTextResourceId());
        String pageString = "android: " + header;
        String listDetailsPageNameExtended = pageString + ": product details";
        String eventString = header + ": product details";
        TrackProductParcel ompitureData = new TrackProductParcel("browse", listDetailsPageNameExtended, pageString,
                tcin, eventString, listDetailsPageNameExtended, listDetailsPageNameExtended,
                listDetailsPageNameExtended);
        // set up omniture data stuff
        ompitureData.setBrowseData1(header);
        ompitureData.setBrowseData2(header);
        return ompitureData;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results of the scan started by scanBarcode (request code 1) that finished
        // successfully are handled; other results are ignored.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            ArrayList<IBarcodeScanItemData> scanItems = new ArrayList<IBarcodeScanItemData>();
            scanItems = data.getParcelableArrayListExtra("scanItems");

            // An empty scan result shows a toast and brings back the list and the add button.
            if (scanItems.size() == 0) {
                Toast.makeText(getActivity(), R.string.list_reg_problem_loading_product, Toast.LENGTH_SHORT).show();
                //reenable UI
                setListShown(true);
                mHeaderManager.setAddButtonVisibility(View.VISIBLE);
            } else {
                setListShown(false);
                mHeaderManager.setAddButtonVisibility(View.GONE);
                ListRegistryType listRegistryType = mHelper.getListRegistryType();
                // Tracking uses only the first scanned item's id, while every scanned item goes
                // into the add request, which always uses the OTHER type.
                new ListProductEvent(new PageData2("registries + lists"), listRegistryType, scanItems.get(0).getTcin())
                        .trackEvent();
                Bundle args = AddItemArgs.buildNewItemBundle(mHelper.getListId(), ListRegistryType.OTHER, scanItems);
                AddListItemLoaderCallbacks.restartLoader(getActivity(), getLoaderManager(), args, mAddItemListener);
            }
        }
    }

    @Override
    public ResultStatus onListDetailLoaded(LoaderResult<LRListDetailResponseData> result) {
        ResultStatus errorFound;
        // On failure validateLoaderResult has already shown the error, and the add button stays in
        // its earlier state.
        if (!validateLoaderResult(result)) {
            errorFound = ResultStatus.ERROR;
        } else {
            // only enable the add button if there are no errors
            mHeaderManager.setAddButtonVisibility(View.VISIBLE);

            LRListDetailData detailData = result.getData().getListDetail();
            List<LRListItemData> items = detailData.getListItems();
            // A response without an item list is treated as an empty list, so the adapter and the
            // empty text still work.
            if (items == null) {
                items = new ArrayList<LRListItemData>(0);
            }

            ListView listView = getListView();

            ListRegistryItemAdapter adapter = new ListRegistryItemAdapter(getActivity(), items);
            adapter.setOnProductActionClickListener(this);
            if (mHelper.isOwner()) {
                adapter.setEditListener(this);
                // Lets focusable views inside rows take focus, which the owner's inline editors
                // need.
                listView.setItemsCanFocus(true);
            }

            setEmptyText(getText(getEmptyText(mHelper.isOwner())));
            // The adapter must be set before updateAlternateListIdInBundle, because its call to
            // initActionBar adds nothing while the adapter is null.
            setListAdapter(adapter);

            updateAlternateListIdInBundle(detailData);
            // Applies the saved sort and direction to the new data, so a reload keeps the user's
            // order.
            sortList();
            // Scroll is restored only when there are more items than the saved position and
            // shouldHideBarcode holds: any OTHER list, or an owner's registry whose event date has
            // not passed.
            if (items.size() > mFirstVisiblePos && shouldHideBarcode(detailData)) {
                listView.setSelectionFromTop(mFirstVisiblePos, mViewOffset);
            }

            mHeaderManager.setAdapter(adapter);
            setListTitle(detailData.getTitle());
            setListMessage(detailData);
            // Showing the list and returning OK marks the end of a successful load; the add button
            // was made visible above.
            setListShown(true);
            errorFound = ResultStatus.OK;
        }

        return errorFound;
    }

    private boolean validateLoaderResult(LoaderResult<LRListDetailResponseData> result) {
        Activity activity = getActivity();
        boolean result_OK;

        Exception exception = result.getException();
        // Errors are checked in a fixed order: exception, missing response or detail, non-zero
        // error code, in-progress status. The first match shows its message and fails; only a
        // response that passes all four is accepted.
        if (null != exception) {
            LogUtils.LOGD(TAG, "List/Reg list details service exception: ", exception);
            showError(ErrorHelper.getErrorMessage(activity, exception));
            result_OK = false;
        } else {
            LRListDetailResponseData detailResponse = result.getData();
            if ((null == detailResponse) || (null == detailResponse.getListDetail())) {
                // non-specific failure
                showError(ErrorHelper.getErrorMessage(activity, null));
                result_OK = false;
            } else if (0 != detailResponse.getErrorCode()) {
                LogUtils.LOGD(TAG, "List/Reg list details failed with code:" + detailResponse.getErrorCode());
                showError(ErrorHelper.getErrorMessage(activity, null));
                result_OK = false;
            } else if (LRStatusCode.IN_PROGRESS == detailResponse.getStatus()) {
                LogUtils.LOGD(TAG, "List/Reg list details failed with status: in-progress");
                showError(getString(R.string.error_connecting_to_target));
                result_OK = false;
            } else {
                result_OK = true;
            }
        }

        return result_OK;
    }

    @Override
    public void onAddToCartSuccess() {
        finishCartFlow();
    }

    @Override
    public void onCartFlowStateChanged(boolean isFullscreen) {
        // While the cart flow is full screen the overlay covers the list, and a click on it closes
        // the flow.
        ViewUtils.setVisibility(mContentOverlay, isFullscreen ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onAddToCartClicked(LRListItemData itemData) {
        // The loading dialog comes up first; dismissCartFlowLoading removes it when the helper
        // calls back.
        showCartFlowLoading();
        Pair<String, ProductIdType> keyAndType = ListItemHelper.getKeyForPDP(itemData);
        mAddToCartHelper.startAddToCartFlow(
                keyAndType.first,
                keyAndType.second,
                mHelper.getListName(),
                mHelper.getListRegistryType(),
                mHelper.getAlternateListId(),
                null);
    }

    public void showCartFlowLoading() {
        ProductLoadingDialogFragment.showProductLoadingDialog(getFragmentManager(),
                getString(R.string.cart_adding_message));
    }

    @Override
    public void dismissCartFlowLoading() {
        ProductLoadingDialogFragment.dismissProductLoadingDialog(getFragmentManager(), LOG_TAG);
    }

    @Override
    public void showAgeVerification(ProductDetailData productDetailData, String location, TrackProductParcel omniture,
            String campaign, String quantity, String alternateListId, String listType, String source,
            String offerId, String errorTag) {
        DialogHelper.createAgeRestrictionDialog(
                getActivity(),
                productDetailData,
                location,
                omniture,
                campaign,
                quantity,
                alternateListId,
                listType,
                source,
                offerId,
                this,
                errorTag);
    }

    @Override
    public void showAddToCart(ProductDetailData productDetailData, String location, TrackProductParcel omniture,
            String campaign, String quantity, String alternateListId, String listType, String source,
            boolean isMobileOnly, String offerId, String offerType, String errorTag) {
        AddToCartFragment.addToCart(
                getFragmentManager(),
                productDetailData,
                quantity,
                alternateListId,
                listType,
                isMobileOnly,
                offerId,
                location,
                source,
                omniture,
                campaign,
                offerType,
                errorTag);
    }

    @Override
    public void showVariations(ProductDetailData productDetailData) {
        Fragment fragment = PlpAddToCartFragment.newInstance(productDetailData, mHelper.getListName());
        addCartFlowFragment(getChildFragmentManager(), fragment, true);
    }

    @Override
    public boolean onBackPressed() {
        boolean hasHandledBackPress = false;
        // Returns true only when an open cart flow was closed. From the cart, the cart pane is
        // shown and false is still returned.
        if (finishCartFlow()) {
            hasHandledBackPress = true;
        } else if (mHelper.isFromCart()) {
            mNavListener.showCartPane();
        }
        return hasHandledBackPress;
    }

    public boolean finishCartFlow() {
        boolean isFlowFinished;
        // A non-null fragment in the cart flow container means a flow is open, and removing it
        // ends the flow.
        Fragment fragment = findCartFlowFragment();
        if (fragment != null) {
            removeCartFlowFragment(fragment);
            isFlowFinished = true;
        } else {
            isFlowFinished = false;
        }
        return isFlowFinished;
    }

    private Fragment findCartFlowFragment() {
        try {
            // Running pending transactions first lets a just-committed add or remove be seen by
            // the lookup; if that throws IllegalStateException, the lookup uses the current state.
            getChildFragmentManager().executePendingTransactions();
        } catch (IllegalStateException e) {
            // ignored; the fragment is looked up regardless
        }
        return getChildFragmentManager().findFragmentById(R.id.cart_flow_container);
    }

    private void removeCartFlowFragment(Fragment fragment) {
        if (fragment != null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            // commitAllowingStateLoss lets the removal run after state has been saved without
            // throwing, at the cost of the change being lost if the state is restored.
            setCartFlowFragmentAnimation(transaction, true).remove(fragment).commitAllowingStateLoss();
        }
    }

    private static void addCartFlowFragment(FragmentManager fm, Fragment fragment, boolean animate) {
        FragmentTransaction transaction = fm.beginTransaction();
        // replace puts at most one cart flow fragment in the container at a time.
        setCartFlowFragmentAnimation(transaction, animate).replace(R.id.cart_flow_container, fragment)
                .commitAllowingStateLoss();
    }

    private static FragmentTransaction setCartFlowFragmentAnimation(FragmentTransaction transaction, boolean animate) {
        // Animation runs only when requested and allowed by AnimationHelper; the same enter and
        // exit animations serve both forward and back-stack moves.
        return animate && AnimationHelper.shouldAnimate() ? transaction.setCustomAnimations(R.anim.cart_flow_enter_anim,
                R.anim.cart_flow_exit_anim, R.anim.cart_flow_enter_anim, R.anim.cart_flow_exit_anim) : transaction;
    }

    private void updateAlternateListIdInBundle(LRListDetailData listData) {
        // The name, type, owner flag and from-cart flag are kept from the current arguments, while
        // the list id, alternate list id and owner name come from the response. mHelper is rebuilt
        // so sharing and later reloads use them.
        mListDetailArgs = ListArgs.buildBundle(mHelper.getListName(), listData.getListId(),
                listData.getAlternateListId(), listData.getOwnerName(), mHelper.getListRegistryType(), mHelper.isOwner(),
                mHelper.isFromCart());
        mHelper = new ListArgs(mListDetailArgs);
        invalidateActionBar();
    }

    /**
     * Returns true for an owner's Wedding/Baby registry whose event date has not passed,
     * and for any list of type OTHER.
     * @param details list details
     */
    private boolean shouldHideBarcode(LRListDetailData details) {
        return (mHelper.isOwner()
                && (mHelper.getListRegistryType() != ListRegistryType.OTHER)
                && !eventDatePassed(details.getEventDate()))
                || (mHelper.getListRegistryType() == ListRegistryType.OTHER);
    }

    /**
     * @param dateStr
     * @return whether the given date string { MMMM dd, yyyy } has already passed
     */
    private static boolean eventDatePassed(String dateStr) {
        boolean passed = false;
        // A null date counts as not passed. Otherwise the date is parsed as a US-locale full month
        // name, two-digit day and year, for example "June 05, 2030".
        if (dateStr != null) {
            // Formatter for MMMM dd, yyyy date pattern
            SimpleDateFormat formatter = new SimpleDateFormat("MMMM dd, yyyy", Locale.US);
            try {
                Date today = new Date(); // Get today's date
                Date eventDate = formatter.parse(dateStr); // event date
                // If today is not before the event date, set to passed (true)
                if (!today.before(eventDate)) {
                    passed = true;
                }
            } catch (ParseException e) {
                LogUtils.LOGD(TAG, "Unable to parse date in service response: " + e);
                // Assume date has passed
                passed = true;
            }
        }
        return passed;
    }

    private void setListMessage(LRListDetailData listDetails) {
        ListRegistryType type = mHelper.getListRegistryType();
        String eventDate = listDetails.getEventDate();
        // OTHER lists and registries without an event date hide the message line.
        if (type == ListRegistryType.OTHER || StringUtils.isBlank(eventDate)) {
            mListEventMsg.setVisibility(View.GONE);
        } else {
            StringBuilder message = new StringBuilder();
            //Add descriptor of registry event type (wedding/baby)
            message.append(type == ListRegistryType.BABY ? getString(R.string.list_reg_baby_info) :
                    getString(R.string.list_reg_wedding_info)).append(' ');
            // Add event date to the message
            message.append(eventDate);

            //Add city of event location (if available)
            String mCity = listDetails.getEventCity();
            // The state is added only after a city. For a city C and state S the message ends
            // "<in> C, S"; a state without a city is left out.
            if (StringUtils.isNotBlank(mCity)) {
                message.append(' ').append(getString(R.string.list_reg_in)).append(' ').append(mCity);

                //add state (if available)
                String mState = listDetails.getEventState();
                if (StringUtils.isNotBlank(mState)) {
                    message.append(", ").append(mState);
                }
            }

            ViewUtils.setTextAndMakeVisible(mListEventMsg, message);
        }
    }

    protected void sortList() {
        ListRegistryItemAdapter itemArray = (ListRegistryItemAdapter)getListAdapter();
        // index picks the entry in the parallel sort arrays; for an unknown sort id it stays 0 and
        // the ascending name comparator is used.
        int index = 0;
        if (itemArray != null) {
            // set name sort as the default sort
            Comparator<LRListItemData> mSort = LRListItemData.COMPARE_BY_NAME;

            // The button is looked up in the activity view by the current sort id, and its arrow
            // direction is set to match.
            SortRadioButton sortButton = (SortRadioButton)getActivity().findViewById(mCurrentSortType);

            // set the comparator to the correct "predetermined" comparator
            // relative to the value of the currentSortType
            if (mCurrentSortType == R.id.nameBtn) {
                mSort = mAscendingArray[0] ? LRListItemData.COMPARE_BY_NAME : LRListItemData.COMPARE_BY_NAME_DESC;
                index = 0;
            } else if (mCurrentSortType == R.id.priceBtn) {
                mSort = mAscendingArray[1] ? LRListItemData.COMPARE_BY_PRICE : LRListItemData.COMPARE_BY_PRICE_DESC;
                index = 1;
            } else if (mCurrentSortType == R.id.statusBtn) {
                mSort = mAscendingArray[2] ? LRListItemData.COMPARE_BY_GOT : LRListItemData.COMPARE_BY_GOT_DESC;
                index = 2;
            }

            //set the direction for custom sorted drawable
            sortButton.setSortAscending(mAscendingArray[index]);

            //sort the list
            itemArray.sort(mSort);
            displaySortChangedToast(index);
            trackSort();
        }
    }

    private void trackSort() {
        String sortType = "";
        // Before the user first changes the checked sort button, every sort reports "default";
        // after that it reports the sort type and direction, and status sorts report no direction.
        if (!mHasBeenSorted) {
            sortType = "default";
        } else if (mCurrentSortType == R.id.nameBtn) {
            Boolean ascending = mAscendingArray[0];
            sortType = ascending ? "title ascending" : "title descending";

        } else if (mCurrentSortType == R.id.priceBtn) {
            Boolean ascending = mAscendingArray[1];
            sortType = ascending ? "price low-high" : "price high-low";
        } else if (mCurrentSortType == R.id.statusBtn) {
            sortType = "status";
        }

        PageData2 pageData = new PageData2("registries + lists", "sort list");
        ListSortEvent event = new ListSortEvent(pageData, mHelper.getListRegistryType(), sortType);
        event.trackEvent();

    }

    private void displaySortChangedToast(int index) {
        // The toast is shown only when spoken accessibility feedback is on; for example a
        // descending price sort builds the sort-complete message from the price name and the
        // descending text.
        if (AccessibilityHelper.isFeedbackSpoken()) {
            Context context = getActivity();
            int sortDesc = mAscendingArray[index] ? R.string.list_reg_sort_ascending : R.string.list_reg_sort_descending;
            String msg = context.getString(R.string.list_reg_sort_complete, context.getString(mSortNames[index]),
                    context.getString(sortDesc));
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the empty text value based on the state of the user
     * @param isOwner whether the user owns the list
     * @return a resource id for the appropriate empty text
     */
    protected abstract int getEmptyText(boolean isOwner);

    /**
     * Resource id of the empty text shown before the first load result picks the owner-specific
     * text through getEmptyText.
     */
    protected abstract int getEmptyTextDefault();
}
