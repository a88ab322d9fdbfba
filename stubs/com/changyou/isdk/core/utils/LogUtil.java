// Stand-in for the channel SDK's logger: writes to android.util.Log under one tag.
package com.changyou.isdk.core.utils;

import android.util.Log;

public class LogUtil {
	private static final String TAG = "ISDK";

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void e(Throwable e) {
		Log.e(TAG, String.valueOf(e.getMessage()), e);
	}
}
