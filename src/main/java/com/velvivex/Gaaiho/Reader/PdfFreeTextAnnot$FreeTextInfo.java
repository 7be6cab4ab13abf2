package com.velvivex.Gaaiho.Reader;

public class PdfFreeTextAnnot$FreeTextInfo extends PdfAnnot$PdfAnnotInfo
{
  public String m_contents;
  public int    m_type;
  public int    m_color;
  public double m_fontsize;
  PdfFreeTextAnnot outer;
}
