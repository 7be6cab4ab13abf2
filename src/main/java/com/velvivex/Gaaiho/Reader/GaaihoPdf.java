/*
 * Splash entry activity that first copies the bundled "resources" asset tree into the app's data
 * directory. It then opens the file named by the launching intent in GaaihoViewerActivity, or
 * shows MainViewActivity when there is no URI, and finishes itself. getPathFromIntent turns a file
 * or content URI into a local path, copying content streams to disk. A failed asset listing, an
 * unusable URI or a busy NetDocsController each end the activity without opening anything.
 */
package com.velvivex.Gaaiho.Reader;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.velvivex.Gaaiho.Reader.maintab.MainViewActivity;
import com.velvivex.Gaaiho.Reader.netdocs.NetDocsController;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GaaihoPdf extends Activity {
	
	/**
	 * Returns a local path or null. A file URI is used in place if it names an existing regular
	 * file; a content URI is copied to a new file; other schemes are rejected.
	 */
	private String getPathFromIntent(Intent intent) {
		Uri uri = intent.getData();
		if (uri == null)
			return null;
		String scheme = intent.getScheme();
		
		if (scheme == null) {
			return null;
		}
		
		String path = uri.getPath();
		if (path == null) {
			return null;
		}
		
		if (scheme.equals("file")) {
			File file = new File(path);
			try {
				if (!file.exists()) {
					return null;
				}
				if (!file.isFile()) {
					return null;
				}			
			} catch (SecurityException ex) {
				ex.printStackTrace();
				return null;
			}
		} else if (scheme.equals("content")) {
			try {
				String[] projection = { MediaStore.Images.Media.DISPLAY_NAME };
				// The provider's display name becomes the local file name. cache_file.pdf is used
				// when there is no cursor, no such column or a null value.
				Cursor cursor = managedQuery(uri, projection, null, null, null);
				String filename = null;
				if (cursor == null) {
					filename = "cache_file.pdf";
				} else {
					cursor.moveToFirst();					
					int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
					if (columnIndex == -1) {
						filename = "cache_file.pdf";
					} else {
						filename = (String)cursor.getString(columnIndex);
						if (filename == null)
							filename = "cache_file.pdf";
					}					
				}
				// keep only the last path segment of the provider's display name
				filename = new File(filename).getName();
				
				boolean moved = false;
				// With external storage, ReaderFileUtils.uniqueFilePath picks the destination and
				// the copy is kept. Otherwise the copy goes to the cache directory and is marked
				// below for deletion on exit.
				if (ReaderFileUtils.isExternalStorageAvailable()) {
					moved = true;
					path = ReaderFileUtils.uniqueFilePath(filename);
				} else {
					path = ReaderFileUtils.getCacheDirPath() + filename;
				}
				
				InputStream is = getContentResolver().openInputStream(uri);
				try {
					FileOutputStream fos = new FileOutputStream(path);
					try {
						byte[] buffer = new byte[256];
						// Each read takes at most 255 bytes; the last buffer byte is set to zero
						// and never written out.
						int bytesRead = is.read(buffer, 0, buffer.length-1);
						buffer[buffer.length-1] = 0;
						while (bytesRead != -1) {
							fos.write(buffer, 0, bytesRead);
							bytesRead = is.read(buffer, 0, buffer.length-1);
						}
					} finally {
						fos.close();
					}
				} finally {
					is.close();
				}
				
				if (!moved) {
					File file = new File(path);
					if (file.exists()) {
						file.deleteOnExit();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		} else {
			return null;
		}
		
		return path;
	}
	
	/**
	 * Copies the assets under path into extStroageDir, recursing into subdirectories. Only a
	 * failed listing makes it return false; errors on single files are printed and skipped.
	 * Destination files that already exist are left as they are.
	 */
	private boolean copyAssetsDir(String path, String extStroageDir) {
		boolean res = true;
		
		String[] fileNames;
		try {
			fileNames = getResources().getAssets().list(path);
	
			File path4Check = new File(extStroageDir);
			if (!path4Check.exists()) {
				path4Check.mkdir();
			}
			
			for(int i=0;i<fileNames.length;++i) {
				String fullAssetPath = path + "/" + fileNames[i];
				InputStream is = null;
				try {
					is = getAssets().open(fullAssetPath);
				} catch (FileNotFoundException ex) {
					// not a file: copy it as a subdirectory
					copyAssetsDir(fullAssetPath, extStroageDir + "/" + fileNames[i]);
					continue;
				} catch (Exception ex) {
					ex.printStackTrace();
					continue;
				}

				try {
					File destFile = null;
					String destFilePath = extStroageDir; 
					destFile = new File(destFilePath, fileNames[i]);
					if (!destFile.exists()) {
						OutputStream os = new FileOutputStream(destFile);
						// A partly written file is deleted, so a later run copies it again instead
						// of skipping it as already present.
						boolean done = false;
						try {
							byte[] buffer = new byte[1024];
							int bytesRead = is.read(buffer);
							while (bytesRead > 0) {
								os.write(buffer, 0, bytesRead);
								bytesRead = is.read(buffer); 
							}
							done = true;
						} finally {
							os.close();
							if (!done) destFile.delete();
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				} finally {
					try {
						is.close();
					} catch (IOException ex) {
						ex.printStackTrace();
					}
				}
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			res = false;
		}
		return res;
	}		

    @Override
	protected void onCreate(Bundle savedInstanceState) {
        new StringBuilder("GaaihoPdf onCreate, task id=").append(getTaskId()).append(" ....................");
        ReaderFileUtils.doNothing();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        // The asset copy runs on every launch before any file is opened; files already copied are
        // skipped.
        if (!copyAssetsDir("resources", getApplicationInfo().dataDir + "/resources")) {
        	finish();
        } else {
            Intent intent = getIntent();
            Uri uri = intent.getData();
            if (uri != null) {
            	String path = getPathFromIntent(intent);
            	if (path == null) {
            		ReaderFileUtils.showToast(R.string.errOpenFile);
            		finish();
            		return;
            	}
            	// An external file is refused while NetDocsController reports busy.
            	if (NetDocsController.isBusy()) {
            		ReaderFileUtils.showToast(R.string.NetDocsBusy);
            		finish();
            		return;
            	}
            	Intent openIntent = new Intent(this, GaaihoViewerActivity.class);
            	// The viewer gets the local path in this extra, not the original URI.
            	openIntent.putExtra("com.velvivex.Gaaiho.Reader.ExternalFile", path);
            	startActivity(openIntent);
            } else {
            	Intent openIntent = new Intent(this, MainViewActivity.class);
            	startActivity(openIntent);
            }
            finish();
        }
	}
	
	@Override
	protected void onDestroy() {
		ReaderFileUtils.doNothing();
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		ReaderFileUtils.doNothing();
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		ReaderFileUtils.doNothing();
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		ReaderFileUtils.doNothing();
		super.onStop();
	}	
}
