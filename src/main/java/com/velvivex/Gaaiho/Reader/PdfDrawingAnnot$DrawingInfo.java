package com.velvivex.Gaaiho.Reader;

import android.graphics.RectF;

public class PdfDrawingAnnot$DrawingInfo extends PdfAnnot$PdfAnnotInfo
{
  public String m_contents;
  public int    m_color;
  public double m_opacity;
  public RectF  m_rect;
  public PdfDrawingAnnot$DrawingPath[] m_paths;
}
