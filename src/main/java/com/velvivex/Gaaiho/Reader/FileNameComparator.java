/*
 * Orders files by name ignoring case by lowercasing both names, so "docs" sorts before "Music" and
 * "A" ties with "a".
 */
package com.velvivex.Gaaiho.Reader;

import java.io.File;
import java.util.Comparator;

final class FileNameComparator implements Comparator
{
	final FolderPickerDialog owner;

	FileNameComparator (FolderPickerDialog v)
	{
		owner = v;
	}

	@Override
	public final int compare (Object p1, Object p2)
	{
		File f1 = (File)p1;
		File f2 = (File)p2;
    
		String n1 = f1.getName().toLowerCase();
		String n2 = f2.getName().toLowerCase();
    
		return n1.compareTo (n2);
	}
}
