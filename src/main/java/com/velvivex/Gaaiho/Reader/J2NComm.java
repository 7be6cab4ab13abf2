/*
 * Static bridge between a native layer and the viewer. The static block loads the native library
 * before any member runs, and one native method fills a file-info object. The other static methods
 * take untyped objects, cast them to PageView or PageCache, and forward to the view or to the
 * GaaihoViewerActivity that is the view's context. The annotation and text-tracking callbacks post
 * tasks to the UI thread and report whether they did. A portfolio transfer spans three methods on
 * the activity's Portfolio: open a temp file by name, write byte chunks, then record the location
 * and offsets.
 */
package com.velvivex.Gaaiho.Reader;

import com.velvivex.Gaaiho.Reader.attachments.Portfolio;

public class J2NComm
{
  static
  {
    // Runs once at class initialization, so the native method is bound before anything can call
    // it.
    ReaderFileUtils.loadNativeLibrary();
  }

  // Native functions
  public static native boolean J2N_getFileInfo(long docHandle, Object fileInfo);

  /**
   * Returns true when the activity reports a busy render. Otherwise it returns true only when the
   * calling thread's id differs from the activity's render thread id. The view's context must be a
   * GaaihoViewerActivity, or the cast throws.
   */
  public static boolean N2J_cancelPaint(Object v)
  {
    PageView vb = (PageView)v;

    // Cancel while busy, or when not called on the current render thread.
    if (((GaaihoViewerActivity)(vb.getContext())).isRenderBusy())
      return true;

    boolean bRet = (Thread.currentThread().getId() !=
                    ((GaaihoViewerActivity)(vb.getContext())).getRenderId());

    return bRet;
  }

  public static void N2J_doLinkAction(Object v, long pdfDocPtr, long actionPtr)
  {
    PageView vb = (PageView)v;
    vb.showActionInfo(pdfDocPtr, actionPtr);
  }

  /**
   * Last step of a portfolio transfer: stores the location and the start and end offsets as the
   * portfolio's pending arguments. Like the open and chunk calls, it is skipped when the activity
   * has no portfolio.
   */
  public static void N2J_finishSendingPortfolioFile(Object v,
                                              final String location,
                                              final int startOffset,
                                              final int endOffset)
  {
    PageView vb = (PageView)v;

    GaaihoViewerActivity doc = (GaaihoViewerActivity)(vb.getContext());
    Portfolio portfolio = doc.getPortfolio();
    if (portfolio != null)
      portfolio.setPendingArgs(location, startOffset, endOffset);
  }

  /**
   * Ignores its argument and reads PageView's static free-text preference; the font-size method
   * below works the same way.
   */
  public static int N2J_getFreeTextPrefColor(Object v)
  {
    return PageView.getFreeTextColor();
  }

  public static float N2J_getFreeTextPrefFontSize(Object v)
  {
    return PageView.getFreeTextFontSize();
  }

  /**
   * Fills caller-supplied parallel arrays of attachment name, MIME type, date, size and validity.
   * The caller sets the array lengths; N2J_getPortfolioStackLength gives the count the activity
   * reports.
   */
  public static void N2J_getPortfolioStack(Object v, String[] nameList, String[] mimeList,
                                           String[] dateList, int[] sizeList, int[] validList)
  {
    PageView vb = (PageView)v;
    GaaihoViewerActivity doc = (GaaihoViewerActivity)(vb.getContext());
    doc.fillAttachmentArrays(nameList, mimeList, dateList, sizeList, validList);
  }

  public static int N2J_getPortfolioStackLength(Object v)
  {
    PageView vb = (PageView)v;
    GaaihoViewerActivity doc = (GaaihoViewerActivity)(vb.getContext());
    return doc.getAttachmentCount();
  }

  public static int N2J_getTileHeight()
  {
    return PageCache.getCacheHeight();
  }

  public static int N2J_getTileWidth()
  {
    return PageCache.getCacheWidth();
  }

  public static void N2J_invalidateRect(Object v, int page, int x1, int y1, int x2, int y2,  boolean bErase, boolean bImmediate)
  {
    PageView vb = (PageView)v;

    vb.invalidateRect(page, x1, y1, x2, y2, bErase, bImmediate);
  }

  public static void N2J_performAction(Object view, long actionA, long actionB)
  {
    PageView vb = (PageView)view;

    vb.dispatchAction(actionA, actionB);
  }

  /**
   * Returns the cache's own pageFlags array rather than a copy, so writes into it change the
   * PageCache directly.
   */
  public static int[] N2J_pullPixels(Object v)
  {
    PageCache t = (PageCache)v;

    return t.pageFlags;
  }

  public static void N2J_searchResult(Object v, int pageIndex, Object[] resultArray)
  {
    PageView vb = (PageView)v;

    vb.highlightSearchResults(pageIndex, resultArray);
  }

