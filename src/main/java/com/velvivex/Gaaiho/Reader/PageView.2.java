package com.velvivex.Gaaiho.Reader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Scroller;
import com.velvivex.Gaaiho.Reader.maintab.RecentFilesTab;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * View that paints document pages from a tiled cache and hands rendering, layout and search work
 * to the activity's render handler as numbered messages. Many methods cast getContext() to
 * GaaihoViewerActivity, so the view must be hosted by that activity.
 */
public class PageView extends View implements Animation.AnimationListener, AdapterView.OnItemClickListener
{

	private static int backgroundColor = -658116;
	private static int ANNOT_SELECTED_COLOR = -11801733;
	private static int RED_COLOR = -65536;

	private static float maxZoom3 = 100.0F;

	private static float TEXT_SIZE = 12.0F;

	int viewHeight;
	private PageCache pageLayout;
	ListView searchResultList;
	private Bitmap cachedBitmap;
	QuickMenuPopup annotationMenu;
	String documentKey;
	int viewWidth;
	View searchPanel = null;
	boolean cacheReady = false;
	SearchResultsAdapter searchAdapter = null;
	int pendingLoadCount = 0;
	private String searchQuery = null;
	private int busyState = 3;
	int searchResultCount = 0;
	int currentSearchIndex = -1;
	private int defaultZoomMode = ViewMode.DEFAULT;
	private int fallbackZoomMode = ViewMode.FALLBACK;
	private boolean longPressBusy = false;
	private boolean isPinching = false;
	private boolean flinging = false;
	private PointF lastTouchPoint = null;
	private Paint paint = new Paint();
	private long docHandle = 0L;
	private long avDocHandle = 0L;
	private ZoomMode displayMode = ZoomMode.FIT_TO_SCREEN;
	private ZoomMode previousDisplayMode = ZoomMode.FIT_TO_SCREEN;
	private boolean docClosed = false;
	private boolean documentReady = false;
	private AtomicBoolean busy = new AtomicBoolean(false);
	private Object lock = new Object();
	AtomicBoolean rendering = new AtomicBoolean(false);
	private int contentHeight = 0;
	int savedScrollX = 0;
	int savedScrollY = 0;
	AtomicBoolean scrollPending = new AtomicBoolean(false);
	private float zoom;
	private AtomicBoolean layoutPending;
	private AtomicBoolean idleFlag;
	private AtomicBoolean layoutPending2;
	private AtomicBoolean redrawFlag;
	private int pageCount;
	private int firstVisiblePage;
	private int lastVisiblePage;
	public InteractionTool interactionTool;
	private Scroller scroller;
	public PageListener pageListener;

