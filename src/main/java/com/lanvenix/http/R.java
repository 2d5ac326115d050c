package com.lanvenix.http;

public final class R {

	/**
	 * String resource ids; each value matches the app's resource table (res/values/public.xml).
	 */
	public static final class string {
		public static final int cancel_label = 0x7f07001f;

		public static final int illegal_put_post_request = 0x7f070021;

		public static final int no_data_error_msg = 0x7f07001d;

		public static final int no_network_error_msg = 0x7f07001e;

		public static final int retry_label = 0x7f070020;

		public static final int status_code_not_valid = 0x7f070022;
	}

	/**
	 * Id resource ids; each value matches the app's resource table (res/values/public.xml).
	 */
	public static final class id {
		public static final int HttpBitmapLoadId = 0x7f090005;
	}
}
