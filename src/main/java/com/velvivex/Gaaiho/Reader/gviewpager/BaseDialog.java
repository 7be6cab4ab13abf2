package com.velvivex.Gaaiho.Reader.gviewpager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.velvivex.Gaaiho.Reader.GaaihoApp;
import com.velvivex.Gaaiho.Reader.R;

/**
 * Alert dialog in the ReaderAlert style, recorded in GaaihoApp while started. Its title, message,
 * buttons and views go to the ReaderAlertController, which builds the layout on create.
 */
public class BaseDialog extends AlertDialog {
	/** Screen diagonal in inches and shorter side in pixels, measured once by ReaderAlertController. */
	public static double diagonalInches;
	public static int minScreenSide;
	/** The same measures, taken once by InputDialog. */
	public static double screenInches;
	public static int minSize;

	public final ReaderAlertController controller;

	public BaseDialog(Context context) {
		super(context, R.style.ReaderAlert);
		// The controller needs the Activity itself (installContent casts it), not the themed wrapper.
		controller = new ReaderAlertController(context, this, getWindow());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Replaces AlertDialog's own layout with the controller's.
		controller.installContent();
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		controller.setTitle(title);
	}

	@Override
	public void setMessage(CharSequence message) {
		controller.setMessage(message);
	}

	@Override
	public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener) {
		controller.setButton(whichButton, text, listener, null);
	}

	@Override
	public void setIcon(int resId) {
		controller.setIcon(resId);
	}

	@Override
	public void setIcon(Drawable icon) {
		controller.setIcon(icon);
	}

	@Override
	public void setView(View view) {
		controller.setViewInline(view);
	}

	@Override
	public void setCustomTitle(View customTitleView) {
		controller.setCustomView(customTitleView);
	}

	@Override
	public Button getButton(int whichButton) {
		return controller.getButton(whichButton);
	}

	@Override
	public ListView getListView() {
		return controller.getListView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return controller.handleKeyDown(event) || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return controller.handleKeyUp(event) || super.onKeyUp(keyCode, event);
	}

	// Keeps the search key from opening the search UI over the dialog
	@Override
	public boolean onSearchRequested() {
		return false;
	}

	@Override
	protected void onStart() {
		// Records this dialog on start; onStop clears the record again.
		GaaihoApp.setDialog(this);
		super.onStart();
	}

	@Override
	protected void onStop() {
		GaaihoApp.clearDialog();
		super.onStop();
	}

	@Override
	public void show() {
		super.show();
	}
}
