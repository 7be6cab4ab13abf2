/*
 * Stand-in for the Dropbox SDK's com.dropbox.core.v2.files.DbxUserFilesRequests: the file requests,
 * done on the local folder that stands for the Dropbox account (see com.dropbox.core.v2.DbxClientV2).
 * Errors carry Dropbox's error summaries.
 */
package com.dropbox.core.v2.files;

import com.dropbox.core.DbxDownloader;
import com.dropbox.core.DbxException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class DbxUserFilesRequests {
	private final File root;

	public DbxUserFilesRequests(File root) {
		this.root = root;
	}

	/** Makes the missing parents too. */
	public void createFolderV2(String path) throws CreateFolderErrorException, DbxException {
		// createFolderV2, deleteV2 and moveV2 return nothing here; the SDK's versions return a
		// result that holds the entry's metadata.
		File folder = resolve(path);
		if (folder.exists()) throw new CreateFolderErrorException(error("create_folder_v2", "path/conflict/" + kind(folder)));
		if (!folder.mkdirs()) throw new CreateFolderErrorException(error("create_folder_v2", "path/no_write_permission/"));
	}

	/** A folder goes with all it holds. */
	public void deleteV2(String path) throws DeleteErrorException, DbxException {
		File file = resolve(path);
		if (!file.exists()) throw new DeleteErrorException(error("delete_v2", "path_lookup/not_found/"));
		if (!delete(file)) throw new DeleteErrorException(error("delete_v2", "path_write/no_write_permission/"));
	}

	public DbxDownloader download(String path) throws DownloadErrorException, DbxException {
		File file = resolve(path);
		if (!file.isFile()) throw new DownloadErrorException(error("download", file.exists() ? "path/not_file/" : "path/not_found/"));
		return new DbxDownloader(file);
	}

	public ListFolderResult listFolder(String path) throws DbxException {
		File folder = resolve(path);
		// A missing path or one that is not a folder gives a plain DbxException here, where the
		// SDK throws ListFolderErrorException.
		if (!folder.isDirectory()) throw new DbxException(error("list_folder", folder.exists() ? "path/not_folder/" : "path/not_found/"));
		List<Metadata> entries = new ArrayList<Metadata>();
		for (File child : folder.listFiles()) {
			if (child.isDirectory()) entries.add(new FolderMetadata(child.getName(), lowerPath(child)));
			else entries.add(new FileMetadata(child.getName(), lowerPath(child), new Date(child.lastModified() / 1000 * 1000), child.length()));
		}
		return new ListFolderResult(entries);
	}

	/** A change of case alone is a rename too. */
	public void moveV2(String fromPath, String toPath) throws RelocationErrorException, DbxException {
		File from = resolve(fromPath);
		if (!from.exists()) throw new RelocationErrorException(error("move_v2", "from_lookup/not_found/"));
		File to = resolve(toPath);
		if (to.exists() && !to.equals(from)) throw new RelocationErrorException(error("move_v2", "to/conflict/" + kind(to)));
		to = new File(to.getParentFile(), new File(toPath).getName());
		to.getParentFile().mkdirs();
		if (!from.renameTo(to)) throw new RelocationErrorException(error("move_v2", "to/no_write_permission/"));
	}

	public UploadBuilder uploadBuilder(String path) {
		return new UploadBuilder(this, path);
	}

	/** Puts an uploaded file in place; only the OVERWRITE mode replaces a file that is there. */
	void store(File upload, String path, WriteMode mode) throws DbxException {
		File file = resolve(path);
		if (file.isDirectory() || (file.exists() && mode != WriteMode.OVERWRITE)) throw new DbxException(error("upload", "path/conflict/" + kind(file)));
		file.getParentFile().mkdirs();
		try {
			Files.move(upload.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new DbxException(error("upload", "path/no_write_permission/"));
		}
	}

	/** The file at a Dropbox path; each name matches an existing one regardless of case. */
	private File resolve(String path) throws DbxException {
		if (!root.isDirectory()) throw new DbxException("invalid_access_token/");
		File file = root;
		for (String name : path.split("/")) {
			if (name.isEmpty()) continue;
			File next = new File(file, name);
			if (!next.exists() && file.isDirectory()) {
				for (File child : file.listFiles()) {
					if (child.getName().equalsIgnoreCase(name)) next = child;
				}
			}
			file = next;
		}
		return file;
	}

	private String lowerPath(File file) {
		return "/" + root.toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/').toLowerCase();
	}

	private static String kind(File file) {
		return file.isDirectory() ? "folder/" : "file/";
	}

	private static String error(String route, String summary) {
		return "Exception in 2/files/" + route + ": " + summary;
	}

	private static boolean delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) delete(child);
		}
		return file.delete();
	}
}