	/**
	 * Draws one tile's part of visibleBounds and returns true only when nothing of it is visible
	 * or the tile's own bitmap was drawn while isFullyDirty() holds. Every fallback path (page
	 * background, scaled page drawing, no bitmap) returns false so the caller knows the screen is
	 * incomplete. A missing frame or tile also returns false.
	 */
	private boolean renderTileEdgesForHighlight(Canvas canvas, int pageIndex,
			Rect visibleBounds, int tileIndex, boolean highlight)
	{
		new StringBuilder("PageView.drawTile, page=").append(pageIndex)
				.append(", index=").append(tileIndex).append(", zoom=")
				.append(zoom);
		DebugLog.trace();
		PageTiles pageTiles = this.pageLayout.getFrameAt(pageIndex);
		if (pageTiles == null)
		{
			return false;
		}
		Tile tile = pageTiles.getTile(tileIndex);
		if (tile == null)
		{
			return false;
		}
		Rect tileIntersection = new Rect(tile.bounds);
		tileIntersection.intersect(visibleBounds);
		if (tileIntersection.isEmpty())
		{
			return true;
		}
		boolean drawn = true;
		synchronized (tile)
		{
			ZoomPages pages;
			Bitmap tileBitmap;
			// A tile bitmap is loaded here only for highlight calls, only when the tile has none
			// and only after the scroller has finished. Above the memory limit a failed load is
			// handed to the render handler as message 9 with page and tile index; below it the
			// load result is ignored.
			if (highlight && tile.isFullyDirty() && !tile.hasBitmap()
					&& this.scroller.isFinished())
			{
				int memUsage = GaaihoApp.getMemoryUsageKb();
				double memLimit = GaaihoApp.getMemoryLimit();
				if (PageCache.getCacheSizeMb() + memUsage >= memLimit)
				{
					if (!tile.loadBitmap(false))
					{
						new StringBuilder(
								"\tsendLoadTileMessage ....... pageno=")
								.append(pageIndex).append(", index=").append(
										tileIndex);
						DebugLog.trace();
						Handler handler = ((GaaihoViewerActivity) getContext())
								.getRenderHandler();
						if (handler != null)
						{
							Message msg = handler.obtainMessage();
							msg.what = 9;
							msg.arg1 = pageIndex;
							msg.arg2 = tileIndex;
							handler.sendMessage(msg);
						}
					}
				} else
				{
					tile.loadBitmap(false);
				}
			}

			Rect srcRect;
			if (tile.getCachedBitmap() == null)
			{
				tile.cached = false;
				if (!tile.hasBitmap() || !tile.isFullyDirty())
				{
					fillPageBackground(canvas, tileIntersection);
					srcRect = new Rect(tileIntersection);
					// This source rect is relative to the page frame, not the tile, because
					// drawPages works in page coordinates.
					srcRect.offset(-pageTiles.getBounds().left,
							-pageTiles.getBounds().top);
					pages = this.pageLayout.getSlot(pageIndex);
					if (pages.drawPages(canvas, srcRect, this.zoom,
							0.0F, this.paint))
					{
						tile.cached = true;
						new StringBuilder("PageView.drawTile, page=").append(
								pageIndex).append(", index=").append(tileIndex)
								.append(", dirtyFlag=").append(tile.state)
								.append(", drawScaledTile succeeded");
						DebugLog.trace();
						drawn = false;
					} else
					{
						new StringBuilder("PageView.drawTile, page=").append(
								pageIndex).append(", index=").append(tileIndex)
								.append(", dirtyFlag=").append(tile.state)
								.append(", drawScaledTile failed");
						drawn = false;
						DebugLog.trace();
					}
				}
			}
			if (tile.getCachedBitmap() == null
					&& (tile.cached || tile.state == 1 || !tile.hasBitmap()))
			{
				return drawn;
			}
			// Source is relative to the tile bitmap: tile bounds (512,0,1024,512) and visible part
			// (600,100,800,300) give source (88,100,288,300).
			srcRect = new Rect(tileIntersection);
			srcRect.offset(-tile.bounds.left, -tile.bounds.top);

			tileBitmap = tile.getCachedBitmap();
			if (tileBitmap == null)
			{
				// In night mode a locked tile is drawn from an inverted copy instead of its plain
				// bitmap.
				if (((GaaihoViewerActivity) getContext()).isNightMode()
						&& tile.isLocked())
				{
					tileBitmap = tile.invertColors();
				} else
				{
					tileBitmap = tile.obtainBitmap(false);
				}
			}

			if (tileBitmap != null)
			{
				canvas.drawBitmap(tileBitmap, srcRect, tileIntersection,
						this.paint);
				new StringBuilder("PageView.drawTile, page=").append(pageIndex)
						.append(", index=").append(tileIndex).append(
								", use tile's bitmap, rcSrc=").append(srcRect)
						.append(", rcDest=").append(tileIntersection).append(
								", dirtyFlag=").append(tile.state);
				DebugLog.trace();
				if (!tile.isFullyDirty())
				{
					drawn = false;
				}
			} else
			{
				drawn = false;
			}
			return drawn;
		}
	}

