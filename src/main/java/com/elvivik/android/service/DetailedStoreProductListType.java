/*
 * Gson type token that carries the generic type List<DetailedStoreProduct>, so a JSON array can be
 * parsed into that list.
 */
package com.elvivik.android.service;

import com.google.gson.reflect.TypeToken;
import com.elvivik.android.data.pointinside.DetailedStoreProduct;

import java.util.List;

final class DetailedStoreProductListType extends TypeToken<List<DetailedStoreProduct>> {
}
