/*
 * Drives the PDF reading screen: it wires the layout's buttons to a page view, keeps a background
 * render thread across pause and resume, and switches among several bar layouts. A path from the
 * launching intent goes to openFile, which restarts the render thread and hands the path to the
 * page view. Attachments are pushed on attachmentStack, and restoreAttachment pops back to the
 * enclosing file. The back key passes through requestExit, where the bookmark panel, search and
 * page view may consume it before a modified document is offered for saving. onPause saves a
 * modified document unless a button that opens another screen cleared suppressSave.
 */
package com.velvivex.Gaaiho.Reader;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.MessageQueue;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.ViewFlipper;

import com.velvivex.Gaaiho.Reader.attachments.OpenDocumentRequest;
import com.velvivex.Gaaiho.Reader.attachments.Portfolio;
import com.velvivex.Gaaiho.Reader.boatab.BOAView;
import com.velvivex.Gaaiho.Reader.boatab.BoaTab;
import com.velvivex.Gaaiho.Reader.boatab.PageJumpDialog;
import com.velvivex.Gaaiho.Reader.maintab.TabMode;
import com.velvivex.Gaaiho.Reader.maintab.MainViewActivity;
import com.velvivex.Gaaiho.Reader.maintab.RecentFilesTab;
import com.velvivex.Gaaiho.Reader.maintab.SettingsTab;
import com.velvivex.Gaaiho.Reader.maintab.SettingsWrapActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * View clicks from the buttons registered in openFile reach onClick(View). The animation callbacks
 * come only from the outgoing slides of the page-preview flips.
 */
