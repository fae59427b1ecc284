/*
 * Base for the activities here: it keeps a typed reference to itself for use inside listeners and
 * requires each page to name its analytics refer.
 */
package com.belvilor.android.vertical_meiju.ui;

import android.app.Activity;
import android.os.Bundle;

public abstract class BaseActivity extends Activity {
	protected BaseActivity mContext;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		mContext = this;
	}

	/** 统计用的页面来源 */
	public abstract String getRefer();
}
