/*
 * Holds one rectangular piece of a page's rendering: an in-memory bitmap, an optional dirty
 * rectangle, a state, and an optional JPEG copy in the page cache directory. The file name is
 * built from the page number, the zoom and the tile's top-left corner, so offsetting the tile or
 * changing the zoom points it at a different file. saveToFile either writes the bitmap to disk or
 * drops it, and loadBitmap reads it back. PageCache's byte count is raised or lowered as files are
 * written and removed. In night mode, new bitmaps start black, and refreshBitmap swaps in an
 * inverted grey copy.
 */
package com.velvivex.Gaaiho.Reader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import java.io.File;
import java.io.FileOutputStream;

public final class Tile
{
	public Rect bounds;
	/**
	 * This is the area needing redraw while state is TileStateWritable. It is null until the first
	 * markDirty call.
	 */
	private Rect dirtyRect;
	private Bitmap bitmap;
	/**
	 * Holds 0 (set by markFullyDirty and tested by isFullyDirty) or one of the three TileState
	 * constants below. New tiles start at TileStateDirty.
	 */
	public int state;
	public boolean cached;
	private Bitmap cachedBitmap;
	private PageTiles page;

	Tile(PageTiles tilePage, int left, int top, int right, int bottom)
	{
		page = tilePage;
		bounds = new Rect(left, top, right, bottom);
		dirtyRect = null;
		bitmap = null;
		state = TileStateDirty;
		cached = false;
		cachedBitmap = null;
	}

	private String tilePath()
	{
		String dir = PageCache.getCachePath();

		// Zoom is scaled by 10000 and truncated, so page 3 at zoom 1.5 with corner (256,512) maps
		// to tile_3_15000_256_512.jpg.
		int zoom = (int)(page.getZoom() * 10000.0);
		StringBuilder s = new StringBuilder();
		s.append(dir);
		s.append(File.separator);
		s.append("tile_");
		s.append(page.getPageNumber());
		s.append("_");
		s.append(zoom);
		s.append("_");
		s.append(bounds.left);
		s.append("_");
		s.append(bounds.top);
		s.append(".jpg");
		return s.toString();
	}

	// elementary methods

	public final int getPage() { return page.getPageNumber(); }

