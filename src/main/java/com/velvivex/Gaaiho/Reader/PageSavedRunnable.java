/*
 * Runnable run after a page save that points the viewer at the newly saved path. With no
 * attachments open, the path becomes the page view's search text, the current file and a recent
 * file, and the portfolio's current path. Otherwise the first attachmentStack entry is renamed to
 * the saved path, and the attachment is restored only when reopen is 1.
 */
package com.velvivex.Gaaiho.Reader;

import com.velvivex.Gaaiho.Reader.attachments.OpenDocumentRequest;
import com.velvivex.Gaaiho.Reader.maintab.RecentFilesTab;

final class PageSavedRunnable 
	implements Runnable
{
	private final GaaihoViewerActivity activity;
	private final String fileName;
	private final int reopen;

	PageSavedRunnable(GaaihoViewerActivity activity, String filePath, int reopen)
	{
		this.activity = activity;
		this.fileName = filePath;
		this.reopen = reopen;
	}

	@Override
	public final void run()
	{
		ReaderFileUtils.showToast(R.string.com_gaaiho_pdfreader_file_saved);
		int rootSize = activity.getAttachmentCount();

		if (0 == rootSize)
		{
			activity.pageView.setSearchText(fileName);
			activity.setCurrentFile(fileName);
			RecentFilesTab.addRecentFile(fileName, true);
			if (null != activity.portfolio)
			{
				activity.portfolio.setCurrentPath(fileName);
			}
		}
		else
		{
			OpenDocumentRequest odr = (OpenDocumentRequest)activity.attachmentStack.get(0);
			if (null != activity.portfolio)
			{
				String documentName = activity.portfolio.getCurrentPath();
				// This compare has to come before odr.name is overwritten below. The portfolio
				// path moves only when it exactly equals the entry's old name.
				int stringCompare = documentName.compareTo(odr.name);
				if (0 == stringCompare)
				{
					activity.portfolio.setCurrentPath(fileName);
				}
			}
			odr.name = fileName;
			if (1 == reopen)
			{
				activity.restoreAttachment();
			}
		}
	}
}
