/*
 * A tabbed side panel with three lists (bookmarks, outlines and annotations) for the document held
 * by the shared static pageView. Each show() clears all cached data and opens the tab stored in
 * the static viewMode. Switching tabs asks pageView for data only when nothing has been delivered
 * since the last reset. The lists are filled when setBookmarks or setOutlines is called, and these
 * hand the view update to the UI thread through the refresh and empty runnables. Outline levels
 * are tracked with a stack of entered entries and a slash-separated path. handleBack undoes select
 * mode, then outline levels, then hides the panel itself.
 */
package com.velvivex.Gaaiho.Reader.boatab;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velvivex.Gaaiho.Reader.ConfirmDialog2;
import com.velvivex.Gaaiho.Reader.GaaihoViewerActivity;
import com.velvivex.Gaaiho.Reader.PageView;
import com.velvivex.Gaaiho.Reader.R;
import com.velvivex.Gaaiho.Reader.ReaderFileUtils;
import com.velvivex.Gaaiho.Reader.boatab.annotations.AnnotationEntry;
import com.velvivex.Gaaiho.Reader.boatab.annotations.AnnotationsPanel;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Acts as the click listener for the tab buttons, the select-mode buttons and both list views, and
 * consumes every touch that reaches it.
 */
public class BOAView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Static and shared by every instance and by the confirm callbacks. While it is null, the
	 * panels skip requesting data and show whatever is cached.
	 */
	public static PageView pageView = null;
	
	/**
	 * Static, so the last chosen tab survives close() and is reopened by the next show(). It also
	 * decides which panel the runnables and click handlers act on.
	 */
	public static int viewMode = ViewMode.BOOKMARKS;
	
	/**
	 * The constructor casts its context to this type, so a BOAView can only be built with a
	 * GaaihoViewerActivity as context.
	 */
	GaaihoViewerActivity activity;
	
	private CheckBox bookmarkTab, outlineTab, annotationTab;
		
	private ListView bookmarkList;
	
	/**
	 * True while bookmark rows are checkable. It is only switched on from the selectBookmarks
	 * button when bookmarks exist, which lets updateSelectionUi read bookmarks without a null
	 * check.
	 */
	boolean selectMode;
	
	BookmarkAdapter bookmarkAdapter;
	
	/**
	 * Holds the BookmarkEntry objects built by setBookmarks. DeleteBookmarksCallback removes from
	 * this list directly, and the adapter is refilled from it after each change.
	 */
	List bookmarks;
	
	private ListView outlineList;
	
	OutlineAdapter outlineAdapter;
	
	/**
	 * Holds the OutlineEntry objects for the current level. Below the root, its first element is a
	 * back entry added by setOutlines.
	 */
	List outlines;
	
	/**
	 * Holds the entries the user has stepped into, innermost last. It is created lazily by
	 * enterOutlineLevel, so it may be null, and loadOutlineLevel reads its top to choose the range
	 * to request.
	 */
	private Stack outlineStack;
	
	/**
	 * Slash-separated titles of the entered levels, "/" at the root. enterOutlineLevel appends the
	 * title plus a slash, and handleBack trims the same length off the end.
	 */
	private String outlinePath;
	
	/**
	 * Created and shown by ProgressDialogHandler, then dismissed and cleared by hideProgress.
	 */
	Dialog progressDialog = null;
	
	private Handler progressHandler = null;
	
	/**
	 * Set as soon as a show is scheduled, before the dialog exists, so isProgressShowing also
	 * reports a pending dialog.
	 */
	private boolean progressShowing = false;
	
	AnnotationsPanel annotationsPanel;
	
	/**
	 * Set once a result arrives, even an empty one, so switching tabs does not ask again.
	 * resetState and outline navigation clear them to allow a new request.
	 */
	private boolean bookmarksLoaded, outlinesLoaded;
	
	public BOAView(Context context) {
		this(context, null);
	}

	/**
	 * Inflates the tab layout into this view, wires the buttons and both lists to this object, and
	 * creates the adapters, annotations panel and progress handler. The handler uses the
	 * no-argument Handler constructor here, so it is bound to the looper of the thread running
	 * this constructor.
	 */
	public BOAView(Context context, AttributeSet attrs) {
		super(context, attrs);
		activity = (GaaihoViewerActivity)context;
		LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.readerboatab, this);
		bookmarkTab = (CheckBox)findViewById(R.id.bookmarkTab);
		outlineTab = (CheckBox)findViewById(R.id.outlineTab);
		annotationTab = (CheckBox)findViewById(R.id.annotationTab);
		bookmarkTab.setOnClickListener(this);
		outlineTab.setOnClickListener(this);
		annotationTab.setOnClickListener(this);
		findViewById(R.id.selectBookmarks).setOnClickListener(this);
		findViewById(R.id.selectCancel).setOnClickListener(this);
		findViewById(R.id.selectAll).setOnClickListener(this);
		findViewById(R.id.renameBookmark).setOnClickListener(this);
		findViewById(R.id.removeBookmarks).setOnClickListener(this);
		findViewById(R.id.removeAnnotations).setOnClickListener(this);		
		bookmarkAdapter = new BookmarkAdapter(activity, this);
		bookmarkList = (ListView)findViewById(R.id.bookmarkList);
		bookmarkList.setOnItemClickListener(this);
		bookmarkList.setAdapter(bookmarkAdapter);
		selectMode = false;
		outlineAdapter = new OutlineAdapter(activity, this);
		outlineList = (ListView)findViewById(R.id.outlineList);
		outlineList.setOnItemClickListener(this);
		outlineList.setAdapter(outlineAdapter);
		outlinePath = "/";
		annotationsPanel = new AnnotationsPanel(activity, this);
		progressHandler = new ProgressDialogHandler(this);
		bookmarksLoaded = outlinesLoaded = false;
	}
	
	/**
	 * When showing the bookmark list, also picks the normal or select button row to match
	 * selectMode and refreshes the selection counters. This keeps the buttons consistent when the
	 * list reappears in select mode.
	 */
	final void setBookmarkContentVisible(boolean ison) {
		View view = findViewById(R.id.bookmarkContent);
		if (ison) {
			view.setVisibility(View.VISIBLE);
			if (selectMode) {
				findViewById(R.id.normalButtons).setVisibility(View.INVISIBLE);
				findViewById(R.id.selectButtons).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.normalButtons).setVisibility(View.VISIBLE);
				findViewById(R.id.selectButtons).setVisibility(View.INVISIBLE);
			}
			updateSelectionUi();
		} else {
			view.setVisibility(View.INVISIBLE);
		}
	}
	
	final void setBookmarkEmptyVisible(boolean ison) {
		View view = findViewById(R.id.bookmarkEmpty);
		if (ison) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.INVISIBLE);
		}
	}
	
	final void setOutlineContentVisible(boolean ison) {
		View view = findViewById(R.id.outlineContent);
		if (ison) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.INVISIBLE);
		}
	}
	
	final void setOutlineEmptyVisible(boolean ison) {
		View view = findViewById(R.id.outlineEmpty);
		if (ison) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Clears every entry's selection, leaves select mode and brings back the normal buttons.
	 * Outside the bookmarks tab, or with no bookmarks, it does nothing and selectMode keeps its
	 * value.
	 */
	private void exitSelectMode() {
		if (viewMode != ViewMode.BOOKMARKS)
			return;
		if (selectMode && hasBookmarks()) {
			int count = bookmarks.size();
			for (int i = 0; i < count; i++) {
				BookmarkEntry entry = (BookmarkEntry)bookmarks.get(i);
				if (null != entry) {
					entry.setSelected(false);
				}
			}
			selectMode = false;
			bookmarkAdapter.notifyDataSetChanged();
			findViewById(R.id.normalButtons).setVisibility(View.VISIBLE);
			findViewById(R.id.selectButtons).setVisibility(View.GONE);
			updateSelectionUi();
		}
	}
	
	private void setAnnotationContentVisible(boolean ison) {
		View view = findViewById(R.id.annotationContent);
		if (ison) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * If a page view exists and nothing has been delivered yet, posts a load request and hides
	 * both the list and the empty message until setBookmarks runs. Otherwise shows the cached
	 * bookmarks, or the empty message when there are none, which also happens after an empty
	 * result.
	 */
	private void showBookmarkPanel() {
		viewMode = ViewMode.BOOKMARKS;
		updateModeViews();
		boolean load = true;
		if (null != pageView) {
			if (null == bookmarks || bookmarks.isEmpty()) {
				if (!bookmarksLoaded) {
					pageView.postBOAViewMessage(this);
					load = false;
				}
			}
		}
		if (load) {
			if (hasBookmarks()) {
				bookmarkAdapter.clear();
				bookmarkAdapter.addAllEntries(bookmarks);
				setBookmarkContentVisible(true);
				setBookmarkEmptyVisible(false);
			} else {
				setBookmarkContentVisible(false);
				setBookmarkEmptyVisible(true);
			}
		} else {
			setBookmarkContentVisible(false);
			setBookmarkEmptyVisible(false);
		}
	}
	
	private void setAnnotationEmptyVisible(boolean ison) {
		View view = findViewById(R.id.annotationEmpty);
		if (ison) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Recounts selected entries on every call instead of keeping a running total. With 4 bookmarks
	 * and 1 selected: select-all keeps its normal icon because 1 < 4, rename is enabled because
	 * exactly one is selected, and remove is enabled. With 4 of 4 selected, select-all shows its
	 * pressed image and rename is disabled.
	 */
	private void updateSelectionUi() {
		if (selectMode) {
			int count = bookmarks.size(), select = 0;
			for (int i = 0; i < count; i++) {
				BookmarkEntry entry = (BookmarkEntry)bookmarks.get(i);
				if (null != entry && entry.isSelected()) {
					select++;
				}
			}
			TextView text = (TextView)findViewById(R.id.selectCount);
			text.setText(activity.getString(R.string.selectCount, select));
			ImageButton button = (ImageButton)findViewById(R.id.selectAll);
			if (select < count) {
				button.setImageResource(R.drawable.readerboatabselectall);
			} else {
				button.setImageResource(R.drawable.readerboatabselectallpress);
			}
			button = (ImageButton)findViewById(R.id.renameBookmark);
			if (1 == select) {
				button.setEnabled(true);
			} else {
				button.setEnabled(false);
			}
			button = (ImageButton)findViewById(R.id.removeBookmarks);
			if (select > 0) {
				button.setEnabled(true);
			} else {
				button.setEnabled(false);
			}
		}
	}
	
	/**
	 * loadOutlineLevel returns false when it has posted a request. In that case both the list and
	 * the empty message stay hidden until setOutlines delivers the level.
	 */
	private void showOutlinePanel() {
		viewMode = ViewMode.OUTLINES;
		updateModeViews();
		boolean load = loadOutlineLevel();
		if (load) {
			if (null != outlines && !outlines.isEmpty()) {
				outlineAdapter.clear();
				outlineAdapter.addAllEntries(outlines);
				setOutlineContentVisible(true);
				setOutlineEmptyVisible(false);
			} else {
				setOutlineContentVisible(false);
				setOutlineEmptyVisible(true);
			}
		} else {
			setOutlineContentVisible(false);
			setOutlineEmptyVisible(false);		
		}
	}
	
	/**
	 * When loadOrRefresh returns false, both annotation views are hidden. Otherwise hasItems
	 * chooses between the list and the empty message.
	 */
	private void showAnnotationPanel() {
		viewMode = ViewMode.ANNOTATIONS;
		updateModeViews();
		if (annotationsPanel.loadOrRefresh()) {
			updateAnnotationState(annotationsPanel.hasItems());
		} else {
			setAnnotationContentVisible(false);
			setAnnotationEmptyVisible(false);
		}
	}
	
	/**
	 * Makes only the panel for viewMode visible and hides the other two. A value matching no case
	 * leaves all panels as they are.
	 */
	private void updateModeViews() {
		switch (viewMode) {
		case ViewMode.BOOKMARKS:
			findViewById(R.id.bookmarkPanel).setVisibility(View.VISIBLE);
			findViewById(R.id.outlinePanel).setVisibility(View.INVISIBLE);
			findViewById(R.id.annotationPanel).setVisibility(View.INVISIBLE);
			break;
		case ViewMode.OUTLINES:
			findViewById(R.id.bookmarkPanel).setVisibility(View.INVISIBLE);
			findViewById(R.id.outlinePanel).setVisibility(View.VISIBLE);
			findViewById(R.id.annotationPanel).setVisibility(View.INVISIBLE);
			break;
		case ViewMode.ANNOTATIONS:
			findViewById(R.id.bookmarkPanel).setVisibility(View.INVISIBLE);
			findViewById(R.id.outlinePanel).setVisibility(View.INVISIBLE);
			findViewById(R.id.annotationPanel).setVisibility(View.VISIBLE);
			break;
		}
	}
	
	final boolean hasBookmarks() {
		return ((null != bookmarks) && (!bookmarks.isEmpty()));
	}
	
	/**
	 * Posts a request only when a page view exists, no outlines are cached and none have been
	 * delivered since the last reset, and then returns false. Otherwise it returns true and the
	 * cached list is shown as is. The range sent is the top stack entry's m_a and m_b, or 0 and 0
	 * for the root, which also resets the path to "/".
	 */
	private boolean loadOutlineLevel() {
		boolean load = true;
		long a = 0, b = 0;
		if (null != pageView && (null == outlines || outlines.isEmpty()) && (!outlinesLoaded)) {
			if (null != outlineStack && !outlineStack.isEmpty()) {
				OutlineEntry entry = (OutlineEntry)outlineStack.lastElement();
				// A back entry has no info to read a range from, so the stack and path are reset
				// and the root is requested instead.
				if (entry.isBack()) {
					outlineStack.clear();
					a = b = 0;
					outlinePath = "/";
				} else {
					OutlineEntry.PdfOutlineInfo info = entry.getInfo();
					a = info.m_a;
					b = info.m_b;
				}
			} else {
				a = b = 0;
				outlinePath = "/";
			}
			pageView.postBOAViewWithRange(this, a, b);
			load = false;
		}
		return load;
	}
	
	/**
	 * Drops cached bookmarks, outlines, outline navigation and select mode, and resets the
	 * annotations panel, so the next tab shown requests fresh data. The lists are cleared in place
	 * rather than replaced.
	 */
	private void resetState() {
		bookmarksLoaded = false;
		selectMode = false;
		bookmarkAdapter.clear();
		if (null != bookmarks) {
			bookmarks.clear();
		}
		outlinesLoaded = false;
		outlineAdapter.clear();
		if (null != outlines) {
			outlines.clear();
		}
		if (null != outlineStack) {
			outlineStack.clear();
		}
		outlinePath = "/";
		annotationsPanel.reset();
	}
	
	/**
	 * Cancels any pending or visible progress dialog before hiding the panel, then discards all
	 * cached data.
	 */
	public final void close() {
		hideProgress();
		setVisibility(View.GONE);
		resetState();
	}
	
	/**
	 * Back entries and leaf entries are ignored. Otherwise the entry is pushed and the path
	 * extended: for example "/" with title "Intro" becomes "/Intro/". The cache and loaded flag
	 * are then cleared so loadOutlineLevel requests the children using the entry's range.
	 */
	public final void enterOutlineLevel(OutlineEntry entry) {
		if (entry.isBack() || !entry.hasChildren()) {
			return;
		}
		if (null == outlineStack) {
			outlineStack = new Stack();
		}
		outlineStack.push(entry);
		outlinePath += entry.getTitle();
		outlinePath += "/";
		if (null != outlines) {
			outlines.clear();
		}
		outlinesLoaded = false;
		loadOutlineLevel();
	}
	
	/**
	 * Returns without change on an empty list or an out-of-range index. The visible row is patched
	 * directly: if the first visible position is 3 and the index is 5, the row is child 2.
	 * getChildAt returns null outside the attached children, so off-screen rows are skipped. The
	 * new title then goes with the entry's m_a and m_b to pageView.postDataMessage.
	 */
	public final void renameBookmark(String newTitle, int index) {
		if (!hasBookmarks() || index < 0 || index >= bookmarks.size())
			return;
		BookmarkEntry entry = (BookmarkEntry)bookmarks.get(index);
		if (null != entry) {
			entry.setTitle(newTitle);
			int first = bookmarkList.getFirstVisiblePosition(),
				last = bookmarkList.getLastVisiblePosition();
			if (first >= 0 && last >= first) {
				View view = bookmarkList.getChildAt(index - first);
				if (null !=  view) {
					final TextView text = (TextView)view.findViewById(R.id.bookmarkName);
					if (null != text) {
						text.setText(newTitle);
						view.invalidate();
					}
				}
			}
			BookmarkEntry.PDBmInfo info = entry.getInfo();
			pageView.postDataMessage(info.m_a, info.m_b, newTitle);
		}
	}
	
	/**
	 * Ignored once bookmarks have been delivered since the last reset. Entries are built on the
	 * calling thread, and the view update goes through runOnUiThread, which runs it at once on the
	 * UI thread or posts it from any other thread. A null or empty array still marks bookmarks as
	 * loaded, so the tab shows the empty message instead of asking again.
	 */
	public final void setBookmarks(BookmarkEntry.PDBmInfo[] bookmarksInfo) {
		if (!bookmarksLoaded) {
			if (null != bookmarksInfo && bookmarksInfo.length > 0) {
				if (null == bookmarks) {
					bookmarks = new ArrayList();
				}
				bookmarks.clear();
				int count = bookmarksInfo.length;
				for (int i = 0; i < count; i++) {
					BookmarkEntry bookmark = new BookmarkEntry(bookmarksInfo[i]);
					bookmarks.add(bookmark);
				}
				activity.runOnUiThread(new BookmarkRefreshRunnable(this));
			} else {
				if (null != bookmarks) {
					bookmarks.clear();
				}
				activity.runOnUiThread(new BookmarkEmptyRunnable(this));
			}
			bookmarksLoaded = true;
		}
	}
	
	/**
	 * Uses the same guard and thread hand-off as setBookmarks. Below the root, the list starts
	 * with a back entry labelled with the path minus its leading slash, so "/Intro/" gives
	 * "Intro/". One entry per delivered item follows. A null or empty array clears the list and
	 * shows the empty message, with no back entry.
	 */
	public final void setOutlines(OutlineEntry.PdfOutlineInfo[] outlinesInfo) {
		if (!outlinesLoaded) {
			if (null != outlinesInfo && outlinesInfo.length > 0) {
				if (null == outlines) {
					outlines = new ArrayList();
				}
				outlines.clear();
				if (null != outlineStack && !outlineStack.isEmpty()) {
					String label = outlinePath;
					if (label.startsWith("/")) {
						label = label.substring(1);
					}
					OutlineEntry entry = new OutlineEntry(label);
					outlines.add(entry);
				}
				int count = outlinesInfo.length;
				for (int i = 0; i < count; i++) {
					OutlineEntry outline = new OutlineEntry(outlinesInfo[i]);
					outlines.add(outline);
				}
				activity.runOnUiThread(new OutlineRefreshRunnable(this));
			} else {
				if (null != outlines) {
					outlines.clear();
				}
				activity.runOnUiThread(new OutlineEmptyRunnable(this));
			}
			outlinesLoaded = true;
		}
	}
	
	/**
	 * Returns false when the back press was handled here and true when the caller should handle
	 * it. With force, it only hides the panel and returns true. Otherwise it first leaves select
	 * mode, then steps up one outline level, and only then hides a shown panel. A hidden panel
	 * with nothing to undo returns true.
	 */
	public final boolean handleBack(boolean force) {
		if (force) {
			if (isShown()) {
				setVisibility(View.GONE);
			}
		} else {
			switch (viewMode) {
			case ViewMode.BOOKMARKS:
				if (selectMode) {
					exitSelectMode();
					return false;
				}
				break;
			case ViewMode.OUTLINES:
				if (null != outlineStack && !outlineStack.isEmpty()) {
					OutlineEntry entry = (OutlineEntry)outlineStack.pop();
					// The path is trimmed by the popped title's length plus one, not matched by
					// text: popping "B" from "/A/B/" removes 2 characters and leaves "/A/". The
					// length check keeps at least one character, and loadOutlineLevel resets the
					// path to "/" whenever it requests the root.
					String title = entry.getTitle() + "/";
					int oldLength = outlinePath.length(),
						trimLength = title.length();
					if (oldLength > trimLength) {
						outlinePath = outlinePath.substring(0, oldLength - trimLength);
					}
					if (null != outlines) {
						outlines.clear();
					}
					outlinesLoaded = false;
					loadOutlineLevel();
					return false;
				}
				break;
			}
			if (isShown()) {
				setVisibility(View.GONE);
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Acts only when the panel is not already shown. Each opening resets all state, so data is
	 * requested again, and the tab stored in viewMode is checked and displayed.
	 */
	public final void show() {
		if (!isShown()) {
			bookmarkTab.setText(R.string.modeBookmarks);
			outlineTab.setText(R.string.modeOutlines);
			annotationTab.setText(R.string.modeAnnotations);
			resetState();
			setVisibility(View.VISIBLE);
			switch (viewMode) {
			case ViewMode.BOOKMARKS:
				bookmarkTab.setChecked(true);
				outlineTab.setChecked(false);
				annotationTab.setChecked(false);
				showBookmarkPanel();
				break;
			case ViewMode.OUTLINES:
				bookmarkTab.setChecked(false);
				outlineTab.setChecked(true);
				annotationTab.setChecked(false);
				showOutlinePanel();
				break;
			case ViewMode.ANNOTATIONS:
				bookmarkTab.setChecked(false);
				outlineTab.setChecked(false);
				annotationTab.setChecked(true);
				showAnnotationPanel();
				break;
			}
		}
	}
	
	/**
	 * Ignored unless the annotations tab is current. Otherwise it shows either the list or the
	 * empty message.
	 */
	public final void updateAnnotationState(boolean hasItems) {
		if (viewMode != ViewMode.ANNOTATIONS)
			return;
		if (hasItems) {
			setAnnotationContentVisible(true);
			setAnnotationEmptyVisible(false);
		} else {
			setAnnotationContentVisible(false);
			setAnnotationEmptyVisible(true);
		}
	}
	
	public final boolean isSelectMode() {
		return selectMode;
	}
	
	/**
	 * Sends the show message with zero delay, so the dialog is created when the handler processes
	 * the message, not inside this call. hideProgress can still cancel it before that happens.
	 */
	public final void showProgressDelayed() {
		Message msg = Message.obtain();
		msg.what = 100;
		progressHandler.sendMessageDelayed(msg, 0);
		progressShowing = true;
	}
	
	/**
	 * Removes a show message that has not been handled yet, so no dialog appears later, then
	 * dismisses a dialog already on screen. Also works when nothing is showing.
	 */
	public final void hideProgress() {
		progressHandler.removeMessages(100);
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		progressShowing = false;
	}
	
	public final boolean isProgressShowing() {
		return progressShowing;
	}
	
	/**
	 * Dispatches on the view id. The select-mode buttons return early outside the bookmarks tab.
	 * The tab buttons set all three checked states by hand, so tapping the already-checked tab
	 * leaves it checked rather than unchecked.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.selectBookmarks:
			if (viewMode != ViewMode.BOOKMARKS)
				return;
			if (!selectMode && hasBookmarks()) {
				// Select mode starts only if getPermissionFlags() & 8 is non-zero. Otherwise a toast
				// is shown and nothing changes.
				int mode = (pageView.getPermissionFlags() & 8);
				if (0 == mode) {
					ReaderFileUtils.showToast(R.string.pdfSearchNoPositionWarning);
					break;
				}
				// Every entry is deselected on entry, so select mode always starts with a count of
				// zero.
				int count = bookmarks.size();
				for (int i = 0; i < count; i++) {
					BookmarkEntry entry = (BookmarkEntry)bookmarks.get(i);
					if (null != entry) {
						entry.setSelected(false);
					}
				}
				selectMode = true;
				bookmarkAdapter.notifyDataSetChanged();
				findViewById(R.id.normalButtons).setVisibility(View.GONE);
				findViewById(R.id.selectButtons).setVisibility(View.VISIBLE);
				updateSelectionUi();
			}
			break;
		case R.id.selectCancel:
			exitSelectMode();
			break;
		case R.id.selectAll:
			if (viewMode != ViewMode.BOOKMARKS)
				return;
			// Toggles between all and none: if any entry is unselected, all are selected,
			// otherwise all are cleared. The entries hold the state; only row views currently
			// attached to the list get their checkbox and highlight changed here.
			if (selectMode && hasBookmarks()) {
				int count = bookmarks.size(), select = 0;
				for (int i = 0; i < count; i++) {
					BookmarkEntry entry = (BookmarkEntry)bookmarks.get(i);
					if (null != entry && entry.isSelected()) {
						select++;
					}
				}
				if (select < count) {
					for (int i = 0; i < count; i++) {
						BookmarkEntry entry = (BookmarkEntry)bookmarks.get(i);
						if (null != entry) {
							entry.setSelected(true);
						}
					}
					int total = bookmarkList.getChildCount();
					for (int i = 0; i < total; i++) {
						View view = bookmarkList.getChildAt(i);
						if (null != view) {
							CheckBox check = (CheckBox)view.findViewById(R.id.checkBox);
							if (null != check && !check.isChecked()) {
								check.setChecked(true);
								bookmarkAdapter.setHighlight(true, view);
							}
						}
					}
				} else {
					for (int i = 0; i < count; i++) {
						BookmarkEntry entry = (BookmarkEntry)bookmarks.get(i);
						if (null != entry) {
							entry.setSelected(false);
						}
					}
					int total = bookmarkList.getChildCount();
					for (int i = 0; i < total; i++) {
						View view = bookmarkList.getChildAt(i);
						if (null != view) {
							CheckBox check = (CheckBox)view.findViewById(R.id.checkBox);
							if (null != check && check.isChecked()) {
								check.setChecked(false);
								bookmarkAdapter.setHighlight(false, view);
							}
						}
					}
				}
				updateSelectionUi();
			}
			break;
		case R.id.renameBookmark:
			if (viewMode != ViewMode.BOOKMARKS)
				return;
			// Opens a FindDialog for the first selected entry, passing its title and index. The
			// rename button is only enabled when exactly one entry is selected.
			if (selectMode && hasBookmarks()) {
				int count = bookmarks.size();
				BookmarkEntry entry;
				for (int i = 0; i < count; i++) {
					entry = (BookmarkEntry)bookmarks.get(i);
					if (null != entry && entry.isSelected()) {
						new FindDialog(activity, this, entry.getTitle(), i);
						break;
					}
				}
			}
			break;
		case R.id.removeBookmarks:
			if (viewMode != ViewMode.BOOKMARKS)
				return;
			// Scans from the end for any selected entry and asks for confirmation only if one is
			// found. The removal itself happens in DeleteBookmarksCallback.
			if (selectMode && hasBookmarks()) {
				int count = bookmarks.size(), i;
				boolean del = false;
				BookmarkEntry entry;
				for (i = count - 1; i >= 0; i--) {
					entry = (BookmarkEntry)bookmarks.get(i);
					if (null != entry && entry.isSelected()) {
						del = true;
						break;
					}
				}
				if (del) {
					ConfirmDialog2 dialog = new ConfirmDialog2(activity, new DeleteBookmarksCallback(this));
					dialog.setMessageResource(R.string.pdfSearchCreateBookmarkMessage);
					dialog.show();
				}
			}
			break;
		case R.id.bookmarkTab:
			bookmarkTab.setChecked(true);
			outlineTab.setChecked(false);
			annotationTab.setChecked(false);
			showBookmarkPanel();
			break;
		case R.id.outlineTab:
			bookmarkTab.setChecked(false);
			outlineTab.setChecked(true);
			annotationTab.setChecked(false);
			showOutlinePanel();
			break;
		case R.id.annotationTab:
			bookmarkTab.setChecked(false);
			outlineTab.setChecked(false);
			annotationTab.setChecked(true);
			showAnnotationPanel();
			break;
		case R.id.removeAnnotations:
			// checkAvailable(true) decides whether the confirm dialog opens at all. On confirm,
			// AnnotationsCallback passes annotationsPanel to pageView.
			if (pageView.checkAvailable(true)) {
				ConfirmDialog2 dialog = new ConfirmDialog2(activity, new AnnotationsCallback(this));
				dialog.setMessageResource(R.string.pdfAnnotationRemoveMessage);
				dialog.show();
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		if (position < 0)
			return;
		switch (viewMode) {
		case ViewMode.BOOKMARKS:
			if (position >= 0 && position < bookmarks.size()) {
				if (selectMode) {
					bookmarkAdapter.toggleCheck(v, position);
					updateSelectionUi();
				} else {
					BookmarkEntry entry = (BookmarkEntry)bookmarks.get(position);
					if (null != entry) {
						BookmarkEntry.PDBmInfo info = entry.getInfo();
						pageView.sendTimeRange(info.m_a, info.m_b);
						setVisibility(View.GONE);
					}
				}
			}
			break;
		case ViewMode.OUTLINES:
			if (position >= 0 && position < outlines.size()) {
				OutlineEntry outline = (OutlineEntry)outlines.get(position);
				if (null != outline && !outline.isBack()) {
					OutlineEntry.PdfOutlineInfo outlineInfo = outline.getInfo();
					pageView.sendTimeRange(outlineInfo.m_a, outlineInfo.m_b);
					setVisibility(View.GONE);
				}
			}
			break;
		case ViewMode.ANNOTATIONS:
			if (position >= 0 && position < annotationsPanel.getCount()) {
				AnnotationEntry entry = annotationsPanel.itemAt(position);
				if (null != entry && !entry.isHeader()) {
					// sendPageDest receives getPageNo() minus one, so page number 1 is passed as
					// 0.
					int pn = entry.getPageNo() - 1;
					long annotA = entry.getAnnotA(), annotB = entry.getAnnotB();
					pageView.sendPageDest(pn, annotA, annotB);
					setVisibility(View.GONE);
				}
			}
			break;
		}
	}
	
	/**
	 * Returning true consumes every touch that reaches the panel itself, so taps on its empty
	 * areas do not pass to views behind it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
	
}
