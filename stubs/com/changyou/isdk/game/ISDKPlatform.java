// Stand-in for the channel SDK's platform (com.changyou.isdk), whose sign-in, billing and share
// services are not rebuilt here. It answers at once on the caller's thread, its replies made
// from its inputs. Billing answers unpaid.
package com.changyou.isdk.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;

import com.changyou.isdk.core.callback.ISDKCallback;
import com.changyou.isdk.core.exception.ISDKException;
import com.changyou.isdk.core.utils.LogUtil;

import java.util.UUID;

import org.json.JSONObject;

public class ISDKPlatform {
	public static final String PROTOCOL_USER_ID = "userId";

	static ISDKPlatform m_instance = new ISDKPlatform();

	private Context m_context;
	private String m_uid;

	public static ISDKPlatform getInstance() {
		return m_instance;
	}

	public void init(Activity activity, Bundle params, ISDKCallback<String> callback) {
		m_context = activity.getApplicationContext();
		callback.onSuccess("init " + params.getString("mbiLog"));
	}

	public String getMbiDeviceID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public String getMediaChannelId() {
		try {
			return m_context.getPackageManager().getApplicationInfo(m_context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("mediaChannelId");
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public void getAccountToken(Activity activity, ISDKCallback<String> callback) {
		signIn("guest", activity, callback);
	}

	public void switchFacebookAccount(Activity activity, boolean showDialog, ISDKCallback<String> callback) {
		signIn("facebook", activity, callback);
	}

	public void switchGoogleAccount(Activity activity, boolean showDialog, ISDKCallback<String> callback) {
		signIn("google", activity, callback);
	}

	private void signIn(String platform, Activity activity, ISDKCallback<String> callback) {
		m_uid = platform + "-" + getMbiDeviceID(activity);
		callback.onSuccess("{\"uid\":" + JSONObject.quote(m_uid) + ",\"token\":\"" + UUID.randomUUID() + "\"}");
	}

	public void bindFacebookAccount(Activity activity, ISDKCallback<String> callback) {
		bind("facebook", callback);
	}

	public void bindGoogleAccount(Activity activity, ISDKCallback<String> callback) {
		bind("google", callback);
	}

	private void bind(String platform, ISDKCallback<String> callback) {
		if (m_uid == null) {
			callback.onError(new ISDKException(90001, "no account signed in"));
		} else {
			callback.onSuccess("{\"oid\":" + JSONObject.quote(platform + "-" + m_uid) + "}");
		}
	}

	public void unbindFacebookAccount(Activity activity, ISDKCallback<String> callback) {
		callback.onSuccess("unbound facebook");
	}

	public void unbindGoogleAccount(Activity activity, ISDKCallback<String> callback) {
		callback.onSuccess("unbound google");
	}

	public void purchase(Activity activity, Bundle params, ISDKCallback<String> callback) {
		callback.onError(new ISDKException(90002, "unpaid: " + params.getString("goodsId")));
	}

	public void patch(Activity activity, Bundle params, ISDKCallback<String> callback) {
		callback.onSuccess("");
	}

	public void share(Activity activity, Bundle params, ISDKCallback<String> callback) {
		callback.onSuccess("shared " + params.getString("facebook_share_content_url"));
	}

	public void printGameEventLog(Activity activity, String eventId) {
		LogUtil.i("game event " + eventId);
	}

	public void onResume(Activity activity) {
		LogUtil.d("onResume");
	}

	public void onPause(Activity activity) {
		LogUtil.d("onPause");
	}

	public void onStop(Activity activity) {
		LogUtil.d("onStop");
	}

	public void onDestroy(Activity activity) {
		LogUtil.d("onDestroy");
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		LogUtil.d("onActivityResult " + requestCode + " " + resultCode);
	}
}
