/*
 * Dismisses an alert dialog by cancelling it when a dialog button is clicked, such as the OK
 * button of MainTabPresenter's message dialogs.
 */
package com.velvivex.Gaaiho.Reader.maintab;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
   final MainTabPresenter presenter;

   CancelDialogListener(MainTabPresenter presenter) {
      this.presenter = presenter;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      dialog.cancel();
   }
}
