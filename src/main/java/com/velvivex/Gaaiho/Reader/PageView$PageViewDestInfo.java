package com.velvivex.Gaaiho.Reader;

public class PageView$PageViewDestInfo extends ReaderBase
{
  public int   m_pageno;
  public int   m_zoomtype;
  public float m_zoom;
  public float m_left;
  public float m_top;
  public float m_right;
  public float m_bottom;
}
