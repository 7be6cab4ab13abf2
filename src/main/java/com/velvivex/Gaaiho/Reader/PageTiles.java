/*
 * Manages one page's tiles at one zoom as a row-major grid laid over bounds, each cell the size
 * PageCache reports for its cache. setBounds must come first: initTiles builds the grid lazily
 * from bounds, a pure move shifts existing tiles and a size change discards them. Lookup methods
 * map points and rectangles to grid indices, while findNearestTile, collectNeighbors and
 * collectRow pick tiles by their dirty, locked, bitmap and file state for callers such as
 * ZoomPages. releaseTiles and recycleExcept free tile memory. Most methods touching the array lock
 * the instance; collectNeighbors and collectRow lock only inside addTile.
 */
package com.velvivex.Gaaiho.Reader;

import android.graphics.Rect;

import java.util.ArrayList;

public final class PageTiles // 一个页面的所有Tile
{
   /**
    * Read only through getKeepTiles; ZoomPages.trimPages keeps just the frontmost PageTiles with
    * this flag set and removes the others that have it.
    */
   private boolean keepTiles;
   
   private float zoom;
   private Rect bounds;

   /**
    * Shared ZoomPages whose currentPage is reported as this grid's page number, so every PageTiles
    * of one owner reports the same page.
    */
   private ZoomPages owner;
   
   /**
    * Row-major grid; null until initTiles builds it, and set back to null by setBounds when the
    * size changes.
    */
   private Tile[] tiles;
   
   public PageTiles(ZoomPages _owner, float _zoom, Boolean _keepTiles)
   {
      owner = _owner;
      zoom = _zoom;
      keepTiles = _keepTiles;
   }
   
   // 从内存中清除Tile
   public final int releaseTiles()
   {
      // Counts only tiles that held a bitmap before deletion; ZoomPages adds this into trimPages'
      // result. Each tile loses both its bitmap and its file, unlike recycleExcept, which keeps
      // files.
      int result = 0;
      synchronized (this)
      {
         if (tiles != null)
         {
            Tile tile;
            for (int i = 0; i < tiles.length; i++)
            {
               tile = tiles[i];
               if (tile.hasBitmap())
                  result++;

               tile.deleteBitmap();
               tile.deleteFile();
            }
         }
         
         return result;
      }
   }
   
   // 根据参数rect的中心点坐标获得所在Tile的index
   public final int tileIndexOf(Rect rect)
   {
      synchronized (this)
      {
         int result = 0;
         
         // Builds the grid on first use, which needs bounds already set by setBounds.
         initTiles();
         
         if (tiles != null)
         {
            // x,y用Tile坐标系
            int x = rect.centerX() - bounds.left;
            int y = rect.centerY() - bounds.top;
            
            // Clamping moves a center outside the page onto the nearest edge tile instead of
            // producing an index off the grid.
            x = Math.max(0, Math.min(x, bounds.width() - 1));
            y = Math.max(0, Math.min(y, bounds.height() - 1));
            
            int tileWidth = PageCache.getCacheWidth();
            int tileHeight = PageCache.getCacheHeight();
            
            // The column count is rounded up so a partial last column counts: width 1000 and tile
            // width 256 give 4 columns, and a center at (600, 300) relative to bounds with tile
            // height 256 lands in column 2, row 1, index 2 + 1*4 = 6.
            int h = (bounds.width() + tileWidth - 1) / tileWidth;
            result = x/tileWidth + y/tileHeight*h; // h，每行的Tile数
         }
         
         return result;
      }
   }
   
