package com.velvivex.Gaaiho.Reader.maintab;

/**
 * Hooks a tab page receives on activation, showing, hiding and teardown.
 */
public interface TabPageCallbacks {
  void setActive(boolean firstTime);

  void onShow();

  void onHide();

  void onDestroy();
}