	private boolean blitTilesToScreen(Canvas screenBuffer,
			Rect visibleRect)
	{
		new StringBuilder("PageView.blitTilesToScreen, rc=")
				.append(visibleRect).append(", current visible page [").append(
						this.firstVisiblePage).append(", ").append(
						this.lastVisiblePage).append("]");
		DebugLog.trace();
		fillNonPageArea(screenBuffer, visibleRect);
		int startPage = getFirstVisibleIndex(visibleRect);
		int endPage = getLastVisibleIndex(visibleRect);
		boolean allTilesRendered = true;
		int renderStartPage = startPage;
		int renderEndTile = 0;
		boolean firstMissingFound = true;

		for (int pageIndex = startPage; pageIndex <= endPage; pageIndex++)
		{
			Rect pageBounds = this.pageLayout.getFrameRect(pageIndex);
			if (pageBounds == null)
			{
				continue;
			}
			Rect intersection = new Rect(pageBounds);
			if (!intersection.intersect(visibleRect))
			{
				continue;
			}
			int[] tilesToDraw = this.pageLayout.getPixelsInRect(pageIndex,
					intersection);
			if (tilesToDraw == null)
			{
				allTilesRendered = false;
				fillPageBackground(screenBuffer, intersection);
			} else
			{
				// Records the first page that yields a tile list, but only while nothing has
				// failed so far; renderEndTile takes that page's first tile index.
				if (firstMissingFound && allTilesRendered)
				{
					firstMissingFound = false;
					renderStartPage = pageIndex;
					renderEndTile = tilesToDraw[0];
				}

				for (int j = 0; j < tilesToDraw.length; j++)
				{
					int tileIndex = tilesToDraw[j];
					boolean tileRendered = renderTileEdgesForHighlight(
							screenBuffer, pageIndex, intersection, tileIndex,
							true);
					if (!tileRendered)
					{
						allTilesRendered = false;
					}
				}
			}
		}

		// A follow-up render is scheduled only when every visible tile drew from its own bitmap,
		// at least one page had tiles, and the view is not in reflow mode.
		if (allTilesRendered && !firstMissingFound
				&& this.displayMode != ZoomMode.REFLOW_TEXT)
		{
			scheduleRender(renderStartPage, renderEndTile);
		}
		return allTilesRendered;
	}

	private void resetTiles()
	{
		if (this.pageLayout != null)
		{
			this.pageLayout.resetRange(0, this.pageCount);
		}
	}

	private void restoreViewMode()
	{
		// Nothing is restored while a dialog is showing.
		if (!((GaaihoViewerActivity) getContext()).isDialogShowing())
		{
			((GaaihoViewerActivity) getContext()).cancelRenderMessages();
			this.idleFlag.set(false);
			int lastMode = Settings.getPreferences().getInt("lastViewMode", -1);
			// Preference -1 (never saved) and 1 give fit-to-screen, and every other value gives
			// continuous. A stored recent-file state for documentKey then overrides whichever was
			// chosen.
			if (-1 == lastMode)
			{
				this.displayMode = ZoomMode.FIT_TO_SCREEN;
				if (GaaihoApp.isTablet())
				{
					this.displayMode = ZoomMode.FIT_TO_SCREEN;
				}
			} else
			{
				switch (lastMode)
				{
				case 0:
					this.displayMode = ZoomMode.CONTINU0US;
					break;
				case 1:
					this.displayMode = ZoomMode.FIT_TO_SCREEN;
					break;
				default:
					this.displayMode = ZoomMode.CONTINU0US;
					break;
				}
			}

			sendLayoutMessage();

			Handler handler = ((GaaihoViewerActivity) getContext())
					.getRenderHandler();
			if (handler != null)
			{
				ViewModeInfo mode_info = RecentFilesTab.getRecentViewState(this.documentKey);
				if (mode_info != null)
				{
					this.displayMode = mode_info.mode;
				}
				((GaaihoViewerActivity) getContext()).scheduleCommand(100L, ViewerCommand.RESTORE);
				// Any queued message 1 is removed first, so only one is pending.
				if (handler.hasMessages(1))
				{
					handler.removeMessages(1);
				}
				Message msg = handler.obtainMessage();
				msg.what = 1;
				handler.sendMessage(msg);
			}
			setDisplayMode(ViewMode.DEFAULT);
			((GaaihoViewerActivity) getContext()).setViewerState(ViewerState.READY);
		}
	}

	private void scrollToSavedPosition()
	{
		// Uses the saved position only while scrollPending is set; the flag is not cleared here.
		if (scrollPending.get())
		{
			J2N_scrollTo(this.docHandle, this.savedScrollX, this.savedScrollY);
		} else
		{
			J2N_scrollTo(this.docHandle, getScrollX(), getScrollY());
		}
	}

