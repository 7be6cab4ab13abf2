/*
 * Background thread that runs the service's server loop through serve(), and does nothing if the
 * service has no server.
 */
package com.velvivex.Gaaiho.Reader.netdocs.fileshare;

final class ServiceThread
  extends Thread
{
  final FileSharingService service;
  
  ServiceThread(FileSharingService service)
  {
    this.service = service;
  }
  
  @Override
  public final void run()
  {
    if (this.service.server != null) {
      this.service.server.serve();
    }
  }
}
