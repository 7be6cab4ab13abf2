package com.velvivex.Gaaiho.Reader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velvivex.Gaaiho.Reader.boatab.BOAView;
import com.velvivex.Gaaiho.Reader.boatab.annotations.AnnotationsPanel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

public class PageView extends View implements Animation.AnimationListener, AdapterView.OnItemClickListener {
	private static int backgroundColor = -658116;
	String documentKey;
	ListView listView;
	private static int DARK_COLOR = -11801733;
	private static float TEXT_SIZE = 12;
	private static float maxZoom3;
	 View searchPanel = null;
	 SearchResultsAdapter searchAdapter = null;
	private String searchQuery = null;
	private int fallbackZoomMode = PageViewDefaults.FALLBACK_ZOOM_MODE;
	private boolean longPressBusy = false;
	private boolean isPinching = false;
	private long docHandle = 0L;
	private long avDocHandle = 0L;
	private ZoomMode displayMode = ZoomMode.FIT_TO_SCREEN;
	private boolean docClosed = false;
	private int currentPage2 = 0;
	private boolean isLoading = false;
	private boolean dirty = false;
	private float minZoom;
	private float maxZoom2;
	private long animStart;
	private long animDuration;
	private AtomicBoolean idleFlag;
	public PageMode interactionTool;
	private GestureDetector gestureDetector;
	/**
	 * Search states as used here: 3 means no search, 0 means the panel is bound or reset with no
	 * results, and 1 means a search is running.
	 */
	private int busyState = 3;
	boolean pendingRedraw;
	int searchResultCount = 0;
	/**
	 * -1 means no result has been selected yet.
	 */
	int currentSearchIndex = -1;
	private float downX;
	private float downY;
	private float initialScale;
	private float scaleFactor;
	private int firstVisiblePage;
	private int lastVisiblePage;
	private  Paint paint = new Paint();
	private PageCache pageLayout;
	private int pageCount;
	private long animStartOffset;
	J2NComm.PDFFileInfo fileInfo;
	private Bitmap cachedBitmap;
	public  DrawTool renderer;
	private float currentScale;
	int viewWidth;
	int viewHeight;


	public final void highlightSearchResults(int pageIndex, Object[] values) {
		final SearchEntry.SearchResult[] results = (SearchEntry.SearchResult[])values;
		// Empty results and page indexes outside 0..pageCount-1 are dropped.
		if ((results != null) && (results.length > 0) && (pageIndex >= 0) && (pageIndex < this.pageCount)) {
			((GaaihoViewerActivity)getContext()).runOnUiThread(new SearchResultsTask(this, pageIndex, results));
		}
	}


	public final void handleCloseDocument(long avDoc) {
		new StringBuilder("PageView.handleCloseDocMessage AVDoc=").append(avDoc).append(" .................. ");
	  
		ReaderFileUtils.doNothing();
		J2N_closeDocument(this.docHandle, avDoc, false);
		// The temporary folder is deleted only when docClosed is false.
		if (!this.docClosed) {
			ReaderFileUtils.deleteRecursively(new File(ReaderSettings.tmpPath), false);
		}

	}


	public final void dispatchAction(long actionA, long actionB) {
		new StringBuilder("----performAction:a is ").append(actionA).append(", b is ").append(actionB);
		ReaderFileUtils.doNothing();
		final ActionInfo info = (ActionInfo)J2N_getActionInfo(actionA, actionB);
		if (info != null) {
			((GaaihoViewerActivity)getContext()).runOnUiThread(new ActionTask(this, info));
		}
	}

	public final void postDataMessage(long startTime, long endTime, String label) {
		ReaderFileUtils.doNothing();
		Handler handler = ((GaaihoViewerActivity)getContext()).getRenderHandler();
		if (handler != null) {
			cancelPendingMessages();
			NamedTimeRange data = new NamedTimeRange();
			data.startTime = startTime;
			data.endTime = endTime;
			data.label = label;

			Message message = handler.obtainMessage();
			message.what = 49;
			message.obj = data;
			handler.sendMessage(message);
		}
	}


