package com.elvivik.android.fragment.account;

import android.text.style.ClickableSpan;
import android.view.View;

import com.elvivik.android.service.TargetServices;

/**
 * Terms link span for create account url links.
 * 
 */
class TermsLinkSpan extends ClickableSpan {

    /**
     * The CreateAccountFragment calling this class.
     * 
     */
    final CreateAccountFragment fragment;

    /**
     * The constructor that defines the fragment used to show webviews for links.
     * 
     * @param createAccountFragment The CreateAccountFragment calling this class.
     */
    TermsLinkSpan(final CreateAccountFragment createAccountFragment) {

        fragment = createAccountFragment;

    }

    @Override
    public void onClick(View widget) {

        // The URL is looked up in the shared configuration each time the link is tapped, not when
        // the span is built.
        fragment.showWebView(TargetServices
                .getConfiguration().getLinkUrls().getTermsDirect());
    }

}
