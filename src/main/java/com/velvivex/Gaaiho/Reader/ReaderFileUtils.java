/*
 * Static helpers for the reader: point geometry, unique save paths in a GaaihoPDF folder under the
 * public Downloads directory, toasts, file sharing through a chooser, recursive deletion, one-time
 * native library loading and storage-state checks. uniqueFilePath and getPdfDirectory both rely on
 * getPublicPdfDirectory, which returns null unless external storage is mounted and its path
 * resolves. Callers of either must therefore handle null. shareFiles hands a single file to
 * shareFile, so one file keeps the PDF MIME type check.
 */
package com.velvivex.Gaaiho.Reader;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.widget.Toast;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public final class ReaderFileUtils
{
	/**
	 * Both filters hold no state, so one shared instance of each serves every directory listing.
	 */
	public static FilenameFilter pdfFilter = new PdfFileFilter();
	public static FilenameFilter directoryFilter = new DirectoryFilter();
	
	private static int counter = 0;
	private static boolean libraryLoaded = false;
	
	/**
	 * Returns the distance from point a to segment bc. For example, a=(0,3), b=(-4,0), c=(4,0)
	 * gives ab=5, ac=5, bc=8, half perimeter 9 and area sqrt(9*4*1*4)=12, so the result is
	 * 2*12/8=3. Because distance returns float, results carry float precision.
	 */
	public static double triangleHeight(final Point a, final Point b, final Point c)
	{
		final double bc = distance(b, c);
		final double ab = distance(a, b);
		final double ac = distance(a, c);
        if (ac <= 1e-06 || ab <= 1e-06)
        {
            return 0;
        }
        if (bc <= 1e-06)
        {
            return ab;
        }
        // An obtuse angle at b means the nearest point of the segment is b itself, so ab is
        // returned. The next check does the same for c.
        if (ac * ac >= bc * bc + ab * ab)
        {
            return ab;
        }
        if (ab * ab >= bc * bc + ac * ac)
        {
            return ac;
        }
        // Heron's formula gives the area, and height = 2*area/base with bc as the base.
        final double halfPerimeter = (bc + ab + ac) / 2.0;
        final double area = Math.sqrt((halfPerimeter - ab) * ((halfPerimeter - bc) * halfPerimeter) * (halfPerimeter - ac));
        return 2.0 * area / bc;
	}
	
    public static float distance(final Point a, final Point b)
    {
        return (float)Math.sqrt(Math.pow(b.x - a.x, 2.0) + Math.pow(b.y - a.y, 2.0));
    }
    
    public static float distance(final PointF a, final PointF b)
    {
        return (float)Math.sqrt(Math.pow(b.x - a.x, 2.0) + Math.pow(b.y - a.y, 2.0));
    }
	
	/**
	 * Returns a path in the PDF folder for name that no regular file already uses, creating the
	 * folder first. It returns null when storage is unavailable, the canonical path fails, or name
	 * has no dot.
	 */
	public static String uniqueFilePath(String name)
	{
	    String fullPath = null;
	    File path = null;
	    String dirPath = getPublicPdfDirectory();
	    if (dirPath != null)
	    {
	        path = new File(dirPath);
	    }
	    if (null != path)
	    {
	    	path.mkdirs();
	    }
	    else
	    {
	        return fullPath;
	    }
	    
	    String pathString;
	    try
	    {
	        pathString = path.getCanonicalPath();
	    }
	    catch (Exception e)
	    {
	        e.printStackTrace();
	        return fullPath;
	    }
	    
	    int lastDot = name.lastIndexOf('.');
	    if (-1 != lastDot)
	    {
	        String base = name.substring(0, lastDot);
	        String ext = name.substring(lastDot);
	        int suffix = 0;
	        
	        while (true)
	        {
	            fullPath = pathString + File.separator + name;
	            File file = new File(fullPath);
	            // A directory with the same name counts as free, since only an existing regular
	            // file forces a new suffix.
	            if (!file.exists() || !file.isFile())
	            {
	                break;
	            }

	            suffix++;
	            String ctr = String.format("-%d", suffix);
	            
	            // The suffix always goes onto the original base, so it never stacks. For example,
	            // if "a.pdf" and "a-1.pdf" exist, the result ends in "a-2.pdf", not "a-1-1.pdf".
	            name = base + ctr + ext;
	        }
	        
	        return fullPath;
	    }
	    else
	    {
	        return null;
	    }
	}
	
	/**
	 * Uses the application context, so it can be called without an activity. It shows the toast
	 * bottom-centered with no offset.
	 */
	public static void showToast(int stringId)
	{
		Context context = GaaihoApp.getAppContext();
		int duration = 2000;
		Toast toast = Toast.makeText(context, stringId, duration);
		toast.setGravity(Gravity.BOTTOM, 0, 0);
		toast.show();
	}

	/**
	 * Sets Dialog's "mShowing" by reflection. Any failure is printed and ignored.
	 */
	public static void setDialogShowing(AlertDialog dialog, boolean b)
	{
		try 
		{
		    // getDeclaredField only sees fields declared in that exact class, so the lookup goes
		    // through android.app.Dialog rather than the AlertDialog subclass.
		    Field field = android.app.Dialog.class
		            .getDeclaredField("mShowing");
		    field.setAccessible(true);
		    // Overwrite the dialog's internal mShowing flag
		    field.set(dialog, b);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}	
	}
	
	public static void shareFile(Context context, File fileToSend) 
	{
		Intent share = new Intent(Intent.ACTION_SEND);
		String desc = context.getString(R.string.file) + " " + fileToSend.getName();
        // From Android N on, the file goes out as a FileProvider content URI with read permission
        // granted. Older versions send a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) 
        {
        	share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri fileUri = FileProvider.getUriForFile(context.getApplicationContext(),
            		"com.velvivex.Gaaiho.Reader.fileProvider", fileToSend);
            share.putExtra(Intent.EXTRA_STREAM, fileUri);
        } 
        else
        {
        	share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(fileToSend));
        }
        // The suffix check is case-sensitive, so "X.PDF" is shared as application/octet-stream.
        if (fileToSend.getName().endsWith(".pdf"))
        {
        	share.setType("application/pdf");
        }
        else
        {
        	share.setType("application/octet-stream");
        }
		share.putExtra(Intent.EXTRA_SUBJECT, desc);					
		context.startActivity(Intent.createChooser(share, context.getString(R.string.share_file)));
	}

	/**
	 * With no files it returns without starting anything. With one file it defers to shareFile.
	 * With more, it skips files that do not exist and sends all the rest as
	 * application/octet-stream, listing their names in the subject.
	 */
	public static void shareFiles(Context context, List filesToSend)
	{
		if (0 == filesToSend.size())
		{
			return;
		}
		if (1 == filesToSend.size())
		{
			shareFile(context, (File)filesToSend.get(0));
		}
		else
		{
			Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE);
			StringBuilder desc = new StringBuilder();
			desc.append(context.getString(R.string.file)).append(" ");
			ArrayList uris = new ArrayList();
			for (int n = 0; n < filesToSend.size(); ++n)
			{
				File f = (File)filesToSend.get(n);
				if (f.exists())
				{
			        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) 
			        {
			        	share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			            Uri fileUri = FileProvider.getUriForFile(context.getApplicationContext(),
			            		"com.velvivex.Gaaiho.Reader.fileProvider", f);
			            uris.add(fileUri);
			        } 
			        else
			        {
			        	uris.add(Uri.fromFile(f));
			        }
					desc.append(f.getName()).append(" ");
				}
			}
			share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
	        share.setType("application/octet-stream");
			share.putExtra(Intent.EXTRA_SUBJECT, desc.toString());					
			context.startActivity(Intent.createChooser(share, context.getString(R.string.share_file)));
		}
	}

	/**
	 * Deletes depth-first, removing each child directory's contents before the directory itself.
	 * With deleteRoot false, rootDir is emptied but kept.
	 */
	public static void deleteRecursively(File rootDir, boolean deleteRoot)
	{
		if (null != rootDir && rootDir.exists())
		{
			File[] files = rootDir.listFiles();
			for (int f = 0; null != files && f < files.length; ++f)
			{
				if (files[f].isDirectory())
				{
					deleteRecursively(files[f], true);
				}
				else
				{
					files[f].delete();
				}
			}
		}
		if (deleteRoot && null != rootDir)
		{
			rootDir.delete();
		}
	}
	
	/**
	 * Returns true only on the call that actually loads the library. Once libraryLoaded is set,
	 * later calls return false without loading again, and a failed load leaves the flag unset so
	 * the next call tries again.
	 */
	public static boolean loadNativeLibrary()
	{
		if (!libraryLoaded)
		{
		    try
		    {
		        System.loadLibrary("gpluscore");
				libraryLoaded = true;
				return true;
		    }
		    catch (java.lang.UnsatisfiedLinkError e)
		    {
				e.printStackTrace();
		    } 
		}
		return false;
	}
	
	/**
	 * Compares absolute difference, not relative. For example, 1.000001 and 1.0 differ by
	 * 0.000001, which is below 0.00001, so they count as equal.
	 */
	public static boolean nearlyEqual(final float a, final float b)
	{
		final double epsilon = 1e-05;
		final float diff = Math.abs(a - b);		
		return diff < epsilon;
	}
	
	public static String getMountPoint()
	{
		String mountPoint = new String("/mnt");
		return mountPoint;		
	}
	
	public static String getPdfDirectory()
	{
		return getPublicPdfDirectory();
	}
	
	public static String getCacheDirPath()
	{
		// This literal path is returned only when resolving the real cache directory throws.
		// Either way the result ends with a separator.
		String path = "/data/data/com.velvivex.Gaaiho.Reader/cache/";
		try 
		{
			StringBuilder cacheDir = new StringBuilder(GaaihoApp.getAppContext().getCacheDir().getCanonicalPath());
			cacheDir.append(File.separator);
			path = cacheDir.toString();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return path;		
	}
	
	public static boolean isExternalStorageAvailable()
	{
		return isExternalStorageMounted();
	}
	
	public static final void doNothing() 
	{
		// do nothing
	}
	
	public static void doNothingToo() 
	{
		// do nothing
	}
	
	/**
	 * Only MEDIA_MOUNTED counts, so a read-only mount reports false.
	 */
	private static boolean isExternalStorageMounted()
	{
	    String state = Environment.getExternalStorageState();
	    if (state.equals(Environment.MEDIA_MOUNTED))
	    {
	        return true;
	    }
	    return false;
	}
	
	/**
	 * Returns Downloads/GaaihoPDF without a trailing separator. It returns null when storage is
	 * not mounted or the canonical path throws IOException.
	 */
	private static String getPublicPdfDirectory()
	{
		String path = null;
	    try
	    {
	    	if (isExternalStorageMounted())
	    	{
	    		StringBuilder dir = new StringBuilder(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getCanonicalPath());
	    		dir.append(File.separator);
	    		dir.append("GaaihoPDF");
	    		path = dir.toString();
	    	}
	    }
	    catch (IOException e1)
	    {
	        e1.printStackTrace();
	    }
	    return path;
	}
}
