/*
 * Applies the search box text as the filter of MainSearchPanel's shared adapter after each edit,
 * and switches the search animator and the clear button to match.
 */
package com.velvivex.Gaaiho.Reader.maintab;

import android.text.Editable;
import android.text.TextWatcher;

final class QueryWatcher implements TextWatcher {
   final MainSearchPanel panel;

   QueryWatcher(MainSearchPanel panel) {
      this.panel = panel;
   }

   @Override
   public final void afterTextChanged(Editable text) {
      if(text.length() > 0) {
         MainSearchPanel.searchAdapter.applyFilter(text.toString());
         // Text that is only whitespace is still used as the filter, but the animator stays on
         // child 0; any other text shows child 1.
         if(text.toString().trim().length() > 0) {
            this.panel.searchAnimator.setDisplayedChild(1);
         } else {
            this.panel.searchAnimator.setDisplayedChild(0);
         }

         // 0 is View.VISIBLE and 8 is View.GONE, so the clear button is shown only while there is
         // text.
         this.panel.clearButton.setVisibility(0);
      } else {
         MainSearchPanel.searchAdapter.applyFilter("");
         this.panel.searchAnimator.setDisplayedChild(0);
         this.panel.clearButton.setVisibility(8);
      }

   }

   @Override
   public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
   }

   @Override
   public final void onTextChanged(CharSequence text, int start, int before, int count) {
   }
}
