/*
 * Cleanup task queued by ViewWalker. When run, it clears the scroll listener on its gallery view
 * by setting it to null.
 */
package com.mitetia.mobileReplay.capture;

import com.mitetia.sdk.instrumentation.ForeSeeGallery;

class GalleryListenerRemover implements Runnable {
	final ViewWalker walker;
	final ForeSeeGallery gallery;

	GalleryListenerRemover(ViewWalker walker, ForeSeeGallery view) {
		this.walker = walker;
		this.gallery = view;
	}

	@Override
	public void run() {
		gallery.setOnScrollListener(null);
	}
}
