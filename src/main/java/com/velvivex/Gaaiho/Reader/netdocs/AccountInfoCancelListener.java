/*
 * Cancel-button handler for the account lookup dialog: it cancels the owning AccountInfoTask and
 * allows the background call to be interrupted.
 */
package com.velvivex.Gaaiho.Reader.netdocs;

import android.content.DialogInterface;

final class AccountInfoCancelListener implements DialogInterface.OnClickListener {
	final AccountInfoTask owner;
	
	AccountInfoCancelListener(AccountInfoTask activity) { 
		owner = activity;
	}

	@Override
	public final void onClick(DialogInterface arg0, int arg1) {
		owner.cancel(true);
	}
}
