/*
 * Tests the download and parsing layer against StubServer. It covers syncing and caching the
 * parser script in preferences, turning page and fallback addresses into per-resolution lists,
 * downloading to a file with handler messages and a broadcast, pausing a download, and searching
 * saved offline videos by title. Records come from video(), whose addresses end in the wid,
 * matching the /page/ and /dl/ paths StubServer reads.
 */
package com.belvilor.android.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.belvilor.android.StubServerTestBase;
import com.belvilor.android.framework.download.DownloadHelper;
import com.belvilor.android.framework.download.VideoDownloader;
import com.belvilor.android.framework.parser.DownloadUrlParser;
import com.belvilor.android.framework.parser.DownloadUrlParser.Resolu;
import com.belvilor.android.framework.parser.WParser;
import com.belvilor.android.framework.store.dao.DownloadVideoDao;
import com.belvilor.android.framework.store.dao.OfflineVideoDao;
import com.belvilor.android.framework.store.model.OfflineVideo;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.utils.FileHelper;
import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.stub.StubServer;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class FrameworkJobsTest extends StubServerTestBase {
	/**
	 * Preference key for the synced parser script. The tests only wait for it to appear; they
	 * never start the sync themselves.
	 */
	private static final String SCRIPT = "sync_parser_sd";

	private static OfflineVideo video(String wid, String title) {
		OfflineVideo v = new OfflineVideo();
		v.wid = wid;
		v.title = title;
		v.url = "http://www.videoapp.example/page/" + wid + ".html";
		v.download_url = "http://dl.videoapp.example/dl/" + wid;
		return v;
	}

	/**
	 * Keeps only the address list of an online parse, so it can be compared with an expected list.
	 */
	private static List<String> online(String wid, Resolu resolu, boolean canPredl) {
		return new DownloadUrlParser().parseVideoOnline(video(wid, ""), resolu, canPredl).urls;
	}

	@Test
	public void startSyncStoresScriptAndParsesPages() throws Exception {
		await(() -> PrefsUtil.contains(SCRIPT));
		// gzip answer stored unzipped, with its ETag and Last-Modified
		assertEquals(new String(Files.readAllBytes(Paths.get("stubs/script1.js")), "UTF-8"), PrefsUtil.getStringPrefs(SCRIPT, null));
		// StubServer sends the ETag as a quoted hex hash, so a stored value starting with a quote
		// shows the header was kept as sent.
		assertTrue(PrefsUtil.getStringPrefs("sync_parser_etag", null).startsWith("\""));
		// A nonzero long shows that a Last-Modified time was recorded.
		assertNotEquals(0, PrefsUtil.getLongPrefs("sync_parser_lm", 0));

		// StubServer's page holds one data-src tag per source, numbered part1 upward; v1 is
		// expected to yield one part and v2 two.
		assertEquals(Arrays.asList("http://cdn.videoapp.example/dl/v1/part1"), online("v1", Resolu.NORMAL, true));
		assertEquals(Arrays.asList("http://cdn.videoapp.example/dl/v2/part1", "http://cdn.videoapp.example/dl/v2/part2"),
				new DownloadUrlParser().parseVideoDownloadUrl(video("v2", ""), Resolu.NORMAL, false).urls);
		// a page with no address falls back to the yun address
		assertEquals(Arrays.asList("http://dl.videoapp.example/dl/v4/hd"), online("v4", Resolu.HIGH, true));
	}

	@Test
	public void unchangedScriptIsKeptAndForeignAnswerIsNotStored() throws Exception {
		await(() -> PrefsUtil.contains(SCRIPT));
		// A marker script makes any later overwrite visible.
		PrefsUtil.saveStringPrefs(SCRIPT, "function sniff(){}");
		WParser.getInstance().init();
		// A fixed wait is used instead of await, because success here is that nothing changes.
		Thread.sleep(1000);
		// If-Modified-Since was sent and the 304 left the stored script alone
		assertEquals("function sniff(){}", PrefsUtil.getStringPrefs(SCRIPT, null));

		// With the stored time zeroed, a full answer is expected instead of 304. Because X-server
		// is switched off, that answer must not be stored.
		PrefsUtil.saveLongPrefs("sync_parser_lm", 0);
		StubServer.serverHeader = false;
		// serverHeader is static and shared with later tests, so the finally block restores it
		// even when the assertion fails.
		try {
			WParser.getInstance().init();
			Thread.sleep(1000);
			assertEquals("function sniff(){}", PrefsUtil.getStringPrefs(SCRIPT, null));
		} finally {
			StubServer.serverHeader = true;
		}
	}

	@Test
	public void withoutScriptYunGivesEachResolution() {
		// Nothing normally listens on loopback port 1, so api requests fail here. The finally
		// block restores the real base for the following tests.
		System.setProperty("api.server", "http://127.0.0.1:1");
		try {
			// The assertions pair each resolution with a yun suffix: LOW gives normal, NORMAL
			// gives sd, SUPER gives fd and HIGH gives hd.
			assertEquals(Arrays.asList("http://dl.videoapp.example/dl/v1/normal"), online("v1", Resolu.LOW, true));
			assertEquals(Arrays.asList("http://dl.videoapp.example/dl/v1/sd"), online("v1", Resolu.NORMAL, true));
			assertEquals(Arrays.asList("http://dl.videoapp.example/dl/v1/fd"), online("v1", Resolu.SUPER, true));
			Video predl = video("v5", "");
			predl.predl = true;
			// With predl set, canPredl false expects the predl address, while canPredl true
			// expects the plain HIGH address.
			assertEquals(Arrays.asList("http://dl.videoapp.example/dl/v5/predl"), new DownloadUrlParser().parseVideoOnline(predl, Resolu.HIGH, false).urls);
			assertEquals(Arrays.asList("http://dl.videoapp.example/dl/v5/hd"), new DownloadUrlParser().parseVideoOnline(predl, Resolu.HIGH, true).urls);
			// Without a download_url no address can be built, so an empty list (not null) is
			// expected.
			predl.download_url = null;
			assertTrue(new DownloadUrlParser().parseVideoOnline(predl, Resolu.HIGH, true).urls.isEmpty());
		} finally {
			System.setProperty("api.server", server.base());
		}
	}

	@Test
	public void downloadWritesFileReportsAndBroadcasts() throws Exception {
		final List<Integer> messages = new ArrayList<>();
		// The handler runs on the main looper, so messages arrive only while await idles it; the
		// base class clears it after the test.
		VideoDownloader.getInstance().setHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message msg) {
				messages.add(msg.what);
				if (msg.what == 1) {
					// Every message with what 1 must carry arg2 195.
					assertEquals(195, msg.arg2);
				}
			}
		});
		DownloadHelper.getInstance().download(video("v1", "星际旅途 01"));
		await(() -> messages.contains(2));
		// Only the first, second and last codes are checked, so any number of messages may come
		// between them.
		assertEquals(Arrays.asList(0, 1, 2), Arrays.asList(messages.get(0), messages.get(1), messages.get(messages.size() - 1)));
		// StubServer answers /dl/<wid> with as many zero bytes as the catalog's size for that wid,
		// so this is that size.
		assertEquals(200000, FileHelper.getVideoLength("v1"));
		assertEquals("v1", DownloadVideoDao.getInstance().getDownloadedList().get(0).wid);
		// The added-video broadcast is expected to be the first one sent during this test.
		Intent sent = shadowOf(Application.getInstance()).getBroadcastIntents().get(0);
		assertEquals(VideoDownloader.ACTION_LOCAL_TO_ADD, sent.getAction());
		assertEquals("v1", ((OfflineVideo) sent.getSerializableExtra("waqu_extra_video")).wid);

		// nofile is not in the catalog, so StubServer answers 404. The download is then expected
		// to end with code 3 and status 4.
		DownloadHelper.getInstance().download(video("nofile", "missing"));
		await(() -> messages.contains(3));
		assertEquals(4, OfflineVideoDao.getInstance().getForEq(OfflineVideo.class, "wid", "nofile").downloadStatus);
	}

	@Test
	public void pauseStopsTransferAndLeavesFileUnfinished() throws Exception {
		final List<Integer> messages = new ArrayList<>();
		VideoDownloader.getInstance().setHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message msg) {
				messages.add(msg.what);
			}
		});
		OfflineVideo v = video("v2", "星际旅途 02");
		DownloadHelper.getInstance().download(v);
		// Pause comes straight after download. The wait for v2.tmp shows a transfer still began,
		// and it must stay unfinished.
		DownloadHelper.getInstance().pause(v);
		await(() -> new java.io.File(FileHelper.getVideoDir(), "v2.tmp").exists());
		// The extra sleep and idle let any late completion message arrive before the checks.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(FileHelper.downloadVideo("v2"));
		assertFalse(messages.contains(2));
		assertTrue(DownloadVideoDao.getInstance().getDownloadedList().isEmpty());
	}

	@Test
	public void offlineTitleSearch() {
		OfflineVideoDao dao = OfflineVideoDao.getInstance();
		// The two titles share no prefix, so a substring search finds one; an empty pattern is
		// expected to match both.
		dao.save(video("a", "星际旅途 01"));
		dao.save(video("b", "迷雾小镇 01"));
		assertEquals("b", dao.getVideosForTitleLike("迷雾", false).get(0).wid);
		assertEquals(1, dao.getVideosForTitleLike("迷雾", false).size());
		assertEquals(2, dao.getVideosForTitleLike("", false).size());
		// An unknown wid gives null rather than throwing.
		assertNull(dao.getForEq(OfflineVideo.class, "wid", "c"));
	}
}
