/*
 * Keeps liked topic cids as one comma-joined preference string and reports each like or unlike to
 * the server without using the reply. getLikes parses the string into an ordered set, and save
 * edits that set and fires the request. syncLikeTopics sends all local cids and merges the
 * server's cids back in.
 */
package com.belvilor.android.vertical_meiju.components;

import android.widget.Toast;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.ServiceManager;
import com.belvilor.android.framework.lib.RequestListener;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.utils.JsonUtil;
import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.vertical_meiju.R;
import com.belvilor.android.vertical_meiju.config.ParamBuilder;
import com.belvilor.android.vertical_meiju.config.WaquAPI;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 喜欢的主题：本地保存，并告知服务器
 */
public class TopicLike {
	private static final String LIKES = "like_topics";

	public static Set<String> getLikes() {
		// Splitting yields an empty element for the empty default or for doubled commas, which the
		// next line drops: "a,,b" gives {a, b}.
		Set<String> likes = new LinkedHashSet<String>(Arrays.asList(PrefsUtil.getStringPrefs(LIKES, "").split(",")));
		likes.remove("");
		return likes;
	}

	private static String getUrl(String action, String cids) {
		// The query holds one parameter named by the action with a comma list of cids: like and
		// 3,7 give one like parameter carrying 3,7 on a path chosen by profile.
		return WaquAPI.parseGetUrl(new ParamBuilder().append(action, cids).getParamList(),
				String.format("http://video-host.example/v2_1/m/and/%s/likeTopics.json", PrefsUtil.getProfile()));
	}

	private static void save(Topic topic, boolean like) {
		Set<String> likes = getLikes();
		if (like) {
			likes.add(topic.cid);
		} else {
			likes.remove(topic.cid);
		}
		// Saved locally before the request is sent, so the change stands even if the request
		// fails; the listener ignores the result.
		PrefsUtil.saveStringPrefs(LIKES, String.join(",", likes));
		ServiceManager.getNetworkService().get(getUrl(like ? "like" : "unlike", topic.cid), new RequestListener() {
			@Override
			public void onComplete(int status, String content) {
			}
		});
	}

	public static void doLike(Topic topic) {
		save(topic, true);
	}

	public static void doUnlike(Topic topic, boolean showTip) {
		save(topic, false);
		if (showTip) {
			Toast.makeText(Application.getInstance(), R.string.topic_unliked, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 同步本地与服务器的喜欢主题（后台线程调用），成功返回true
	 */
	public static boolean syncLikeTopics() {
		// The like parameter carries every locally liked cid in one request.
		String content = ServiceManager.getNetworkService().getSync(getUrl("like", String.join(",", getLikes())));
		LikeTopics server = JsonUtil.fromJson(content, LikeTopics.class);
		// A failed request or a body without cids leaves the local set untouched.
		if (server == null || server.cids == null) {
			return false;
		}
		Set<String> likes = getLikes();
		// Union only: a cid absent from the server's list stays liked locally.
		likes.addAll(server.cids);
		PrefsUtil.saveStringPrefs(LIKES, String.join(",", likes));
		return true;
	}

	/**
	 * Gson target; only the cids field is read.
	 */
	private static class LikeTopics {
		Set<String> cids;
	}
}
