/*
 * Represents one row of a search listing, built around an int kind and an optional SearchResult.
 * Only the page number and hit index have setters, so the kind and the result stay fixed once an
 * entry is built. Both constructors are package-private, so only classes in this package create
 * entries.
 */
package com.velvivex.Gaaiho.Reader;

public final class SearchEntry
{

    private int type;
    private int pageNumber;
    private int hitIndex;
    private SearchEntry.SearchResult result;

    /**
     * This constructor leaves the result null, so getResult returns null for any entry built here,
     * even one passed kind 4. The page number and hit index start at 0 until they are set.
     */
    SearchEntry(int entryType)
    {
        type = 0;
        pageNumber = 0;
        hitIndex = 0;
        result = null;
        type = entryType;
    }

    // Creates a result entry (type 4) for the given page
    SearchEntry(int page, SearchEntry.SearchResult searchResult)
    {
        type = 0;
        pageNumber = 0;
        hitIndex = 0;
        result = null;
        type = 4;
        pageNumber = page;
        result = searchResult;
    }

    public final int getType()
    {
        return type;
    }

    public final void setPageNumber(int page)
    {
        pageNumber = page;
    }

    public final int getPageNumber()
    {
        return pageNumber;
    }

    public final void setHitIndex(int index)
    {
        hitIndex = index;
    }

    public final int getHitIndex()
    {
        return hitIndex;
    }

    public final SearchEntry.SearchResult getResult()
    {
        return result;
    }

    public static class SearchResult extends ReaderBase
    {
        public String m_text;
        public int m_start;
        public int m_end;
        public int m_offStart;
        public int m_offEnd;
        public int m_keylen;
        public int m_keyoffset;

        /**
         * The offsets and lengths start at 0 and m_text starts at null. There are no setters, so
         * callers assign these public fields directly.
         */
        public SearchResult()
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
}
