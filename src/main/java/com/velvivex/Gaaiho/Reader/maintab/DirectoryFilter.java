/*
 * Accepts subdirectories whose names do not start with a dot; scanFolder uses it to choose folders
 * to descend into, so hidden folders are never scanned.
 */
package com.velvivex.Gaaiho.Reader.maintab;

import java.io.File;
import java.io.FilenameFilter;

final class DirectoryFilter implements FilenameFilter {
    public final boolean accept(File dir, String fname) {
    	boolean result = false;
        if (fname.startsWith(".")) {
            result = false;
        } else {
        	String pathName = dir.getAbsolutePath() + File.separatorChar + fname;
            File f = new File(pathName);
            result = f.isDirectory();
            
        }
        return result;
    }
}
