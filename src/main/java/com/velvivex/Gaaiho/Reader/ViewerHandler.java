package com.velvivex.Gaaiho.Reader;

import android.os.Handler;
import android.os.Message;

final class ViewerHandler extends Handler
{
    private final GaaihoViewerActivity activity;
    
    ViewerHandler(GaaihoViewerActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void handleMessage(Message message)
    {
        // what 1 schedules toolbar hiding and 2 refreshes the layout. Any other value reaches only
        // the base Handler.
        switch (message.what)
        {
        case 1:
        {
    		GaaihoViewerActivity.hideToolbarsDelayed(activity);
    		break;
        }
        case 2:
        {
        	GaaihoViewerActivity.refreshLayout(activity);
        	break;
        }
        }
        super.handleMessage(message);
    }
}
