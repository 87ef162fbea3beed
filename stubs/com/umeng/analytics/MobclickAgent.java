// Stand-in for Umeng's analytics SDK: it sends nothing and records each call.
package com.umeng.analytics;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

public class MobclickAgent {
	public static final List<String> calls = new ArrayList<String>();

	public static void onResume(Context context) {
		calls.add("onResume");
	}

	public static void onPause(Context context) {
		calls.add("onPause");
	}

	public static void onEvent(Context context, String eventId) {
		calls.add("onEvent " + eventId);
	}
}
