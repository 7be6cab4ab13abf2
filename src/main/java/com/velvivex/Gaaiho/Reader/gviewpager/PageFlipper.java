/*
 * LinearLayout that hosts a MainViewPager and maps page indices onto a larger range of pager
 * positions. Pages are added first with addPage. initialize then creates the pager, fixes
 * pageCount, attaches a PageAdapter2 over the page list and jumps to page 0 at offset. Header drag
 * calls are forwarded to the pager, so those calls and the lock and speed methods need initialize
 * to have run first.
 */
package com.velvivex.Gaaiho.Reader.gviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class PageFlipper extends LinearLayout {

	private MainViewPager pager;

	int currentIndex;
	int offset;
	private List pages;
	int pageCount;
	OnPageChangeCallback listener;
	static int DELAY = 2000;
	private PageAdapter2 adapter;

	public PageFlipper(Context context) {
		super(context);
		currentIndex = 0;
		offset = 0;

		initPages();
	}

	public PageFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
		currentIndex = 0;
		offset = 0;

		initPages();
	}

	private void initPages() {
		pages = new ArrayList();
	}

	public final void endDrag() {
		pager.endHeaderDrag();
	}

	public final void dragBy(float f) {
		pager.headerDragBy(f);
	}

	public final void beginDrag(int i) {
		pager.beginHeaderDrag(i);
	}

	public final void goToPage(int i, boolean flag, boolean flag1) {
		// Example with 3 pages and offset 999: page 1 maps to 1000. From the last page (position
		// 1001), a request for 0 maps to 1002, one slot ahead, rather than back to 999.
		int j = i + offset;
		if (currentIndex == pageCount - 1 && i == 0) {
			j = offset + pageCount;
		}
		pager.setCurrentPage(j, flag, flag1);
	}

	/**
	 * Pages added after initialize are not counted, because pageCount is read from the list only
	 * there.
	 */
	public final void addPage(View view) {
		PageHolder pageholder = new PageHolder(this, (byte) 0);
		pages.add(pageholder);
		pages.size();
		pageholder.view = view;

		if (listener != null) {
			listener.onPageStart();
		}
	}

	public final void setListener(OnPageChangeCallback callback) {
		listener = callback;
	}

	public final void setLocked(boolean flag) {
		pager.setLocked(flag);
	}

	public final View getPageView(int i) {
		return ((PageHolder) pages.get(i)).view;
	}

	public final void initialize() {
		pager = new MainViewPager(getContext());
		pager.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
		pager.setPadding(0, 0, 0, 0);
		addView(pager);
		pageCount = pages.size();
		adapter = new PageAdapter2(this, pages);
		pager.setPageAdapter(adapter);
		pager.resetScrollSpeed();
		// Integer division keeps offset a multiple of pageCount close to DELAY / 2; with 3 pages,
		// 2000 / 3 / 2 * 3 = 999. With no pages added, the division throws ArithmeticException.
		offset = DELAY / pageCount / 2 * pageCount;
		currentIndex = 0;
		goToPage(currentIndex, false, false);
		// The change listener is attached only after the initial jump to offset.
		pager.setPageChangeListener(new PageChangeDispatcher(this, (byte) 0));
	}

	public final boolean isLocked() {
		return pager.isLocked();
	}

	public final void resetSpeed() {
		pager.resetScrollSpeed();
	}

	public final int getCurrentPage() {
		return currentIndex;
	}
}
