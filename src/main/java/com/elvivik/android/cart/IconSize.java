package com.elvivik.android.cart;

/**
 * Icon sizes, with the suffix used in their resource names.
 */
public enum IconSize { 
		/**
		 * The suffix matches the _sm, _md and _lg endings of the icon drawable names.
		 */
		SMALL("sm"), 
		MEDIUM("md"), 
		LARGE("lg");
		
		private final String mSuffix;
		
		private IconSize(String suffix) {
			mSuffix = suffix;
		}
		
		public String getSuffix() {
			return mSuffix;
		}
	}
