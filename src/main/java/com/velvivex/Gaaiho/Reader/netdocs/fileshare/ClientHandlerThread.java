/*
 * Runs one accepted socket on its own thread by handing it to the server's handleClient when
 * started.
 */
package com.velvivex.Gaaiho.Reader.netdocs.fileshare;

import java.net.Socket;

final class ClientHandlerThread
  extends Thread
{
  final FileShareWebServer server;
  final Socket socket;
  
  ClientHandlerThread(FileShareWebServer server, Socket socket)
  {
    this.server = server;
    this.socket = socket;
  }
  
  @Override
  public final void run()
  {
    this.server.handleClient(this.socket);
  }
}
