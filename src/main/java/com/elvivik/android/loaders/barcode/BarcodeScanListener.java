package com.elvivik.android.loaders.barcode;

import com.elvivik.android.data.products.IBarcodeScanData;
import com.elvivik.android.handler.ServiceResponse;
import com.elvivik.android.loaders.LoaderResult;

/**
 * Interface that can be implemented to receive event from completion of barcode scan
 */
public interface BarcodeScanListener {

	/** Listener that can be implemented to receive callback from barcode scan loader */
	public void onBarcodeLoadCompleted( LoaderResult<ServiceResponse<IBarcodeScanData>> result );

}
