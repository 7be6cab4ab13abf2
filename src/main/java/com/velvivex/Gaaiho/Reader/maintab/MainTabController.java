/*
 * Builds and runs a screen made of a four-page PageFlipper (homePanel, bookPanel, libraryPanel,
 * webPanel) under a scrolling header of nine text labels, where each page owns two or three
 * labels. Drags on the header are forwarded to the flipper. The flipper's callbacks, through
 * PageFlipListener, call back into updateTabHeader and highlightTab to keep the header aligned and
 * coloured. Two pre-draw listeners finish setup after layout: one measures label widths, the other
 * picks the start page and sets initialized. The class also owns a lazily inflated search overlay,
 * whose mode lives in the static overlayState, and a first-open hint whose dismissal is stored in
 * the FirstOpen preference.
 */
package com.velvivex.Gaaiho.Reader.maintab;

import android.app.LocalActivityManager;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvivex.Gaaiho.Reader.R;
import com.velvivex.Gaaiho.Reader.ReaderSettings;
import com.velvivex.Gaaiho.Reader.gviewpager.FlipListener;
import com.velvivex.Gaaiho.Reader.gviewpager.HeaderScrollView;
import com.velvivex.Gaaiho.Reader.gviewpager.PageFlipper;

import java.util.ArrayList;

public final class MainTabController implements FlipListener
{
  /**
   * Observers added through addListener; outside code reads them only through the copies returned
   * by getListeners.
   */
  private ArrayList listeners = new ArrayList();
  /**
   * Set once by TabStatePreDrawListener on the first draw; PageFlipListener writes selected pages
   * into MainViewActivity.initialMode only after that.
   */
  boolean initialized;

  private LocalActivityManager activityManager = null;
  private MainSearchPanel overlayPanel = null;
  private View overlayView = null;
  private View contentView = null;
  /**
   * When true, the first draw skips homePanel.resetData().
   */
  public static boolean autoLoadDisabled = false;

  /**
   * Static, so it is shared by all controllers: 0 with no overlay, 4 or 5 while a showOverlay
   * panel is up, or any value passed to setOverlayState. TabStatePreDrawListener hands it to the
   * start page's panel.
   */
  static int overlayState = 0;
  PageFlipper pageFlipper;
  private PageFlipListener pageFlipListener;
  MainTabController2 homePanel;
  RecentFilesTab bookPanel;
  NetDocsTab libraryPanel;
  private SettingsTab webPanel;
  private TabClickListener tabClickListener;
  private TabTouchListener tabTouchListener;
  /**
   * True while the first-open hint is attached and not yet dismissed; cleared by
   * FirstOpenTouchListener or dismissFirstOpenHint.
   */
  boolean showFirstOpenHint;
  View rootView;
  HeaderScrollView headerScroll;
  /**
   * Widths of tabOne to tabFive, 0 until ScrollInitPreDrawListener measures them after layout;
   * updateTabHeader sums them into scroll offsets.
   */
  int tabWidth0;
  int tabWidth1;
  int tabWidth2;
  int tabWidth3;
  int tabWidth4;
  /**
   * The labels form a repeating strip, and each one selects a page: One 3, Two 0, Three 1, Four 2,
   * Five 3, Six 0, Seven 1, Eight 2, Nine 3.
   */
  TextView tabOne;
  TextView tabTwo;
  TextView tabThree;
  TextView tabFour;
  TextView tabFive;
  TextView tabSix;
  TextView tabSeven;
  TextView tabEight;
  TextView tabNine;

