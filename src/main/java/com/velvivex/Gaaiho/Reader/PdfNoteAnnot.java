/*
 * Note annotation with text contents. setContents updates the NoteInfo record and sends the same
 * text to the view immediately, with the page number and both handles.
 */
package com.velvivex.Gaaiho.Reader;

public final class PdfNoteAnnot extends PdfAnnot
{
  public PdfNoteAnnot(PageView v, PdfNoteAnnot.NoteInfo info)
  {
    super(v, info);
  }

  public final String getContents()
  {
    PdfNoteAnnot.NoteInfo pni = (PdfNoteAnnot.NoteInfo)info;
    return pni.m_contents;
  }

  public final void setContents(String s)
  {
    PdfNoteAnnot.NoteInfo pni = (PdfNoteAnnot.NoteInfo)info;
    pni.m_contents = s;
    view.setAnnotContents(info.m_pageno, info.m_annotA, info.m_annotB, s);
  }

  public static class NoteInfo extends PdfAnnot.PdfAnnotInfo
  {
    public String m_contents;
    PdfNoteAnnot outer;
  }
}