   // 获得距离参数rcCenter最远且不与rcExclude相交的Tile
   public final int findNearestTile(Rect rcCenter, long nearest, Rect rcExclude, boolean inMemory)
   {
      int bestIndex = -1;
      // distance starts at nearest, so only tiles farther than it from the center can be chosen.
      long distance = nearest;
      
      synchronized (this)
      {
         if (tiles == null)
            return -1;
         
         int cx = (rcCenter != null) ? rcCenter.centerX() : 0; // 参数rect的中心X坐标
         int cy = (rcCenter != null) ? rcCenter.centerY() : 0; // 参数rect的中心Y坐标
         
         Tile tile;
         int rcTileCX, rcTileCY; // Tile的中心X,Y坐标
         long newDistance;
         for (int i = 0; i < tiles.length; i++)
         {
            tile = tiles[i];
            // A tile qualifies if it is fully dirty or locked and, when inMemory is set, also
            // holds a bitmap.
            if (tile != null && (tile.isFullyDirty() || tile.isLocked()) && (!inMemory || tile.hasBitmap()))
            {
               if (rcCenter == null)// rcCenter为空时返回第一个符合条件的tile
                  return i;

               rcTileCX = tile.bounds.centerX();
               rcTileCY = tile.bounds.centerY();
               
               // Squared distances are compared, so no square root is needed, and the qualifying
               // tile with the largest one that does not overlap rcExclude wins: from center
               // (0,0), tiles centered at (128,128) and (384,128) score 32768 and 163840, so the
               // second is chosen.
               newDistance = (rcTileCX - cx)*(rcTileCX - cx) + (rcTileCY - cy)*(rcTileCY - cy);
               if (newDistance > distance && !Rect.intersects(tile.bounds, rcExclude))
               {
                  distance = newDistance;
                  bestIndex = i;
               }
            }
         }
      }
      
      return bestIndex;
   }
   
   // 获得参数tile的索引值
   public final int indexOfTile(Tile tile)
   {
      synchronized (this)
      {
         // Matches by identity, not equals; returns -1 when the tile is not in this grid.
         for (int i = 0; i < tiles.length; i++)
            if (tile == tiles[i])
               return i;

         return -1;
      }
   }
   
   // 根据参数index返回一个Tile
   public final Tile getTile(int index)
   {
      synchronized (this)
      {
         // Out-of-range indices, including those getTilesInRect can return past the array, yield
         // null.
         return tiles != null && index >= 0 && index < tiles.length ? tiles[index] : null;
      }
   }
   
   /**
    * Each pair is {row delta, column delta} for collectNeighbors. Straight tables list the
    * adjacent tile in that direction, the tile two steps away, then their side neighbours;
    * diagonal tables list the diagonal tile, the two orthogonal ones, then three tiles further
    * out.
    */
   private static int[][] upOffsets =
   {
      { -1,  0},{ -2,  0},{ -1, -1},{ -1,  1},{ -2, -1},{ -2, 1}
   };
   private static int[][] downOffsets =
   {
      {  1,  0},{  2,  0},{  1, -1},{  1,  1},{  2, -1},{  2, 1}
   };
   private static int[][] leftOffsets =
   {
      {  0, -1},{  0, -2},{ -1, -1},{  1, -1},{ -1, -2},{  1, -2}
   };
   private static int[][] rightOffsets =
   {
      {  0,  1},{  0,  2},{ -1,  1},{  1,  1},{ -1,  2},{  1,  2}
   };   
   private static int[][] upLeftOffsets =
   {
      { -1, -1},{ -1,  0},{  0, -1},{ -2, -2},{ -2, -1},{ -1, -2}
   };   
   private static int[][] upRightOffsets =
   {
      { -1,  1},{ -1,  0},{  0,  1},{ -2,  2},{ -2,  1},{ -1,  2}
   };   
   private static int[][] downLeftOffsets =
   {
      {  1, -1},{  1,  0},{  0, -1},{  2, -2},{  2, -1},{  1, -2}
   };   
   private static int[][] downRightOffsets =
   {
      {  1,  1},{  1,  0},{  0,  1},{  2,  2},{  2,  1},{  1,  2}
   };   
   