  public MainTabController(MainViewActivity paramMainViewActivity, View paramView)
  {
    rootView = paramView;
    headerScroll = (HeaderScrollView)rootView.findViewById(R.id.favscroll);
    // Dragging the header drives the pages through onDragStart, onDragProgress and onDragEnd.
    headerScroll.setListener(this);
    this.tabOne = ((TextView)this.rootView.findViewById(R.id.tabOne));
    this.tabTwo = ((TextView)this.rootView.findViewById(R.id.tabTwo));
    this.tabThree = ((TextView)this.rootView.findViewById(R.id.tabThree));
    this.tabFour = ((TextView)this.rootView.findViewById(R.id.tabFour));
    this.tabFive = ((TextView)this.rootView.findViewById(R.id.tabFive));
    this.tabSix = ((TextView)this.rootView.findViewById(R.id.tabSix));
    this.tabSeven = ((TextView)this.rootView.findViewById(R.id.tabSeven));
    this.tabEight = ((TextView)this.rootView.findViewById(R.id.tabEight));
    this.tabNine = ((TextView)this.rootView.findViewById(R.id.tabNine));
    LinearLayout fillerLayout = (LinearLayout)rootView.findViewById(R.id.recentDocs);
    TextView fillerLayout2 = new TextView(paramMainViewActivity);
    fillerLayout2.setWidth(MainViewActivity.screenSize);
    fillerLayout.addView(fillerLayout2);
    // A single click listener and a single touch listener serve all nine labels; they tell labels
    // apart by id or by reference.
    this.tabTouchListener = new TabTouchListener(this);
    this.tabClickListener = new TabClickListener(this);
    this.tabOne.setOnClickListener(this.tabClickListener);
    this.tabOne.setOnTouchListener(this.tabTouchListener);
    this.tabTwo.setOnClickListener(this.tabClickListener);
    this.tabTwo.setOnTouchListener(this.tabTouchListener);
    this.tabThree.setOnClickListener(this.tabClickListener);
    this.tabThree.setOnTouchListener(this.tabTouchListener);
    this.tabFour.setOnClickListener(this.tabClickListener);
    this.tabFour.setOnTouchListener(this.tabTouchListener);
    this.tabFive.setOnClickListener(this.tabClickListener);
    this.tabFive.setOnTouchListener(this.tabTouchListener);
    this.tabSix.setOnClickListener(this.tabClickListener);
    this.tabSix.setOnTouchListener(this.tabTouchListener);
    this.tabSeven.setOnClickListener(this.tabClickListener);
    this.tabSeven.setOnTouchListener(this.tabTouchListener);
    this.tabEight.setOnClickListener(this.tabClickListener);
    this.tabEight.setOnTouchListener(this.tabTouchListener);
    this.tabNine.setOnClickListener(this.tabClickListener);
    this.tabNine.setOnTouchListener(this.tabTouchListener);
    // Both pre-draw listeners fire only after the constructor returns and the views are laid out,
    // so any work that needs measured widths or finished panels waits for them.
    this.headerScroll.getViewTreeObserver().addOnPreDrawListener(new ScrollInitPreDrawListener(this));
    this.pageFlipper = ((PageFlipper)this.rootView.findViewById(R.id.pages));
    this.pageFlipper.getViewTreeObserver().addOnPreDrawListener(new TabStatePreDrawListener(this));
    // The activity manager has to exist and be created before webPanel.embedSettings receives it.
    this.activityManager = new LocalActivityManager(paramMainViewActivity, true);
    this.activityManager.dispatchCreate(null);
    this.pageFlipListener = new PageFlipListener(this);
    this.pageFlipper.setListener(this.pageFlipListener);
    // Pages are added in the order home, book, library, web, which gives the indices 0 to 3 that
    // PageFlipListener, TabClickListener and TabStatePreDrawListener hard-code; reordering these
    // calls means updating all of them. initialize() is called once all four pages are in place.
    this.homePanel = new MainTabController2(this, paramMainViewActivity);
    this.pageFlipper.addPage(this.homePanel.getContainer());
    this.bookPanel = new RecentFilesTab(this, paramMainViewActivity);
    this.pageFlipper.addPage(this.bookPanel.getContainer());
    this.libraryPanel = new NetDocsTab(this, paramMainViewActivity);
    this.pageFlipper.addPage(this.libraryPanel.getContainer());
    this.webPanel = new SettingsTab(this, paramMainViewActivity);
    this.webPanel.embedSettings(this.activityManager);
    this.pageFlipper.addPage(this.webPanel.getContainer());
    this.pageFlipper.initialize();

    // The preference defaults to true, so while it is absent the hint is inflated and laid over
    // the root view, which must be a ViewGroup for addView.
    if (ReaderSettings.getPrefs().getBoolean("FirstOpen", true))
    {
      showFirstOpenHint = true;
      LinearLayout localLinearLayout = (LinearLayout)LayoutInflater.from(paramMainViewActivity).inflate(R.layout.firstopen, null);
      ((ViewGroup)this.rootView).addView(localLinearLayout);
      localLinearLayout.setOnTouchListener(new FirstOpenTouchListener(this));
    }
  }

