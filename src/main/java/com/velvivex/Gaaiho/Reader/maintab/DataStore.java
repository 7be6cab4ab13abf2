package com.velvivex.Gaaiho.Reader.maintab;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.velvivex.Gaaiho.Reader.ReaderFileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class DataStore {

  
    static final File externalRoot;  
    static final File emmcDir;
    static final File extSdDir;
    /**
     * Set by ScanTask at the start of each run. Only read when checkResStartup is true.
     */
    static String moviePath;
    static String musicPath;
    
    private static final FilenameFilter pdfFilter = new PdfFileFilter();
    private static final FilenameFilter directoryFilter = new DirectoryFilter();
    /**
     * Shared with the scan thread. Every add and clear happens inside synchronized (files).
     */
    private List files; 

    private Comparator directoryComparator;
    private Comparator fileComparator;
    private Runnable scanTask;

    Thread scanThread;
 
    /**
     * Set only by ScanTask when a run ends without a stop. Cleared by stopScan and by the sort
     * setters.
     */
    boolean finished;

    /**
     * These listeners are notified when the scanner has something to report.
     */
    List listeners;

    AtomicBoolean stopped;

    /**
     * Incremented by one each time a scan is started or stopped, so a listener
     * can tell which scan a message belongs to.
     */
    AtomicInteger generation;

    /**
     * All 27 slots are zeroed on every startScan call.
     */
    private int[] scanCounts;

    static {
    	emmcDir = new File("/emmc");
        externalRoot = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        extSdDir = new File("/storage/extSdCard");
    }

    public DataStore() {
    	 files = new ArrayList();
         finished = false;
         stopped = new AtomicBoolean(false);
         scanTask = new ScanTask(this);
         // Directories and files both start sorted by name, ascending.
         directoryComparator = new NameComparator2(this, true);
         fileComparator = new NameComparator2(this, true);
         listeners = new ArrayList();
         generation = new AtomicInteger(0);
         scanCounts = new int[27];
    }

    /**
     * Recursively collects the PDF files below the given folder. If
     * checkResStartup is set, the Movie and Music folders are skipped.
     */
    void scanFolder(File folder, boolean checkResStartup) {
    	
    	 // This is an exact string match, so only the Movie and Music folders themselves are
    	 // skipped. ScanTask scans them on their own with the flag off, so their entries are not
    	 // listed twice.
    	 if (checkResStartup){
    		 if(folder.getAbsolutePath().equals(moviePath) || folder.getAbsolutePath().equals(musicPath))
    		 return;
    	 }
    	 
        new StringBuilder("filescanner file addFiles start ").append(folder.getAbsolutePath());
        ReaderFileUtils.doNothing();
    
        File[] fillArray = null;
        if (stopped.get()) {
            return;
        }
        if (!folder.exists()) {
            new StringBuilder("filescanner file addFiles existerr ").append(folder.getAbsolutePath());
            ReaderFileUtils.doNothing();
            return;
        }
        if (!folder.isDirectory()) {
            new StringBuilder("filescanner file addFiles direrr ").append(folder.getAbsolutePath());
            ReaderFileUtils.doNothing();
            return;
        }
        if (!folder.canRead()) {
            new StringBuilder("filescanner file addFiles readrr ").append(folder.getAbsolutePath());
            ReaderFileUtils.doNothing();
            return;
        }
        try {
            // A SecurityException is swallowed and leaves fillArray null, which ends this folder
            // the same way a null from listFiles does.
            fillArray = folder.listFiles(pdfFilter);
        } catch (SecurityException se) {
        }
        if (fillArray == null) {
            new StringBuilder("filescanner file addFiles fillnull ").append(folder.getAbsolutePath());
            ReaderFileUtils.doNothing();
            return;
        }

        Arrays.sort(fillArray, fileComparator);

        ArrayList l = new ArrayList();
        // A folder header entry is added only when the folder holds at least one PDF, so empty
        // folders leave no trace. The header is always first in both files and the first batch.
        if (fillArray.length > 0) {
            ReaderFileEntry fitem = null;
            fitem = new ReaderFileEntry(folder.getAbsolutePath());
            synchronized (files) {
                files.add(fitem);
            }

            l.add(fitem);
        }
        for (int i = 0; i < fillArray.length; i++) {
            File f = fillArray[i];
            ReaderFileEntry item = null;
            if (stopped.get()) {
                return;
            }

            String fname = f.getName();
            String fpath = f.getAbsolutePath();
            long flastmodifiedtime = f.lastModified();
            long fsize = f.length();
            item = new ReaderFileEntry(fname, fpath, flastmodifiedtime, fsize);
            l.add(item);
            synchronized (files) {
                files.add(item);
            }

            // Notify our listeners now and then
            if ((i + 1) % 5 == 0 && !stopped.get()) {
                notifyBatch(l);
                // Create new references
                l = new ArrayList();
            }
        }

        if (!l.isEmpty()) {
            if (!stopped.get()) {
                notifyBatch(l);
            }
        }

        fillArray = null;
        try {
            // Subfolders are listed after the files, so a folder's PDFs are reported before
            // anything deeper. Hidden directories are filtered out.
            fillArray = folder.listFiles(directoryFilter);
        } catch (SecurityException se) {
        }
        if (fillArray == null) {
            return;
        }

        Arrays.sort(fillArray, directoryComparator);

        for (int i = 0; i < fillArray.length; i++) {
            File f = fillArray[i];
            if (stopped.get()) {
                return;
            }
            scanFolder(f, checkResStartup);
        }
    }

    /**
     * Reads /proc/mounts and keeps mount points on lines mentioning "sdcard" or "ext_sd" in any
     * case. It skips the external root and its children, and the legacy emulated view when the
     * primary storage is /storage/emulated/0. Any exception ends reading, and entries already
     * added are kept.
     */
    public static void collectMountRoots(ArrayList list) {
        String absOrigRoot = externalRoot.getAbsolutePath();
        Runtime runtime = Runtime.getRuntime();
        Process runningCmd = null;
        BufferedReader tmpBufReader = null;
        try {
            runningCmd = runtime.exec("cat /proc/mounts");

            tmpBufReader = new BufferedReader(new InputStreamReader(runningCmd.getInputStream()));
            String line;
            while ((line = tmpBufReader.readLine()) != null) {

                if (!line.toLowerCase().contains("sdcard") && !line.toLowerCase().contains("ext_sd")) {
                    ReaderFileUtils.doNothing();
                } else {
                    String mp[] = line.split(" ");
                    // The mount point is the second space-separated field. Lines with fewer than 5
                    // fields are ignored.
                    if (mp != null && mp.length >= 5) {
                        // Removing "/.android_secure" maps that mount onto its parent directory.
                        String newpath = mp[1].replace("/.android_secure", "");
                        if (newpath.startsWith("sdcard/")) {
                            newpath = newpath.substring(6);
                        } else if (newpath.startsWith("sdcard /")) {
                            newpath = newpath.substring(7);
                        }
                        if (absOrigRoot.equals(newpath) || isChildPath(absOrigRoot, newpath)) {
                            ReaderFileUtils.doNothing();
                        } else if (absOrigRoot.equals("/storage/emulated/0")
                                && ("/storage/emulated/legacy".equals(newpath) || isChildPath("/storage/emulated/legacy", newpath))) {
                            // the legacy view of the primary storage is skipped
                        } else {

                            addUniquePath(list, newpath);
                            new StringBuilder("filescanner file ex_root add ").append(line).append(" path ").append(newpath);
                            ReaderFileUtils.doNothing();
                        }
                    } else {
                        ReaderFileUtils.doNothing();
                    }
                }
            }
        } catch (Exception ioe) {
            ReaderFileUtils.doNothing();
            ioe.printStackTrace();
        } finally {
            if (tmpBufReader != null) {
                try {
                    tmpBufReader.close();
                } catch (IOException e) {
                }
            }
            if (runningCmd != null) {
                runningCmd.destroy();
            }
        }
    }

    // Add to list only if it is neither equal to nor a child of an existing entry.
    private static void addUniquePath(ArrayList list, String newpath) {

        // Only the new path is checked against existing ones, so an earlier child is kept when its
        // parent is added later.
        for (int j = 0; j < list.size(); j++) {
            String s = (String) list.get(j);

            if (s.equals(newpath) || isChildPath(s, newpath)) {

                return;
            }
        }

        list.add(newpath);
        return;
    }

    
 
    /**
     * Change the comparator used for the PDF files. If a stopped scan thread
     * is still alive, we wait for it to end first.
     * 
     * @param comparator
     *            Comparator Which comparator should now be used?
     */
    private void replaceComparator(Comparator comparator) {
        // A running scan that was not stopped is not waited for. Folders it sorts after this point
        // may use the new comparator.
        if (scanThread != null && scanThread.isAlive()) {
            if (stopped.get()) {
                try {
                    scanThread.join();
                } catch (InterruptedException e) {

                }
            }
        }
        // Cleared so that the next startScan runs a new scan in the new order.
        finished = false;
        this.fileComparator = comparator;
    
    }

    /**
     * Used to notify our listeners that we have a new batch of file entries.
     * This method is only called from the scanning thread.
     * 
     * @param list
     *            ArrayList This gets transfered to the listeners.
     */
    private void notifyBatch(ArrayList list) {
        synchronized (listeners) {
        	// Generation is read once per batch, so every listener gets the same value in arg1.
        	// The same list object goes to every Handler, with what = 1.
        	int currentGeneration = generation.get();
            for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
                Handler h = (Handler) iterator.next();
                Message msg = h.obtainMessage(1, currentGeneration, 0, list);
                h.sendMessage(msg);
            }
            
           
        }
    }

    /**
     * True only when child begins with parent followed by a '/'. For example, "/mnt/sd" is a
     * parent of "/mnt/sd/x" but not of "/mnt/sdcard". A parent that already ends in '/' never
     * matches.
     */
    static boolean isChildPath(String parent, String child) {

        return (parent.length() < child.length() && child.startsWith(parent) && (child.substring(parent.length(), parent.length() + 1).equals("/")));
    }

    /**
     * A new listener is added to the list.
     * 
     * @param h
     *            Handler This is a Handler of a new View, that will be notified
     *            now and then about scanned files.
     */
    public final void addListener(Handler h) {
        synchronized (listeners) {
            listeners.add(h);
        }
    }

    /**
     * With this method you have to configure the scanner, if you want to your
     * data order by date.
     */
    public final void sortByDate(boolean ascending) {
        replaceComparator(new LastModifiedComparator(this, ascending));
    }

    /**
     * With this method you have to configure the scanner, if you want to your
     * data order by name.
     */
    public final void sortByName(boolean ascending) {
        replaceComparator(new NameComparator2(this, ascending));
    }

    /**
     * By calling this method, we tell the scanner to start to scan. We
     * increase the generation-mark by one, so a listener will see, that the
     * data has changed.
     * 
     * @return boolean The current finished state.
     */
    public final boolean startScan() {
        synchronized (this) {
            for (int i = 0; i < scanCounts.length; i++) {
                scanCounts[i] = 0;
            }
            // The counts are zeroed above even on this path. When a scan is already running, the
            // call only reports finished.
            if (scanThread != null) {
                // We are already running.
                ReaderFileUtils.doNothing();
                return finished;
            }

            // Once a scan has finished, startScan starts nothing new until stopScan or a sort
            // change clears finished.
            if (finished == true) {
                ReaderFileUtils.doNothing();
            } else {
                ReaderFileUtils.doNothing();

                // Stopped must be cleared before the thread starts, or the scan would end at once.
                // Generation is raised first so that every batch from this scan carries the new
                // value.
                stopped.set(false);
                
                synchronized (files) {
                	files.clear();
				}
                

                // Increase the generation by one, so listeners see the new
                // generation-value.
                generation.incrementAndGet();

                // We start a new thread here to scan for PDF files
                scanThread = new Thread(null, scanTask);
                scanThread.start();
            }
            return finished;
        }
    }

    /**
     * Stop it! With this call, we ask the scanner to stop, wait for the scan
     * thread to end and drop the collected entries.
     */
    public final void stopScan() {
        // Stopped and generation are set before taking the lock. A running scan sees the stop at
        // its next check, and messages already sent carry the old generation.
        stopped.set(true);
     
        // Increase the generation by one, so listeners see the new
        // generation-value.
        generation.incrementAndGet();
        synchronized (this) {
            if (scanThread != null) {
                try {
                    // Wait for the scan thread to end.
                    scanThread.join();

                } catch (InterruptedException e) {

                }
            }

        	synchronized (files) {
        		files.clear();
			}


            finished = false;
        }
    }

    public final void removeListener(Handler h) {
        synchronized (listeners) {
            listeners.remove(h);
        }
    }

    /**
     * Drops the current scan and its entries and starts a new one.
     */
    public final void reset() {
        stopScan();
        startScan();
    }

    /**
     * True once a scan has run to its end.
     */
    public final boolean isLoaded() {
        return finished;
    }

    /**
     * A message whose arg1 differs from this value belongs to an earlier scan.
     */
    public final int getGeneration() {
        return generation.get();
    }
}
