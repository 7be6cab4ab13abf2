/*
 * Keeps one ZoomPages slot per document page and answers tile queries for the page view's current
 * scale, with every slot access done under the instance lock. fillSlots sizes and fills the slot
 * array from packed page bounds. The getters and findTile read frames at pageView.getScale().
 * recyclePages, recycleSlot, purgeTile and clearSlots release memory again. Static fields hold
 * state shared by every instance: the page dimensions set by the latest constructor, the cache
 * directory path, and a running byte counter checked against a 128 MiB limit.
 */
package com.velvivex.Gaaiho.Reader;

import android.graphics.Rect;

import java.io.File;
import java.util.ArrayList;

/**
 * Caches rendered page tiles, one slot per page.
 */
public final class PageCache {
    /**
     * Running total of cached bytes, shared by all instances; clearCacheDir resets it to zero and
     * the full checks compare it with the 128 MiB limit.
     */
    private static long cacheBytes;
    private static String cachePath;
    /**
     * Set by the most recent constructor; since they are static, a new instance replaces these
     * values for every other instance.
     */
    private static int cacheWidth;
    private static int cacheHeight;
    private PageView pageView;
    static {
        cacheBytes = 0;
    }


    public static int getCacheWidth() {
        return cacheWidth;
    }

    /**
     * A zero or negative amount is ignored while the total is zero or below: with cacheBytes 0 and
     * addCount -10 it stays 0, but with cacheBytes 5 it becomes -5.
     */
    public static void addCacheBytes(long addCount) {
        if (cacheBytes > 0 || addCount > 0)
            cacheBytes += addCount;
    }

    public static int getCacheHeight() {
        return cacheHeight;
    }

    /**
     * Asks the page's slot for its frame at this zoom, passing true to getPageForZoom; a page
     * without a slot gives null.
     */
    private PageTiles getFrame(int page, float zoom) {
        synchronized(this) {
            ZoomPages zoomPages = getSlot(page);
            return zoomPages == null ? null :
                zoomPages.getPageForZoom(zoom, true);
        }
    }

    /**
     * Derived only from the static dimensions: for 1000 by 800 this gives 1000 * 800 * 1.5 / 1024
     * = 1171.875.
     */
    public static double getCacheSizeMb() {
        return cacheWidth * cacheHeight * 1.5 / 1024.0;
    }

    public static String getCachePath() {
        return cachePath;
    }

    /**
     * Empties any existing cache directory before creating it again, and leaves cachePath
     * unchanged when no base path is available. mkdir creates only the last path level; if it
     * fails or throws, cachePath becomes null, so getCachePath returns null and clearCacheDir
     * skips deletion.
     */
    public static void initCacheDir() {
        String pathSdcard = ReaderFileUtils.getCacheDirPath();
        if (pathSdcard != null)
            cachePath = pathSdcard + "page_cache";
        clearCacheDir();
        File cacheDir = new File(cachePath);
        if (!cacheDir.exists()) {
            boolean bSuccess = false;
            try {
                bSuccess = cacheDir.mkdir();
            }
            catch (Exception ex) {
                new StringBuilder("============== create path ")
                .append(cachePath).append(" failed!");
                ReaderFileUtils.doNothing();
                ex.printStackTrace();
            }
            if (!bSuccess)
                cachePath = null;
        }
    }

    public static boolean isCacheFull() {
        // The limit is 128 MiB, which is 134,217,728 bytes.
        return cacheBytes >= 1024L * 1024 * 128;
    }

    public static boolean isCacheNearlyFull() {
        // The threshold is 95 percent of the limit, about 127,506,842 bytes, and the comparison is
        // done as a double.
        return cacheBytes >= 1024L * 1024 * 128 * 0.95;
    }

    public static void clearCacheDir() {
        if (cachePath != null)
            ReaderFileUtils.deleteRecursively(new File(cachePath), false);
        // The counter is zeroed even when there is no directory to delete.
        cacheBytes = 0;
    }

    /**
     * The dimensions go into the shared static fields. pageFlags gets one int per pixel of that
     * size, so 1000 by 800 gives 800,000 entries.
     */
    public PageCache(PageView pageView, int pageWidth, int pageHeight) {
        this.pageView = pageView;
        cacheWidth = pageWidth;
        cacheHeight = pageHeight;
        pageFlags = new int[cacheWidth * cacheHeight];
    }

    /**
     * Slots indexed by page number.
     */
    private ZoomPages[] slots;

    public int[] pageFlags;


    /**
     * Drops from one page's slot the pages whose zoom differs from the given one; an out-of-range
     * page or a missing slot is ignored.
     */
    public final void setSlotScale(int page, float zoom) {
        synchronized(this) {
            if (slots == null || page < 0 || page >= slots.length)
                return;
            ZoomPages zoomPages = slots[page];
            if (zoomPages == null)
                return;
            zoomPages.removeMismatchedPages(zoom);
        }
    }

