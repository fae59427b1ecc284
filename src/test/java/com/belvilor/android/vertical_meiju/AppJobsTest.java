/*
 * End-to-end Robolectric tests of the app's screens against StubServer. They cover first-run topic
 * picking from the splash screen, retry after a network error, and the offline list's states,
 * search, resume and delete. They also cover playback with its lists and the step to the next
 * video, offlining from a topic list with a notification, and the floating feedback window with
 * its one-time tip. Helpers open activities fully set up and read the next started intent. They
 * wait via await until a list has its expected row count and laid-out children.
 */
package com.belvilor.android.vertical_meiju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvilor.android.StubServerTestBase;
import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.store.dao.DownloadVideoDao;
import com.belvilor.android.framework.store.dao.KeepVideoDao;
import com.belvilor.android.framework.store.dao.OfflineVideoDao;
import com.belvilor.android.framework.store.model.DownloadVideo;
import com.belvilor.android.framework.store.model.KeepVideo;
import com.belvilor.android.framework.store.model.OfflineVideo;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.utils.FileHelper;
import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.vertical_meiju.components.GuideTipHelper;
import com.belvilor.android.vertical_meiju.components.TopicLike;
import com.belvilor.android.vertical_meiju.feedback.FbFloatingWindowService;
import com.belvilor.android.vertical_meiju.ui.GuideActivity;
import com.belvilor.android.vertical_meiju.ui.OfflineActivity;
import com.belvilor.android.vertical_meiju.ui.PlayActivity;
import com.belvilor.android.vertical_meiju.ui.PlayListActivity;
import com.belvilor.android.vertical_meiju.ui.SplashActivity;
import com.belvilor.android.vertical_meiju.ui.TopicGroupActivity;
import com.belvilor.android.vertical_meiju.ui.TopicVideosActivity;
import com.belvilor.android.vertical_meiju.ui.extendviews.LoadStatusView;

import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDrawable;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

public class AppJobsTest extends StubServerTestBase {

