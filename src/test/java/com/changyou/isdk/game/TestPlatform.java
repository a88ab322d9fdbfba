/*
 * Replaces the platform singleton so that a test can choose each answer. install puts a configured
 * instance in the shared m_instance, and reset puts back a fresh default platform, which
 * GameTestBase does before each test. The overridden calls reply at once through answer. Calls
 * that are not overridden, such as init, the Facebook switch, the Google bind and both unbinds,
 * keep the default platform's behaviour.
 */
package com.changyou.isdk.game;

import android.app.Activity;
import android.os.Bundle;

import com.changyou.isdk.core.callback.ISDKCallback;
import com.changyou.isdk.core.exception.ISDKException;

/**
 * Among the tests alone: a channel SDK whose sign-in, purchase, patch, bind, switch and share
 * answer m_error when it is set, else m_reply (paid, for a purchase); it keeps the last bundle.
 */
public class TestPlatform extends ISDKPlatform {
	public ISDKException m_error;
	public String m_reply;
	public Bundle m_params;

	public static TestPlatform install(String reply, ISDKException error) {
		TestPlatform platform = new TestPlatform();
		platform.m_reply = reply;
		platform.m_error = error;
		m_instance = platform;
		return platform;
	}

	public static void reset() {
		m_instance = new ISDKPlatform();
	}

	private void answer(Bundle params, ISDKCallback<String> callback) {
		// Sign-in, bind and switch pass null here, which clears any bundle that an earlier
		// purchase, patch or share left.
		m_params = params;
		if (m_error != null) {
			callback.onError(m_error);
		} else {
			callback.onSuccess(m_reply);
		}
	}

	@Override
	public void getAccountToken(Activity activity, ISDKCallback<String> callback) {
		answer(null, callback);
	}

	@Override
	public void purchase(Activity activity, Bundle params, ISDKCallback<String> callback) {
		answer(params, callback);
	}

	@Override
	public void patch(Activity activity, Bundle params, ISDKCallback<String> callback) {
		answer(params, callback);
	}

	@Override
	public void bindFacebookAccount(Activity activity, ISDKCallback<String> callback) {
		answer(null, callback);
	}

	@Override
	public void switchGoogleAccount(Activity activity, boolean showDialog, ISDKCallback<String> callback) {
		answer(null, callback);
	}

	@Override
	public void share(Activity activity, Bundle params, ISDKCallback<String> callback) {
		answer(params, callback);
	}
}
