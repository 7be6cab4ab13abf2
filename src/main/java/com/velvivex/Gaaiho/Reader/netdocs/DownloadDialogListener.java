/*
 * Starts the download of the held file list once the dialog is confirmed, and marks the controller
 * busy. Type 1 accounts download through the shared ServerAccountManager.session into the download
 * directory. Type 2 accounts download through a WebdavDownloadTask built from the current
 * account's tokens, which then shows its progress. Any other type starts nothing but still sets
 * busy.
 */
package com.velvivex.Gaaiho.Reader.netdocs;

import android.content.DialogInterface;

import com.velvivex.Gaaiho.Reader.netdocs.webdav.WebdavDownloadTask;

import java.util.ArrayList;

final class DownloadDialogListener implements DialogInterface.OnClickListener {
	final NetDocsController owner;
	final ArrayList files;
	DownloadDialogListener(NetDocsController o, ArrayList files) {
		owner = o;
		this.files = files;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (NetDocsController.currentAccount.type == 1) {
			owner.downloadTask = new DownloadTask(owner.host.getActivity(), ServerAccountManager.session, owner);
			owner.downloadTask.start(DownloadTask.getDownloadDirectory() + "/", 
					NetDocsController.currentPath, files);
		} else if (NetDocsController.currentAccount.type == 2) {
			owner.webdavDownloadRequest = new WebdavDownloadTask(
					owner.host.getActivity(), owner,NetDocsController.currentAccount.userId, 
					NetDocsController.currentAccount.accessToken, NetDocsController.currentAccount.refreshToken, NetDocsController.currentAccount.consumerKey,
					files);
			owner.webdavDownloadRequest.showProgress();
		}
		NetDocsController.busy = true;
	}
}