	public final void handlePaintRect(Rect rect) {
		new StringBuilder("PageView.handlePaintRectMessage .................. current visible page [").append(this.firstVisiblePage).append(", ").append(this.lastVisiblePage).append("], rcUpdate=").append(rect);
		ReaderFileUtils.doNothing();
		// The scale is saved first because scrollToSavedPosition can change it. If it does, this
		// update rect is in the old coordinates and painting is dropped.
		float scale = this.currentScale;
		scrollToSavedPosition();

		if (scale != this.currentScale) {
			return;
		}
		// Outside continuous mode, nothing is painted until the first visible page has a frame.
		if (this.displayMode != ZoomMode.CONTINU0US) {
			if (this.pageLayout.getFrameAt(this.firstVisiblePage) == null) {
				return;
			}
		}

		int startPage = this.getFirstVisibleIndex(rect);
		int endPage = this.getLastVisibleIndex(rect);
		// Painting starts from the middle of the exposed page range and works outwards. For pages
		// 3..6, lower is 4 and upper is 5; for pages 3..5 both are 4.
		int lower = (startPage+endPage)/2;
		int upper = (startPage+endPage+1)/2;
		
		// procedure:
		// 1. select the page that has more rect exposed: either lower or upper
		// 2. repaint the exposed rect area(s) of the page

		boolean isFirst = true;
		int pageNo = startPage;
		int pixelNo = 0;

		// This runs until lower has dropped below startPage and upper has passed endPage, so every
		// page in the range is tried exactly once.
		while ((lower >= startPage) || (upper <= endPage)) {
			int nextLower;
			int nextUpper;
			int toPaint;

			// This is true only on the first pass, when the range holds an odd number of pages.
			// The middle page is painted and both ends move outwards.
			if (lower == upper) {
				toPaint = lower;
				nextLower = lower - 1;
				nextUpper = lower + 1;
			}
			else if (lower < startPage) {
				toPaint = upper;
				nextLower = lower;
				nextUpper = upper + 1;
			}
			else if (upper > endPage) {
				toPaint = lower;
				nextLower = lower - 1;
				nextUpper = upper;
			}
			else {
				Rect lowerRect = new Rect(this.pageLayout.getFrameRect(lower));
				Rect upperRect = new Rect(this.pageLayout.getFrameRect(upper));
				lowerRect.intersect(rect);
				upperRect.intersect(rect);
				int lowerArea = lowerRect.width() * lowerRect.height();
				int upperArea = upperRect.width() * upperRect.height();

				if (lowerArea >= upperArea) {
					toPaint = lower;
					nextLower = lower - 1;
					nextUpper = upper;
				}
				else {
					toPaint = upper;
					nextLower = lower;
					nextUpper = upper + 1;
				}
			}
			lower = nextLower;
			upper = nextUpper;

			Rect fr = this.pageLayout.getFrameRect(toPaint);
			if (fr != null) {
				Rect r = new Rect(fr);
				if (r.intersect(rect)) {
					int[] tileNos = this.pageLayout.getPixelsInRect(toPaint, r);
					if (tileNos != null) {
						// The first tile actually painted becomes the starting point for the
						// follow-up render below.
						if (isFirst) {
							pageNo = toPaint;
							pixelNo = tileNos[0];
							isFirst = false;
						}
						
						for (int i = 0; i < tileNos.length; i++) {
							// When busy, painting stops partway through, and no follow-up render
							// is scheduled.
							if (this.isBusy()) {
								return;
							}
							drawTileRect(toPaint, tileNos[i], r);
						}
						if (this.isBusy()) {
							return;
						}
					}
				}
			}
		}
		
		// A follow-up render is scheduled only in fit-to-screen and continuous modes. If no tile
		// was painted, it starts at startPage with tile 0.
		switch (this.displayMode) {
		case FIT_TO_SCREEN: {
			this.scheduleRender(pageNo, pixelNo);
			break;
		}
		case CONTINU0US: {
			this.scheduleRender(pageNo, pixelNo);
			break;
		}
		default:
			break;
		}
		ReaderFileUtils.doNothing();
	}