	public final Bitmap obtainBitmap(boolean create)
	{
		if (bitmap == null && create) {
			// RGB_565 stores two bytes per pixel and has no alpha, so the background fill below
			// decides what unrendered areas show.
			bitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bitmap);
			if (GaaihoViewerActivity.getInstance().isNightMode())
				canvas.drawColor(0xff000000);
			else
				canvas.drawColor(0xffffffff);
		}
		return bitmap;
	}

	public final void offset(int dx, int dy)
	{
		// The dirty rectangle moves with the bounds so both stay in the same coordinate frame.
		bounds.offset(dx, dy);
		if (dirtyRect != null)
			dirtyRect.offset(dx, dy);
	}

	public final void setCachedBitmap(Bitmap bmp)
	{
		cachedBitmap = bmp;
		// The live bitmap reference is dropped without recycling, unlike in deleteBitmap.
		bitmap = null;
		cached = true;
	}

	/**
	 * In writable state, marking (0,0,10,10) and then (5,5,20,20) leaves (0,0,20,20).
	 * TileStateDirty and TileStateLocked tiles ignore the call, since getDirtyRegion already
	 * reports their whole bounds.
	 */
	public final void markDirty(Rect rect)
	{
		// a clean tile (state 0) gets a dirty rectangle
		if (state == 0) {
			state = TileStateWritable;
			dirtyRect = new Rect(rect);
		}
		else if (state == TileStateWritable) {
			if (dirtyRect == null)
				dirtyRect = new Rect(rect);
			else
				dirtyRect.union(rect);
		}
	}

	public final void deleteBitmap()
	{
		new StringBuilder("!!!!!! deleteBitmap, dirty=").append(state).append(", bmp=").append(bitmap)
				.append(", page=").append(page.getPageNumber()).append(", index=").append(page.indexOfTile(this))
				.append(", zoom=").append(page.getZoom());
		ReaderFileUtils.doNothing();
		if (bitmap != null)
			bitmap.recycle();
		bitmap = null;
		if (cachedBitmap != null)
			cachedBitmap = null;
		// After this reset, getDirtyRegion reports the whole tile as needing redraw.
		state = TileStateDirty;
		cached = false;
	}

	/**
	 * Reads the file only when no bitmap is held. It returns false only on OutOfMemoryError. A
	 * missing or undecodable file leaves bitmap null but still returns true, so callers should
	 * check hasBitmap.
	 */
	public final boolean loadBitmap(boolean deleteTile)
	{
		boolean ok = true;
		if (bitmap == null)
		{
			long t1 = System.currentTimeMillis();
			Bitmap newBitmap;
			String fname = tilePath();
			try {
				newBitmap = BitmapFactory.decodeFile(fname);
			} catch (OutOfMemoryError e) {
				ReaderFileUtils.doNothing();
				return false;
			}
			// When the file is about to be removed, the decoded bitmap is copied into a mutable
			// one, because no disk copy will remain.
			if (deleteTile && newBitmap != null)
				bitmap = newBitmap.copy(newBitmap.getConfig(), true);
			else
				bitmap = newBitmap;
			long t2 = System.currentTimeMillis();
			new StringBuilder("!!!! load tile (").append(fname).append("), use time=").append(t2 - t1);
			ReaderFileUtils.doNothing();
			if (deleteTile)
			{
				t1 = System.currentTimeMillis();
				File file = new File(fname);
				// The length is subtracted before deletion whether or not the delete succeeds.
				// File.length gives 0 for a missing file.
				PageCache.addCacheBytes(-file.length());
				try {
					file.delete();
				} catch (Exception e) {
					e.printStackTrace();
				}
				t2 = System.currentTimeMillis();
				new StringBuilder("!!!! delete tile file use time=").append(t2 - t1);
				ReaderFileUtils.doNothing();
			}
		}
		return ok;
	}

	public final void deleteFile()
	{
		String fname = tilePath();
		File file = new File(fname);
		// State and the cached flag are reset only when a file was actually found.
		if (file.exists())
		{
			PageCache.addCacheBytes(-file.length());
			try {
				file.delete();
			} catch (Exception e) {
				e.printStackTrace();
			}
			state = TileStateDirty;
			cached = false;
		}
	}

	public final boolean isFullyDirty()
	{
		return state == 0;
	}

	public final void markFullyDirty()
	{
		state = 0;
		cached = false;
		cachedBitmap = null;
	}

	public final boolean hasBitmap()
	{
		return bitmap != null;
	}

	public final boolean hasFile()
	{
		String fname = tilePath();
		return new File(fname).exists();
	}

	public final boolean isLocked()
	{
		return state == TileStateLocked;
	}

	public final Bitmap getCachedBitmap()
	{
		return cachedBitmap;
	}

	/**
	 * The result is the tile's own bounds object, not a copy, for the locked and TileStateDirty
	 * states. Writable returns the dirty rect, and state 0 returns null.
	 */
	public final Rect getDirtyRegion()
	{
		Rect rect = null;
		switch (state)
		{
		case TileStateLocked:
			rect = bounds;
			break;
		case TileStateDirty:
			rect = bounds;
			break;
		case TileStateWritable:
			rect = dirtyRect;
			break;
		}
		return rect;
	}

	public final void makeMutable()
	{
		// Once the bitmap becomes writable, the disk copy could drift from it, so the file is
		// removed and its bytes are taken off the cache count.
		if (bitmap != null && !bitmap.isMutable())
		{
			Bitmap src = bitmap;
			bitmap = src.copy(src.getConfig(), true);
			deleteFile();
		}
	}

	public final boolean saveToFile()
	{
		new StringBuilder("!!!! try to save tile in page ").append(page.getPageNumber()).append(", index=")
				.append(page.indexOfTile(this));
		ReaderFileUtils.doNothing();
		// A full cache or a state other than 0 discards the bitmap. State 0 with an existing file
		// just frees memory. A missing cache path discards the bitmap, and otherwise it is written
		// as JPEG at quality 80. The last three branches call bitmap directly, so a bitmap must be
		// held, and every branch returns true.
		if (PageCache.isCacheFull())
			deleteBitmap();
		else if (!isFullyDirty())
			deleteBitmap();
		else if (hasFile())
		{
			bitmap.recycle();
			bitmap = null;
		}
		else if (PageCache.getCachePath() == null)
		{
			deleteBitmap();
		}
		else
		{
			String fname = tilePath();
			try {
				long t1 = System.currentTimeMillis();
				FileOutputStream stream = new FileOutputStream(fname);
				try {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
					stream.flush();
				} finally {
					stream.close();
				}
				bitmap.recycle();
				bitmap = null;
				File file = new File(fname);
				// The cache count grows by the file's length, measured after the stream is closed.
				PageCache.addCacheBytes(file.length());
				long t2 = System.currentTimeMillis();
				new StringBuilder("!!!! save tile to ").append(fname).append(", use time ").append(t2 - t1);
				ReaderFileUtils.doNothing();
			} catch (Exception e) {
				e.printStackTrace();
				deleteBitmap();
			}
		}
		return true;
	}

	/**
	 * Converts each pixel to grey by averaging its channels, then inverts it. Pixel (200,100,30)
	 * averages 110 and becomes (145,145,145). It returns null when there is no bitmap or the new
	 * bitmap cannot be allocated.
	 */
	public final Bitmap invertColors() {
		if (bitmap == null) return null;
		int width = bounds.width(), height = bounds.height();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		// invColors is the same array as pixels, and each pixel is read before it is overwritten,
		// so the in-place write gives the same result.
		int[] invColors = pixels;
		for (int y = 0; y < height; ++y) {
			int base = y * width;
			for (int x = 0; x < width; ++x) {
				int i = base + x;
				int value = (int)(((Color.red(pixels[i]) + Color.green(pixels[i]) + Color.blue(pixels[i])) / 3));
				if (value > 255)
					value = 255;
				invColors[i] = Color.rgb(255 - value, 255 - value, 255 - value);
			}
		}
		Bitmap newBitmap = null;
		try {
			newBitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.RGB_565);
			newBitmap.setPixels(invColors, 0, width, 0, 0, width, height);
		} catch (OutOfMemoryError e) {}
		return newBitmap;
	}

	public final void refreshBitmap() {
		if (bitmap == null) return;
		// Only state 0 and TileStateWritable tiles are inverted. The old bitmap is replaced
		// without recycling, and an allocation failure leaves bitmap null.
		if (state != TileStateDirty && state != TileStateLocked)
			bitmap = invertColors();
	}

	public static final int TileStateDirty = 1;
	public static final int TileStateWritable = 2;
	public static final int TileStateLocked = 3;
}
