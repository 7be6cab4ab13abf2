/*
 * Content provider that only serves files for reading. getType maps a file extension to a MIME
 * type through the platform MimeTypeMap cached in onCreate. openFile opens the URI path read-only
 * after sharedFile screens it. Insert, delete, query and update do nothing and return null or 0.
 */
package com.velvivex.Gaaiho.Reader;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.IOException;

public class MyContentProvider extends ContentProvider
{
  /**
   * Set in onCreate; getType depends on it being set before any call.
   */
  private MimeTypeMap mimeTypeMap;

  public MyContentProvider()
  {
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs)
  {
    return 0;
  }

  /**
   * Takes the text after the last dot of the file name, lowercased: report.PDF gives pdf. A name
   * without a dot, or an extension the map does not know, yields null.
   */
  @Override
  public String getType(Uri uri)
  {
    String type = null;
    String path = uri.getPath();
    File fh = new File(path);
    String s = fh.getName();

    int i = s.lastIndexOf('.');
    if (i != -1)
    {
      s = s.substring(i + 1).toLowerCase();
      type = mimeTypeMap.getMimeTypeFromExtension(s);
    }

    return type;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values)
  {
    return null;
  }

  @Override
  public boolean onCreate()
  {
    mimeTypeMap = MimeTypeMap.getSingleton();
    return true;
  }

  /**
   * Ignores mode and always opens read-only. A rejected path or any open failure returns null
   * instead of throwing.
   */
  @Override
  public ParcelFileDescriptor openFile(Uri uri, String mode)
  {
    ParcelFileDescriptor pfd = null;

    String path = uri.getPath();
    File fh = (path != null) ? sharedFile(path) : null;
    if (fh != null)
    {
      try
      {
        pfd = ParcelFileDescriptor.open(fh, ParcelFileDescriptor.MODE_READ_ONLY);
      }
      catch (Exception ex)
      {
      }
    }

    return pfd;
  }

  /**
   * Canonicalizes both the requested path and the app data directory, resolving .. and symbolic
   * links, before comparing prefixes. Anything equal to or under the data directory is rejected
   * unless it lies under the cache attachment folder; the folder itself is rejected. An
   * IOException during resolution also gives null.
   */
  private File sharedFile(String path)
  {
    try
    {
      File fh = new File(path).getCanonicalFile();
      String dataDir = new File(getContext().getApplicationInfo().dataDir).getCanonicalPath();
      String target = fh.getPath();
      // The attachment files that Portfolio hands to other apps are the only private files served.
      String attachments = new File(ReaderFileUtils.getCacheDirPath(), "attachment").getCanonicalPath();
      if ((target.equals(dataDir) || target.startsWith(dataDir + File.separator))
          && !target.startsWith(attachments + File.separator))
      {
        return null;
      }
      return fh;
    }
    catch (IOException ex)
    {
      return null;
    }
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrd)
  {
    return null;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
  {
    return 0;
  }
}