	public final void sendCloseDocumentMessage(Handler handler) {
		if ((handler != null) && (this.avDocHandle != 0)) {
			new StringBuilder("PageView.sendCloseDocumentMessage AVDoc=").append((int)this.avDocHandle).append(" .................. ");
			ReaderFileUtils.doNothing();

			this.docClosed = false;
			this.dirty = false;

			// Close is put at the front of the queue so it runs before any render requests still
			// waiting. Only the low 32 bits of the handle travel in arg1.
			Message message = handler.obtainMessage();
			message.what = 57;
			message.arg1 = (int)this.avDocHandle;
			handler.sendMessageAtFrontOfQueue(message);
		}
	}

	public final void bindSearchPanel(View panel) {
		this.postLayout(true);
		this.cancelSearch(false);

		this.searchPanel = panel;
		if (this.searchAdapter == null) {
			this.searchAdapter = new SearchResultsAdapter(this.getContext());
		}

		this.listView = (ListView) this.searchPanel.findViewById(R.id.flowView);
		this.listView.setOnItemClickListener(this);
		this.listView.setAdapter(this.searchAdapter);
		LinearLayout layout = (LinearLayout) this.searchPanel.findViewById(R.id.flowControl);
		ViewTreeObserver observer = layout.getViewTreeObserver();
		observer.addOnPreDrawListener(new SearchPanelPreDrawListener(this));

		this.searchAdapter.clear();
		setToolbarVisible(false);
		this.searchPanel.findViewById(R.id.nextKey).setEnabled(false);
		this.searchPanel.findViewById(R.id.prevKey).setEnabled(false);
		this.searchPanel.findViewById(R.id.flowShow).setEnabled(false);

		this.searchResultCount = 0;

		((TextView) (this.searchPanel.findViewById(R.id.flowCount))).setText(String.format("%d", this.searchResultCount));
		// Binding leaves the view ready to search, with an empty result list and all navigation
		// buttons disabled.
		this.busyState = 0;
		this.searchQuery = null;
	}

	public final void runOtherAction(ActionInfo info) {
		this.J2N_performOtherAction(this.docHandle, info.m_a, info.m_b);
	}


	public final void postAnnotMessage(PdfAnnot.PdfAnnotInfo annotInfo) {
		ReaderFileUtils.doNothing();
		Handler handler = ((GaaihoViewerActivity)this.getContext()).getRenderHandler();
		if (handler != null) {
			this.cancelPendingMessages();
			Message message = handler.obtainMessage();
			message.what = 42;
			message.obj = annotInfo;
			handler.sendMessage(message);
		}
	}

