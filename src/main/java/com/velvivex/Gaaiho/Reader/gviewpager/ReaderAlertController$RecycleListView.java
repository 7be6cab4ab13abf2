package com.velvivex.Gaaiho.Reader.gviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that carries a recycleEnabled flag, true by default. It adds no behaviour of its own.
 */
public class ReaderAlertController$RecycleListView extends 
	ListView {

    boolean recycleEnabled = true;

    public ReaderAlertController$RecycleListView(Context context) {
        super(context);
    }

    public ReaderAlertController$RecycleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReaderAlertController$RecycleListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
