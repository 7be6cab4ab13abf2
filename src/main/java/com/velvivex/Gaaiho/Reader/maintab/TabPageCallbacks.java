package com.velvivex.Gaaiho.Reader.maintab;

/**
 * Hooks a tab page receives from the main screen: its pause (finishing or not), resume, destroy and
 * configuration change.
 */
public interface TabPageCallbacks {
  void onHostPause(boolean finishing);

  void onHostResume();

  void onHostDestroy();

  void onHostConfigurationChanged();
}