  /**
   * Returns true only when info is non-null, at least one of the two annotation handles is
   * nonzero, and the subtype matches a case below. Any other subtype posts nothing and returns
   * false. Off the UI thread the task is queued, so true means it was scheduled, not that it has
   * run.
   */
  public static boolean N2J_selectAnnot(Object v, Object ai)
  {
    boolean bDoingSelection = false;
    PageView vb = (PageView)v;
    PdfAnnot.PdfAnnotInfo info = (PdfAnnot.PdfAnnotInfo)ai;

    if ( (info != null) &&
         ((info.m_annotA!=0) || (info.m_annotB!=0)) ) {
      // Hand the annotation to the UI thread according to its subtype
      switch (info.m_subType)
      {
        case 1:
        {
          ((GaaihoViewerActivity)(vb.getContext())).runOnUiThread ( new FreeTextAnnotCreateTask(vb,info) );
          bDoingSelection = true;
          break;
        }

        case 3:
        case 4:
        case 5:
        {
          ((GaaihoViewerActivity)(vb.getContext())).runOnUiThread ( new MarkupAnnotCreateTask(vb,info) );
          bDoingSelection = true;
          break;
        }

        case 2:
        {
          ((GaaihoViewerActivity)(vb.getContext())).runOnUiThread ( new NoteAnnotCreateTask(vb,info) );
          bDoingSelection = true;
          break;
        }

        case 6:
        case 7:
        {
          ((GaaihoViewerActivity)(vb.getContext())).runOnUiThread ( new DrawingAnnotCreateTask(vb,info) );
          bDoingSelection = true;
          break;
        }

        case 8:
        case 9:
        case 10:
        {
          ((GaaihoViewerActivity)(vb.getContext())).runOnUiThread ( new PdfDrawingAnnotCreateTask(vb,info) );
          bDoingSelection = true;
          break;
        }
      }
    }

    return bDoingSelection;
  }

  public static boolean N2J_selectText(Object v, Object newTextSel, boolean bReplace)
  {
    PageView vb = (PageView)v;
    return vb.postTextSelInfo(newTextSel, bReplace);
  }

  /**
   * Returns writeChunk's result, or false when the activity has no portfolio.
   */
  public static boolean N2J_sendPortfolioFileData(Object v, byte[] data)
  {
    PageView vb = (PageView)v;

    GaaihoViewerActivity doc = (GaaihoViewerActivity)(vb.getContext());
    Portfolio portfolio = doc.getPortfolio();
    if (portfolio != null)
      return portfolio.writeChunk(data);

    return false;
  }

  public static void N2J_setPageRects(Object v, float zoom, int pageCount, int initialX, int initialY, int[] pageHeights, boolean isTemp, int flag)
  {
    PageView vb = (PageView)v;

    vb.setPageRects(zoom, pageCount, initialX, initialY, pageHeights, isTemp, flag);
  }

  public static void N2J_setScrollPos(Object v, int scrollX, int rangeX, int scrollY, int rangeY)
  {
    PageView vb = (PageView)v;

    vb.setScrollPos(scrollX, rangeX, scrollY, rangeY);
  }

  /**
   * Reorders the arguments: the view takes first and last page before the current page.
   */
  public static void N2J_setVisiblePage(Object v, int page, int firstPage, int lastPage)
  {
    PageView vb = (PageView)v;

    vb.setVisiblePages(firstPage, lastPage, page);
  }

  public static void N2J_setZoomLevels(Object v, float zoom, float minZoom, float fitZoom, float maxZoom)
  {
    PageView vb = (PageView)v;

    vb.setZoomLevels( zoom, minZoom, fitZoom, maxZoom );
  }

  /**
   * Uses the activity singleton instead of a view, so no PageView is needed; the integer is passed
   * through unchanged.
   */
  public static void N2J_showPasswordDialog(int i)
  {
    GaaihoViewerActivity.getInstance().showPasswordPrompt(i);
  }

  /**
   * First step of a portfolio transfer: opens a temp file named by nameString, or does nothing
   * when the activity has no portfolio.
   */
  public static void N2J_startSendingPortfolioFile(Object v, String nameString)
  {
    PageView vb = (PageView)v;

    GaaihoViewerActivity doc = (GaaihoViewerActivity)(vb.getContext());
    Portfolio portfolio = doc.getPortfolio();
    if (portfolio != null)
      portfolio.openTempFile(nameString);
  }

  /**
   * Posts a TextSelectionUpdateTask for a non-null selection and returns true; null posts nothing
   * and returns false.
   */
  public static boolean N2J_trackText(Object v, Object newTrackedTextSel)
  {
    boolean bDoingSelection = false;
    PageView vb = (PageView)v;
    TextSelector.TextSelInfo textinfo = (TextSelector.TextSelInfo)newTrackedTextSel;

    if (textinfo != null)
    {
      ((GaaihoViewerActivity)(vb.getContext())).runOnUiThread ( new TextSelectionUpdateTask(vb,textinfo) );

      bDoingSelection = true;
    }

    return bDoingSelection;
  }

  public static void N2J_updateAnnotInfo(Object v, Object info)
  {
    PageView vb = (PageView)v;

    vb.postAnnotInfoAction(info);
  }

    /**
     * Plain holder for a document's page count, path, modification time, author and title.
     * J2N_getFileInfo takes its target as a plain Object.
     */
    public static class PDFFileInfo extends ReaderBase
    {
      public int    m_nPageCount;
      public String m_strFilePath;
      public String m_strModTime;
      public String m_strAuthor;
      public String m_strTitle;
    }
}
