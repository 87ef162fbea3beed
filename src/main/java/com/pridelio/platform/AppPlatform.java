/*
 * Connects the game's native code to Android services: the AdMob, Tencent GDT and Chartboost ad
 * SDKs, KTPlay, Umeng analytics, a game-services manager, and system intents for sharing, links,
 * email and package checks. A single lazily created instance holds the activity and the SDK
 * objects. init must run before the ad and lifecycle methods, because they use the activity, views
 * and Chartboost object it sets up. The lifecycle methods relay activity events to the SDKs, and
 * UI work is posted with runOnUiThread. When the chosen network has no interstitial ready, the
 * request falls back to Chartboost, and a new ad is requested either way.
 */
package com.pridelio.platform;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.RelativeLayout;

import com.chartboost.sdk.Chartboost;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ktplay.open.KTPlay;
import com.qq.e.ads.InterstitialAdListener;
import com.pridelio.GPGameServices.GameServicesMgr;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.cocos2dx.cpp.AppActivity;

@SuppressLint("SdCardPath")
public class AppPlatform {
	/**
	 * Positions for showAdMobBannerView and showGDTBannerView; only 0 means top, and every other
	 * value, 1 included, puts the banner at the bottom.
	 */
	public static final int BANNER_TYPE_TOP = 0;
	public static final int BANNER_TYPE_BOTTOM = 1;

	private Activity _myActivity = null;
	private AdView _admobBannerView;
	private InterstitialAd _admobInterstitial;
	Chartboost _chartboost;
	private GameServicesMgr _gameServices = null;
	private com.qq.e.ads.AdView _GDTBannerAD = null;
	private com.qq.e.ads.InterstitialAd _GDTInterstitial = null;
	/**
	 * Set by the GDT listener when an interstitial arrives and cleared once it is shown;
	 * showGDTInterstitial reads it to choose between GDT and Chartboost.
	 */
	private boolean isGDTInterstitialLoaded = false;

	// make singleton
    private static AppPlatform _appPlatform = null;
    /**
     * The instance is created on the first call, and every later call returns that same object.
     */
    public static AppPlatform getAppPlatform()
    {
        if (_appPlatform == null) {
        	_appPlatform = new AppPlatform();
        }
        return _appPlatform;
    }

    /*
     * init 
     */
    public void init(Activity activity) {
    	nativeLoadConfig();

        // Must be set before initChartboost, initAdmob and initGDT, which hand this activity to the
        // SDKs and attach banner views to it.
        _myActivity = activity;
        // Methods that use the manager check it for null, so before init they do nothing or return
        // defaults: empty ID and name, and isMatched true.
        _gameServices = new GameServicesMgr(_myActivity);

    	initChartboost();
        initAdmob();
        initGDT();

    	KTPlay.startWithAppKey(_myActivity,AppConfig.KTPLAY_KEY, AppConfig.KTPLAY_SECRET);
    }

    void initChartboost() {
    	_chartboost = Chartboost.sharedChartboost();
		_chartboost.onCreate(_myActivity, AppConfig.CHARTBOOST_ID, 
                AppConfig.CHARTBOOST_SIGNATURE, null);
        _chartboost.startSession();
        // Caching up front gives the first showWithChartBoostAD call a chance of having an
        // interstitial ready.
        _chartboost.cacheInterstitial();
    }

    void initAdmob() {
    	/* AdMob */
        _admobBannerView = new AdView(_myActivity);
        //Set the ad unit ID
        _admobBannerView.setAdUnitId(AppConfig.ADMOB_BANNER_ID);
        _admobBannerView.setAdSize(AdSize.BANNER);
        // Each banner sits in its own RelativeLayout laid over the content. The show methods rely
        // on this, because they cast the banner's layout params to RelativeLayout.LayoutParams.
        RelativeLayout.LayoutParams admobParams = createRelativeLayoutParams(_myActivity);
        RelativeLayout admobLayout = new RelativeLayout(_myActivity);
        _myActivity.addContentView(admobLayout, admobParams);
        admobLayout.addView(_admobBannerView);

        //Interstitial Ads
        _admobInterstitial = new InterstitialAd(_myActivity);
        _admobInterstitial.setAdUnitId(AppConfig.ADMOB_INTERSTITIAL_ID);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Only the first interstitial is requested here; showAdMobFullAd requests the next one
        // after each show attempt.
        _admobInterstitial.loadAd(adRequest);
    }

