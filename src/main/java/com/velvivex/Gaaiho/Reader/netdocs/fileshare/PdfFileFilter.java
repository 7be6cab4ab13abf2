/*
 * Filename filter for directory listings that keeps subdirectories and files whose names end in
 * .pdf in any letter case.
 */
package com.velvivex.Gaaiho.Reader.netdocs.fileshare;

import java.io.File;
import java.io.FilenameFilter;

final class PdfFileFilter
  implements FilenameFilter
{
  final FileShareWebServer server;
  
  PdfFileFilter(FileShareWebServer server)
  {
    this.server = server;
  }
  
  @Override
  public final boolean accept(File dir, String name)
  {
    String path = dir.getAbsolutePath() + File.separatorChar + name;
    File file = new File(path);
    // A directory passes whatever its name; a file named "Report.PDF" passes after lowercasing.
    if ((file.isDirectory()) || (name.toLowerCase().endsWith(".pdf")))
    {
      return true;
    }
    return false;
  }
}
