package com.pridelio.platform;

// The app's SDK settings: placeholders, as the real keys are not part of this source.
public final class AppConfig {
	public static final String KTPLAY_KEY = "ktplay-key";
	public static final String KTPLAY_SECRET = "ktplay-secret";
	public static final String CHARTBOOST_ID = "chartboost-id";
	public static final String CHARTBOOST_SIGNATURE = "chartboost-signature";
	public static final String ADMOB_BANNER_ID = "admob-banner-id";
	public static final String ADMOB_INTERSTITIAL_ID = "admob-interstitial-id";
	public static final String ADGDT_APP_ID = "gdt-app-id";
	public static final String ADGDT_BANNER_ID = "gdt-banner-id";
	public static final String ADGDT_INTERSTITIAL_ID = "gdt-interstitial-id";
}
