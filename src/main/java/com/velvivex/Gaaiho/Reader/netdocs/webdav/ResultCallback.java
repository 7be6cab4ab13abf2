/*
 * Receives the outcome code of a connection check on the UI thread.
 */
package com.velvivex.Gaaiho.Reader.netdocs.webdav;

public interface ResultCallback {
    public void onResult(int result);
}
