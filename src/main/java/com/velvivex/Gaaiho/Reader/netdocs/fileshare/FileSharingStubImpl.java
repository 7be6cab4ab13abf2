/*
 * Binds the Binder stub to a FileSharingService, answering each port query with that service's
 * current port field.
 */
package com.velvivex.Gaaiho.Reader.netdocs.fileshare;

final class FileSharingStubImpl
  extends FileSharingStub
{
  final FileSharingService service;
  
  FileSharingStubImpl(FileSharingService service)
  {
    this.service = service;
  }
  
  @Override
  public final int getPort()
  {
    return this.service.port;
  }
}
