/*
 * Confirming saves the document with pageView.saveAs mode 1 to a unique path derived from the path
 * given at construction. Cancelling sets skipRestore before restoring the attachment.
 */
package com.velvivex.Gaaiho.Reader;

final class ViewerSaveCallbackA 
	implements ConfirmListener
{
	private final GaaihoViewerActivity activity;
	private final String activityPath;
	
	ViewerSaveCallbackA(GaaihoViewerActivity activity, String path)
	{
		this.activity = activity;
		this.activityPath = path;
	}

	@Override
	public final void onCancel()
	{
		activity.skipRestore = true;
		activity.restoreAttachment();
	}

	@Override
	public final void onConfirm()
	{
		String copyPath = GaaihoViewerActivity.getUniqueFilePath(activityPath);
		int saveWhat = 1;
		ReaderFileUtils.doNothing();
		activity.pageView.saveAs(copyPath, saveWhat);
	}
}
