package com.velvivex.Gaaiho.Reader.maintab;

/**
 * FileListAdapter modes. The browse list is the detailed rows (with the row action button), so
 * BROWSE and DETAILED are one mode; SELECT shows check boxes; HIDDEN shows no rows.
 */
final class ListMode
{
  static final int BROWSE = 1;
  static final int DETAILED = BROWSE;
  static final int SELECT = 2;
  static final int HIDDEN = 3;
}
