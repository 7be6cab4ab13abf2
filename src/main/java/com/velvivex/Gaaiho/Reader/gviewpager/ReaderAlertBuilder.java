/*
 * Collects dialog settings through the usual AlertDialog.Builder methods and turns them into a
 * BaseDialog. Each overridden setter only writes into an AlertParams object and returns the
 * builder. No dialog is touched until create, which copies the title, message, buttons, list and
 * custom view into the dialog's ReaderAlertController and then sets cancel and key handling. show
 * is create followed by showing the result. Several setters forward to apply methods that do the
 * same work but return this class's own type.
 */
package com.velvivex.Gaaiho.Reader.gviewpager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.SimpleCursorAdapter;

import com.velvivex.Gaaiho.Reader.R;

public final class ReaderAlertBuilder extends AlertDialog.Builder
{

	/**
	 * The overrides read and write this object instead of the superclass's state, and create reads
	 * only from it.
	 */
	private final AlertParams params;

	public ReaderAlertBuilder(Context paramContext)
	{
		super(paramContext);
		this.params = new AlertParams(paramContext);
	}

	/**
	 * Builds a new dialog on each call, so one builder can produce several dialogs that share the
	 * same listeners and list data.
	 */
	public final AlertDialog create()
	{
		BaseDialog localAlertDialog = new BaseDialog(this.params.context);
		AlertParams localAlertParams = this.params;
		ReaderAlertController localAlertController = localAlertDialog.controller;
		// A custom title view replaces the title and the icon, which are then ignored.
		if (localAlertParams.customTitle != null)
			localAlertController.setCustomView(localAlertParams.customTitle);
		else
		{
			if (localAlertParams.title != null)
				localAlertController.setTitle(localAlertParams.title);
			if (localAlertParams.icon != null)
				localAlertController.setIcon(localAlertParams.icon);
			// Runs after the drawable icon, so a resource id set through setIcon(int) takes over
			// when both are given.
			if (localAlertParams.iconId >= 0)
				localAlertController.setIcon(localAlertParams.iconId);
		}
		if (localAlertParams.message != null)
			localAlertController.setMessage(localAlertParams.message);
		if (localAlertParams.positiveText != null)
		{
			// -1, -2 and -3 are the positive, negative and neutral button slots of
			// DialogInterface; a button appears only when its text was set.
			localAlertController.setButton(-1, localAlertParams.positiveText,
					localAlertParams.positiveListener, null);
		}
		if (localAlertParams.negativeText != null)
		{
			localAlertController.setButton(-2, localAlertParams.negativeText,
					localAlertParams.negativeListener, null);
		}
		if (localAlertParams.neutralText != null)
		{
			localAlertController.setButton(-3, localAlertParams.neutralText,
					localAlertParams.neutralListener, null);
		}
		if (localAlertParams.inverseBackground)
			localAlertController.setInverseBackgroundForced(true);
		// A list is built when items, a cursor or an adapter was supplied; the list view is
		// inflated from the alertdialog_sel layout.
		if ((localAlertParams.items != null)
				|| (localAlertParams.cursor != null)
				|| (localAlertParams.adapter != null))
		{
			ReaderAlertController.RecycleListView localRecycleListView = (ReaderAlertController.RecycleListView) localAlertParams.inflater
					.inflate(R.layout.alertdialog_sel, null);
			Object localObject;
			// multiChoice is tested before singleChoice. A multi-choice list always gets a checked
			// adapter, built from the cursor when there is one and from the items otherwise, so an
			// adapter passed to the builder is not used here.
			if (localAlertParams.multiChoice)
			{
				if (localAlertParams.cursor == null)
					localObject = new CheckedArrayAdapter(localAlertParams,
							localAlertParams.context, localAlertParams.items,
							localRecycleListView);
				else
					localObject = new CheckedCursorAdapter(localAlertParams,
							localAlertParams.context, localAlertParams.cursor,
							localRecycleListView);
			} else
			{
				int i;
				// Single-choice lists use the single-choice row layout and all others the plain
				// item layout. For setSingleChoiceItems with an array and index 2, this path ends
				// in an ArrayAdapter over the items, with checkedItem 2.
				if (localAlertParams.singleChoice)
					i = R.layout.alertdialog_selsinglechoice;
				else
					i = R.layout.alertdialog_selitem;
				// A cursor wins over an adapter; with a cursor, each row's text1 view shows the
				// value of labelColumn.
				if (localAlertParams.cursor == null)
				{
					// A supplied adapter wins over items; otherwise an ArrayAdapter puts each item
					// into the row's text1 view.
					if (localAlertParams.adapter != null)
						localObject = localAlertParams.adapter;
					else
						localObject = new ArrayAdapter(
								localAlertParams.context, i,
								android.R.id.text1, localAlertParams.items);
				} else
					localObject = new SimpleCursorAdapter(
							localAlertParams.context, i,
							localAlertParams.cursor, new String[]
							{ localAlertParams.labelColumn }, new int[]
							{ android.R.id.text1 });
			}
			localAlertController.listAdapter = ((ListAdapter) localObject);
			localAlertController.checkedItem = localAlertParams.checkedItem;
			// The plain item listener takes precedence, so the multi-choice listener is attached
			// only when no item listener is set.
			if (localAlertParams.itemListener != null)
				localRecycleListView.setOnItemClickListener(new ItemClickListener(
						localAlertParams, localAlertController));
			else if (localAlertParams.multiChoiceListener != null)
				localRecycleListView
						.setOnItemClickListener(new MultiChoiceItemClickListener(
								localAlertParams, localRecycleListView,
								localAlertController));
			if (localAlertParams.itemSelectedListener != null)
				localRecycleListView
						.setOnItemSelectedListener(localAlertParams.itemSelectedListener);
			// Choice mode 1 is single and 2 is multiple; the single flag is tested first, so it
			// wins if both flags were set.
			if (localAlertParams.singleChoice)
				localRecycleListView.setChoiceMode(1);
			else if (localAlertParams.multiChoice)
				localRecycleListView.setChoiceMode(2);
			localRecycleListView.recycleEnabled = localAlertParams.recycleEnabled;
			localAlertController.listView = localRecycleListView;
		}
		// setView clears viewSpecified, so a view set through it goes to setViewInline; the padded
		// form is used only when viewSpecified is true.
		if (localAlertParams.view != null)
		{
			if (localAlertParams.viewSpecified)
				localAlertController.setView(localAlertParams.view,
						localAlertParams.paddingLeft,
						localAlertParams.paddingTop,
						localAlertParams.paddingRight,
						localAlertParams.paddingBottom);
			else
				localAlertController.setViewInline(localAlertParams.view);
		}
		// The cancelable flag and the cancel listener are always copied, even when null; the key
		// listener is copied only when one was set.
		localAlertDialog.setCancelable(this.params.cancelable);
		localAlertDialog.setOnCancelListener(this.params.cancelListener);
		if (this.params.keyListener != null)
			localAlertDialog.setOnKeyListener(this.params.keyListener);
		return localAlertDialog;
	}

