/*
 * Confirming saves nothing itself: it records a unique path derived from the page view's title as
 * pendingOpenPath, sets openPending and clears skipRestore. Cancelling clears openPending and sets
 * skipRestore.
 */
package com.velvivex.Gaaiho.Reader;

final class ViewerSaveCallbackB 
	implements ConfirmListener
{
	private final GaaihoViewerActivity activity;
	
	ViewerSaveCallbackB(GaaihoViewerActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onCancel()
	{
		activity.openPending = false;
		activity.skipRestore = true;
	}

	@Override
	public final void onConfirm()
	{
		String activePath = activity.pageView.getTitle();
		activity.pendingOpenPath = GaaihoViewerActivity.getUniqueFilePath(activePath);
		activity.openPending = true;
		activity.skipRestore = false;
		StringBuilder builder = new StringBuilder();
		builder.append("==========SAVE COPY PATH : ").append(activity.pendingOpenPath);
		ReaderFileUtils.doNothing();
	}
}
