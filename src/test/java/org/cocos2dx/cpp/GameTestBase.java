/*
 * Sets up each test the same way and gives two ways to read what happened. assertCalls compares
 * the whole ordered list of native callbacks, so calling it with no arguments asserts that none
 * were made. sdkLog returns the messages the stub SDK logged under the ISDK tag.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.provider.Settings;

import com.changyou.isdk.game.TestPlatform;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Launches AppActivity on a device whose ANDROID_ID is "abc", with the channel SDK stand-in and
 * nothing recorded yet; AppsFlyer's events are recorded in place of being sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowChannelAdapter.ShadowAppsFlyer.class)
public abstract class GameTestBase {
	protected Application m_app;
	protected ActivityController<AppActivity> m_controller;

	@Before
	public void launch() {
		m_app = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(m_app.getContentResolver(), Settings.Secure.ANDROID_ID, "abc");
		// The platform and the call list are static, so they are reset before the activity starts;
		// this way its start-up callbacks are recorded fresh.
		TestPlatform.reset();
		ShadowChannelAdapter.m_calls.clear();
		m_controller = Robolectric.buildActivity(AppActivity.class).setup();
	}

	protected static void assertCalls(String... calls) {
		assertEquals(Arrays.asList(calls), ShadowChannelAdapter.m_calls);
	}

	protected static List<String> sdkLog() {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ISDK")) {
			messages.add(item.msg);
		}
		return messages;
	}
}
