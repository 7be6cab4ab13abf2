/*
 * Minimal page adapter: subclasses report the page count and match views to page objects. They may
 * override instantiateItem and destroyItem, which otherwise throw UnsupportedOperationException.
 * Observer registration is package-private, so only code in this package can attach to the
 * DataSetObservable.
 */
package com.velvivex.Gaaiho.Reader.gviewpager;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;

public abstract class PageAdapter {

    private DataSetObservable observable = new DataSetObservable();

    public abstract int getCount();

    public Object instantiateItem(View view, int i) {
        throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
    }

    final void registerDataSetObserver(DataSetObserver dataSetObserver) {
        observable.registerObserver(dataSetObserver);
    }

    public abstract boolean isViewFromObject(View view, Object obj);

    public void destroyItem() {
        throw new UnsupportedOperationException("Required method destroyItem was not overridden");
    }

    final void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
        observable.unregisterObserver(dataSetObserver);
    }
}
