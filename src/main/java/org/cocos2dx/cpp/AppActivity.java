/*
 * Forwards each activity lifecycle step, activity result and back press to the shared AppPlatform
 * singleton, the lifecycle steps and results after the engine activity's own handling.
 */
package org.cocos2dx.cpp;

import org.cocos2dx.lib.Cocos2dxActivity;

import android.content.Intent;
import android.os.Bundle;

import com.pridelio.platform.AppPlatform;

public class AppActivity extends Cocos2dxActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init gets this activity once it is created; every later call reaches the same platform
		// object.
		AppPlatform.getAppPlatform().init(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppPlatform.getAppPlatform().onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppPlatform.getAppPlatform().onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
		AppPlatform.getAppPlatform().onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		AppPlatform.getAppPlatform().onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppPlatform.getAppPlatform().onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		AppPlatform.getAppPlatform().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so the activity does not finish here; AppPlatform
		// alone decides what back does.
		AppPlatform.getAppPlatform().onBackPressed();
	}
}
