package com.velvivex.Gaaiho.Reader;

import android.os.Handler;
import android.os.Message;

final class PageViewHandler extends Handler
{
	
	final PageView view;
	
	PageViewHandler(final PageView view)
	{
		this.view = view;
	}
	
	@Override
	public final void handleMessage(final Message message)
	{
		// 1 applies the zoom of a finished double-tap animation, 2 refresh, 3 preview reset for page arg1; others ignored.
		switch (message.what)
		{
			case 1:
				PageView.reloadView(view);
			break;
			
			case 2:
				view.refreshView();
			break;
			
			case 3:
				((GaaihoViewerActivity) view.getContext()).resetPreview(message.arg1);
			break;
			
			default:
			break;
		}
	}
}
