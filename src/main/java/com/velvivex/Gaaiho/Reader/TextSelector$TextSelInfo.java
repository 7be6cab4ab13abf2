package com.velvivex.Gaaiho.Reader;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * One page's selection: quads, handle segments, start and end word/offset, page number and text.
 */
public class TextSelector$TextSelInfo extends ReaderBase
{
    // Rectangles represented in page space
    public TextSelector$Quad[] m_rtQuads;
    public Rect[] m_rtLines;
    public Point m_ptHandleStart1;
    public Point m_ptHandleEnd1;
    public Point m_ptHandleStart2;
    public Point m_ptHandleEnd2;
    public int m_nWordStart;
    public int m_nOfsStart;
    public int m_nWordEnd;
    public int m_nOfsEnd;
    public int m_pageno;
    public String m_strText;

    TextSelector owner;
}
