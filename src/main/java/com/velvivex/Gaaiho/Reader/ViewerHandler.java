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
        // what 1 shows the progress dialog and 2 dismisses it. Any other value reaches only
        // the base Handler.
        switch (message.what)
        {
        case 1:
        {
    		GaaihoViewerActivity.showProgressDialog(activity);
    		break;
        }
        case 2:
        {
        	GaaihoViewerActivity.dismissProgressDialog(activity);
        	break;
        }
        }
        super.handleMessage(message);
    }
}