	public final void drawAnnotation(PdfAnnot.PdfAnnotInfo info, ListFlagInfo[] inStrokes, boolean mapPoints) {
		int shapeType;
		if (info != null) {
			// Only drawing subtypes 6 to 10 are drawn; any other annotation is ignored.
			switch (info.m_subType) {
			case 6:
			case 7:
			case 8:
			case 9:
			case 10: {
				Bitmap bitmap = this.renderBitmap(0.0F, 0.0F, 1.0F);
				if (bitmap != null) {
					PdfDrawingAnnot.DrawingInfo drawing = (PdfDrawingAnnot.DrawingInfo)info;
					// This maps each annotation subtype to the shape code used by ShapePainter: 6
					// to 1, 7 to 4, 8 to 2, 9 to 3 and 10 to 5.
					switch (drawing.m_subType) {
					case 6: {
						shapeType = 1;
						break;
					}
					case 7: {
						shapeType = 4;
						break;
					}
					case 8: {
						shapeType = 2;
						break;
					}
					case 9: {
						shapeType = 3;
						break;
					}
					case 10: {
						shapeType = 5;
						break;
					}
					default :
						shapeType = 0;
					}

					List<ListFlagInfo> strokes = new ArrayList<ListFlagInfo>();

					if (drawing.m_subType == 10) {
						// Cached strokes are converted to screen points only when mapPoints is
						// set. Otherwise they are used as given, so they must already be in screen
						// coordinates. Strokes with no points are skipped.
						if (inStrokes != null) { // use cached strokes
							for (int p = 0; p < inStrokes.length; ++p) {
								int count = inStrokes[p].items.size();
								if (count > 0) {
									if (mapPoints) {
										ListFlagInfo stroke = new ListFlagInfo();
										stroke.enabled = inStrokes[p].enabled;
										stroke.items = new ArrayList<Point>();
										for (int q = 0; q < count; ++q) {
											Point point = (Point) inStrokes[p].items.get(q);
											Point pt = this.toScreenPoint(drawing.m_pageno, point.x, point.y);
											stroke.items.add(pt);
										}
										strokes.add(stroke);
									} else {
										strokes.add(inStrokes[p]);
									}
								}
							}
						} else { // use original strokes from the annotation
							for (int p = 0; p < drawing.m_paths.length; ++p) {
								int pointCount = drawing.m_paths[p].m_points.length;
								if (pointCount > 0) {
									ListFlagInfo stroke = new ListFlagInfo();
									stroke.enabled = false;
									stroke.items = new ArrayList<Point>();
		
									for (int q = 0; q < pointCount; ++q) {
										int px = Math.round(drawing.m_paths[p].m_points[q].x);
										int py = Math.round(drawing.m_paths[p].m_points[q].y);
										Point point = this.toScreenPoint(drawing.m_pageno, px, py);
										stroke.items.add(point);
									}
		
									strokes.add(stroke);
								}
							}
						}
					}
					else {
						for (int p = 0; p < drawing.m_paths.length; ++p) {
							int pointCount = drawing.m_paths[p].m_points.length;
							if (pointCount > 0) {
								ListFlagInfo stroke = new ListFlagInfo();
								stroke.enabled = false;
								stroke.items = new ArrayList<Point>();
	
								for (int q = 0; q < pointCount; ++q) {
									int px = Math.round(drawing.m_paths[p].m_points[q].x);
									int py = Math.round(drawing.m_paths[p].m_points[q].y);
									Point point = this.toScreenPoint(drawing.m_pageno, px, py);
									stroke.items.add(point);
								}
	
								strokes.add(stroke);
							}
						}
					}

					// Border width is in points at 72 per inch, scaled by initialScale and then by
					// the current zoom. For example, width 2 with initialScale 144 and zoom 1.5
					// gives 2 * 144 / 72 * 1.5 = 6 pixels.
					float strokeWidth = (((float)drawing.m_borderWidth) * this.initialScale/72) * this.currentScale;

					// For subtypes 8 and 9, the first and last points are pulled inwards by half
					// the stroke width on each axis, so the stroke is drawn inside the box rather
					// than centred on its edge. These points are always freshly built from the
					// annotation's paths, never taken from the caller's strokes.
					if ((drawing.m_subType == 8) || (drawing.m_subType == 9)) {
						if (strokes.size() > 0) {
							ListFlagInfo stroke = strokes.get(0);
							if (stroke.items.size() >= 2) {
								Point point1 = (Point) stroke.items.get(0);
								Point point2 = (Point) stroke.items.get(stroke.items.size()-1);
								int width = Math.round(strokeWidth/2);
								if (point1.x < point2.x) {
									point1.x += width;
									point2.x -= width;
								}
								else {
									point1.x -= width;
									point2.x += width;
								}
								if (point1.y < point2.y) {
									point1.y += width;
									point2.y -= width;
								}
								else {
									point1.y -= width;
									point2.y += width;
								}
							}
						}
					}

					// Opacity is a percentage, rounded to 0..255. For example, 50 becomes
					// (int)(127.5 + 0.5) = 128. Values outside 0..100 are clamped.
					int iOpacity = (int)((255.0 * ((double)(drawing.m_opacity)))/100.0 + 0.5);
					if (iOpacity < 0) iOpacity = 0;
					if (iOpacity > 255) iOpacity = 255;

					Paint paint = new Paint();
					paint.setAntiAlias(true);
					paint.setStyle(Paint.Style.STROKE);
					paint.setColor(drawing.m_color);
					paint.setAlpha(iOpacity);
					paint.setStrokeWidth(strokeWidth);

					// Freehand strokes (shape 5) get round caps and joins; the other shapes keep
					// square ends and mitred corners.
					if( shapeType == 5 ) { // set line cap and join type
						paint.setStrokeCap(Paint.Cap.ROUND);
						paint.setStrokeJoin(Paint.Join.ROUND);
					}	
					else
					{
						paint.setStrokeCap(Paint.Cap.BUTT);
						paint.setStrokeJoin(Paint.Join.MITER);
					}
					
					Canvas canvas = new Canvas(bitmap);

					int x = this.getScrollX();
					int y = this.getScrollY();
					// The translation takes document coordinates to the visible bitmap, so point
					// (scrollX, scrollY) lands at the bitmap's top-left corner.
					Matrix matrix = new Matrix();
					matrix.setTranslate(-x, -y);
					canvas.concat(matrix);

					ShapePainter painter = new ShapePainter(Objects.requireNonNull(this.renderer), canvas, paint);
					painter.drawShape(shapeType, (List)strokes);

					Rect rectView = new Rect(0, 0, this.viewWidth, this.viewHeight);
					rectView.offset(x, y);

					// The overlay drawn above is copied into every cached tile of the visible
					// pages that overlaps the view, so the annotation stays visible in the tiles.
					for (int page = this.firstVisiblePage; page <= this.lastVisiblePage; ++page) {
						Rect rcFrame = this.pageLayout.getFrameRect(page);
						if (rcFrame != null) {
							Rect rect = new Rect(rcFrame);
							boolean intersect = rect.intersect(rectView);
							if (intersect) {
								int[] pixels = this.pageLayout.getPixelsInRect(page, rect);
								if (pixels != null) {
									for (int q = 0; q < pixels.length; ++q) {
										Tile tile = this.pageLayout.getFrameAt(page).getTile(pixels[q]);
										Bitmap tileBitmap = null;
										try {
											tile.makeMutable();
											tileBitmap = tile.obtainBitmap(true);
										}
										catch (OutOfMemoryError e) {
											new StringBuilder("=========== current memory use=").append(GaaihoApp.getMemoryUsageKb()).append(", heap limit=").append(GaaihoApp.getMemoryLimit());
											ReaderFileUtils.doNothing();
											this.ensureMemoryAvailable(tile.bounds.centerX(), tile.bounds.centerY());
											tile.makeMutable();
											try {
												tileBitmap = tile.obtainBitmap(true);
											}
											catch (OutOfMemoryError ignored) {
											}
										}
										if (tileBitmap != null) {
											canvas = new Canvas(tileBitmap);
											rect = new Rect(rectView);
											intersect = rect.intersect(tile.bounds);
											Rect bounds = new Rect(rect);
											// The source rect becomes relative to the view bitmap
											// and the destination becomes relative to the tile, so
											// the same screen area is copied across.
											rect.offset(-rectView.left, -rectView.top);
											bounds.offset(-tile.bounds.left, -tile.bounds.top);
											canvas.drawBitmap(bitmap, rect, bounds, this.paint);
										}
									}
								}
							}
						}
					}

				}
			}
			}
		}
	}


