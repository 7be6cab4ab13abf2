/*
 * Click handler that does nothing for any button, leaving the dialog to its own default handling.
 */
package com.velvivex.Gaaiho.Reader.netdocs;

import android.content.DialogInterface;

final class EmptyDialogClickListener implements DialogInterface.OnClickListener
{
	final NetDocsController owner;
	
	EmptyDialogClickListener(NetDocsController o)
	{
		owner = o;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
