/*
 * Adds the product or products exposed by a ProductDetailProvider to lists. It decides whether all
 * lists and registries can be offered, and adds items either straight to the local shopping list
 * with a toast or, through loader arguments, to a chosen list. It also opens the create-list
 * dialog at most once and reports a tracking event with the chosen list's type. listSelected
 * stores the selected id that reportAddToList later uses to look up that type.
 */
package com.elvivik.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.elvivik.android.cart.ProductDisplayUtils;
import com.elvivik.android.data.cartwheel.CartwheelItemDetails;
import com.elvivik.android.data.listsandregistries.ListRegistryType;
import com.elvivik.android.data.products.PurchasingChannel;
import com.elvivik.android.fragment.listregistry.CreateListDialogFragment;
import com.elvivik.android.fragment.shoppinglist.ShoppingListItem;
import com.elvivik.android.loaders.listregistry.AddItemArgs;
import com.elvivik.android.loaders.listregistry.AddListItemLoaderCallbacks;
import com.elvivik.android.omniture.ListProductEvent;
import com.elvivik.android.omniture.PageData2;
import com.elvivik.android.omniture.ShoppingListSource;
import com.elvivik.android.shoppinglist.tracking.ShoppingListHelper;
import com.elvivik.android.util.StringUtils;

/**
 * Shows the common create list and add to list dialogs for a product detail.
 */
public class ShoppingListAddPresenter extends AddToListDelegate {

    private ProductDetailProvider mProductDetail;

    public ShoppingListAddPresenter(final Fragment fragment, final ProductDetailProvider productDetail) {
        mFragment = fragment;
        mProductDetail = productDetail;
    }

    @Override
    protected boolean showAllListsAndRegistries() {
        // Multi-item products need non-empty TCIN and UPC arrays, and single products a non-empty
        // UPC and TCIN; otherwise this returns false.
        if (mProductDetail.canAddMultipleItems()) {
            return areMutipleItemsSelected(mProductDetail);
        } else {
            return isStandardItem(mProductDetail);
        }
    }

    @Override
    public void shoppingListSelected() {
        // With no provider, nothing is added, no toast is shown and the completion listener is not
        // called.
        if (mProductDetail != null) {
            final String[] titles = mProductDetail.getSpecificProductsTitle();
            final String[] tcins = mProductDetail.getSpecificProductsTcin();
            final String[] dpcis = mProductDetail.getSpecificProductsDpci();
            final PurchasingChannel[] purchasingChannels = mProductDetail.getSpecificProductsPurchasingChannel();
            final int num;
            // A non-empty title array adds several items in one batch, and the toast counts them;
            // for example, three titles give 3. Otherwise one item is built from the singular
            // getters.
            if (titles != null && titles.length != 0) {
                num = titles.length;
                ShoppingListHelper.addItems(titles, tcins, dpcis, purchasingChannels, null, null);
            } else {
                final String title = mProductDetail.getSpecificProductTitle();
                final String tcin = mProductDetail.getSpecificProductTcin();
                final String dpci = mProductDetail.getSpecificProductDpci();
                String cartwheelOfferId = null;
                final CartwheelItemDetails offer = mProductDetail.getSpecificProductCartwheelOffer();
                if (offer != null) {
                    cartwheelOfferId = offer.getUuid();
                }
                final boolean isCartwheelPossible =
                        ProductDisplayUtils.isCartwheelOfferPossible(mProductDetail.getSpecificProductPurchasingChannel());

                num = 1;
                final ShoppingListItem item = new ShoppingListItem();
                item.setSpecificTitle(title);
                item.setCartwheelPossible(isCartwheelPossible);
                item.setDpci(dpci);
                item.setCartwheelOfferUuid(cartwheelOfferId);
                final ShoppingListSource slSource;
                // A valid TCIN is stored and marks the item as SPECIFIC. Without one the item is
                // GENERIC and keeps only its title, DPCI and cartwheel data.
                if (StringUtils.isValid(tcin)) {
                    item.setTcin(tcin);
                    slSource = ShoppingListSource.SPECIFIC;
                } else {
                    slSource = ShoppingListSource.GENERIC;
                }
                ShoppingListHelper.addItem(item, slSource, null, false);
            }
            ShoppingListHelper.showItemsAddedToast(getContext(), num);
            // finish up
            if (mAddToListListener != null) {
                mAddToListListener.onAddToListComplete();
            }
        }
    }