	/**
	 * Each call creates and shows a separate dialog.
	 */
	public final AlertDialog show()
	{
		AlertDialog localAlertDialog = create();
		localAlertDialog.show();
		return localAlertDialog;
	}

	/**
	 * Gives a cursor-backed list with no choice mode, labelled from the named column.
	 */
	public final AlertDialog.Builder setCursor(Cursor paramCursor,
			DialogInterface.OnClickListener paramOnClickListener,
			String paramString)
	{
		this.params.cursor = paramCursor;
		this.params.labelColumn = paramString;
		this.params.itemListener = paramOnClickListener;
		return this;
	}

	/**
	 * The first string names the column that holds each row's checked state; the second names the
	 * label column.
	 */
	public final AlertDialog.Builder setMultiChoiceItems(Cursor paramCursor,
			String paramString1,
			String paramString2,
			DialogInterface.OnMultiChoiceClickListener paramOnMultiChoiceClickListener)
	{
		this.params.cursor = paramCursor;
		this.params.multiChoiceListener = paramOnMultiChoiceClickListener;
		this.params.checkColumn = paramString1;
		this.params.labelColumn = paramString2;
		this.params.multiChoice = true;
		return this;
	}

	/**
	 * The int is the row shown as checked at first.
	 */
	public final AlertDialog.Builder setSingleChoiceItems(Cursor paramCursor,
			int paramInt,
			String paramString,
			DialogInterface.OnClickListener paramOnClickListener)
	{
		this.params.cursor = paramCursor;
		this.params.itemListener = paramOnClickListener;
		this.params.checkedItem = paramInt;
		this.params.labelColumn = paramString;
		this.params.singleChoice = true;
		return this;
	}

	public final AlertDialog.Builder setCustomTitle(View paramView)
	{
		this.params.customTitle = paramView;
		return this;
	}

	public final AlertDialog.Builder setMessage(CharSequence paramCharSequence)
	{
		this.params.message = paramCharSequence;
		return this;
	}

	/**
	 * The string resource is resolved now, through the params' context, and getText keeps any
	 * styling.
	 */
	public final AlertDialog.Builder setMessage(int paramInt)
	{
		return applyMessageRes(paramInt);
	}