	private void notifyWaiters()
	{
		// busy is cleared inside the lock so a thread waiting on lock sees false when it wakes;
		// notify() wakes only one waiter.
		synchronized (lock)
		{
			busy.set(false);
			lock.notify();
		}
	}

	private void sendLayoutMessage()
	{
		DebugLog.trace();
		Handler handler = ((GaaihoViewerActivity) getContext())
				.getRenderHandler();
		if (handler != null)
		{
			Message msg = handler.obtainMessage();
			msg.what = 2;
			handler.sendMessage(msg);
		}
	}

	final void refreshView() {
		DebugLog.trace();
		Handler handler = ((GaaihoViewerActivity) getContext()).getRenderHandler();
		if (handler != null)
		{
			this.interactionTool.reset();
			resetViewState();
			((GaaihoViewerActivity) getContext()).scrollPage(false);
			cancelPendingMessages();
			// Keeps at most one message 11 queued.
			handler.removeMessages(11);
			Message msg = handler.obtainMessage();
			msg.what = 11;
			sendRenderMessage(handler, msg, true);
			clearAnimation();
			invalidateOnUi();
		}else
		{
			// With no render handler the refresh is dropped and the layout-pending flag is
			// cleared.
			layoutPending.set(false);
		}
	}

	/**
	 * Drops queued messages 4 to 9 and 14, which include paint-rect requests (4) and tile-load
	 * requests (9).
	 */
	final void cancelPendingMessages()
	{
		Handler handler = ((GaaihoViewerActivity) getContext())
				.getRenderHandler();
		if (handler != null)
		{
			handler.removeMessages(4);
			handler.removeMessages(5);
			handler.removeMessages(6);
			handler.removeMessages(7);
			handler.removeMessages(8);
			handler.removeMessages(9);
			handler.removeMessages(14);
		}
	}

	private boolean hasPendingWork()
	{
		boolean ret = false;
		Handler handler = ((GaaihoViewerActivity) getContext())
				.getRenderHandler();
		if (handler != null)
		{
			ret = handler.hasMessages(10)
					|| handler.hasMessages(11)
					|| handler.hasMessages(12)
					|| handler.hasMessages(13)
					|| handler.hasMessages(14)
					|| handler.hasMessages(16)
					|| handler.hasMessages(15);
		}
		return ret;

	}

	private boolean isBusy()
	{
		if (((GaaihoViewerActivity) getContext()).isRenderBusy())
		{
			return true;
		} else if (Thread.currentThread().getId() != ((GaaihoViewerActivity) getContext())
				.getRenderId())
		{
			// Any caller off the render thread always sees the view as busy.
			return true;
		} else if (hasPendingWork())
		{
			return true;
		} else if (isRendering())
		{
			return true;
		} else if (this.rendering.get())
		{
			return true;
		} else if (((GaaihoViewerActivity) getContext()).isSearchMode())
		{
			return true;
		}

		Handler handler = ((GaaihoViewerActivity) getContext())
				.getRenderHandler();
		if (handler != null)
		{
			return handler.hasMessages(17)
					|| handler.hasMessages(18)
					|| handler.hasMessages(19)
					|| handler.hasMessages(55)
					|| handler.hasMessages(20)
					|| handler.hasMessages(21)
					|| handler.hasMessages(60);
		}
		return false;
	}

