/*
 * Free-text annotation that adds no behavior to PdfAnnot; its record adds contents, type, color
 * and font size fields.
 */
package com.velvivex.Gaaiho.Reader;

public final class PdfFreeTextAnnot extends PdfAnnot
{
  public PdfFreeTextAnnot(PageView v, PdfFreeTextAnnot.FreeTextInfo info)
  {
    super(v, info);
  }

  public static class FreeTextInfo extends PdfAnnot.PdfAnnotInfo
  {
    public String m_contents;
    public int    m_type;
    public int    m_color;
    public double m_fontsize;
    PdfFreeTextAnnot outer;
  }
}
