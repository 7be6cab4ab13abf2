/*
 * Asks the user to confirm a document action before it runs. The constructor picks a message from
 * the action's type. Only a Yes click hands the same ActionInfo to the activity's
 * PageView.handleAction, and No closes the dialog without acting.
 */
package com.velvivex.Gaaiho.Reader;

import android.content.Context;
import android.content.DialogInterface;

import com.velvivex.Gaaiho.Reader.gviewpager.BaseDialog;

public final class ActionConfirmDialog extends BaseDialog implements
		DialogInterface.OnClickListener {
	private PageView.ActionInfo actionInfo;
	private PageView pageView;

	public ActionConfirmDialog(Context context, PageView.ActionInfo info) {
		super(context);

		actionInfo = info;
		// The context must be the GaaihoViewerActivity; any other context fails this cast.
		pageView = ((GaaihoViewerActivity) context).getPageView();

		String msg = "";

		// Types 0 and 4 show m_info as a link, email or https target, type 1 a page jump, and
		// types 2 and 3 a launch. Any other type leaves the message empty.
		switch (actionInfo.m_type) {
		case 0: {
			msg = String.format(context.getString(R.string.action_link), info.m_info);
		}
			break;
			
		case 4: {
			if (actionInfo.m_bemail) {
				msg = String.format(context.getString(R.string.action_email),
						info.m_info);
			} else {
				msg = String.format(context.getString(R.string.action_https),
						info.m_info);
			}
		}
			break;
			
		case 1: {
			// m_pageno is zero-based, so page index 4 is shown as page 5.
			msg = String.format(context.getString(R.string.action_jump),
					info.m_pageno + 1);
		}
			break;
			
		case 2:
		case 3: {
			msg = String.format(context.getString(R.string.action_launch),
					info.m_pageno, info.m_info);
		}
			break;
		}

		setTitle(R.string.app_name);
		setMessage(msg);
		setCancelable(true);

		setButton(DialogInterface.BUTTON_POSITIVE,
				context.getString(android.R.string.yes), this);
		setButton(DialogInterface.BUTTON_NEGATIVE,
				context.getString(android.R.string.no), this);
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Any other button, including No, does nothing here.
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			pageView.handleAction(actionInfo);
			break;
		}
	}
}