	final void showSelectionMenu()
	{
		// Assumes interactionTool is a TextSelector; when handles are not allowed the view only
		// redraws.
		if (!((TextSelector) this.interactionTool).handlesAllowed())
		{
			postInvalidate();
			return;
		}
		TextSelector.TextSelInfo selInfo = ((TextSelector) this.interactionTool)
				.getSelInfo();
		if (selInfo != null && selInfo.m_rtLines != null
				&& selInfo.m_rtLines.length > 0)
		{
			Rect rcClient = new Rect(0, 0, this.viewWidth, this.viewHeight);
			rcClient.offset(getScrollX(), getScrollY());
			// The top anchor starts at the visible bottom and the bottom anchor at the visible
			// top, so a visible line moves them inward.
			Point topAnchor = new Point(rcClient.centerX(), rcClient.bottom);
			Point bottomAnchor = new Point(rcClient.centerX(), rcClient.top);
			boolean hasTextLine = false;

			for (int i = 0; i < selInfo.m_rtLines.length; i++)
			{
				if (selInfo.m_rtLines[i] == null)
				{
					continue;
				}
				Rect lineRect = pageToViewRect(selInfo.m_pageno,
						selInfo.m_rtLines[i]);
				if (lineRect == null)
				{
					continue;
				}
				// intersect() clips lineRect to the visible area, so the menu anchors never fall
				// outside the screen; lines fully off screen are ignored.
				if (!lineRect.intersect(rcClient))
				{
					continue;
				}
				hasTextLine = true;
				if (lineRect.top < topAnchor.y)
				{
					topAnchor.x = lineRect.centerX();
					topAnchor.y = lineRect.top;
				}
				if (lineRect.bottom > topAnchor.y)
				{
					bottomAnchor.x = lineRect.centerX();
					bottomAnchor.y = lineRect.bottom;
				}
			}

			// The menu is shown only when at least one selected line is visible.
			if (hasTextLine)
			{
				int[] menuItems =
				{ 2131230962, 2131230966, 2131230968, 2131230967 };

				this.annotationMenu = new QuickMenuPopup(this, menuItems, null,
						new PageMainMenuListener(this));
				this.annotationMenu.setOnDismissListener(new MenuDismissListener(this));
				this.annotationMenu.showAtAnchor(new Point(topAnchor), new Point(bottomAnchor));
				postInvalidate();
			}
		}
	}

	final void invalidateOnUi()
	{
		DebugLog.trace();
		// Nothing is posted in reflow mode.
		if (!isReflowMode())
		{
			((GaaihoViewerActivity) getContext())
					.runOnUiThread(new ModeSwitchRunnable(this));
		}
	}

	private void updateAnnotation()
	{
		// Only mode 1 carries an annotation; subtypes 6 to 10 are treated as drawing annotations.
		if (this.interactionTool.getMode() == 1)
		{
			PdfAnnot annot = ((AnnotationTouchMode) this.interactionTool)
					.getAnnot();
			if (annot != null)
			{
				switch (annot.getSubType())
				{
				// subtypes handled as drawing annotations
				case 6:
				case 7:
				case 8:
				case 9:
				case 10:
					PdfDrawingAnnot drawingAnnot = (PdfDrawingAnnot) annot;

					if (drawingAnnot.isEdited())
					{
						int pageno = drawingAnnot.getPageNo();
						long pdfAnnotA = drawingAnnot.getAnnotA();
						long pdfAnnotB = drawingAnnot.getAnnotB();
						int color = drawingAnnot.getColor();
						String contents = drawingAnnot.getContents();
						double borderWidth = drawingAnnot.getBorderWidth();
						double opacity = drawingAnnot.getOpacity();
						Rect rect = drawingAnnot.getRect();
						PdfDrawingAnnot.DrawingPath[] paths = drawingAnnot
								.getPaths();

						J2N_drawtoolAnnotUpdate(this.docHandle, pageno,
								pdfAnnotA, pdfAnnotB, color, contents,
								borderWidth, opacity, rect.left, rect.top,
								rect.right, rect.bottom, paths);

						// Clearing the edited flag keeps the same change from being pushed to
						// native code again.
						drawingAnnot.clearEdited();
					}

					break;
				default:
					break;
				}
			}
		}
	}

	private void postUiUpdate()
	{
		((GaaihoViewerActivity) getContext())
				.runOnUiThread(new PageViewModeTask(this));
	}

	// Blocks while busyState is 1, polling every 500 ms.
	private void waitWhileBusy()
	{
		if (this.busyState == 1)
		{
			// Search is cancelled before waiting and released afterwards; an interrupt ends the
			// wait early but still runs the release.
			cancelSearch(true);
			try
			{
				while (this.busyState == 1)
				{
					Thread.sleep(500L);
				}
			} catch (InterruptedException localInterruptedException)
			{
			}
			cancelSearch(false);
		}
	}

