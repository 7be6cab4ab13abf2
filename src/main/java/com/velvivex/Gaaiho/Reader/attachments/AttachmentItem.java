/*
 * Holds one listed entry's name, modification text, size and folder flag, with its size text
 * worked out once in the constructor.
 */
package com.velvivex.Gaaiho.Reader.attachments;

import android.content.Context;

import com.velvivex.Gaaiho.Reader.GaaihoApp;
import com.velvivex.Gaaiho.Reader.R;
import com.velvivex.Gaaiho.Reader.maintab.ReaderFileEntry;

public final class AttachmentItem {
    
    private String fileName;
    private boolean isDir;
    private long size;
    private String displaySize;
    private String modTime;
    
    public AttachmentItem(String fileName, String modTime, long size, boolean isDir) {
        this.fileName = fileName;
        this.modTime = modTime;
        this.isDir = isDir;
        this.size = size;
        
        // Folders show the size as a count followed by the localized items string, so 3 gives "3 "
        // plus that string, and this needs the app context to be available. Files use
        // ReaderFileEntry.formatSize instead.
        if (this.isDir) {
        	final Context ctx = GaaihoApp.getAppContext();
            this.displaySize = size + " " + ctx.getString(R.string.items);
        } else {
            this.displaySize = ReaderFileEntry.formatSize(size);
        }
    }

    public final String getFileName() {
        return fileName;
    }
    
    public final long getSize() {
        return size;
    }
    
    public final String getDisplaySize() {
        return displaySize;
    }

   	public final String getModTime() {
        return modTime;
    }

    public final boolean isDirectory() {
        return isDir;
    }
}
