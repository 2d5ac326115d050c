package com.elvivik.android.fragment.cart;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * Clickable span drawn in the given color without underline that forwards clicks to a listener.
 * 
 */
class LinkSpan extends ClickableSpan {
  OnClickListener mListener;
  int mColor;

  public LinkSpan(int color, OnClickListener listener) {
    mListener = listener;
    mColor = color;
  }

  @Override
  public void onClick(View widget) {
    mListener.onClick(widget);
    // The widget is redrawn after the listener runs.
    widget.postInvalidate();
  }

  @Override
  public void updateDrawState(TextPaint ds) {
    super.updateDrawState(ds);
    ds.setColor(mColor);
    // Keeps the given color, but drops the underline ClickableSpan draws by default.
    ds.setUnderlineText(false);
  }
}
