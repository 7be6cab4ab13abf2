package com.velvivex.Gaaiho.Reader.netdocs.fileshare;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;

/**
 * The Wi-Fi transfer service: started and stopped by MainViewActivity.toggleFileSharingService, it
 * runs the web server on a ServiceThread and tells bound clients its port.
 */
public class FileSharingService extends Service
{
  int port;

  FileShareWebServer server;

  @Override
  public void onCreate()
  {
    super.onCreate();

    try
    {
      server = new FileShareWebServer(this);
    }
    catch (IOException e)
    {
      Log.e("FileSharingService", "cannot open the server socket", e);
      stopSelf();
      return;
    }
    new ServiceThread(this).start();
  }

  @Override
  public IBinder onBind(Intent intent)
  {
    return new FileSharingStubImpl(this);
  }

  @Override
  public void onDestroy()
  {
    if (server != null)
      server.stop();
    super.onDestroy();
  }
}
