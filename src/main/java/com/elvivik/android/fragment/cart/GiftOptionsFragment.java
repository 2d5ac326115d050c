/*
 * Lets the user set gift wrap and a gift message for each order item. onCreateView starts the gift
 * options load; GiftOptionsInfoCallback stores the items in mOrderItems and calls
 * populateGiftOptionslist. Save first posts the wrap flags behind a progress indicator.
 * GiftWrapCallback, shared by both update loaders, reads isGiftWrapService to tell which one
 * finished: it sends the messages after the wrap post and pops back after the message post. Retry
 * reloads the options after an error.
 */
package com.elvivik.android.fragment.cart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.elvivik.android.adapters.GiftOptionsAdapter;
import com.elvivik.android.data.account.AuthHolder;
import com.elvivik.android.data.cart.GiftOptionsInfoOrderItem;
import com.elvivik.android.data.cart.params.GiftOptionsRequestItem;
import com.elvivik.android.data.cart.params.GiftOptionsRequestOrder;
import com.elvivik.android.loaders.cart.GiftOptionsInfoLoaderCallbacks;
import com.elvivik.android.loaders.cart.UpdateGiftMessageLoaderCallbacks;
import com.elvivik.android.loaders.cart.UpdateGiftWrapLoaderCallbacks;
import com.elvivik.ui.R;

import java.util.ArrayList;
import java.util.List;

public class GiftOptionsFragment extends CartNativeChildFragment implements View.OnClickListener {
  com.elvivik.android.loaders.SignInListener mGiftOptionsInfoListener = new GiftOptionsInfoCallback(GiftOptionsFragment.this);
  // Call back

  com.elvivik.android.loaders.SignInListener mGiftWrapMessageListener = new GiftWrapCallback(GiftOptionsFragment.this);

  // Loader Item
  List<GiftOptionsInfoOrderItem> mOrderItems;
  // All views
  private ListView mList;
  /**
   * mRetryButton, isGiftWrapService and mOrderItems are package-visible because the two callback
   * classes read or write them directly.
   */
  Button mRetryButton;
  /**
   * True while the gift wrap post is the request in flight and false while the message post is.
   */
  boolean isGiftWrapService = false;
  private GiftOptionsAdapter mAdapter;

  @Override
  protected int getTitle() {
    return R.string.checkout_title;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = super.onCreateView(inflater, container, savedInstanceState);
    inflater.inflate(R.layout.cart_native_gift_options, mContentContainer);
    showContainer(R.id.progressContainer, false);
    mList = (ListView) v.findViewById(R.id.list);
    View emptyView = v.findViewById(R.id.empty);

    mList.setEmptyView(emptyView);

    // Inflate the list footer
    LayoutInflater l = (LayoutInflater) getActivity().getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
    // The footer is inflated without a parent; passing false to addFooterView keeps it from being
    // selectable as a list row.
    View footer = l.inflate(R.layout.cart_native_gift_options_footer, null, false);

    // Add footer before setting the adapter
    mList.addFooterView(footer, null, false);

    Button button = (Button) v.findViewById(R.id.save_button);
    button.setOnClickListener(this);

    // The retry button sits in the error container from the parent class and shares this
    // fragment's click handler with the save button.
    mRetryButton = (Button) mErrorContainer.findViewById(R.id.retry);

    mRetryButton.setOnClickListener(this);

    if (AuthHolder.isSignedIn()) {
      mCartHeaderHelper.showSignOutHideSignIn();
    } else {
      mCartHeaderHelper.showSignInHideSignOut();
    }

    mCartHeaderHelper.setDisplayTitleAsUpEnabled(true);
    setTitleTalkBackLabel(getString(R.string.checkout_accessibility_msg));

    // Load order items
    loadGiftOptionsInfo();

    return v;
  }

  @Override
  public void onDestroyView() {
    mAdapter = null;
    mList = null;
    GiftOptionsInfoLoaderCallbacks.destroyLoader(getLoaderManager());
    UpdateGiftWrapLoaderCallbacks.destroyLoader(getLoaderManager());
    super.onDestroyView();
  }

  /**
   * Loads the gift options information items.
   */

  private void loadGiftOptionsInfo() {
    // The fragment's own arguments are the loader's input; this runs once on view creation and
    // again on each retry.
    GiftOptionsInfoLoaderCallbacks.startLoader(getActivity(), getArguments(), getLoaderManager(),
        mGiftOptionsInfoListener);
  }

  final void populateGiftOptionslist() {
    showContainer(R.id.contentContainer, true);
    // A new adapter is built from mOrderItems each time, so a successful retry replaces the
    // previous list.
    mAdapter = new GiftOptionsAdapter(getActivity(), mOrderItems);
    mList.setAdapter(mAdapter);
  }

  /* Gift Wrap Service */

  private void sendGiftWrapInfo() {
    // Set before the request starts so the shared callback treats its result as the wrap step.
    isGiftWrapService = true;
    List<GiftOptionsRequestItem> giftItemList = new ArrayList<GiftOptionsRequestItem>();
    for (GiftOptionsInfoOrderItem temp : mOrderItems) {
      GiftOptionsRequestItem item = new GiftOptionsRequestItem();
      item.setOrderItemId(temp.getOrderItemId());
      // Each order item yields one request item carrying its checkbox state as the string "true"
      // or "false"; an empty mOrderItems posts an empty list.
      item.setGiftWrap(temp.getChecked() ? "true" : "false");
      giftItemList.add(item);
    }
    GiftOptionsRequestOrder order = new GiftOptionsRequestOrder();
    order.setOrderItems(giftItemList);
    // show loading indicator while updating gift wrap service
    showProgress(getResources().getString(R.string.gift_options_updating_service));

    UpdateGiftWrapLoaderCallbacks.startLoader(getActivity(), getArguments(), getLoaderManager(),
        mGiftWrapMessageListener, order);

  }

  /* Gift Wrap Message Service */

  final void sendGiftMessageInfo() {
    // Reached from GiftWrapCallback after the wrap post succeeds, so the progress shown by
    // sendGiftWrapInfo stays up until showOrderReview or an error dismisses it.
    isGiftWrapService = false;
    List<GiftOptionsRequestItem> giftItemList = new ArrayList<GiftOptionsRequestItem>();
    for (GiftOptionsInfoOrderItem temp : mOrderItems) {
      GiftOptionsRequestItem item = new GiftOptionsRequestItem();
      item.setOrderItemId(temp.getOrderItemId());
      // A null comment is sent as an empty string, so every request item carries a comment.
      item.setComment(temp.getComments() == null ? "" : temp.getComments());
      giftItemList.add(item);
    }
    GiftOptionsRequestOrder order = new GiftOptionsRequestOrder();
    order.setOrderItems(giftItemList);

    UpdateGiftMessageLoaderCallbacks.startLoader(getActivity(), getArguments(), getLoaderManager(),
        mGiftWrapMessageListener, order);
  }

  final void showOrderReview() {
    // Dismissing while ignoring state loss lets this run even if the result arrives after state is
    // saved; popping the back stack then leaves this screen.
    dismissProgressIgnoringStateLoss();
    getFragmentManager().popBackStack();
  }

  @Override
  public void onClick(View view) {
    // Views with any other id are ignored.
    switch (view.getId()) {
    case R.id.save_button: {
      sendGiftWrapInfo();
      break;
    }
    case R.id.retry: {
      loadGiftOptionsInfo();
      break;
    }
    }

  }

}
