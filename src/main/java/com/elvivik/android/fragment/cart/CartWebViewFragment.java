package com.elvivik.android.fragment.cart;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elvivik.android.fragment.webcontent.WebViewFragment;
import com.elvivik.ui.R;

/**
 * Fragment which displays the specified url in a web view.
 */
public class CartWebViewFragment extends WebViewFragment {

  /**
   * Argument key under which newInstance stores the URL.
   */
  private static final String ARG_URL = "url";

  /**
   * Returns a new CartWebViewFragment to display the specified url.
   * 
   * @param url The String url that needs to be displayed in the web view.
   */
  public static CartWebViewFragment newInstance(final String url) {
    CartWebViewFragment fragment = new CartWebViewFragment();
    Bundle arguments = new Bundle();
    // A null URL is stored as is. The base web view reads whatever is under this key.
    arguments.putString(ARG_URL, url);
    fragment.setArguments(arguments);
    return fragment;
  }

  @Override
  protected int getContentLayoutId() {
    return R.layout.cart_native_web_view;
  }

  private String getTitle() {
    return getResources().getString(R.string.cart_title);
  }

  @Override
  public void onViewCreated(final View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The layout must contain cartHeaderTitle. Otherwise findViewById returns null and setText
    // throws.
    TextView titleView = (TextView) view.findViewById(R.id.cartHeaderTitle);
    titleView.setText(getTitle());
  }

  @Override
  protected boolean shouldRetain() {
    return false;
  }
}