    void initGDT() {
		/* Tencent GDT */
		_GDTInterstitial = new com.qq.e.ads.InterstitialAd(_myActivity, AppConfig.ADGDT_APP_ID, AppConfig.ADGDT_INTERSTITIAL_ID);
		
		// Only onAdReceive changes state. After onFail the flag stays false, so the next show
		// request falls back to Chartboost.
		_GDTInterstitial.setAdListener(new InterstitialAdListener() {

			@Override
			public void onFail() {
				System.out.println("GDT FAIL");
			}

			@Override
			public void onBack() {
			}

			@Override
			public void onAdReceive() {
				isGDTInterstitialLoaded = true;
			}
		});
		_GDTInterstitial.loadAd();
		
		// The GDT banner is created and attached here, but it fetches nothing until
		// showGDTBannerView runs.
		_GDTBannerAD = new com.qq.e.ads.AdView(_myActivity,com.qq.e.ads.AdSize.BANNER, AppConfig.ADGDT_APP_ID, AppConfig.ADGDT_BANNER_ID);
		
		//包装broadview
		RelativeLayout.LayoutParams gdtParams = createRelativeLayoutParams(_myActivity);
		RelativeLayout gdtLayout = new RelativeLayout(_myActivity);
		_myActivity.addContentView(gdtLayout,gdtParams);
		gdtLayout.addView(_GDTBannerAD);
    }

    public void onResume() {
		MobclickAgent.onResume(_myActivity);
    	KTPlay.onResume(_myActivity);
    }
    
    public void onPause() {
		MobclickAgent.onPause(_myActivity);
    	KTPlay.onPause(_myActivity);
    }

    public void onStart() {
    	if (_gameServices != null) {
            _gameServices.onStart();
		}
    	_chartboost.onStart(_myActivity);
    	// A Chartboost session is started again on every activity start, not just once in init.
    	_chartboost.startSession();
    }
    public void onStop() {
    	if (_gameServices != null) {
    		_gameServices.onStop();
		}
    	_chartboost.onStop(_myActivity);
    }

    public void onDestroy() {
    	_chartboost.onDestroy(_myActivity);
    }

    public void onActivityResult(int request, int response, Intent data) {
    	if (_gameServices != null) {
    		_gameServices.onActivityResult(request, response, data);
		}
    }

    public void onBackPressed() {
    	if (_chartboost.onBackPressed()) {
            // If a Chartboost view exists, close it and return immediately
    	}
    }

