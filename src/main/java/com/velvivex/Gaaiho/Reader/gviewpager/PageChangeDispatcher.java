/*
 * Turns virtual pager positions into real page indices for PageFlipper: each callback reduces the
 * position modulo pageCount before passing it to the flipper's listener, if one is set. On
 * selection it also stores the current index and the offset of its block, and when that offset
 * comes within pageCount of either end of the DELAY range it moves to the same page in a block
 * near the middle.
 */
package com.velvivex.Gaaiho.Reader.gviewpager;

final class PageChangeDispatcher implements OnPageChangeListener
{
    private PageChangeDispatcher(PageFlipper pageFlipper)
    {
    	flipper = pageFlipper;
    }

    @Override
    public final void onPageScrolled(int i, float positionOffset, int positionOffsetPixels)
    {
    	// Negative positions are treated as 0, so the modulo never gives a negative index.
    	if (i < 0)
    		i = 0;
    	int currentIndex = i % flipper.pageCount;
        if (flipper.listener != null)
            flipper.listener.onPageScrolled(currentIndex, positionOffset, positionOffsetPixels);
    }

    @Override
    public final void onPageSelected(int i)
    {
		flipper.currentIndex = i % flipper.pageCount;
		flipper.offset = i - flipper.currentIndex;
        if (flipper.listener != null)
            flipper.listener.onPageSelected(flipper.currentIndex);
        // Nothing more to do while the offset lies strictly between pageCount and DELAY -
        // pageCount.
        if (flipper.offset > flipper.pageCount && flipper.offset < PageFlipper.DELAY - flipper.pageCount)
        	return;
		// Near either end of the virtual page range: jump back to the middle
		int time = PageFlipper.DELAY / flipper.pageCount;
		// The offset becomes half the whole-block count, rounded down, times pageCount; with a
		// range of 100 and pageCount 3, time is 33 and the offset 48.
		flipper.offset = (time / 2) * flipper.pageCount;
		flipper.goToPage(flipper.currentIndex, false, false);
    }

    @Override
    public final void onPageScrollStateChanged(int state)
    {
        if (flipper.listener != null)
        	flipper.listener.onPageScrollStateChanged(state);
    }

    final PageFlipper flipper;

    PageChangeDispatcher(PageFlipper pageFlipper, byte byte0)
    {
        this(pageFlipper);
    }
}
