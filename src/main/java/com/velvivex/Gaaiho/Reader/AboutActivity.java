/*
 * Shows the about screen by inflating the about layout and keeps no state. Each lifecycle override
 * calls ReaderFileUtils.doNothing and then hands off to the superclass.
 */
package com.velvivex.Gaaiho.Reader;

import android.app.Activity;
import android.os.Bundle;

public class AboutActivity extends Activity {
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        ReaderFileUtils.doNothing();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
	}
	
	@Override
	protected void onDestroy() {
		ReaderFileUtils.doNothing();
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		ReaderFileUtils.doNothing();
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		ReaderFileUtils.doNothing();
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		ReaderFileUtils.doNothing();
		super.onStop();
	}		
}
