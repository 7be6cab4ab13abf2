/*
 * Base for page annotations: pairs the PageView with a PdfAnnotInfo whose page number and two
 * handles identify the annotation to the view. move and resize normalize the rectangle, store it,
 * and send its edges to the view at once; setBorderWidth likewise sends the new width. The dirty
 * flag is set only by markDirty and cleared by setInfo. draw and save do nothing here.
 */
package com.velvivex.Gaaiho.Reader;

import android.graphics.Canvas;
import android.graphics.Rect;

public class PdfAnnot
{
  protected PageView view;
  protected PdfAnnot.PdfAnnotInfo info;
  protected boolean dirty;

  public PdfAnnot(PageView v, PdfAnnot.PdfAnnotInfo info)
  {
    this.view = v; this.info = info; dirty = false;
  }

  /**
   * Returns a copy with left<=right and top<=bottom and leaves the input untouched. For example,
   * (50,40,10,0) has width -40 and height -40 and becomes (10,0,50,40).
   */
  public static Rect normalizeRect(Rect r)
  {
    Rect nr = new Rect(r);

    if (r.width() < 0)
    {
      nr.left = r.left + r.width();
      nr.right = nr.left - r.width();
    }
    if (r.height() < 0)
    {
      nr.top = r.top + r.height();
      nr.bottom = nr.top - r.height();
    }

    return nr;
  }

  public final long getAnnotA()
  {
    return info.m_annotA;
  }

  /**
   * Converts the border width to device pixels with rounding: width 2 gives (int)(0.5 + 8.33) = 8.
   */
  public final int getBorderPixels()
  {
    // roughly 300 / 72
    return (int)(0.5 + 4.1666669845581055 * info.m_borderWidth);
  }

  public final double getBorderWidth()
  {
    return info.m_borderWidth;
  }

  /**
   * Returns a copy, so callers can change it without altering the stored rectangle.
   */
  public final Rect getRect()
  {
    return new Rect(info.m_pgeRect);
  }

  public final long getAnnotB()
  {
    return info.m_annotB;
  }

  public final int getPageNo()
  {
    return info.m_pageno;
  }

  public final int getSubType()
  {
    return info.m_subType;
  }

  public final void markDirty()
  {
    dirty = true;
  }

  public final void setBorderWidth(double newWidth)
  {
    info.m_borderWidth = newWidth;
    view.sendZoomInfo(info.m_pageno, info.m_annotA, info.m_annotB, info.m_borderWidth);
  }

  public void draw(Canvas canvas)
  {
    // base does nothing
  }

  public final boolean isDirty()
  {
    return dirty;
  }

  public void move(Rect res)
  {
    info.m_pgeRect = normalizeRect(res);
    view.moveAnnot(info.m_pageno, info.m_annotA, info.m_annotB,
                   info.m_pgeRect.left, info.m_pgeRect.top,
                   info.m_pgeRect.right, info.m_pgeRect.bottom);
  }

  public void resize(Rect res)
  {
    info.m_pgeRect = normalizeRect(res);
    view.sendResizeAnnot(info.m_pageno, info.m_annotA, info.m_annotB,
                       info.m_pgeRect.left, info.m_pgeRect.top,
                       info.m_pgeRect.right, info.m_pgeRect.bottom);
  }

  public void save()
  {
    // base does nothing
  }

  public void setInfo(PdfAnnot.PdfAnnotInfo info)
  {
    this.info = info;
    dirty = false;
  }

  public static class PdfAnnotInfo extends ReaderBase
  {
    public int    m_pageno;
    public int    m_subType;
    public Rect   m_pgeRect;
    public double m_borderWidth;

    public long   m_annotA;
    public long   m_annotB;
  }
}
