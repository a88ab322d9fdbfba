/*
 * Checks ChannelAdapter's purchase, patch, share, id and event calls against the default stub
 * platform or a TestPlatform. Orders are JSON strings whose keys ChannelAdapter renames into the
 * platform bundle. Results come back as native callbacks and AppsFlyer events, both recorded by
 * ShadowChannelAdapter.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.changyou.isdk.core.exception.ISDKException;
import com.changyou.isdk.game.ISDKPlatform;
import com.changyou.isdk.game.TestPlatform;

import org.junit.Test;

public class ChannelTest extends GameTestBase {
	private static final String ORDER = "{\"serverID\":\"s1\",\"roleID\":\"r1\",\"roleName\":\"Nova\",\"extralInfo\":\"x\","
			+ "\"goodsID\":\"g1\",\"goodsRegistID\":\"sku1\",\"goodsName\":\"Gems\",\"goodsDesc\":\"d\",\"goodsPrice\":\"0.99\",\"goodsNum\":\"2\"}";

	@Test
	public void unpaidPurchaseSendsError3() {
		ChannelAdapter.purchase(ORDER);
		// The default platform fails every purchase with 90002, and the game is expected to get it
		// as error 3.
		assertCalls("error 3");
	}

	@Test
	public void paidPurchaseSendsTheMappedOrderThenResultAndRevenue() {
		ChannelAdapter.doLogin();
		TestPlatform platform = TestPlatform.install("order-1", null);
		ChannelAdapter.purchase(ORDER);
		StringBuilder order = new StringBuilder();
		// The expected renaming: serverID becomes groupId, extralInfo becomes pushInfo, and the ID
		// endings become Id. The user id comes from the login, and channel holds google, the value
		// getMediaChannelId gives.
		for (String key : new String[] {ISDKPlatform.PROTOCOL_USER_ID, "groupId", "roleId", "roleName", "pushInfo", "goodsId",
				"goodsRegistId", "goodsName", "goodsDesc", "goodsPrice", "goodsNum", "channel"}) {
			order.append(platform.m_params.getString(key)).append(' ');
		}
		assertEquals("guest-abc s1 r1 Nova x g1 sku1 Gems d 0.99 2 google ", order.toString());
		// Revenue is goodsPrice 0.99 as a number; it is not multiplied by goodsNum 2.
		assertCalls("purchase order-1", "appsflyer af_purchase {af_revenue=0.99}");
	}

	@Test
	public void orderWithoutAKeyOrANumericPriceIsNotSent() {
		TestPlatform platform = TestPlatform.install("order-1", null);
		// The first order lacks the goodsNum key, and the second has a price that is not a number.
		// Neither reaches the platform, so m_params stays null.
		ChannelAdapter.purchase(ORDER.replace("goodsNum", "count"));
		ChannelAdapter.purchase(ORDER.replace("0.99", "free"));
		assertNull(platform.m_params);
		assertCalls();
	}

	@Test
	public void patchSendsNothingForNoOrdersAndError3OnError() {
		// The default patch answers with an empty string, and no callback is expected for it.
		ChannelAdapter.patch();
		assertCalls();
		TestPlatform.install(null, new ISDKException(1, "offline"));
		ChannelAdapter.patch();
		assertCalls("error 3");
	}

	@Test
	public void shareLinksThisPackagesStorePageAndSendsItsResult() {
		TestPlatform platform = TestPlatform.install("posted", null);
		ChannelAdapter.shareOnFacebook("shot.png", "Victory", "Won", "ignored");
		Bundle params = platform.m_params;
		// The link is built from the app's own package, which is org.cocos2dx.cpp under
		// Robolectric.
		assertEquals("https://play.google.com/store/apps/details?id=org.cocos2dx.cpp", params.getString("facebook_share_content_url"));
		platform.m_error = new ISDKException(1, "cancelled");
		ChannelAdapter.shareOnFacebook("shot.png", "Victory", "Won", "ignored");
		// Success is reported as 1 and an error as 0.
		assertCalls("share 1", "share 0");
	}

	@Test
	public void deviceAndChannelIdsComeFromTheSdk() {
		assertEquals("abc", ChannelAdapter.getDeviceId());
		assertEquals("google", ChannelAdapter.getMediaChannelId());
	}

	@Test
	public void appsFlyerEventCarriesTheJsonValuesOrNone() {
		ChannelAdapter.trackEventAppsflyer("level_up", "{\"level\":12}");
		ChannelAdapter.trackEventAppsflyer("level_up", "12");
		assertCalls("appsflyer level_up {level=12}", "appsflyer level_up {}");
	}

	@Test
	public void gameEventGoesToTheSdkLog() {
		ChannelAdapter.registerGameEvent("tutorial_done");
		assertTrue(sdkLog().contains("game event tutorial_done"));
	}
}