    @Override
    public void listSelected(final String selectedId) {
        // Stored before the provider check so reportAddToList can find the chosen list even when
        // nothing is added.
        mSelectedId = selectedId;
        if (mProductDetail != null) {
            Bundle addListArgs = null;
            final String productTitle = mProductDetail.getSpecificProductTitle();
            final String[] specificTitles = mProductDetail.getSpecificProductsTitle();
            // Branch order sets priority. Multi-item products send TCIN and UPC arrays, then
            // specific titles are added as generic items, then a single product with both UPC and
            // TCIN, then a bare non-blank title. With none of these, the method returns without
            // starting the loader.
            if (mProductDetail.canAddMultipleItems()) {
                final String[] upcs = mProductDetail.getSpecificProductsUpc();
                final String[] tcins = mProductDetail.getSpecificProductsTcin();
                addListArgs =
                        AddItemArgs.buildNewItemBundle(selectedId, ListRegistryType.OTHER, tcins, upcs);
            } else if (specificTitles != null && specificTitles.length > 0) {
                addListArgs =
                        AddItemArgs.buildNewGenericItem(selectedId, ListRegistryType.OTHER, specificTitles);
            } else if (isStandardItem(mProductDetail)) {
                final String productUpc = mProductDetail.getSpecificProductUpc();
                final String productTcin = mProductDetail.getSpecificProductTcin();
                addListArgs =
                        AddItemArgs.buildNewItemBundle(selectedId, ListRegistryType.OTHER, productTcin, productUpc);
            } else if (StringUtils.isNotBlank(productTitle)) {
                addListArgs =
                        AddItemArgs.buildNewGenericItem(selectedId, ListRegistryType.OTHER, productTitle);
            } else {
                return;
            }
            AddListItemLoaderCallbacks
                    .restartLoader(getContext(), getLoaderManager(), addListArgs, mListener);
        }
    }

    private static boolean isStandardItem(final ProductDetailProvider productDetail) {
        final String upc = productDetail.getSpecificProductUpc();
        final String tcin = productDetail.getSpecificProductTcin();

        // Both identifiers must be non-empty; one alone does not make a standard item.
        return StringUtils.isNotEmpty(upc) && StringUtils.isNotEmpty(tcin);
    }

    private static boolean areMutipleItemsSelected(final ProductDetailProvider productDetail) {
        final String[] upcs = productDetail.getSpecificProductsUpc();
        final String[] tcins = productDetail.getSpecificProductsTcin();

        // Both arrays must be non-null and hold at least one entry; their lengths are not
        // compared.
        return tcins != null && tcins.length > 0 && upcs != null && upcs.length > 0;

    }

    @Override
    void showCreateList() {
        if (mProductDetail != null) {
            final String prodTT = mProductDetail.getSpecificProductTitle();
            final Bundle args = CreateListDialogFragment.createBundle(prodTT);
            final FragmentManager manager = getChildFragmentManager();
            // The tag lookup in the child fragment manager keeps a second create-list dialog from
            // opening while one is already shown.
            final CreateListDialogFragment dialog = (CreateListDialogFragment) manager.findFragmentByTag("newListDialog");
            if (dialog == null) {
                CreateListDialogFragment.newInstance(args).show(manager, "newListDialog");
            }
        }
    }

    @Override
    protected void reportAddToList() {
        // Falls back to OTHER when the selected id is not a key of mListMap; otherwise the type is
        // derived from that list's event subtype.
        ListRegistryType listType = ListRegistryType.OTHER;
        if (mListMap.containsKey(mSelectedId)) {
            listType = ListRegistryType.getByEventType(mListMap.get(mSelectedId).getEventSubType());
        }
        if (mProductDetail != null) {
            // The event is skipped without a provider and carries only the single TCIN, even for
            // multi-item selections.
            new ListProductEvent(new PageData2("registries + lists"), listType, mProductDetail.getSpecificProductTcin()).trackEvent();
        }
    }

}
