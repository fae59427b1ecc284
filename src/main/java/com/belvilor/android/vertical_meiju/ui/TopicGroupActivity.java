/*
 * Shows a topic picker: it fetches topic groups for the current profile, lets the user select
 * topics, and then either moves on to GuideActivity or, when allowed, backs out and undoes the
 * likes it made. The fetch runs in one AsyncTask at a time. requestData cancels any earlier task
 * before starting a new one, and both the load-error retry and onDestroy use that same field. The
 * backable extra is read once and controls both the back arrow and the system back key. The chosen
 * topics are read from the adapter's mSelectCache.
 */
package com.belvilor.android.vertical_meiju.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.belvilor.android.framework.ServiceManager;
import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.framework.utils.JsonUtil;
import com.belvilor.android.framework.utils.NetworkUtil;
import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.vertical_meiju.R;
import com.belvilor.android.vertical_meiju.components.TopicLike;
import com.belvilor.android.vertical_meiju.config.ParamBuilder;
import com.belvilor.android.vertical_meiju.config.WaquAPI;
import com.belvilor.android.vertical_meiju.content.GroupTopicContent;
import com.belvilor.android.vertical_meiju.ui.adapters.TopicGroupAdapter;
import com.belvilor.android.vertical_meiju.ui.extendviews.LoadStatusView;

import java.util.ArrayList;
import java.util.List;

public class TopicGroupActivity extends BaseActivity implements View.OnClickListener,LoadStatusView.OnLoadErrorListener {
	
	private Button mSubmitBtn;
	private ListView mListView;//主题列表
	private TopicGroupAdapter mAdapter;
	private RequestTask mTask;
	private LoadStatusView mStatusView;
	private boolean backable;
	private TextView mBack;
	private ImageView mLogo;

	public static void invoke(Activity activity, boolean back) {
		Intent intent = new Intent(activity, TopicGroupActivity.class);
		intent.putExtra("backable", back);
		// Started for a result with request code 0; submitting returns RESULT_OK, while backing
		// out returns nothing.
		activity.startActivityForResult(intent, 0);
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.layer_topic_group);
		initExtra();
		initView();
	}
	
	private void initExtra(){
		// Defaults to false, so an intent without the extra gives a screen that the user can leave
		// only by submitting.
		backable = getIntent().getBooleanExtra("backable", false);
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.v_list);
		mSubmitBtn = (Button) findViewById(R.id.btn_submit);
		mStatusView = (LoadStatusView) findViewById(R.id.lsv_context);
		mBack = (TextView) findViewById(R.id.tv_back);
		mLogo = (ImageView) findViewById(R.id.ic_logo);
		mAdapter = new TopicGroupAdapter(this);
		mListView.setAdapter(mAdapter);
		// The profile string picks the logo; any profile other than "general_women" gets the
		// splash image.
		if(PrefsUtil.getProfile().equals("general_women")) {
			mLogo.setImageResource(R.drawable.bg_women);
		}else{
			mLogo.setImageResource(R.drawable.app_splash);
		}
		mBack.setOnClickListener(this);
		mSubmitBtn.setOnClickListener(this);
		mStatusView.setLoadErrorListener(this);
		requestData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void requestData(){
		// Cancelling the old task keeps two responses from racing to fill the adapter when a retry
		// starts while a load is still running.
		if(mTask!=null){
			mTask.cancel(true);
		}
		mTask = new RequestTask();
		mTask.execute();
	}
	
	private class RequestTask extends AsyncTask<Void,Void,String>{
		
		@Override
		protected void onPreExecute() {
			mStatusView.setStatus(LoadStatusView.Status.STATUS_LOADING);
		}

		@Override
		protected String doInBackground(Void... params) {
			//同步喜欢主题
			if(!PrefsUtil.getBooleanPrefs("flag_sync_like_topic", false)){
				if(TopicLike.syncLikeTopics()){
					PrefsUtil.saveBooleanPrefs("flag_sync_like_topic", true);
				}
			}
			
			ParamBuilder pb = new ParamBuilder();
			// The profile fills the path segment and ParamBuilder supplies the query parameters.
			String url = WaquAPI.parseGetUrl(pb.getParamList(),String.format("http://video-host.example/v2_1/m/and/%s/topicStart.json", PrefsUtil.getProfile()));
			// A blocking request is acceptable here because doInBackground runs off the main
			// thread.
			return ServiceManager.getNetworkService().getSync(url);
		}

		@Override
		protected void onPostExecute(String result) {
			mStatusView.setStatus(LoadStatusView.Status.STATUS_COMPLETION);
			// A null or unparsable result yields an empty list, which falls through to the network
			// or empty-state branches.
			List<GroupTopicContent> list = JsonUtil.fromJsonToList(result,new TypeToken<ArrayList<GroupTopicContent>>(){}.getType());
			if(!CommonUtil.isEmpty(list)){
				mAdapter.setList(list);
				mAdapter.notifyDataSetChanged();
			}else if(!NetworkUtil.isConnected(mContext)){
				mStatusView.setStatus(LoadStatusView.Status.STATUS_NET_ERROR);
			}else{
				mStatusView.setStatus(LoadStatusView.Status.STATUS_EMPTY);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v == mSubmitBtn){//提交选择
			// Nothing happens past the toast until at least one topic is selected.
			if(mAdapter.mSelectCache.size() < 1){
				Toast.makeText(this, "请至少选择一个主题", Toast.LENGTH_LONG).show();
				return ;
			}
			//进入首次引导页
			startActivity(new Intent(this,GuideActivity.class));
			// The guide is started before this screen finishes, so the caller gets RESULT_OK while
			// the guide comes up.
			setResult(Activity.RESULT_OK);
			finish();
		}else if (v == mBack){
			// When back is not allowed, the back arrow does nothing.
			if(backable){//回退，取消已选择的结果
				for (String wid : mAdapter.mSelectCache.keySet()) {
					// Each selected topic is unliked so that leaving the picker undoes the
					// selections; the false flag is passed straight to TopicLike.
					TopicLike.doUnlike(mAdapter.mSelectCache.get(wid),false);
				}
				finish();
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// System back is swallowed unless backable is set, which forces the user to submit.
		if(backable){
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// A request still running is cancelled, so it no longer fills this closed screen.
		if(mTask!=null){
			mTask.cancel(true);
		}
		super.onDestroy();
	}

	@Override
	public String getRefer() {
		return "pctopic";
	}

	@Override
	public void onError() {
		requestData();
	}
}
