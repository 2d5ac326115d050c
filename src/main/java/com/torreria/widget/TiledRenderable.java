package com.torreria.widget;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.support.v4.util.LruCache;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.torreria.utils.Log;

import java.util.ArrayList;

/**
 * Custom renderable which breaks up a request into multiple small tiles,
 * rendering and caching each tile as a bitmap.
 */
public class TiledRenderable implements Renderable {

	private static final String TAG = TiledRenderable.class.getSimpleName();
	private static final int TILE_WIDTH_DP_SMALL_DEVICE = 200;
	private static final int TILE_HEIGHT_DP_SMALL_DEVICE = 200;
	private static final int TILE_WIDTH_DP_LARGE_DEVICE = 400;
	private static final int TILE_HEIGHT_DP_LARGE_DEVICE = 400;
	private static final int TILE_OVERLAP_DP = 1;

	// FLAGS
	private static final boolean TILE_PERFORMANCE_DEBUG = false;
	private static final boolean VISUAL_DEBUG = false;
	private static final String VISUAL_DEBUG_TAG = "VISUAL";
	private static final int DEBUG_TEXT_FONT_SIZE_SP = 10;

	/**
	 * Tile size and overlap in pixels, shared by all instances and fixed by the first constructor
	 * to run.
	 */
	static int sTileWidth;
	static int sTileHeight;
	static int sTileOverlap;

	private static boolean sStaticComputation;
	final Renderable mBase;

	private final ArrayList<Tile> mTmpTileArray;
	private final Rect mTmpTileSrc;
	private final RectF mTmpTileDst;
	private final RectF mTmpTileDstOrig;
	private final Tiler mTiler;
	private final Paint mTilePaint;

	private static float sDebugTextFontSize;
	private static Paint sDebugTextPaint;

	private boolean mZoomLevelsLocked;
	private int mZoomLevelsLockedAt;
	private int mLastZoomLevel;

	public TiledRenderable(Renderable base, DisplayMetrics metrics, Context context) {
		mTmpTileArray = new ArrayList<Tile>();
		mTmpTileSrc = new Rect();
		mTmpTileDst = new RectF();
		mTmpTileDstOrig = new RectF();

		for (Tile tile : mTmpTileArray) {
			tile.tile.recycle();
		}

		int screenWidth = metrics.widthPixels;
		int screenHeight = metrics.heightPixels;
		float density = metrics.density;

		// Smallest screen side in dp; 600 dp or more selects 400 dp tiles, otherwise 200 dp.
		float smallestDimension = Math.min(screenWidth / density,
				screenHeight / density);
		if(Log.isLoggable(VISUAL_DEBUG_TAG, 3)) {
		    Log.d(TAG, "smallestWidth --> " + String.valueOf(smallestDimension));
		}
		if (smallestDimension >= 600) {
			computeStaticSizesIfNecessary(metrics, TILE_WIDTH_DP_LARGE_DEVICE,
					TILE_HEIGHT_DP_LARGE_DEVICE);
		} else {
			computeStaticSizesIfNecessary(metrics, TILE_WIDTH_DP_SMALL_DEVICE,
					TILE_HEIGHT_DP_SMALL_DEVICE);
		}

		mBase = base;

		mTiler = new EfficientReuseTiler(this, metrics, context);

		mTilePaint = new Paint();
		mTilePaint.setDither(false);
		// Filtering smooths tiles drawn at a scale that is not an exact power of 2.
		mTilePaint.setFilterBitmap(true);

		if(Log.isLoggable(VISUAL_DEBUG_TAG, 3)
				&& sDebugTextPaint == null) {
			sDebugTextPaint = new Paint();
			sDebugTextPaint.setColor(Color.BLUE);
			sDebugTextPaint.setAntiAlias(true);
			sDebugTextPaint.setTextSize(sDebugTextFontSize);
			sDebugTextPaint.setStyle(Paint.Style.STROKE);
		}
	}

