/*
 * Accepts names ending in ".pdf" in any letter case that are not directories. For example,
 * "Book.PDF" is accepted, while a folder named "x.pdf" is rejected.
 */
package com.velvivex.Gaaiho.Reader;

import java.io.File;
import java.io.FilenameFilter;

final class PdfFileFilter implements FilenameFilter
{
    public final boolean accept(File dir, String filename)
    {
        boolean accept = false;
        if (filename.toLowerCase().endsWith(".pdf"))
        {
            String filePath = dir.getAbsolutePath() + File.separatorChar + filename;
            File file = new File(filePath);
            if (!file.isDirectory())
            {
                accept = true;
            }
        }
        return accept;
    }
}
