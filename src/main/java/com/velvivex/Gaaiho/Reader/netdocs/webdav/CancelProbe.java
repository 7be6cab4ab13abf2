package com.velvivex.Gaaiho.Reader.netdocs.webdav;

/**
 * Asks whether a streamed upload (CancellableFileRequestEntity) is to stop. UploadTask is the
 * probe: AsyncTask's isCancelled() answers.
 */
public interface CancelProbe {
	/** True when the transfer is to stop. */
	boolean isCancelled();
}
