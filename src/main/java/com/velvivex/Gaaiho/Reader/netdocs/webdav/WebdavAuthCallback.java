/*
 * Receives a WebdavAuthTask check's numeric outcome, or notice that the check was aborted.
 */
package com.velvivex.Gaaiho.Reader.netdocs.webdav;

public interface WebdavAuthCallback {
   public void onAborted();

   public void onResult(int n);
}
