/*
 * Server-side Binder base for the file-sharing interface: it attaches itself under the interface
 * descriptor and decodes incoming transactions, leaving getPort to a subclass.
 */
package com.velvivex.Gaaiho.Reader.netdocs.fileshare;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class FileSharingStub
  extends Binder
  implements IFileSharingService
{
  public FileSharingStub()
  {
    attachInterface(this, "com.velvivex.Gaaiho.Reader.netdocs.fileshare.IFileSharingService");
  }
  
  @Override
  public IBinder asBinder()
  {
    return this;
  }
  
  @Override
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
    throws RemoteException
  {
    switch (code)
    {
    default: 
      return super.onTransact(code, data, reply, flags);
    case 1: 
      // A parcel written for another interface is rejected before getPort runs; on success the
      // reply holds a no-exception header followed by the port int.
      data.enforceInterface("com.velvivex.Gaaiho.Reader.netdocs.fileshare.IFileSharingService");
      int port = getPort();
      reply.writeNoException();
      reply.writeInt(port);
      return true;
    case 1598968902: 
      // interface descriptor query
      reply.writeString("com.velvivex.Gaaiho.Reader.netdocs.fileshare.IFileSharingService");
      return true;
    }
  }
}
