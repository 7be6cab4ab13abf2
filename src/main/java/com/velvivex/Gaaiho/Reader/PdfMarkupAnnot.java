/*
 * Markup annotation whose setters store the new colour, contents or opacity in MarkupInfo and
 * forward the value to the view at once, with the page number and both handles. PdfDrawingAnnot,
 * by contrast, holds changes until save. The getters read the record, and every cast assumes info
 * is still the MarkupInfo given to the constructor.
 */
package com.velvivex.Gaaiho.Reader;

public final class PdfMarkupAnnot extends PdfAnnot
{
  public PdfMarkupAnnot(PageView v, PdfMarkupAnnot.MarkupInfo info)
  {
    super(v, info);
  }

  public final int getColor()
  {
    PdfMarkupAnnot.MarkupInfo pmi = (PdfMarkupAnnot.MarkupInfo)info;
    return pmi.m_color;
  }

  public final String getContents()
  {
    PdfMarkupAnnot.MarkupInfo pmi = (PdfMarkupAnnot.MarkupInfo)info;
    return pmi.m_contents;
  }

  public final double getOpacity()
  {
    PdfMarkupAnnot.MarkupInfo pmi = (PdfMarkupAnnot.MarkupInfo)info;
    return pmi.m_opacity;
  }

  public final void setColor(int c)
  {
    PdfMarkupAnnot.MarkupInfo pmi = (PdfMarkupAnnot.MarkupInfo)info;
    pmi.m_color = c;
    view.setAnnotColor(info.m_pageno, info.m_annotA, info.m_annotB, c);
  }

  public final void setContents(String c)
  {
    PdfMarkupAnnot.MarkupInfo pmi = (PdfMarkupAnnot.MarkupInfo)info;
    pmi.m_contents = c;
    view.setAnnotContents(info.m_pageno, info.m_annotA, info.m_annotB, c);
  }

  /**
   * Opacity goes to the view as given; no range check happens here.
   */
  public final void setOpacity(double opacity)
  {
    PdfMarkupAnnot.MarkupInfo pmi = (PdfMarkupAnnot.MarkupInfo)info;
    pmi.m_opacity = opacity;
    view.postAnnotOpacity(info.m_pageno, info.m_annotA, info.m_annotB, opacity);
  }

  public static class MarkupInfo extends PdfAnnot.PdfAnnotInfo
  {
    public String m_contents;
    public int    m_color;
    public double m_opacity;
    PdfMarkupAnnot outer;
  }
}
