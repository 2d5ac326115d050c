/*
 * Extends the content client's URL rules so that a link matched by UrlRouter closes the gift card
 * balance screen by simulating a Back press on the hosting activity. Other URLs fall through to
 * the inherited rules.
 */
package com.elvivik.android.fragment.webcontent;

import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.elvivik.android.cart.UrlRouter;

class GiftCardBalanceWebViewClient extends ContentWebViewClient {

	final GiftCardBalanceFragment fragment;

	GiftCardBalanceWebViewClient(GiftCardBalanceFragment fragment) {
		super(fragment);
		this.fragment = fragment;
	}

	@Override
	protected boolean runBusinessRules(WebView view, String url) {
		// If URL is a myTarget link, exit this WebView.
		if (UrlRouter.isMyTargetLink(Uri.parse(url))) {
			// A down event then an up event are sent, as a real key press produces; returning true
			// skips the inherited rules for this URL.
			fragment.getActivity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			fragment.getActivity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			return true;
		}
		
		return super.runBusinessRules(view, url);
	}

}
