package com.velvivex.Gaaiho.Reader;

public class J2NComm$PDFFileInfo extends ReaderBase
{
  public int    m_nPageCount;
  public String m_strFilePath;
  public String m_strModTime;
  public String m_strAuthor;
  public String m_strTitle;
}