	/**
	 * setup() runs create, start, postCreate, resume and visible, so the returned activity is laid
	 * out and its views can be clicked.
	 */
	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * All three conditions are needed: getChildAt returns null until the list has laid out rows,
	 * even after the adapter has its count.
	 */
	private static ListView loaded(Activity activity, int id, int rows) throws Exception {
		ListView list = activity.findViewById(id);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows && list.getChildCount() > 0);
		return list;
	}

	/**
	 * row is a child index, so it matches the adapter position only while the list is scrolled to
	 * the top.
	 */
	private static String offlineText(ListView list, int row) {
		return ((TextView) list.getChildAt(row).findViewById(R.id.tv_offline)).getText().toString();
	}

	/**
	 * Saves straight through the DAO. The tests pass times in descending order of the rows they
	 * expect.
	 */
	private static OfflineVideo offline(String wid, String title, int status, long time) {
		OfflineVideo v = new OfflineVideo();
		v.wid = wid;
		v.title = title;
		v.download_url = "http://dl.videoapp.example/dl/" + wid;
		v.downloadStatus = status;
		v.updateTime = time;
		OfflineVideoDao.getInstance().save(v);
		return v;
	}

	/**
	 * Reads the path last given to the player's VideoView through Robolectric's shadow; no media
	 * is decoded.
	 */
	private static String playing(PlayActivity play) {
		return ((ShadowVideoView) shadowOf(play.mPlayer.getPlayer())).getVideoPath();
	}

	@Test
	public void firstRunPicksTopicsThenOfflineList() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The splash starts the topic screen for a result. That intent is used to open the screen
		// and later to deliver its result back.
		Intent forResult = shadowOf(splash).getNextStartedActivityForResult().intent;
		TopicGroupActivity topics = open(TopicGroupActivity.class, forResult);
		ListView list = loaded(topics, R.id.v_list, 2);
		// With nothing picked, submit shows a toast asking for at least one topic and leaves the
		// screen open.
		topics.findViewById(R.id.btn_submit).performClick();
		assertEquals("请至少选择一个主题", ShadowToast.getTextOfLatestToast());
		assertFalse(topics.isFinishing());
		// Clicks the first item in the second child of each group row; in the catalog these are
		// expected to be t1 and t4.
		for (int group = 0; group < 2; group++) {
			((ViewGroup) ((ViewGroup) list.getChildAt(group)).getChildAt(1)).getChildAt(0).performClick();
		}
		topics.findViewById(R.id.btn_submit).performClick();
		assertEquals(GuideActivity.class.getName(), next(topics).getComponent().getClassName());
		assertTrue(topics.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(topics).getResultCode());
		assertEquals(Arrays.asList("t1", "t4"), Arrays.asList(TopicLike.getLikes().toArray()));

		// RESULT_OK sends the splash on to the offline list. A fresh splash launch is then
		// expected to go there directly.
		shadowOf(splash).receiveResult(forResult, Activity.RESULT_OK, null);
		assertEquals(OfflineActivity.class.getName(), next(splash).getComponent().getClassName());
		SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(OfflineActivity.class.getName(), next(again).getComponent().getClassName());
	}

	@Test
	public void topicBackUndoesLikesAndErrorRetries() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) Application.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo online = cm.getActiveNetworkInfo();
		// No active network and an unreachable api.server bring the topic screen to the
		// network-error text.
		shadowOf(cm).setActiveNetworkInfo(null);
		System.setProperty("api.server", "http://127.0.0.1:1");
		TopicGroupActivity topics = open(TopicGroupActivity.class,
				new Intent(Application.getInstance(), TopicGroupActivity.class).putExtra("backable", true));
		LoadStatusView status = topics.findViewById(R.id.lsv_context);
		await(() -> topics.getString(R.string.load_net_error).equals(status.getText().toString()));

		// Both are restored before the click, because the click on the error view is the retry and
		// needs the server.
		System.setProperty("api.server", server.base());
		shadowOf(cm).setActiveNetworkInfo(online);
		status.performClick();
		ListView list = loaded(topics, R.id.v_list, 2);
		((ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(1)).getChildAt(1).performClick();
		// The second item of group 0 is expected to be t2.
		assertEquals(Arrays.asList("t2"), Arrays.asList(TopicLike.getLikes().toArray()));
		// Back on a backable topic screen is expected to undo the likes made there and finish.
		topics.findViewById(R.id.tv_back).performClick();
		assertTrue(TopicLike.getLikes().isEmpty());
		assertTrue(topics.isFinishing());
	}

	@Test
	public void offlineListShowsStatesFiltersAndPlays() throws Exception {
		// Times 3, 2 and 1 make v1, v6 and v9 rows 0, 1 and 2 if the list shows the newest first.
		offline("v1", "星际旅途 01", 3, 3);
		// v1 also gets an empty file and a DownloadVideo record, the state this test expects to
		// show as offlined.
		new FileOutputStream(FileHelper.getVideoFile("v1")).close();
		offline("v6", "迷雾小镇 01", 2, 2);
		offline("v9", "公寓笑声 01", 4, 1);
		DownloadVideo done = new DownloadVideo();
		done.wid = "v1";
		DownloadVideoDao.getInstance().save(done);
		OfflineActivity activity = open(OfflineActivity.class, null);
		ListView list = loaded(activity, R.id.lv_list, 3);
		assertEquals("已离线，永久后过期", offlineText(list, 0));
		assertEquals("已暂停", offlineText(list, 1));
		assertEquals("离线失败，点击重试", offlineText(list, 2));
		// Exactly one video, v1, has a DownloadVideo record, which matches the count of one in
		// this tip.
		assertEquals("新离线1个视频", ((TextView) activity.findViewById(R.id.tv_top_tip)).getText().toString());
		EditText search = activity.findViewById(R.id.et_search);
		assertEquals("快速查寻离线的3个视频", search.getHint().toString());

		// Filtering is synchronous: the count and the hint change without any wait.
		search.setText("迷雾");
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("快速查寻离线的1个视频", search.getHint().toString());
		// Tapping the only remaining row starts the player with that Video in the "video" extra.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Video played = (Video) next(activity).getSerializableExtra("video");
		assertEquals("v6", played.wid);
	}

	@Test
	public void offlineRowResumesAndEditModeDeletes() throws Exception {
		// v6 has the newest time, so it is row 0, the row resumed below.
		offline("v6", "迷雾小镇 01", 2, 3);
		offline("v7", "迷雾小镇 02", 0, 2);
		offline("v8", "迷雾小镇 03", 0, 1);
		OfflineActivity activity = open(OfflineActivity.class, null);
		ListView list = loaded(activity, R.id.lv_list, 3);
		// The test waits first for the file and then for the row's text to change, because the row
		// updates after the download.
		list.getChildAt(0).findViewById(R.id.iv_offline).performClick();
		await(() -> FileHelper.downloadVideo("v6"));
		await(() -> offlineText(list, 0).startsWith("已离线"));

		((ViewGroup) activity.findViewById(R.id.title_bar)).getChildAt(2).performClick();
		// The title bar's child 2 is its action view, which enters edit mode. Rows 0 and 2 (v6 and
		// v8) are then selected.
		list.getChildAt(0).findViewById(R.id.cb_select).performClick();
		list.getChildAt(2).findViewById(R.id.cb_select).performClick();
		assertEquals("删除(2)", ((TextView) activity.findViewById(R.id.tv_delete)).getText().toString());
		// Delete removes both records and v6's file, and closes the delete bar.
		activity.findViewById(R.id.tv_delete).performClick();
		assertEquals(1, OfflineVideoDao.getInstance().getAll().size());
		assertEquals("v7", OfflineVideoDao.getInstance().getAll().get(0).wid);
		assertFalse(FileHelper.downloadVideo("v6"));
		assertEquals(View.GONE, activity.findViewById(R.id.ll_delete).getVisibility());
	}

	@Test
	public void playActivityPlaysListsAndMovesOn() throws Exception {
		// v1's expected address comes from parsing its page, which needs the synced script.
		await(() -> PrefsUtil.contains("sync_parser_sd"));
		Video v1 = new Video();
		v1.wid = "v1";
		v1.title = "星际旅途 01";
		v1.url = "http://www.videoapp.example/page/v1.html";
		v1.playlist = "p1";
		Intent intent = new Intent(Application.getInstance(), PlayActivity.class).putExtra("video", v1);
		// closed before its lists' answers arrive: they are dropped
		Robolectric.buildActivity(PlayActivity.class, intent).create().start().destroy();
		PlayActivity play = open(PlayActivity.class, intent);
		// The parsed address is expected under the server's base, not the example host written in
		// the page.
		await(() -> (server.base() + "/dl/v1/part1").equals(playing(play)));
		ListView playlist = loaded(play, R.id.play_list, 6);
		// The current video's row is expected in the title bar's background colour.
		assertEquals(0xff2aa7e7, ((TextView) playlist.getChildAt(1)).getCurrentTextColor());
		AdapterView<?> videos = play.findViewById(R.id.video_play_local_list);
		AdapterView<?> playlists = play.findViewById(R.id.gv_relate_playlist);
		// vrv.json returns up to 10 videos other than the given wid. relatedplaylist.json lists
		// every playlist except the current one, 3 here.
		await(() -> videos.getAdapter().getCount() == 10 && playlists.getAdapter().getCount() == 3);
		// the third related playlist has no videos yet: a tap on it stays here
		playlists.performItemClick(null, 2, 2);
		assertFalse(play.isFinishing());

		// Child 3 is expected to be v3. A direct onCompletion call then advances to the next
		// entry, v4.
		playlist.performItemClick(playlist.getChildAt(3), 3, 3);
		assertEquals("v3", play.getCurVideo().wid);
		play.onCompletion(null);
		assertEquals("v4", play.getCurVideo().wid);
		// v4's page has no address: the yun address plays
		await(() -> (server.base() + "/dl/v4/sd").equals(playing(play)));

		((ViewGroup) ((ViewGroup) playlist.getChildAt(0)).getChildAt(0)).getChildAt(1).performClick();
		// The row's menu opens a popup. Clicking its content is expected to start
		// PlayListActivity, which is opened from that intent.
		shadowOf(Application.getInstance()).getLatestPopupWindow().getContentView().performClick();
		PlayListActivity bulk = open(PlayListActivity.class, next(play));
		ListView rows = loaded(bulk, R.id.lv_list, 5);
		// Offlining row 1 saves v2 as the only OfflineVideo and downloads its file.
		rows.getChildAt(1).findViewById(R.id.iv_offline).performClick();
		assertEquals("v2", OfflineVideoDao.getInstance().getAll().get(0).wid);
		await(() -> FileHelper.downloadVideo("v2"));
	}

	@Test
	public void topicVideosOfflineARowAndNotify() throws Exception {
		Topic topic = new Topic();
		topic.cid = "t2";
		topic.name = "悬疑";
		TopicVideosActivity activity = open(TopicVideosActivity.class,
				new Intent(Application.getInstance(), TopicVideosActivity.class).putExtra("topic", topic));
		ListView list = loaded(activity, R.id.lv_list, 2);
		// In topic t2, row 1 is expected to be v7. Its offline icon gives a toast confirming it
		// was added to offline, then downloads it.
		list.getChildAt(1).findViewById(R.id.iv_offline).performClick();
		assertEquals("已加入离线", ShadowToast.getTextOfLatestToast());
		await(() -> FileHelper.downloadVideo("v7"));
		NotificationManager nm = (NotificationManager) Application.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		// One notification, titled with the video's title, is expected once the download ends.
		await(() -> shadowOf(nm).getAllNotifications().size() == 1);
		assertEquals("迷雾小镇 02", shadowOf(nm).getAllNotifications().get(0).extras.getString("android.title"));

		// The menu popup on row 0 is expected to store v6 with its title in KeepVideoDao.
		list.getChildAt(0).findViewById(R.id.iv_menu).performClick();
		shadowOf(Application.getInstance()).getLatestPopupWindow().getContentView().performClick();
		assertEquals("迷雾小镇 01", KeepVideoDao.getInstance().getForEq(KeepVideo.class, "wid", "v6").title);
	}

	@Test
	public void floatingWindowAndOneTimeTip() {
		GuideActivity activity = open(GuideActivity.class, null);
		// The window is built directly on the activity rather than started as a service.
		FbFloatingWindowService window = new FbFloatingWindowService(activity);
		TextView count = (TextView) window.getBubbleIv().getRootView().findViewById(R.id.tv_tip_size);
		// A positive count shows the number, and 0 hides the count view.
		window.setCount(3);
		assertEquals("3", count.getText().toString());
		assertEquals(View.VISIBLE, count.getVisibility());
		window.setCount(0);
		assertEquals(View.GONE, count.getVisibility());
		window.showMuteIv();
		assertEquals(View.VISIBLE, window.getMuteIv().getVisibility());
		// With flag_pre_view false, showMuteIv hides the icon. With flag_pre_view_mute false,
		// refreshMuteIv picks ic_mute.
		PrefsUtil.saveBooleanPrefs("flag_pre_view", false);
		window.showMuteIv();
		assertEquals(View.GONE, window.getMuteIv().getVisibility());
		PrefsUtil.saveBooleanPrefs("flag_pre_view_mute", false);
		window.refreshMuteIv();
		assertEquals(R.drawable.ic_mute, ((ShadowDrawable) Shadow.extract(window.getMuteIv().getDrawable())).getCreatedFromResId());
		window.remove();
		// A second remove() must not throw.
		window.remove();

		ViewGroup content = activity.findViewById(android.R.id.content);
		// The tip adds a second child to the content view, and a click removes it. The stored flag
		// then stops a repeat call from adding it again.
		GuideTipHelper.tip(activity, R.layout.include_fb_fv, "flag_tip");
		assertEquals(2, content.getChildCount());
		content.getChildAt(1).performClick();
		assertEquals(1, content.getChildCount());
		GuideTipHelper.tip(activity, R.layout.include_fb_fv, "flag_tip");
		assertEquals(1, content.getChildCount());
		// The remaining child is the activity's own layout; its click is expected to finish
		// GuideActivity.
		content.getChildAt(0).performClick();
		assertTrue(activity.isFinishing());
	}
}
