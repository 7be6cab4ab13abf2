/*
 * Keeps the tile grids of one page number at several zoom levels in a list ordered most recently
 * used first, matching zooms with nearlyEqual. setPageBounds creates or moves the PageTiles for a
 * zoom to the front and records the primary or secondary zoom. drawPages and drawPageTiles map a
 * clip rectangle into a chosen level's grid and paint its bitmaps scaled back into the target
 * zoom's coordinates. getTileNear searches the least recently used levels first, and the clear,
 * remove, release and trim methods free tile memory. focusedPage caches a level whose grid is a
 * single ready tile and is dropped when that level is released.
 */
package com.velvivex.Gaaiho.Reader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.LinkedList;

public final class ZoomPages
{
   /**
    * Most recently used first; null until the first setPageBounds and again after clearPages.
    */
   public LinkedList pages;
   /**
    * Shared with every PageTiles created here, through getPageNumber and collectRow's distance
    * check.
    */
   public int currentPage;
   
   public ZoomPages(int _currentPage)
   {
      currentPage = _currentPage;
      focusedPage = null;
      secondaryZoom = 0;
      primaryZoom = 0;
   }
   
   // 如果参数page的放大系数与primaryZoom相等，返回true
   private boolean matchesPrimaryZoom(PageTiles page)
   {
      return ReaderFileUtils.nearlyEqual(page.getZoom(), primaryZoom);
   }
   
   private int releasePage(PageTiles page)
   {
      if (page == null)
         return 0;
   
      // Dropping the focus keeps getFocusedPage and getPreferredPage from returning a level whose
      // tiles were just released; the result is the bitmap count from releaseTiles.
      if (page == focusedPage)
         focusedPage = null;
         
      return page.releaseTiles();
   }
   
   // 根据参数zoom从pages中取一个PageTiles返回，
   // 而且如果bestFit为true，那么如果找到zoom相同的PageTiles，移动到LinkedList的头上
   public final PageTiles getPageForZoom(float zoom, boolean bestFit)
   {
      synchronized (this)
      {
         if (pages == null)
            return null;
         
         // A negative zoom accepts any level and returns the front page without reordering; on an
         // empty list the loop finds nothing and null is returned.
         if (zoom < 0 && pages.size() > 0)
            return (PageTiles) pages.get(0);
            
         for (int i = 0; i < pages.size(); i++)
         {
            PageTiles page = (PageTiles) pages.get(i);
            if (ReaderFileUtils.nearlyEqual(page.getZoom(), zoom))
            {
               // bestFit moves the match to the front, keeping the list in recently-used order
               // that setPageBounds, getTileNear and getSecondaryPage rely on.
               if (i > 0 && bestFit)
               {
                  pages.remove(i); // 移动到LinkedList的头上
                  pages.add(0, page);
               }

               return page;
            }
         }
         
         return null;
      }
   }
   
   
   public final Tile getTileNear(Rect rcCenter, long nearest, Rect rcExclude, float bestZoom, boolean inMemory)
   {
      synchronized (this)
      {
         if (pages == null || pages.size() <= 0)
            return null;
         
         // Called only to reorder: a level at bestZoom moves to the front, so the loop below scans
         // every other level from the back and the front one is searched last. The returned value
         // is overwritten.
         PageTiles tiles = getPageForZoom(bestZoom, true);

         // 先从列表尾部的PageTiles中取，找到符合条件的Tile即返回
         for (int i = pages.size(); i > 1; i--)
         {
            tiles = (PageTiles) pages.get(i - 1);
            if (tiles == null)
               continue;

            // A null center makes findNearestTile return the first qualifying tile, so any
            // eligible tile from an older level is taken before the front level is searched by
            // distance.
            int tileIndex = tiles.findNearestTile(null, 0, rcExclude, inMemory);
            if (tileIndex >= 0)
               return tiles.getTile(tileIndex);
         }
         
         
         tiles = (PageTiles) pages.get(0);
         if (tiles != null)
         {
            // Only the front level uses rcCenter and nearest, giving its qualifying tile farthest
            // from the center.
            int tileIndex = tiles.findNearestTile(rcCenter, nearest, rcExclude, inMemory);
            if (tileIndex >= 0)
               return tiles.getTile(tileIndex);
         }
         
         return null;
      }
   }
   
