/*
 * Dispatches numeric message codes to the host's view, unpacking each message's arg1, arg2 and obj
 * into the arguments that view method expects. Before any code runs, it holds the handling thread
 * while the host's paused flag is set, so queued work waits rather than being dropped. Each obj
 * cast assumes the sender packed the matching type; a wrong type throws ClassCastException. Codes
 * with no case are ignored. The Handler takes messages one at a time in queue order, so these view
 * calls run one after another.
 */
package com.velvivex.Gaaiho.Reader;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;

import com.velvivex.Gaaiho.Reader.boatab.BOAView;
import com.velvivex.Gaaiho.Reader.boatab.annotations.AnnotationsPanel;

final class PageMessageHandler extends Handler
{
	/**
	 * Provides the paused flag and the view that every code calls into.
	 */
	final BackgroundThread host;

	PageMessageHandler(BackgroundThread host)
	{
		this.host = host;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		// block this thread while paused until it is notified
		if (host.paused.get()) {
			// Waits on the current Thread object's monitor, so resuming needs a notify on that
			// same Thread object. The pause check repeats under that monitor until resumed.
			synchronized (Thread.currentThread()) {
				while (host.paused.get()) {
					try {
						Thread.currentThread().wait();
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
						// An interrupt ends the wait with the thread's interrupt flag set again,
						// and the current message is discarded.
						return;
					}
				}
			}
		}
		switch (msg.what) {
		case 1:
			// Codes 1 and 2 read nothing from the message.
			host.view.openDocument();
			break;

		case 2:
			host.view.resetTiles();
			break;

		case 4:
			Rect rect = (Rect) msg.obj;
			// Code 34 makes the same handlePaintRect call with a Rect from obj.
			host.view.handlePaintRect(rect);
			break;
			
		case 5:
			int centerX = msg.arg1;
			int centerY = msg.arg2;
			// arg1 is the pivot page and arg2 the pivot tile of the prefetch.
			host.view.prefetchTiles(centerX, centerY);
			break;
			
		case 6:
			int scrollX = msg.arg1;
			int scrollY = msg.arg2;
			host.view.handlePrefetchOneTile(scrollX, scrollY);
			break;
			
		case 7:
			centerX = msg.arg1;
			// obj must be a Boolean (thumbnail); a null obj throws on unboxing. arg1 is the page.
			boolean selected = (Boolean) msg.obj;
			host.view.prefetchPageTile(centerX, selected);
			break;
			
		case 8:
			centerX = msg.arg1;
			centerY = msg.arg2;
			PageView.clearAllCaches();
			break;
			
		case 9:
			centerX = msg.arg1;
			centerY = msg.arg2;
			// arg1 is the page and arg2 the tile to load from its cache file.
			host.view.loadOneTile(centerX, centerY);
			break;
			
		case 10:
			host.view.applyDoubleTapZoom();
			break;
			
		case 11:	
			host.view.applyPinchZoom();
			break;
			
		case 12:
			// obj must be a ViewMode2.
			ViewMode2 mode = (ViewMode2) msg.obj;
			host.view.setViewMode(mode);
			break;
			
		case 13:
			// obj must be a non-null Boolean, as with code 17.
			boolean bReloadDoc = (Boolean) msg.obj;
			host.view.refreshLayout(bReloadDoc);
			break;
			
		case 14:
			int cp = msg.arg1;
			host.view.handleGotoPage(cp);
			break;
			
		case 15:
			int zoomOut = msg.arg1;
			// An arg1 of exactly 1 passes true; any other value passes false.
			host.view.zoom(zoomOut == 1);
			break;
			
		case 16:
			int turnStep = msg.arg1;
			// arg1 goes to rotate unchanged as the turn step.
			host.view.rotate(turnStep);
			break;
			
		case 17:
			boolean nightMode = (Boolean) msg.obj;
			host.view.setNightMode(nightMode);
			break;
			
		case 18:
			Object link = msg.obj;
			break;
		
		case 19:
			Object lineMode = msg.obj;
			break;
						
		case 20:
			// obj holds the target path and arg1 the page number of the save as.
			String message =  (String) msg.obj;
			int type =  (int) msg.arg1;
			host.view.saveAs(message, type);
			break;
			
		case 21:
			host.view.refreshHighlightOptions();
			break;
		
		case 22:
			host.view.saveRecentState();
			break;
			
		case 23:
			int action = msg.arg1;
			int handle = msg.arg2;
			Point pt = (Point) msg.obj;
			// arg1 is the page, arg2 the click count, and obj the Point in page space.
			host.view.handleClick(action, pt.x, pt.y, handle);
			break;
			
		case 24:
			DestBase req = (DestBase) msg.obj;
			// Codes 24, 27 and 61 all carry a DestBase and differ only in the view call.
			host.view.deleteAnnot(req.pageIndex, req.start, req.end);
			break;
			
		case 25:
			// Codes 25 and 26 carry the same DestRectInfo fields, pageIndex, start and end plus a
			// rectangle, and differ only in calling resize versus move.
			DestRectInfo rectInfo  = (DestRectInfo) msg.obj;
			host.view.resizeAnnot(rectInfo.pageIndex, rectInfo.start, rectInfo.end,
					rectInfo.left, rectInfo.top, rectInfo.right, rectInfo.bottom);
			break;

		case 26:
			rectInfo = (DestRectInfo) msg.obj;
			host.view.moveAnnot(rectInfo.pageIndex, rectInfo.start, rectInfo.end,
					rectInfo.left, rectInfo.top, rectInfo.right, rectInfo.bottom);
			break;
			
		case 27:
			req = (DestBase) msg.obj;
			host.view.requestAnnotInfo(req.pageIndex, req.start, req.end);
			break;
			
		case 28:
			DestPageInfo pg = (DestPageInfo) msg.obj;
			host.view.setAnnotColor(pg.pageIndex, pg.start, pg.end, pg.pageNumber);
			break;
			
		case 29:
			// Codes 28 to 31 all read pageIndex, start and end plus one extra field: pageNumber as
			// the colour, uri as the contents, zoom as the border width and scale as the opacity.
			DestUriInfo uri = (DestUriInfo) msg.obj;
			host.view.setAnnotContents(uri.pageIndex, uri.start, uri.end, uri.uri);
			break;

		case 30:
			DestZoomInfo zi = (DestZoomInfo) msg.obj;
			host.view.setAnnotBorderWidth(zi.pageIndex, zi.start, zi.end, zi.zoom);
			break;
			
		case 31:
			DestScaleInfo si = (DestScaleInfo) msg.obj;
			host.view.setAnnotOpacity(si.pageIndex, si.start, si.end, si.scale);
			break;
			
		case 32:
			AnnotInfo annot = (AnnotInfo) msg.obj;
			// Codes 32 and 38 both take an AnnotInfo; code 38 reads no colour field.
			host.view.createFreeTextAnnot(annot.pageIndex, annot.x, annot.y, annot.text, annot.color);
			break;
		
		case 33:
			PageRatioInfo ratio = (PageRatioInfo) msg.obj;
			host.view.setFontSize(ratio.pageIndex, ratio.start, ratio.end, ratio.ratio);
			break;
	
		case 34:
			rect = (Rect) msg.obj;
			host.view.handlePaintRect(rect);
			break;
			
		case 35:
			host.view.continueSearch();
			break;
			
		case 36:
			host.view.endSearch();
			break;
			
		case 37:
			centerX = msg.arg1;
			// arg1 is passed as the first argument of showSearchResults, ahead of the results
			// array.
			SearchEntry.SearchResult[] results = (SearchEntry.SearchResult[]) msg.obj;
			host.view.showSearchResults(centerX, results);
			break;
		
		case 38:
			AnnotInfo sreq = (AnnotInfo) msg.obj;
			host.view.createNoteAnnot(sreq.pageIndex, sreq.x, sreq.y, sreq.text);
			break;
			
		case 39:
			AnnotationsPanel annotPanel = (AnnotationsPanel) msg.obj;
			host.view.setAnnotPanel(annotPanel);
			break;
			
		case 40:
			annotPanel = (AnnotationsPanel) msg.obj;
			host.view.showAnnotPanel(annotPanel);
			break;
			
		case 41:
			host.view.clearSelection();
			break;

		case 42:
			PdfAnnot.PdfAnnotInfo annotInfo = (PdfAnnot.PdfAnnotInfo) msg.obj;
			host.view.updateDrawingAnnot(annotInfo);
			break;
			
		case 43:
			RectInfo rect2 = (RectInfo) msg.obj;
			host.view.trackText(rect2.page, rect2.left, rect2.top, rect2.right,
					rect2.bottom);
			break;

		case 44:
			int handIndex = msg.arg1;
			host.view.trackTextEnd(handIndex);
			break;
			
		case 45:
			ScaleInfo info = (ScaleInfo) msg.obj;
			// Only markupType, opacity and color are read from the ScaleInfo; no page or position
			// is passed.
			host.view.createTextSelectionAnnot(info.markupType, info.opacity, info.color);
			break;
			
		case 46:
			BOAView boaView = (BOAView) msg.obj;
			host.view.fillBookmarks(boaView);
			break;
			
		case 47:
			PageViewDestLink link2 = (PageViewDestLink) msg.obj;
			host.view.addBookmark(link2.title, link2.level, link2.destInfo);
			break;

		case 48:
			// Codes 48 to 51 carry TimeRange, NamedTimeRange or BoaInfo objects whose startTime
			// and endTime values go straight to the view.
			TimeRange[] ranges = (TimeRange[]) msg.obj;
			host.view.deleteBookmarks(ranges);
			break;
			
		case 49:
			NamedTimeRange range = (NamedTimeRange) msg.obj;
			host.view.renameBookmark(range.startTime, range.endTime, range.label);
			break;
			
		case 50:
			TimeRange range2 = (TimeRange) msg.obj;
			host.view.performBookmark(range2.startTime, range2.endTime);
			break;
			
		case 51:
			BoaInfo info2 = (BoaInfo) msg.obj;
			host.view.fillOutlines(info2.view, info2.startTime, info2.endTime);
			break;
			
		case 52:
			PageView.ActionInfo ai = (PageView.ActionInfo) msg.obj;
			host.view.runOtherAction(ai);
			break;
			
		case 53:
			DrawingStyle ds = (DrawingStyle) msg.obj;
			// All six DrawingStyle fields are forwarded unchanged.
			host.view.createDrawingAnnot(ds.pageIndex, ds.paths, ds.strokeColor, ds.strokeCount, ds.strokeWidth, ds.alpha);
			break;
			
		case 54:
			DrawingPathsInfo dp = (DrawingPathsInfo) msg.obj;
			// Besides the rectangle, code 54 also passes the paths, unlike the plain move of code
			// 26.
			host.view.moveDrawingAnnot(dp.pageIndex, dp.start, dp.end, dp.left, dp.top, dp.right, dp.bottom, dp.paths);
			break;

		case 55:
			centerX = msg.arg1;
			host.view.saveDocument(centerX);
			break;
			
		case 56:
			centerX = msg.arg1;
			pt = (Point) msg.obj;
			// Code 56 reads arg1 plus a Point from obj, the same packing that code 62 uses with an
			// annotation type in arg1.
			host.view.doLongPress(centerX, pt.x, pt.y);
			break;
			
		case 57:
			long ptr = (long) msg.arg1;
			// arg1 is widened to long before it goes to handleCloseDocument.
			host.view.handleCloseDocument(ptr);
			break;
			
		case 58:
			host.view.releaseOffscreenBitmaps();
			break;

		case 59:
			host.view.postSelTextInfo();
			break;
			
		case 60:
			Object[] sv = (Object[]) msg.obj;
			// Only index 0 of the Object[] is read, and it must be a String; arg1 carries the file
			// number alongside it.
			String dstPath = (String) sv[0];
			int dstFileNumber = msg.arg1;
			host.view.openAttachment(dstPath, dstFileNumber);
			break;
			
		case 61:
			req = (DestBase) msg.obj;
			host.view.gotoAnnot(req.pageIndex, req.start, req.end);
			break;
			
		case 62:
			int annotType = msg.arg1;
			pt = (Point) msg.obj;
			host.view.markupTextSelect(annotType, pt.x, pt.y);
			break;
			
		case 63:
			// Code 63 is the highest code handled; any higher code falls through without effect.
			host.view.testNullMessage();
			break;
		}
	}
}