	final void layoutSidePanel()
	{
		if (this.searchPanel != null)
		{
			LinearLayout linearLayout = (LinearLayout) this.searchPanel
					.findViewById(2131034439);
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linearLayout
					.getLayoutParams();
			ListView resultsView = (ListView) this.searchPanel
					.findViewById(2131034447);
			LinearLayout.LayoutParams listParams = (LinearLayout.LayoutParams) resultsView
					.getLayoutParams();
			Display display = ((GaaihoViewerActivity) getContext())
					.getWindowManager().getDefaultDisplay();
			int screenWidth = display.getWidth();
			// The list gets 75% of the shorter screen side and the other container the rest:
			// 1280x800 gives 600 for the list and 680 for the container, while 800x1280 gives 600
			// and 200.
			int adjustedWidth = (int) (Math.min(screenWidth, display.getHeight()) * 0.75F);
			layoutParams.width = screenWidth - adjustedWidth;
			linearLayout.setLayoutParams(layoutParams);

			listParams.width = adjustedWidth;
			resultsView.setLayoutParams(listParams);
		}
	}

	private void recycleBitmap()
	{
		if (cachedBitmap != null)
		{
			cachedBitmap.recycle();
			// Nulling after recycle makes a second call a no-op.
			cachedBitmap = null;
		}
	}

	private void createTileCache()
	{
		this.pageLayout = new PageCache(this, this.viewWidth, this.viewHeight);
	}

	private void sendZoomState(int pageIndex, double zoom, int rotation)
	{
		DebugLog.trace();
		Handler handler = ((GaaihoViewerActivity) getContext())
				.getRenderHandler();
		if (handler != null)
		{
			// Queued tile and paint messages are cancelled before the scale change (45) is posted,
			// so they do not run ahead of it.
			cancelPendingMessages();
			ScaleInfo scaleInfo = new ScaleInfo();
			scaleInfo.pageIndex = pageIndex;
			scaleInfo.scale = zoom;
			scaleInfo.rotation = rotation;
			Message msg = handler.obtainMessage();
			msg.what = 45;
			msg.obj = scaleInfo;
			handler.sendMessage(msg);
		}
	}

	private void sendSearchResults(int pageNo, SearchEntry.SearchResult[] results)
	{
		Handler handler = ((GaaihoViewerActivity) getContext())
				.getRenderHandler();
		if (handler != null)
		{
			cancelPendingMessages();
			// Only the latest result set for message 37 stays queued.
			handler.removeMessages(37);
			postLayout(true);
			Message message = handler.obtainMessage();
			message.what = 37;
			message.arg1 = pageNo;
			message.obj = results;
			handler.sendMessage(message);
		}
	}

	private void fillNonPageArea(Canvas canvas, Rect viewRect)
	{
		canvas.save();
		canvas.clipRect(viewRect);
		for (int i = this.firstVisiblePage; i <= this.lastVisiblePage; i++)
		{
			Rect pageRect = this.pageLayout.getFrameRect(i);
			if (pageRect != null)
			{
				// Each visible page is cut out of the clip, so only the gaps around pages get the
				// grey fill; save/restore drops the clip afterwards.
				canvas.clipRect(pageRect, Region.Op.DIFFERENCE);
			}
		}
		Paint p = new Paint();
		p.setColor(0xffc0c0c0);
		canvas.drawRect(viewRect, p);
		canvas.restore();
	}

	private void sendPaintRectMessage(Rect rect)
	{
		new StringBuilder(
				"PageView.sendPaintRectMessage ..................rect=")
				.append(rect);
		DebugLog.trace();
		Handler handler = ((GaaihoViewerActivity) getContext())
				.getRenderHandler();
		if (handler != null)
		{
			// Only the newest paint rect stays queued; messages 4 to 7 are dropped, while 8 and 9
			// are kept.
			handler.removeMessages(4);
			handler.removeMessages(5);
			handler.removeMessages(6);
			handler.removeMessages(7);
			Message msg = handler.obtainMessage();
			msg.what = 4;
			msg.obj = rect;
			handler.sendMessage(msg);
		}
	}

	private int getFirstVisibleIndex(Rect textRect)
	{
		int startIndex;
		// In continuous mode the page under the top centre is looked up, falling back to 0 when
		// none is found; other modes draw only firstVisiblePage.
		if (this.displayMode == ZoomMode.CONTINU0US)
		{
			startIndex = pageAtPoint(textRect.centerX(), textRect.top,
					this.firstVisiblePage);
			if (startIndex < 0)
			{
				startIndex = 0;
			}
		} else
		{
			startIndex = this.firstVisiblePage;
		}
		return startIndex;
	}

