/*
 * Holds an outline title and level with page view destination info.
 */
package com.velvivex.Gaaiho.Reader;

public final class PageViewDestLink {

    PageView.PageViewDestInfo destInfo;

    public int level;

    public String title;

}
