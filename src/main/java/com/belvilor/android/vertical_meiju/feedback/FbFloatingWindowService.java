/*
 * Places a small floating layout in the given activity's window; it is a plain class, not a system
 * service. The constructor inflates the layout and adds it through the activity's WindowManager at
 * once, with all three child views hidden. Callers then reveal the mute icon, the bubble icon or
 * the count badge and take the icons for their own click handling. The layout stays attached until
 * remove() is called.
 */
package com.belvilor.android.vertical_meiju.feedback;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvilor.android.framework.utils.LogUtil;
import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.framework.utils.ScreenUtil;
import com.belvilor.android.vertical_meiju.R;
import com.belvilor.android.vertical_meiju.ui.SettingsActivity;

public class FbFloatingWindowService {

	private Activity mActivity;
	private WindowManager mWindowManager;
	private RelativeLayout mFloatLayout;
	private TextView mTipSizeTv;
	private ImageView mBubbleIv;
	private ImageView mMuteIv;

	public FbFloatingWindowService(Activity activity) {
		mActivity = activity;
		createView();
	}

	private void createView() {
		mWindowManager = mActivity.getWindowManager();
		WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
		wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		wmParams.format = PixelFormat.RGBA_8888;
		// Not focusable, so keys and input focus stay with the activity underneath.
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		wmParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// With bottom-right gravity, x and y are offsets from the right and bottom edges: 10dp and
		// 80dp.
		wmParams.x = ScreenUtil.dip2px(mActivity, 10);
		wmParams.y = ScreenUtil.dip2px(mActivity, 80);
		mFloatLayout = (RelativeLayout) LayoutInflater.from(mActivity).inflate(R.layout.include_fb_fv, null);
		mTipSizeTv = (TextView) mFloatLayout.findViewById(R.id.tv_tip_size);
		mMuteIv = (ImageView) mFloatLayout.findViewById(R.id.iv_mute);
		mBubbleIv = (ImageView) mFloatLayout.findViewById(R.id.iv_bubble);
		refreshMuteIv();
		mMuteIv.setVisibility(View.GONE);
		mTipSizeTv.setVisibility(View.GONE);
		mBubbleIv.setVisibility(View.GONE);
		mWindowManager.addView(mFloatLayout, wmParams);
	}
	
	public void refreshMuteIv() {
        // When the preference is true or unset the ic_unmute image is shown; call this again after
        // the preference changes.
        mMuteIv.setImageResource(PrefsUtil.getBooleanPrefs("flag_pre_view_mute",true) ? R.drawable.ic_unmute : R.drawable.ic_mute);
	}
	
	public ImageView getMuteIv(){
		return mMuteIv;
	}
	
	public ImageView getBubbleIv() {
		return mBubbleIv;
	}

	public void setCount(int count) {
		// A zero count hides the badge; any other value, negatives included, is shown as its
		// decimal text.
		if(count == 0) {
			mTipSizeTv.setVisibility(View.GONE);
		} else {
			mTipSizeTv.setVisibility(View.VISIBLE);
			mTipSizeTv.setText(String.valueOf(count));
		}
	}

	public void setVisibility(int visibility) {
		mFloatLayout.setVisibility(visibility);
	}

	public void showMuteIv(){
		mMuteIv.setVisibility(SettingsActivity.previewable() ? View.VISIBLE : View.GONE);
	}
	
	public void showBubbleIv() {
		mBubbleIv.setVisibility(View.VISIBLE);
	}
	
	public void remove() {
		if (mFloatLayout != null) {
			try {
				mWindowManager.removeView(mFloatLayout);
			} catch (Exception e) {
				LogUtil.e(e);
			}
		}
	}
}