	public final void postAnnotationInfo(PdfAnnot annot) {
		if (this.checkAvailable(true)) {
			int pageIndex = annot.getPageNo();
			long start = annot.getAnnotA();
			long end = annot.getAnnotB();
			ReaderFileUtils.doNothing();
			Handler handler = ((GaaihoViewerActivity)this.getContext()).getRenderHandler();
			if (handler != null) {
				this.cancelPendingMessages();
				DestBase info = new DestBase();
				info.pageIndex = pageIndex;
				info.start = start;
				info.end = end;
				Message message = handler.obtainMessage();
				message.what = 24;
				message.obj = info;
				handler.sendMessage(message);
			}
		}
	}

	public final void openDrawingAnnotation(final PdfDrawingAnnot annot) {
		if (this.checkAvailable(true)) {
			String text = annot.getContents();
			new TextInputDialogListener(this.getContext(), text, new DrawingAnnotTextListener(this, annot)).setDismissListener(new DrawingAnnotDismissListener(this));
		}
	}

	public final void openMarkupAnnotation(final PdfMarkupAnnot annot) {
		if (this.checkAvailable(true)) {
			String text = annot.getContents();
			new TextInputDialogListener(this.getContext(), text, new MarkupAnnotTextListener(this, annot)).setDismissListener(new MarkupAnnotDismissListener(this));
		}
	}

