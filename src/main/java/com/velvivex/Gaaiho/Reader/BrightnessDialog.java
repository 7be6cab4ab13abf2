/*
 * Lets the user choose between the system screen brightness and a custom level. Each change is
 * previewed live on the viewer activity's window, and the choice is saved through ReaderSettings
 * only when OK is pressed. The seek bar holds levels 20 to 255 as progress 0 to 235, so every read
 * adds 20 and every write subtracts it. customLevel keeps the last custom level across checkbox
 * toggles, and Cancel restores the window from the saved settings, undoing any preview.
 */
package com.velvivex.Gaaiho.Reader;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.velvivex.Gaaiho.Reader.gviewpager.BaseDialog;

public final class BrightnessDialog extends BaseDialog implements DialogInterface.OnClickListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	private CheckBox systemBrightnessBox;
	private SeekBar brightnessBar;
	private View contentView;
	private int customLevel;
	
	public BrightnessDialog(Context context) {
		super(context);
		
		LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		contentView = li.inflate(R.layout.brightness_dialog, null);
		systemBrightnessBox = (CheckBox) contentView.findViewById(R.id.systemBrightnessBox);
		systemBrightnessBox.setChecked(ReaderSettings.isUseSystemBrightness());
		systemBrightnessBox.setOnClickListener(this);
		
		// Fallback order for the custom level: the saved value, then the current system level,
		// then 125. Each lookup returns a negative number when nothing is available.
		customLevel = ReaderSettings.getCustomBrightness();
		if (customLevel < 0) {
			customLevel = ReaderSettings.getSystemBrightness();
		}
		if (customLevel < 0) {
			customLevel = 125;
		}
		int progress = customLevel;
		// With the system box ticked, the bar shows the system level instead. For example, a
		// system level of 125 gives progress 105, and any level below 20 is clamped to progress 0.
		if (systemBrightnessBox.isChecked()) {
			progress = ReaderSettings.getSystemBrightness();
			if (progress < 0) {
				progress = 125;
			}
		}
		brightnessBar = (SeekBar) contentView.findViewById(R.id.brightnessBar);
		brightnessBar.setMax(255 - 20);
		brightnessBar.setProgress(Math.max(progress - 20, 0));
		brightnessBar.setOnSeekBarChangeListener(this);
		
		setView(contentView);
		setCancelable(true);
		setTitle(R.string.brightness);
		setButton(BUTTON_POSITIVE, context.getString(R.string.ok), this);
		setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel), this);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case BUTTON_POSITIVE:
			ReaderSettings.setUseSystemBrightness(systemBrightnessBox.isChecked());
			if (systemBrightnessBox.isChecked()) {
				// Here the bar shows the system level, so the remembered customLevel is saved
				// instead; it comes back when the box is next unticked.
				ReaderSettings.setCustomBrightness(customLevel);
			} else {
				ReaderSettings.setCustomBrightness(brightnessBar.getProgress() + 20);
			}
			dismiss();
			break;
		case BUTTON_NEGATIVE:
			// Reapplies the saved state, because clicks and drags in the dialog have already
			// changed the window brightness.
			if (ReaderSettings.isUseSystemBrightness()) {
				ReaderSettings.resetWindowBrightness(GaaihoViewerActivity.getInstance().getWindow());
			} else {
				int brightness = ReaderSettings.getCustomBrightness();
				ReaderSettings.setWindowBrightness(GaaihoViewerActivity.getInstance().getWindow(), brightness);
			}
			dismiss();
			break;
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.systemBrightnessBox:
			if (systemBrightnessBox.isChecked()) {
				// Captures the bar level before handing control to the system, so unticking the
				// box later can restore it.
				customLevel = brightnessBar.getProgress() + 20;
				ReaderSettings.resetWindowBrightness(GaaihoViewerActivity.getInstance().getWindow());
			} else {
				// set up the custom brightness level
				brightnessBar.setProgress(customLevel - 20);
				ReaderSettings.setWindowBrightness(GaaihoViewerActivity.getInstance().getWindow(), customLevel);
			}
			break;
		}
	}

	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only a drag by the user unticks the system box and previews progress + 20; for example,
		// progress 0 gives level 20.
		if (fromUser) {
			systemBrightnessBox.setChecked(false);
			ReaderSettings.setWindowBrightness(GaaihoViewerActivity.getInstance().getWindow(), progress + 20);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