  // Scrolls the tab header along with the pages and shows the tabs up to the one being reached.
  void updateTabHeader(int position, float offset)
  {
    // Both header scrolling and label changes are skipped while the flipper is locked.
    if (!this.pageFlipper.isLocked())
    {
      int visibleTab;
      // Once the pages are at least halfway to the next page, the next page's group becomes the
      // visible one; for example, position 1 with offset 0.6 gives visibleTab 2. Positions past 3
      // keep their own value.
      if (offset >= 0.5D)
      {
        switch (position)
        {
        case 0:
        case 1:
        case 2:
          visibleTab = position + 1;
          break;
        case 3:
          visibleTab = 4;
          break;
        default:
          visibleTab = position;
          break;
        }
      }
      else
        visibleTab = position;
      // The scroll x is the summed widths of the labels before the current page's label, plus the
      // next label's width times offset, rounded by the added 0.5. With widths 100 and 120,
      // position 0 and offset 0.5 give 100 + (int)60.5 = 160. Positions above 3 leave the scroll
      // unchanged.
      switch (position)
      {
      case 0:
        this.headerScroll.scrollTo((int)(this.tabWidth1 * offset + 0.5D) + this.tabWidth0, 0);
        break;
      case 1:
        this.headerScroll.scrollTo((int)(this.tabWidth2 * offset + 0.5D) + (this.tabWidth0 + this.tabWidth1), 0);
        break;
      case 2:
        this.headerScroll.scrollTo((int)(this.tabWidth3 * offset + 0.5D) + (this.tabWidth0 + this.tabWidth1 + this.tabWidth2), 0);
        break;
      case 3:
        this.headerScroll.scrollTo((int)(this.tabWidth4 * offset + 0.5D) + (this.tabWidth0 + this.tabWidth1 + this.tabWidth2 + this.tabWidth3), 0);
        break;
      default:
        break;
      }
      // Group k shows the first 5 + k labels, hides the rest and highlights page k; group 4 shows
      // all nine labels and highlights page 0's labels.
      switch (visibleTab)
      {
      case 0:
        this.tabOne.setVisibility(View.VISIBLE);
        this.tabTwo.setVisibility(View.VISIBLE);
        this.tabThree.setVisibility(View.VISIBLE);
        this.tabFour.setVisibility(View.VISIBLE);
        this.tabFive.setVisibility(View.VISIBLE);
        this.tabSix.setVisibility(View.INVISIBLE);
        this.tabSeven.setVisibility(View.INVISIBLE);
        this.tabEight.setVisibility(View.INVISIBLE);
        this.tabNine.setVisibility(View.INVISIBLE);
        highlightTab(0);
        break;
      case 1:
        this.tabOne.setVisibility(View.VISIBLE);
        this.tabTwo.setVisibility(View.VISIBLE);
        this.tabThree.setVisibility(View.VISIBLE);
        this.tabFour.setVisibility(View.VISIBLE);
        this.tabFive.setVisibility(View.VISIBLE);
        this.tabSix.setVisibility(View.VISIBLE);
        this.tabSeven.setVisibility(View.INVISIBLE);
        this.tabEight.setVisibility(View.INVISIBLE);
        this.tabNine.setVisibility(View.INVISIBLE);
        highlightTab(1);
        break;
      case 2:
        this.tabOne.setVisibility(View.VISIBLE);
        this.tabTwo.setVisibility(View.VISIBLE);
        this.tabThree.setVisibility(View.VISIBLE);
        this.tabFour.setVisibility(View.VISIBLE);
        this.tabFive.setVisibility(View.VISIBLE);
        this.tabSix.setVisibility(View.VISIBLE);
        this.tabSeven.setVisibility(View.VISIBLE);
        this.tabEight.setVisibility(View.INVISIBLE);
        this.tabNine.setVisibility(View.INVISIBLE);
        highlightTab(2);
        break;
      case 3:
        this.tabOne.setVisibility(View.VISIBLE);
        this.tabTwo.setVisibility(View.VISIBLE);
        this.tabThree.setVisibility(View.VISIBLE);
        this.tabFour.setVisibility(View.VISIBLE);
        this.tabFive.setVisibility(View.VISIBLE);
        this.tabSix.setVisibility(View.VISIBLE);
        this.tabSeven.setVisibility(View.VISIBLE);
        this.tabEight.setVisibility(View.VISIBLE);
        this.tabNine.setVisibility(View.INVISIBLE);
        highlightTab(3);
        break;
      case 4:
        this.tabOne.setVisibility(View.VISIBLE);
        this.tabTwo.setVisibility(View.VISIBLE);
        this.tabThree.setVisibility(View.VISIBLE);
        this.tabFour.setVisibility(View.VISIBLE);
        this.tabFive.setVisibility(View.VISIBLE);
        this.tabSix.setVisibility(View.VISIBLE);
        this.tabSeven.setVisibility(View.VISIBLE);
        this.tabEight.setVisibility(View.VISIBLE);
        this.tabNine.setVisibility(View.VISIBLE);
        highlightTab(0);
        break;
      default:
        break;
      }
    }
  }

