package com.velvivex.Gaaiho.Reader;

import android.os.Handler;
import android.os.Message;

final class ShowContextMenuHandler extends Handler
{
    private final GaaihoViewerActivity activity;
    
    ShowContextMenuHandler(GaaihoViewerActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void handleMessage(Message message)
    {
    	// Any message sets contextType before the page view's context menu opens, whatever its what.
    	activity.contextType = ThemeMode.THIRD;
        activity.openContextMenu(activity.pageView);
    }
}