	public final AlertDialog.Builder setIcon(Drawable paramDrawable)
	{
		this.params.icon = paramDrawable;
		return this;
	}

	/**
	 * Values of zero or below are ignored and leave iconId as it was.
	 */
	public final AlertDialog.Builder setIcon(int paramInt)
	{
		if (paramInt > 0)
			this.params.iconId = paramInt;
		return this;
	}

	public final AlertDialog.Builder setPositiveButton(CharSequence paramCharSequence,
			DialogInterface.OnClickListener paramOnClickListener)
	{
		return applyPositiveButton(paramCharSequence, paramOnClickListener);
	}

	public final AlertDialog.Builder setPositiveButton(int paramInt,
			DialogInterface.OnClickListener paramOnClickListener)
	{
		// The resource-id button overloads resolve their text immediately; the CharSequence forms
		// forward to the apply methods.
		this.params.positiveText = this.params.context.getText(paramInt);
		this.params.positiveListener = paramOnClickListener;
		return this;
	}

	public final AlertDialog.Builder setNegativeButton(CharSequence paramCharSequence,
			DialogInterface.OnClickListener paramOnClickListener)
	{
		return applyNegativeButton(paramCharSequence, paramOnClickListener);
	}

	public final AlertDialog.Builder setNegativeButton(int paramInt,
			DialogInterface.OnClickListener paramOnClickListener)
	{
		this.params.negativeText = this.params.context.getText(paramInt);
		this.params.negativeListener = paramOnClickListener;
		return this;
	}

	public final AlertDialog.Builder setNeutralButton(int paramInt,
			DialogInterface.OnClickListener paramOnClickListener)
	{
		this.params.neutralText = this.params.context.getText(paramInt);
		this.params.neutralListener = paramOnClickListener;
		return this;
	}

	public final AlertDialog.Builder setNeutralButton(CharSequence paramCharSequence,
			DialogInterface.OnClickListener paramOnClickListener)
	{
		this.params.neutralText = paramCharSequence;
		this.params.neutralListener = paramOnClickListener;
		return this;
	}

	public final AlertDialog.Builder setCancelable(boolean paramBoolean)
	{
		this.params.cancelable = paramBoolean;
		return this;
	}

	public final AlertDialog.Builder setOnCancelListener(DialogInterface.OnCancelListener paramOnCancelListener)
	{
		return applyCancelListener(paramOnCancelListener);
	}

	public final AlertDialog.Builder setOnKeyListener(DialogInterface.OnKeyListener paramOnKeyListener)
	{
		this.params.keyListener = paramOnKeyListener;
		return this;
	}

	/**
	 * Neither setItems form resets singleChoice or multiChoice, so a choice setter called earlier
	 * still decides how create builds the list.
	 */
	public final AlertDialog.Builder setItems(CharSequence[] paramArrayOfCharSequence,
			DialogInterface.OnClickListener paramOnClickListener)
	{
		return applyItems(paramArrayOfCharSequence, paramOnClickListener);
	}

	public final AlertDialog.Builder setItems(int paramInt,
			DialogInterface.OnClickListener paramOnClickListener)
	{
		this.params.items = this.params.context.getResources()
				.getTextArray(paramInt);
		this.params.itemListener = paramOnClickListener;
		return this;
	}

	public final AlertDialog.Builder setAdapter(ListAdapter paramListAdapter,
			DialogInterface.OnClickListener paramOnClickListener)
	{
		return applyAdapter(paramListAdapter, paramOnClickListener);
	}

	public final AlertDialog.Builder setOnItemSelectedListener(AdapterView.OnItemSelectedListener paramOnItemSelectedListener)
	{
		this.params.itemSelectedListener = paramOnItemSelectedListener;
		return this;
	}

	public final AlertDialog.Builder setTitle(CharSequence paramCharSequence)
	{
		return applyTitle(paramCharSequence);
	}

	public final AlertDialog.Builder setTitle(int paramInt)
	{
		return applyTitleRes(paramInt);
	}

	public final AlertDialog.Builder setView(View paramView)
	{
		this.params.view = paramView;
		this.params.viewSpecified = false;
		return this;
	}

	public final AlertDialog.Builder setSingleChoiceItems(CharSequence[] paramArrayOfCharSequence,
			int paramInt,
			DialogInterface.OnClickListener paramOnClickListener)
	{
		return applySingleChoiceItems(paramArrayOfCharSequence, paramInt,
				paramOnClickListener);
	}

