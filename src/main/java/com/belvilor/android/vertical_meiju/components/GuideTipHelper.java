/*
 * Shows a one-time guide overlay: while the boolean preference named by flag is false or unset,
 * the layout is inflated and added over the activity's content view. Tapping the overlay removes
 * it and stores true, so later calls show nothing.
 */
package com.belvilor.android.vertical_meiju.components;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvilor.android.framework.utils.PrefsUtil;

public class GuideTipHelper {

	public static void tip(final Activity context,final int layout,final String flag) {
		if(!PrefsUtil.getBooleanPrefs(flag, false)) {
			final ViewGroup contentView = (ViewGroup) context.getWindow().findViewById(android.R.id.content);
			
			final View tipView = LayoutInflater.from(context).inflate(layout, null);
			contentView.addView(tipView);
			
			tipView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					contentView.removeView(tipView);
					PrefsUtil.saveBooleanPrefs(flag, true);
				}
			});
		}
	}
}
