/*
 * Describes one row of the file list: either a section header that carries only a path, or a file
 * with its name, display title, formatted date and formatted size. The title is the file name
 * without its extension and is recomputed whenever the name changes. The date and size texts are
 * formatted once, when the entry is built. The checked flag holds selection state for the list and
 * the presenter.
 */
package com.velvivex.Gaaiho.Reader.maintab;

import com.velvivex.Gaaiho.Reader.ViewModeInfo;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public final class ReaderFileEntry {
   private String path;
   private String sizeText;
   private String dateText;
   private long timestamp;
   private String fileName;
   private String title;
   private boolean header;
   private boolean checked;
   private long sizeBytes;
   private ViewModeInfo info;

   /**
    * Builds a header entry; fileName and title stay null, so toString returns "".
    */
   public ReaderFileEntry(String path) {
      this.path = path;
      this.header = true;
      this.checked = false;
      this.sizeBytes = 0L;
      this.timestamp = 0L;
      this.info = null;
   }

   public ReaderFileEntry(String fileName, String path, long timestamp, long sizeBytes) {
      this.fileName = fileName;
      // The ".pdf" suffix is matched in any case and removed; other names lose everything from the
      // last dot on. For example, "Report.PDF" becomes "Report", "a.tar.gz" becomes "a.tar" and
      // "README" stays "README".
      if(this.fileName.toLowerCase().endsWith(".pdf")) {
         this.title = this.fileName.substring(0, this.fileName.length() - 4);
      } else {
         int dotIndex = this.fileName.lastIndexOf(".");
         if(dotIndex >= 0) {
            this.title = this.fileName.substring(0, dotIndex);
         } else {
            this.title = this.fileName;
         }
      }

      this.path = path;
      this.header = false;
      this.checked = false;
      Date date = new Date(timestamp);
      // The date is formatted in the default time zone as minutes-precision text, for example
      // "2000-01-31 09:05" in that pattern.
      SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
      format.setTimeZone(TimeZone.getDefault());
      this.dateText = format.format(date);
      this.sizeText = formatSize(sizeBytes);
      this.sizeBytes = sizeBytes;
      this.timestamp = timestamp;
      this.info = null;
   }

   /**
    * Sizes from 1048576 bytes upward are shown in MB and smaller ones in KB, with two decimals;
    * for example, 1536 gives "1.50KB" and 3145728 gives "3.00MB".
    */
   public static String formatSize(long size) {
      DecimalFormat format = new DecimalFormat("0.00");
      if((double)size >= 1048576.0D) {
         return format.format((double)size / 1048576.0D) + "MB";
      } else {
         double kilobytes = (double)size / 1024.0D;
         return format.format(kilobytes) + "KB";
      }
   }

   public final String getFileName() {
      return this.fileName;
   }

   /**
    * Recomputes the title with the same rules as the constructor; the path is not touched, so
    * callers set it separately, as onRename does.
    */
   public final void setFileName(String fileName) {
      this.fileName = fileName;
      if(this.fileName.toLowerCase().endsWith(".pdf")) {
         this.title = this.fileName.substring(0, this.fileName.length() - 4);
      } else {
         int dotIndex = this.fileName.lastIndexOf(".");
         if(dotIndex >= 0) {
            this.title = this.fileName.substring(0, dotIndex);
         } else {
            this.title = this.fileName;
         }
      }
   }

   public final void setInfo(ViewModeInfo info) {
      this.info = info;
   }

   public final void setChecked(boolean checked) {
      this.checked = checked;
   }

   public final String getTitle() {
      return this.title;
   }

   public final void setPath(String path) {
      this.path = path;
   }

   public final String getPath() {
      return this.path;
   }

   public final String getSizeText() {
      return this.sizeText;
   }

   public final String getDateText() {
      return this.dateText;
   }

   public final long getTimestamp() {
      return this.timestamp;
   }

   public final boolean isHeader() {
      return this.header;
   }

   public final boolean isChecked() {
      return this.checked;
   }

   public final ViewModeInfo getInfo() {
      return this.info;
   }

   @Override
   public final String toString() {
      // Headers have no title, so they print as an empty string.
      return this.title == null?"":this.title;
   }
}