    /**
     * First removes, from every slot, the pages at a scale other than the view's current one. It
     * then releases all pages of the slots from start up to but not including end, so end must not
     * exceed the slot count. System.gc runs after the lock is released.
     */
    public final void recyclePages(int start, int end) {
        synchronized(this) {
            if (slots == null)
                return;

            for (int page = 0; page < slots.length; ++page) {
                ZoomPages zoomPages = slots[page];
                if (zoomPages != null)
                    zoomPages.removeMismatchedPages(pageView.getScale());
            }

            // Tell all slots to recycle
            for (; start < end; start++) {
                 ZoomPages zoomPages = slots[start];
                if (zoomPages != null)
                    zoomPages.releaseAllPages();
            }
        }
        System.gc();
    }

    public final ZoomPages getSlot(int page) {
        synchronized(this) {
            return (slots == null || page < 0 || page >= slots.length)
                ? null : slots[page];
        }
    }

    /**
     * Rebuilds the slot array when the page count changes, clearing the old slots first. pageSizes
     * holds four bounds values per page, packed from the start page onward: with start 2 and end
     * 4, page 2 reads pageSizes[0..3] and page 3 reads pageSizes[4..7]. Existing slots are reused
     * and only get new bounds.
     */
    public final void fillSlots(int pageCount, int start, int end,
            int[] pageSizes, float zoom, boolean continuous, int columns) {
        synchronized(this) {
            if (slots == null || slots.length != pageCount) {
                clearSlots();
                slots = new ZoomPages[pageCount];
            }
            for (int i = 0, index = start; index < end; i += 4, ++index) {
                if (slots[index] == null)
                    slots[index] = new ZoomPages(index);
                slots[index].setPageBounds(zoom,
                        pageSizes[i], pageSizes[i + 1], pageSizes[i + 2],
                        pageSizes[i + 3], continuous, columns);
            }
        }
    }

    /**
     * Finds a tile with findTile and frees it while holding both the cache lock and the tile's own
     * lock. The tile's file is deleted only when the tile is fully dirty, but its bitmap is always
     * deleted. Returns false when no tile is found.
     */
    public final boolean purgeTile(int page, int totalPage, long iTimerStart, Rect pageRect, ViewMode2 eMode, boolean bVisibleFirst) {
        synchronized (this) {
            Tile tile = findTile(page, totalPage, iTimerStart, pageRect, eMode, bVisibleFirst);
            if (tile == null)
                return false;

        new StringBuilder("!!!! purge tile in page ").append(tile.getPage())
            .append(", tile rect= ").append(tile.bounds);
        ReaderFileUtils.doNothing();
        synchronized (tile) {
            if (tile.isFullyDirty())
                tile.deleteFile();
            tile.deleteBitmap();
            System.gc();
        }
        return true;
        }
    }

    /**
     * An empty selection, or a page without a frame at the current scale, yields null.
     */
    public final int[] getPixelsInRect(int page, Rect selection) {
        synchronized(this) {
            if (selection.isEmpty())
                return null;

            PageTiles pageCache = getFrameAt(page);
            return pageCache == null ? null : pageCache.getTilesInRect(selection, true);
        }
    }

    /**
     * Starts with the neighbours found inside the current page. In fit-to-screen mode, or once 15
     * tiles are gathered, only those are returned. Otherwise it takes rows alternately from the
     * pages above and below: the page above from its bottom row upward, the page below from its
     * top row downward. With current 5, page 4 having 3 rows and page 6 having 2, the order is
     * page 4 row 2, page 6 row 0, page 4 row 1, page 6 row 1, page 4 row 0, then page 7 row 0.
     */
    public final Tile[] collectTiles(int current, int expectedTiles, ViewMode2 mode, Direction dir) {
        synchronized(this) {
            PageTiles pageCacheCurrent = getFrameAt(current);
            if (pageCacheCurrent == null)
                return null;

            ArrayList<Tile> tiles = new ArrayList<Tile>(21);
            pageCacheCurrent.collectNeighbors(expectedTiles, tiles, dir);

            if (mode == ViewMode2.FIT_TO_SCREEN || tiles.size() >= 15)
                return (Tile[])tiles.toArray(new Tile[0]);

            int pageCount = slots.length;
            int updown = current - 1, updownPage = current + 1;
            // adjustCount is the next row to read from the page above, where -1 means that page's
            // row count has not been read yet; belowRow is the next row to read from the page
            // below.
            int adjustCount = -1, belowRow = 0;

            //collect tiles above and below
            while (tiles.size() < 15 && (updown >= 0 || updownPage < pageCount)) {

                if (updown >= 0) {
                    PageTiles temp = getFrameAt(updown);
                    // A page without a frame at the current scale ends the whole search, not just
                    // the search on that side.
                    if (temp == null) break;
                    if (adjustCount < 0)
                        adjustCount = temp.getRows() - 1;
                    if (adjustCount >= 0) {
                        temp.collectRow(current, tiles, adjustCount);
                        --adjustCount;
                    }
                    if (adjustCount < 0)
                        --updown;
                }
                if (tiles.size() >= 15)
                    break;
                if (updownPage < pageCount) {
                    PageTiles temp = getFrameAt(updownPage);
                    if (temp == null) break;
                    temp.collectRow(current, tiles, belowRow);
                    ++belowRow;
                    if (belowRow >= temp.getRows()) {
                        ++updownPage;
                        belowRow = 0;
                    }
                }
            }
            return (Tile[])tiles.toArray(new Tile[0]);
        }
    }