  /**
   * Also called from PageFlipListener.onPageScrolled. The flag check makes it act once, and
   * commit() writes FirstOpen synchronously so the hint stays gone on the next launch.
   */
  void dismissFirstOpenHint()
  {
    if (this.showFirstOpenHint)
    {
      this.showFirstOpenHint = false;
      SharedPreferences.Editor localEditor = ReaderSettings.getPrefs().edit();
      localEditor.putBoolean("FirstOpen", false);
      localEditor.commit();
      this.rootView.findViewById(R.id.firstopen).setVisibility(View.INVISIBLE);
    }
  }

  public static void setOverlayState(int paramInt)
  {
    overlayState = paramInt;
  }

  /**
   * Returns a copy, so observers added or removed while a caller walks the list do not disturb
   * that walk.
   */
  final ArrayList getListeners()
  {
    return new ArrayList(this.listeners);
  }

  @Override
  public final void onDragEnd()
  {
    this.pageFlipper.endDrag();
  }

  @Override
  public final void onDragProgress(float paramFloat)
  {
    this.pageFlipper.dragBy(paramFloat);
  }

  @Override
  public final void onDragStart(int paramInt)
  {
    this.pageFlipper.beginDrag(paramInt);
  }

  public final void selectPage(int paramInt, boolean paramBoolean1, boolean paramBoolean2)
  {
    this.pageFlipper.goToPage(paramInt, paramBoolean1, paramBoolean2);
  }

  /**
   * The overlay view is inflated and attached only once, then reused until hideOverlay(false)
   * drops it, but a new MainSearchPanel is built on every call. The first flag sets overlayState
   * to 4 if true or 5 if false; the second flag restores the previous query.
   */
  public final void showOverlay(MainViewActivity paramMainViewActivity, boolean paramBoolean1, boolean paramBoolean2)
  {
    if (this.overlayView == null)
    {
      this.overlayView = LayoutInflater.from(this.rootView.getContext()).inflate(R.layout.mainsearchview, null);
      ((ViewGroup)this.rootView).addView(this.overlayView);
    }
    this.overlayPanel = new MainSearchPanel(this, paramMainViewActivity, this.overlayView, paramBoolean1);
    this.overlayView.setVisibility(View.VISIBLE);
    if (paramBoolean1)
      overlayState = 4;
    else
      overlayState = 5;
    if (paramBoolean2)
      this.overlayPanel.restoreQuery();
  }

