package com.velvivex.Gaaiho.Reader;

import android.graphics.Point;

/**
 * Four corners of one selected region in page space, outlined tl, bl, br, tr.
 */
public class TextSelector$Quad extends ReaderBase
{
    public Point m_tl;
    public Point m_bl;
    public Point m_tr;
    public Point m_br;

    TextSelector owner;
}
