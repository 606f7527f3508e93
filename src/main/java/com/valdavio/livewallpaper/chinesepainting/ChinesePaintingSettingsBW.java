package com.valdavio.livewallpaper.chinesepainting;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

/**
 * An Activity with no content of its own; each override only passes the call to Activity.
 */
public class ChinesePaintingSettingsBW extends Activity {

	@Override
	protected Dialog onCreateDialog(int id) {
		return super.onCreateDialog(id);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
