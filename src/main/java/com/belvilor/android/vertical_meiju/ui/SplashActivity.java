/*
 * Shows a splash image and routes the first launch through topic selection. The first-run flag,
 * true when never saved, sends the user to TopicGroupActivity. onActivityResult clears the flag on
 * RESULT_OK and opens the offline list, and any other result finishes the splash. Later launches
 * open the offline list at once.
 */
package com.belvilor.android.vertical_meiju.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.vertical_meiju.R;

/**
 * 启动页：首次启动先选主题，之后进入离线列表
 */
public class SplashActivity extends Activity {
	private static final String FIRST_RUN = "flag_first_run";

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		ImageView splash = new ImageView(this);
		splash.setImageResource(R.drawable.app_splash);
		splash.setScaleType(ImageView.ScaleType.CENTER_CROP);
		setContentView(splash);
		if (PrefsUtil.getBooleanPrefs(FIRST_RUN, true)) {
			TopicGroupActivity.invoke(this, false);
		} else {
			openMain();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// The flag is saved before leaving, so the next launch skips topic selection.
			PrefsUtil.saveBooleanPrefs(FIRST_RUN, false);
			openMain();
		} else {
			finish();
		}
	}

	private void openMain() {
		OfflineActivity.invoke(this);
		// Finishing here keeps the splash out of the back stack.
		finish();
	}
}