	/**
	 * Converts the tile size and overlap from DP to pixels once for all
	 * instances.
	 */
	private static void computeStaticSizesIfNecessary(DisplayMetrics metrics,
			int width, int height) {
		// Only the first call converts; later calls keep the first metrics and tile size, even if
		// they ask for the other size class.
		if (!sStaticComputation) {
			sTileWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, metrics));
			sTileHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, metrics));

			sTileOverlap = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TILE_OVERLAP_DP, metrics));
			sStaticComputation = true;

			if(Log.isLoggable(VISUAL_DEBUG_TAG, 3)) {
			    Log.d(TAG, "TileWidth after converting from DP to PX --> " + String.valueOf(sTileWidth));
	            Log.d(TAG, "TileHeight after converting from DP to PX --> " + String.valueOf(sTileHeight));

			    sDebugTextFontSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEBUG_TEXT_FONT_SIZE_SP, metrics);
			}
		}
	}

	public float getWidth() {
		return mBase.getWidth();
	}

	public float getHeight() {
		return mBase.getHeight();
	}

    /**
     * Sets whether to lock the zoom levels or allow them to change. If left
     * unlocked (default), the zoom level follows the nearest power of 2 of
     * the drawing scale.
     */
	public void setZoomLevelsLocked(boolean lock) {
		if (mZoomLevelsLocked != lock) {
			// Any change of the lock state records the last drawn level, so while locked, tiles
			// keep rendering at that level whatever the scale.
			mZoomLevelsLockedAt = mLastZoomLevel;
			mZoomLevelsLocked = lock;
		}
	}

	/**
	 * Returns the exponent of the power of 2 nearest to the specified value.
	 */
	private static int nearestPowerOf2(float scale) {
        // Rounds log2 of the scale: 3.0 gives 2 (log2 about 1.58), 0.3 gives -2 (log2 about
        // -1.74).
        return (int) Math.round(Math.log(scale) / Math.log(2));
	}

	private int determineZoomLevel(float scale) {
		return mZoomLevelsLocked ? mZoomLevelsLockedAt
				: nearestPowerOf2(scale);
	}

	/**
	 * Draw into dst a portion of this renderable specified by src, where src
	 * is both scaled and offset.
	 */
	public void draw(Canvas canvas, RectF src, RectF dst) {
		// scale is dst pixels per src unit; zoomLevel snaps it to a power of 2 for tile rendering,
		// and tiledScale is the remainder applied when drawing. Example: scale 3 gives level 2,
		// scaleRaw 4, tiledScale 0.75.
		final float scale = dst.width() / src.width();
		final int zoomLevel = determineZoomLevel(scale);
		final float scaleRaw = (float) Math.pow(2, zoomLevel);
		final float tiledScale = scale / scaleRaw;

		// Reused each draw; filled with cached or newly rendered tiles covering src.
		mTmpTileArray.clear();
		mTiler.satisfyDrawRequestWithTiles(src, zoomLevel, mTmpTileArray);
		mLastZoomLevel = zoomLevel;

		// Tile rects are in zoomed pixels, so multiplying by tiledScale and adding this offset
		// places them in dst, with src.left landing on dst.left.
		final float dx = -src.left * scale + dst.left;
		final float dy = -src.top * scale + dst.top;
		final RectF tileDst = mTmpTileDst;
		final RectF tileDstOrig = mTmpTileDstOrig;
		Rect tileSrc;
		Rect tileSrcRegion;

		for (int i = 0, m = mTmpTileArray.size(); i < m; i++) {
			Tile tile = mTmpTileArray.get(i);
			Rect tileRect = tile.key.rect;

			tileDst.left = tileRect.left * tiledScale;
			tileDst.top = tileRect.top * tiledScale;
			tileDst.right = tileRect.right * tiledScale;
			tileDst.bottom = tileRect.bottom * tiledScale;
			tileDst.offset(dx, dy);

			// If the entire tile does not fit within the dst, we need to
			// clip the actual tile (not the dst) later on.


			if (dst.contains(tileDst)) {
				// A null source rect draws the whole bitmap.
				tileSrc = null;
			} else {
				/*
				 * Account for the scale of the tile when computing the
				 * intersection of the destination bitmap region.
				 */
				tileSrcRegion = mTmpTileSrc;
				// Keep the unclipped rect so the amount trimmed on each side can be mapped back to
				// bitmap pixels.
				tileDstOrig.set(tileDst);

				tileDst.intersect(dst);

				// Trimmed dst pixels divided by tiledScale give bitmap pixels; with tiledScale
				// 0.75, 30 px trimmed on the left starts the bitmap src at x 40. Casts truncate
				// toward zero.
				tileSrcRegion.left = (int) ((tileDst.left - tileDstOrig.left) / tiledScale);
				tileSrcRegion.top = (int) ((tileDst.top - tileDstOrig.top) / tiledScale);
				// Right and bottom are measured inward from the bitmap size, which equals the key
				// rect size.
				tileSrcRegion.right = tileRect.width()
						- (int) ((tileDstOrig.right - tileDst.right) / tiledScale);

				tileSrcRegion.bottom = tileRect.height()
						- (int) ((tileDstOrig.bottom - tileDst.bottom) / tiledScale);

				tileSrc = tileSrcRegion;
			}

			canvas.drawBitmap(tile.tile, tileSrc, tileDst, mTilePaint);

			//for development purposes
			if(Log.isLoggable(VISUAL_DEBUG_TAG, 3)) {
    			String msg = "tile #" + i;
    			float msgWidth = sDebugTextPaint.measureText(msg);
    			canvas.drawText(msg, tileDst.right - msgWidth, tileDst.top + sDebugTextFontSize, sDebugTextPaint);

    			canvas.drawText(toStringRect(tileSrc) + " => ", tileDst.left, tileDst.bottom - sDebugTextFontSize, sDebugTextPaint);
    			canvas.drawText("  " + toStringRect(tileDst), tileDst.left, tileDst.bottom, sDebugTextPaint);
			}
		}
	}

	/**
	 * Formats as WxH+left+top for debug text; null prints as "null".
	 */
	private static String toStringRect(Rect rect) {
		if(rect == null) {
			return "null";
		} else {
			StringBuilder sb = new StringBuilder();
			sb.append(rect.width());
			sb.append("x");
			sb.append(rect.height());
			sb.append("+");
			sb.append(rect.left);
			sb.append("+");
			sb.append(rect.top);
			return sb.toString();
		}
	}

	private static String toStringRect(RectF rect) {
		if(rect == null) {
			return "null";
		} else {
			StringBuilder sb = new StringBuilder();
			sb.append(rect.width());
			sb.append("x");
			sb.append(rect.height());
			sb.append("+");
			sb.append(rect.left);
			sb.append("+");
			sb.append(rect.top);
			return sb.toString();
		}
	}

	/**
	 * Renders the base's src region into the tile bitmap, whose size is the key rect. A new Canvas
	 * wraps the bitmap on each call.
	 */
	final void drawTile(TileKey key, Tile tile, RectF src) {
		int width = key.rect.width();
		int height = key.rect.height();

		Bitmap bitmap = tile.tile;

		Canvas canvas = new Canvas(bitmap);

		// Opaque white first, so areas the base leaves undrawn do not stay transparent.
		canvas.drawColor(Color.WHITE);

		RectF dst = new RectF(0,0, width, height);

		mBase.draw(canvas, src, dst);

		//for development purposes
		if (Log.isLoggable(VISUAL_DEBUG_TAG, 3)) {
			String msg = "zoom:" + key.zoomLevel + ",xy:" + src.left + "," + src.top;
			canvas.drawRect(dst, sDebugTextPaint);
			canvas.drawText(msg, 0, sDebugTextFontSize, sDebugTextPaint);
		}
	}

	/**
	 * This class contains all {@link android.app.ActivityManager} APIs that must live behind API
	 * version 11 so as not to cause verification errors when loading the enclosing
	 * class on older API versions.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	static class ActivityManagerHoneycomb {

	    private ActivityManagerHoneycomb() { }

	    static int getLargeMemoryClass(ActivityManager activityManager) {
	        return activityManager.getLargeMemoryClass();
	    }
	}

	/**
	 * Uses a minimal number of tiles to satisfy a draw request. Rendered tiles
	 * are kept in an LRU cache bounded by a share of the available memory.
	 */
	static class EfficientReuseTiler implements Tiler {

		/**
		 * Cache of rendered tiles, sized by their bitmap bytes.
		 */
		private final LruCache<TileKey, Tile> mTiles;
		private final TileKey mTmpTileKey;
		private final Rect mTmpTiledSrcRect; //bounding box of src rect scaled by 2^(zoomLevel)
		private final TileIntersectionTester mIntersector;
		final TiledRenderable renderable;

		/**
		 * Sizes the tile cache from the memory class of the application.
		 */
		public EfficientReuseTiler(TiledRenderable renderable,
				DisplayMetrics metrics, Context context) {
			this.renderable = renderable;
			mTmpTileKey = new TileKey();
			mTmpTiledSrcRect = new Rect();
			ActivityManager am = (ActivityManager)
					context.getSystemService(Context.ACTIVITY_SERVICE);
			// Memory class is in megabytes. Apps with the large heap flag use the larger class on
			// API 11 and up, called through the nested class.
			int memoryClass = am.getMemoryClass();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB &&
			        (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP))) {
			    memoryClass = ActivityManagerHoneycomb.getLargeMemoryClass(am);
			}

			// Use 1/7 of the available memory for this memory cache.
			final int cacheSizeBytes = (1024 * 1024 * memoryClass) / 7;
			mTiles = new LruCache<TileKey, Tile>(cacheSizeBytes) {
				@Override
				protected int sizeOf(TileKey key, Tile value) {
					return getBitmapBytes(value);
				}
			};
			mIntersector = new TileIntersectionTester();
		}

		/**
		 * Row bytes times height; a 400x400 px ARGB_8888 tile is 1600 * 400 = 640000 bytes.
		 * Negative sizes are rejected so the cache total stays meaningful.
		 */
		final int getBitmapBytes(Tile value) {
			int bitmapSize = value.tile.getRowBytes() * value.tile.getHeight();
			if(bitmapSize < 0) {
				throw new IllegalStateException("Negative size: " + value.tile);
			}
			return bitmapSize;
		}

		/**
		 * Creates a new tile with a bitmap sized to the region of the key.
		 */
		private Tile acquireTileForRegion(TileKey key) {
			Bitmap bitmap = Bitmap.createBitmap(key.rect.width(),
					key.rect.height(), Bitmap.Config.ARGB_8888);
			return new Tile(key, bitmap);
		}

		public void satisfyDrawRequestWithTiles(RectF src, int zoomLevel,
				ArrayList<Tile> tileArray) {
			// Work in zoomed pixel space: src and the base size are multiplied by 2^zoomLevel and
			// truncated; level -1 maps a 1000x800 base to 500x400.
			final float zoomFactor = (float) Math.pow(2, zoomLevel);
			// The scratch key is rewritten by the intersector for every tile and used only for
			// lookup.
			final TileKey tmpKey = mTmpTileKey; // scaled tiled
			final Rect tmpRect = tmpKey.rect; // scaled tiled
			final Rect tmpTiledSrc = mTmpTiledSrcRect;

			tmpKey.zoomLevel = zoomLevel;
			int tiledWidth = (int) (renderable.mBase.getWidth() * zoomFactor);
			int tiledHeight = (int) (renderable.mBase.getHeight() * zoomFactor);

			tmpTiledSrc.left = (int) (src.left * zoomFactor);
			tmpTiledSrc.top = (int) (src.top * zoomFactor);
			tmpTiledSrc.right = (int) (src.right * zoomFactor);
			tmpTiledSrc.bottom = (int) (src.bottom * zoomFactor);

			mIntersector.reset(tmpTiledSrc, tiledWidth, tiledHeight,
					TiledRenderable.sTileWidth, TiledRenderable.sTileHeight,
					TiledRenderable.sTileOverlap);

			while (mIntersector.nextIntersectingTile(tmpRect)) {
				Tile tile = mTiles.get(tmpKey);

				if (tile == null) {
					// Map the zoomed tile rect back to base coordinates; at level 1, a rect
					// spanning 0..400 covers 0..200 of the base.
					RectF tileSrc = new RectF(tmpRect.left / zoomFactor,
							tmpRect.top / zoomFactor,
							tmpRect.right / zoomFactor,
							tmpRect.bottom / zoomFactor);

					// Cache a copy, because tmpKey changes on the next iteration and a mutated
					// cached key could never be found again.
					tile = acquireTileForRegion(new TileKey(tmpKey));
					renderable.drawTile(tile.key, tile, tileSrc);
					mTiles.put(tile.key, tile);
				}

				// Cache hits and fresh tiles both go to the caller, in walk order.
				tileArray.add(tile);
			}
		}
	}

	/**
	 * Holds the key and tile.
	 */
	public static class Tile {
		public TileKey key;
		public Bitmap tile;

		public Tile(TileKey key, Bitmap tile) {
			this.key = key;
			this.tile = tile;
		}
	}

	/**
	 * Walks the tile grid covering the tiled area and yields the tiles that
	 * intersect the source rect.
	 */
	static class TileIntersectionTester {
		int x;
		int y;
		Rect src;
		int tiledAreaWidth;
		int tiledAreaHeight;
		int tileWidth;
		int tileHeight;
		int tileOverlap;

		public TileIntersectionTester() {
		}

		/**
		 * Resets this tester to re-compute the next set of suitably intersecting
		 * tiles. The tiledArea describe how the tiles will span the requesting
		 * area.
		 */
		public void reset(Rect src, int tiledAreaWidth, int tiledAreaHeight,
				int tileWidth, int tileHeight, int tileOverlap) {
			x = 0;
			y = 0;
			this.src = src;
			this.tiledAreaWidth = tiledAreaWidth;
			this.tiledAreaHeight = tiledAreaHeight;
			this.tileWidth = tileWidth;
			this.tileHeight = tileHeight;
			this.tileOverlap = tileOverlap;
		}

		/**
		 * Updates the specified tmpRect to reference the next suitably intersecting
		 * tile indices. This should only be used if after reset has been called.
		 */
		public boolean nextIntersectingTile(Rect tmpRect) {
			boolean intersecting = false;
			// Walks each column top to bottom, then moves right; steps are the tile size minus the
			// overlap, so neighbours share that many pixels. Tile size must exceed the overlap or
			// the walk never advances. State persists, so each call resumes after the last tile it
			// returned.
			while(x <= tiledAreaWidth) {
				tmpRect.set(x, y, x + tileWidth, y + tileHeight);
				// Advance before testing so the next call starts past this tile; tiles may extend
				// past the tiled area's edge.
				y += tileHeight - tileOverlap;
				if(y > tiledAreaHeight) {
					y = 0;
					x += tileWidth - tileOverlap;
				}

				// Rects that only share an edge do not count as intersecting.
				if(Rect.intersects(src, tmpRect)) {
					intersecting = true;
					break;
				}
			}
			return intersecting;
		}

	}

	/**
	 * Holds a specific key of a subset of an image at a particular zoom level. The
	 * X and Y coordinates must be described with respect to the full sized image.
	 * The width and height descrive the full width and height the region will
	 * cover.
	 */
	public static class TileKey {
		public final Rect rect;
		public int zoomLevel;

		TileKey() {
			this(0);
		}

		TileKey(int zoomLevel) {
			this.rect = new Rect();
			this.zoomLevel = zoomLevel;
		}

		public TileKey(TileKey other) {
			this(other.rect, other.zoomLevel);
		}

		public TileKey(Rect rect, int zoomLevel) {
			this.rect = new Rect(rect);
			this.zoomLevel = zoomLevel;
		}

		/**
		 * Only zoom level and top-left feed the hash; equals also compares right and bottom, so
		 * same-origin keys of different size share a bucket but stay distinct.
		 */
		public int hashCode() {
			int result = zoomLevel + 17;
			result = result * 31 + rect.left;
			result = result * 13 + rect.top;
			return result;
		}

		public boolean equals(Object other) {
			boolean equal = false;
			if(other instanceof TileKey) {
				TileKey otherKey = (TileKey) other;
				equal = otherKey.rect.equals(rect) && otherKey.zoomLevel == zoomLevel;
			} else {
				// A non-TileKey, including null, never equals a TileKey.
				equal = super.equals(other);
			}
			return equal;
		}
	}

	/**
	 * Strategy pattern for evaluating a region of a particular item and returning
	 * the necessary bitmaps to draw the item.
	 */
	interface Tiler {
		void satisfyDrawRequestWithTiles(RectF src, int zoomLevel,
				ArrayList<Tile> tileArray);
	}
}
