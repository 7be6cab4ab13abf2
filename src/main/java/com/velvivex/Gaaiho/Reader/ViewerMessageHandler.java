/*
 * Handler that hides the toolbars for what 1 and the page counter for what 2, passing true both
 * times. Every message, including any other what, is then also handed to the base Handler.
 */
package com.velvivex.Gaaiho.Reader;

import android.os.Handler;
import android.os.Message;

final class ViewerMessageHandler extends Handler
{
    private final GaaihoViewerActivity activity;
    
    ViewerMessageHandler(GaaihoViewerActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public final void handleMessage(Message message)
    {
        switch (message.what)
        {
        case 1:
        {
            activity.hideToolbars(true);
            break;
        }
        case 2:
        {
        	activity.hidePageCounter(true);
        	break;
        }
        }
        super.handleMessage(message);
    }
}