  /**
   * There is no duplicate check: adding the same observer twice keeps two entries, and each
   * removeListener call drops only one of them.
   */
  public final void addListener(MainTabObserver paramMainTabObserver)
  {
    this.listeners.add(paramMainTabObserver);
  }

  public final void setScrollable(boolean paramBoolean)
  {
    this.pageFlipper.setLocked(paramBoolean);
  }

  /**
   * Matches by view identity: true only when the flipper's current page view is the very container
   * this tab supplied.
   */
  public final boolean isCurrentTab(AbstractTab paramAbstractTab)
  {
    return this.pageFlipper.getPageView(this.pageFlipper.getCurrentPage()) == paramAbstractTab.getContainer();
  }

  public final LocalActivityManager getActivityManager()
  {
    return this.activityManager;
  }

  public final void removeListener(MainTabObserver paramMainTabObserver)
  {
    this.listeners.remove(paramMainTabObserver);
  }

  /**
   * With true, only the search panel is closed and dropped, while the view stays attached and
   * visible and overlayState keeps its value. With false, the view is hidden, overlayState goes
   * back to 0 and the panel is closed; then the view is detached and cleared, so the next
   * showOverlay inflates a new one.
   */
  public final void hideOverlay(boolean paramBoolean)
  {
    if ((this.overlayView != null) && (!paramBoolean))
    {
      this.overlayView.setVisibility(View.INVISIBLE);
      overlayState = 0;
    }
    if (this.overlayPanel != null)
    {
      this.overlayPanel.closeSearch(paramBoolean);
      this.overlayPanel = null;
    }
    if ((this.overlayView != null) && (!paramBoolean))
    {
      ((ViewGroup)this.rootView).removeView(this.overlayView);
      this.overlayView = null;
    }
  }

  public final PageFlipper getPageFlipper()
  {
    return this.pageFlipper;
  }

  /**
   * A layout without an indexindicator view makes this a no-op.
   */
  public final void setIndicatorVisible(boolean paramBoolean)
  {
    View localView = this.rootView.findViewById(R.id.indexindicator);
    if (localView != null)
      if (paramBoolean)
        localView.setVisibility(View.VISIBLE);
      else
        localView.setVisibility(View.INVISIBLE);
  }

  public final int getCurrentPage()
  {
    return this.pageFlipper.getCurrentPage();
  }

  public final View getRootView()
  {
    return this.rootView;
  }

  /**
   * Back goes first to the library tab and then to the home tab, each only when it is the current
   * page, and after that closes an open search panel. For example, on the book page with no panel
   * this returns false, leaving back unhandled.
   */
  public final boolean handleBack()
  {
    boolean bool = true;
    if ((!isCurrentTab(this.libraryPanel)) || (!this.libraryPanel.onBackPressed()))
      if ((!isCurrentTab(this.homePanel)) || (!this.homePanel.handleBack()))
        if (this.overlayPanel != null)
          hideOverlay(false);
        else
          bool = false;
    return bool;
  }

  /**
   * An open search panel is closed first. If overlayState is nonzero with no panel, as after
   * hideOverlay(true), nothing happens and false is returned. Otherwise the page for initialMode
   * is selected (HOME with the first flag set, BOOK without it), and LIBRARY or WEB return false.
   */
  public final boolean handleMainMenu()
  {
    boolean bool = true;
    if (this.overlayPanel != null)
      hideOverlay(false);
    else
      if (overlayState != 0)
        bool = false;
      else
        if (MainViewActivity.initialMode == TabMode.HOME)
          selectPage(this.homePanel.getPageIndex(), true, false);
        else
          if (MainViewActivity.initialMode == TabMode.BOOK)
            selectPage(this.bookPanel.getPageIndex(), false, false);
          else
            bool = false;
    return bool;
  }

  public final void refreshBook()
  {
    this.bookPanel.reloadList();
  }

