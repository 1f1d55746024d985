package com.alririx.mms.ui;

import android.os.Bundle;
import android.view.WindowManager;

/**
 * Compose screen that is shown over the lock screen
 * and dismisses the keyguard.
 */

public class ComposeMessageActivityNoLockScreen extends ComposeMessageActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Flags are added before super.onCreate, so they are set ahead of any layout the parent
		// creates.
		getWindow().addFlags(
		            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
		            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

		super.onCreate(savedInstanceState);

	}
}
