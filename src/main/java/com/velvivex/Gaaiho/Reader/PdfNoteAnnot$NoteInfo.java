package com.velvivex.Gaaiho.Reader;

public class PdfNoteAnnot$NoteInfo extends PdfAnnot$PdfAnnotInfo
{
  public String m_contents;
  PdfNoteAnnot outer;
}
