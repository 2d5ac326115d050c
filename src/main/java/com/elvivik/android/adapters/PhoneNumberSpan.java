/*
 * Clickable span that formatSpannableText sets over a matched phone number, only when a dial
 * action is supported; a tap starts a dial intent for that number from the stored context.
 */
package com.elvivik.android.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.elvivik.android.util.IntentHelper;

final class PhoneNumberSpan extends ClickableSpan {
    final String number;
    final Context context;

    PhoneNumberSpan(final String num, final Context ctx) {
        this.number = num;
        this.context = ctx;
    }

    @Override
    public void onClick(final View widget) {
        Intent dial = IntentHelper.createDialIntent(number);
        context.startActivity(dial);
    }
}
