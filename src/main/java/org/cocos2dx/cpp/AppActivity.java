/*
 * The activity the game runs in. Each lifecycle callback runs the framework's own handling first
 * and then calls ChannelAdapter's static hook of the same name. restartGame and the two highlight
 * methods are public so other classes can call them, and the highlight pair switches
 * FLAG_KEEP_SCREEN_ON on the window.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

/**
 * The game's activity: hands its lifecycle to ChannelAdapter.
 */
public class AppActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ChannelAdapter.onCreate(this, savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ChannelAdapter.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ChannelAdapter.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		ChannelAdapter.onStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ChannelAdapter.onDestroy(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Unlike the other hooks, the result is forwarded without the activity: only the codes and
		// the intent go through.
		ChannelAdapter.onActivityResult(requestCode, resultCode, data);
	}

	public void restartGame() {
		Intent intent = new Intent(this, AppActivity.class);
		// CLEAR_TOP clears any activities above an AppActivity already in the task. finish() then
		// ends this instance, so the game goes on in the new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
	}

	/**
	 * Called from the GL thread: the window's flags are set on the UI thread.
	 */
	public void openHighlighted() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		});
	}

	/**
	 * Undoes openHighlighted, also on the UI thread, so the screen may turn off again.
	 */
	public void closeHighlighted() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		});
	}
}