    /**
     * Returns the frame for the page at the view's current scale.
     */
    public final PageTiles getFrameAt(int current) {
        return getFrame(current, pageView.getScale());
    }

    /**
     * Searches slots from both ends of the document toward the given page, always taking the end
     * farther from it, and returns the first tile that getTileNear yields; returns null if the
     * page has no frame. With 10 slots, page 3 and vertical true, the first ten checks are 9, 8,
     * 7, 6, 0, 5, 1, 4, 2, 3.
     */
    public final Tile findTile(int page, int totalPage, long timerStart,
            Rect pageRect, ViewMode2 eMode, boolean bVisibleFirst) {
        synchronized(this) {
            PageTiles pageCache = getFrameAt(page);
            if (pageCache == null)
                return null;

            // on a tie, prefer the later page unless the tile lies in the lower half
            boolean vertical = true;
            Rect tileRect = null;
            if (eMode == ViewMode2.CONTINU0US) {
                Tile tile = pageCache.getTile(totalPage);
                if (tile == null)
                    return null;
                Rect bounds = pageCache.getBounds();
                tileRect = tile.bounds;
                // vertical is true when the tile's gap to the page top is no larger than its gap
                // to the bottom.
                vertical = tileRect.top - bounds.top <= bounds.bottom - tileRect.bottom;
            }

            int lo = 0;
            int hi = slots.length - 1;

            // check pages from both ends towards the given page, farthest first
            while (lo <= page || page <= hi) {
                int tmp;
                if (page - lo < hi - page)
                    tmp = hi;
                else if (page - lo == hi - page && vertical)
                    tmp = hi;
                else
                    tmp = lo;

                if (slots[tmp] != null) {
                    // Outside continuous mode, tileRect stays null until the given page itself is
                    // reached; then it takes the bounds of that page's tile.
                    if (tmp == page && eMode != ViewMode2.CONTINU0US && pageCache != null) {
                        Tile tile = pageCache.getTile(totalPage);
                        if (tile != null)
                            tileRect = tile.bounds;
                    }
                    Tile result = slots[tmp].getTileNear(tileRect, timerStart,
                            pageRect, pageView.getScale(), bVisibleFirst);
                    if (result != null)
                        return result;
                }

                // Narrowing the end that was just checked moves lo and hi toward the page until
                // both have passed it.
                if (tmp == lo)
                    lo++;
                else
                    hi--;
            }
            return null;
        }
    }

    /**
     * Returns the slot's secondary page, or null for a page without a slot.
     */
    public final PageTiles getCurrentFrame(int page) {
        synchronized(this) {
            ZoomPages zoomPages = getSlot(page);
            return zoomPages == null ? null : zoomPages.getSecondaryPage();
        }
    }

    /**
     * Returns the slot's preferred page, or null for a page without a slot.
     */
    public final PageTiles getNextFrame(int page) {
        synchronized(this) {
            ZoomPages zoomPages = getSlot(page);
            return zoomPages == null ? null : zoomPages.getPreferredPage();
        }
    }

    /**
     * Releases all pages of one slot but keeps the slot object in place, so fillSlots can reuse
     * it.
     */
    public final void recycleSlot(int page) {
        synchronized(this) {
            if (slots == null || page < 0 || page >= slots.length)
                return;
            ZoomPages zoomPages = slots[page];
            if (zoomPages == null)
                return;
            zoomPages.releaseAllPages();
        }
    }

    public final Rect getFrameRect(int page) {
        synchronized(this) {
            PageTiles pageCache = getFrameAt(page);
            return pageCache != null ? pageCache.getBounds() : null;
        }
    }

    /**
     * Clears and drops every slot and then the array itself, so the next fillSlots allocates a new
     * array; System.gc runs after the lock is released.
     */
    public final void clearSlots() {
        synchronized(this) {
            if (slots == null)
                return;

            // Tell all slots to clear
            for (int page = 0; page < slots.length; ++page) {
                ZoomPages slot = slots[page];
                if (slot == null) continue;
                slot.clearPages();
                slots[page] = null;
            }
            slots = null;
        }
        System.gc();
    }

    /**
     * Calls trimPages on each non-empty slot and sums the returned values, so reading the total
     * also invokes trimPages on every slot; the sum is kept in an int.
     */
    public final int getTotalBytes() {
        synchronized(this) {
            int totalBytes = 0;
            if (slots != null) {
                for (int page = 0; page < slots.length; ++page) {
                    ZoomPages slot = slots[page];
                    if (slot == null) continue;
                    totalBytes += slot.trimPages();
                }
            }
            return totalBytes;
        }
    }
}
