/*
 * Keeps a local copy of the parser script current by fetching it on a background thread with a
 * conditional HTTP GET. The ETag and Last-Modified values kept in prefs are sent back as
 * If-None-Match and If-Modified-Since. Only a 200 reply with the expected X-server value writes
 * the script and both validators, so a 304 or any other status leaves the saved script in place.
 * WParser reads the script from prefs under SYNC_PARSER.
 */
package com.belvilor.android.framework.parser;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.ServiceManager;
import com.belvilor.android.framework.net.HttpRequester;
import com.belvilor.android.framework.utils.LogUtil;
import com.belvilor.android.framework.utils.NetworkUtil;
import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.framework.utils.StringUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Date;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.DateParseException;
import org.apache.http.impl.cookie.DateUtils;
import org.apache.http.util.EntityUtils;

class SyncParserTask {
	public static final String SYNC_PARSER = "sync_parser_sd";
	
	public static final String SYNC_ETAG = "sync_parser_etag";
	private static final String SYNC_LM = "sync_parser_lm";

	/**
	 * Eagerly created singleton; the class has no instance fields, and all its state lives in
	 * preferences.
	 */
	private static SyncParserTask instance = new SyncParserTask();
	
	private SyncParserTask() {
		
	}
	
	public static SyncParserTask getInstance() {
		return instance;
	}
	
	private void handleETag(Header eTagHeader) {
		if(eTagHeader != null) {
			PrefsUtil.saveStringPrefs(SYNC_ETAG, eTagHeader.getValue());
		}
	}
	
	private String getETag() {
		return PrefsUtil.getStringPrefs(SYNC_ETAG, null);
	}
	
	private void handleLastModified(Header lmHeader) {
		if(lmHeader != null) {
			try {
				// DateUtils parses the HTTP date formats; a value it cannot parse is logged, and
				// the previously stored time is kept.
				long lm = DateUtils.parseDate(lmHeader.getValue()).getTime();
				PrefsUtil.saveLongPrefs(SYNC_LM, lm);
			} catch (DateParseException e) {
				LogUtil.e(e);
			}
		}
	}
	
	private String getLastModified() {
		long lm = PrefsUtil.getLongPrefs(SYNC_LM, 0);
		//本地已有wscript脚本时才带上修改时间，否则重新完整下载
		if(lm != 0 && PrefsUtil.contains(SYNC_PARSER)) {
			// Formats the stored millisecond value back into the RFC 1123 pattern that HTTP date
			// headers use.
			return DateUtils.formatDate(new Date(lm));
		}
		return null;
	}
	
	private void handleParser(String parser) {
		// A body that StringUtil.isNull rejects is not saved, so the previously stored script
		// stays.
		if(StringUtil.isNull(parser)) {
			return;
		}
		PrefsUtil.saveStringPrefs(SYNC_PARSER, parser);
	}
	
	/**
	 * 同步解析脚本
	 */
	public void syncParser() {
		// With no connection nothing is attempted; a later call has to start the sync again.
		if(!NetworkUtil.isConnected(Application.getInstance())) {
			return;
		}
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				HttpRequester request = new HttpRequester();
				// Both validators come from the last stored reply, and getLastModified gives null
				// when no script is stored yet.
				request.addRequestHeader("If-None-Match", getETag());
				request.addRequestHeader("If-Modified-Since", getLastModified());
				DefaultHttpClient httpClient = ServiceManager.getNetworkService().getHttpClient();
				try{
					HttpResponse httpResponse = ServiceManager.getNetworkService().getResponse(httpClient, "https://www.videoapp.example/static/script1.js", request);
					if(HttpURLConnection.HTTP_OK == httpResponse.getStatusLine().getStatusCode()) {
						HttpEntity httpEntity = httpResponse.getEntity();

						Header contentEncoding = httpResponse.getFirstHeader("Content-Encoding");
						String script;
						// The body is decompressed here by hand when the server reports gzip,
						// before it is read as text.
						if(contentEncoding != null && "gzip".equalsIgnoreCase(contentEncoding.getValue())) {
							InputStream gin = new GZIPInputStream(httpEntity.getContent());
							script = StringUtil.getFromStream(gin);
						}else {
							script = EntityUtils.toString(httpEntity);
						}
						Header server = httpResponse.getFirstHeader("X-server");
						// Script, ETag and Last-Modified are saved in that order in the same step,
						// so the validators are updated together with the script they came with.
						if(server.getValue().equals("videoapp")){
							handleParser(script);
							handleETag(httpResponse.getFirstHeader("ETag"));
							handleLastModified(httpResponse.getFirstHeader("Last-Modified"));
						}
					}
				}catch(Exception e) {
					LogUtil.e(e);
				}finally {
					if(httpClient != null) {//释放资源
						// Shuts down the connection manager whether the request succeeded or
						// threw.
						httpClient.getConnectionManager().shutdown();
					}
				}
			}
		}).start();
	}
}
