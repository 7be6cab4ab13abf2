/*
 * Drives a search overlay: typing in the search box filters a shared RecentFileAdapter, and
 * tapping a result opens it in the viewer. One adapter is held in a static field and kept across
 * panel instances; a new panel rebinds it to its own context, and restoreQuery puts the last
 * filter text back in the box. When built with observing, a ListRefreshHandler is registered with
 * MainTabController2.dataStore; closeSearch unregisters it, hides the keyboard and either clears
 * or keeps the filter. onDataChanged switches between the result list and the empty view based on
 * the adapter's count.
 */
package com.velvivex.Gaaiho.Reader.maintab;

import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ViewAnimator;

import com.velvivex.Gaaiho.Reader.R;

public final class MainSearchPanel implements View.OnClickListener, AdapterView.OnItemClickListener, TabPageCallbacks, DataChangeListener {
   private MainTabController parent;
   private LinearLayout root;
   MainViewActivity activity;
   EditText searchBox;
   private Button cancelButton;
   private LinearLayout closeArea;
   ImageButton clearButton;
   ViewAnimator searchAnimator;
   private ViewAnimator emptyAnimator;
   ListView listView;
   /**
    * Static, so the filter text and results outlive a single panel.
    */
   static RecentFileAdapter searchAdapter;
   private TextWatcher textWatcher;
   /**
    * When true, the panel registers observer with the data store and the adapter is created or
    * rebound in observing mode.
    */
   private boolean observing;
   boolean queryChanged;
   /**
    * Static flag: closeSearch sets it true when the query is dropped and false when it is kept.
    */
   static boolean autoSearch = true;
   private ListRefreshHandler observer = new ListRefreshHandler(this, (byte)0);

   public MainSearchPanel(MainTabController parent, MainViewActivity activity, View view, boolean observing) {
      this.observing = false;
      this.activity = activity;
      this.parent = parent;
      this.root = (LinearLayout)view;
      this.observing = observing;
      this.activity.addListener(this);
      this.listView = (ListView)this.root.findViewById(R.id.search_result);
      this.listView.setOnItemClickListener(this);
      // The adapter is created once; later panels only swap in their context and observing flag.
      if(searchAdapter == null) {
         searchAdapter = new RecentFileAdapter(view.getContext(), this.observing);
      } else {
         searchAdapter.updateSource(view.getContext(), this.observing);
      }

      this.listView.setAdapter(searchAdapter);
      searchAdapter.setListener(this);
      if(this.observing) {
         // Must be matched by the removal in closeSearch, or the store keeps a reference to this
         // panel.
         MainTabController2.dataStore.addListener(this.observer);
      }

      this.textWatcher = new QueryWatcher(this);
      this.searchBox = (EditText)this.root.findViewById(R.id.search_edit);
      this.searchBox.addTextChangedListener(this.textWatcher);
      SearchEditorActionListener editorListener = new SearchEditorActionListener(this);
      this.searchBox.setOnEditorActionListener(editorListener);
      this.searchBox.getViewTreeObserver().addOnPreDrawListener(new PreDrawFocusListener(this));
      this.root.setOnClickListener(this);
      this.clearButton = (ImageButton)this.root.findViewById(R.id.search_clear);
      this.clearButton.setOnClickListener(this);
      // 8 is View.GONE; QueryWatcher shows the button once text is typed.
      this.clearButton.setVisibility(8);
      this.cancelButton = (Button)this.root.findViewById(R.id.search_cancel);
      this.cancelButton.setOnClickListener(this);
      this.closeArea = (LinearLayout)this.root.findViewById(R.id.search_nofile);
      this.closeArea.setOnClickListener(this);
      this.searchAnimator = (ViewAnimator)this.root.findViewById(R.id.search_container);
      this.emptyAnimator = (ViewAnimator)this.root.findViewById(R.id.searchresult_container);
      // Both animators start on child 0; onDataChanged and QueryWatcher move them later.
      this.searchAnimator.setDisplayedChild(0);
      this.emptyAnimator.setDisplayedChild(0);
   }

   /**
    * Marks the query as changed and always returns true.
    */
   static boolean markQueryChanged(MainSearchPanel panel) {
      panel.queryChanged = true;
      return true;
   }

   /**
    * Turns off autoSearch and always returns false.
    */
   static boolean disableAutoSearch() {
      autoSearch = false;
      return false;
   }

   @Override
   public final void onDataChanged() {
      // Child 1 of the result animator is shown when the adapter has no rows, and child 0
      // otherwise.
      if(searchAdapter.getCount() <= 0) {
         this.emptyAnimator.setDisplayedChild(1);
      } else {
         this.emptyAnimator.setDisplayedChild(0);
      }

   }

   @Override
   public final void onHostPause(boolean finishing) {
      // Only a finishing host closes the overlay; an ordinary pause leaves it open.
      if(finishing) {
         this.parent.hideOverlay(true);
      }

   }

   @Override
   public final void onHostResume() {
   }

   public final void closeSearch(boolean keepQuery) {
      if(this.observing) {
         MainTabController2.dataStore.removeListener(this.observer);
      }

      this.activity.removeListener(this);
      InputMethodManager inputManager;
      // "input_method" is Context.INPUT_METHOD_SERVICE; the keyboard is hidden only when the input
      // method is active.
      if((inputManager = (InputMethodManager)this.activity.getSystemService("input_method")).isActive()) {
         inputManager.hideSoftInputFromWindow(this.searchBox.getWindowToken(), 0);
      }

      // Dropping the query clears the shared filter, so the next panel starts empty; keeping it
      // leaves the text for restoreQuery.
      if(!keepQuery) {
         autoSearch = true;
         searchAdapter.applyFilter("");
      } else {
         autoSearch = false;
      }

   }

   @Override
   public final void onHostDestroy() {
      this.parent.hideOverlay(true);
   }

   @Override
   public final void onHostConfigurationChanged() {
   }

   public final void restoreQuery() {
      if(searchAdapter.getFilterText().length() > 0) {
         String query = searchAdapter.getFilterText();
         this.searchBox.setText(query);
         // Puts the cursor at the end of the text; for "abc" the selection is 3 to 3.
         this.searchBox.setSelection(query.length(), query.length());
      }

      // Updates the empty view for whatever results the restored filter produced.
      this.onDataChanged();
   }

   @Override
   public final void onClick(View view) {
      int id;
      if((id = view.getId()) == R.id.search_clear) {
         this.searchBox.setText("");
      } else if(id == R.id.search_cancel) {
         this.parent.hideOverlay(false);
      } else if(id == R.id.search_nofile) {
         this.parent.hideOverlay(false);
      }

   }

   @Override
   public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
      // The position is checked against the adapter count, and the entry is then fetched by the
      // row id.
      if(position >= 0 && position < searchAdapter.getCount()) {
         String path = searchAdapter.getItemAt((int)id).getPath();
         this.activity.openViewer(path);
      }

   }
}
