/*
 * Runs a downloaded JavaScript parser in Rhino to turn a video page URL into one or more media
 * URLs. parse reads the script text that SyncParserTask stored in prefs; if none is stored, it
 * starts a sync and reports failure for this call. runScript evaluates a preamble plus the script,
 * calls its "sniff" or "download" function with the page URL, and maps the JSON string it returns
 * into a ParseVideo. The preamble exposes the static log and getHtmlUrl methods, so the script can
 * log and fetch pages through the app's network service.
 */
package com.belvilor.android.framework.parser;

import com.belvilor.android.framework.ServiceManager;
import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.framework.net.HttpRequester;
import com.belvilor.android.framework.parser.DownloadUrlParser.Resolu;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.framework.utils.LogUtil;
import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.framework.utils.StringUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.ScriptableObject;

/**
 * js脚本解析视频下载地址
 */
public class WParser {
	private static WParser	instance;
	/**
	 * Preamble that binds the static log and getHtmlUrl methods, loaded through javaLoader, to JS
	 * functions of the same names; it is prepended to the script so those names exist before the
	 * script's own code runs.
	 */
	private static final String source = "var WParser = java.lang.Class.forName(\""
			+ WParser.class.getName() + "\", true, javaLoader);"
			+ "var methodLog = WParser.getMethod(\"log\", [java.lang.String]);"
			+ "var log = function(msg) {methodLog.invoke(null, msg);};"
			+ "var methodRead = WParser.getMethod(\"getHtmlUrl\", [java.lang.String,java.util.Map]);"
			+ "var getHtmlUrl = function(url,headers) {return methodRead.invoke(null,url,headers);};";
	public static WParser getInstance() {
		if (instance == null) {
			instance = new WParser();
		}
		return instance;
	}
	
	private WParser() {
		
	}
	
	/**
	 * 同步下载解析script
	 */
	public void init() {
		SyncParserTask.getInstance().syncParser();
	}

	public VideoResolu parse(Video video, Resolu resolu, boolean canPredl) {
		VideoResolu rv = null;
		// A video with no page URL returns null rather than an empty result, which
		// DownloadUrlParser treats the same as failure.
		if (StringUtil.isNull(video.url)) {
			analyticsParse(video, 0, canPredl, resolu);
		} else {
			rv = new VideoResolu();
			// 8 marks results from this parser, matching "ft:8" in its analytics; YunParser uses
			// 7.
			rv.resoluType = 8;
			rv.urls = new ArrayList<String>();
			String local = PrefsUtil.getStringPrefs(SyncParserTask.SYNC_PARSER, "");
			if(StringUtil.isNull(local)) {
				// The sync runs in the background, so this call fails while a later call can use
				// the fresh script.
				init();
				analyticsParse(video, 0, canPredl, resolu);
			}else {
				// canPredl selects the script's "sniff" function, otherwise "download"; the
				// arguments are the page URL and the string "and".
				ParseVideo pv = runScript(local, canPredl ? "sniff" : "download", new Object[] {video.url,"and"});
				if (StringUtil.isNull(pv.videoUri)) {
					analyticsParse(video, 0, canPredl, resolu);
				} else {
					// With multiple set, video_uri holds a JSON array string, e.g. ["u1","u2"]
					// yields two URLs; a malformed array is logged and keeps any URLs added before
					// the error.
					if(pv.multiple) {
						try {
							JSONArray jsonUrls = new JSONArray(pv.videoUri);
							for(int i = 0; i<jsonUrls.length(); i++) {
								rv.urls.add(jsonUrls.getString(i));
							}
						} catch (JSONException e) {
							LogUtil.e(e);
						}
					} else {
						rv.urls.add(pv.videoUri);
					}
					// Success is reported only when at least one URL was collected.
					analyticsParse(video, CommonUtil.isEmpty(rv.urls) ? 0 : 1, canPredl, resolu);
				}
			}
		}

		return rv;
	}
	
	private ParseVideo runScript(String script, String functionName, Object[] args){
		ParseVideo pv = new ParseVideo();
        Context cx = Context.enter();
        String encode = null;
        // Level -1 makes Rhino interpret the script rather than generate JVM bytecode, which
        // Android cannot load.
        cx.setOptimizationLevel(-1);
        try {
            ScriptableObject scope = cx.initStandardObjects();
            ScriptableObject.putProperty(scope, "javaContext", Context.javaToJS(this, scope));
            ScriptableObject.putProperty(scope, "javaLoader", Context.javaToJS(getClass().getClassLoader(), scope));
            // Evaluating the script defines its top-level functions in scope, where scope.get then
            // finds them by name.
            cx.evaluateString(scope, source+script, this.getClass().getSimpleName(), 1, null);
            // Get the functionName defined in JavaScriptCode
            Function function = (Function) scope.get(functionName, scope);
            // Call the function with params
            encode = (String) function.call(cx, scope, scope, args);
            // getString throws on a missing key, so every key but "multiple" is required; after a
            // throw, fields read before it keep their values and later ones stay null.
            JSONObject jsonObject = new JSONObject(encode);
            pv.title = jsonObject.getString("title");
            pv.header = jsonObject.getString("header");
            pv.videoSiteUri = jsonObject.getString("uri");
            pv.multiple = jsonObject.optBoolean("multiple");
            pv.videoUri = jsonObject.getString("video_uri");
            pv.videoUriSD = jsonObject.getString("video_uri_sd");
            pv.videoUriED = jsonObject.getString("video_uri_ed");
            pv.videoUriHD720 = jsonObject.getString("video_uri_hd720");
            pv.videoUriHD1080 = jsonObject.getString("video_uri_hd1080");
        } catch (Exception e) {
        	LogUtil.e(e);
        } finally {
            // exit must pair with the enter above on the same thread, even when the script throws.
            Context.exit();
        }
		return pv;
        
	}
	
	public static void log(String str) {
		LogUtil.d("----jsLog: " + str);
	}
	
	/**
	 * 获取html源文件
	 */
	public static String getHtmlUrl(String url, Map<String, String> headerParams) {
		// Called from the script: each map entry becomes a request header, and the result of
		// getSync is handed back to the script.
		HttpRequester request = new HttpRequester();
		if (headerParams != null && !headerParams.isEmpty()) {
			for (String key : headerParams.keySet()) {
				request.addRequestHeader(key, headerParams.get(key));
			}
		}
		return ServiceManager.getNetworkService().getSync(url, request);
	}

	/**
	 * Reports wid, sequence id, page host, parser type 8, r as the success flag, pd as p or d for
	 * canPredl, and ru as the resolution label.
	 */
	private void analyticsParse(Video video, int succ, boolean canPredl, Resolu resolu) {
		Analytics.getInstance().event("pup", "wid:" + video.wid, "seq:" + video.sequenceId , "h:" + CommonUtil.getUrlHost(video.url), "ft:8", 
				"r:"+succ, "pd:"+(canPredl ? "p" : "d"), "ru:" + resolu.toString());
	}
	
	/**
	 * Holds the script's decoded result; parse reads only multiple and videoUri.
	 */
	class ParseVideo {
		public String title;
		public String header;
		public String videoSiteUri;
		public boolean multiple;
		public String videoUri;
		public String videoUriSD;
		public String videoUriED;
		public String videoUriHD720;
		public String videoUriHD1080;
	}
}
