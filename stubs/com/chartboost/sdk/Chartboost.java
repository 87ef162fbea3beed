// Stand-in for the Chartboost ad SDK: no ads; a cache completes later on the main looper.
package com.chartboost.sdk;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Chartboost {
	private static Chartboost sharedChartboost;
	public final List<String> calls = new ArrayList<String>();
	public boolean cached;
	public boolean showing;

	public static Chartboost sharedChartboost() {
		if (sharedChartboost == null) {
			sharedChartboost = new Chartboost();
		}
		return sharedChartboost;
	}

	public void onCreate(Activity activity, String appId, String appSignature, Object delegate) {
		calls.add("onCreate " + appId);
	}

	public void startSession() {
		calls.add("startSession");
	}

	public void onStart(Activity activity) {
		calls.add("onStart");
	}

	public void onStop(Activity activity) {
		calls.add("onStop");
	}

	public void onDestroy(Activity activity) {
		calls.add("onDestroy");
	}

	public void cacheInterstitial() {
		calls.add("cacheInterstitial");
		new Handler(Looper.getMainLooper()).post(() -> cached = true);
	}

	public boolean hasCachedInterstitial() {
		return cached;
	}

	public void showInterstitial() {
		if (cached) {
			cached = false;
			showing = true;
		}
	}

	// Closes an interstitial that is showing, and says whether there was one.
	public boolean onBackPressed() {
		boolean closed = showing;
		showing = false;
		return closed;
	}
}
