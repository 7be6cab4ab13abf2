package com.velvivex.Gaaiho.Reader.maintab;

/**
 * Values of MainViewActivity.initialMode: the page the main screen opens on. NONE lets the first
 * pre-draw choose (recent files when there are any, else the local list); HOME, BOOK, LIBRARY and
 * WEB are pages 0 to 3.
 */
public final class TabMode
{
  public static final int NONE = 0;
  public static final int HOME = 1;
  public static final int BOOK = 2;
  public static final int LIBRARY = 3;
  public static final int WEB = 4;
}
