package com.velvivex.Gaaiho.Reader;

public class PdfMarkupAnnot$MarkupInfo extends PdfAnnot$PdfAnnotInfo
{
  public String m_contents;
  public int    m_color;
  public double m_opacity;
  PdfMarkupAnnot outer;
}