	public final void openNoteAnnotation(final PdfNoteAnnot annot) {
		if (this.checkAvailable(true)) {
			String text = annot.getText();
			new TextInputDialogListener(this.getContext(), text, new NoteAnnotTextListener(this, annot)).setDismissListener(new NoteAnnotDismissListener(this));
		}
	}


	public final void postBOAViewMessage(BOAView boaView) {
		ReaderFileUtils.doNothing();
		Handler handler = ((GaaihoViewerActivity)this.getContext()).getRenderHandler();
		if (handler != null) {
			this.cancelPendingMessages();
			Message message = handler.obtainMessage();
			message.what = 46;
			message.obj = boaView;
			handler.sendMessage(message);
		}
	}


	public final void postBOAViewWithRange(BOAView view, long startTime, long endTime) {
		ReaderFileUtils.doNothing();
		Handler handler = ((GaaihoViewerActivity)this.getContext()).getRenderHandler();
		if (handler != null) {
			
			// Only the latest range request of this kind stays queued.
			handler.removeMessages(51);  // drop any pending request of the same kind
			this.cancelPendingMessages();
			BoaInfo info = new BoaInfo();
			info.startTime = startTime;
			info.endTime = endTime;
			info.view = view;

			Message message = handler.obtainMessage();
			message.what = 51;
			message.obj = info;
			handler.sendMessage(message);
		}
	}


	public final void postAnnotationsPanel(AnnotationsPanel annotationsPanel) {
		ReaderFileUtils.doNothing();
		Handler handler = ((GaaihoViewerActivity)this.getContext()).getRenderHandler();
		if (handler != null) {
			final BOAView view = annotationsPanel.getBoaView();
			if (view != null) {
				((GaaihoViewerActivity)this.getContext()).runOnUiThread(new BoaViewTask(this, view));
			}

			// Unlike the other post methods, pending messages are not cancelled here.
			Message message = handler.obtainMessage();
			message.what = 39;
			message.obj = annotationsPanel;
			handler.sendMessage(message);
		}
	}


	public final void setDisplayMode(ZoomMode mode) {
		ReaderFileUtils.doNothing();
		// Setting the current mode again does nothing. Reflow mode switches the activity's layout
		// before the mode change is queued.
		if (mode != this.displayMode) {
			Handler handler = ((GaaihoViewerActivity)this.getContext()).getRenderHandler();
			if (handler != null) {
				this.postLayout(true);
				this.cancelPendingMessages();
				if (mode == ZoomMode.REFLOW_TEXT) {
					((GaaihoViewerActivity)this.getContext()).setLayoutMode(0L, LayoutMode.REFLOW);
				}

				Message message = handler.obtainMessage();
				message.what = 12;
				message.obj = mode;
				handler.sendMessage(message);
				ReaderFileUtils.doNothing();
			}
		}
	}

	public final void postAnnotInfoAction(Object object) {
		PdfAnnot.PdfAnnotInfo info = (PdfAnnot.PdfAnnotInfo)object;
		// Info whose two annotation handles are both zero is ignored.
		if ((info != null) && ((info.m_annotA != 0) || (info.m_annotB != 0))) {
			((GaaihoViewerActivity)this.getContext()).runOnUiThread(new AnnotInfoTask(this, info));
		}
	}

