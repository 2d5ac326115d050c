/*
 * Countdown timer that calls swipeRemoveItem on the fragment passed as fr once millisInFuture has
 * elapsed; ticks do nothing, so countDownInterval has no visible effect.
 */
package com.elvivik.android.fragment.cart;

import android.os.CountDownTimer;

class SwipeRemoveTimer extends CountDownTimer {

  private CartFragment mFrag;
  final CartFragment cartFragment;

  public SwipeRemoveTimer(final CartFragment cartFragment, final CartFragment fr, final long millisInFuture,
      final long countDownInterval) {
    super(millisInFuture, countDownInterval);
    this.cartFragment = cartFragment;
    mFrag = fr;
  }

  @Override
  public void onFinish() {
    mFrag.swipeRemoveItem();
  }

  @Override
  public void onTick(final long millisUntilFinished) {
  }

}