	public final AlertDialog.Builder setSingleChoiceItems(int paramInt1,
			int paramInt2,
			DialogInterface.OnClickListener paramOnClickListener)
	{
		// The first int is the string array resource and the second is the row checked at first.
		this.params.items = this.params.context.getResources()
				.getTextArray(paramInt1);
		this.params.itemListener = paramOnClickListener;
		this.params.checkedItem = paramInt2;
		this.params.singleChoice = true;
		return this;
	}

	/**
	 * With no cursor set, create uses this adapter as it is and adds only single-choice mode and
	 * checkedItem.
	 */
	public final AlertDialog.Builder setSingleChoiceItems(ListAdapter paramListAdapter,
			int paramInt,
			DialogInterface.OnClickListener paramOnClickListener)
	{
		this.params.adapter = paramListAdapter;
		this.params.itemListener = paramOnClickListener;
		this.params.checkedItem = paramInt;
		this.params.singleChoice = true;
		return this;
	}

	public final AlertDialog.Builder setInverseBackgroundForced(boolean paramBoolean)
	{
		this.params.inverseBackground = paramBoolean;
		return this;
	}

	/**
	 * The checkedItems array is stored by reference, as passed, and holds the starting state of
	 * each item.
	 */
	public final AlertDialog.Builder setMultiChoiceItems(CharSequence[] paramArrayOfCharSequence,
			boolean[] paramArrayOfBoolean,
			DialogInterface.OnMultiChoiceClickListener paramOnMultiChoiceClickListener)
	{
		this.params.items = paramArrayOfCharSequence;
		this.params.multiChoiceListener = paramOnMultiChoiceClickListener;
		this.params.checkedItems = paramArrayOfBoolean;
		this.params.multiChoice = true;
		return this;
	}

	/**
	 * Same as the array form, except that the items are loaded from a string array resource right
	 * away.
	 */
	public final AlertDialog.Builder setMultiChoiceItems(int paramInt,
			boolean[] paramArrayOfBoolean,
			DialogInterface.OnMultiChoiceClickListener paramOnMultiChoiceClickListener)
	{
		this.params.items = this.params.context.getResources()
				.getTextArray(paramInt);
		this.params.multiChoiceListener = paramOnMultiChoiceClickListener;
		this.params.checkedItems = paramArrayOfBoolean;
		this.params.multiChoice = true;
		return this;
	}

	/**
	 * The apply methods hold the shared logic for several overrides and return ReaderAlertBuilder,
	 * so callers can keep chaining without a cast.
	 */
	public final ReaderAlertBuilder applyCancelListener(DialogInterface.OnCancelListener paramOnCancelListener)
	{
		this.params.cancelListener = paramOnCancelListener;
		return this;
	}

	public final ReaderAlertBuilder applyTitle(CharSequence paramCharSequence)
	{
		this.params.title = paramCharSequence;
		return this;
	}

	public final ReaderAlertBuilder applyTitleRes(int paramInt)
	{
		this.params.title = this.params.context.getText(paramInt);
		return this;
	}

	public final ReaderAlertBuilder applyMessageRes(int paramInt)
	{
		this.params.message = this.params.context.getText(paramInt);
		return this;
	}

	public final ReaderAlertBuilder applyNegativeButton(CharSequence paramCharSequence,
			DialogInterface.OnClickListener paramOnClickListener)
	{
		this.params.negativeText = paramCharSequence;
		this.params.negativeListener = paramOnClickListener;
		return this;
	}

	public final ReaderAlertBuilder applyAdapter(ListAdapter paramListAdapter,
			DialogInterface.OnClickListener paramOnClickListener)
	{
		this.params.adapter = paramListAdapter;
		this.params.itemListener = paramOnClickListener;
		return this;
	}

	public final ReaderAlertBuilder applyItems(CharSequence[] paramArrayOfCharSequence,
			DialogInterface.OnClickListener paramOnClickListener)
	{
		this.params.items = paramArrayOfCharSequence;
		this.params.itemListener = paramOnClickListener;
		return this;
	}

	public final ReaderAlertBuilder applySingleChoiceItems(CharSequence[] paramArrayOfCharSequence,
			int paramInt,
			DialogInterface.OnClickListener paramOnClickListener)
	{
		this.params.items = paramArrayOfCharSequence;
		this.params.itemListener = paramOnClickListener;
		this.params.checkedItem = paramInt;
		this.params.singleChoice = true;
		return this;
	}

	public final ReaderAlertBuilder applyPositiveButton(CharSequence paramCharSequence,
			DialogInterface.OnClickListener paramOnClickListener)
	{
		this.params.positiveText = paramCharSequence;
		this.params.positiveListener = paramOnClickListener;
		return this;
	}

}
