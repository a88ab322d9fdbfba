/*
 * Each call to handleDumpFiles lists HockeySDK's files directory, writes a text log beside each
 * dump and starts one background thread per dump to post the pair as a multipart form. Constants
 * must be loaded from the activity before FILES_PATH and the device fields are read, so
 * handleDumpFiles does that first. Nothing is returned to the caller, and outcomes only reach the
 * Android log.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Date;

import net.hockeyapp.android.Constants;
import net.hockeyapp.android.utils.HttpURLConnectionBuilder;
import net.hockeyapp.android.utils.SimpleMultipartEntity;

/**
 * Sends the minidumps (*.dmp) that the native crash handler leaves in HockeySDK's files path to
 * HockeyApp, each with a crash log. Both are deleted once the upload is accepted, else kept for
 * the next start.
 */
public class NativeCrashManager {
	private static final String TAG = "NativeCrashManager";

	public static void handleDumpFiles(Activity activity, String appId) {
		Constants.loadFromContext(activity);
		// listFiles gives null when the path is not a readable directory, and then there is
		// nothing to send.
		File[] files = new File(Constants.FILES_PATH).listFiles();
		if (files == null) {
			return;
		}
		for (File dump : files) {
			if (dump.getName().endsWith(".dmp")) {
				try {
					uploadDumpAndLog(appId, dump, writeLog(dump));
				} catch (IOException e) {
					Log.e(TAG, "cannot write the log of " + dump, e);
				}
			}
		}
	}

	private static File writeLog(File dump) throws IOException {
		// The log takes the dump's name with .log in place of the trailing .dmp, so crash.dmp
		// gives crash.log. FileWriter overwrites a log of that name left by an earlier start.
		File log = new File(dump.getPath().replaceAll("\\.dmp$", ".log"));
		FileWriter writer = new FileWriter(log);
		try {
			writer.write("Package: " + Constants.APP_PACKAGE + "\n");
			writer.write("Version: " + Constants.APP_VERSION + "\n");
			writer.write("Android: " + Constants.ANDROID_VERSION + "\n");
			writer.write("Manufacturer: " + Constants.PHONE_MANUFACTURER + "\n");
			writer.write("Model: " + Constants.PHONE_MODEL + "\n");
			writer.write("Date: " + new Date() + "\n\n");
			writer.write("Minidump");
		} finally {
			writer.close();
		}
		return log;
	}

	private static void uploadDumpAndLog(final String appId, final File dump, final File log) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					SimpleMultipartEntity entity = new SimpleMultipartEntity();
					entity.addPart("log", log, false);
					entity.addPart("attachment0", dump, true);
					HttpURLConnection connection = new HttpURLConnectionBuilder(Constants.BASE_URL + "api/2/apps/" + appId + "/crashes/upload")
							.setRequestMethod("POST")
							.setHeader("Content-Type", entity.getContentType())
							.build();
					connection.setRequestProperty("Content-Length", String.valueOf(entity.getContentLength()));
					OutputStream out = connection.getOutputStream();
					try {
						out.write(entity.getOutputStream().toByteArray());
					} finally {
						out.close();
					}
					int status = connection.getResponseCode();
					// Any 2xx status counts as accepted: 201 / 100 is 2, while 302 / 100 is 3, so
					// a 302 keeps both files.
					if (status / 100 == 2) {
						log.delete();
						dump.delete();
					} else {
						Log.w(TAG, "upload of " + dump + " answered " + status);
					}
				} catch (IOException e) {
					Log.e(TAG, "cannot upload " + dump, e);
				}
			}
		}, TAG).start();
	}
}
