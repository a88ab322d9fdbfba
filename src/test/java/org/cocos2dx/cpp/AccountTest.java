/*
 * Checks how ChannelAdapter turns platform replies into its stored uid, token and login flag, and
 * into the native callbacks that ShadowChannelAdapter records. Each test starts from the activity
 * GameTestBase launched, with the default platform, whose sign-in uid is the platform name, a
 * hyphen and the device id abc. A test installs a TestPlatform to force a reply or an error.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.changyou.isdk.core.exception.ISDKException;
import com.changyou.isdk.game.TestPlatform;

import org.junit.Test;

public class AccountTest extends GameTestBase {
	@Test
	public void loginKeepsUidAndToken() {
		ChannelAdapter.doLogin();
		assertTrue(ChannelAdapter.getIsLoginSuccess());
		assertEquals("guest-abc", ChannelAdapter.getUID());
		// The default platform's token is a random UUID, 36 characters with hyphens, so only its
		// length is fixed.
		assertEquals(36, ChannelAdapter.getToken().length());
		assertCalls();
	}

	@Test
	public void loginErrorClearsTheFlagAndSendsError2() {
		ChannelAdapter.doLogin();
		TestPlatform.install(null, new ISDKException(1, "denied"));
		ChannelAdapter.doLogin();
		assertFalse(ChannelAdapter.getIsLoginSuccess());
		// The only expected callback is error 2 from the failed login; the first doLogin, which
		// succeeds, sends none.
		assertCalls("error 2");
	}

	@Test
	public void unparsableLoginReplyKeepsTheAccount() {
		ChannelAdapter.doLogin();
		String token = ChannelAdapter.getToken();
		TestPlatform.install("not json", null);
		ChannelAdapter.doLogin();
		assertEquals("guest-abc", ChannelAdapter.getUID());
		assertEquals(token, ChannelAdapter.getToken());
		assertCalls();
	}

	@Test
	public void bindSendsAccountTypeAndOid() {
		ChannelAdapter.doLogin();
		ChannelAdapter.bindFacebookAccount();
		ChannelAdapter.bindGoogleAccount();
		// The oid is the bound platform's name before the signed-in uid guest-abc. In these
		// callbacks account type 1 is Facebook and 2 is Google.
		assertCalls("bind 1 facebook-guest-abc", "bind 2 google-guest-abc");
	}

	@Test
	public void bindWithoutOidSendsNothingAndItsErrorGoesToHandleError() {
		// The reply "{}" succeeds with no oid, and no callback is expected for it. The second
		// call's 90003 error carries status 12, which arrives as error 12.
		TestPlatform platform = TestPlatform.install("{}", null);
		ChannelAdapter.bindFacebookAccount();
		platform.m_error = new ISDKException(90003, "{\"status\":12}");
		ChannelAdapter.bindFacebookAccount();
		assertCalls("error 12");
	}

	@Test
	public void unbindSendsAccountType() {
		ChannelAdapter.unbindFacebookAccount();
		ChannelAdapter.unbindGoogleAccount();
		assertCalls("unbind 1", "unbind 2");
	}

	@Test
	public void switchSignsInThePlatformsAccount() {
		ChannelAdapter.switchFacebookAccount();
		String facebookToken = ChannelAdapter.getToken();
		assertEquals("facebook-abc", ChannelAdapter.getUID());
		ChannelAdapter.switchGoogleAccount();
		assertEquals("google-abc", ChannelAdapter.getUID());
		assertTrue(ChannelAdapter.getIsLoginSuccess());
		assertCalls("switch 1 " + facebookToken, "switch 2 " + ChannelAdapter.getToken());
	}

	@Test
	public void switchClearsTheLoginFirstAndNeedsAUid() {
		ChannelAdapter.doLogin();
		TestPlatform platform = TestPlatform.install(null, new ISDKException(1, "cancelled"));
		ChannelAdapter.switchGoogleAccount();
		assertFalse(ChannelAdapter.getIsLoginSuccess());
		platform.m_error = null;
		// This reply has no uid, so the test expects the stored uid guest-abc to stay while the
		// token becomes t2.
		platform.m_reply = "{\"token\":\"t2\"}";
		ChannelAdapter.switchGoogleAccount();
		assertEquals("guest-abc", ChannelAdapter.getUID());
		assertEquals("t2", ChannelAdapter.getToken());
		assertCalls();
	}

	@Test
	public void handleErrorForwardsOnlyTheNumericStatusOf90003() {
		ChannelAdapter.handleError(new ISDKException(90003, "{\"status\":5}"));
		ChannelAdapter.handleError(new ISDKException(90001, "{\"status\":6}"));
		// Code 90001, and a status that is not a number, are each expected to send nothing.
		ChannelAdapter.handleError(new ISDKException(90003, "{\"status\":\"busy\"}"));
		assertCalls("error 5");
	}
}
