/*
 * Clickable span over the privacy words of the agreement copy. A tap opens the privacy policy URL
 * from the app configuration in the fragment's web view dialog.
 */
package com.elvivik.android.fragment.cart;

import android.text.style.ClickableSpan;
import android.view.View;

import com.elvivik.android.service.TargetServices;

class PrivacyLinkSpan extends ClickableSpan
{
    PrivacyLinkSpan(CartCreateAccountFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    final CartCreateAccountFragment fragment;

    @Override
    public void onClick(View widget)
    {
        fragment.showWebviewDialog(TargetServices.getConfiguration().getLinkUrls().getPrivacyPolicy());
    }
}