   // 获取范围矩形包含的Tile索引，缺少的Tile会被创建；setMouseState为true时先初始化Tile数组
   public final int[] getTilesInRect(Rect rc, boolean setMouseState)
   {
       synchronized (this)
       {
           // Without setMouseState an unbuilt grid stays unbuilt and the call returns null, which
           // drawPageTiles treats as nothing to draw.
           if (setMouseState)
               initTiles();

           if (tiles == null)
               return null;
           
           // 矩形的4个端点坐标换算成实际位置
           int rcX0 = rc.left - bounds.left;
           int rcY0 = rc.top - bounds.top;
           int rcX1 = rc.right - bounds.left;
           int rcY1 = rc.bottom - bounds.top;
           
           int tileWidth = PageCache.getCacheWidth();
           int tileHeight = PageCache.getCacheHeight();
           
           int w = (bounds.width() + tileWidth - 1) / tileWidth;
           // 获取范围矩形包含的tile
           int firstTileX = Math.max(0, rcX0 / tileWidth);
           int firstTileY = Math.max(0, rcY0 / tileHeight);
           // h and v count columns and rows from the first tile to the rectangle's right and
           // bottom edges, rounded up: tile width 256 and a relative span 300..700 give firstTileX
           // 1 and h = ceil((700 - 256) / 256) = 2, so columns 1 and 2.
           int h = (int)Math.ceil((double)(rcX1 - firstTileX*tileWidth)/tileWidth);
           int v = (int)Math.ceil((double)(rcY1 - firstTileY*tileHeight)/tileHeight);
           
           // A rectangle whose right or bottom edge lies on the first tile's left or top edge
           // covers no tile.
           if (h == 0 || v == 0)
               return null;
           
           if (h*v > tiles.length)
           {
               new StringBuilder("==========getTilesInRect ERROR! h=").append(h).append(", v=").append(v).append(", tile length=")
                           .append(tiles.length).append(", rcPage=").append(bounds).append(", rect=").append(rc)
                           .append(", tileWidth=").append(tileWidth).append(", tileHeight=").append(tileHeight);
               
               ReaderFileUtils.doNothing();
           }
           
           int k = 0;
           int[] result = new int[h*v];
           for (int i = 0; i < v; i++)
           {
               for (int j = 0; j < h; j++)
               {
                   // Indices use the full grid width w, so they line up with initTiles' row-major
                   // order; indices past the array are still returned but get no tile.
                   int index = (firstTileY + i)*w + (firstTileX + j);
                   result[k++] = index;
                   if (index < tiles.length && tiles[index] == null)
                   {
                       int x = bounds.left + (firstTileX + j)*tileWidth;
                       int y = bounds.top + (firstTileY + i)*tileHeight;
                       // Missing slots get a full-size tile, not one clipped to bounds as in
                       // initTiles.
                       tiles[index] = new Tile(this, x, y, x + tileWidth, y + tileHeight);
                   }
               }
           }
           return result;
       }
   }
   
   private void addTile(int j, ArrayList list, int[] bits, boolean flag)
   {
      synchronized (this)
      {
         // With a visited array, out-of-range or already marked indices are skipped; without one,
         // only getTile's range check filters and repeats are not detected.
         if (bits != null && (j < 0 || j >= bits.length || bits[j] != 0))
            return;

         Tile tile = getTile(j);
         if (tile == null)
            return;
         
         // Tiles that are not fully dirty are always collected.
         if (!tile.isFullyDirty())
         {
            list.add(tile);
            if (bits != null)
               bits[j] = 1;

            return;
         }
         else if (!tile.hasBitmap())
         {
            // A fully dirty tile without a bitmap is collected when flag is set or it has no file;
            // a fully dirty tile that already holds a bitmap is never collected or marked.
            if (flag || !tile.hasFile())
            {
               list.add(tile);
               if (bits != null)
                  bits[j] = 1;
            }

            return;
         }
      }
   }
   
