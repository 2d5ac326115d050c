/*
 * Shows a dialog that lets the user choose where to add a product: either a sign-in view with
 * create-account and sign-in buttons, or the user's lists grouped as plain lists, baby registries
 * and wedding registries. The caller builds the arguments with one of the two createBundle methods
 * and passes them to newInstance. onCreate reads the arguments and gets an AddToListListener from
 * the parent fragment, which must implement ListSelectListenerProvider. Each choice ends in a call
 * on that listener; a chosen list is reported by the id found when its display name is looked up
 * in the listIds bundle.
 */
package com.elvivik.android.fragment.listregistry;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elvivik.android.TargetApplication;
import com.elvivik.android.adapters.AddToListAdapter;
import com.elvivik.android.adapters.AddToListItem;
import com.elvivik.android.adapters.AddToListItemType;
import com.elvivik.android.data.listsandregistries.ListRegistryType;
import com.elvivik.android.data.listsandregistries.TargetListData;
import com.elvivik.android.util.TypeUtils;
import com.elvivik.ui.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddToListDialog extends DialogFragment implements DialogInterface.OnClickListener, View.OnClickListener {
    private static final String BABY_REGISTRY_NAMES = "BABY_REGISTRY_NAMES";
    private static final String LIST_IDS = "LIST_IDS";
    private static final String LIST_NAMES = "LIST_NAMES";
    private static final String WEDDING_REGISTRY_NAMES = "WEDDING_REGISTRY_NAMES";
    private String[] mBabyRegistryNames;
    private boolean mHideShoppingList;
    /**
     * Maps each display name to its list id. Names are the keys, so two lists shown under the same
     * name keep only the id of the later one.
     */
    private Bundle mListIds;
    private String[] mListNames;
    private AddToListListener mListener;
    private String[] mWeddingRegistryNames;

    /**
     * Sign-in variant: only the two flags are set, so onCreate finds no name arrays or id bundle
     * and stores nulls.
     */
    public static Bundle createBundle(boolean hideShoppingList) {
        Bundle args = new Bundle();
        args.putBoolean("needSignIn", true);
        args.putBoolean("hideAddToShoppingList", hideShoppingList);
        return args;
    }

    /**
     * Sorts the caller's list in place by name and files each entry under one group. Baby and
     * wedding titles get a space and a type suffix from resources; a baby list titled "Ann"
     * becomes "Ann " plus that suffix. The suffixed text is both the name shown and the key used
     * in listIds.
     */
    public static Bundle createBundle(List<TargetListData> listData, boolean hideShoppingList) {
        int i;
        Collections.sort(listData, TargetListData.COMPARE_BY_NAME);
        List<String> plainListNames = new ArrayList();
        List<String> babyRegistryNames = new ArrayList();
        List<String> weddingRegistryNames = new ArrayList();
        // Maps each displayed name to the id of its list.
        Bundle listIds = new Bundle();
        for (i = 0; i < listData.size(); i++) {
            TargetListData item = listData.get(i);
            StringBuilder titleWithSuffix = new StringBuilder(item.getTitle());
            ListRegistryType listType = ListRegistryType.getByEventType(item.getEventType());
            String key;
            // The outer test holds for every type except BABY and the inner test for every type
            // except WEDDING, so a null or unknown event type lands with the plain lists,
            // unsuffixed.
            if (listType == null || ListRegistryType.BABY != listType) {
                if (listType == null || ListRegistryType.WEDDING != listType) {
                    key = titleWithSuffix.toString();
                    plainListNames.add(key);
                    listIds.putString(key, item.getListId());
                } else {
                    Resources res = TargetApplication.getInstance().getResources();
                    titleWithSuffix.append(" ").append(res.getString(listType.getListSuffix()));
                    key = titleWithSuffix.toString();
                    weddingRegistryNames.add(key);
                    listIds.putString(key, item.getListId());
                }
            } else {
                Resources res = TargetApplication.getInstance().getResources();
                titleWithSuffix.append(" ").append(res.getString(listType.getListSuffix()));
                key = titleWithSuffix.toString();
                babyRegistryNames.add(key);
                listIds.putString(key, item.getListId());
            }
        }
        Bundle args = new Bundle();
        // Empty groups are still stored as zero-length arrays; getPopulatedListView leaves them
        // out of the adapter.
        args.putStringArray(LIST_NAMES, plainListNames.toArray(new String[0]));
        args.putStringArray(BABY_REGISTRY_NAMES, babyRegistryNames.toArray(new String[0]));
        args.putStringArray(WEDDING_REGISTRY_NAMES, weddingRegistryNames.toArray(new String[0]));
        args.putBundle(LIST_IDS, listIds);
        args.putBoolean("hideAddToShoppingList", hideShoppingList);
        return args;
    }

    public static AddToListDialog newInstance(Bundle args) {
        AddToListDialog fragment = new AddToListDialog();
        // A null bundle becomes an empty one, so getArguments never returns null. With no keys,
        // needSignIn reads false and the list view is built with no names.
        if (args == null) {
            args = new Bundle();
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the sign-in variant sets needSignIn; the list variant leaves it unset, so it reads
        // false.
        boolean needSignIn = getArguments().getBoolean("needSignIn");
        this.mHideShoppingList = getArguments().getBoolean("hideAddToShoppingList");
        return needSignIn ? getSignInView(inflater) : getPopulatedListView(inflater);
    }

    /**
     * Does not dismiss when the listener is present; every caller dismisses afterward. Item types
     * other than SHOPPING_LIST and ADD_NEW_LIST are treated as lists, and their title is looked up
     * in mListIds. A title that is not among the keys passes null to listSelected.
     */
    protected void handleItemClick(AddToListItem item) {
        // With no listener or no item there is nothing to report, so the dialog just closes.
        if (this.mListener == null || item == null) {
            dismiss();
        } else if (item.getType() == AddToListItemType.SHOPPING_LIST) {
            this.mListener.shoppingListSelected();
        } else if (item.getType() == AddToListItemType.ADD_NEW_LIST) {
            this.mListener.createNewListSelected();
        } else {
            this.mListener.listSelected(this.mListIds.getString(item.getTitle()));
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Handles a click on an AlertDialog's own list by taking the item at the clicked position
        // from its adapter, which must hold AddToListItem objects.
        handleItemClick((AddToListItem) ((AlertDialog) dialog).getListView().getAdapter().getItem(which));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.addToShoppingList) {
            // The sign-in view's shopping-list row has no adapter item, so a SHOPPING_LIST item
            // with a null title is built to go through handleItemClick. The dialog is then closed,
            // because handleItemClick does not close it when a listener is present.
            handleItemClick(new AddToListItem(AddToListItemType.SHOPPING_LIST, null));
            dismiss();
        } else if (id == R.id.btnCreateAccount) {
            handleCreateAccount();
        } else if (id == R.id.btnSignIn) {
            handleSignIn();
        }
    }

    private void handleSignIn() {
        if (this.mListener != null) {
            this.mListener.signInSelected();
        }
        dismiss();
    }

    private void handleCreateAccount() {
        if (this.mListener != null) {
            this.mListener.createAccountSelected();
        }
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These fields are read again in getPopulatedListView; mListIds is set only here.
        this.mListNames = getArguments().getStringArray(LIST_NAMES);
        this.mBabyRegistryNames = getArguments().getStringArray(BABY_REGISTRY_NAMES);
        this.mWeddingRegistryNames = getArguments().getStringArray(WEDDING_REGISTRY_NAMES);
        this.mListIds = getArguments().getBundle(LIST_IDS);
        // Theme 0 keeps the default.
        setStyle(STYLE_NO_TITLE, 0);
        // The listener is taken once, when the dialog is created, from the parent fragment, not
        // from the activity.
        this.mListener = TypeUtils.asRequiredType(getParentFragment(), ListSelectListenerProvider.class).getOnListSelectListener();
    }

    @Override
    public void onDestroy() {
        this.mListener = null;
        super.onDestroy();
    }

    /**
     * Builds a map from group type to names and leaves out any group that is null or empty, so the
     * adapter gets only groups with entries. Plain lists go under OTHER. With names ["A"], no baby
     * names and wedding names ["B" plus suffix], the map holds only OTHER and WEDDING.
     */
    private View getPopulatedListView(LayoutInflater inflater) {
        this.mListNames = getArguments().getStringArray(LIST_NAMES);
        this.mBabyRegistryNames = getArguments().getStringArray(BABY_REGISTRY_NAMES);
        this.mWeddingRegistryNames = getArguments().getStringArray(WEDDING_REGISTRY_NAMES);
        Map<ListRegistryType, List<String>> listTypeNames = new HashMap();
        if (this.mListNames != null && this.mListNames.length > 0) {
            List<String> listNames = new ArrayList();
            for (String listName : this.mListNames) {
                listNames.add(listName);
            }
            listTypeNames.put(ListRegistryType.OTHER, listNames);
        }
        if (this.mBabyRegistryNames != null && this.mBabyRegistryNames.length > 0) {
            List<String> babyRegistryNamesList = new ArrayList();
            for (String babyRegistryName : this.mBabyRegistryNames) {
                babyRegistryNamesList.add(babyRegistryName);
            }
            listTypeNames.put(ListRegistryType.BABY, babyRegistryNamesList);
        }
        if (this.mWeddingRegistryNames != null && this.mWeddingRegistryNames.length > 0) {
            List<String> weddingRegistryNamesList = new ArrayList();
            for (String weddingRegistryName : this.mWeddingRegistryNames) {
                weddingRegistryNamesList.add(weddingRegistryName);
            }
            listTypeNames.put(ListRegistryType.WEDDING, weddingRegistryNamesList);
        }
        // Inflated with no parent, because the dialog window will hold the view.
        final View dialogView = inflater.inflate(R.layout.list_reg_add_dialog, null);
        ((TextView) dialogView.findViewById(R.id.dialogHeader)).setText(getActivity().getString(R.string.add_product_header));
        ListView list = (ListView) dialogView.findViewById(R.id.dialogList);
        list.setAdapter(new AddToListAdapter(getActivity(), listTypeNames, this.mHideShoppingList));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Each row closes the dialog after its click is handled.
                handleItemClick((AddToListItem) adapterView.getItemAtPosition(position));
                dismiss();
            }
        });
        return dialogView;
    }

    private View getSignInView(LayoutInflater inflater) {
        View dialogView = inflater.inflate(R.layout.list_reg_add_signin_dialog, null);
        TextView shoppingListItem = (TextView) dialogView.findViewById(R.id.addToShoppingList);
        // The shopping-list row only gets a click listener when it is shown.
        if (!this.mHideShoppingList) {
            shoppingListItem.setText(getString(R.string.top_level_shopping_list));
            shoppingListItem.setOnClickListener(this);
        } else {
            // The row takes no space when the shopping list is hidden.
            shoppingListItem.setVisibility(View.GONE);
        }
        ((TextView) dialogView.findViewById(R.id.listHeader)).setText(getString(R.string.add_to_list_header));
        ((Button) dialogView.findViewById(R.id.btnCreateAccount)).setOnClickListener(this);
        ((Button) dialogView.findViewById(R.id.btnSignIn)).setOnClickListener(this);
        return dialogView;
    }
}
