/*
 * Robolectric runs these static bodies in place of ChannelAdapter's native methods. Each one adds
 * a line to m_calls, in call order, made of the callback's short name and its arguments. m_calls
 * is shared and never cleared here; GameTestBase clears it before each test.
 */
package org.cocos2dx.cpp;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the game's native code: records and prints each native callback of ChannelAdapter,
 * and, in ShadowAppsFlyer, each AppsFlyer event in place of sending it.
 */
@Implements(ChannelAdapter.class)
public class ShadowChannelAdapter {
	public static final List<String> m_calls = new ArrayList<String>();

	private static void record(String call) {
		System.out.println("<- " + call);
		m_calls.add(call);
	}

	@Implementation
	protected static void nativeOnPurchaseSuccessResult(String goodsid) {
		record("purchase " + goodsid);
	}

	@Implementation
	protected static void nativeOnHandleChannelError(int errorCode) {
		record("error " + errorCode);
	}

	@Implementation
	protected static void nativeOnHandleBindSuccessResult(int accountType, String oid) {
		record("bind " + accountType + " " + oid);
	}

	@Implementation
	protected static void nativeOnHandleUnbindSuccessResult(int accountType) {
		record("unbind " + accountType);
	}

	@Implementation
	protected static void nativeOnHandleSwitchSuccessResult(int accountType, String token) {
		record("switch " + accountType + " " + token);
	}

	@Implementation
	protected static void nativeOnShareResultOnFacebook(int result) {
		record("share " + result);
	}

	/**
	 * Shadows AppsFlyer's internal class by name, so logEvent records the event name and the map's
	 * toString, for example "appsflyer level_up {level=12}", and nothing is sent.
	 */
	@Implements(className = "com.appsflyer.internal.AFa1eSDK")
	public static class ShadowAppsFlyer {
		@Implementation
		public void logEvent(Context context, String name, Map<String, Object> values) {
			record("appsflyer " + name + " " + values);
		}
	}
}
