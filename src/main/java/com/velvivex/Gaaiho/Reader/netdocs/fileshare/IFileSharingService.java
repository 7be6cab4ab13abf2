/*
 * Binder interface with a single call that returns the file-sharing port as an int.
 */
package com.velvivex.Gaaiho.Reader.netdocs.fileshare;

import android.os.IInterface;

public abstract interface IFileSharingService
  extends IInterface
{
  public abstract int getPort();
}
