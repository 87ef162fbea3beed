// Stand-in for the KTPlay community SDK: it records each call that arrives.
package com.ktplay.open;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;

public class KTPlay {
	public static final List<String> calls = new ArrayList<String>();

	public static void startWithAppKey(Activity activity, String appKey, String appSecret) {
		calls.add("startWithAppKey " + appKey);
	}

	public static void onResume(Activity activity) {
		calls.add("onResume");
	}

	public static void onPause(Activity activity) {
		calls.add("onPause");
	}
}
