/*
 * Handler that delivers dialog button clicks and dismissal. Messages with what -3, -2 or -1 call
 * the OnClickListener held in obj, passing the dialog and the button id. What 1 dismisses the
 * dialog in obj and clears the controller's tracked text views. The dialog is held through a weak
 * reference, so a click can receive null once the dialog has been collected.
 */
package com.velvivex.Gaaiho.Reader.gviewpager;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class ButtonHandler extends Handler
{
    private WeakReference dialogRef;
    final ReaderAlertController controller;

    public ButtonHandler(ReaderAlertController alertcontroller, DialogInterface dialoginterface)
    {
        super();
        controller = alertcontroller;
        dialogRef = new WeakReference(dialoginterface);
    }

    @Override
    public final void handleMessage(Message message)
    {
        switch(message.what)
        {
            default:
                break;

            case -3: 
            case -2: 
            case -1: 
                ((DialogInterface.OnClickListener)message.obj).onClick((DialogInterface)dialogRef.get(), message.what);
                break;

            case 1:
                ((DialogInterface)message.obj).dismiss();
                controller.preDrawViews.clear();
                break;
        }
    }
}
