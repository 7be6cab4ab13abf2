package com.velvivex.Gaaiho.Reader;

/**
 * Holder with public fields. The text is null and every offset is 0 until assigned, so a fresh
 * instance describes no match.
 */
public class SearchEntry$SearchResult extends ReaderBase
{
    public String m_text;
    public int m_start;
    public int m_end;
    public int m_offStart;
    public int m_offEnd;
    public int m_keylen;
    public int m_keyoffset;

    public SearchEntry$SearchResult()
    {
        m_text = null;
        m_start = 0;
        m_end = 0;
        m_offStart = 0;
        m_offEnd = 0;
        m_keylen = 0;
        m_keyoffset = 0;
    }
}
