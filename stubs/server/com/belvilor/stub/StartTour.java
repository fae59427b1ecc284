package com.belvilor.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belvilor.android.vertical_meiju.R;
import com.belvilor.android.vertical_meiju.ui.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start under Robolectric, the host here: runs the stub server, starts the launcher, follows each
 * started screen (first run: topics, two picked, guide, offline list) and saves a PNG of each under
 * target/screens/. Run by the README's start command, not by the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTour {
	private int shot;

	@Test
	public void start() throws Exception {
		StubServer server = new StubServer(new File("stubs"), 0);
		System.setProperty("api.server", server.base());
		try {
			Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
			save(splash, "splash");
			Activity topics = open(shadowOf(splash).getNextStartedActivityForResult().intent);
			ListView list = topics.findViewById(R.id.v_list);
			for (int i = 0; i < 50 && list.getChildCount() == 0; i++) {
				idle();
			}
			save(topics, "topics");
			for (int group = 0; group < 2; group++) {
				((ViewGroup) ((ViewGroup) list.getChildAt(group)).getChildAt(1)).getChildAt(0).performClick();
			}
			save(topics, "topics-picked");
			topics.findViewById(R.id.btn_submit).performClick();
			Activity guide = open(shadowOf(topics).getNextStartedActivity());
			save(guide, "guide");
			shadowOf(splash).receiveResult(shadowOf(splash).getNextStartedActivityForResult().intent, shadowOf(topics).getResultCode(), null);
			save(open(shadowOf(splash).getNextStartedActivity()), "offline");
		} finally {
			server.stop();
		}
	}

	private static void idle() throws InterruptedException {
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Activity open(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	private void save(Activity activity, String name) throws Exception {
		idle();
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		File file = new File(dir, String.format("%02d-%s.png", ++shot, name));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + file + " (" + activity.getClass().getSimpleName() + ")");
	}
}
