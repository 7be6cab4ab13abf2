/*
 * Runs on the thread that startScan creates and walks each storage root in turn through
 * scanFolder: /emmc, the Movie and Music folders, the external root, the external SD card and the
 * mount roots found in /proc/mounts. Entries and batch messages come from scanFolder. If no stop
 * was requested, it marks the scan finished and sends each listener a completion message carrying
 * the current generation. It then clears scanThread so a later scan can start.
 */
package com.velvivex.Gaaiho.Reader.maintab;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.velvivex.Gaaiho.Reader.ReaderFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

final class ScanTask implements Runnable {
    final DataStore scanner;

    ScanTask(DataStore scanner) {
        this.scanner = scanner;

    }

    public final void run() {
        // These paths must be set before any scanFolder call, because scanFolder skips them when
        // its flag is true. For example, a root of "/storage/emulated/0" gives
        // "/storage/emulated/0/Movie".
        scanner.moviePath = scanner.externalRoot.getAbsolutePath();
        scanner.moviePath += "/Movie";
        scanner.musicPath = scanner.externalRoot.getAbsolutePath();
        scanner.musicPath += "/Music";
             
        ReaderFileUtils.doNothing();
     
        if (scanner.emmcDir.exists() && scanner.emmcDir.isDirectory()) {
            new StringBuilder("filescanner file thread emmc_dir ").append(scanner.emmcDir.getAbsolutePath());
            ReaderFileUtils.doNothing();
            scanner.scanFolder(scanner.emmcDir, true);
        }
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            new StringBuilder("filescanner file thread ROOT_DIR ").append(scanner.externalRoot.getAbsolutePath());
            ReaderFileUtils.doNothing();
            File fi = new File(scanner.moviePath);
            // Movie and Music are scanned first with the flag off, and the root scan below skips
            // them, so their PDFs are listed once and ahead of the rest.
            scanner.scanFolder(fi, false);
            
            File fi2 = new File(scanner.musicPath);
            scanner.scanFolder(fi2, false);
            
            scanner.scanFolder(scanner.externalRoot, true);
        }
        // The SD card is scanned only when it is neither the external root nor inside it, since
        // that tree is covered above.
        if (!scanner.extSdDir.getAbsolutePath().equals(scanner.externalRoot.getAbsolutePath()) && !DataStore.isChildPath(scanner.externalRoot.getAbsolutePath(), scanner.extSdDir.getAbsolutePath())) {
            new StringBuilder("filescanner file thread EXDEFAULT_DIR").append(scanner.extSdDir.getAbsolutePath());
            ReaderFileUtils.doNothing();
            scanner.scanFolder(scanner.extSdDir, true);
        }
        ArrayList<String> ex_roots = new ArrayList();
        DataStore.collectMountRoots(ex_roots);

        for (int i = 0; i < ex_roots.size(); i++) {
            String exppath = (String) ex_roots.get(i);
            // Mount roots equal to or below extSdDir are skipped; that tree belongs to the step
            // above.
            if ((exppath.equals(scanner.extSdDir.getAbsolutePath())) || (DataStore.isChildPath(scanner.extSdDir.getAbsolutePath(), exppath))) {
                ReaderFileUtils.doNothing();
                continue;
            }

            File eitem = new File(exppath);
            new StringBuilder("filescanner file thread EX_DIR ").append(eitem.getAbsolutePath());
            ReaderFileUtils.doNothing();
            scanner.scanFolder(eitem, true);
        }
      

        // A stopped scan leaves finished false and sends no completion message.
        if (!scanner.stopped.get()) {
            synchronized (this) {
            	scanner.finished = true;
                
            }
            ReaderFileUtils.doNothing();
            synchronized (scanner.listeners) {
            	int currentGeneration = scanner.generation.get();
                for (Iterator iterator = scanner.listeners.iterator(); iterator.hasNext();) {
                    Handler h = (Handler) iterator.next();
                    // Message code 2 marks the end of a scan, unlike code 1 for batches. arg1
                    // carries the generation so a listener can ignore messages from an older scan.
                    Message msg = h.obtainMessage(2, currentGeneration, 0, 0);
                    h.sendMessage(msg);
                }
            }
        }
        synchronized (this) {
        	// While scanThread is non-null, startScan only returns finished; clearing it lets a
        	// new thread start.
        	scanner.scanThread = null;
        }
    }
}
