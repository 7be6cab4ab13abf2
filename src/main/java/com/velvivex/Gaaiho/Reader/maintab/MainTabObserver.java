package com.velvivex.Gaaiho.Reader.maintab;

/**
 * A type with no methods, used only to register through addListener.
 */
public interface MainTabObserver {
  // empty interface
}
