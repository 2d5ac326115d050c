package com.lanvenix.http.converter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.lanvenix.http.cache.Data;
import com.lanvenix.http.cache.DataUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes {@link Data} into a {@link Bitmap}, optionally with a padding rect and {@link BitmapFactory.Options}, e.g.
 * with {@code inSampleSize} set to reduce the decoded image size.
 *
 */
public final class BitmapConverter implements IDataConverter<Bitmap> {

	// members

	public static final BitmapConverter instance = new BitmapConverter();

	final private Rect rect;
	final private BitmapFactory.Options options;

	// lifecycle

	/**
	 * Basic converter with no extra parameters.
	 */
	public BitmapConverter() {
		this(null, null);
	}

	/**
	 * A converter in case we need to scale bitmaps on the go or to deal with memory constraints.
	 * 
	 * @param rect
	 *        passed to {@link BitmapFactory#decodeStream(InputStream, Rect, BitmapFactory.Options)}, may be {@code null}
	 * @param options
	 *        decoding options, may be {@code null}
	 */
	public BitmapConverter(Rect rect, BitmapFactory.Options options) {
		// rect and options are reused for every decode, so one converter holding options should
		// not serve concurrent decodes.
		this.rect = rect;
		this.options = options;
	}

	// operations

	@Override
	public Bitmap convert(Data data) throws IOException {

		final Bitmap bitmap;
		InputStream instream = null;

		try {
			instream = data.getInputStream();

			bitmap = BitmapFactory.decodeStream(instream, rect, options);

			// When inJustDecodeBounds is set, decodeStream returns null by design and only fills
			// the size fields of options. A null bitmap is therefore an error only without that
			// flag.
			if (bitmap == null && (options == null || !options.inJustDecodeBounds)) {
				throw new IOException("Unable to decode bitmap from input stream.");
			}
		} finally {
			// Runs even when decoding throws. instream is still null if getInputStream itself
			// failed.
			DataUtils.closeStream(instream);
		}

		return bitmap;
	}
}
