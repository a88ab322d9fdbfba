/*
 * Drives AppActivity through Robolectric and checks what happens on start, on lifecycle changes
 * and on the activity calls ChannelAdapter offers. Results are read from three places: the
 * callbacks ShadowChannelAdapter records, the ISDK log lines of the stub platform, and
 * Robolectric's shadows of the application and window.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.WindowManager;

import com.appsflyer.AppsFlyerProperties;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import net.hockeyapp.android.ExceptionHandler;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class ActivityTest extends GameTestBase {
	private static final String STORE = "play.google.com/store/apps/details?id=com.cyou.interstellarwar";

	@Test
	public void startInitsTheSdkAndSetsAppsFlyerUserIdFromDeviceId() {
		assertTrue(ChannelAdapter.getIsInit());
		assertEquals("YWJj", AppsFlyerProperties.getInstance().getString(AppsFlyerProperties.APP_USER_ID));
		assertCalls();
	}

	@Test
	public void startWithoutDeviceIdSendsInitError() {
		Settings.Secure.putString(m_app.getContentResolver(), Settings.Secure.ANDROID_ID, null);
		// A second activity is launched after ANDROID_ID is cleared, so the expected error comes
		// from its start and not from the one in GameTestBase.
		Robolectric.buildActivity(AppActivity.class).setup();
		assertCalls("error 1");
	}

	@Test
	public void lifecycleGoesToTheSdkAndDestroyDropsTheActivity() {
		m_controller.get().onActivityResult(7, Activity.RESULT_OK, null);
		m_controller.pause().stop().destroy();
		// The list also fixes the order: init first, then the resume from setup, and the result
		// before the pause. 7 is the request code and -1 is RESULT_OK.
		assertEquals(Arrays.asList("init StarFuryLog", "onResume", "onActivityResult 7 -1", "onPause", "onStop", "onDestroy"), sdkLog());
		// After onDestroy, restartGame is expected to throw NullPointerException, which shows
		// ChannelAdapter no longer holds the activity.
		assertThrows(NullPointerException.class, ChannelAdapter::restartGame);
	}

	@Test
	public void nativeDumpGetsALogAndBothStayWhenTheUploadFails() throws Exception {
		File dump = new File(m_app.getFilesDir(), "crash.dmp");
		Files.write(dump.toPath(), new byte[] {1});
		// crash.txt does not end in .dmp and must be left as it is.
		Files.write(new File(m_app.getFilesDir(), "crash.txt").toPath(), new byte[] {2});
		Robolectric.buildActivity(AppActivity.class).setup();
		// The upload runs on a thread named NativeCrashManager; joining that thread waits for the
		// attempt to end before the files are checked.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().equals("NativeCrashManager")) {
				thread.join();
			}
		}
		String log = new String(Files.readAllBytes(new File(m_app.getFilesDir(), "crash.log").toPath()));
		assertTrue(log, log.startsWith("Package: org.cocos2dx.cpp") && log.endsWith("Minidump"));
		String[] names = m_app.getFilesDir().list();
		Arrays.sort(names);
		assertEquals("[crash.dmp, crash.log, crash.txt]", Arrays.toString(names));
		// The test expects the upload to fail with an IOException, so "cannot upload" is logged
		// and the dump and its log both stay.
		assertTrue(ShadowLog.getLogsForTag("NativeCrashManager").get(0).msg.startsWith("cannot upload"));
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler);
	}

	@Test
	public void storePageOpensInTheMarketElseOnTheWeb() {
		ChannelAdapter.openPackageUrl();
		assertEquals("market://details?id=com.cyou.interstellarwar", shadowOf(m_app).getNextStartedActivity().getDataString());
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(m_app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://" + STORE)), browser);
		// From here only intents with a registered handler start. The market: URI now fails, and
		// the https page, which has a browser, is expected in its place.
		shadowOf(m_app).checkActivities(true);
		ChannelAdapter.openPackageUrl();
		assertEquals("https://" + STORE, shadowOf(m_app).getNextStartedActivity().getDataString());
	}

	@Test
	public void restartStartsAFreshActivityAndFinishes() {
		ChannelAdapter.restartGame();
		Intent next = shadowOf(m_app).getNextStartedActivity();
		assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(m_controller.get().isFinishing());
	}

	@Test
	public void highlightKeepsTheScreenOnUntilClosed() {
		ChannelAdapter.openHighlighted();
		assertTrue((m_controller.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		ChannelAdapter.closeHighlighted();
		assertFalse((m_controller.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
	}
}
