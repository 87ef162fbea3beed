package com.pridelio.platform;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.NativeGame;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.view.View;

import com.chartboost.sdk.Chartboost;
import com.google.android.gms.ads.InterstitialAd;
import com.ktplay.open.KTPlay;
import com.umeng.analytics.MobclickAgent;

@RunWith(RobolectricTestRunner.class)
public class AppPlatformTest {
	private final AppPlatform platform = AppPlatform.getAppPlatform();
	/**
	 * The shared Chartboost object outlives each test, so its calls and flags are reset in start.
	 */
	private final Chartboost chartboost = Chartboost.sharedChartboost();
	private ActivityController<AppActivity> controller;
	private AppActivity activity;

	@Before
	public void start() {
		NativeGame.received.clear();
		KTPlay.calls.clear();
		MobclickAgent.calls.clear();
		chartboost.calls.clear();
		chartboost.cached = chartboost.showing = false;
		controller = Robolectric.buildActivity(AppActivity.class).setup();
		activity = controller.get();
		// Removing it leaves only intents this test starts for later getNextStartedActivity calls.
		shadowOf(activity).getNextStartedActivity(); // the game-services account chooser
	}

	private Object field(String name) throws Exception {
		// A renamed field makes getDeclaredField throw NoSuchFieldException and fails the test.
		Field field = AppPlatform.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(platform);
	}

	// shareMsg starts its chooser from a thread of its own; answers what the image's copy holds.
	private String shared(String imgName) throws Exception {
		AppPlatform.shareMsg("Share", "Subject", "Text", imgName);
		Intent chooser;
		// Polls up to 500 times, 10 ms apart, about five seconds; if no chooser appears, chooser
		// stays null and the next line throws.
		for (int i = 0; (chooser = shadowOf(activity).getNextStartedActivity()) == null && i < 500; i++) {
			Thread.sleep(10);
		}
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Subject Text", send.getStringExtra(Intent.EXTRA_SUBJECT) + " " + send.getStringExtra(Intent.EXTRA_TEXT));
		String path = send.getParcelableExtra(Intent.EXTRA_STREAM).toString().substring("file://".length());
		assertTrue(path.endsWith("/" + imgName));
		// Each test image holds its own name as content, so this returns the name of the file that
		// was sent.
		return new String(Files.readAllBytes(new File(path).toPath()));
	}

	@Test
	public void startInitsTheSdksAndHandsOnTheLifecycle() throws Exception {
		// Setup ran onCreate once, so the config was loaded once.
		assertEquals(asList("nativeLoadConfig"), NativeGame.received);
		assertEquals(asList("onCreate " + AppConfig.CHARTBOOST_ID, "startSession", "cacheInterstitial", "onStart",
				"startSession"), chartboost.calls);
		idleMainLooper();
		assertTrue(((InterstitialAd) field("_admobInterstitial")).isLoaded());
		assertTrue((Boolean) field("isGDTInterstitialLoaded") && chartboost.cached);
		controller.pause().stop().destroy();
		assertEquals(asList("startWithAppKey " + AppConfig.KTPLAY_KEY, "onResume", "onPause"), KTPlay.calls);
		assertEquals(asList("onResume", "onPause"), MobclickAgent.calls);
		// subList(5, 7) skips the five calls made during setup and checks stop and destroy came
		// next.
		assertEquals(asList("onStop", "onDestroy"), chartboost.calls.subList(5, 7));
	}

	@Test
	public void interstitialsFallBackToChartboostAndLoadAgain() throws Exception {
		InterstitialAd admob = (InterstitialAd) field("_admobInterstitial");
		com.qq.e.ads.InterstitialAd gdt = (com.qq.e.ads.InterstitialAd) field("_GDTInterstitial");
		idleMainLooper();
		// After idling every network has an ad ready, so these show AdMob's and GDT's own.
		platform.showAdMobFullAd();
		platform.showGDTInterstitial(AppConfig.ADGDT_APP_ID, AppConfig.ADGDT_INTERSTITIAL_ID);
		assertFalse(chartboost.showing);
		// AdMob's ad was used up by the first show, so Chartboost's cached interstitial is shown.
		platform.showAdMobFullAd(); // Chartboost's cached one
		assertTrue(chartboost.showing);
		activity.onBackPressed();
		assertFalse(chartboost.showing);
		platform.showGDTInterstitial(AppConfig.ADGDT_APP_ID, AppConfig.ADGDT_INTERSTITIAL_ID); // none cached
		assertFalse(chartboost.showing);
		// Each network's own ad was shown once; the repeat calls found it used up.
		assertEquals("1 1", admob.shown + " " + gdt.shown);
		idleMainLooper();
		// The loads asked for after showing finish on this idle.
		assertTrue(admob.isLoaded() && (Boolean) field("isGDTInterstitialLoaded") && chartboost.cached);
	}

	@Test
	public void bannersShowAtTopOrBottomAndHide() throws Exception {
		View admob = (View) field("_admobBannerView");
		View gdt = (View) field("_GDTBannerAD");
		platform.showAdMobBannerView(AppPlatform.BANNER_TYPE_TOP);
		platform.showGDTBannerView(AppPlatform.BANNER_TYPE_BOTTOM);
		idleMainLooper();
		// A top banner starts at y 0 and a bottom banner ends at the content view's height.
		assertEquals(0, admob.getTop());
		assertEquals(activity.findViewById(android.R.id.content).getHeight(), gdt.getBottom());
		assertTrue(gdt.getTop() > 0 && admob.isShown() && admob.getBackground() != null && gdt.getBackground() != null);
		platform.hiddenAdmobBannerView();
		platform.hiddenGDTBannerView();
		assertFalse(admob.isShown() || gdt.isShown());
	}

	@Test
	public void shareMsgSendsTheNamedImageElseTheFirstFile() throws Exception {
		for (String name : new String[] { "a.png", "b.png" }) {
			Files.write(new File(activity.getFilesDir(), name).toPath(), name.getBytes());
		}
		assertEquals("b.png", shared("b.png"));
		// listFiles order is not fixed, so the fallback is compared with whatever file it lists
		// first.
		assertEquals(activity.getFilesDir().listFiles()[0].getName(), shared("missing.png"));
	}

	@Test
	public void openUrlViewsItAndEmailUsSendsToTheRecipient() {
		AppPlatform.openUrl("http://example.com/page");
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " http://example.com/page", view.getAction() + " " + view.getDataString());
		AppPlatform.emailUs("Title", "us@example.com", "Body");
		// emailUs starts a chooser; the email itself is the intent inside it.
		Intent email = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] { "us@example.com" }, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Title Body", email.getStringExtra(Intent.EXTRA_SUBJECT) + " " + email.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void isInstallAppChecksThePackageAndUmengAnalysisSendsTheEvent() {
		assertTrue(AppPlatform.isInstallApp(activity.getPackageName()));
		assertFalse(AppPlatform.isInstallApp("com.example.notinstalled"));
		AppPlatform.umengAnalysis("level_won");
		// Index 1, as setup's onResume is the first recorded call.
		assertEquals("onEvent level_won", MobclickAgent.calls.get(1));
	}
}
