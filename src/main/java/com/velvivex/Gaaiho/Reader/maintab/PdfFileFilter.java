/*
 * Accepts entries whose name ends in .pdf in any letter case and which are not directories, so a
 * folder named "Docs.PDF" is rejected.
 */
package com.velvivex.Gaaiho.Reader.maintab;

import java.io.File;
import java.io.FilenameFilter;

final class PdfFileFilter implements FilenameFilter {
    public final boolean accept(File directory, String filename) {
    	boolean result = false;
        if (filename.toLowerCase().endsWith(".pdf")) {
            String pdfPath = directory.getAbsolutePath() + File.separatorChar + filename;
            File pdfFile = new File(pdfPath);
            if (!pdfFile.isDirectory()){
            	result = true;
            }
            
        }
        return result;
    }
}
