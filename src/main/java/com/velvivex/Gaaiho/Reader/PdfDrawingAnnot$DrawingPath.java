package com.velvivex.Gaaiho.Reader;

import android.graphics.PointF;

public class PdfDrawingAnnot$DrawingPath extends ReaderBase
{
  public PointF[] m_points;
}
