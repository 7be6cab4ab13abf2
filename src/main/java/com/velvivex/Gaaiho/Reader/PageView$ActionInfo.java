package com.velvivex.Gaaiho.Reader;

public class PageView$ActionInfo extends ReaderBase
{
  public int    m_type;
  public int    m_pageno;
  public String m_info;
  public long   m_a;
  public long   m_b;
  public boolean m_bemail;
}
