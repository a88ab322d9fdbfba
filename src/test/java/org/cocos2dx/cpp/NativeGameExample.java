/*
 * Makes the game's calls once, in order, and prints each one after "game -> ", so the output reads
 * as a session between the game and ChannelAdapter. It asserts nothing. It installs no
 * TestPlatform, so every answer comes from the stub platform's defaults.
 */
package org.cocos2dx.cpp;

import android.app.Application;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: Android launches AppActivity, then the game's native code calls ChannelAdapter's
 * statics. ShadowChannelAdapter prints the native callbacks that come back.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeGameExample {
	private static void call(String name) {
		System.out.println("game -> " + name);
	}

	@Test
	public void run() {
		Application app = RuntimeEnvironment.getApplication();
		// The stub platform builds its uids from this id, so doLogin prints a uid of guest-
		// followed by it.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		call("launch AppActivity");
		// Launched with the package's launch intent, in the way the game would be started.
		Robolectric.buildActivity(AppActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
		System.out.println("getIsInit = " + ChannelAdapter.getIsInit());
		System.out.println("getDeviceId = " + ChannelAdapter.getDeviceId());
		System.out.println("getMediaChannelId = " + ChannelAdapter.getMediaChannelId());

		call("doLogin");
		ChannelAdapter.doLogin();
		System.out.println("getIsLoginSuccess = " + ChannelAdapter.getIsLoginSuccess()
				+ ", getUID = " + ChannelAdapter.getUID() + ", getToken = " + ChannelAdapter.getToken());

		call("purchase");
		ChannelAdapter.purchase("{\"serverID\":\"s1\",\"roleID\":\"r7\",\"roleName\":\"Nova\",\"extralInfo\":\"x\","
				+ "\"goodsID\":\"gem60\",\"goodsRegistID\":\"com.game.gem60\",\"goodsName\":\"60 gems\","
				+ "\"goodsDesc\":\"a pouch of gems\",\"goodsPrice\":\"0.99\",\"goodsNum\":\"1\"}");
		call("patch");
		ChannelAdapter.patch();
		call("bindFacebookAccount");
		// The binds come after doLogin because the stub platform answers a bind with error 90001
		// when no account is signed in.
		ChannelAdapter.bindFacebookAccount();
		call("bindGoogleAccount");
		ChannelAdapter.bindGoogleAccount();
		call("unbindFacebookAccount");
		ChannelAdapter.unbindFacebookAccount();
		call("unbindGoogleAccount");
		ChannelAdapter.unbindGoogleAccount();
		call("switchFacebookAccount");
		ChannelAdapter.switchFacebookAccount();
		call("switchGoogleAccount");
		// The stub signs the Google account in, so the uid printed next is expected to start with
		// google-.
		ChannelAdapter.switchGoogleAccount();
		System.out.println("getUID = " + ChannelAdapter.getUID());
		call("trackEventAppsflyer");
		ChannelAdapter.trackEventAppsflyer("level_up", "{\"level\":12}");
		call("registerGameEvent");
		ChannelAdapter.registerGameEvent("tutorial_done");
		call("shareOnFacebook");
		ChannelAdapter.shareOnFacebook("https://example.org/shot.png", "Victory", "Won the sector", "");
		call("openPackageUrl");
		ChannelAdapter.openPackageUrl();
		call("openHighlighted");
		ChannelAdapter.openHighlighted();
		call("closeHighlighted");
		ChannelAdapter.closeHighlighted();
		call("restartGame");
		// Kept last because it finishes the activity that the calls above act on.
		ChannelAdapter.restartGame();
	}
}
