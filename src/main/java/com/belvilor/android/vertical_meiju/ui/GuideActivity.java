/*
 * Shows a single guide image that fills the screen; CENTER_CROP scales it to cover the view and
 * crops the overflow, and a tap anywhere finishes the activity.
 */
package com.belvilor.android.vertical_meiju.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.belvilor.android.vertical_meiju.R;

/**
 * 首次引导页，点击关闭
 */
public class GuideActivity extends Activity {
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		ImageView guide = new ImageView(this);
		guide.setImageResource(R.drawable.guide);
		guide.setScaleType(ImageView.ScaleType.CENTER_CROP);
		guide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setContentView(guide);
	}
}
