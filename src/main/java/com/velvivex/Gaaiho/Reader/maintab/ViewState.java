package com.velvivex.Gaaiho.Reader.maintab;

/**
 * States of the local files tab: the empty view, the browse list, or the list in select mode.
 */
final class ViewState
{
  static final int EMPTY = 0;
  static final int LIST = 1;
  static final int EDIT = 2;
}