	public final void setSearchText(String key) {
		this.documentKey = key;
	}

	public final void postStringMessage(String string, int num) {
		Handler handler = ((GaaihoViewerActivity)this.getContext()).getRenderHandler();
		if (handler!=null) {
			this.cancelPendingMessages();
			
			Message message = handler.obtainMessage();
			message.what = 20;
			message.obj = string;
			message.arg1 = num;
			handler.sendMessage(message);
		}
	}

	public final void addBookmark(String title, int pageIndex, PageViewDestInfo pageDestInfo) {
		PageViewDestInfo dest = pageDestInfo;
		// With no destination given, the view is first scrolled to its saved position and the
		// destination is read from the current state. If none comes back, no bookmark is made.
		if (dest == null) {
			this.scrollToSavedPosition();
			dest = (PageViewDestInfo)this.J2N_getPageViewDestInfo(this.docHandle, pageIndex);
			if (dest == null) {
				return;
			}
		}
		this.J2N_bookmarkNew(this.docHandle, title, dest.m_pageno, dest.m_zoomtype, dest.m_zoom, dest.m_left, dest.m_top, dest.m_right, dest.m_bottom);
	}

	public final void searchWithFlag(String key, boolean flag) {
		this.showPage( key );
		this.dirty = flag;
	}

	public final void postSearchResults(TimeRange[] ranges) {
		ReaderFileUtils.doNothing();
		Handler handler = ((GaaihoViewerActivity)this.getContext()).getRenderHandler();
		if (handler != null) {
			this.cancelPendingMessages();
			Message message = handler.obtainMessage();
			message.what = 48;
			message.obj = ranges;
			handler.sendMessage(message);
		}
	}

	public final boolean postTextSelInfo(Object object, boolean flag) {
		TextSelector.TextSelInfo info = (TextSelector.TextSelInfo)object;
		boolean result;
		if (info == null) {
			result = false;
		}
		else {
			// The two flags are read on the calling thread, so the UI task sees their values as
			// they were at posting time.
			boolean longPressBusy = this.longPressBusy;
			boolean isPinching = this.isPinching;
			((GaaihoViewerActivity)this.getContext()).runOnUiThread(new TextSelectionTask(this, info, flag, isPinching, longPressBusy));
			result = true;
		}
		return result;
	}



	public final boolean checkAvailable(boolean bForMessage) {
		boolean result;
		// This is available only when bit 0x08 or bit 0x20 of currentPage2 is set. The toast is
		// shown only for message callers.
		if ((this.currentPage2 & 0x28) == 0) {
			if (bForMessage) {
				ReaderFileUtils.showToast(R.string.annotationsmodenotsupported);
			}
			result = false;
		}
		else {
			result = true;
		}
		return result;
	}



	public final PointF[] fitCurve(PointF[] points) {
		return (PointF[])this.J2N_fitCurve(this.docHandle, points);
	}


	public final int getLastVisiblePage() {
		return this.lastVisiblePage;
	}


	public final boolean hasSearchText() {
		return this.canWriteTo(this.documentKey);
	}


	public final void postSelTextInfo() {
		TextSelector.TextSelInfo info = (TextSelector.TextSelInfo)J2N_selTextGetInfo(this.docHandle);
		if (info != null) {
			((GaaihoViewerActivity)this.getContext()).runOnUiThread(new SelectedTextTask(this, info));
		}
	}
	
	public final boolean isReady() {
		return this.isLoading;
	}


	public final void clearPending() {
		this.cancelPendingMessages();
	}


	public final boolean isDirty() {
		return this.dirty;
	}


	public final boolean isSearchActive() {
		return this.busyState != 3;
	}

	public final boolean isSearching() {
		return this.busyState == 1;
	}


