package com.velvivex.Gaaiho.Reader;

public final class PdfFreeTextAnnot extends PdfAnnot
{
  public PdfFreeTextAnnot(PageView v, PdfFreeTextAnnot$FreeTextInfo info)
  {
    super(v, info);
  }
}
