/*
 * Handles taps on the alert's three buttons: it sends a copy of the message bound to the tapped
 * button, hides the soft keyboard if the dialog's custom view holds a text editor, then posts
 * message 1 with the dialog interface to the controller's handler.
 */
package com.velvivex.Gaaiho.Reader.gviewpager;

import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class ButtonClickListener implements android.view.View.OnClickListener
{
	ButtonClickListener(ReaderAlertController alert)
	{
		super();
		controller = alert;
	}

    @Override
    public final void onClick(View v)
    {
        // Message.obtain copies the stored message, so the stored one can be sent again on a later
        // tap.
        Message m = null;
        if (v == controller.positiveButton && controller.positiveMessage != null)
            m = Message.obtain(controller.positiveMessage);
        else
        if (v == controller.negativeButton && controller.negativeMessage != null)
            m = Message.obtain(controller.negativeMessage);
        else
        if (v == controller.neutralButton && controller.neutralMessage != null)
            m = Message.obtain(controller.neutralMessage);
        if (m != null)
            m.sendToTarget();
        if (controller.view != null && ReaderAlertController.containsTextEditor(controller.view))
        {
            InputMethodManager imm = (InputMethodManager)controller.context.getSystemService("input_method");
            imm.hideSoftInputFromWindow(controller.view.getWindowToken(), 0);
        }
        // Posted on every click, even when the tapped button had no message.
        controller.handler.obtainMessage(1, controller.dialogInterface).sendToTarget();
    }

    final ReaderAlertController controller;
}
