/*
 * Shared Robolectric base. It starts one StubServer per test class and puts its address in the
 * api.server system property before any test runs. After each test it clears the VideoDownloader
 * handler, so a test's Handler does not outlive that test. The server stops once the class is
 * done.
 */
package com.belvilor.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belvilor.android.framework.download.VideoDownloader;
import com.belvilor.stub.StubServer;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the stub server and points the app's server setting at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class StubServerTestBase {
	protected static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the system pick a free port; base() reports the port actually bound.
		server = new StubServer(new File("stubs"), 0);
		System.setProperty("api.server", server.base());
	}

	@After
	public void dropHandler() {
		VideoDownloader.getInstance().setHandler(null);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	protected static void await(BooleanSupplier condition) throws InterruptedException {
		// 200 rounds of idle plus a 50 ms sleep make the ten seconds; the loop stops early once
		// the condition holds.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// A last idle runs messages posted during the final sleep, so a condition met only then
		// still passes the assertion.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(condition.getAsBoolean());
	}
}
