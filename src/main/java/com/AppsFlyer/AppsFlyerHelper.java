package com.AppsFlyer;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's calls to the AppsFlyer SDK, made with the application context kept at init.
 */
public class AppsFlyerHelper {
	private static Context m_Context = null;

	public static void init(Activity activity) {
		m_Context = activity.getApplicationContext();
		AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", null, m_Context);
		AppsFlyerLib.getInstance().start(m_Context);
	}

	public static void setCustomerUserId(String id) {
		AppsFlyerLib.getInstance().setCustomerUserId(id);
	}

	public static void setPurchaseEvent(float price) {
		Map<String, Object> values = new HashMap<String, Object>();
		values.put(AFInAppEventParameterName.REVENUE, price);
		AppsFlyerLib.getInstance().logEvent(m_Context, AFInAppEventType.PURCHASE, values);
	}

	/**
	 * eventValues is a JSON object string; an empty or malformed one sends the event with no values.
	 */
	public static void trackEvent(String eventName, String eventValues) {
		Map<String, Object> values = new HashMap<String, Object>();
		try {
			JSONObject json = new JSONObject(eventValues);
			for (Iterator<String> keys = json.keys(); keys.hasNext();) {
				String key = keys.next();
				values.put(key, json.get(key));
			}
		} catch (JSONException e) {
			Log.w("AppsFlyerHelper", "event " + eventName + " sent with no values: " + e.getMessage());
		}
		AppsFlyerLib.getInstance().logEvent(m_Context, eventName, values);
	}
}