   public final void clearPages()
   {
      synchronized (this)
      {
         if (pages != null)
         {
            for (int i = 0; i < pages.size(); i++)
            {
               PageTiles page = (PageTiles) pages.get(i);
               // Slots are nulled before each release, then the list itself is dropped, so later
               // calls see pages == null.
               pages.set(i, null);
               releasePage(page);
            }
         
            pages.clear();
            pages = null;
         
            focusedPage = null;
         }
      }
   }
   
   public final void removeMismatchedPages(float zoom)
   {
      synchronized (this)
      {
         if (pages != null)
         {
            // i advances only when a level is kept, because remove shifts the next one into slot
            // i; null entries are kept.
            for (int i = 0; i < pages.size();)
            {
               PageTiles page = (PageTiles) pages.get(i);
               if (page == null || ReaderFileUtils.nearlyEqual(page.getZoom(), zoom))
               {
                  i++;
               }
               else
               {
                  releasePage(page);
                  pages.remove(i);
               }
            }
         
            focusedPage = null;
         }
      }
   }
   
   /**
    * Both zooms stay 0 until setPageBounds records them; getSecondaryPage treats 0 as unset.
    */
   private float secondaryZoom;
   private float primaryZoom;
   /**
    * Cached level with a single ready tile; see getFocusedPage.
    */
   private PageTiles focusedPage;
   
   public final void setPageBounds(float zoom, int left, int top, int right, int bottom, boolean keepTiles, int ratioType)
   {
      PageTiles page;

      // ratioType 1 records primaryZoom and 2 records secondaryZoom; other values record neither.
      // These writes happen before the lock is taken.
      if (ratioType == 1)
         primaryZoom = zoom;
      else if (ratioType == 2)
         secondaryZoom = zoom;
      
      synchronized (this)
      {
         // 找出缩放zoom相同的PageTiles
         page = getPageForZoom(zoom, true);
         // An existing level at this zoom has already been moved to the front by getPageForZoom,
         // so both branches leave it at index 0.
         if (page != null)
         {
            page.setBounds(left, top, right, bottom);
         }
         else
         {
            page = new PageTiles(this, zoom, keepTiles);
            page.setBounds(left, top, right, bottom);
            if (pages == null)
               pages = new LinkedList();

            pages.add(0, page);
         }
      }
   }
   
   // 将Tile显示在Canvas上
   public final boolean drawPages(Canvas canvas, Rect rcClip, float curRepageRatio, float localRepageRatio, Paint paintBuffer)
   {
      synchronized (this)
      {
        if (pages == null)
            return false;
        
	      // 当前版页的所有Tile
	      PageTiles pageTiles = getFocusedPage();
	      // The focused level is drawn first at curRepageRatio; the loop then tries other levels
	      // as fallback.
	      boolean result = false;
	      if (pageTiles != null)
	         result = drawPageTiles(pageTiles, canvas, rcClip, curRepageRatio, false, paintBuffer);

	      for (int i = 0; i < pages.size(); i++)
	      {
	         PageTiles tiles1 = (PageTiles) pages.get(i);
	         
	         // After the focused level has drawn, the loop returns on reaching its slot or index
	         // 3, so at most one level in front of it is drawn as well.
	         if (tiles1 == pageTiles)
	         {
	            if (result)
	               return true;
	         }
	         else
	         {
		          if (result && i >= 3)
		             return true;
		             
		          // Levels whose zoom equals either ratio are skipped; the first other level that
		          // draws anything ends the call.
		          if (!ReaderFileUtils.nearlyEqual(tiles1.getZoom(), curRepageRatio) && !ReaderFileUtils.nearlyEqual(tiles1.getZoom(), localRepageRatio)
		                && drawPageTiles(tiles1, canvas, rcClip, curRepageRatio, false, paintBuffer))
		             return true;
	          }
	      }
        
        return result;
      }
   }
   
