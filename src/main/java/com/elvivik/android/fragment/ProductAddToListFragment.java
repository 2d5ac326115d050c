/*
 * Add-to-list delegate for one scanned or viewed product. A product counts as standard when it has
 * a UPC and as generic otherwise. Standard products may go to lists and registries, while generic
 * ones go only to lists and only by title. listSelected builds the add-item bundle and restarts
 * the add-item loader, reportAddToList sends the tracking event for the chosen list, and
 * showCreateList opens the new-list dialog built from the product title.
 */
package com.elvivik.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.elvivik.android.data.listsandregistries.ListRegistryType;
import com.elvivik.android.data.products.IBarcodeScanItemData;
import com.elvivik.android.fragment.listregistry.CreateListDialogFragment;
import com.elvivik.android.loaders.listregistry.AddItemArgs;
import com.elvivik.android.loaders.listregistry.AddListItemLoaderCallbacks;
import com.elvivik.android.omniture.ListProductEvent;
import com.elvivik.android.omniture.PageData2;
import com.elvivik.android.util.StringUtils;

public class ProductAddToListFragment extends AddToListDelegate {
    private IBarcodeScanItemData mProductDetail;
    
    public ProductAddToListFragment(Fragment fragment, IBarcodeScanItemData pd) {
        mFragment = fragment;
        mProductDetail = pd;
    }

    @Override
    protected boolean showAllListsAndRegistries() {
        // Specific items can be added to registries
        return isStandardItem(mProductDetail);
    }
    
    @Override
    public void shoppingListSelected() {
    }

    @Override
    public void listSelected(String listId) {
        mSelectedId = listId;
        
        if(mProductDetail != null){
            String strItemTitle = mProductDetail.getTitle();
            // This stays null only on the early-return path, because both other branches assign it
            // before the loader call.
            Bundle args = null;
            
            // being a standard item, it can be added to registries
            if(isStandardItem(mProductDetail)){
                String strItemUPC = mProductDetail.getUPC();
                args = AddItemArgs.buildNewItemBundle(mSelectedId, ListRegistryType.OTHER, null, strItemUPC);
            }else{ 
                // being a generic, it can only be added to lists not registries
                if(StringUtils.isNotBlank(strItemTitle)) {                    
                    args = AddItemArgs.buildNewGenericItem(mSelectedId, ListRegistryType.OTHER, strItemTitle);
                }else{
                    // A generic item with a blank title has nothing to be added by, so no loader
                    // is started.
                    return;
                }
            }
            AddListItemLoaderCallbacks.restartLoader(getContext(),
                             this.getLoaderManager(),
                             args, mListener);
        }
    }

   /**
    * Determines if the item is a standard item or generic item
    * @return true if standard
    */
    private static boolean isStandardItem(IBarcodeScanItemData mProductDetailPS) {
        return StringUtils.isNotEmpty(mProductDetailPS.getUPC());
    }

    @Override
    void showCreateList() {
        if(mProductDetail != null){
            String strItemTitle = mProductDetail.getTitle();
            Bundle args = CreateListDialogFragment.createBundle(strItemTitle);
            FragmentManager fm = getChildFragmentManager();
            // Looking the dialog up by tag first stops a second copy from stacking when the action
            // is triggered again while one is still showing.
            CreateListDialogFragment dialog = (CreateListDialogFragment) fm.findFragmentByTag("newListDialog");
            if (dialog == null) { 
                dialog = CreateListDialogFragment.newInstance(args);
                dialog.show(fm, "newListDialog");
            }
            
        }
    }
    
    @Override
    protected void reportAddToList() {
        // OTHER is the default when mListMap has no entry for mSelectedId; otherwise the type is
        // derived from that entry's event subtype.
        ListRegistryType listType = ListRegistryType.OTHER;
        if(mListMap.containsKey(mSelectedId)){
            listType = ListRegistryType.getByEventType(mListMap.get(mSelectedId).getEventSubType());
        }
        
        if(mProductDetail != null) {
            // Report addToList to Omniture
            PageData2 pageData =  new PageData2("registries + lists");
            ListProductEvent listProductEvent = new ListProductEvent(pageData, listType, mProductDetail.getUPC());
            listProductEvent.trackEvent();
        }
    }

}
