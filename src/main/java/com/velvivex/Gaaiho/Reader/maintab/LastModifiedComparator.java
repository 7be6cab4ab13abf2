/*
 * Orders files by modification time, oldest first when ascending and newest first otherwise;
 * sortByDate installs it as the comparator for each folder's PDF list.
 */
package com.velvivex.Gaaiho.Reader.maintab;

import java.io.File;
import java.util.Comparator;

final class LastModifiedComparator implements Comparator {
    final DataStore scanner;
    boolean ascending;

    LastModifiedComparator(DataStore scanner, boolean ascending) {
        this.scanner = scanner;
        this.ascending = ascending;
    }

    public final int compare(Object left, Object right) {
        File lf = (File) left;
        File rt = (File) right;

        if (scanner.stopped.get()) {
            
            Thread.yield();
        }
        long l = lf.lastModified();
        long r = rt.lastModified();
        long result = 0;
        if (ascending) {
            result = l - r;
        } else {
            result = r - l;
        }
        // The long difference is reduced to -1, 0 or 1, because casting it to int could drop its
        // high bits and flip the sign.
        if (result < 0) {
            return -1;
        } else if (result > 0) {
            return 1;
        }
        return 0;
    }
}
