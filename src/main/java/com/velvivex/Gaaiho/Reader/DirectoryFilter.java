/*
 * Accepts a name only when the directory's absolute path, a separator and that name point to an
 * existing directory.
 */
package com.velvivex.Gaaiho.Reader;

import java.io.File;
import java.io.FilenameFilter;

final class DirectoryFilter implements FilenameFilter
{
    public final boolean accept(File dir, String filename)
    {
        String filePath = dir.getAbsolutePath() + File.separatorChar + filename;
        File file = new File(filePath);
        return file.isDirectory();
    }
}
