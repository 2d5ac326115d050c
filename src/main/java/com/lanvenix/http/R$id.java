/*
 * Exposes one id resource constant, the same value as R.id.
 */
package com.lanvenix.http;

public final class R$id {

	public static final int HttpBitmapLoadId = 0x7f090005;
}