   public final boolean drawPageTiles(PageTiles page, Canvas canvas, Rect rcClip, float bestZoom, boolean isFirstDraw, Paint paintBuffer)
   {
      boolean result = false;
      int k;
      Rect rcSrc;
      RectF srcRect;
      int tileIndex;
      Tile pageTile;
      float scale;

      synchronized (this)
      {
          // 根据参数bestZoom取一个PageTiles
         PageTiles bestPageTiles = getPageForZoom(bestZoom, false);
         // A PageTiles at bestZoom must exist, since its origin anchors the destination
         // rectangles; this lookup does not reorder the list.
         int[] tileIndexList;
         
         Bitmap bitmap;
         Rect srcRect2;
         Rect dstRect;
         RectF tileRect;
         RectF dstRect2;
         
            // 求得参数page的缩放与bestZoom的比例
         scale = page.getZoom()/bestZoom;
         // rcClip is in bestZoom units, and scaling it by page zoom / bestZoom and offsetting it
         // by the page origin maps it onto this level's tiles: page zoom 1 and bestZoom 2 give
         // scale 0.5, so clip (100,200,300,400) becomes (50,100,150,200) plus the origin.
         srcRect = new RectF();
         srcRect.left = rcClip.left*scale;
         srcRect.top = rcClip.top*scale;
         srcRect.right = rcClip.right*scale;
         srcRect.bottom = rcClip.bottom*scale;
         
         srcRect.offset(page.getBounds().left, page.getBounds().top);
         
         new StringBuilder("drawScaledTile, try page'zoom=").append(page.getZoom()).append(", scale").append(scale).append(", rcSrc=").append(srcRect);
         ReaderFileUtils.doNothing();
         
            // 获取范围矩形RectF内的所有Tile
         rcSrc = new Rect();
         srcRect.round(rcSrc);
         // false keeps an unbuilt grid unbuilt; null then means nothing is drawn.
         tileIndexList = page.getTilesInRect(rcSrc, false);
         if (tileIndexList == null)
            return false;

            
         for (k = 0; k < tileIndexList.length; k++)
         {
            tileIndex = tileIndexList[k];
            pageTile = page.getTile(tileIndex);
            if (pageTile == null) 
               continue;
               
            new StringBuilder("\t=== try tile: index=").append(tileIndexList[k]).append(", dirtyFlag=").append(pageTile.state)
                                .append(", inMemory=").append(pageTile.hasBitmap());
             ReaderFileUtils.doNothing();

            dstRect2 = new RectF(pageTile.bounds);

               // dstRect2和srcRect的相交矩形赋给dstRect2
            dstRect2.intersect(srcRect);
            // A fully dirty tile that is not in memory is loaded before drawing; tiles still
            // without a bitmap are skipped.
            if (pageTile.isFullyDirty() && !pageTile.hasBitmap())
            {
               GaaihoApp.getMemoryUsageKb();
               GaaihoApp.getMemoryLimit();
               pageTile.loadBitmap(false);
            }

            if (!pageTile.hasBitmap())
               continue;
         
            // Because && binds tighter than ||, this reads as ((single ready tile or first draw)
            // and state != 1) or fully dirty.
            if ((page.hasSingleReadyTile() || isFirstDraw)
               && (pageTile.state != 1)
                  || pageTile.isFullyDirty())
            {
                  // dstRec2的Tile坐标变成相对定位
               dstRect2.offset(-page.getBounds().left, -page.getBounds().top);
               // Reverses the source mapping: the page origin is removed, dividing by scale
               // returns to bestZoom units, and the best level's origin is added, so a scale of
               // 0.5 doubles the rectangle.
               dstRect2.left /= scale;
               dstRect2.top /= scale;
               dstRect2.right /= scale;
               dstRect2.bottom /= scale;
               dstRect2.offset(bestPageTiles.getBounds().left, bestPageTiles.getBounds().top);

               // In night mode a locked tile is drawn from its inverted-colour bitmap.
               if (GaaihoViewerActivity.getInstance().isNightMode() && pageTile.isLocked())
                  bitmap = pageTile.invertColors();
               else
                  bitmap = pageTile.obtainBitmap(false);
                  
               if (bitmap != null)
               {
                  srcRect2 = new Rect();
                  dstRect = new Rect();
                  tileRect = new RectF(pageTile.bounds);
                  tileRect.intersect(srcRect);
                  // The source is the visible part of the tile in the bitmap's own coordinates,
                  // rounded outward to whole pixels like the destination.
                  tileRect.offset(-pageTile.bounds.left, -pageTile.bounds.top);
                  tileRect.roundOut(srcRect2);
                  dstRect2.roundOut(dstRect);         
                  canvas.drawBitmap(bitmap, srcRect2, dstRect, paintBuffer);
                  // result reports whether any tile was painted; drawPages uses it to decide when
                  // to stop trying other levels.
                  result = true;
               }
            }
         }
      }

      return result;
   }
   