	public final void stopSearch() {
		this.postLayout(true);
		// The view waits for any running work before queuing the stop, and only then marks the
		// search as inactive.
		this.waitWhileBusy();

		Handler handler = ((GaaihoViewerActivity)this.getContext()).getRenderHandler();
		if (handler != null) {
			this.cancelPendingMessages();
			handler.obtainMessage(36).sendToTarget();
		}

		busyState = 3;
		searchQuery = null;
	}


	public final void findPrevious() {
		// From the unset state the first step lands on -1, which wraps to the last entry. Only
		// entries of type 4 are selected; other rows are stepped over.
		if (currentSearchIndex < 0) {
			currentSearchIndex = 0;
		}

		for (currentSearchIndex -= 1; ; currentSearchIndex -= 1) {
			if (currentSearchIndex < 0) {
				currentSearchIndex = this.searchAdapter.getCount() - 1;
			}

			SearchEntry entry = this.searchAdapter.getEntry(currentSearchIndex);
			if (entry.getType() == 4) {
				this.sendSearchResults(entry.getPageNumber(), new SearchEntry.SearchResult[]{ entry.getResult() });

				if (currentSearchIndex >= 0) {
					this.listView.setSelection(currentSearchIndex);
				}
				setToolbarVisible(false);
				break;
			}
		}

	}


	public final void findNext() {
		// On the first call the search starts at entry 0 without stepping. Moving past the last
		// entry wraps back to 0, and only type 4 entries are selected.
		if (currentSearchIndex < 0) {
			currentSearchIndex = 0;
		}
		else {
			currentSearchIndex += 1;
		}

		for ( ; ; currentSearchIndex += 1) {
			if (currentSearchIndex >= this.searchAdapter.getCount()) {
				currentSearchIndex = 0;
			}

			SearchEntry entry = this.searchAdapter.getEntry(currentSearchIndex);
			if (entry.getType() == 4) {
				this.sendSearchResults(entry.getPageNumber(), new SearchEntry.SearchResult[]{ entry.getResult() });

				if (currentSearchIndex >= 0) {
					this.listView.setSelection(currentSearchIndex);
				}
				setToolbarVisible(false);
				break;
			}
		}
	}

	public final void toggleSearchPanel() {
		if (this.searchPanel != null) {
			ImageButton button = (ImageButton) this.searchPanel.findViewById(R.id.flowShow);
			LinearLayout layout = (LinearLayout) this.searchPanel.findViewById(R.id.flowControl);
			if (layout.isShown()) {
				// 4 is View.INVISIBLE, which keeps the panel's space in the layout. 0 is
				// View.VISIBLE.
				layout.setVisibility(4);
				button.setImageResource(R.drawable.tab_right);
			}
			else {
				this.postUiUpdate();
				layout.setVisibility(0);
				button.setImageResource(R.drawable.tab_left);
			}
		}
	}


	public final void resetSearch() {
		// This clears only when some search state exists. It waits for a running search before
		// emptying the adapter.
		if ((busyState != 3) && (busyState != 0)) {
			this.waitWhileBusy();
			this.searchAdapter.clear();
			setToolbarVisible(false);
			this.searchPanel.findViewById(R.id.nextKey).setEnabled(false);
			this.searchPanel.findViewById(R.id.prevKey).setEnabled(false);
			this.searchPanel.findViewById(R.id.flowShow).setEnabled(false);

			this.searchResultCount = 0;

			((TextView) (this.searchPanel.findViewById(R.id.flowCount))).setText(String.format("%d", this.searchResultCount));

			busyState = 0;
		}
	}


	public final void startSearch() {
		// When no search panel is bound, this does nothing. Messages 5, 6 and 7 are dropped from
		// the queue before the search is started.
		if (busyState != 3) {
			Handler handler = ((GaaihoViewerActivity)this.getContext()).getRenderHandler();
			if (handler != null) {
				handler.removeMessages(5);
				handler.removeMessages(6);
				handler.removeMessages(7);

				busyState = 1;

				Message message = handler.obtainMessage();
				message.what = 35;
				handler.sendMessage(message);
			}
		}
	}




	static {
		maxZoom3 = 100;
	}

}