   public final void collectNeighbors(int index, ArrayList list, Direction dir)
   {
      // Row and column come from the index and the column count; tileColumns and getRows build the
      // grid first, so tiles is non-null when visited is sized.
      int h = tileColumns();
      int v = getRows();
      int row = index / h;
      int column = index % h;
      int visited[] = new int[tiles.length];
      int[][] offsets = null;
   	     	
      int i;
      for (i = 0; i < visited.length; i++)
         visited[i] = 0;

      // The starting tile goes first and is marked, so later passes skip it.
      addTile(index, list, visited, true);
      
      switch (dir)
      {
         case UP:
            offsets = upOffsets;
            break;
         case DOWN:
            offsets = downOffsets;
            break;
         case LEFT:
            offsets = leftOffsets;
            break;
         case RIGHT:
            offsets = rightOffsets;
            break;
         case UP_LEFT:
            offsets = upLeftOffsets;
            break;
         case UP_RIGHT:
            offsets = upRightOffsets;
            break;
         case DOWN_LEFT:
            offsets = downLeftOffsets;
            break;
         case DOWN_RIGHT:
            offsets = downRightOffsets;
            break;
         default:
            break;
      }
      
      // Direction offsets that fall outside the grid are skipped rather than wrapped onto another
      // row.
      for (i = 0; i < offsets.length; i++)
      {
         int r = row + offsets[i][0];
         int c = column + offsets[i][1];
         if (r < 0 || r >= v || c < 0 || c >= h)
            continue;
         
         addTile(r*h + c, list, visited, true);
      }
      
      // Grows a box around the start by one ring per pass: the row above and the row below across
      // [minC, maxC], the columns to the left and right across [minR, maxR], then the four
      // corners, then each side not yet at the edge widens. It stops once list holds 15 entries,
      // counting any the caller put there first, or when no side can grow.
      boolean flag = true;
      int minC = column;
      int maxC = column;
      int minR = row;
      int maxR = row;
      
      // 从中心向四周逐圈扩展，最多收集15个Tile
      while (flag && list.size() < 15)
      {
         flag = false;
         // Example: in a 4x4 grid starting at index 5 (row 1, column 1), the first pass tries
         // tiles 1, 9, 4 and 6, then corners 0, 2, 8 and 10, and the box grows to rows and columns
         // 0..2.
         if (minR > 0)
         {
            flag = true;
            int index1 = (minR - 1)*h + minC;
            for (int i1 = minC; i1 <= maxC && list.size() < 15; i1++)
            {
               addTile(index1++, list, visited, true);
            }
         }
         
         if (maxR < v - 1)
         {
            flag = true;
            int index1 = (maxR + 1)*h + minC;
            for (int i1 = minC; i1 <= maxC && list.size() < 15; i1++)
               addTile(index1++, list, visited, true);
         }
         
         if (minC > 0)
         {
            flag = true;
            int index1 = minR*h + minC - 1;
            for (int i1 = minR; i1 <= maxR && list.size() < 15; i1++)
            {
               addTile(index1, list, visited, true);
               index1 += h;
            }
         }
         
         if (maxC < h - 1)
         {
            flag = true;
            int index1 = minR*h + maxC + 1;
            for (int i1 = minR; i1 <= maxR && list.size() < 15; i1++)
            {
               addTile(index1, list, visited, true);
               index1 += h;
            }
         }

         // Corners lie outside the current box's rows and columns, so the side passes above never
         // reach them.
         if (flag && list.size() < 15)
         {
            if (minC > 0 && minR > 0)
               addTile((minR - 1)*h + minC - 1, list, visited, true);
            if (maxC < h - 1 && minR > 0)
               addTile((minR - 1)*h + maxC + 1, list, visited, true);
            if (minC > 0 && maxR < v - 1)
               addTile((maxR + 1)*h + minC - 1, list, visited, true);
            if (maxC < h - 1 && maxR < v - 1)
               addTile((maxR + 1)*h + maxC + 1, list, visited, true);
               
            if (minC > 0)
               minC--;
   
            if (maxC < h - 1)
               maxC++;
         
            if (minR > 0)
               minR--;
         
            if (maxR < v - 1)
               maxR++;
         }
      }
   }
   
   public final void setBounds(int left, int top, int right, int bottom)
   {
      synchronized (this)
      {
         Rect rect = new Rect(left, top, right, bottom);
         int i;
         Tile tile;
         if (bounds != null)
         {
            // An identical rectangle leaves tiles and bitmaps untouched.
            if (bounds.equals(rect))
               return;
         
            // Same size means the grid layout is unchanged, so tiles are shifted and keep their
            // bitmaps.
            if (bounds.width() == rect.width() && bounds.height() == rect.height())
            {
               // 尺寸不变，只平移已有的Tile
               if (tiles != null)
               {
                  int dx = rect.left - bounds.left;
                  int dy = rect.top - bounds.top;
                  for (i = 0; i < tiles.length; i++)
                  {
                     tile = tiles[i];
                     if (tile != null)
                        tile.offset(dx, dy);
                  }
               }
            
               bounds = rect;
               return;
            }
         }
      
         // A new size invalidates the grid: bitmaps are deleted (files are not touched here) and
         // the array is dropped, so initTiles rebuilds it from the new bounds on next use.
         if (tiles != null)
         {
            for (i = 0; i < tiles.length; i++)
            {
               tile = tiles[i];
               if (tile != null)
                  tile.deleteBitmap();

               tiles[i] = null;
            }

            tiles = null;
         }
      
         bounds = rect;
      }
   }
   
