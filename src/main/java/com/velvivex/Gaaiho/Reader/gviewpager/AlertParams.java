/*
 * A mutable holder whose package-private fields the builder writes one at a time and create()
 * later reads; nothing here checks or combines them.
 */
package com.velvivex.Gaaiho.Reader.gviewpager;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * The settings a ReaderAlertBuilder gathers before create() hands them to the controller.
 */
final class AlertParams
{
	final Context context;
	final LayoutInflater inflater;
	CharSequence title, message, positiveText, negativeText, neutralText;
	View customTitle, view;
	Drawable icon;
	/**
	 * Android never uses 0 as a resource id, so 0 means no icon resource has been set.
	 */
	int iconId = 0;
	/**
	 * -1 is not a list index, so by default no item starts out checked.
	 */
	int checkedItem = -1;
	int paddingLeft, paddingTop, paddingRight, paddingBottom;
	DialogInterface.OnClickListener positiveListener, negativeListener, neutralListener, itemListener;
	DialogInterface.OnMultiChoiceClickListener multiChoiceListener;
	DialogInterface.OnCancelListener cancelListener;
	DialogInterface.OnKeyListener keyListener;
	AdapterView.OnItemSelectedListener itemSelectedListener;
	CharSequence[] items;
	boolean[] checkedItems;
	ListAdapter adapter;
	Cursor cursor;
	String labelColumn, checkColumn;
	/**
	 * The dialog can be cancelled unless the builder turns this off.
	 */
	boolean cancelable = true;
	boolean inverseBackground, multiChoice, singleChoice, viewSpecified, keepOpen;
	boolean recycleEnabled = true;

	AlertParams(Context context)
	{
		this.context = context;
		// The inflater is looked up once here, from the same context the dialog will use.
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
}