    /**
     * Full parent width and content height, so the banner wrappers span the screen.
     */
    private RelativeLayout.LayoutParams createRelativeLayoutParams(Activity activity){
        return new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 分享
     * @param activityTitle 
     * @param msgTitle 消息标题
     * @param msgText 消息内容
     * @param imgName 图片文件名
     */
    public static void shareMsg(final String activityTitle, final String msgTitle, final String msgText,
                                final String imgName) {
    	// Copying the file and starting the chooser run on a new thread, and shareMsg returns at
    	// once.
    	new Thread(new Runnable(){
			@Override
			public void run() {
				// Starts with the first entry in the app's internal files directory, so that file
				// is shared when no entry is named imgName.
				File share=AppActivity.getContext().getFilesDir().listFiles()[0];
    			for(int i=0;i<AppActivity.getContext().getFilesDir().listFiles().length;i++){
    				File file=AppActivity.getContext().getFilesDir().listFiles()[i];
    	    		if(file.getName().equals(imgName)) {
    	    			share=file;
    	    			break;
    	    		}
    	    	}
    			InputStream is;
    			try {
    				is = new FileInputStream(share);
    			} catch (FileNotFoundException e) {
    				e.printStackTrace();
    				return;
    			}
    			// The image is copied to the external storage root because the shared file URI
    			// must point to a file the receiving app can read.
    			String path = Environment.getExternalStorageDirectory().getPath();
    			File storageDir = new File(path);
    			if (!storageDir.exists()) {
    				storageDir.mkdirs();
    			}
    			// The copy keeps the name imgName, so a file of that name already in the storage
    			// root is overwritten.
    			path = path+"/"+imgName;
    			System.out.println("==========图片地址~==========" + path);
    			FileOutputStream os;
    			try {
    				os = new FileOutputStream(path);
    			} catch (FileNotFoundException e) {
    				e.printStackTrace();
    				try { is.close(); } catch (IOException e1) { }
    				return;
    			}
    			// Copies in 2048-byte chunks. read returns -1 at end of stream, and the loop stops
    			// on any count that is not positive.
    			byte[] buffer=new byte[2048];
    			if(is!=null){
    				try{
    					int count;
    					while((count=is.read(buffer))>0){
    						os.write(buffer, 0, count);
    					}
    				}catch(IOException e){
    					e.printStackTrace();
    				}
    				try{
    					is.close();
    				}catch(IOException e){
    					e.printStackTrace();
    				}
    				try{
    					os.close();
    				}catch(IOException e){
    					e.printStackTrace();
    				}
    			}
    			Intent intent = new Intent(Intent.ACTION_SEND);
    			intent.setType("image/*");
    			// The stream extra points to the external copy, not the internal file.
    			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
    			intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
    			intent.putExtra(Intent.EXTRA_TEXT, msgText);
    			intent.putExtra("Kdescription", msgText);
    			// Android requires this flag when the context starting the activity is not an
    			// Activity.
    			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    			AppActivity.getContext().startActivity(Intent.createChooser(intent, activityTitle));
    			System.out.println("==========我要分享了哦~==========");
			}
    	}).start();
    }
    /**
     * 打开网页浏览器
     * @param url
     */
    static void openUrl(String url){
		// The URI scheme decides which installed app handles the view intent.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		AppActivity.getContext().startActivity(intent);
    }
    /**
     * implementation sending email
     * @param title
     * @param recipients
     * @param text
     */
    static void emailUs(String title, String recipients, String text){
    	Intent intent = new Intent();
    	intent.setAction(Intent.ACTION_SEND);
    	// EXTRA_EMAIL expects an array of addresses
    	intent.putExtra(Intent.EXTRA_EMAIL, new String[] { recipients });
    	intent.putExtra(Intent.EXTRA_SUBJECT, title);
    	intent.putExtra(Intent.EXTRA_TEXT, text);
    	AppActivity.getContext().startActivity(Intent.createChooser(intent, "Sending email..."));
    }
    /**
     * 判断某个包是否已安装
     */
    static boolean isInstallApp(String packageName){
    	// Returns true only when getPackageInfo succeeds. NameNotFoundException leaves packageInfo
    	// null, so the method returns false.
    	PackageInfo packageInfo = null;
        try {  
            packageInfo = AppActivity.getContext()
            		.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }  
        if (packageInfo == null) {
        	System.out.println("app "+packageName+" not installed");
            return false;
        } else {
        	System.out.println("app "+packageName+" installed");
            return true;
        }
    }

    public void showLeaderboard() {
    	if (_gameServices != null) {
    		_myActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
		    		_gameServices.showLeaderboard();
				}
			});
    	}
    }

    /**
     * Unlike showLeaderboard and findMatch, the score is passed on from the calling thread.
     */
    public void reportScore(String leaderboardId, long score) {
    	if (_gameServices != null) {
    		_gameServices.reportScore(leaderboardId, score);
		}
    }

    public void findMatch(final int minPlayers, final int maxPlayers, final int requestCode) {
    	if (_gameServices != null) {
    		_myActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
		    		_gameServices.findMatch(minPlayers, maxPlayers, requestCode);
				}
			});
		}
    }

    // Reliable messages are queued; unreliable ones are sent directly
    public void sendMessage(String message,  boolean isReliable) {
    	if (_gameServices != null) {
    		if (isReliable) {
    			_gameServices.addSendMessage(message);
			} else {
				_gameServices.sendMessage(message, false);
			}
		}
    }

    public String getMyGSID() {
    	// Returns an empty string when there is no manager; getMyGSName below does the same.
    	return (_gameServices == null ? "" : _gameServices.getMyGSID());
    }

    public String getMyGSName() {
    	return (_gameServices == null ? "" : _gameServices.getMyGSName());
    }
    
    public void lookupPlayers() {
    	if (_gameServices != null) {
			_gameServices.lookupPlayers();
		}
    }

    public boolean isMatched() {
    	// With no manager this reports true, so callers treat the game as matched.
    	return (_gameServices == null ? true : _gameServices.isMatched());
    }

    public void matchEnd() {
    	if (_gameServices != null) {
    		_myActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
		    		// Leaving the room is posted to the UI thread, as are findMatch and
		    		// showLeaderboard.
		    		_gameServices.leaveRoom();
				}
			});
		}
    }

    static void umengAnalysis(String eventId) {
    	MobclickAgent.onEvent(AppActivity.getContext(), eventId);
    }
    
    /**
     * Example: the first call finds an AdMob ad loaded and shows it. The next call comes before a
     * new ad loads, so Chartboost is tried. Each call requests a new AdMob ad at the end.
     */
    public void showAdMobFullAd(){
		_myActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(_admobInterstitial.isLoaded()){
					_admobInterstitial.show();
				}else{
					showWithChartBoostAD();
				}
				AdRequest adRequest = new AdRequest.Builder().build();
			    _admobInterstitial.loadAd(adRequest);
			}
		});
    }
    
    public void showAdMobBannerView(final int bannerType){
		_myActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The cast holds because initAdmob added the banner to a RelativeLayout.
				RelativeLayout.LayoutParams layoutParams =  (RelativeLayout.LayoutParams) _admobBannerView.getLayoutParams();
				if (bannerType == BANNER_TYPE_TOP) {
					// Passing 0 removes the opposite rule. Example: a call with 0 sets TOP, and a
					// later call with 1 clears TOP before setting BOTTOM, so the two rules never
					// apply together.
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				} else {
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				}
				_admobBannerView.setVisibility(View.VISIBLE);
				AdRequest adRequest = new AdRequest.Builder().build();
				// Every show makes a new ad request, in addition to making the banner visible.
				_admobBannerView.loadAd(adRequest);
			}
		});
    }
    
    public void hiddenAdmobBannerView(){
		_myActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (_admobBannerView != null) {
					// GONE hides the banner and takes it out of layout; the view stays attached,
					// so the show method can make it visible again.
					_admobBannerView.setVisibility(View.GONE);	
				}
			}
		});
    }
    
    /*///////////////////////////////////////////////////////
     * GDT
     *//////////////////////////////////////////////////////
    public void showGDTInterstitial(String appid,String interstitialid){
		_myActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The flag is cleared after showing, so GDT is used again only after onAdReceive
				// reports a new ad; loadAd below requests it.
				if(isGDTInterstitialLoaded) {
					_GDTInterstitial.show();
					isGDTInterstitialLoaded = false;
				} else {
					showWithChartBoostAD();
				}
				_GDTInterstitial.loadAd();
			}
		});
    }
    
    public void showGDTBannerView(final int bannerType){
		_myActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// This cast relies on initGDT having added the GDT banner to a RelativeLayout.
				RelativeLayout.LayoutParams layoutParams =  (RelativeLayout.LayoutParams) _GDTBannerAD.getLayoutParams();
				if (bannerType == BANNER_TYPE_TOP) {
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				} else {
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				}
				com.qq.e.ads.AdRequest adr = new com.qq.e.ads.AdRequest();  
		        adr.setTestAd(false);  
		        adr.setRefresh(31); //refresh time 31s  
		        _GDTBannerAD.setVisibility(View.VISIBLE);
				_GDTBannerAD.fetchAd(adr);
			}
		});
    }
    
    public void hiddenGDTBannerView(){
		_myActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (_GDTBannerAD != null) {
					_GDTBannerAD.setVisibility(View.GONE);	
				}
			}
		});
    }
    
    //use chartboost
    static void showWithChartBoostAD() {
    	// Static and uses the shared Chartboost instance. If an interstitial is cached, it is
    	// shown and another is cached. If none is cached, nothing is shown this time; it only
    	// caches one so a later call can show it.
    	if(Chartboost.sharedChartboost().hasCachedInterstitial()) {
    		Chartboost.sharedChartboost().showInterstitial();
    		Chartboost.sharedChartboost().cacheInterstitial();
    	} else {
    		Chartboost.sharedChartboost().cacheInterstitial();
    	}
    }
    
    /* Native Callback
     */
    public static native void nativeLoadConfig();
    /**
     * Implemented in native code. The last four pass their event data to the game as Strings.
     */
    public static native void nativeMatchEnded();
    public static native void nativeOnRealTimeMessageReceived(String msg);
    public static native void nativeDidFindMatch(String msg);
    public static native void nativeLookupPlayersOver(String lookupReply);
}