  /**
   * Inflated and attached to the root on first use; the same view is returned every time after
   * that.
   */
  public final View getContentView()
  {
    if (this.contentView == null)
    {
      this.contentView = LayoutInflater.from(this.rootView.getContext()).inflate(R.layout.maincontentview, null);
      ((ViewGroup)this.rootView).addView(this.contentView);
    }
    return this.contentView;
  }

  public final void reloadCurrentPage()
  {
    selectPage(this.pageFlipper.getCurrentPage(), false, true);
  }

  /**
   * Colours the labels of page integer with alttxt and every other label with ttop, using the same
   * grouping as TabClickListener (0 Two/Six, 1 Three/Seven, 2 Four/Eight, 3 One/Five/Nine). Values
   * outside 0 to 3, or a locked flipper, change nothing.
   */
  void highlightTab(int integer) {
    if (!pageFlipper.isLocked()) {
      Resources activeRes = rootView.getContext().getResources();
      switch (integer) {
      default:
        break;
      case 0:
        this.tabOne.setTextColor(activeRes.getColor(R.color.ttop));
        this.tabTwo.setTextColor(activeRes.getColor(R.color.alttxt));
        this.tabThree.setTextColor(activeRes.getColor(R.color.ttop));
        this.tabFour.setTextColor(activeRes.getColor(R.color.ttop));
        this.tabFive.setTextColor(activeRes.getColor(R.color.ttop));
        this.tabSix.setTextColor(activeRes.getColor(R.color.alttxt));
        this.tabSeven.setTextColor(activeRes.getColor(R.color.ttop));
        this.tabEight.setTextColor(activeRes.getColor(R.color.ttop));
        this.tabNine.setTextColor(activeRes.getColor(R.color.ttop));
        break;
      case 1:
        this.tabOne.setTextColor(activeRes.getColor(R.color.ttop));
        this.tabTwo.setTextColor(activeRes.getColor(R.color.ttop));
        this.tabThree.setTextColor(activeRes.getColor(R.color.alttxt));
        this.tabFour.setTextColor(activeRes.getColor(R.color.ttop));
        this.tabFive.setTextColor(activeRes.getColor(R.color.ttop));
        this.tabSix.setTextColor(activeRes.getColor(R.color.ttop));
        this.tabSeven.setTextColor(activeRes.getColor(R.color.alttxt));
        this.tabEight.setTextColor(activeRes.getColor(R.color.ttop));
        this.tabNine.setTextColor(activeRes.getColor(R.color.ttop));
        break;
      case 2:
        this.tabOne.setTextColor(activeRes.getColor(R.color.ttop));
        this.tabTwo.setTextColor(activeRes.getColor(R.color.ttop));
        this.tabThree.setTextColor(activeRes.getColor(R.color.ttop));
        this.tabFour.setTextColor(activeRes.getColor(R.color.alttxt));
        this.tabFive.setTextColor(activeRes.getColor(R.color.ttop));
        this.tabSix.setTextColor(activeRes.getColor(R.color.ttop));
        this.tabSeven.setTextColor(activeRes.getColor(R.color.ttop));
        this.tabEight.setTextColor(activeRes.getColor(R.color.alttxt));
        this.tabNine.setTextColor(activeRes.getColor(R.color.ttop));
        break;
      case 3:
        this.tabOne.setTextColor(activeRes.getColor(R.color.alttxt));
        this.tabTwo.setTextColor(activeRes.getColor(R.color.ttop));
        this.tabThree.setTextColor(activeRes.getColor(R.color.ttop));
        this.tabFour.setTextColor(activeRes.getColor(R.color.ttop));
        this.tabFive.setTextColor(activeRes.getColor(R.color.alttxt));
        this.tabSix.setTextColor(activeRes.getColor(R.color.ttop));
        this.tabSeven.setTextColor(activeRes.getColor(R.color.ttop));
        this.tabEight.setTextColor(activeRes.getColor(R.color.ttop));
        this.tabNine.setTextColor(activeRes.getColor(R.color.alttxt));
      }
    }
  }
}
