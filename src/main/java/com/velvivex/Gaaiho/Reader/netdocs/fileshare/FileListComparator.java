/*
 * Orders File objects for a listing: directories ahead of regular files, then by name ignoring
 * case within each group.
 */
package com.velvivex.Gaaiho.Reader.netdocs.fileshare;

import java.io.File;
import java.util.Comparator;

final class FileListComparator
  implements Comparator
{
  final FileShareWebServer server;
  
  FileListComparator(FileShareWebServer server)
  {
    this.server = server;
  }
  
  @Override
  public final int compare(Object first, Object second)
  {
    File file1 = (File)first;
    File file2 = (File)second;
    // directories come before files
    if (file1.isDirectory() != file2.isDirectory())
    {
      if (file1.isDirectory()) {
        return -1;
      }
      if (file2.isDirectory()) {
        return 1;
      }
    }
    // Both names are lowercased first, so "B.pdf" sorts after "a.pdf" even though 'B' comes before
    // 'a' in a plain string comparison.
    return file1.getName().toLowerCase().compareTo(file2.getName().toLowerCase());
  }
}
