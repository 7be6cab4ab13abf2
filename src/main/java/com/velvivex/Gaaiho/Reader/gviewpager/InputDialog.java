/*
 * Shows a modal dialog around a caller's layout and reports the outcome through an
 * InputDialogCallback. The constructor builds the AlertDialog. show displays it, replaces its
 * window content with a custom frame, inflates the layout into that frame, styles and sizes the
 * panels and wires the buttons. The confirm button or Enter calls onConfirm, and the cancel button
 * or Back calls onCancel; both then dismiss. Pre-draw listeners registered in show fix the height
 * of multi-line text and raise the soft keyboard once.
 */
package com.velvivex.Gaaiho.Reader.gviewpager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvivex.Gaaiho.Reader.GaaihoApp;
import com.velvivex.Gaaiho.Reader.R;

import java.util.ArrayList;

public final class InputDialog implements DialogInterface.OnKeyListener,
		View.OnClickListener
{
	protected String message;
	protected InputDialogCallback callback;
	public AlertDialog dialog;
	public Button confirmButton, cancelButton;
	protected boolean noKeyboard;
	protected Context context;
	/**
	 * Read and set by KeyboardPreDrawListener, so each dialog object requests the keyboard once,
	 * even across repeated show calls.
	 */
	public boolean keyboardRequested = false;
	protected int layoutResId;
	/**
	 * Holds one TextViewState for each TextView found in contentView; TextHeightPreDrawListener
	 * looks entries up here.
	 */
	ArrayList textViews;
	/**
	 * Set by show to the layout inflated into the custom frame; dismiss searches it for the text
	 * field.
	 */
	public View contentView;

	public InputDialog(Context context, int layoutResId, int messageId,
			InputDialogCallback callback)
	{
		initDialog(context, layoutResId, context.getString(messageId),
				callback, false);
	}

	public InputDialog(Context context, int layoutResId, int messageId,
			InputDialogCallback callback, boolean noKeyboard)
	{
		initDialog(context, layoutResId, context.getString(messageId),
				callback, noKeyboard);
	}

	private void initDialog(Context context, int layoutResId, String message,
			InputDialogCallback callback, boolean noKeyboard)
	{
		this.noKeyboard = noKeyboard;

		this.context = context;

		// The context must be an Activity, because this cast and the window manager lookup depend
		// on it.
		Activity localActivity = (Activity) this.context;

		// Screen size is stored statically in BaseDialog and computed only for the first dialog:
		// 1080 by 1920 pixels at 480 dpi gives about 2203 / 480, roughly 4.6 inches, with minSize
		// 1080.
		if (BaseDialog.screenInches == 0.0D)
		{
			DisplayMetrics localDisplayMetrics = new DisplayMetrics();
			localActivity.getWindowManager().getDefaultDisplay()
					.getMetrics(localDisplayMetrics);
			BaseDialog.screenInches = (Math.sqrt(Math.pow(
					localDisplayMetrics.heightPixels, 2.0D)
					+ Math.pow(localDisplayMetrics.widthPixels, 2.0D)) / localDisplayMetrics.densityDpi);
			BaseDialog.minSize = Math.min(localDisplayMetrics.widthPixels,
					localDisplayMetrics.heightPixels);
		}

		this.callback = callback;
		this.dialog = new AlertDialog.Builder(context).create();
		View localView = ((LayoutInflater) context
				.getSystemService("layout_inflater")).inflate(layoutResId, null);

		this.dialog.setView(localView);
		this.dialog.setOnKeyListener(this);
		this.message = message;
		this.layoutResId = layoutResId;
		this.textViews = new ArrayList();
	}

	/**
	 * Walks the tree depth-first from the last child to the first; Buttons and EditTexts are
	 * TextViews too, so they are tracked as well.
	 */
	private void trackTextViews(View paramView)
	{
		if ((paramView instanceof TextView))
		{
			TextView localTextView = (TextView) paramView;
			this.textViews.add(new TextViewState(this, localTextView));
			localTextView.getViewTreeObserver().addOnPreDrawListener(
					new TextHeightPreDrawListener(this, localTextView));
		} else
		{
			if (!(paramView instanceof ViewGroup))
				return;
			ViewGroup localViewGroup = (ViewGroup) paramView;
			int i = localViewGroup.getChildCount();
			while (i > 0)
			{
				i--;
				trackTextViews(localViewGroup.getChildAt(i));
			}
		}
	}

	/**
	 * Returns the first view in child order that reports itself as a text editor, or null if there
	 * is none; the cast requires that such a view be an EditText.
	 */
	private static EditText findEditText(View paramView)
	{
		EditText localEditText;
		if (paramView.onCheckIsTextEditor())
			localEditText = (EditText) paramView;
		else
		{
			if (!(paramView instanceof ViewGroup))
				return null;
			ViewGroup localViewGroup = (ViewGroup) paramView;
			int i = localViewGroup.getChildCount();
			for (int j = 0; j < i; j++)
			{
				localEditText = findEditText(localViewGroup.getChildAt(j));
				if (localEditText != null)
					return localEditText;
			}
			localEditText = null;
		}
		return localEditText;
	}

	private void confirm()
	{
		if (this.callback != null)
			this.callback.onConfirm();
		this.dismiss();
	}

	private void cancel()
	{
		if (this.callback != null)
			this.callback.onCancel();
		this.dismiss();
	}

	public final void show()
	{
		int i = 2;
		GaaihoApp.setDialog(this.dialog);
		this.dialog.show();
		// onShow runs before the content below is inflated, so during it contentView still holds
		// the view from the previous show, or null on the first.
		if (this.callback != null)
			this.callback.onShow();
		this.dialog.getWindow().setContentView(R.layout.alertdialogeditcustom);
		((TextView) this.dialog.findViewById(R.id.alertTitle))
				.setText(this.message);
		LinearLayout localLinearLayout1 = (LinearLayout) this.dialog
				.findViewById(R.id.topPanel);
		View localView1 = this.dialog.findViewById(R.id.customPanel);
		View localView2 = this.dialog.findViewById(R.id.buttonPanel);
		FrameLayout localFrameLayout = (FrameLayout) this.dialog
				.findViewById(R.id.custom);
		this.contentView = ((LayoutInflater) this.context
				.getSystemService("layout_inflater")).inflate(this.layoutResId,
				null);
		localFrameLayout.addView(this.contentView);
		// Slot 0 is the title panel and slot 1 stays empty; then comes the custom panel if
		// present, then the button panel. Without a custom panel the button panel takes slot 2 and
		// slot 3 stays empty.
		View[] arrayOfView = new View[4];
		boolean[] arrayOfBoolean = new boolean[4];
		arrayOfView[0] = localLinearLayout1;
		arrayOfBoolean[0] = true;
		arrayOfView[1] = null;
		arrayOfBoolean[1] = true;
		if (localView1 != null)
		{
			arrayOfView[2] = localView1;
			arrayOfBoolean[2] = true;
			i = 3;
		}
		arrayOfView[i] = localView2;
		arrayOfBoolean[i] = true;
		// Each present panel gets a background by its position; the last one is styled after the loop
		View localView3 = null;
		boolean bool = false;
		for (int j = 0; j < 4; j++)
		{
			View localView4 = arrayOfView[j];
			if (localView4 != null)
			{
				if (localView3 != null)
				{
					if (!bool)
						localView3
								.setBackgroundResource(R.drawable.alertdialogreader_popup_top);
					else
						localView3
								.setBackgroundResource(R.drawable.alertdialogreader_popup_center);
					bool = true;
				}
				localView3 = localView4;
			}
		}
		// With title, custom and button panels present, the backgrounds run top, center, bottom; a
		// lone panel gets the full background.
		if (localView3 != null)
		{
			if (bool)
				localView3
						.setBackgroundResource(R.drawable.alertdialogreader_popup_bottom);
			else
				localView3
						.setBackgroundResource(R.drawable.alertdialogreader_popup_full);
		}
		// On screens of 7 inches or more the title panel is 75 percent of the shorter side and at
		// least half of it; smaller screens use 90 percent, so a minSize of 1080 gives 972.
		if (BaseDialog.screenInches >= 7.0D)
		{
			localLinearLayout1.setMinimumWidth((int) (0.5D * BaseDialog.minSize));
			((LinearLayout.LayoutParams) localLinearLayout1.getLayoutParams()).width = ((int) (0.75D * BaseDialog.minSize));
		} else
		{
			((LinearLayout.LayoutParams) localLinearLayout1.getLayoutParams()).width = ((int) (0.9D * BaseDialog.minSize));
		}
		// These ids are looked up in the replacement layout set above, not in the caller's layout.
		this.confirmButton = ((Button) this.dialog
				.findViewById(R.id.button1));
		this.cancelButton = ((Button) this.dialog
				.findViewById(R.id.button3));
		this.confirmButton.setOnClickListener(this);
		this.cancelButton.setOnClickListener(this);
		trackTextViews(this.contentView);
		EditText localEditText = findEditText(this.contentView);
		if (localEditText != null)
			localEditText.getViewTreeObserver().addOnPreDrawListener(
					new KeyboardPreDrawListener(this, localEditText));
	}

	public final void dismiss()
	{
		if (this.dialog != null)
		{
			// The keyboard is hidden and the app-wide dialog cleared only while the dialog is
			// showing; dismiss itself always runs.
			if (this.dialog.isShowing())
			{
				EditText localEditText = findEditText(this.contentView);
				if (localEditText != null)
				{
					InputMethodManager localInputMethodManager = (InputMethodManager) GaaihoApp
							.getAppContext().getSystemService("input_method");
					localInputMethodManager.hideSoftInputFromWindow(
							localEditText.getWindowToken(), 0);
				}
				GaaihoApp.clearDialog();
			}
			this.dialog.dismiss();
		}
	}

	public final void onClick(View paramView)
	{
		if (paramView == this.confirmButton)
			confirm();
		else if (paramView == this.cancelButton)
			cancel();
	}

	public final boolean onKey(DialogInterface paramDialogInterface,
			int paramInt,
			KeyEvent paramKeyEvent)
	{
		// Action 0 is key down, key code 4 is Back and 66 is Enter; returning true stops any
		// further handling of these keys.
		if (paramKeyEvent.getAction() == 0)
		{
			if (paramInt == 4)
			{
				cancel();
				return true;
			}
			if (paramInt == 66)
			{
				confirm();
				return true;
			}
		}
		return false;
	}
}
