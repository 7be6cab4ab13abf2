/*
 * Orders files by name ignoring letter case, A to Z when ascending and Z to A otherwise; DataStore
 * sorts directories with it and PDFs until sortByDate replaces it.
 */
package com.velvivex.Gaaiho.Reader.maintab;

import java.io.File;
import java.util.Comparator;

public final class NameComparator2 implements Comparator {
    final DataStore scanner;
    boolean ascending;

    NameComparator2(DataStore scanner, boolean ascending) {
        this.scanner = scanner;
        this.ascending = ascending;
    }

    public final int compare(Object left, Object right) {
    	File lf = (File) left;
        File rt = (File) right;

        if (scanner.stopped.get()) {
           
            Thread.yield();
        }
        // After lowercasing, "a.pdf" and "A.pdf" compare as 0.
        String l = lf.getName().toLowerCase();
        String r = rt.getName().toLowerCase();
        int result = 0;
        if (ascending) {
            result = l.compareTo(r);
        } else {
            result = r.compareTo(l);
        }
        return result;
    }
}
