/*
 * Each call tags the view with its URL, then fetches and decodes the image on a new thread. It
 * posts the bitmap back to the view's thread, where the tag check decides whether to apply it.
 */
package com.belvilor.android.framework.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.belvilor.android.framework.ServiceManager;
import com.belvilor.android.framework.net.NetworkService;
import com.belvilor.android.framework.store.model.Video;

import org.apache.http.HttpResponse;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 后台加载图片
 */
public class ImageUtil {
	public static void loadVideoImg(Video video, ImageView imageView) {
		// The image URL is built only from video.wid.
		loadImage(String.format("http://img.videoapp.example/video/%s.jpg", video.wid), imageView);
	}

	public static void loadImage(final String url, final ImageView imageView) {
		// Tagged before the thread starts, so a later call on the same view overwrites the tag and
		// this result is discarded.
		imageView.setTag(url);
		new Thread(new Runnable() {
			@Override
			public void run() {
				NetworkService service = ServiceManager.getNetworkService();
				DefaultHttpClient client = service.getHttpClient();
				try {
					HttpResponse response = service.getResponse(client, url, null);
					// The whole body is read whatever the status code. A body that is not an image
					// decodes to null and is skipped.
					byte[] data = EntityUtils.toByteArray(response.getEntity());
					final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					// post runs the setter on the view's UI thread, not on this worker.
					imageView.post(new Runnable() {
						@Override
						public void run() {
							// 行被复用后不再设置旧图
							if (bitmap != null && url.equals(imageView.getTag())) {
								imageView.setImageBitmap(bitmap);
							}
						}
					});
				} catch (Exception e) {
					LogUtil.e(e);
				} finally {
					// Shuts down on success and failure alike, after the body has been fully read.
					client.getConnectionManager().shutdown();
				}
			}
		}).start();
	}
}