public class GaaihoViewerActivity extends Activity
		implements 
			DialogInterface.OnClickListener,
			OnClickListener,
			AnimationListener
{
	// type of the pending operation, selects the progress message
	int pendingMessageArg;
	/**
	 * Set by openFile and restoreAttachment; openFile copies it into filePath and starts loading
	 * only when it is non-null.
	 */
	private String pendingPath; // for re-open
	
	// open pending: path to open when the activity is paused
	String pendingOpenPath;
	/**
	 * When true and the document is modified, onPause posts pendingOpenPath to the page view
	 * instead of saving; onPause then clears it.
	 */
	boolean openPending = false;  
	OpenDocumentRequest pendingRequest = null; // shown once the message dialog closes
	String pendingPassword = null; // password to open the next document with, used once
	boolean skipRestore = false; // close the modified document without saving it
	/**
	 * Set by requestExit while its exit save prompt is up, so that onPause does not save the
	 * document itself; onPause and requestExit clear it.
	 */
	public boolean exitPending = false;  
	
	// pdf ref
	Stack attachmentStack; // store attachment list
	/**
	 * Path of the document on screen; handleBackState and onBackAction null it before finishing,
	 * and share_btn and the save-as dialog use it.
	 */
	String filePath;
	String attachmentDirectory;
	public String fileTag;
	public String currentPath;
	
	// settings values before the settings screen is opened
	private boolean savedDisplayOption, savedRenderOption;
	/**
	 * Assigned in onCreate before the first document is opened. onDestroy clears it only when it
	 * still refers to this activity, so a newer viewer's reference survives an older one's
	 * teardown.
	 */
	private static GaaihoViewerActivity instance;
	/**
	 * handleIntent leaves it true unless the path came from the file-explorer extra. requestExit
	 * uses it to return to MainViewActivity after a portfolio_btn exit, and onDestroy clears it.
	 */
	public static boolean isExternalFile = false;
	public static boolean finishMainView = false; // MainViewActivity finishes on its next resume
	private boolean nightMode; 
	private Thread uiThread;
	DocRelativeLayout docLayout;
	
	InputDialogController inputController = null;              // page input mode
	ConfirmDialog messageDialog = null;    // error dialog
	Portfolio portfolio;                         // attachment list manager
	PageView pageView = null;                         // pdf reader pane
	private BOAView boaView = null;                   // bookmark, outline and annotations view
	ProgressDialog progressDialog = null;                  // circle visual progress
	private Handler uiHandler;                                 // handle UI event
	private Handler messageHandler;                                 // handle UI event
	/**
	 * Created by startRenderThread and set to null only when stopRenderThread sees that the thread
	 * has ended; a thread that outlives its join stays referenced.
	 */
	private BackgroundThread renderThread;                                  // render background (page loading) thread
	private int activityState = ActivityState.DOCUMENT;
	private boolean paused = false;                     // set by onPause, cleared by onResume
	/**
	 * Starts true, so isRenderBusy reports busy until startRenderThread clears it.
	 * stopRenderThread sets it before stopping the thread, so callers stop getting its handler.
	 */
	private AtomicBoolean renderIdle = new AtomicBoolean(true);
	/**
	 * Page index whose preview flip is showing, or -1 when none; resetPreview acts only on a
	 * matching index.
	 */
	private int previewIndex = -1;                             
	/**
	 * True from the start of a preview flip until its outgoing slide ends; resetPreview leaves the
	 * preview in place while it is set.
	 */
	private boolean previewAnimating = false;
	private boolean toolbarVisible = false;
	private boolean orientationLocked = false;                        // whether the screen orientation is locked by the user
	private boolean keepScreen = false;
	private int viewMode = ReadMode.NORMAL;        // toolbar view mode type        
	TextMenuPopup textMenu = null;                  // view mode popup menu
	private AnnotBarListener annotBar;
	/**
	 * Holds width, height, old width and old height in that order, saved by savePendingSize and
	 * replayed once by applyPendingSize.
	 */
	private int[] pendingSize = null; // pending onSizeChanged arguments
	private boolean reloadPending = false; // will reload page again in onResume
	private boolean suppressSave = true; // save on pause unless another screen is being opened
	private boolean searchMode = false;
	private EditText searchEdit = null;
	private TextWatcher searchWatcher = null; // watcher currently attached to the search field
	/**
	 * Set to LIGHT by text_mode_btn or DARK by mark_btn just before the page view's context menu
	 * is opened.
	 */
	int contextType = ThemeMode.LIGHT;
	Bundle savedState = null;
	/**
	 * Set by markButtonsDirty and cleared by updateToolbarButtons, but only when the mode toolbar
	 * is actually on screen.
	 */
	boolean buttonsDirty = false;
	
	public GaaihoViewerActivity() {
		ReaderFileUtils.doNothing();
		this.openPending = false;
		this.exitPending = false;
	}

	public static GaaihoViewerActivity getInstance() {
		return instance;
	}
	
	/**
	 * Replays a size change saved while the page view could not take it; clearing the array makes
	 * each saved size apply once. Called from openFile before loading, and from onResume when a
	 * document is open and not rendering.
	 */
	private void applyPendingSize() {  // apply pending onSizeChanged call
		if ( pendingSize != null ) {
			pageView.onSizeChanged(
				pendingSize[0], pendingSize[1], pendingSize[2], pendingSize[3]	
				);
			pendingSize = null;
		}
	}
	
	private void clearLayoutAnimations() {
		findViewById(R.id.top_layout).clearAnimation();
		findViewById(R.id.bottom_layout).clearAnimation();
	}
	
	private void clearTextAnimation() {
		findViewById(R.id.page_text).clearAnimation();
	}

	/**
	 * Stops the page view's search and hides the keyboard using the field's window token while the
	 * field is still attached. Then it empties and drops the field, hides both search bars and
	 * returns to the normal bars.
	 */
	private void closeSearch() {
		IBinder token = null;
		pageView.stopSearch();
		if ( searchEdit != null ) {
			InputMethodManager inputManager = (InputMethodManager)
					getSystemService(Context.INPUT_METHOD_SERVICE);
			token = searchEdit.getWindowToken();
			inputManager.hideSoftInputFromWindow(token, 0);
			searchEdit.setText("");
			searchEdit = null;
		}
		findViewById(R.id.search_bar).setVisibility(View.GONE);
		findViewById(R.id.search_top_bar).setVisibility(View.GONE);
		viewMode = ReadMode.NORMAL;
		showToolbars();
	}

	/**
	 * The external-file extra wins; only if it is missing is the file-explorer extra read and the
	 * file treated as internal. With neither extra the activity finishes without opening anything.
	 */
	private void handleIntent(Intent intentIn) {
		isExternalFile = true; 
		String name = intentIn.getStringExtra("com.velvivex.Gaaiho.Reader.ExternalFile");
		if ( name == null ) {
			name = intentIn.getStringExtra("FileExplorerReturnData");
			isExternalFile = false;
		}
		if ( name == null ) {
			finish();
		} else {
			openFile(name);
		}
	}

	/**
	 * Reuses the dialog if one exists and only changes its message. pendingMessageArg, set by
	 * sendDelayedMessage, picks the text: 1 or 2 the open message, 3 the save message, 4 the wait
	 * message; any other value keeps the previous message. The dialog cannot be cancelled by back
	 * or by touching outside it.
	 */
	static void showProgressDialog(GaaihoViewerActivity activity) {
		if ( activity.progressDialog == null ) {
			activity.progressDialog = new OpenProgressDialog(activity, activity);
		}
		// message depends on the pending operation
		switch ( activity.pendingMessageArg ) {
		case 1:
		case 2:
			activity.progressDialog.setMessage(activity.getString(R.string.viewer_progress_open));
			break;
		case 3:
			activity.progressDialog.setMessage(activity.getString(R.string.viewer_progress_save));
			break;
		case 4:
			activity.progressDialog.setMessage(activity.getString(R.string.viewer_progress_wait));
			break;
		default:
			break;
		}
		activity.progressDialog.setIndeterminate(true);
		activity.progressDialog.setCancelable(false);
		activity.progressDialog.setCanceledOnTouchOutside(false);
		activity.progressDialog.show();
	}

	/**
	 * With sync false it only drops queued render messages, clears a finished preview and marks
	 * the renderer idle, leaving the thread running. With sync true it also quits the looper and
	 * joins the thread, without limit when flush is true, else for up to one second. If the thread
	 * is still alive, a close-document message is forced into its queue, the page cache is
	 * released and renderThread stays set; if the thread ended, renderThread becomes null.
	 */
	private void stopRenderThread(boolean sync, boolean flush) {
		if ( renderThread != null && renderThread.isAlive() ) {
			Handler renderHandler = renderThread.getHandler();
			if ( renderHandler != null ) {  // quit & wait
				// Must run before renderIdle is set, because cancelRenderMessages reaches the
				// handler through getRenderHandler, which returns null once the renderer counts as
				// busy.
				cancelRenderMessages();
				resetPreview(previewIndex);
				renderIdle.set(true);
				if ( sync ) {
					renderThread.resumeRendering(); // a fling's pause would keep it from ever quitting
					// A thread that is already quitting is not asked to quit again; it is waited
					// for only when flush is true.
					if ( renderThread.isQuitting() ) {
						if ( flush && renderThread.isAlive() ) {
							try {
								renderThread.join();
							} catch (Exception e2) {
								e2.printStackTrace();
							}
						}
					} else {
						renderHandler.getLooper().quit();
						try {
							if ( flush ) {
								renderThread.join();
							} else {
								renderThread.join(1000);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Reached after a join that timed out, or after a non-flush call on a thread
					// that was already quitting, which skips the wait.
					if ( renderThread.isAlive() ) {
						// force close if previously time out
						MessageQueue queue = renderThread.getQueue();
						// The queue refuses new messages once quitting, so its private quitting
						// field is cleared through reflection, the close-document message is
						// enqueued and the field is set back, all inside a block synchronized on
						// the queue. Any failure, such as the field not existing, is printed and
						// the cache is still released.
						synchronized(queue) {
							try {
								Class clazz = queue.getClass();
								Field field = clazz.getDeclaredField("mQuiting");
								field.setAccessible(true);
								field.set(queue, false);
								pageView.sendCloseDocumentMessage(renderHandler);
								field.set(queue, true);
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
						pageView.releaseCache();
					} else {
						// Clearing renderIdle here still leaves isRenderBusy true, because
						// renderThread is now null.
						renderThread = null;
						renderIdle.set(false);
					}
				}
			}
		}
	}

	/**
	 * Nulling the field makes the next showProgressDialog build a new dialog.
	 */
	static void dismissProgressDialog(GaaihoViewerActivity activity) {
		if ( activity.progressDialog != null ) {
			activity.progressDialog.dismiss();
			activity.progressDialog = null;
		}
	}

	// returns a path in the files folder that does not exist yet, numbering the name if needed
	static String getUniqueFilePath(String path) {
		String name = path.substring(path.lastIndexOf('/') + 1, path.length());
		String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/GaaihoPDF/files";
		File dir = new File(dirPath);
		if ( ! dir.exists() ) {
			dir.mkdirs();
		}
		ReaderFileUtils.doNothing();
		String absolutePath = dir.getAbsolutePath();
		int i = 1;
		File file;
		String newName;
		// Each retry is built from the original name minus its last four characters, so numbers do
		// not stack. For report.pdf with report.pdf and report(1).pdf already present, it tries
		// report(1).pdf, then report(2).pdf, and returns that path.
		for ( file = new File(absolutePath, name); file.exists(); file = new File(absolutePath, newName) ) {
			newName = name.substring(0, name.length() - 4) + "(" + i + ").pdf";
			i++;
		}
		return file.getAbsolutePath();
	}

	/**
	 * backAction true comes from portfolio_btn: the bookmark panel, search and page view get the
	 * back step, but none can stop the exit. backAction false comes from the back key, and each of
	 * them may consume it and return. Past that, an attachment stack means returning to the
	 * enclosing document, saving first if modified. An empty stack means finishing, after a save
	 * prompt when the document is modified and skipRestore is false.
	 */
	private void requestExit( final boolean backAction ) {
		if(backAction) {
			if ( boaView != null && boaView.isShown() ) {
				boaView.handleBack(backAction);
			}
			if ( pageView.isSearchActive() ) 
			{ 
				closeSearch();
			}

			// The result is ignored on this path.
			pageView.navigateByTap(backAction);
		} else {
			if ( boaView != null && boaView.isShown() ) {
				// The panel takes the key when handleBack returns false; navigateByTap below works
				// the same way.
				if ( ! boaView.handleBack(backAction) )
					return;
			}
			if ( pageView.isSearchActive() ) { 
				closeSearch();
				return;
			}
			
			if ( ! pageView.navigateByTap(backAction) ) return;
		}
		
		if ( ! attachmentStack.isEmpty() ) {
			if(pageView.isDocModified()) {
				// get(0) is the bottom of the stack, the top-level document the attachments were
				// opened from, so writing is checked against that file.
				String path = ((OpenDocumentRequest)attachmentStack.get(0)).name;
				if( ! pageView.canWriteTo(path) ) {
					this.exitPending = false;
					final ConfirmDialog2 confictDialog = new ConfirmDialog2(this, new ViewerSaveCallbackA(this, path));
					confictDialog.setMessageResource(R.string.viewer_save_prompt);
					confictDialog.setButtonLabel(DialogInterface.BUTTON_POSITIVE, R.string.viewer_save_prompt_yes);	
					confictDialog.setButtonLabel(DialogInterface.BUTTON_NEGATIVE, R.string.viewer_save_prompt_no);
					confictDialog.show();			
				} else {
					// Writable: the document is saved with argument 1, while onPause and the save
					// menu item pass 2.
					pageView.saveDocument(1);
				}
			} else {
				// An unmodified attachment goes straight back to the enclosing document.
				restoreAttachment();
			}			
		} else {
			this.openPending = false;
			this.exitPending = false;
			this.suppressSave = true; // the exit's own pause saves, even after the bookmark panel
			if(pageView.isDocModified() && !skipRestore) {
				// Keeps the pause caused by the prompt or the finish from saving by itself;
				// ViewerFinishListener gets backAction and runs when the prompt closes.
				this.exitPending = true;
				final ConfirmDialog2 saveConfirm = new ConfirmDialog2(this, new ViewerSaveCallbackB(this));
				saveConfirm.setOnDismissListener(new ViewerFinishListener(this, backAction));
				saveConfirm.setMessageResource(R.string.viewer_save_prompt);
				saveConfirm.setButtonLabel(DialogInterface.BUTTON_POSITIVE, R.string.viewer_save_prompt_yes);
				saveConfirm.setButtonLabel(DialogInterface.BUTTON_NEGATIVE, R.string.viewer_save_prompt_no);
				saveConfirm.show();
			} else {
				// Nothing to save: finish. When the exit came from portfolio_btn for a file opened
				// from outside, MainViewActivity is brought to the front, clearing the activities
				// above it.
				finish();
				if(backAction && isExternalFile) { 
					isExternalFile = false; 
					Intent intent = new Intent(this, MainViewActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					// Leaves initialMode at LIBRARY and forces every other value to BOOK.
					if ( MainViewActivity.initialMode != TabMode.LIBRARY ) 
						MainViewActivity.initialMode = TabMode.BOOK;
				}
			}			
		}
	}

	/**
	 * Returns true in every case.
	 */
	static boolean markButtonsDirty(GaaihoViewerActivity activity) {
		activity.buttonsDirty = true;
		return true;
	}

	/**
	 * keepAlive true with a live thread only marks the renderer as not idle; that is how onResume
	 * revives a thread that onPause idled with sync false. Otherwise any live thread is fully
	 * stopped and joined, and a new daemon thread is started on pageView.
	 */
	private void startRenderThread(boolean keepAlive) {
		if ( renderThread != null && renderThread.isAlive() ) {
			if ( keepAlive ) {
				renderIdle.set(false);
				return;
			} else stopRenderThread(true, true);
		}
		renderThread = new BackgroundThread(pageView);
		renderThread.setDaemon(true);
		renderIdle.set(false);
		renderThread.start();
		// Polls for the new thread's handler: up to 20 checks 100 ms apart, about two seconds,
		// after which getHandler may still be null. An interrupt ends the wait early and is
		// ignored.
		Thread.yield();
		try {
			int i = 0;
			while ( renderThread.getHandler() == null && i++ < 20 )
				Thread.sleep(100);
		} catch (InterruptedException e) {}
	}
	
	private void setKeepScreenOn(boolean set) {
		if ( set ) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	/**
	 * Static helper that clears the page view's search results.
	 */
	static void resetSearch(GaaihoViewerActivity activity) {
		activity.pageView.clearSearchResults();
	}
	
	// Public methods used by other modules
	
	public final void restoreAttachment()
	{
		// Pops the most recently pushed request and reopens that document with its saved search
		// flag, name, directory, tag and path. The render thread is stopped and joined first and a
		// fresh one started before opening, so queued work for the closing document is dropped.
		// Does nothing on an empty stack.
		if ( ! attachmentStack.isEmpty() )
		{ // check if need to reopen original file
			stopRenderThread(true, true); 
			OpenDocumentRequest req = (OpenDocumentRequest) attachmentStack.pop();			
			
			searchMode = req.inDocument;
			pendingPath = req.name;
			filePath = req.name;
			attachmentDirectory = req.directory;
			fileTag = req.tag;
			currentPath = req.path;
			
			startRenderThread(false);
			pageView.openDocument(filePath, searchMode);
		}
	}
	
	public final boolean isNightMode() { return nightMode; }
	
	/**
	 * Removes queued messageHandler messages with what 1, the kind sendDelayedMessage posts, and
	 * sends a what 2 message at once.
	 */
	public final void postHideCounter() {
		this.messageHandler.removeMessages(1);
		Message hideCounter = new Message();
		hideCounter.what = 2;
		this.messageHandler.sendMessage(hideCounter);	
	}
	
	/**
	 * Posts ViewerCallbackRunnable to the UI thread, so it can be called from any thread.
	 */
	public final void postUiRefresh() {
		runOnUiThread(new ViewerCallbackRunnable(this));
	}
	
	public final boolean isProgressShowing() { return (progressDialog != null && progressDialog.isShowing()); }
	
	/**
	 * Shows the search bars in place of the normal toolbars and binds the page view's search
	 * panel. The previous text watcher is removed before the new one is added, so repeated calls
	 * leave a single watcher on the field. searchEdit is set last; closeSearch uses it to hide the
	 * keyboard.
	 */
	public final void showSearchBar() {
		LinearLayout layout = (LinearLayout)findViewById(R.id.search_bar);
		if ( layout != null ) {
			layout.setVisibility(View.VISIBLE);
			findViewById(R.id.search_top_bar).setVisibility(View.VISIBLE);

			// hide regular layout
			findViewById(R.id.layout_toolbar).setVisibility(View.GONE);
			findViewById(R.id.bottom_toolbar).setVisibility(View.GONE);
			docLayout.showPage(pageView.getCurrentPage(), pageView.getPageCount());
			pageView.bindSearchPanel(layout);
			TextWatcher watch = new SearchTextWatcher(this);
			OnFocusChangeListener fl = new SearchFocusListener(this);
			OnEditorActionListener el = new SearchEditorActionListener(this);
			EditText edit = (EditText)findViewById(R.id.search_edit);
			if ( searchWatcher != null ) edit.removeTextChangedListener(searchWatcher);
			searchWatcher = watch;
			edit.addTextChangedListener(watch);
			edit.setOnFocusChangeListener(fl);
			edit.setOnEditorActionListener(el);
			
			// pop keyboard
			edit.requestFocus();
			searchEdit = edit;
		}
	}
	
	/**
	 * Null when search is not open; otherwise the field's bounds in its parent's coordinates.
	 */
	public final Rect getSearchBoxRect() {
		if ( searchEdit == null ) return null;
		return new Rect(searchEdit.getLeft(), searchEdit.getTop(), searchEdit.getRight(), searchEdit.getBottom());
	}
	
	/**
	 * Acts only in page-navigation mode. Previous is enabled with at least two pages and an index
	 * above 0, next with an index below the last; with 5 pages at index 4 only previous is on.
	 * Zoom in turns off at a scale of 64 or more, zoom out at 0.1 or less, or where nearlyEqual
	 * reports the scale equal to the limit.
	 */
	public final void updateNavButtons()
	{
		if ( pageView == null || !pageView.isPageNavigationMode() ) return;
		
		View prev = findViewById(R.id.page_prev_btn);
		View next = findViewById(R.id.page_next_btn);
		int count = pageView.getPageCount();
		int page = pageView.getCurrentPage();
		if ( count > 1 && page > 0 ) {
			prev.setEnabled(true);
		} else {
			prev.setEnabled(false);
		}
		if ( count > 1 && page < count - 1 ) {
			next.setEnabled(true);
		} else {
			next.setEnabled(false);
		}
		
		View inBtn = findViewById(R.id.scale_in_btn);
		View outBtn = findViewById(R.id.scale_out_btn);
		
		float scale = pageView.getScale();
		
		if (ReaderFileUtils.nearlyEqual(scale, 64.0f) || scale > 64.0f) {
			inBtn.setEnabled(false);
		} else {
			inBtn.setEnabled(true);
		}
		if (ReaderFileUtils.nearlyEqual(scale, 0.1f) || scale < 0.1f) {
			outBtn.setEnabled(false);
		} else {
			outBtn.setEnabled(true);
		}
	}
	
	/**
	 * Refreshes the annotation bar, then, only while the mode toolbar is on screen, resets every
	 * mode icon to its plain image and swaps in the highlighted one for the current default zoom
	 * mode. Landscape shows all five extra mode buttons and hides more_modes_btn. Portrait hides
	 * the five behind more_modes_btn and shows just one of them again.
	 */
	public final void updateToolbarButtons()
	{
		annotBar.update();
		View toolbar = findViewById(R.id.toolbar_layout);
		if ( toolbar.isShown() ) { // toolbar is visible
			ImageButton fit_page_btn, scroll_page_btn, continuous_btn, fit_width_btn, text_btn,
							more_modes_btn, two_page_btn, two_page_cover_btn,	two_page_auto_btn, text_btn2;
			fit_page_btn = (ImageButton)findViewById(R.id.fit_page_icon);
			scroll_page_btn = (ImageButton)findViewById(R.id.scroll_page_icon);
			continuous_btn = (ImageButton)findViewById(R.id.continuous_icon);
			fit_width_btn = (ImageButton)findViewById(R.id.fit_width_icon);
			text_btn = (ImageButton)findViewById(R.id.reflow_icon);
			two_page_btn = (ImageButton)findViewById(R.id.two_page_icon);
			two_page_cover_btn = (ImageButton)findViewById(R.id.two_page_cover_icon);
			two_page_auto_btn = (ImageButton)findViewById(R.id.two_page_auto_icon);
			text_btn2 = (ImageButton)findViewById(R.id.reflow_icon2);
			
			more_modes_btn = (ImageButton)findViewById(R.id.more_modes_btn);
			
			fit_page_btn.setImageResource(R.drawable.fit_page_icon);
			scroll_page_btn.setImageResource(R.drawable.scroll_page_icon);
			continuous_btn.setImageResource(R.drawable.continuous_icon);
			fit_width_btn.setImageResource(R.drawable.fit_width_icon);
			text_btn.setImageResource(R.drawable.reflow_icon);
			two_page_btn.setImageResource(R.drawable.two_page_icon);
			two_page_cover_btn.setImageResource(R.drawable.two_page_cover_icon);
			two_page_auto_btn.setImageResource(R.drawable.two_page_auto_icon);
			text_btn2.setImageResource(R.drawable.reflow_icon2);
			
			if ( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE )
			{
				findViewById(R.id.reflow_button).setVisibility(View.VISIBLE);
				findViewById(R.id.two_page_view).setVisibility(View.VISIBLE);
				findViewById(R.id.two_page_view_cover).setVisibility(View.VISIBLE);
				findViewById(R.id.two_page_view_auto).setVisibility(View.VISIBLE);
				findViewById(R.id.reflow_button2).setVisibility(View.VISIBLE);
				findViewById(R.id.more_modes_view).setVisibility(View.GONE);
				text_btn.setVisibility(View.VISIBLE);
				two_page_btn.setVisibility(View.VISIBLE);
				two_page_cover_btn.setVisibility(View.VISIBLE);
				two_page_auto_btn.setVisibility(View.VISIBLE);
				text_btn2.setVisibility(View.VISIBLE);
				more_modes_btn.setVisibility(View.GONE);
				
				int cur = pageView.getDefaultZoomMode();
				if ( cur == ViewMode.CONFORM_PAGE ) {
					fit_page_btn.setImageResource(R.drawable.fit_page_icon_h);
				} else if ( cur == ViewMode.SCROLL_PAGE ) {
					scroll_page_btn.setImageResource(R.drawable.scroll_page_icon_h);
				} else if ( cur == ViewMode.CONTINU0US ) {
					continuous_btn.setImageResource(R.drawable.continuous_icon_h);
				} else if ( cur == ViewMode.FIT_TO_SCREEN ) {
					fit_width_btn.setImageResource(R.drawable.fit_width_icon_h);
				} else if ( cur == ViewMode.REFLOW_TEXT ) {
					text_btn.setImageResource(R.drawable.reflow_icon_h);
				} else if ( cur == ViewMode.TWO_PAGE_FLOW ) {
					two_page_btn.setImageResource(R.drawable.two_page_icon_h);
				} else if ( cur == ViewMode.TWO_PAGE_FLOW_COVER ) {
					two_page_cover_btn.setImageResource(R.drawable.two_page_cover_icon_h);
				} else if ( cur == ViewMode.TWO_PAGE_FLOW_AUTO ) {
					two_page_auto_btn.setImageResource(R.drawable.two_page_auto_icon_h);
				} else if ( cur == ViewMode.FIT_TO_SCREEN_BY_REF ) {
					text_btn2.setImageResource(R.drawable.reflow_icon2_h);
				}
			}
			else
			{
				findViewById(R.id.reflow_button).setVisibility(View.GONE);
				findViewById(R.id.two_page_view).setVisibility(View.GONE);
				findViewById(R.id.two_page_view_cover).setVisibility(View.GONE);
				findViewById(R.id.two_page_view_auto).setVisibility(View.GONE);
				findViewById(R.id.reflow_button2).setVisibility(View.GONE);
				findViewById(R.id.more_modes_view).setVisibility(View.VISIBLE);
				text_btn.setVisibility(View.GONE);
				two_page_btn.setVisibility(View.GONE);
				two_page_cover_btn.setVisibility(View.GONE);
				two_page_auto_btn.setVisibility(View.GONE);
				text_btn2.setVisibility(View.GONE);
				more_modes_btn.setVisibility(View.VISIBLE);
				
				// Starts from the fallback mode; if the current mode is one of the five extra
				// modes it takes over, so the highlighted button is the visible one.
				int mode = pageView.getFallbackZoomMode();
				int cur = pageView.getDefaultZoomMode();
				if ( cur == ViewMode.CONFORM_PAGE ) {
					fit_page_btn.setImageResource(R.drawable.fit_page_icon_h);
				} else if ( cur == ViewMode.SCROLL_PAGE ) {
					scroll_page_btn.setImageResource(R.drawable.scroll_page_icon_h);
				} else if ( cur == ViewMode.CONTINU0US ) {
					continuous_btn.setImageResource(R.drawable.continuous_icon_h);
				} else if ( cur == ViewMode.FIT_TO_SCREEN ) {
					fit_width_btn.setImageResource(R.drawable.fit_width_icon_h);
				} else if ( cur == ViewMode.REFLOW_TEXT ) {
					text_btn.setImageResource(R.drawable.reflow_icon_h);
					mode = ViewMode.REFLOW_TEXT;
				} else if ( cur == ViewMode.TWO_PAGE_FLOW ) {
					two_page_btn.setImageResource(R.drawable.two_page_icon_h);
					mode = ViewMode.TWO_PAGE_FLOW;
				} else if ( cur == ViewMode.TWO_PAGE_FLOW_COVER ) {
					two_page_cover_btn.setImageResource(R.drawable.two_page_cover_icon_h);
					mode = ViewMode.TWO_PAGE_FLOW_COVER;
				} else if ( cur == ViewMode.TWO_PAGE_FLOW_AUTO ) {
					two_page_auto_btn.setImageResource(R.drawable.two_page_auto_icon_h);
					mode = ViewMode.TWO_PAGE_FLOW_AUTO;
				} else if ( cur == ViewMode.FIT_TO_SCREEN_BY_REF ) {
					text_btn2.setImageResource(R.drawable.reflow_icon2_h);
					mode = ViewMode.FIT_TO_SCREEN_BY_REF;
				}
				
				// in portrait only one of the extra mode buttons is shown
				if ( mode == ViewMode.TWO_PAGE_FLOW ) {
					findViewById(R.id.two_page_view).setVisibility(View.VISIBLE);
					two_page_btn.setVisibility(View.VISIBLE);
				} else if ( mode == ViewMode.TWO_PAGE_FLOW_COVER ) {
					findViewById(R.id.two_page_view_cover).setVisibility(View.VISIBLE);
					two_page_cover_btn.setVisibility(View.VISIBLE);
				} else if ( mode == ViewMode.TWO_PAGE_FLOW_AUTO ) {
					findViewById(R.id.two_page_view_auto).setVisibility(View.VISIBLE);
					two_page_auto_btn.setVisibility(View.VISIBLE);
				} else if ( mode == ViewMode.FIT_TO_SCREEN_BY_REF ) {
					findViewById(R.id.reflow_button2).setVisibility(View.VISIBLE);
					text_btn2.setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.reflow_button).setVisibility(View.VISIBLE);
					text_btn.setVisibility(View.VISIBLE);
				}
			}
			// Cleared only after a full redraw; a call while the toolbar is hidden leaves the flag
			// as it was.
			buttonsDirty = false;
		}
	}
	
	/**
	 * Acts only while the text toolbar is shown: previous is enabled past index 0, next before the
	 * last page; with 3 pages at index 0 only next is enabled.
	 */
	public final void updateBottomButtons()
	{
		View bottom = findViewById(R.id.txt_toolbar);
		if ( bottom.isShown() )
		{
			ImageButton prev, next, enlarge;
			prev = (ImageButton)findViewById(R.id.txt_prev_btn);
			next = (ImageButton)findViewById(R.id.txt_next_btn);
			enlarge = (ImageButton)findViewById(R.id.txt_size_btn);
			
			prev.setEnabled(pageView.getCurrentPage() > 0);
			next.setEnabled(pageView.getCurrentPage() < pageView.getPageCount() - 1);
			enlarge.setEnabled(true);
		}
	}
	
	public final int getViewMode() { return viewMode; }
	
	/**
	 * Ignores calls for a page other than the one being previewed, and does nothing while the flip
	 * is still sliding; onAnimationEnd calls it again once the slide stops. Clearing both bitmaps
	 * and hiding the preview drops the captured page images.
	 */
	public final void resetPreview(int pageindex) {
		if ( pageindex != previewIndex ) return;
		if ( ! previewAnimating ) { // next anim ended
			findViewById(R.id.page_preview_main).setVisibility(View.INVISIBLE);
			((ImageView)findViewById(R.id.preview_image1)).setImageBitmap(null);
			((ImageView)findViewById(R.id.preview_image2)).setImageBitmap(null);
			System.gc();
			previewIndex = -1;
		}
	}
	
	/**
	 * Stores a size change for applyPendingSize to replay later; a newer call replaces one that
	 * was not applied yet.
	 */
	public final void savePendingSize(int w, int h, int ow, int oh) {
		pendingSize = new int[] { w, h, ow, oh };
	}
	
	/**
	 * Puts a capture of the current view into the flipper's shown image and the previous page into
	 * the other, then flips back with 250 ms accelerating slides. vertical true slides along X,
	 * with the new page entering from the left; false slides along Y, entering from the top.
	 * Records the page index and marks the flip running until onAnimationEnd.
	 */
	public final void showPreviousPreview(int pageindex, boolean vertical) {
		RelativeLayout preview = (RelativeLayout)findViewById(R.id.page_preview_main);
		ViewFlipper flipper = (ViewFlipper)findViewById(R.id.page_preview_flipper);
		flipper.stopFlipping();
		ImageView image1, image2;
		// The two images swap roles on each flip: whichever the flipper shows gets the current
		// capture, so the slide starts from what is on screen.
		if ( flipper.getCurrentView().getId() == R.id.preview_image2 ) {
			image1 = (ImageView)findViewById(R.id.preview_image2);
			image2 = (ImageView)findViewById(R.id.preview_image1);
		} else {
			image1 = (ImageView)findViewById(R.id.preview_image1);
			image2 = (ImageView)findViewById(R.id.preview_image2);
		}
		image1.setImageBitmap(pageView.captureBitmap());
		image2.setImageBitmap(pageView.getPreviousPageBitmap());
		preview.setVisibility(View.VISIBLE);
		if ( vertical ) {
			Animation inAnim = new TranslateAnimation(
					Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0,
					Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
			inAnim.setDuration(250);
			inAnim.setInterpolator(new AccelerateInterpolator());
			flipper.setInAnimation(inAnim);
			Animation outAnim = new TranslateAnimation(
					Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1.0f,
					Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
			outAnim.setDuration(250);
			outAnim.setInterpolator(new AccelerateInterpolator());
			// Only the outgoing slide reports to this activity, so onAnimationEnd fires once per
			// flip.
			outAnim.setAnimationListener(this);
			flipper.setOutAnimation(outAnim);
		} else {
			Animation inAnim = new TranslateAnimation(
					Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
					Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0);
			inAnim.setDuration(250);
			inAnim.setInterpolator(new AccelerateInterpolator());
			flipper.setInAnimation(inAnim);
			Animation outAnim = new TranslateAnimation(
					Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
					Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1.0f);
			outAnim.setDuration(250);
			outAnim.setInterpolator(new AccelerateInterpolator());
			outAnim.setAnimationListener(this);
			flipper.setOutAnimation(outAnim);
		}
		flipper.showPrevious();
		previewIndex = pageindex;
		previewAnimating = true;
	}
	
	/**
	 * Stores arg for showProgressDialog to pick its message and posts a what 1 message to
	 * messageHandler after delay ms; postHideCounter removes it if it has not run yet.
	 */
	public final void sendDelayedMessage(long delay, int arg) {
		pendingMessageArg = arg;
		Message message = new Message();
		message.what = 1;
		messageHandler.sendMessageDelayed(message, delay);
	}
	
	/**
	 * restoreAttachment pops the newest request, while fillAttachmentArrays and requestExit read
	 * from index 0, the first one pushed.
	 */
	public final void pushAttachment(OpenDocumentRequest req) {
		attachmentStack.push(req);
	}
	
	/**
	 * Leaves search mode, forgets the path and tag of any previous attachment, applies the
	 * fullscreen setting, and on first use binds the page view, layout and buttons. Then it finds
	 * or closes the bookmark panel, closes an active search, restarts the render thread and loads
	 * pendingPath.
	 */
	public final void openFile( String path )
	{
		exitSearchMode();
		pendingPath = path;
		currentPath = null;
		fileTag = null;

		// windows draw depending on preference value
		if ( ReaderSettings.isExtraOptionTwo() ) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		// The block runs while pageView is null, as on the first call, so the view lookups,
		// listener registration and uiHandler creation happen once per activity.
		if ( pageView == null )
		{
			if ( pageView == null )
			{
				DisplayMetrics metrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
				pageView = (PageView)findViewById(R.id.pdf_view);
				// Takes the smaller of the horizontal and vertical physical dpi and keeps it only
				// when it falls in the band of the reported density bucket; otherwise the bucket's
				// value is used. A high-density screen at 254 by 252 dpi uses 252; a
				// medium-density screen reporting 100 dpi is not above 120 and uses 160. Densities
				// other than low, medium and high use the bucket value.
				float dpi = metrics.xdpi;
				if ( metrics.ydpi < metrics.xdpi ) 
					dpi = metrics.ydpi;
				
				int usedpi = 0;
				switch ( metrics.densityDpi ) {
				case DisplayMetrics.DENSITY_LOW:
					if ( dpi > 0 && dpi <= DisplayMetrics.DENSITY_LOW ) usedpi = 1;
					break;
				case DisplayMetrics.DENSITY_MEDIUM:
					if ( dpi > DisplayMetrics.DENSITY_LOW && dpi <= DisplayMetrics.DENSITY_MEDIUM ) usedpi = 1;
					break;
				case DisplayMetrics.DENSITY_HIGH:					
					if ( dpi > DisplayMetrics.DENSITY_MEDIUM ) usedpi = 1;
					break;
				}
				if ( usedpi == 0 ) {
					dpi = metrics.densityDpi;
				}
				pageView.setInitialScale(dpi);
				// Registered so that openContextMenu(pageView) from text_mode_btn and mark_btn
				// shows the menus built in onCreateContextMenu.
				registerForContextMenu(pageView);
			}
			
			docLayout = (DocRelativeLayout)findViewById(R.id.main);
			
			inputController = new InputDialogController(this);  
									 
			findViewById(R.id.share_btn).setOnClickListener(this);
			findViewById(R.id.switch_btn).setOnClickListener(this);
			findViewById(R.id.portfolio_btn).setOnClickListener(this);
			findViewById(R.id.menu_btn).setOnClickListener(this);
			findViewById(R.id.mark_btn).setOnClickListener(this);
			findViewById(R.id.bookmark_btn).setOnClickListener(this);
			findViewById(R.id.scroll_bar_lock).setOnClickListener(this);
			findViewById(R.id.text_mode_btn).setOnClickListener(this);
			findViewById(R.id.view_mode_btn).setOnClickListener(this);
			findViewById(R.id.page_text).setOnClickListener(this);
			findViewById(R.id.scroll_bar_close_btn).setOnClickListener(this);
			findViewById(R.id.page_prev_btn).setOnClickListener(this);
			findViewById(R.id.page_next_btn).setOnClickListener(this);
			findViewById(R.id.scale_out_btn).setOnClickListener(this);
			findViewById(R.id.scale_in_btn).setOnClickListener(this);
			findViewById(R.id.search_btn).setOnClickListener(this);
			findViewById(R.id.search_done_btn).setOnClickListener(this);
			findViewById(R.id.clear_search_edit_btn).setOnClickListener(this);
			findViewById(R.id.search_go_btn).setOnClickListener(this);
			findViewById(R.id.findPrev).setOnClickListener(this);
			findViewById(R.id.findNext).setOnClickListener(this);
			findViewById(R.id.search_hide).setOnClickListener(this);
			findViewById(R.id.flowShow).setOnClickListener(this);
			findViewById(R.id.search_options_btn).setOnClickListener(this);
			findViewById(R.id.recombure_button).setOnClickListener(this);
			findViewById(R.id.fit_page_icon).setOnClickListener(this);
			findViewById(R.id.scroll_page_icon).setOnClickListener(this);
			findViewById(R.id.continuous_icon).setOnClickListener(this);
			findViewById(R.id.fit_width_icon).setOnClickListener(this);
			findViewById(R.id.reflow_icon).setOnClickListener(this);
			findViewById(R.id.two_page_icon).setOnClickListener(this);
			findViewById(R.id.two_page_cover_icon).setOnClickListener(this);
			findViewById(R.id.two_page_auto_icon).setOnClickListener(this);
			findViewById(R.id.reflow_icon2).setOnClickListener(this);
			findViewById(R.id.more_modes_btn).setOnClickListener(this);
			findViewById(R.id.txt_switch_btn).setOnClickListener(this);
			findViewById(R.id.txt_prev_btn).setOnClickListener(this);
			findViewById(R.id.txt_next_btn).setOnClickListener(this);
			findViewById(R.id.txt_size_btn).setOnClickListener(this);
			annotBar = new AnnotBarListener(this, pageView);
			
			LinearLayout toolbar = (LinearLayout)findViewById(R.id.toolbar_layout);
			toolbar.getViewTreeObserver().addOnPreDrawListener(new ToolbarLayoutListener(this));
			
			// uiHandler is created only here, so hideToolbars, hidePageCounter and showPageCounter
			// need openFile to have run first.
			uiHandler = new ViewerMessageHandler(this);
			
			textMenu = null;
		}
		
		// The first call looks up the bookmark panel; later calls close the open one before the
		// new document loads.
		if ( boaView == null )
		{
			if ( boaView == null ) {
				boaView = (BOAView)findViewById(R.id.boa_view);
			}
		} else
			boaView.close();
		
		if ( pageView.isSearchActive() ) { 
			closeSearch(); 
		}
		
		// A user orientation lock survives the new document; otherwise rotation is enabled again.
		if ( ! orientationLocked ) {
			pageView.enableOrientation(true); 
		}
    
		// startRenderThread(false) replaces any live render thread, so each document gets a fresh
		// one, and a size change saved earlier is applied before loading.
		if ( pendingPath != null ) {
			startRenderThread(false);
			applyPendingSize();
			inputController.reset();
			
			filePath = pendingPath;
			if ( searchMode ) {
				pageView.openDocument(pendingPath, true);
			} else pageView.loadDocument(filePath);
		}
		
	}
	
	/**
	 * Only one message dialog exists at a time: an open one is dismissed first. The finish flag
	 * goes to the dialog, and ViewerDismissListener runs when it closes.
	 */
	public final void showMessageDialog(String msg, boolean finish) {
		if ( messageDialog != null ) messageDialog.dismiss();
		messageDialog = new ConfirmDialog(this);
		messageDialog.setOnDismissListener(new ViewerDismissListener(this));
		messageDialog.setMessage(msg);
		messageDialog.showDialog(finish);
	}

	/**
	 * Does nothing while the renderer is busy or missing.
	 */
	public final void setRenderingPaused(boolean paused) {
		if ( ! isRenderBusy() ) {
			if ( paused ) renderThread.pauseRendering();
			else renderThread.resumeRendering();
		}
	}
	
	/**
	 * Fills entry i of each array from stack entry i, oldest first, so every array must hold at
	 * least getAttachmentCount elements. The request's info name, index and count go to the
	 * cached-file, page-number and layout-mode arrays.
	 */
	public final void fillAttachmentArrays(String[] files, String[] titles, String[] cachedFiles,
			int[] pagenumbers, int[] layoutModes) {
		for ( int i = 0; i < attachmentStack.size(); i++ ) {
			OpenDocumentRequest req = (OpenDocumentRequest)attachmentStack.get(i);
			
			files[i] = req.name;
			titles[i] = req.tag;
			cachedFiles[i] = req.info.name;
			pagenumbers[i] = req.info.index;
			layoutModes[i] = req.info.count;
		}
	}
	
	public final boolean isPaused() { return paused; }
	
	public final Thread getUiThread() { return uiThread; }
	
	/**
	 * Resets the input controller only when the state really changes; setting the same state again
	 * keeps it.
	 */
	public final void setActivityState(int state) {
		if ( state != this.activityState ) inputController.reset();
		this.activityState = state;
	}
	
	/**
	 * Mirror of showPreviousPreview for the following page: the new page enters from the right
	 * when vertical is true and from the bottom otherwise, and the flipper moves forward.
	 */
	public final void showNextPreview( int index, boolean vertical ) { 
		RelativeLayout preview = (RelativeLayout)findViewById(R.id.page_preview_main);
		ViewFlipper flipper = (ViewFlipper)findViewById(R.id.page_preview_flipper);
		flipper.stopFlipping();
		ImageView image1, image2;
		if ( flipper.getCurrentView().getId() == R.id.preview_image2 ) {
			image1 = (ImageView)findViewById(R.id.preview_image2);
			image2 = (ImageView)findViewById(R.id.preview_image1);
		} else {
			image1 = (ImageView)findViewById(R.id.preview_image1);
			image2 = (ImageView)findViewById(R.id.preview_image2);
		}
		image1.setImageBitmap(pageView.captureBitmap());
		image2.setImageBitmap(pageView.getNextPageBitmap());
		preview.setVisibility(View.VISIBLE);
		if ( vertical ) {
			Animation inAnim = new TranslateAnimation(
					Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0,
					Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
			inAnim.setDuration(250);
			inAnim.setInterpolator(new AccelerateInterpolator());
			flipper.setInAnimation(inAnim);
			Animation outAnim = new TranslateAnimation(
					Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, -1.0f,
					Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
			outAnim.setDuration(250);
			outAnim.setInterpolator(new AccelerateInterpolator());
			outAnim.setAnimationListener(this);
			flipper.setOutAnimation(outAnim);
		} else {
			Animation inAnim = new TranslateAnimation(
					Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
					Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0);
			inAnim.setDuration(250);
			inAnim.setInterpolator(new AccelerateInterpolator());
			flipper.setInAnimation(inAnim);
			Animation outAnim = new TranslateAnimation(
					Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
					Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, -1.0f);
			outAnim.setDuration(250);
			outAnim.setInterpolator(new AccelerateInterpolator());
			outAnim.setAnimationListener(this);
			flipper.setOutAnimation(outAnim);
		}
		flipper.showNext();
		previewIndex = index;
		previewAnimating = true;
	}
	
	/**
	 * Posts the path to the page view with argument 2, the same call onPause makes for a pending
	 * open.
	 */
	public final void showPage( String path )
	{
		pageView.postStringMessage(path, 2); 
	}

	/**
	 * true returns to the enclosing attachment or, with none left, clears filePath and finishes;
	 * false only redraws the page view.
	 */
	public final void onBackAction( boolean backAction )
	{
		if ( backAction )
		{
			if ( ! attachmentStack.isEmpty() ) {
				restoreAttachment();
			} else {
				filePath = null;
				finish();
			}
		} else pageView.invalidate();
	}

	/**
	 * Null whenever isRenderBusy is true, so callers must check before sending.
	 */
	public final Handler getRenderHandler()
	{
		return isRenderBusy() ? null : renderThread.getHandler();
	}		
	
	/**
	 * When getAttempts reports three or more, the counter is reset and, outside the document
	 * state, ViewerRefreshTask is posted to the UI thread; ViewerProgressDialog is not run. Below
	 * three, the controller gets the status and ViewerProgressDialog runs on the UI thread.
	 * Nothing happens before openFile has created the controller.
	 */
	public final void showPasswordPrompt(final int status)
	{
		if(this.inputController != null) {
			int attempts = InputDialogController.getAttempts();
			if(attempts >= 3) {
				InputDialogController.resetAttempts();
				if( this.activityState != ActivityState.DOCUMENT ) {
					runOnUiThread(new ViewerRefreshTask(this));
				}
			} else {
				InputDialogController.markDismissed();
				this.inputController.setStatus(status);
				runOnUiThread(new ViewerProgressDialog(this));
			}
		}
		
	}
	
	public final void setCurrentFile(String filename) {
		filePath = filename;
	}
	
	/**
	 * Hides the search bars when a search is active, otherwise the top and bottom bars and any
	 * open mode popup, fading them out first when anim is true. Running animations are cleared at
	 * the start so a new fade does not overlap an old one. Also removes queued uiHandler messages
	 * with what 1, marks the bars hidden and hides the scroll handle.
	 */
	public final void hideToolbars(boolean anim)
	{
		clearLayoutAnimations();
	
		if ( pageView != null && pageView.isSearchActive() ) {
			LinearLayout bottom = (LinearLayout)findViewById(R.id.search_bar);
			LinearLayout top = (LinearLayout)findViewById(R.id.search_top_bar);
			if ( anim ) {
				Animation animOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
				if ( bottom.isShown() ) bottom.startAnimation(animOut);
				if ( top.isShown() ) top.startAnimation(animOut);
			}
			bottom.setVisibility(View.GONE);
			top.setVisibility(View.GONE);
		} else {
			if ( textMenu != null && textMenu.isShowing() ) textMenu.dismiss();
		
			RelativeLayout top = (RelativeLayout)findViewById(R.id.top_layout);
			RelativeLayout bottom = (RelativeLayout)findViewById(R.id.bottom_layout);
			if ( anim ) {
				Animation animOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
				if ( top.isShown() ) top.startAnimation(animOut);
				if ( bottom.isShown() ) bottom.startAnimation(animOut);
			}
			top.setVisibility(View.GONE);
			bottom.setVisibility(View.GONE);
		}
		uiHandler.removeMessages(1);
		toolbarVisible = false;
		
		docLayout.hideScrollHandle();
	}

	/**
	 * 0 while the renderer is busy, otherwise the render thread's id.
	 */
	public final long getRenderId() {
		return isRenderBusy() ? 0 : renderThread.getId();
	}
	
	public final void setViewMode(int mode) { viewMode = mode; }
	
	/**
	 * Does nothing until openFile has set both docLayout and pageView.
	 */
	public final void updateDocLayout(boolean show) {
		if ( docLayout != null && pageView != null ) 
			docLayout.setPage(pageView.getCurrentPage(), pageView.getPageCount(), show);
	}
	
	public final PageView getPageView() { return pageView; }
	
	/**
	 * Clears a running fade on the counter, fades it out when anim is true, hides it and cancels
	 * the delayed what 2 message that showPageCounter posted.
	 */
	public final void hidePageCounter(boolean anim)
	{
		clearTextAnimation();
		
		TextView pageText = (TextView)findViewById(R.id.page_text);
		
		if ( anim ) {
			Animation animOut = AnimationUtils.loadAnimation(this, R.anim.fade_out); 
			if ( pageText.isShown() ) pageText.startAnimation(animOut);
		}
		pageText.setVisibility(View.GONE);
		uiHandler.removeMessages(2); 
	}
	
	/**
	 * Deletes cache_file.pdf in the cache folder unless the open document itself lies under that
	 * folder; with no open file nothing is deleted. Failures are printed and ignored.
	 */
	public final void deleteCacheFile()
	{
		try {
			String cachePath = ReaderFileUtils.getCacheDirPath();
			if ( filePath != null && ! filePath.startsWith(cachePath) ) {
				String cache = cachePath + "cache_file.pdf";
				File file = new File(cache);
				if ( file.exists() ) {
					file.delete();
				}
			}
		} catch (Exception e) { e.printStackTrace(); }
	}
	
	public final boolean isRenderBusy() {
		// True while the idle flag is set or no thread exists. getRenderHandler, getRenderId and
		// setRenderingPaused all check this first, so they never touch a null renderThread.
		return ( renderIdle.get() || renderThread == null );
	}
	
	/**
	 * Drops render messages with what 1 through 63; nothing is removed once the renderer counts as
	 * busy, because getRenderHandler then returns null.
	 */
	public final void cancelRenderMessages() {
		if ( renderThread != null && renderThread.isAlive() ) {
			Handler renderHandler = getRenderHandler(); // null if render thread is idle
			if ( renderHandler != null ) {
				for ( int i = 1; i <= 63; i++ )
					renderHandler.removeMessages(i);
			}
		}
	}
	
	/**
	 * False until openFile has created the controller; after that it reports the controller's
	 * static dismissed state.
	 */
	public final boolean isPageLoading() {
		return inputController != null ? InputDialogController.isDismissed() : false;
	}
	
	public final void endPageLoad() {
		inputController.reset();
	}
	
	/**
	 * In the document state it reloads the current file; in the portfolio state it takes the
	 * controller's entered text as the path and opens the selected portfolio file. Other states do
	 * nothing.
	 */
	public final void refreshCurrent() {
		if ( activityState == ActivityState.DOCUMENT ) {
			pageView.loadDocument(filePath);
		} else if ( activityState == ActivityState.PORTFOLIO ) {
			currentPath = InputDialogController.getEnteredText();
			portfolio.openSelectedFile();
		}
	}
	
	/**
	 * In the document state it returns to the enclosing attachment or finishes. In the portfolio
	 * state nothing happens; in any other state the page view is redrawn, after scrolling when the
	 * state is PAGE.
	 */
	public final void handleBackState() {
		if ( activityState == ActivityState.DOCUMENT ) {
			if ( ! attachmentStack.isEmpty() )
				restoreAttachment();
			else {
				filePath = null;
				finish();
			}
		} else if ( activityState != ActivityState.PORTFOLIO ) {
			if ( activityState == ActivityState.PAGE ) {
				pageView.scrollToOffscreenPos();
			}
			pageView.invalidate();
		}
	}
	
	public final boolean isDialogShowing() {
		return ( messageDialog != null ) ? messageDialog.isShowing() : false;
	}
	
	public final String getCurrentFile() { return filePath; }
	
	public final boolean isToolbarVisible() { return toolbarVisible; }
	
	/**
	 * Only request 1000, started by the settings menu item, is handled. With a document open it
	 * reapplies the fullscreen flag. If either option saved when settings opened has changed and
	 * no rendering is in progress, it sets reloadPending so onResume rerenders.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		ReaderFileUtils.doNothing();
		
		switch ( requestCode ) {
		case 1000: // settings screen
			{
				if ( pageView != null && pageView.isDocOpen() ) {
					if ( ReaderSettings.isExtraOptionTwo() ) {
						getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					} else {
						getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					}
					if ( ! pageView.isRendering() ) {
						if ( savedDisplayOption != ReaderSettings.isExtraOptionThree() || savedRenderOption != ReaderSettings.isExtraOptionFour() ) {
							reloadPending = true;
						}
					}
				}
			}
			break;
		}
	}
	
	/**
	 * Runs when a flip's outgoing slide ends; the preview is cleared only if the page view is
	 * ready, otherwise it stays until a later resetPreview call.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		previewAnimating = false; 
		if ( pageView.isReady() ) {
			resetPreview(previewIndex);
		}
	}
	
	@Override
	public void onAnimationRepeat(Animation animation) {}
	
	@Override
	public void onAnimationStart(Animation animation) {
	}
	
	/**
	 * While search_mode_layout is visible the portfolio first tries to go up a level, and the back
	 * key reaches requestExit only when it cannot. When that layout is hidden, portfolio.goUp is
	 * not called at all.
	 */
	@Override
	public void onBackPressed() {
		ReaderFileUtils.doNothing();
		boolean flag = (findViewById(R.id.search_mode_layout).getVisibility() == View.VISIBLE);
		if ( ! flag || ! portfolio.goUp() ) { // if attachment view is shown, close it first
			requestExit(false); 
		}
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

	/**
	 * Every button registered in openFile lands here and is dispatched by id; ids not listed are
	 * ignored.
	 */
	@Override
	public void onClick(View view)
	{
		switch ( view.getId() )
		{
		case R.id.switch_btn:
			if ( (pageView.getPermissionFlags() & 8) == 0 ) // document has no text
				ReaderFileUtils.showToast(R.string.viewer_text_mode_not_supported);
			else { 
				new PageJumpDialog(this); 
			}
			break; 
		case R.id.two_page_cover_icon:
			// Each mode icon toggles: tapping the active mode sets NONE, and any other tap
			// switches to that mode.
			if(pageView.getDefaultZoomMode() == ViewMode.TWO_PAGE_FLOW_COVER) pageView.setPageMode(ViewMode.NONE);
			else pageView.setPageMode(ViewMode.TWO_PAGE_FLOW_COVER); 
			break;
		case R.id.scroll_page_icon:
			if(pageView.getDefaultZoomMode() == ViewMode.SCROLL_PAGE) pageView.setPageMode(ViewMode.NONE);
			else pageView.setPageMode(ViewMode.SCROLL_PAGE); 
			break;
		case R.id.reflow_icon:
			if(pageView.getDefaultZoomMode() == ViewMode.REFLOW_TEXT) pageView.setPageMode(ViewMode.NONE);
			else pageView.setPageMode(ViewMode.REFLOW_TEXT); 
			break;
		case R.id.fit_page_icon:
			if(pageView.getDefaultZoomMode() == ViewMode.CONFORM_PAGE) pageView.setPageMode(ViewMode.NONE);
			else pageView.setPageMode(ViewMode.CONFORM_PAGE); 
			break;
		case R.id.two_page_icon:
			if(pageView.getDefaultZoomMode() == ViewMode.TWO_PAGE_FLOW) pageView.setPageMode(ViewMode.NONE);
			else pageView.setPageMode(ViewMode.TWO_PAGE_FLOW); 
			break;
		case R.id.more_modes_btn: 
			// Opens only while the bars are up. The popup is created on first use and anchored at
			// the button's screen centre: a 60 by 48 button at 300, 40 gives 330, 64.
			if ( toolbarVisible ) {
				int[] location = new int[2];
				view.getLocationOnScreen(location);
				int left = location[0], top = location[1];
				int right = left + view.getWidth();
				int bottom = top + view.getHeight();
				left = (left + right) / 2;
				top = (top + bottom) / 2;
				if ( textMenu == null )
					textMenu = new TextMenuPopup(pageView);
				textMenu.showAt(left, top);
			}
			break;
		case R.id.fit_width_icon:
			if(pageView.getDefaultZoomMode() == ViewMode.FIT_TO_SCREEN) pageView.setPageMode(ViewMode.NONE);
			else pageView.setPageMode(ViewMode.FIT_TO_SCREEN); 
			break;
		case R.id.two_page_auto_icon:
			if(pageView.getDefaultZoomMode() == ViewMode.TWO_PAGE_FLOW_AUTO) pageView.setPageMode(ViewMode.NONE);
			else pageView.setPageMode(ViewMode.TWO_PAGE_FLOW_AUTO); 
			break;
		case R.id.recombure_button:
			pageView.setPageMode(ViewMode.NONE);
			viewMode = ReadMode.NORMAL;
			showToolbars();
			break;
		case R.id.reflow_icon2:
			if(pageView.getDefaultZoomMode() == ViewMode.FIT_TO_SCREEN_BY_REF) pageView.setPageMode(ViewMode.NONE);
			else pageView.setPageMode(ViewMode.FIT_TO_SCREEN_BY_REF); 
			break;
		case R.id.continuous_icon:
			if(pageView.getDefaultZoomMode() == ViewMode.CONTINU0US) pageView.setPageMode(ViewMode.NONE);
			else pageView.setPageMode(ViewMode.CONTINU0US); 
			break;
		case R.id.bookmark_btn:
			if ( pageView != null && boaView != null ) {
				// Clears suppressSave so the next onPause skips its save; requestExit and onPause
				// set it back.
				suppressSave = false;
				pageView.postLayout(true);
				BOAView.viewMode = BoaTab.DEFAULT;
				BOAView.pageView = pageView;
				boaView.show();
			}
			break;
		case R.id.view_mode_btn:
			// Switches to the mode toolbar: the page mode is reset to NONE and showToolbars picks
			// the toolbar layout.
			pageView.setPageMode(ViewMode.NONE);
			viewMode = ReadMode.TOOLBAR;
			showToolbars();
			break;
		// Exits with backAction true, so the bookmark panel, search and page view cannot stop it.
		case R.id.portfolio_btn: requestExit(true); break;
		case R.id.search_btn:
			showSearchBar();
			break;
		case R.id.txt_switch_btn: pageView.setDisplayMode(ViewMode2.FIT_TO_SCREEN); break;
		case R.id.txt_size_btn: pageView.redrawNow(); break;
		case R.id.txt_next_btn: pageView.scrollNextPage(true); break;
		case R.id.txt_prev_btn: pageView.scrollPreviousPage(true); break;
		case R.id.text_mode_btn: contextType = ThemeMode.LIGHT; openContextMenu(pageView); break;
		case R.id.mark_btn: contextType = ThemeMode.DARK; openContextMenu(pageView); break;
		case R.id.page_text: new GoToPageDialogListener(this, pageView.getPageCount()); break;
		case R.id.scroll_bar_close_btn:
			pageView.finishNavigation();
			break;
		case R.id.page_next_btn:
			pageView.scrollNextPage(true);
			break;
		case R.id.page_prev_btn:
			pageView.scrollPreviousPage(true);
			break;
		case R.id.scale_out_btn:
			pageView.redrawLater();
			break;
		case R.id.scale_in_btn: 
			pageView.redrawNow();
			break;
		case R.id.scroll_bar_lock:
			// Works only while system auto-rotate is on; a missing setting counts as on.
			if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1) == 1)
			{
				ImageButton btn = (ImageButton)findViewById(R.id.scroll_bar_lock);
				if (orientationLocked)
				{
					// Unlocking returns to sensor orientation and lets the page view rotate again.
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
					btn.setImageResource(R.drawable.unlock);
					orientationLocked = false;
					pageView.enableOrientation(true);
				} else
				{
					// At 90 or 270 degrees of display rotation the reported orientation is
					// swapped, giving the device's natural orientation; at 0 or 180 it stays as
					// reported.
					int actlyOrien = getResources().getConfiguration().orientation;
					Display display = getWindowManager().getDefaultDisplay(); 
					switch (display.getRotation())
					{
					case Surface.ROTATION_0:
					case Surface.ROTATION_180:
						break;
					case Surface.ROTATION_90: 
					case Surface.ROTATION_270:
						if (actlyOrien == Configuration.ORIENTATION_LANDSCAPE) 
							actlyOrien = Configuration.ORIENTATION_PORTRAIT; 
						else
							actlyOrien = Configuration.ORIENTATION_LANDSCAPE; 
						break;
					default: actlyOrien = Configuration.ORIENTATION_LANDSCAPE;
					}
					int[] orientation =
					{
						ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
						ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
						ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT,
						ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
					};
					// The rotation step plus 1 for a landscape-natural device, wrapped at 4, picks
					// the lock. A portrait-natural device at ROTATION_0 gets index 0, PORTRAIT; at
					// ROTATION_90 index 1, LANDSCAPE; at ROTATION_270 index 3, REVERSE_LANDSCAPE.
					// A landscape-natural device at ROTATION_0 gets index 1, LANDSCAPE.
					setRequestedOrientation(orientation[(display.getRotation() + (actlyOrien == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0)) % 4]);
					btn.setImageResource(R.drawable.lock);
					orientationLocked = true;
					pageView.enableOrientation(false);
				}
			}
			else ReaderFileUtils.showToast(R.string.txt_rotation_not_supported);
			break;
		case R.id.search_options_btn:
			pageView.setToolbarVisible(false);
			break;
		case R.id.search_done_btn:
			closeSearch();
			break;
		case R.id.clear_search_edit_btn: 
			if ( searchEdit != null ) {
				searchEdit.setText("");
				searchEdit.requestFocus();
				searchEdit.getEditableText();
				pageView.clearSearchResults();
			}
			break;
		case R.id.findPrev: 
			pageView.findPrevious(); 
			break;
		case R.id.findNext: 
			pageView.findNext(); 
			break;
		case R.id.search_hide:
			// Passes true to setToolbarVisible when the search controls are hidden and false when
			// they are shown.
			pageView.setToolbarVisible(!findViewById(R.id.search_controls).isShown());
			break;
		case R.id.flowShow:
			pageView.toggleSearchPanel();
			break;
		case R.id.search_go_btn:
			pageView.startSearch();
			break;
		case R.id.share_btn:
			{
				// Clears suppressSave so the pause caused by the share screen does not save; the
				// file at filePath is what gets shared.
				suppressSave = false; 
				if ( pageView != null ) { 
					pageView.postLayout(true);
				}
				File targetFile = new File(filePath);
				ReaderFileUtils.shareFile(GaaihoViewerActivity.this, targetFile);
			}
			break;
		case R.id.menu_btn:
			{
				pageView.postLayout(true);
				suppressSave = false; 
				openPortfolioView();
			}
			break;
		}
	}

	/**
	 * Hands the new configuration to the page view, closes the mode popup, and in toolbar mode
	 * redraws the mode buttons, because landscape and portrait show different sets.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		ReaderFileUtils.doNothing();
		if ( pageView != null ) {
			pageView.onConfigurationChanged(newConfig);
			if ( textMenu != null && textMenu.isShowing() ) textMenu.dismiss();
			
			if ( viewMode == ReadMode.TOOLBAR ) updateToolbarButtons();
		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Handles the items of all three context menus by id and reports every item as handled.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		switch ( item.getItemId() )
		{
		case R.id.about:
		{
			suppressSave = false; 
			if ( pageView != null ) { 
				pageView.postLayout(true);
			}
			startActivity(new Intent(this, AboutActivity.class));
		} break;
		case R.id.auto_brightness: new BrightnessDialog(this).show(); break;
		case R.id.display_mode_continu0us:
			pageView.setDisplayMode(ViewMode2.CONTINU0US); break;
		case R.id.invert: pageView.invertColors(); break;
		case R.id.display_mode_fit_screen:
			pageView.setDisplayMode(ViewMode2.FIT_TO_SCREEN); break;
		case R.id.myGotoPage: new GoToPageDialogListener(this, pageView.getPageCount()); break;
		case R.id.miFileInfo: pageView.loadFileInfo(); break;
		case R.id.night_mode: 
		{
			// Flips night mode, stores it in the settings and tells the page view;
			// onCreateContextMenu titles the item by the current value.
			if ( nightMode ) nightMode = false;
			else nightMode = true;
			
			ReaderSettings.setNightMode(nightMode);
			pageView.postNightMode(nightMode);
		}break;
		case R.id.rotate_180: pageView.rotate(180); break;
		case R.id.rotate_270: pageView.rotate(270); break;
		case R.id.rotate_90: pageView.rotate(90); break;
		case R.id.exit: 
		{
			Message msg = new Message();
			ShowContextMenuHandler handler = new ShowContextMenuHandler(this);
			handler.sendMessageDelayed(msg, 10);
		} break;
		case R.id.save:
			// Saves with argument 2, and only when there are changes.
			if ( pageView.isDocModified() ) pageView.saveDocument(2);
			break;
		case R.id.saveas: // save file to a user-specified location
			{
				final SaveFileDialog saveDialog = new SaveFileDialog(this, filePath);
				saveDialog.show();
			} break;
		// The password dialog is offered only when isEncrypted returns false.
		case R.id.password: if( ! pageView.isEncrypted() ) 
			{
				final PasswordDialog passwordDialog = new PasswordDialog(this);
				passwordDialog.setOnDismissListener(new EmptyDismissListener(this));
				passwordDialog.show();
			}
			break;
		case R.id.settings:
		{
			suppressSave = false;
			if ( pageView != null ) { 
				pageView.postLayout(true);
			}
			// Snapshot of the two options that onActivityResult compares after settings close to
			// decide on a rerender.
			savedDisplayOption = ReaderSettings.isExtraOptionThree(); 
			savedRenderOption = ReaderSettings.isExtraOptionFour();	
			startActivityForResult(new Intent(this, SettingsWrapActivity.class), 1000);
			SettingsTab.pendingRefresh = true;
		} break;
		case R.id.reflow: 
			// The bars are hidden without a fade before reflow is turned on.
			hideToolbars(false);
			pageView.setDisplayMode(ViewMode2.REFLOW_TEXT); 
			break;
		}
		return true;
	}


	// Activity Overrides
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		ReaderFileUtils.doNothing();
		super.onCreate(savedInstanceState);
		
		// A viewer refuses to start while GaaihoApp reports a dialog, finishing before
		// attachmentStack or any view exists.
		if(GaaihoApp.hasDialog()) {
			ReaderFileUtils.showToast(R.string.viewer_pop_dialog_prompt);
			finish();
			return;
		}
		
		ReaderFileUtils.loadNativeLibrary();
		attachmentStack = new Stack();
		
		PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
		nightMode = ReaderSettings.isNightMode();
		uiThread = Thread.currentThread();	
		
		// Window features must be requested before setContentView, as Android requires.
		requestWindowFeature(Window.FEATURE_PROGRESS);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
	
		PageCache.initCacheDir();

		messageHandler = new ViewerHandler(this);
		
		// instance and messageHandler are set before handleIntent, so both exist when the first
		// document opens.
		instance = this;
		
		handleIntent(getIntent());
	
		System.gc();
	}
	
	/**
	 * contextType picks the menu: LIGHT the main menu, DARK the display modes with the current one
	 * checked, NIGHT the rotation menu.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenuInfo menuInfo) 
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		if ( contextType == ThemeMode.LIGHT )
		{
			this.getMenuInflater().inflate(R.menu.main, menu);
			menu.setHeaderTitle(R.string.viewer_context_menu_title);
			
			MenuItem item = menu.findItem(R.id.night_mode);
			if ( nightMode ) {
				item.setTitle(R.string.viewer_lightmode);
			} else {
				item.setTitle(R.string.viewer_nightmode);
			}
			
			// The main menu built here never shows these four items.
			menu.removeItem(R.id.password);
			menu.removeItem(R.id.saveas);
			menu.removeItem(R.id.exit);
			menu.removeItem(R.id.about);
			pageView.getTitle().startsWith(ReaderFileUtils.getCacheDirPath());
			
			// Save is disabled when the file cannot be written: with attachments open the check
			// uses the outermost document at index 0, otherwise the page view's title, falling
			// back to filePath.
			String path = ! attachmentStack.isEmpty() ? 
					((OpenDocumentRequest)attachmentStack.get(0)).name : 
					pageView != null ? pageView.getTitle() : 
						filePath;
			if ( ! pageView.canWriteTo(path) ) {
				MenuItem item2 = menu.findItem(R.id.save);
				if ( item2 != null ) item2.setEnabled(false);
			}
		}
		else if ( contextType == ThemeMode.DARK )
		{
			this.getMenuInflater().inflate(R.menu.view, menu);
			menu.setHeaderTitle(R.string.viewer_display_mode);
			
			MenuItem item = menu.findItem(R.id.display_mode_fit_screen).setChecked(false);
			MenuItem item2 = menu.findItem(R.id.display_mode_continu0us).setChecked(false);
			MenuItem item4 = menu.findItem(R.id.reflow).setChecked(false);
			
			// One item ends up checked when the display mode matches one of the three; any other
			// mode leaves all three unchecked.
			switch ( pageView.getDisplayMode() )
			{
			case FIT_TO_SCREEN:
				item.setChecked(true);
				break;
			case CONTINU0US:
				item2.setChecked(true);
				break;
			case REFLOW_TEXT:
				item4.setChecked(true);
				break;
			default:
				break;
			}
		}
		else if ( contextType == ThemeMode.NIGHT )
		{
			this.getMenuInflater().inflate(R.menu.rotation, menu);
			menu.setHeaderTitle(R.string.viewer_rotation);
		}
	}

	/**
	 * Dialogs and popups go first; then the render thread is stopped and joined before the page
	 * view is closed and released, so no render work runs against a closed document.
	 */
	@Override
	protected void onDestroy() {
		ReaderFileUtils.doNothing();
		super.onDestroy();
		// An instance that finished in onCreate owns none of the shared state below.
		if ( attachmentStack == null ) return;
		
		if ( messageDialog != null ) {
			messageDialog.dismiss();
			messageDialog = null;
		}

		if ( inputController != null ) {
			inputController.dismissDialog();
			inputController = null;
		}
		
		if ( textMenu != null ) {
			textMenu.dismiss();
			textMenu = null;
		}
		
		if ( progressDialog != null ) {
			progressDialog.dismiss();
			progressDialog = null;
		}	
		
		// clear statics
		GaaihoApp.dismissDialog();
		
		stopRenderThread(true, true);
		
		if ( pageView != null ) {
			// renderThread is null when the thread ended or never existed, so the document is
			// closed here; if the thread outlived the join, stopRenderThread already queued the
			// close message.
			if ( renderThread == null )
				pageView.closeDocument();
			pageView.releaseCache();
			pageView.destroyWindow();
			pageView = null;
		}
		// The cache folder is cleared after the page view has released its cache.
		PageCache.clearCacheDir();
		if ( boaView != null ) {
			boaView.close();
			boaView = null;
		}
		
		searchEdit = null;
		if ( instance == this ) instance = null;
		isExternalFile = false;
		System.gc();
		ReaderFileUtils.doNothing();
	}
	
	/**
	 * The menu key toggles the bars and is reported handled; other keys get the default handling.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean flag = true;
		switch ( keyCode ) {
		case KeyEvent.KEYCODE_MENU:
			toggleToolbars();
			break;
		default:
			flag = super.onKeyUp(keyCode, event);
		}
		return flag;
	}
	
	/**
	 * Removes queued render messages with what 5, 6 and 7 and puts a what 58 message at the front
	 * of the queue; nothing is sent while the renderer is busy.
	 */
	@Override
	public void onLowMemory() {
		ReaderFileUtils.doNothing();
		
		if ( pageView != null ) {
			// The page view was found in this activity's layout, so its context is this activity.
			Handler renderHandler = ((GaaihoViewerActivity)pageView.getContext()).getRenderHandler();
			if ( renderHandler != null ) {
				renderHandler.removeMessages(5);
				renderHandler.removeMessages(6);
				renderHandler.removeMessages(7);
				Message msg = renderHandler.obtainMessage();
				msg.what = 58;
				renderHandler.sendMessageAtFrontOfQueue(msg);
			}
		}
		
		super.onLowMemory();
	}
	
	/**
	 * Reuses this instance for a new file; while GaaihoApp reports a dialog the new intent is
	 * dropped with a toast.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		ReaderFileUtils.doNothing();
		if ( GaaihoApp.hasDialog() ) {
			ReaderFileUtils.showToast(R.string.viewer_pop_dialog_prompt);
		} else {
			handleIntent(intent);
		}
	}

	/**
	 * Turns off keep-screen-on, hides the page counter, records the recent-file state and stops
	 * scrolling and rotation. The render thread is idled, not stopped, only when nothing is
	 * searching, rendering, dirty, modified or selected in the bookmark panel.
	 */
	@Override
	protected void onPause() { 
		ReaderFileUtils.doNothing();
		
		setKeepScreenOn(false);
		if ( pageView != null ) {
			hidePageCounter(false);
			if ( pageView.isDocOpen() ) pageView.saveRecentState(); // the recent file keeps its view state
			pageView.stopScroll();
			pageView.clearAnimation(); 
			pageView.enableOrientation(false);
		}
		
		if ( pageView != null && 
				! pageView.isSearching() && 
				! pageView.isRendering() && 
				! pageView.isDirty() && 
				! pageView.isDocModified() &&
				(boaView == null || ! boaView.isSelectMode()) ) 
		{
			// sync false leaves the thread alive, so onResume's startRenderThread(true) only has
			// to clear the idle flag.
			stopRenderThread(false, false);

		}
		// With a modified document and suppressSave still true, a pending open posts its path
		// instead of saving, an exit prompt in progress skips saving, and otherwise the document
		// is saved with argument 2. Both pending flags are cleared in this branch.
		if ( pageView != null && suppressSave && pageView.isDocModified() ) { 
			if ( openPending ) pageView.postStringMessage(pendingOpenPath, 2);
			else if ( ! exitPending ) pageView.saveDocument(2); 
			openPending = false;
			exitPending = false;
		}
		// Reset so only the one pause after a screen-opening button skips the save.
		suppressSave = true; 

		if ( searchEdit != null && searchEdit.hasFocus() ) {
			searchEdit.clearFocus(); 
		}
		paused = true;
		super.onPause(); 
	}
	
	/**
	 * Restores keep-screen-on and brightness from settings, revives or restarts the render thread,
	 * replays a saved size when idle, rerenders if settings changed, and brings back the bars in
	 * toolbar and text modes.
	 */
	@Override
	protected void onResume() {
		ReaderFileUtils.doNothing();
		
		paused = false;
		keepScreen = ReaderSettings.isExtraOptionOne();
		setKeepScreenOn(keepScreen);
		
		if ( ReaderSettings.isUseSystemBrightness() ) {
			ReaderSettings.resetWindowBrightness(getWindow());
		} else {
			// set it to default bright
			int value = ReaderSettings.getCustomBrightness();
			// A negative custom value falls back to the system brightness, and a negative system
			// value to 125.
			if ( value < 0 ) {
				value = ReaderSettings.getSystemBrightness();
				if ( value < 0 ) value = 125;
			}
			ReaderSettings.setWindowBrightness(getWindow(), value);
		}
		
		startRenderThread(true);
		if ( pageView != null && pageView.isDocOpen() && ! pageView.isRendering() )
			applyPendingSize();
		// pageView is set whenever reloadPending is true, because onActivityResult sets the flag
		// only with a document open.
		if ( reloadPending ) { pageView.rerender(0); reloadPending = false; }
		
		if ( pageView != null && (
				viewMode == ReadMode.TOOLBAR || viewMode == ReadMode.TEXT ) ) 
			showToolbars();
		
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		ReaderFileUtils.doNothing();
		super.onStop();
	}

	@Override
	public boolean onTouchEvent( MotionEvent event )
	{

		return super.onTouchEvent(event);
	}
	
	/**
	 * While the bars are up they are hidden along with the page counter, unless the text layout is
	 * showing without search or page navigation, in which case they stay. While hidden, the bars
	 * and the counter are shown.
	 */
	public final void toggleToolbars()
	{
		if ( toolbarVisible ) {
			if ( pageView.isSearchActive() || pageView.isPageNavigationMode() || viewMode != ReadMode.TEXT ) {
				hideToolbars(true);
				hidePageCounter(true);
			}
		} else {
			showToolbars();
			showPageCounter();
		}
	}

	/**
	 * PageView shows the bars this way while the pages scroll. The callers pass false, no fade,
	 * which is how showToolbars() shows them.
	 */
	public final void showToolbars(boolean anim)
	{
		showToolbars();
	}

	/**
	 * Marks the bars visible and picks one layout: the search bars when a search is active, the
	 * scroll bar with navigation buttons in page-navigation mode, otherwise the normal,
	 * mode-toolbar or text layout by viewMode. The menu button appears in normal mode only when
	 * the page view is dirty. The page position is shown except in text mode or without a page
	 * view, where the scroll handle is hidden.
	 */
	public final void showToolbars()
	{
		toolbarVisible = true;
		
		clearLayoutAnimations();
		
		if ( pageView != null && pageView.isSearchActive() ) {
			// show search bar only
			findViewById(R.id.search_bar).setVisibility(View.VISIBLE);
			findViewById(R.id.search_top_bar).setVisibility(View.VISIBLE);
			docLayout.showPage(pageView.getCurrentPage(), pageView.getPageCount());
		
		} else  {
			findViewById(R.id.top_layout).setVisibility(View.VISIBLE);
			findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);		
		
			boolean showing = true;
			if ( pageView != null && pageView.isPageNavigationMode() ) {
				findViewById(R.id.layout_toolbar).setVisibility(View.GONE);
				findViewById(R.id.toolbar_layout).setVisibility(View.GONE);
				findViewById(R.id.txt_toolbar).setVisibility(View.GONE);
				findViewById(R.id.bottom_toolbar).setVisibility(View.GONE);
				findViewById(R.id.scroll_bar).setVisibility(View.VISIBLE);
				updateNavButtons();
			} else {
				if ( viewMode == ReadMode.NORMAL ) {
					if ( pageView != null && pageView.isDirty() ) {
						findViewById(R.id.menu_btn).setVisibility(View.VISIBLE);
						findViewById(R.id.menu_divider).setVisibility(View.VISIBLE);
					} else {
						findViewById(R.id.menu_btn).setVisibility(View.GONE);
						findViewById(R.id.menu_divider).setVisibility(View.GONE);
					}
					findViewById(R.id.layout_toolbar).setVisibility(View.VISIBLE);
					findViewById(R.id.toolbar_layout).setVisibility(View.GONE);
					findViewById(R.id.txt_toolbar).setVisibility(View.GONE);
					findViewById(R.id.bottom_toolbar).setVisibility(View.VISIBLE);
				} else if ( viewMode == ReadMode.TOOLBAR ) {
					findViewById(R.id.layout_toolbar).setVisibility(View.GONE);
					findViewById(R.id.toolbar_layout).setVisibility(View.VISIBLE);
					findViewById(R.id.txt_toolbar).setVisibility(View.GONE);
					findViewById(R.id.bottom_toolbar).setVisibility(View.VISIBLE);
					updateToolbarButtons();
				} else if ( viewMode == ReadMode.TEXT ) {
					findViewById(R.id.layout_toolbar).setVisibility(View.GONE);
					findViewById(R.id.toolbar_layout).setVisibility(View.GONE);
					findViewById(R.id.txt_toolbar).setVisibility(View.VISIBLE);
					findViewById(R.id.bottom_toolbar).setVisibility(View.GONE);
					updateBottomButtons();
					showing = false;
				}
				
				findViewById(R.id.scroll_bar).setVisibility(View.GONE);
			}
			
			if ( showing && pageView != null ) 
				docLayout.showPage(pageView.getCurrentPage(), pageView.getPageCount());
			else docLayout.hideScrollHandle();
		}
	}

	/**
	 * Shown only for an open document that is not rendering, and in text mode only during search
	 * or page navigation. The text is one-based: index 4 of 12 shows 5/12. An earlier what 2
	 * uiHandler message is replaced by a new one due in four seconds, which hidePageCounter
	 * cancels.
	 */
	public final void showPageCounter()
	{
		if ( pageView != null && pageView.isDocOpen() && ! pageView.isRendering() && 
				( viewMode != ReadMode.TEXT || 
					pageView.isSearchActive() || pageView.isPageNavigationMode() ) ) {
			
			clearTextAnimation();  // remove running animation
			
			TextView pageText = (TextView)findViewById(R.id.page_text);
			int pageCount = pageView.getPageCount();
			
			pageText.setText((pageView.getCurrentPage() + 1) + "/" + pageCount);
						
			layoutPageCounter();
			
			((TextView)findViewById(R.id.page_text)).setVisibility(View.VISIBLE); 
			uiHandler.removeMessages(2);
			Message msg = new Message();
			msg.what = 2;
			uiHandler.sendMessageDelayed(msg, 4000);			
		}
	}
	
	/**
	 * Places the visible counter 8 px from the left and 8 px below a visible top bar, or 8 px from
	 * the top without one; with a 48 px bar it sits at y 56. Its measured size is kept.
	 */
	public final void layoutPageCounter() {
		TextView pageText = (TextView)findViewById(R.id.page_text);
		
		if ( pageText.getVisibility() == View.VISIBLE ) {
			View titleView = docLayout.getTopBar();
			int offset;
			if ( titleView != null && titleView.getVisibility() == View.VISIBLE ) {
				offset = titleView.getHeight() + 8;
			} else offset = 8;
			pageText.layout(8, offset, 
					8 + pageText.getWidth(), offset + pageText.getHeight());
		}
	}
	
	public final Portfolio getPortfolio() { return portfolio; }

	public final int getAttachmentCount() { return attachmentStack.size(); }
	
	/**
	 * Shows the portfolio for the current file and its attachment directory.
	 */
	public final void openPortfolio()
	{
		pageView.stopScroll();
		portfolio = new Portfolio(this, false);  
		portfolio.showDirectory(filePath, attachmentDirectory);
		if ( attachmentStack.size() == 0 )
			RecentFilesTab.addRecentFile(filePath, false);  // only top level files, not attachment files
	}
	
	/**
	 * Saves the recent-file state first, then shows the portfolio with true and no directory.
	 */
	public final void openPortfolioView()
	{
		pageView.stopScroll();
		pageView.saveRecentState();
		portfolio = new Portfolio(this, true);  
		portfolio.showDirectory(filePath, null);  
	}
	
	/**
	 * Fades out the bars and the counter, swaps the blue bar for the search-mode layout and resets
	 * the page view's search; onBackPressed routes back presses to the portfolio while that layout
	 * is visible.
	 */
	public final void enterSearchMode() {
		searchMode = true;  
		hideToolbars(true);
		hidePageCounter(true);
		findViewById(R.id.blue_bar).setVisibility(View.GONE);
		findViewById(R.id.search_mode_layout).setVisibility(View.VISIBLE);
		pageView.resetSearch();
	}	
	
	/**
	 * Undoes the layout swap of enterSearchMode; openFile calls it first on every open.
	 */
	public final void exitSearchMode() {
		searchMode = false;
		findViewById(R.id.blue_bar).setVisibility(View.VISIBLE);
		findViewById(R.id.search_mode_layout).setVisibility(View.GONE);
	}	
	
	public final boolean isSearchMode() { return searchMode; }
}
