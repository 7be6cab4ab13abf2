package com.velvivex.Gaaiho.Reader.gviewpager;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.os.ParcelableCompat;
import android.support.v4.view.AbsSavedState;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * The support library's ViewPager under the calls that PageFlipper makes. MainViewPager swaps
 * ViewPager's own mScroller, so this must be a ViewPager. A PageAdapter is served to ViewPager
 * through a PagerAdapter that hands every call on to it.
 */
public class GViewPager extends ViewPager {

	public GViewPager(Context context) {
		super(context);
	}

	public GViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setPageAdapter(final PageAdapter adapter) {
		adapter.registerDataSetObserver(new AdapterDataObserver(this, (byte) 0));
		setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return adapter.getCount();
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				return adapter.instantiateItem(container, position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				adapter.destroyItem();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return adapter.isViewFromObject(view, object);
			}
		});
	}

	final void dataSetChanged() {
		getAdapter().notifyDataSetChanged();
	}

	/**
	 * ViewPager also reports the scroll of a jump (the first layout, a setCurrentItem without
	 * animation); the listener hears only the scrolls of a drag or of a settling page, so that a jump
	 * to the start page does not count as the user's swipe.
	 */
	public final void setPageChangeListener(final com.velvivex.Gaaiho.Reader.gviewpager.OnPageChangeListener listener) {
		setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			private int state = SCROLL_STATE_IDLE;

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if (state != SCROLL_STATE_IDLE)
					listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}

			@Override
			public void onPageSelected(int position) {
				listener.onPageSelected(position);
			}

			@Override
			public void onPageScrollStateChanged(int newState) {
				state = newState;
				listener.onPageScrollStateChanged(newState);
			}
		});
	}

	/**
	 * always asks that the item be placed again even when it is current; ViewPager does that by
	 * itself on the size change that the only such caller (reloadCurrentPage) follows.
	 */
	public final void setCurrentPage(int item, boolean smoothScroll, boolean always) {
		setCurrentItem(item, smoothScroll);
	}

	/**
	 * A drag of the tab header moves the pages: beginHeaderDrag starts it (with the pointer id),
	 * headerDragBy moves by the header's x change, and endHeaderDrag ends it, settling on a page.
	 */
	public final void beginHeaderDrag(int pointerId) {
		beginFakeDrag();
	}

	public final void headerDragBy(float dx) {
		if (isFakeDragging())
			fakeDragBy(dx);
	}

	public final void endHeaderDrag() {
		if (isFakeDragging())
			endFakeDrag();
	}

	/**
	 * The state that ViewPager writes: the current item and the adapter's state.
	 */
	public static class SavedState extends AbsSavedState {
		int position;
		Parcelable adapterState;

		public static final Parcelable.Creator CREATOR = ParcelableCompat.newCreator(new SavedStateCreator());

		SavedState(Parcel in, ClassLoader loader) {
			super(in, loader);
			position = in.readInt();
			adapterState = in.readParcelable(loader);
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(position);
			out.writeParcelable(adapterState, flags);
		}
	}
}
