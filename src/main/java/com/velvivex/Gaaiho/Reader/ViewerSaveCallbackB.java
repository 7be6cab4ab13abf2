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
		// Cancel clears the pending copy and allows restore again.
		activity.copyPending = false;
		activity.canRestore = true;
	}

	@Override
	public final void onConfirm()
	{
		// Confirm only records the copy path and marks a copy as pending, which blocks restore. No
		// save happens here.
		String activePath = activity.pageView.getFilePath();
		activity.copyPath = GaaihoViewerActivity.toCopyPath(activePath);
		activity.copyPending = true;
		activity.canRestore = false;
		StringBuilder builder = new StringBuilder();
		builder.append("==========SAVE COPY PATH : ").append(activity.copyPath);
		ReaderFileUtils.doNothing();
	}
}
