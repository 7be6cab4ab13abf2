/*
 * Shows a list dialog of a document's file details. The constructor wires an InfoRowAdapter and
 * two listener objects into an AlertDialog, and showFileInfo fills the adapter with seven
 * label/value rows before showing it. The rows reach the screen through InfoRowAdapter.getView,
 * which takes its context from this object's dialog. Dismissing the dialog calls
 * MainTabPresenter.resetAll when a presenter was given.
 */
package com.velvivex.Gaaiho.Reader;

import android.app.AlertDialog;
import android.content.Context;

import com.velvivex.Gaaiho.Reader.gviewpager.ReaderAlertBuilder;
import com.velvivex.Gaaiho.Reader.maintab.MainTabPresenter;
import com.velvivex.Gaaiho.Reader.maintab.ReaderFileEntry;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;

public final class FileInfoDialog {

    private InfoRowAdapter infoAdapter;
    MainTabPresenter owner;
	AlertDialog dialog;

    public FileInfoDialog(Context context, MainTabPresenter main) {
        this.owner = main;
        this.infoAdapter = new InfoRowAdapter(this, context);
        this.dialog = new ReaderAlertBuilder(context)
		.applyAdapter(this.infoAdapter, new OwnerClickListener(this))
		.create();
        this.dialog.setCanceledOnTouchOutside(true);
        this.dialog.setTitle(R.string.generic_info);
        this.dialog.setOnDismissListener(new OwnerDismissListener(this));
    }

    public final void showFileInfo(J2NComm.PDFFileInfo fileInfo) {
        File file = new File(fileInfo.m_strFilePath);
        String fileName = file.getName();
        String filePath = file.getParent();
        String fileSize = ReaderFileEntry.formatSize(file.length());
        // The page count stays an empty string unless it is positive; for 12 pages it becomes
        // "12".
        String pages = "";
        if (fileInfo.m_nPageCount > 0) {
            pages = pages + fileInfo.m_nPageCount;
        }

        String date = fileInfo.m_strModTime;
        // With no positive page count the supplied time string is replaced by the file's own
        // modification time, formatted as year-month-day hours:minutes:seconds.
        if (fileInfo.m_nPageCount <= 0) {
            Date timestamp = new Date(file.lastModified());
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            date = dateFormat.format(timestamp);
        }

        // Rows are appended in this fixed order, which is the order the list shows them in.
        this.infoAdapter.add(new InfoRow(this, R.string.generic_filename, fileName));
        this.infoAdapter.add(new InfoRow(this, R.string.generic_filepath, filePath));
        this.infoAdapter.add(new InfoRow(this, R.string.generic_modified, date));
        this.infoAdapter.add(new InfoRow(this, R.string.generic_filesize, fileSize));
        this.infoAdapter.add(new InfoRow(this, R.string.generic_title, fileInfo.m_strTitle));
        this.infoAdapter.add(new InfoRow(this, R.string.generic_author, fileInfo.m_strAuthor));
        this.infoAdapter.add(new InfoRow(this, R.string.generic_pagecount, pages));
        this.dialog.show();
    }
}
