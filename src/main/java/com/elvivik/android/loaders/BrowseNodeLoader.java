/*
 * Loads the categories under one node. The id given at construction is passed with the loader's
 * context to ProductServices.getCategories, and that service response becomes the loader's result.
 */
package com.elvivik.android.loaders;

import android.content.Context;

import com.elvivik.android.data.products.BrowseNodeData;
import com.elvivik.android.exception.AppException;
import com.elvivik.android.handler.ServiceResponse;
import com.elvivik.android.service.ProductServices;

public class BrowseNodeLoader extends AsyncDataLoader<ServiceResponse<? extends BrowseNodeData>> {

	private String mNodeId;

	public BrowseNodeLoader(Context context, String parentId) {
		super(context);
		mNodeId = parentId;
	}

	@Override
	public ServiceResponse<BrowseNodeData> loadDataInBackground() throws AppException {
		Context context = getContext();
		return ProductServices.getCategories(context, mNodeId);
	}

}
