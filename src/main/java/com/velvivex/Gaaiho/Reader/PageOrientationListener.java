/*
 * Buckets sensor angles into the indexes 0, 1, 2 or -1 and stores the result in the page view's
 * nextPage. When the value changes, the replaced value moves to prevPage.
 */
package com.velvivex.Gaaiho.Reader;

import android.content.Context;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;

final class PageOrientationListener extends OrientationEventListener {
    PageOrientationListener(PageView view, Context context) {
        super(context, SensorManager.SENSOR_DELAY_UI);
        pageView = view;
    }

    final PageView pageView;

    @Override
    public final void onOrientationChanged(int orientation) {
        if (orientation == ORIENTATION_UNKNOWN)
            return;

        // Angles between the sectors keep the previous index; 240-300 maps to -1
        int orientIndex = pageView.nextPage;
        // For example, 100 gives 1 and 350 gives 0, while 45 leaves the index as it is, so nothing
        // is recorded.
        if (orientation >= 0 && orientation < 30 || orientation >= 330
                && orientation < 360) orientIndex = 0;
        else if (orientation >= 60 && orientation < 120)
            orientIndex = 1;
        else if (orientation >= 150 && orientation < 210)
            orientIndex = 2;
        else if (orientation >= 240 && orientation < 300)
            orientIndex = -1;

        // prevPage changes only when the index does, so it holds the index from before the latest
        // change.
        if (pageView.nextPage != orientIndex) {
            pageView.prevPage = pageView.nextPage;
            pageView.nextPage = orientIndex;
        }
    }

}
