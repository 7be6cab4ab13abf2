package com.velvivex.Gaaiho.Reader.maintab;

/**
 * FileListAdapter row types, 1 to 3; the adapter reports them minus one.
 */
final class RowViewType
{
  static final int HEADER = 1;
  static final int DETAILED = 2;
  static final int CHECKABLE = 3;
}
