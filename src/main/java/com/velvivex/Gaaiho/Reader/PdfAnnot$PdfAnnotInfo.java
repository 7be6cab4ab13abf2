package com.velvivex.Gaaiho.Reader;

import android.graphics.Rect;

public class PdfAnnot$PdfAnnotInfo extends ReaderBase
{
  public int    m_pageno;
  public int    m_subType;
  public Rect   m_pgeRect;
  public double m_borderWidth;

  public long   m_annotA;
  public long   m_annotB;
}
