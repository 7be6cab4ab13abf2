package com.velvivex.Gaaiho.Reader;

/**
 * Shows the save-failed message of saveAs when run.
 */
final class ShowToastRunnable implements Runnable {
	final PageView pageView;
	
	ShowToastRunnable(PageView pageView) {
		this.pageView = pageView;
	}

	@Override
	public final void run() {
		ReaderFileUtils.showToast(R.string.copied_to_clipboard);
	}
}