	/**
	 * Fills per-tile cached bitmaps for the visible tiles at the given scale, using the saved
	 * scroll position rather than the current one. Tiles for which isFullyDirty() holds are
	 * skipped.
	 */
	private void cacheScaledBitmaps(float scale)
	{
		Rect rcClient = new Rect(0, 0, this.viewWidth, this.viewHeight);
		rcClient.offset(this.savedScrollX, this.savedScrollY);

		new StringBuilder("PageView.cacheScaledBitmap, rcClient=").append(
				rcClient);
		DebugLog.trace();
		for (int pageno = this.firstVisiblePage; pageno <= this.lastVisiblePage; pageno++)
		{
			Rect pageRect = this.pageLayout.getFrameRect(pageno);
			if (pageRect == null)
			{
				continue;
			}
			Rect rect = new Rect(pageRect);
			if (!rect.intersect(rcClient))
			{
				continue;
			}
			int[] tilesToDraw = this.pageLayout.getPixelsInRect(pageno,
					rect);
			if (tilesToDraw == null)
			{
				continue;
			}
			for (int i = 0; i < tilesToDraw.length; i++)
			{
				int index = tilesToDraw[i];
				PageTiles frame = this.pageLayout.getFrameAt(pageno);
				Tile tile = frame.getTile(index);
				if (tile.isFullyDirty())
				{
					continue;
				}
				Bitmap cacheBitmap = null;
				try
				{
					cacheBitmap = tile.obtainBitmap(true);
				} catch (OutOfMemoryError e)
				{
					new StringBuilder("=========== current memory use=").append(
							GaaihoApp.getMemoryUsageKb()).append(
							", heap limit=").append(GaaihoApp.getMemoryLimit());
					DebugLog.trace();
					ensureMemoryAvailable(tile.bounds.centerX(),
							tile.bounds.centerY());
					cacheBitmap = null;
					try
					{
						cacheBitmap = tile.obtainBitmap(true);
					} catch (OutOfMemoryError e2)
					{
					}
				}
				if (cacheBitmap == null)
				{
					continue;
				}
				new StringBuilder("cacheScaledBitmap, page=").append(pageno)
						.append(", index=").append(tilesToDraw[i]).append(
								", ..........");
				DebugLog.trace();
				Canvas canvas = new Canvas(cacheBitmap);
				if (((GaaihoViewerActivity) getContext()).isNightMode())
				{
					canvas.drawColor(-16777216);
				} else
				{
					canvas.drawColor(-1);
				}
				Matrix matrix = new Matrix();
				// Shifting by the tile origin puts the tile's top-left corner at bitmap pixel
				// (0,0).
				matrix.postTranslate(-tile.bounds.left, -tile.bounds.top);
				canvas.concat(matrix);
				Rect rcTile = new Rect(tile.bounds);
				Rect rcScaledTile = new Rect(rcTile);
				rcScaledTile.offset(-frame.getBounds().left,
						-frame.getBounds().top);
				boolean result = false;
				ZoomPages pdfPage = this.pageLayout.getSlot(pageno);
				result = pdfPage.drawPages(canvas, rcScaledTile, this.zoom,
						scale, this.paint);
				// If the direct draw fails, the tiles kept for this scale are tried instead; the
				// bitmap is stored on the tile only when one of the two draws succeeds.
				if (!result)
				{
					PageTiles writer = pdfPage.getPageForZoom(scale, false);
					if (writer != null)
					{
						result = pdfPage.drawPageTiles(writer, canvas,
								rcScaledTile, this.zoom, true, this.paint);
					}
				}
				if (result)
				{
					new StringBuilder("cacheScaledBitmap, page=").append(pageno)
							.append(", index=").append(tilesToDraw[i]).append(
									", succ!");
					DebugLog.trace();
					tile.setCachedBitmap(cacheBitmap);
				}
			}
		}
	}

	private void fillPageBackground(Canvas canvas, Rect pageRect)
	{
		Paint paint = new Paint();
		if (((GaaihoViewerActivity) getContext()).isNightMode())
		{
			paint.setColor(0);
		} else
		{
			paint.setColor(16777215);
		}
		// Both colours set above carry a zero alpha byte (0 and 0x00FFFFFF), so without forcing
		// alpha to 255 this rect would paint nothing; with it the page is opaque black in night
		// mode and opaque white otherwise.
		paint.setAlpha(255);
		canvas.drawRect(pageRect, paint);
	}