   public final void recycleExcept(int[] exceptList)
   {
      synchronized (this)
      {
         // null keeps nothing, so the bitmap and file of every tile go.
         if (exceptList == null)
         {
            releaseTiles();
         }
         else
         {
            // Marks the kept indices, so every entry of exceptList must be a valid tile index.
            // Other tiles lose only their bitmap; their files stay.
            int deleteList[] = new int[tiles.length];
            int i;
            for (i = 0; i < exceptList.length; i++)
               deleteList[exceptList[i]] = 1;

            Tile tile;
            for (i = 0; i < tiles.length; i++)
               if (deleteList[i] != 1)
               {
                  tile = tiles[i];
                  tile.deleteBitmap();
               }
         }
      }
   }
   
   public final int getPageNumber()
   {
      return owner.currentPage;
   }
   
   public final float getZoom()
   {
      return zoom;
   }
   
   public final Rect getBounds()
   {
      return bounds;
   }
   
   public final int getRows()
   {
      // Builds the grid first, so bounds must be set: height 1300 with tile height 256 gives (1300
      // + 255) / 256 = 6 rows.
      initTiles();
      int tileHeight = PageCache.getCacheHeight();
      return (bounds.height() + tileHeight - 1) / tileHeight;
   }
   
   
   public final void initTiles()
   {
      synchronized (this)
      {
         if (tiles == null)
         {
            int tileWidth = PageCache.getCacheWidth();
            int tileHeight = PageCache.getCacheHeight();
            // Length is columns times rows, both rounded up, matching the nested loops below,
            // which step by tile size from the top-left of bounds.
            tiles = new Tile[((bounds.width() + tileWidth - 1)/tileWidth)*((bounds.height() + tileHeight - 1)/tileHeight)];
            synchronized (tiles)
            {
               int k = 0;
               int y;
               for (y = bounds.top; y < bounds.bottom; y += tileHeight)
               {
                  // Edge tiles are clipped to bounds: width 600 and tile width 256 give tiles
                  // starting at 0, 256 and 512, the last one ending at 600.
                  int b = Math.min(y + tileHeight, bounds.bottom);
                  for (int x = bounds.left; x < bounds.right; x += tileWidth)
                  {
                     int r = Math.min(x + tileWidth, bounds.right);
                     tiles[k] = new Tile(this, x, y, r, b);
                     k++;
                  }
               }
            }
         }
      }
   }
   
   public final void clearTiles()
   {
      synchronized (this)
      {
         if (tiles != null)
         {
            Tile tile;
            for (int i = 0; i < tiles.length; i++)
            {
               tile = tiles[i];
               if (tile != null)
                  tile.refreshBitmap();
            }
         }
      }
   }
   
   // 瓦片系列是否只有一张瓦片且其isFullyDirty为真
   public final boolean hasSingleReadyTile()
   {
      synchronized (this)
      {
         if (tiles != null && tiles.length == 1 && tiles[0] != null)
            return tiles[0].isFullyDirty();

         return false;
      }
   }
   
   private int tileColumns()
   {
        initTiles();
        int tileWidth = PageCache.getCacheWidth();
        return (bounds.width() + tileWidth - 1) / tileWidth;
   }
   
   public final void collectRow(int pageNo, ArrayList _tiles, int firstTileY)
   {
       // match is true within four pages of the owner's current page: current 10 gives true for
       // pageNo 14 and false for 15. With match false, a fully dirty tile without a bitmap is
       // collected only if it has no file.
       boolean match = Math.abs(owner.currentPage - pageNo) < 5;
       
       int h = tileColumns();
       
       // firstTileY is a row number; each column of that row is offered to addTile without a
       // visited array.
       int firstIndex = firstTileY*h;
       for (int i = 0; i < h; i++, firstIndex++)
           addTile(firstIndex, _tiles, null, match);
   }
   
   public final boolean getKeepTiles()
   {
      return keepTiles;
   }
}