   public final void releaseAllPages()
   {
      synchronized (this)
      {
         if (pages != null)
         {
            // Unlike clearPages, each PageTiles stays in the list with its bounds; only its tiles'
            // bitmaps and files are released.
            for (int i = 0; i < pages.size(); i++)
            {
               PageTiles page = (PageTiles) pages.get(i);
               if (page != null)
                  releasePage(page);
            }
            
         
            focusedPage = null;
         }
      }
   }
   
   public final int trimPages()
   {
      int k = 0;
      synchronized (this)
      {
         int y = 0;
         if (pages != null)
         {
            // Among levels with keepTiles, only the first in list order survives; later ones are
            // released and removed, and levels without the flag are never touched, so [A keep, B,
            // C keep, D keep] leaves A and B. The return value sums the bitmaps freed.
            for (int i = 0; i < pages.size(); )
            {
               PageTiles page = (PageTiles) pages.get(i);
               if (page != null && page.getKeepTiles())
               {
                  if (y > 0)
                  {
                     k += releasePage(page);
                     pages.remove(i);
                  }
                  else
                  {
                     i++;
                     y++;
                  }
               }
               else
               {
                  i++;
               }
            }
         }
      
         return k;
      }
   }
   
   public final PageTiles getSecondaryPage()
   {
      // A secondaryZoom of 0 means none was recorded; a successful lookup also moves that level to
      // the front.
      return ReaderFileUtils.nearlyEqual(secondaryZoom, 0) ? null : getPageForZoom(secondaryZoom, true);
   }
   
   public final PageTiles getPreferredPage()
   {
      synchronized (this)
      {
         // The cache is used only while it still matches primaryZoom; otherwise the first level at
         // primaryZoom is returned and is cached only if it has a single ready tile.
         if (focusedPage == null || !matchesPrimaryZoom(focusedPage))
         {
            if (pages != null)
            {
               for (int i = 0; i < pages.size(); i++)
               {
                  PageTiles page = (PageTiles) pages.get(i);
                  if (matchesPrimaryZoom(page))
                  {
                     if (page.hasSingleReadyTile())
                        focusedPage = page;
                        
                     return page;
                  }
               }
            }
            
         
            return null;
         }
         else
         {
            return focusedPage;
         }
      }
   }
   
   
   // 返回只有一张就绪瓦片的PageTiles
   public final PageTiles getFocusedPage()
   {
      synchronized (this)
      {
         // The cached level is reused while it still has a single ready tile; otherwise the list
         // is scanned front to back and the cache is cleared when no level qualifies.
         if (focusedPage != null && focusedPage.hasSingleReadyTile())
            return focusedPage;
            
         if (pages == null)
            return null;
         
         for (int i = 0; i < pages.size(); i++)
         {
            PageTiles page = (PageTiles) pages.get(i);
            if (page.hasSingleReadyTile())
            {
               focusedPage = page;
               return page;
            }
         }
   
         focusedPage = null;
         return null;
      }
   }
}
