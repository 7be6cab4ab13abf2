package com.velvivex.Gaaiho.Reader;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velvivex.Gaaiho.Reader.maintab.RecentFilesTab;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class PageView extends View implements Animation.AnimationListener,
		AdapterView.OnItemClickListener {
	private static int backgroundColor = -658116;
	private static int DARK_COLOR = -11801733;
	private static int RED_COLOR = -65536;
	private static float maxZoom3 = 100F;
	private static int BLACK_COLOR = 0xff000000;
	private static float TEXT_SIZE = 12F;
	int viewHeight;
	private PageCache pageLayout;
	ListView listView;
	private float downX;
	private float downY;
	private float scaleFactor;
	private Bitmap cachedBitmap;
	QuickMenuPopup annotationMenu;
	String documentKey;
	private float initialScale;
	int viewWidth;
	boolean cacheReady = false;
	SearchResultsAdapter searchAdapter = null;
	private int busyState = 3;
	private int defaultZoomMode = ViewMode.SINGLE_PAGE;
	private boolean flinging = false;
	private PointF lastTouchPoint = null;
	private Paint paint = new Paint();
	private long docHandle = 0L;
	private long avDocHandle = 0L;
	private ZoomMode displayMode = ZoomMode.FIT_TO_SCREEN;
	private ZoomMode viewMode = ZoomMode.FIT_TO_SCREEN;
	private boolean docClosed = false;
	private String documentPassword = null;
	private int currentPage2 = 0;
	private String docName = null;
	private boolean isLoading = false;
	private boolean dirty = false;
	private boolean hasSignature = false;
	private boolean documentReady = false;
	private Object lock = new Object();
	AtomicBoolean busy = new AtomicBoolean(false);
	private ScrollDirection scrollDirection = ScrollDirection.DOWN;
	private float minScale;
	private float maxZoom;
	private float currentScale;
	private float pinchStartZoom;
	private AtomicBoolean layoutPending;
	private AtomicBoolean layoutPending2;
	private AtomicBoolean redrawFlag;
	private int pageCount;
	private int firstVisiblePage;
	private int lastVisiblePage;
	private int currentPage;
	private AtomicBoolean animating;
	private AtomicBoolean pinching;
	public PageMode interactionTool;
	private Point pinchPoint1;
	private Point pinchPoint2;
	public DrawTool renderer;

	// Finds the page under (i, j), searching outwards from page k; -1 when none.
	private int pageAtPoint(int i, int j, int k) {
		Rect rect = pageLayout.getFrameRect(k);
		if (rect == null) {
			return -1;
		}
		int byte0 = k;
		// When page k misses the point, the walk goes upward if the point is at or above k's top
		// and downward otherwise.
		if (!rect.contains(i, j)) {
			byte0 = -1;
			if (j <= rect.top) {
				for (int l = k - 1; l >= 0; l--) {
					rect = pageLayout.getFrameRect(l);
					if (rect != null) {
						// Rect.contains() excludes the bottom edge, so a point lying exactly on a
						// page's bottom edge is matched here explicitly.
						if (rect.contains(i, j) || rect.bottom == j) {
							byte0 = l;
							return byte0;
						}
						// The point lies below page l but above page l + 1, in the gap between
						// them, so the page nearer to k wins.
						if (rect.bottom < j) {
							byte0 = l + 1;
							return byte0;
						}
					}
				}

			} else {
				int i1 = k + 1;
				while (i1 < pageCount) {
					rect = pageLayout.getFrameRect(i1);
					if (rect != null) {
						if (rect.contains(i, j)) {
							byte0 = i1;
							break;
						}
						// The point lies above page i1 but below page i1 - 1, in the gap between
						// them, so the page nearer to k is returned, as in the upward walk; pages
						// with no frame are skipped, and running off either end leaves -1.
						if (rect.top > j) {
							byte0 = i1 - 1;
							break;
						}
					}
					i1++;
				}
			}
		}
		return byte0;
	}
	private void scheduleRender(int startPage, int endPage){
	      // Render requests are queued only when nothing is rendering, no layout is pending, and
	      // redrawFlag is set.
	      if(!isRendering() && !layoutPending.get() && !layoutPending2.get() && redrawFlag.get()) 
	      {
	         Handler renderHandler = ((GaaihoViewerActivity)getContext()).getRenderHandler();
	         if(renderHandler != null)
	         {
	        	 ReaderFileUtils.doNothing();
	            // Pending messages 5, 6 and 7 are dropped, so only this newest range request stays
	            // queued.
	            renderHandler.removeMessages(5);
	            renderHandler.removeMessages(6);
	            renderHandler.removeMessages(7);
	            Message msg = renderHandler.obtainMessage();
	            msg.what = 5;
	            msg.arg1 = startPage;
	            msg.arg2 = endPage;
	            renderHandler.sendMessage(msg);
	           
	         }
	      }
	   }
	private void updateScrollTrend(int scrollX, int scrollY) {
		// A zero delta on both axes yields UP; e.g. (-3, 4) gives DOWN_LEFT.
		if (scrollX == 0) {
			if (scrollY > 0)
				scrollDirection = ScrollDirection.DOWN;
			else
				scrollDirection =ScrollDirection.UP;
		} else if (scrollY == 0) {
			if (scrollX > 0)
				scrollDirection = ScrollDirection.RIGHT;
			else
				scrollDirection = ScrollDirection.LEFT;
		} else if (scrollX > 0) {
			if (scrollY > 0)
				scrollDirection = ScrollDirection.DOWN_RIGHT;
			else
				scrollDirection = ScrollDirection.UP_RIGHT;
		} else if(scrollY > 0)	{
				  scrollDirection = ScrollDirection.DOWN_LEFT;
		} else {
			scrollDirection = ScrollDirection.UP_LEFT;
			
		}
		new StringBuilder("PageView.scroll trend = ").append(scrollDirection);
		  ReaderFileUtils.doNothing();
	}

	private boolean ensureMemoryAvailable(int pivotX, int pivotY) {
		int i = GaaihoApp.getMemoryUsageKb();
		double d = GaaihoApp.getMemoryLimit();
		double d1 = PageCache.getCacheSizeMb();
		// Nothing is evicted while usage plus one cache unit still fits under the limit.
		if (i + d1 < d) {
			new StringBuilder("==== invoke ensureMemoryAvailable, used=").append(i).append("KB, limit=").append(d).append("KB");
			ReaderFileUtils.doNothing();
			return true;
		}
		// The pivot for eviction is the middle visible page, the tile of it under the viewport,
		// and the squared distance from the given point to the viewport centre.
		int j = (firstVisiblePage + lastVisiblePage) / 2;
		long l = 0L;
		int k = 0;
		PageTiles pagetiles = pageLayout.getFrameAt(j);
		if (pagetiles != null) {
			Rect rect = new Rect(0, 0, viewWidth, viewHeight);
			rect.offset(getScrollX(), getScrollY());
			k = pagetiles.tileIndexOf(rect);
			l = (pivotX - rect.centerX()) * (pivotX - rect.centerX())
					+ (pivotY - rect.centerY()) * (pivotY - rect.centerY());
		}
		d = GaaihoApp.getMemoryLimit();
		// This is the number of cache-size units by which usage exceeds the limit, at least 1;
		// e.g. used 50000, cache 8000, limit 52000 gives ceil(6000 / 8000) = 1.
		long l1 = Math.max((long) Math.ceil((double) (i + d1 - d) / d1), 1L);
		new StringBuilder("==== invoke ensureMemoryAvailable, used=")
				.append(i).append("KB, limit=").append(d)
				.append("KB").append(", n=").append(l1).append(", (x,y)=(")
				.append(pivotX).append(",").append(pivotY).append("), pivot(")
				.append(j).append(",").append(k).append("), dis=")
				.append(l);
		ReaderFileUtils.doNothing();
		boolean result = true;
		if (pageLayout.getTotalBytes() < l1) {
			result = evictPages(j, k, l, l1);
		}
		// The collection request runs whether or not pages were evicted.
		System.gc();
		return result;
	}
	static void showAnnotationMenu(PageView view) {
		view.updateScale();
		// The menu appears only for an idle, unmodified tool with a selection, and only while that
		// view is not View.VISIBLE (0).
		if (!view.interactionTool.isBusy() && !view.interactionTool.isModified()
				&& view.interactionTool.hasSelection()
				&& ((GaaihoViewerActivity) view.getContext())
						.findViewById(2131034157).getVisibility() != 0) {
			switch (view.interactionTool.getSelectionType()) {
			case 1: {
				PdfAnnot annot = ((AnnotSelectMode) view.interactionTool).getAnnot();
				Rect rect = annot.getRect();
				Rect annotRect = view.pageToDeviceRect(annot.getPageIndex(), rect);
				int padding = ((AnnotSelectMode) view.interactionTool).getPadding();
				// The rect is grown by padding on every side, so the menu anchors outside the
				// padded selection.
				annotRect.left -= padding;
				annotRect.top -= padding;
				annotRect.right += padding;
				annotRect.bottom = padding + annotRect.bottom;
				Rect clientRect = new Rect(0, 0, view.viewWidth, view.viewHeight);
				clientRect.offset(view.getScrollX(), view.getScrollY());
				// intersect() clips the rect it is called on, so a copy is tested and annotRect
				// keeps its full padded size for anchoring the menu.
				if (new Rect(annotRect).intersect(clientRect)) {
					switch (annot.getType()) {
					case 2: {
						PdfNoteAnnot noteAnnot = (PdfNoteAnnot) annot;
						int[] icons = new int[2];
						String[] tags = new String[2];
						icons[0] = 2131230968;
						tags[0] = "note";
						icons[1] = 2131230963;
						tags[1] = "delete";
						view.annotationMenu = new QuickMenuPopup(view, icons, tags,
								new NoteAnnotMenuListener(view, noteAnnot));
						break;
					}
					case 3:
					case 4:
					case 5: {
						PdfMarkupAnnot markupAnnot = (PdfMarkupAnnot) annot;
						int[] icons = new int[3];
						String[] tags = new String[3];
						icons[0] = 2131230961;
						tags[0] = "color";
						icons[1] = 2131230969;
						tags[1] = "opacity";
						icons[2] = 2131230963;
						tags[2] = "delete";
						view.annotationMenu = new QuickMenuPopup(view, icons, tags,
								new MarkupAnnotMenuListener(view, markupAnnot));
						break;
					}
					case 6:
					case 7:
					case 8:
					case 9:
					case 10: {
						PdfDrawingAnnot drawingAnnot = (PdfDrawingAnnot) annot;
						int[] icons = new int[4];
						String[] tags = new String[4];
						icons[0] = 2131230961;
						tags[0] = "color";
						icons[1] = 2131230973;
						tags[1] = "thickness";
						icons[2] = 2131230969;
						tags[2] = "opacity";
						icons[3] = 2131230963;
						tags[3] = "delete";
						view.annotationMenu = new QuickMenuPopup(view, icons, tags,
								new DrawingAnnotMenuListener(view, drawingAnnot));
						break;
					}
					default:
						break;
					}
					if (view.annotationMenu != null) {
						view.annotationMenu.setOnDismissListener(new AnnotMenuDismissListener(view));
						view.annotationMenu.showBetween(
								new Point(annotRect.centerX(), annotRect.top),
								new Point(annotRect.centerX(), annotRect.bottom));
						view.postInvalidate();
					}
				}
				break;
			}
			case 2: {
				int page = ((NotePlacementMode) view.interactionTool).getPageIndex();
				Point point = ((NotePlacementMode) view.interactionTool).getPoint();
				Point devicePoint = view.pageToDevicePoint(page, point.x, point.y);
				// No menu is shown when the page point cannot be mapped to the device.
				if (devicePoint != null) {
					int[] icons = {2131230968};
					view.annotationMenu = new QuickMenuPopup(view, icons, null,
							new NoteMenuListener(view, page, point));
					view.annotationMenu.setOnDismissListener(new NoteMenuDismissListener(view));
					view.annotationMenu.showBetween(new Point(devicePoint), new Point(devicePoint));
					view.postInvalidate();
				}
				break;
			}
			case 3:
				view.showSelectionMenu();
				break;
			default:
				break;
			}
		}
	}
	private Bitmap createPageBitmap(int pageNo) {
		ReaderFileUtils.doNothing();
		Bitmap bitmap = null;
		try {
			bitmap = Bitmap.createBitmap(viewWidth, viewHeight,
					Bitmap.Config.RGB_565);
		} catch (OutOfMemoryError _ex) {
			releaseOffscreenBitmaps();
			bitmap = null;
			try {
				bitmap = Bitmap.createBitmap(viewWidth, viewHeight,
						Bitmap.Config.RGB_565);
			} catch (OutOfMemoryError _ex1) {
			}
		}
		if (bitmap == null) {
			new StringBuilder("PageView.getPageBitmapOnSinglePageMode pageno=").append(pageNo).append(", failed!");
					ReaderFileUtils.doNothing();
			bitmap = null;
		} else {
			Canvas canvas = new Canvas(bitmap);
			Rect rect = null;
			Paint paint = new Paint();
			paint.setColor(-4144960);
			canvas.drawRect(0.0F, 0.0F, viewWidth, viewHeight, paint);
			ZoomPages zoompages = pageLayout.getSlot(pageNo);
			PageTiles pagetiles = null;
			if (zoompages != null) {
				pagetiles = zoompages.getPreferredPage();
				if (pagetiles == null) {
					pagetiles = zoompages.getFocusedPage();
				} else {
					rect = pagetiles.getBounds();
					// rect keeps the preferred page's bounds even when drawing falls back to the
					// focused page.
					if (!pagetiles.hasSingleReadyTile())
						pagetiles = zoompages.getFocusedPage();
				}
			}
			if (pagetiles != null) {
				Tile tile = pagetiles.getTile(0);
				if (tile != null && tile.hasBitmap()) {
					Rect rect1 = new Rect(0, 0, tile.bounds.width(),
							tile.bounds.height());
					Rect rect2 = new Rect(rect1);
					// The tile is scaled up only when it is more than 5 px smaller than the view
					// in both directions, using the smaller ratio to keep its aspect; e.g. view
					// 1080x1920 and tile 540x800 give 2.0, so 1080x1600, centred with offset (0,
					// 160).
					if (viewWidth - rect2.width() > 5
							&& viewHeight - rect2.height() > 5) {
						float f = (float) viewWidth / (float) rect2.width();
						float f1 = (float) viewHeight / (float) rect2.height();
						if (!(f < f1))
							f = f1;
						rect2.right = Math.round(f * (float) rect2.right);
						rect2.bottom = Math.round(f * (float) rect2.bottom);
					}
					rect2.offset((viewWidth - rect2.width()) / 2,
							(viewHeight - rect2.height()) / 2);
					Bitmap bitmap1 = tile.obtainBitmap(false);
					canvas.drawBitmap(bitmap1, rect1, rect2, this.paint);
					// Once a tile has been drawn, the background fill below is skipped.
					return bitmap;
				}
			}
			// Only at minimum scale is the background rect borrowed from a nearby page, searched
			// outwards from firstVisiblePage, checking the lower index before the higher one at
			// each step.
			if (rect == null && currentScale == minScale) {
				int i = firstVisiblePage;
				int j = firstVisiblePage;
				while (i >= 0 || j < pageCount) {
					if (i >= 0 && pageLayout.getFrameAt(i) != null) {
						rect = pageLayout.getFrameAt(i).getBounds();
					} else if (j < pageCount) {
						PageTiles pagetiles2 = pageLayout.getFrameAt(j);
						if (pagetiles2 != null)
							rect = pagetiles2.getBounds();
					}
					if (rect != null)
						break;
					i--;
					j++;
				}
			}
			if (rect != null)
				rect.intersect(0, 0, viewWidth, viewHeight);
			else
				rect = new Rect(0, 0, viewWidth, viewHeight);
			fillPageBackground(canvas, rect);
		}
		return bitmap;
	}
	/**
	 * Always returns null.
	 */
	static QuickMenuPopup clearAnnotationMenu(PageView view) {
		view.annotationMenu = null;
		return null;
	}
	private void prefetchPageThumbnail(int pageNo) {
		PageTiles pagetiles;
		// Out-of-range pages, pending layouts, and a cleared redrawFlag all skip the request, as
		// does a current frame whose first tile is fully dirty.
		if (pageNo < 0 || pageNo >= pageCount || layoutPending2.get()
				|| !redrawFlag.get())
			return;
		pagetiles = pageLayout.getCurrentFrame(pageNo);
		if (pagetiles != null) {
			Tile tile = pagetiles.getTile(0);
			if (tile != null && tile.isFullyDirty()) {
				return;
			}
		}
		Handler handler = ((GaaihoViewerActivity) getContext())
				.getRenderHandler();
		if (handler != null) {
			new StringBuilder("send prefetch page thumbnail ").append(pageNo)
					.append(" .............");
			ReaderFileUtils.doNothing();
			Message message = handler.obtainMessage();
			message.what = 7;
			message.arg1 = pageNo;
			// Message 7 carries true for a thumbnail from the current frame; prefetchPage sends
			// false for the next frame.
			message.obj = Boolean.valueOf(true);
			handler.sendMessage(message);
		}
	}
	private void prefetchPage(int pageNo) {
		if (pageNo < 0 || pageNo >= pageCount || layoutPending2.get()
				|| !redrawFlag.get())
			return;
		PageTiles pagetiles = pageLayout.getNextFrame(pageNo);
		if (pagetiles != null) {
			Tile tile = pagetiles.getTile(0);
			if (tile != null && tile.isFullyDirty()) {
				return;
			}
		}
		Handler handler = ((GaaihoViewerActivity) getContext())
				.getRenderHandler();
		if (handler != null) {
			new StringBuilder("send prefetch page ").append(pageNo).append(
					" .............");
			ReaderFileUtils.doNothing();
			Message message = handler.obtainMessage();
			message.what = 7;
			message.arg1 = pageNo;
			message.obj = Boolean.valueOf(false);
			handler.sendMessage(message);
		}
	}
	private void setBusy(boolean flag) {
		busy.set(flag);
		// The flag is set before the activity is told, and going busy drops all queued render
		// messages 4 to 7.
		if (flag) {
			((GaaihoViewerActivity) getContext()).scrollPage(true);
			Handler handler = ((GaaihoViewerActivity) getContext())
					.getRenderHandler();
			if (handler != null) {
				handler.removeMessages(4);
				handler.removeMessages(5);
				handler.removeMessages(6);
				handler.removeMessages(7);
			}
		} else {
			((GaaihoViewerActivity) getContext()).scrollPage(false);
		}
	}
	static void postRefreshRequest(PageView view) {
		ReaderFileUtils.doNothing();
		Handler handler = ((GaaihoViewerActivity) view.getContext())
				.getRenderHandler();
		if (handler != null) {
			// Removing any queued 59 first keeps at most one refresh request pending.
			handler.removeMessages(59);
			view.cancelPendingMessages();
			Message message = handler.obtainMessage();
			message.what = 59;
			handler.sendMessage(message);
		}
	}
	private void gotoPreviousPage(boolean loadThumbnail) {
    	int newPage = firstVisiblePage - 1;
    	if ((newPage >= 0) &&( ((GaaihoViewerActivity)getContext()).getRenderHandler() != null)) {
            // In fit-to-screen mode the page turn is ignored while rendering, and a preview is
            // shown first; other modes scroll without either step.
            if(displayMode == ZoomMode.FIT_TO_SCREEN) {
               if(isRendering()) {
                return;
               }

               ((GaaihoViewerActivity)getContext()).showPreviousPreview(newPage, loadThumbnail);
            }

           scrollToPage(newPage);
         }
      }
	private void gotoNextPage(boolean loadThumbnail) {
		int newPage = firstVisiblePage + 1;
		if((newPage < pageCount) && (((GaaihoViewerActivity)getContext()).getRenderHandler() != null)) {
		         if(displayMode == ZoomMode.FIT_TO_SCREEN) 
		         {

		            if(isRendering()) 
		            {
		            	return;
		            }
		            ((GaaihoViewerActivity)getContext()).showNextPreview(newPage, loadThumbnail);
		          
		          }

		      scrollToPage(newPage);
		         
		      }
		      
		   }
	private void sendRedrawMessage(boolean reuseCache) 
	   {
	      Handler rendererMessageHandler = ((GaaihoViewerActivity)getContext()).getRenderHandler();
	      if (rendererMessageHandler != null) {
	         // The tool and scale are reset before pending messages are cancelled, so the redraw
	         // starts from a clean state.
	         interactionTool.onReset();
	         updateScale();
	         cancelPendingMessages();
	     
	         Message assembledMessage = rendererMessageHandler.obtainMessage();
	         assembledMessage.what = 15;
	         // arg1 is 1 to reuse the cache and 2 to rebuild it.
	         if(reuseCache) {
	            assembledMessage.arg1 = 1;
	         } else {
	            
	            assembledMessage.arg1 = 2;
	         }

	         rendererMessageHandler.sendMessage(assembledMessage);
	      }

	   }
	private void updateVisiblePages(boolean useOldCache) {
		int firstIntersect=0;
		int lastIntersect= -1;
		// Visible pages are tracked only in continuous mode; other modes leave the fields
		// untouched.
		if (displayMode == ZoomMode.CONTINU0US) {
			Rect rect1 = new Rect(0, 0, viewWidth, viewHeight);
			rect1.offset(getScrollX(), getScrollY());
			int j = rect1.centerX();
			int k = rect1.centerY();
			int l = -1;
			int i1 = -1;
			// With useOldCache the scan goes forward from the old first page, otherwise backward
			// from the old last page; either scan stops at the first page that misses the viewport
			// after a hit.
			if (useOldCache) {
				for (int j1 = firstVisiblePage; j1 < pageCount; j1++) {
					Rect rect3 = pageLayout.getFrameRect(j1);
					if (rect3 == null) {
						// A page with no frame aborts the update, leaving the previous first, last
						// and current page values.
						return;
					}
					if (Rect.intersects(rect3, rect1)) {
						if (l < 0) {
							i1 = j1;
							l = j1;
						} else {
							i1 = j1;
						}
						if (rect3.contains(j, k))
							lastIntersect = j1;
					} else if (l >= 0) {
						break;
					}
				}
			} else {
			    for (int i = lastVisiblePage; i >= 0; i--) {
			           Rect otherFrameSearch = pageLayout.getFrameRect(i);
			           if (otherFrameSearch == null) {
			              return;
			           }
			          
			           if(Rect.intersects(otherFrameSearch, rect1)) {
			              if(i1 < 0) {
			                 l = i;
			                 i1 = i;
			              } else {
			                
			                 l = i;
			              }

			              if(otherFrameSearch.contains(j, k))  {
			                 lastIntersect = i;
			              }
			           } else if(i1 >= 0) {
			              break;
			           }
			        }
			    
			   
			}

			if (l < 0) {
				firstIntersect = 0;
				i1 = 0;
			} else {
				firstIntersect = l;
			}
			firstVisiblePage = firstIntersect;
			lastVisiblePage = i1;
			// When no page holds the viewport centre, the current page is the middle of the range;
			// e.g. pages 3 to 6 give 4, and no visible page gives 0.
			if (lastIntersect < 0) {
				lastIntersect = (firstIntersect + i1) / 2;
			}
			currentPage = lastIntersect;
			new StringBuilder("updateVisiblePage, firstPage=")
					.append(firstIntersect).append(", lastPage=")
					.append(i1).append(", curPage=").append(lastIntersect)
					.append(", client=").append(rect1);
			ReaderFileUtils.doNothing();
		}
	}
	static boolean markCacheReady(PageView view) {
		view.cacheReady = true;
		return true;
	}
	private void cancelSearch(boolean abort) {
		J2N_searchCancel(docHandle, abort);
	}
	/**
	 * Returns false after leaving reflow or stepping the panel mode down (full to partial, partial
	 * to normal) when the event is not yet consumed; a consumed event resets full or partial to
	 * normal and returns true.
	 */
	private boolean handleBack(boolean alreadyConsumed){
		int viewMode;
        if(alreadyConsumed) {
           if(defaultZoomMode == ViewMode.REFLOW) {
              stopPinching();
           }

           viewMode = ((GaaihoViewerActivity)getContext()).getViewMode();
           if(viewMode == PanelMode.FULL) {
              setDisplayMode(ViewMode.SINGLE_PAGE);
              ((GaaihoViewerActivity)getContext()).setViewMode(PanelMode.NORMAL);
              ((GaaihoViewerActivity)getContext()).showToolbars();
           }

           if(viewMode == PanelMode.PARTIAL) {
              setDisplayMode(ViewMode.SINGLE_PAGE);
              ((GaaihoViewerActivity)getContext()).setViewMode(PanelMode.NORMAL);
              ((GaaihoViewerActivity)getContext()).showToolbars();
           }
        } else {
           if(defaultZoomMode == ViewMode.REFLOW) {
              stopPinching();
              return false;
           }

           viewMode = ((GaaihoViewerActivity)getContext()).getViewMode();
           if(viewMode == PanelMode.FULL) {
              setDisplayMode(ViewMode.SINGLE_PAGE);
              ((GaaihoViewerActivity)getContext()).setViewMode(PanelMode.PARTIAL);
              ((GaaihoViewerActivity)getContext()).showToolbars();
              return false;
           }

           if(viewMode == PanelMode.PARTIAL) {
              setDisplayMode(ViewMode.SINGLE_PAGE);
              ((GaaihoViewerActivity)getContext()).setViewMode(PanelMode.NORMAL);
              ((GaaihoViewerActivity)getContext()).showToolbars();
              return false;
           }
        }

        
		return true;
	}
	public final void openDocument() {
		// The temp directory is emptied before every open.
		ReaderFileUtils.deleteRecursively(new File(ReaderSettings.tmpPath),
				false);
		if (pageLayout == null)
			createTileCache();
		((GaaihoViewerActivity) getContext())
				.setActivityState(ActivityState.OPENING);
		docClosed = false;
		documentPassword = null;
		String documentSecurityPassword;
		if (((GaaihoViewerActivity) getContext()).pendingFile != null) {
			documentSecurityPassword = ((GaaihoViewerActivity) getContext()).pendingFile;
			((GaaihoViewerActivity) getContext()).pendingFile = null;
		} else {
			getContext();
			documentSecurityPassword = InputDialogController
					.getDefaultPath();
		}
		boolean extraOptionThree = ReaderSettings.isExtraOptionThree();
		boolean extraOptionFour = ReaderSettings.isExtraOptionFour();
		boolean useLinearisation = ((GaaihoViewerActivity) getContext())
				.isAutoSave();
		avDocHandle = J2N_openDocument(docHandle, documentKey,
				documentSecurityPassword, displayMode.ordinal(),
				extraOptionThree, extraOptionFour, useLinearisation);

		((GaaihoViewerActivity) getContext()).postUiRefresh();
		// A zero handle means the open failed; in that case a toast is shown only if no dialog is
		// showing and no page is loading.
		if (avDocHandle != 0) {
			isLoading = J2N_isPortfolio(docHandle);
			// The saved view state is restored only when J2N_isPortfolio returns false.
			if (!isLoading) {
				ViewModeInfo viewModeInfo = RecentFilesTab.getRecentViewState(documentKey);
				if (viewModeInfo != null) {
					if (viewModeInfo.left != firstVisiblePage)
						switch (PageViewSwitchMaps.$SwitchMap$com$zeon$Gaaiho$Reader$ZoomMode[displayMode
								.ordinal()]) {
						case 2:
							J2N_gotoPage(docHandle, viewModeInfo.left);
							break;
						case 3:
							J2N_gotoPage(docHandle, viewModeInfo.left);
							break;
						default:
							break;
						}
					// A saved scale is applied only within [minScale, maxZoom], with nearlyEqual
					// tolerating rounding at both ends; the scroll position is restored even when
					// the zoom is unchanged.
					if ((viewModeInfo.scale > minScale && viewModeInfo.scale < maxZoom)
							|| ReaderFileUtils.nearlyEqual(viewModeInfo.scale,
									minScale)
							|| ReaderFileUtils.nearlyEqual(viewModeInfo.scale,
									maxZoom)) {
						if (!ReaderFileUtils.nearlyEqual(viewModeInfo.scale,
								currentScale))
							J2N_setZoom(docHandle, getScrollX(), getScrollY(),
									viewModeInfo.scale);
						J2N_scrollTo(docHandle, viewModeInfo.top,
								viewModeInfo.page);
					}
				}
			}
			getContext();
			ReaderFileUtils.doNothingToo();
			docClosed = true;
			docName = null;
			// Only a non-empty value is kept in documentPassword.
			if (documentSecurityPassword != null
					&& documentSecurityPassword.length() > 0)
				documentPassword = documentSecurityPassword;
			documentReady = true;
			hasSignature = J2N_hasSignatureInDoc(docHandle);
			currentPage2 = J2N_getSecurity(docHandle);
			((GaaihoViewerActivity) getContext()).postUiRefresh();
			if (dirty)
				((GaaihoViewerActivity) getContext())
						.runOnUiThread(new ActivityMenuTask(this));
			else if (isLoading)
				((GaaihoViewerActivity) getContext())
						.runOnUiThread(new ActivityShowTask(this));

			else
				postInvalidate();
		} else if (!((GaaihoViewerActivity) getContext()).isDialogShowing()
				&& !((GaaihoViewerActivity) getContext()).isPageLoading()) {
			((GaaihoViewerActivity) getContext())
					.runOnUiThread(new FileNameToastTask(this));
		}
		// The busy state is cleared whether the open succeeded or failed.
		setBusy(false);
	}
	public final void applyDoubleTapZoom() {
		updateAnnotation();
		ReaderFileUtils.doNothing();
		scrollToSavedPosition();
		// The pre-zoom scale is kept so cacheScaledBitmaps rescales from the old value; unlike the
		// pinch path, the target scale is not clamped.
		float f = currentScale;
		float f1 = scaleFactor * currentScale;
		J2N_doubleTapZoom(docHandle, downX, downY, f1);
		animating.set(false);
		if (cachedBitmap != null) {
			recycleBitmap();
		}
		cacheScaledBitmaps(f);
		notifyWaiters();
		// layoutPending is cleared last, after the waiters have been notified.
		layoutPending.set(false);
	}
	public final void applyPinchZoom() {
		ReaderFileUtils.doNothing();
		updateAnnotation();
		Point point = new Point();
		// The pinch zoom anchors at the midpoint of the two touch points.
		point.set((pinchPoint1.x + pinchPoint2.x) / 2,
				(pinchPoint1.y + pinchPoint2.y) / 2);
		float f = currentScale;
		// Clamped to [minScale, maxZoom]; e.g. 1.5 x 2.0 = 3.0, then lowered to maxZoom if that is
		// smaller.
		float f1 = Math.min(Math.max(pinchStartZoom * currentScale, minScale),
				maxZoom);
		scrollToSavedPosition();
		J2N_setZoom(docHandle, point.x, point.y, f1);
		if (cachedBitmap != null)
			recycleBitmap();
		// Bitmaps are re-cached only if the zoom call changed currentScale.
		if (!ReaderFileUtils.nearlyEqual(f, currentScale))
			cacheScaledBitmaps(f);
		notifyWaiters();
		layoutPending.set(false);
		((GaaihoViewerActivity) getContext())
				.runOnUiThread(new ScrollBarRestoreRunnable(this));
	}
	public final void clearSearchState() {
		documentPassword = null;
		docName = null;
	}
	public final void requestPageRefresh() {
		Handler handler = ((GaaihoViewerActivity) getContext())
				.getRenderHandler();
		if (handler != null) {
			// Pending messages are cancelled before refresh 21 is queued.
			cancelPendingMessages();
			Message message = handler.obtainMessage();
			message.what = 21;
			handler.sendMessage(message);
		}
	}
}