	private int getLastVisibleIndex(Rect rcClient)
	{
		int lastIndex;
		if (this.displayMode == ZoomMode.CONTINU0US)
		{
			lastIndex = pageAtPoint(rcClient.centerX(), rcClient.bottom,
					this.lastVisiblePage);
			// A negative lookup means no page was found, so the range runs to the last page.
			if (lastIndex < 0)
			{
				lastIndex = this.pageCount - 1;
			}
		} else
		{
			// Outside continuous mode first and last are the same page, so a single page is drawn.
			lastIndex = this.firstVisiblePage;
		}
		return lastIndex;
	}

	// Taps near the left/right (and top/bottom outside reflow) edges turn the page;
	// in reflow mode a left/right tap first scrolls by one screen height.
	private boolean handleEdgeTap(float x, float y)
	{
		boolean handled = false;

		// Edge zones are 20% of the view: at width 1080 a left tap is below 216 and a right tap
		// above 864. Left and right are tested first, so corners act as left or right, and
		// continuous mode handles no taps.
		if (this.displayMode != ZoomMode.CONTINU0US)
		{
			if (x < this.viewWidth * 0.2f)
			{
				if (this.displayMode == ZoomMode.REFLOW_TEXT)
				{
					boolean scrolled = false;
					if (this.displayMode == ZoomMode.REFLOW_TEXT
							&& !this.rendering.get())
					{
						int curScrollX = getScrollX();
						int curScrollY = getScrollY();
						if (curScrollY > 0)
						{
							// Scrolls up by one screen height, clamped at 0; at the top, or while
							// rendering, the tap falls through to the page task below.
							int newScrollY = curScrollY - this.viewHeight;
							newScrollY = newScrollY >= 0 ? newScrollY : 0;
							this.savedScrollX = curScrollX;
							this.savedScrollY = newScrollY;
							this.scrollPending.set(true);
							((GaaihoViewerActivity) getContext())
									.runOnUiThread(new PageFlagTask(this));
							scrolled = true;
						}
					}
					if (scrolled)
					{
						return true;
					}
				}
				((GaaihoViewerActivity) getContext())
						.runOnUiThread(new PageViewRedrawTask(this));
				handled = true;
			} else if (this.displayMode != ZoomMode.REFLOW_TEXT
					&& y < this.viewHeight * 0.2f)
			{
				((GaaihoViewerActivity) getContext())
						.runOnUiThread(new PageRefreshTask(this));
				handled = true;
			} else if (x > this.viewWidth * 0.8f)
			{
				if (this.displayMode == ZoomMode.REFLOW_TEXT)
				{
					boolean scrolled = false;
					if (this.displayMode == ZoomMode.REFLOW_TEXT
							&& !this.rendering.get())
					{
						int currX = getScrollX();
						int currY = getScrollY();
						// With contentHeight 5000, viewHeight 1600 and scrollY 3000, the next
						// position 4600 is clamped to 3400; at the bottom the tap falls through to
						// the page task.
						int maxY = this.contentHeight - this.viewHeight;
						if (currY < maxY)
						{
							int nextY = currY + this.viewHeight;
							nextY = nextY <= maxY ? nextY : maxY;
							nextY = nextY >= 0 ? nextY : 0;
							this.savedScrollX = currX;
							this.savedScrollY = nextY;
							this.scrollPending.set(true);
							((GaaihoViewerActivity) getContext())
									.runOnUiThread(new PageRedrawTask(this));
							scrolled = true;
						}
					}
					if (scrolled)
					{
						return true;
					}
				}
				((GaaihoViewerActivity) getContext())
						.runOnUiThread(new PageShowTask(this));
				handled = true;
			} else if (this.displayMode != ZoomMode.REFLOW_TEXT
					&& y > this.viewHeight * 0.8f)
			{
				((GaaihoViewerActivity) getContext())
						.runOnUiThread(new PageHideTask(this));
				handled = true;
			}
		}
		return handled;
	}
}
