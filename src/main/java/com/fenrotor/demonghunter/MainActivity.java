/*
 * Connects a Unity game to Android: Unity script calls the public methods here, and results go
 * back asynchronously through UnityPlayer.UnitySendMessage, mostly to the "AndroidManager" and
 * "BillingManager" objects. onCreate builds a hidden WebView overlay, starts a worker thread and a
 * service, registers three broadcast receivers, plays a startup sound and starts a chained
 * runtime-permission prompt, and onDestroy undoes most of this. Google Play billing state (the
 * helper, cached purchases, the non-consumable SKU list and the pending developer payload) is
 * shared by InitBilling, doPurchase, doCheckPurchase and the listener fields, so InitBilling must
 * run first. Naver store billing and licence checks, Play licensing, sharing, package launching,
 * vibration, and checks for cheat tools, root files, signature and version make up the rest of the
 * bridge.
 */
package com.fenrotor.demonghunter;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ServerManagedPolicy;
import com.fenrotor.billing.IabHelper;
import com.fenrotor.billing.IabResult;
import com.fenrotor.billing.Inventory;
import com.fenrotor.billing.Purchase;
import com.fenrotor.common.EarPhoneManagerBroadcastReceiver;
import com.fenrotor.common.RingerManagerBroadcastReceiver;
import com.fenrotor.common.TelephonyManagerBroadcastReceiver;
import com.naver.android.appstore.iap.AppstoreSecurity;
import com.naver.android.appstore.iap.NIAPHelper;
import com.naver.android.appstore.iap.NIAPHelperErrorType;
import com.nhn.android.appstore.iap.payment.NIAPUnityPluginUtil;
import com.nhn.android.appstore.iap.payment.common.UnityPluginIAPConstant;
import com.nhn.android.lclient.LicClient;
import com.nhn.android.lclient.LicenseCheckListener;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.SynchronousQueue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The M target lets checkSelfPermission and requestPermissions compile, and every such call below
 * is still guarded by a run-time SDK_INT check.
 */
@TargetApi(Build.VERSION_CODES.M)
public class MainActivity extends UnityPlayerActivity 
{
	/**
	 * Key in the default shared preferences for the sound-effects flag, written by requestSetFX
	 * and read by IsSoundOn.
	 */
	public static final String SetFX = "SetFX";
	public static String apiKey;
	public static String gameObjectName;
	public static String registrationId;
	public static String sendID;
	/**
	 * The three receivers below are created and registered in onCreate and unregistered in
	 * onDestroy, so each unregister has a matching register.
	 */
	private TelephonyManagerBroadcastReceiver		 	mTelephonyManagerBroadcastReceiver;
	private EarPhoneManagerBroadcastReceiver		 	mEarPhoneManagerBroadcastReceiver;
	private RingerManagerBroadcastReceiver				mRingerManagerBroadcastReceiver;
	/**
	 * Set only when sound is on at startup, so onDestroy null-checks it before releasing it.
	 */
	private SoundPool									mLogoSoundPool;

	/**
	 * Request code for the chained startup prompts; its result always re-enters checkPermission,
	 * whether the user granted or denied.
	 */
	private final int MY_PERMISSION_REQUEST_ALL = 100;
	/**
	 * Request code for the storage check asked for by Unity; its result is reported back as "YES"
	 * or "NO".
	 */
	private final int MY_PERMISSION_REQUEST_MOVIE = 101;

	CheckTimeThread mCT;
	private AlarmManagerBroadcastReceiver				mAlarmReceiver;
	private ComponentName			   					mAlarmManagerService;
	
	/**
	 * InitWebView runs first so mWebView and mJSInterface exist before Unity can call
	 * updateWebView or pollWebViewMessage, and the permission chain starts last, after the
	 * receivers are registered.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		InitWebView();
		mCT = new CheckTimeThread();
		mCT.start();

		// startService returns the ComponentName of the started service, which is kept here.
		mAlarmManagerService = startService(new Intent(this, AlarmManagerService.class));
		InitTelephonyManager();
		InitEarPhoneManager();
		InitRingerManager();
		LogoSound();

		checkPermission();
	}

	/**
	 * State for checkPermission: bInitCheckPermission makes the total count happen once, and each
	 * of the other three flags marks a step as done, so each permission group is prompted for at
	 * most once per activity instance.
	 */
	boolean bInitCheckPermission = false;
	boolean bExternalStorage = false;
	boolean bGetAccounts = false;
	boolean bReadPhoneState = false;
	/**
	 * The shown count and the total appear in the toast as "count/total", e.g. "2/3" for the
	 * second of three prompts.
	 */
	int iCheckPermissionCount = 0;
	int iCheckPermissionTotalCount = 0;

	/**
	 * Walks three steps in fixed order (storage, accounts, phone state); each call handles the
	 * first step not yet done. A granted step recurses at once to the next one, while a missing
	 * one shows a toast and requests it, and onRequestPermissionsResult calls back in to go on.
	 * Example: only accounts missing gives total 1; storage is granted so it recurses, accounts
	 * shows "1/1" and prompts; after the answer, phone state is granted, it recurses once more and
	 * then returns with all flags set. Below M nothing happens.
	 */
	private void checkPermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

			// The total is counted only on the first call, from the permissions missing at that
			// moment, before any prompt is shown.
			if(!bInitCheckPermission){
				bInitCheckPermission = true;

				boolean bCheck1 = false;
				if(checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
						checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
					bCheck1 = true;
				}

				boolean bCheck2 = false;
				if(checkSelfPermission(android.Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED){
					bCheck2 = true;
				}

				boolean bCheck3 = false;
				if(checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED){
					bCheck3 = true;
				}

				// The total is the number of missing groups, between 0 and 3.
				if(bCheck1){
					iCheckPermissionTotalCount += 1;
				}
				if(bCheck2){
					iCheckPermissionTotalCount += 1;
				}
				if(bCheck3){
					iCheckPermissionTotalCount += 1;
				}
			}

			if(!bExternalStorage){
				bExternalStorage = true;
				if(checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
						checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

					// The count rises only when a prompt is really shown, so it never passes the
					// total worked out above.
					iCheckPermissionCount += 1;
					// The message text is looked up by resource name at run time; getIdentifier
					// returns 0 for an unknown name, and getString then throws
					// Resources.NotFoundException.
					String strPermissions = iCheckPermissionCount + "/" + iCheckPermissionTotalCount + "\n" +
							getResources().getString(
									getResources().getIdentifier("txt_check_permission_storage", "string", getPackageName()));

					Toast.makeText(this, strPermissions, Toast.LENGTH_LONG).show();
					requestPermissions(new String[]{
							android.Manifest.permission.READ_EXTERNAL_STORAGE,
							android.Manifest.permission.WRITE_EXTERNAL_STORAGE
					}, MY_PERMISSION_REQUEST_ALL);
				}
				else{
					// Each branch sets its flag before recursing, so recursion is at most three
					// levels deep and ends once all flags are set.
					checkPermission();
				}
			}
			else if(!bGetAccounts){
				bGetAccounts = true;
				if(checkSelfPermission(android.Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {

					iCheckPermissionCount += 1;
					String strPermissions = iCheckPermissionCount + "/" + iCheckPermissionTotalCount + "\n" +
							getResources().getString(
									getResources().getIdentifier("txt_check_permission_account", "string", getPackageName()));

					Toast.makeText(this, strPermissions, Toast.LENGTH_LONG).show();
					requestPermissions(new String[]{
							android.Manifest.permission.GET_ACCOUNTS
					}, MY_PERMISSION_REQUEST_ALL);
				}
				else{
					checkPermission();
				}
			}
			else if(!bReadPhoneState){
				bReadPhoneState = true;
				if(checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {

					iCheckPermissionCount += 1;
					String strPermissions = iCheckPermissionCount + "/" + iCheckPermissionTotalCount + "\n" +
							getResources().getString(
									getResources().getIdentifier("txt_check_permission_phone_state", "string", getPackageName()));

					Toast.makeText(this, strPermissions, Toast.LENGTH_LONG).show();
					requestPermissions(new String[]{
							android.Manifest.permission.READ_PHONE_STATE
					}, MY_PERMISSION_REQUEST_ALL);
				}
				else{
					checkPermission();
				}
			}
		}
	}

	/**
	 * Answers "YES" at once when storage is already granted or the device is below M; otherwise it
	 * prompts, and the answer arrives through onRequestPermissionsResult.
	 */
	public void checkPermissionMovie() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if(checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
					checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
				requestPermissions(new String[]{
						android.Manifest.permission.READ_EXTERNAL_STORAGE,
						android.Manifest.permission.WRITE_EXTERNAL_STORAGE
				}, MY_PERMISSION_REQUEST_MOVIE);
			}
			else{
				UnityPlayer.UnitySendMessage("AndroidManager", "onCheckPermissionMovie", "YES");
			}
		}
		else{
			UnityPlayer.UnitySendMessage("AndroidManager", "onCheckPermissionMovie", "YES");
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// The request code picks which flow the answer belongs to; unknown codes are ignored.
		switch (requestCode){
			case MY_PERMISSION_REQUEST_ALL:
				// The startup chain goes on to the next step whatever the user answered.
				checkPermission();
				break;

			case MY_PERMISSION_REQUEST_MOVIE:
				boolean bGranted = true;
				// Any single denial gives "NO". An empty grantResults array, which Android passes
				// when the request is cancelled, leaves bGranted true, so Unity then gets "YES".
				for(int i=0; i<grantResults.length; i++){
					Log.d("demonghunter", i + ":" + grantResults[i]);

					if(grantResults[i] != PackageManager.PERMISSION_GRANTED){
						bGranted = false;
						break;
					}
				}

				if(bGranted){
					UnityPlayer.UnitySendMessage("AndroidManager", "onCheckPermissionMovie", "YES");
				}
				else{
					UnityPlayer.UnitySendMessage("AndroidManager", "onCheckPermissionMovie", "NO");
				}
				break;

		}
	}

	//Ear Phone Manager
	void InitEarPhoneManager(){
		// Registers for headset plug and unplug broadcasts for the life of the activity.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
		mEarPhoneManagerBroadcastReceiver = new EarPhoneManagerBroadcastReceiver();
		registerReceiver(mEarPhoneManagerBroadcastReceiver, intentFilter);
	}

	//Ringer Manager
	void InitRingerManager(){
		// Registers for ringer-mode change broadcasts (normal, vibrate, silent).
		IntentFilter intentFilter = new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION);
		mRingerManagerBroadcastReceiver = new RingerManagerBroadcastReceiver();
		registerReceiver(mRingerManagerBroadcastReceiver, intentFilter);
	}
	
	//Telephony Manager
	void InitTelephonyManager(){
		IntentFilter intentFilter = new IntentFilter();
		// This action string matches TelephonyManager.ACTION_PHONE_STATE_CHANGED, which Android
		// only delivers to holders of READ_PHONE_STATE, one of the permissions the startup chain
		// asks for.
		intentFilter.addAction("android.intent.action.PHONE_STATE");
		mTelephonyManagerBroadcastReceiver = new TelephonyManagerBroadcastReceiver();
		registerReceiver(mTelephonyManagerBroadcastReceiver, intentFilter);
	}

	/**
	 * Stores the sound setting as a string; commit writes synchronously, so a following IsSoundOn
	 * call sees the new value.
	 */
	public void requestSetFX(String strValue)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor edit = prefs.edit();
		if(prefs.getString(SetFX, null) != null)
		{
			edit.remove(SetFX);
		}
		edit.putString(SetFX, strValue);
		edit.commit();
	}
	/**
	 * A missing key counts as on through the "true" default, and any stored value containing
	 * "true" counts as on, so "false" turns sound off.
	 */
	boolean IsSoundOn()
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		return prefs.getString(SetFX, "true").contains("true");
	}
	/**
	 * Plays the startup bell once if sound is enabled; a SoundPool sample can't be played until
	 * loading finishes, so play is issued from the load-complete callback instead of straight
	 * after load.
	 */
	void LogoSound()
	{
		if(IsSoundOn())
        {
            // Up to five streams at once on the music stream; the last argument is the sample-rate
            // converter quality.
            SoundPool soundpool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
            mLogoSoundPool = soundpool;
            try {
                AssetFileDescriptor afd = getAssets().openFd("fenrotor_bell.wav");
                soundpool.load(afd, 1);           
                // The descriptor can be closed once load has been called on it.
                afd.close();
            } catch (IOException e) {
                // A missing asset is only logged; the pool stays allocated and is still released
                // in onDestroy.
                e.printStackTrace();
            }
            soundpool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                
                @Override
                public void onLoadComplete(SoundPool soundPool, int soundId, int status) {
                    // Priority 1, loop count 0 (play once) and rate 1f (normal speed).
                    soundPool.play(soundId, 100, 100, 1, 0, 1f);
                }
            });
        }
	}

	public void requestDefaultLanguage() {
		// Sends the current locale's language code, such as "en" or "ko".
		UnityPlayer.UnitySendMessage("AndroidManager", "onDefaultLanguage", this.getResources().getConfiguration().locale.getLanguage());
	}

	/**
	 * Reports the first connected network type in the order mobile, Wi-Fi, WiMAX, else
	 * "TYPE_NONE". strOption is appended to the callback name so callers choose their handler:
	 * option "Login" calls "onCheckNetworkStateLogin".
	 */
	public void requestCheckNetworkState(String strOption) {
		String strState = "";

	    ConnectivityManager manager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
	    // getNetworkInfo returns null for a network type the device lacks, hence the null checks
	    // below.
	    NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	    NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	    NetworkInfo lte_4g = manager.getNetworkInfo(ConnectivityManager.TYPE_WIMAX);
	    
	    strState = "TYPE_NONE";
	    
	    if (mobile != null && mobile.isConnected()) {
	        strState = "TYPE_MOBILE";
	    } else if (wifi != null && wifi.isConnected()) {
	    	strState = "TYPE_WIFI";
	    } else if (lte_4g != null && lte_4g.isConnected()) {
	    	strState = "TYPE_WIMAX";
	    }

	    UnityPlayer.UnitySendMessage("AndroidManager", "onCheckNetworkState" + strOption, strState);
	}

	/**
	 * Null until InitBilling runs and again after onDestroy; every billing listener returns early
	 * on null so late callbacks do nothing.
	 */
	IabHelper mHelper;
	/**
	 * Purchases owned at inventory time; consume results take entries out so doCheckPurchase
	 * doesn't handle them twice.
	 */
	List<Purchase> mlstPurchases = null;
	String m_strAllSkuDetails = "";
	/**
	 * SKUs that are never consumed: their purchases are reported to Unity with their signature
	 * instead of passing through consumeAsync.
	 */
	ArrayList<String> m_lstNoneConsumeSkus = new ArrayList<String>();
	/**
	 * Sets up Google Play billing from pipe-separated SKU lists, e.g. "gem_10|gem_50", and sends
	 * the SKU details to Unity as "InitializeCallback" once the inventory query returns.
	 */
	public void InitBilling(String base64EncodedPublicKey, String strSkus, String strNoneConsumeSkus)
	{
		m_lstNoneConsumeSkus.clear();

		// The pipe is escaped because a bare "|" regex matches the empty string and would split
		// between every character. An empty argument gives one empty-string entry.
		String[] strNoneConsumeSkusArray = strNoneConsumeSkus.split("\\|");
		for(int iSkus=0; iSkus<strNoneConsumeSkusArray.length; iSkus++){
			m_lstNoneConsumeSkus.add(strNoneConsumeSkusArray[iSkus]);
		}

		// Create the helper, passing it our context and the public key to verify signatures with
		mHelper = new IabHelper(this, base64EncodedPublicKey);

		// Final so the asynchronous setup listener can read it.
		final String[] strSkusArray = strSkus.split("\\|");
		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		mHelper.enableDebugLogging(true);
		// When setup fails, nothing is sent to Unity, so "InitializeCallback" is never called for
		// that attempt.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				// Have we been disposed of in the meantime? If so, quit.
				if (!result.isSuccess() || mHelper == null)
					return;
				ArrayList<String> moreSkus = new ArrayList<>();
				for(int iSkus=0; iSkus<strSkusArray.length; iSkus++){
					moreSkus.add(strSkusArray[iSkus]);
				}
				// true asks for SKU details as well as owned purchases; the result arrives in
				// mGotInventoryListener.
				mHelper.queryInventoryAsync(true, moreSkus, mGotInventoryListener);

			}
		});
		
	}

////////////////////// Naver IAP
	private NIAPHelper niapHelper;
	/**
	 * Each helper returns true when it recognises and handles the result; a helper that doesn't
	 * hands the result on to the superclass.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (mHelper != null && !mHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}

		if (niapHelper != null && !niapHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Creates the Naver store helper and reports "onSuccess" or "onFail" plus the error name to
	 * "InitializeCallback_Naver", e.g. "onFailNEED_INSTALL_OR_UPDATE_APPSTORE".
	 */
	public void initialize(final String publicKey){
		niapHelper = new NIAPHelper(this, publicKey);
		niapHelper.initialize(new NIAPHelper.OnInitializeFinishedListener() {
			@Override
			public void onSuccess() {
				UnityPlayer.UnitySendMessage("BillingManager", "InitializeCallback_Naver", "onSuccess");
			}

			@Override
			public void onFail(NIAPHelperErrorType errorType) {
				if(errorType == NIAPHelperErrorType.NEED_INSTALL_OR_UPDATE_APPSTORE) {
					// The install-or-update flow starts UI, so it is posted to the UI thread; the
					// failure message is still sent to Unity right away.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							niapHelper.updateOrInstallAppstore(MainActivity.this);
						}
					});
				}

				UnityPlayer.UnitySendMessage("BillingManager", "InitializeCallback_Naver", "onFail" + errorType);

			}
		});
	}

	/**
	 * Routes a JSON request from Unity by its "invokeMethod": INITIAP builds the helper from
	 * "publicKey", and anything else goes to the plugin utility with the current niapHelper, which
	 * is null until INITIAP has run. Bad JSON or a missing key is only logged, and Unity gets no
	 * answer.
	 */
	public void callNIAPNativeExtension(String jsonRequestParam){
		try {
			JSONObject requestParam = new JSONObject(jsonRequestParam);
			String invokeMethod = requestParam.getString("invokeMethod");

			if (UnityPluginIAPConstant.InvokeMethod.findBy(invokeMethod) == UnityPluginIAPConstant.InvokeMethod.INITIAP) {
				String publicKey = requestParam.getString("publicKey");
				initialize(publicKey);
			} else {
				NIAPUnityPluginUtil.runIAPRequestedMethod(jsonRequestParam, this, niapHelper);
			}
		} catch (JSONException e) {
			Log.e("IAPUnityPlugin", "IAP unknown error : " + e);
		}
	}

	public void requestCheckVerify_Naver(String publicKey, String Message, String Signature, String paymentSeq, String productCode) {
		// A passing signature check sends "paymentSeq|productCode", e.g. "1001|item_a"; anything
		// else sends "failed".
		if(AppstoreSecurity.verify(publicKey, Message, Signature))
			UnityPlayer.UnitySendMessage("BillingManager", "PurchaseCallback_Naver", paymentSeq + "|" + productCode);
		else
			UnityPlayer.UnitySendMessage("BillingManager", "PurchaseCallback_Naver", "failed");
	}

	/**
	 * Unity calls may arrive off the UI thread, so the toast is posted with runOnUiThread.
	 */
	public void showMessage(final String message) {
		 runOnUiThread(new Runnable() {
	            public void run() {
                     Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
	            }
		 });
	}
////////////////////// Naver IAP
	  
	boolean verifyDeveloperPayload(Purchase p) {
	    // Passes only when the purchase's payload equals the TID stored by the most recent
	    // doPurchase, so a newer doPurchase call changes what an earlier purchase is checked
	    // against.
	    String payload = p.getDeveloperPayload();
	    if(payload.equals(TID))
	    	return true;
	    return false;
	}
	void setWaitScreen(boolean set){
	}
	  
	void updateUi() {
	}
	
	void saveData() {
	}
	
	/**
	 * Logs the message under TAG and also shows it in a dialog.
	 */
	void complain(String message) {
       Log.e(TAG, "**** TrivialDrive Error: " + message);
       alert(message);
	}
	   
	void alert(String message) {
	    // The dialog is built on the calling thread; the OK button has no listener, so it only
	    // dismisses.
	    AlertDialog.Builder bld = new AlertDialog.Builder(this);
	    bld.setMessage(message);
	    bld.setNeutralButton("OK", null);
	    bld.create().show();
	}

	/**
	 * Developer payload of the latest doPurchase, replaced by each call.
	 */
	private String TID;
	/**
	 * ItemID is the request code that handleActivityResult later matches in onActivityResult, and
	 * TID is the developer payload; mHelper must already exist from InitBilling.
	 */
	public void doPurchase(int ItemID, String ProductID, String TID)
	{
	     this.TID = TID;
	     mHelper.launchPurchaseFlow(this, ProductID, ItemID, mPurchaseFinishedListener, TID);
	}
	
	/**
	 * Handles at most one cached purchase per call: the first one is either consumed (result
	 * through mConsumeFinishedListener) or reported to Unity, and "empty" is sent when there is
	 * nothing to handle. Non-consumable SKUs named in the argument are skipped, as the caller
	 * already has them. Example: cache [A non-consumable, B consumable] with argument "A" skips A
	 * and consumes B, and a later call, after B is removed, sends "empty".
	 */
	public void doCheckPurchase(String strNoneConsumeSkus)
	{
		final ArrayList<String> lstNoneConsumeSkus = new ArrayList<>();
		// An empty argument skips the split, so the list stays empty rather than holding one empty
		// string.
		if(strNoneConsumeSkus.length() != 0){
			String[] strNoneConsumeSkusArray = strNoneConsumeSkus.split("\\|");
			for(int iSkus=0; iSkus<strNoneConsumeSkusArray.length; iSkus++){
				lstNoneConsumeSkus.add(strNoneConsumeSkusArray[iSkus]);
			}
		}
		
		// Posting to the main looper with zero delay runs the scan on the UI thread after the work
		// already queued there.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new Runnable() {
            @Override
            public void run() {
            	boolean bTryProcess = false;

        		// Before the inventory query has returned, the list is null and the call reports
        		// "empty".
        		if (mlstPurchases != null && mlstPurchases.size() > 0) {
        			for (Purchase p : mlstPurchases) {
        				if (p != null) {
							boolean bNoneConsume = false;
							for (String strSkus : m_lstNoneConsumeSkus) {
								if(p.getSku().equals(strSkus)) {
									bNoneConsume = true;
									break;
								}
							}

							if(bNoneConsume){
								boolean bExist = false;
								for (String strSkus : lstNoneConsumeSkus) {
									if(p.getSku().equals(strSkus)) {
										bExist = true;
										break;
									}
								}

								if(!bExist){
									bTryProcess = true;
									// Message format is the purchase's string form, a pipe, then
									// its signature.
									UnityPlayer.UnitySendMessage("BillingManager", "PurchaseCallback_Google", p.toString() + "|" + p.getSignature());
									break;
								}
							}
							else{
								bTryProcess = true;
                                mHelper.consumeAsync(p, mConsumeFinishedListener);
								break;
							}
        				}
        			}
				}

				if(!bTryProcess){
					UnityPlayer.UnitySendMessage("BillingManager", "PurchaseCallback_Google", "empty");
				}
            }
		}, 0);
	}

	/**
	 * Caches owned purchases and the SKU details string, then sends the details to Unity; a failed
	 * query sends nothing.
	 */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			// Have we been disposed of in the meantime? If so, quit.
			if (mHelper == null || result.isFailure())
				return;
			mlstPurchases = inventory.getAllPurchases();
			
			m_strAllSkuDetails = inventory.getAllSkuDetails();
			UnityPlayer.UnitySendMessage("BillingManager", "InitializeCallback", m_strAllSkuDetails);
		}
	};

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() 
	{
		// A failed flow or payload mismatch sends "failed". Non-consumable SKUs are reported at
		// once with their signature, while consumables are consumed first and Unity hears of them
		// from mConsumeFinishedListener, so unless the helper was disposed each finished purchase
		// yields one message.
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) 
		{
		    if (mHelper == null)
		    	return;
		    if (result.isFailure()) 
		    {
				UnityPlayer.UnitySendMessage("BillingManager", "PurchaseCallback_Google", "failed");
				setWaitScreen(false);
		        return;
		    }
		    if (!verifyDeveloperPayload(purchase)) 
		    {
				UnityPlayer.UnitySendMessage("BillingManager", "PurchaseCallback_Google", "failed");
				setWaitScreen(false);
		        return;
			}

			boolean bNoneConsume = false;
			for (String strSkus : m_lstNoneConsumeSkus) {
				if(purchase.getSku().equals(strSkus)) {
					bNoneConsume = true;
					break;
				}
			}

		    if (bNoneConsume) 
		    {
				UnityPlayer.UnitySendMessage("BillingManager", "PurchaseCallback_Google", purchase.toString() + "|" + purchase.getSignature());
		    }
		    else 
		    {
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
			}
		}
	};
	/**
	 * Takes the purchase out of the cache whether or not consumption succeeded, so doCheckPurchase
	 * won't retry it this session; List.remove matches by the Purchase's equals.
	 */
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() 
	{
		public void onConsumeFinished(Purchase purchase, 
                              IabResult result) 
		{	
			if (mHelper == null)
				return;
			if(mlstPurchases != null && mlstPurchases.size() > 0) {
				mlstPurchases.remove(purchase);
			}
			
		    // Success sends the purchase data and signature in the same format doCheckPurchase
		    // uses; failure sends "failed".
		    if (result.isSuccess()) 
		    {
                saveData();
				UnityPlayer.UnitySendMessage("BillingManager", "PurchaseCallback_Google", purchase.toString() + "|" + purchase.getSignature());
		    }
		    else 
		    {
				UnityPlayer.UnitySendMessage("BillingManager", "PurchaseCallback_Google", "failed");
		    }
		    updateUi();
	    	setWaitScreen(false);
		    
		}
	};


	//Check LVL
	private static final byte[] SALT = new byte[]{
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0 };
	private LicenseChecker mChecker;
	private LicenseCheckerCallback mLicenseCheckerCallback;
	public void requestCheckLVL(String base64EncodedPublicKey){
		mLicenseCheckerCallback = new MyLicenseCheckerCallback();
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// getDeviceId requires READ_PHONE_STATE, which the startup permission chain asks for;
		// without it, newer Android versions throw a SecurityException here.
		String deviceId = tm.getDeviceId();
		mChecker = new LicenseChecker(
				this, new ServerManagedPolicy(this,
				new AESObfuscator(SALT, getPackageName(), deviceId)),
				base64EncodedPublicKey);
		mChecker.checkAccess(mLicenseCheckerCallback);
	}

	/**
	 * Turns each licensing outcome into a single Unity message with the reason appended.
	 */
	private class MyLicenseCheckerCallback implements LicenseCheckerCallback {

		public void allow(int reason) {
		    // Should allow user access.
			UnityPlayer.UnitySendMessage("AndroidManager", "onCheckLVL", "ALLOW" + reason);
		}

		public void dontAllow(int reason) {
		    // Should not allow access.
			UnityPlayer.UnitySendMessage("AndroidManager", "onCheckLVL", "DONT_ALLOW" + reason);
		}

		public void applicationError(int reason) {
		    // Error while setting up or calling the license checker library.
			UnityPlayer.UnitySendMessage("AndroidManager", "onCheckLVL", "ERROR" + reason);
		}
	}

	//Check NIAP
	//Log Tag
	static final String TAG = "demonghunter";

	/**
	 * Last app code passed to requestCheckLicenseNaver, reused when processResult re-runs the
	 * check.
	 */
	String strNaverAppCode = "";
	/**
	 * Hands the asynchronous licence result to processResult.
	 */
	LicenseCheckListener checkingListener = new LicenseCheckListener(){
		@Override
		public void onLicenseCheckCompleted(final int resultCode) {
			MainActivity.this.processResult(resultCode);
		}
	};

	/**
	 * Maps a Naver licence result code to a Unity "onCheckLicenseNaver" message: 0 sends
	 * "RESULT_SUCCESS0", 15206 and 15901 show a dialog and send "RETRY" plus the code, and other
	 * codes send "default" plus the code, e.g. "default42".
	 */
	private void processResult(int resultCode) {
		switch(resultCode){
			case 0:
				UnityPlayer.UnitySendMessage("AndroidManager", "onCheckLicenseNaver", "RESULT_SUCCESS" + resultCode);
				break;
			// app store has to be installed
			case 15206:
				onNeedAppStore();
				UnityPlayer.UnitySendMessage("AndroidManager", "onCheckLicenseNaver", "RETRY" + resultCode);
				break;
			// app store login required
			case 15901:
				showNeedToLoginPopup();
				UnityPlayer.UnitySendMessage("AndroidManager", "onCheckLicenseNaver", "RETRY" + resultCode);
				break;
			// check again
			case 67108865:
				// This code re-runs the check with the stored app code and sends nothing itself,
				// so Unity hears only the retry's outcome.
				requestCheckLicenseNaver(strNaverAppCode);
				break;
			default:
				UnityPlayer.UnitySendMessage("AndroidManager", "onCheckLicenseNaver", "default" + resultCode);
				break;
		}
	}

	/**
	 * The code is stored before the check so a retry from processResult reuses it; the check runs
	 * on the UI thread.
	 */
	public void requestCheckLicenseNaver(String strAppCode) {

		strNaverAppCode = strAppCode;

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// 네이버 앱스토어로 라이선스 체크를 요청합니다.
				int result = LicClient.getInstance().checkLicense
						(MainActivity.this, strNaverAppCode, checkingListener);

				// 1: 처리 진행 중 (LicenseCheckListener.onLicenseCheckCompleted()로 콜백)
				if (result != 1) {
					// Any immediate result other than pending is handled synchronously here
					// instead of through checkingListener.
					processResult(result);
				}
			}
		});
	}

	//앱스토어 설치 팝업 (예시)
	public void onNeedAppStore() {

		// The dialog can't be cancelled by back or outside touch, so the user must choose: the
		// positive button opens the store install page, the negative one just dismisses.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);

				dialog.setMessage("앱 실행을 위해서는 네이버 앱스토어설치가 필요합니다.");
				dialog.setCancelable(false);
				dialog.setPositiveButton("앱스토어 설치하러 가기", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//앱 스토어 설치 페이지로 이동
						LicClient.openAppStoreInstallPage(getApplicationContext());
					}
				});
				dialog.setNegativeButton("나중에", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				AlertDialog d = dialog.create();
				d.show();
			}
		});
	}

	//네이버 앱스토어 로그인 표시 팝업 (에시)
	public void showNeedToLoginPopup() {

		// Same non-cancellable two-button pattern: the positive button asks the store to start its
		// login, the negative one dismisses.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);

				dialog.setTitle("알림");
				dialog.setMessage("앱 이용권한 확인을 위해 네이버 앱스토어 로그인이 필요합니다. \n로그인 하시겠습니까?");
				dialog.setCancelable(false);
				dialog.setPositiveButton("로그인 하기", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//네이버 앱스토어 로그인 요청
						LicClient.getInstance().requestNaverLogin(getApplicationContext());
					}
				});
				dialog.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				AlertDialog d = dialog.create();
				d.show();
			}
		});
	}

	private void showAlertDailog(final String message){

		// Posts a one-button dialog showing the given message to the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder dialog = new AlertDialog.Builder(getApplicationContext());

				dialog.setMessage(message);
				dialog.setPositiveButton("확인", null);
				dialog.show();
			}
		});
	}

	/**
	 * Opens the system share chooser for a PNG at strFile with subject, title and text; strBarname
	 * becomes the chooser's title.
	 */
	public void requestShare(String strSubject, String strTitle, String strText, String strFile, String strBarname) {
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("image/png");
		
		shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, strSubject);
		shareIntent.putExtra(android.content.Intent.EXTRA_TITLE, strTitle);
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, strText);
		
		shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(new File(strFile)));
		
		shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
		// These flags go on the inner intent that the chosen app receives; createChooser wraps it.
		shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

		startActivity(Intent.createChooser(shareIntent, strBarname));
	}

	/**
	 * Sends the same PNG share straight to the first activity whose package name contains
	 * strPackage, skipping the chooser. A substring test means "com.example.chat" also matches
	 * "com.example.chat.lite"; Unity gets strPackage followed by "Success" or "Fail", e.g.
	 * "com.example.chatSuccess".
	 */
	public void requestScreenShot(String strSubject, String strTitle, String strText, String strFile, String strPackage)
	{
		boolean bSend = false;
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("image/png");

		shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, strSubject);
		shareIntent.putExtra(android.content.Intent.EXTRA_TITLE, strTitle);
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, strText);

		shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(new File(strFile)));

		// The query runs before any category, flag or component is added, so matching depends only
		// on action, type and extras.
		final List<ResolveInfo> activityList = getApplicationContext().getPackageManager().queryIntentActivities(shareIntent, 0);
		for (final ResolveInfo app : activityList) {

			if(!app.activityInfo.applicationInfo.packageName.contains(strPackage))
			{
				continue;
			}

			final ActivityInfo activity = app.activityInfo;
			final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);

			// Setting an explicit component makes startActivity go only to that activity.
			shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			shareIntent.setComponent(name);

			startActivity(shareIntent);

			bSend = true;
			break;
		}

		if(bSend){
			UnityPlayer.UnitySendMessage("AndroidManager", "onRequestScreenShot", strPackage + "Success");
		}
		else{
			UnityPlayer.UnitySendMessage("AndroidManager", "onRequestScreenShot", strPackage + "Fail");
		}
	}

	/**
	 * Reports "package|strRun|none" when the package has no launch intent, else "|valid", and
	 * starts it only when strRun is exactly "Run". setFlags(0) clears the flags
	 * getLaunchIntentForPackage put on the intent; requestLaunchForPackageAdd keeps them.
	 */
	public void requestLaunchForPackage(String strPackage, String strRun){

		Intent intent = getPackageManager().getLaunchIntentForPackage(strPackage);
		if(intent == null)
		{
			UnityPlayer.UnitySendMessage("AndroidManager", "onLaunchForPackage", strPackage + "|" + strRun + "|" + "none");
		}
		else{
			UnityPlayer.UnitySendMessage("AndroidManager", "onLaunchForPackage", strPackage + "|" + strRun + "|" + "valid");

			if(strRun.equals("Run")){
				intent.setFlags(0);
				startActivity(intent);
			}
		}
	}

	/**
	 * Same checks and "onLaunchForPackage" messages as requestLaunchForPackage, but the launch
	 * intent keeps its default flags.
	 */
	public void requestLaunchForPackageAdd(String strPackage, String strRun){

		Intent intent = getPackageManager().getLaunchIntentForPackage(strPackage);
		if(intent == null)
		{
			UnityPlayer.UnitySendMessage("AndroidManager", "onLaunchForPackage", strPackage + "|" + strRun + "|" + "none");
		}
		else{
			UnityPlayer.UnitySendMessage("AndroidManager", "onLaunchForPackage", strPackage + "|" + strRun + "|" + "valid");
			if(strRun.equals("Run")){
				startActivity(intent);
			}
		}
	}

	public void requestCheckRuntimeMode() {
		int iSDKVersion = Build.VERSION.SDK_INT;
		String strVersion = System.getProperty("java.vm.version");

		// Message is "sdk|vmVersion"; on API level 23 it begins "23|".
		UnityPlayer.UnitySendMessage("AndroidManager", "onCheckRuntimeMode", iSDKVersion + "|" + strVersion);
	}
	  
	/**
	 * mHelper is nulled after dispose so any billing callback still in flight returns early on its
	 * null check.
	 */
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();

		if(mCT != null)
		{
			mCT.Enable(false);
		}
		if( mHelper != null ) 
	    	{
	          mHelper.dispose();
	          mHelper = null;
	    	}

		// Every receiver was registered unconditionally in onCreate, so each of these unregisters
		// has a match.
		unregisterReceiver(mEarPhoneManagerBroadcastReceiver);
		unregisterReceiver(mRingerManagerBroadcastReceiver);
		unregisterReceiver(mTelephonyManagerBroadcastReceiver);
		if(mLogoSoundPool != null)
		{
			mLogoSoundPool.release();
		}

		if( niapHelper != null ) {
			niapHelper.terminate();
			niapHelper = null;
		}

		// Ends the Naver licence client's session for the application context.
		LicClient.getInstance().finish(getApplicationContext());
	}
	  
	/**
	 * requestAd, requestAd2, requestAd3 and requestAlarm each pass the application context, not
	 * the activity, to the matching static method of AlarmManagerService.
	 */
	public void requestAd()
	{
		Context context = getApplicationContext();
		AlarmManagerService.RequestAd(context);
	}
	public void requestAd2()
	{
		Context context = getApplicationContext();
		AlarmManagerService.RequestAd2(context);
	}
	public void requestAd3()
	{
		Context context = getApplicationContext();
		AlarmManagerService.RequestAd3(context);
	}
	public void requestAlarm(String strPackge, String strTitle, String strMessage, boolean bOnAlarm)
	{
		Context context = getApplicationContext();
		AlarmManagerService.RequestAlarm(context, strPackge, strTitle, strMessage, bOnAlarm);
	}

	/**
	 * The receiver object is created on first use and kept for later cancels.
	 */
	public void requestAlarmCancel()
	{
		Context context = getApplicationContext();
		if(mAlarmReceiver == null) 
		{
			mAlarmReceiver = new AlarmManagerBroadcastReceiver();
		}
		mAlarmReceiver.CancelAlarm(context);
	}

	/**
	 * Vibrates for lTime milliseconds in normal and vibrate ringer modes and does nothing when
	 * silent; any other mode value also leaves bVibrate false.
	 */
	public void requestVibrate(long lTime) 
	{
		AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		boolean bVibrate = false;
		switch(audioManager.getRingerMode()) 
		{
			case AudioManager.RINGER_MODE_SILENT:
				bVibrate = false;
				break;
			case AudioManager.RINGER_MODE_VIBRATE:
				bVibrate = true;
				break;
			case AudioManager.RINGER_MODE_NORMAL:
				bVibrate = true;
				break;
		}
		if(bVibrate) 
		{
			Vibrator vibrator =  (Vibrator)getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(lTime);
		}
	}
	
	//Web View Jukebox UI
	private WebView mWebView;
	/**
	 * Thin horizontal bar over the top of the WebView that shows page-load progress.
	 */
	private ProgressBar mProgress;
	/**
	 * The four margins cache the last applied layout so updateWebView only rebuilds layout params
	 * when a value changes.
	 */
	private int	mLeftMargin;
	private int	mTopMargin;
	private int	mRightMargin;
	private int	mBottomMargin;
	/**
	 * Becomes true once the first URL load is posted; after that a URL is reloaded only when
	 * loadRequest is true.
	 */
	private boolean		mInitialLoad;
	/**
	 * Exposed to page scripts as "UnityInterface". Its SynchronousQueue has no capacity, so each
	 * pushMessage blocks the page's bridge thread until Unity takes that message with
	 * pollWebViewMessage.
	 */
	private class JSInterface {
		JSInterface() {}
		
		public SynchronousQueue<String> mMessageQueue = new SynchronousQueue<String>();
		
		@JavascriptInterface
		public void pushMessage(String message) {
			try {
				// put waits for a taker; if the waiting thread is interrupted, the message is
				// dropped.
				mMessageQueue.put(message);
			}
			catch (InterruptedException e) {
			}
		}
	}
	private JSInterface mJSInterface;
	
	/**
	 * Lays a full-screen FrameLayout over the Unity view, holding the WebView and a 5-pixel
	 * progress bar, and starts with both hidden.
	 */
	private void InitWebView() {
		mWebView = new WebView(this);
	    FrameLayout layout = new FrameLayout(this);
	    addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	    layout.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.NO_GRAVITY));
	    WebSettings webSettings = mWebView.getSettings();
	    webSettings.setSupportZoom(false);

	    webSettings.setJavaScriptEnabled(true);
	    // Setting any WebViewClient keeps link navigation inside this WebView instead of handing
	    // it to a browser app.
	    mWebView.setWebViewClient(new WebViewClient() {});
	    
	    mProgress = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
	    layout.addView(mProgress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 5));
		mProgress.setMax(100);	
		mProgress.setVisibility(View.GONE);
		
		mWebView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				// Below 100 the bar shows the percentage; at 100 it is hidden again.
				if (progress < 100) {
					mProgress.setVisibility(View.VISIBLE);
					mProgress.setProgress(progress);
				}
				else {
					mProgress.setVisibility(View.GONE);
				}
			}
		});
		
		mJSInterface = new JSInterface();
		mWebView.addJavascriptInterface(mJSInterface, "UnityInterface");

		mWebView.setVisibility(View.GONE);
	}
	
	/**
	 * Three independent updates, each posted to the UI thread only when needed: load the URL,
	 * change margins, toggle visibility. The first call with a URL loads it even with loadRequest
	 * false; later calls with the same URL and false don't reload.
	 */
	public void updateWebView(final String lastRequestedUrl, boolean loadRequest, final boolean visibility, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
		if (lastRequestedUrl != null) {
			if (loadRequest || !mInitialLoad) {
				runOnUiThread(new Runnable() {
					public void run() {
						mWebView.loadUrl(lastRequestedUrl);
					}
				});
				// Set on the calling thread right after posting, so an immediate second call
				// doesn't post a second initial load.
				mInitialLoad = true;
			}
		}
		
		// The fields are updated here and read when the runnable runs, so if two changes are
		// posted before either runs, both apply the latest margins.
		if (leftMargin != mLeftMargin || topMargin != mTopMargin || rightMargin != mRightMargin || bottomMargin != mBottomMargin) {
			mLeftMargin = leftMargin;
			mTopMargin = topMargin;
			mRightMargin = rightMargin;
			mBottomMargin = bottomMargin;
			
			runOnUiThread(new Runnable() {
				public void run() {
					FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.NO_GRAVITY);
					lp.setMargins(mLeftMargin, mTopMargin, mRightMargin, mBottomMargin);
					mWebView.setLayoutParams(lp);
				}
			});
		}
		
		if (visibility != (mWebView.getVisibility() == View.VISIBLE)) {
			runOnUiThread(new Runnable() {
				public void run() {
					// Focus is requested when shown so the page receives key input.
					if (visibility) {
						mWebView.setVisibility(View.VISIBLE);
						mWebView.requestFocus();
					}
					else {
						mWebView.setVisibility(View.GONE);
					}
				}
			});
		}
	}

	public String pollWebViewMessage() {
		// Non-blocking: returns null when no page message is waiting, otherwise takes one and
		// releases that blocked pushMessage call.
		return mJSInterface.mMessageQueue.poll();
	}
	
	public void makeTransparentWebViewBackground() {
		// A transparent background lets the Unity scene show through wherever the page draws
		// nothing.
		mWebView.setBackgroundColor(Color.TRANSPARENT);
	}

	/**
	 * Scans running processes for the first name containing a listed substring, records it and
	 * looks up the installed app label with the same process name. If none matches, it checks for
	 * root files. Unity gets "process|label|language" only on a hit; a root hit gives empty first
	 * fields, e.g. "||en". Any exception is swallowed and nothing is sent.
	 */
	public void requestCheckApp() 
	{
		try
		{
			boolean bCheck = false;
			ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = am.getRunningAppProcesses();
			
			String strProcessName = "";
			String strAppName = "";
			for(ActivityManager.RunningAppProcessInfo rapi : runningAppProcessInfoList) 
			{
				// The skip comes first so the broad "macro" entry below can't match processes
				// under this prefix.
				if(rapi.processName.contains("com.macropinch.")) continue;
				
				if(rapi.processName.contains("org.aqua.gg")
					|| rapi.processName.contains("cn.mc.sq") 
					|| rapi.processName.contains("gamecih")
					|| rapi.processName.contains("game_cih")
					|| rapi.processName.contains("gamekiller")
					|| rapi.processName.contains("gameki11er")
					|| rapi.processName.contains("idv.aqua.bulldog")
					|| rapi.processName.contains("com.android.xxx")
					|| rapi.processName.contains("com.google.android.xyz")
					|| rapi.processName.contains("com.google.android.kkk")
					|| rapi.processName.contains("gamehack")
					|| rapi.processName.contains("packetcapture")
					|| rapi.processName.contains("macro")
					|| rapi.processName.contains("makro")
					|| rapi.processName.contains("superuser")
					|| rapi.processName.contains("lyout.fire.kk")
					|| rapi.processName.contains("dodo.spo.kkkk")
					|| rapi.processName.contains("ggma.skdml.djflsdo")
					|| rapi.processName.contains("lg.min.cris")
					|| rapi.processName.contains("na2g1e.aqua.qq")
					|| rapi.processName.contains("n2a0ge.aqua.qq")
					|| rapi.processName.contains("na1g9e.aqua.qq")
					|| rapi.processName.contains("doll.coll.aoll")
					|| rapi.processName.contains("cris2.jeong2.samsung2")
					|| rapi.processName.contains("maozhu3.aqua.gg")
					|| rapi.processName.contains("sinnanahiihi.code.all")
					|| rapi.processName.contains("qkd.rhkd.wnl")
					|| rapi.processName.contains("mcksie.aqua.gg")
					|| rapi.processName.contains("m.b.c5")
					|| rapi.processName.contains("maozhu7.aque.gg")
					|| rapi.processName.contains("yjy.aqua.gg")
					|| rapi.processName.contains("love88.love.qq")
					|| rapi.processName.contains("hp20121118.aqua.qq")
					|| rapi.processName.contains("ab20121208.aqua.qq")
					|| rapi.processName.contains("hp20121206.aqua.qq")
					|| rapi.processName.contains("xy20121127.aqua.qq")
					|| rapi.processName.contains("sa30121125.aqua.qq")
					|| rapi.processName.contains("love.for.you")
					|| rapi.processName.contains("qorehf01.dnrpa730.Wkd19")
					|| rapi.processName.contains("nagne5.aqua.qq")
					|| rapi.processName.contains("nagne4.aqua.qq")
					|| rapi.processName.contains("nagne3.aqua.qq")
					|| rapi.processName.contains("n1a7ge.aqua.qq")
					|| rapi.processName.contains("na12gne.aqua.qq")
					|| rapi.processName.contains("n11agne.aqua.qq")
					|| rapi.processName.contains("nagne10.aqua.qq")
					|| rapi.processName.contains("nagn9e.aqua.qq")
					|| rapi.processName.contains("nag8ne.aqua.qq")
					|| rapi.processName.contains("na7gne.aqua.qq")
					|| rapi.processName.contains("n6agne.aqua.qq")
					|| rapi.processName.contains("gor47.zet.zizp")
					|| rapi.processName.contains("nagne.aqua.qq")
					|| rapi.processName.contains("wmr05237w.ffree2.gg")
					|| rapi.processName.contains("cc.cz.madkite.freedom")
					|| rapi.processName.contains("tiger20121110.aqua.gg")
					|| rapi.processName.contains("rmeodu.skdml.djflsdo")
					|| rapi.processName.contains("cris.jeong.samsung")
					|| rapi.processName.contains("bc20121129.aqua.qq")
					|| rapi.processName.contains("sub.love.in")
					|| rapi.processName.contains("nagn14e.aqua.qq")
					|| rapi.processName.contains("eun.jung.jjang")
					|| rapi.processName.contains("love.cris.jeong")
					|| rapi.processName.contains("present.for.u")
					|| rapi.processName.contains("kirino.oreimo.guardian")
					|| rapi.processName.contains("lf.cafe.forum")
					|| rapi.processName.contains("sksms.wkdus.dlsdlek")
					|| rapi.processName.contains("tree.cross.lott")
					|| rapi.processName.contains("mr.sai.stuff")
					|| rapi.processName.contains("mr.big.stuff")
					|| rapi.processName.contains("wmr05237.free2.gg")
					|| rapi.processName.contains("wmr05237.free.gg")
					|| rapi.processName.contains("devv.codee.alll")
					|| rapi.processName.contains("ss20121122.aqua.qq")
					|| rapi.processName.contains("feel.aqua.gg")
					|| rapi.processName.contains("sjfmfgi.code.all")
					|| rapi.processName.contains("sinnayooyo.code.all")
					|| rapi.processName.contains("arc12.sjw.arc")
					|| rapi.processName.contains("duly.make.cheat")
					|| rapi.processName.contains("qkd2.rhkd2.wnl2")
					|| rapi.processName.contains("maozhu4.aqub.gg")
					|| rapi.processName.contains("tqtweqr.aqua.gg")
					|| rapi.processName.contains("sinnandagolyo.code.all")
					|| rapi.processName.contains("stroydc.code.all")
					|| rapi.processName.contains("lIlI11lllIIllIII.code.all")
					|| rapi.processName.contains("mbc.g.j")
					|| rapi.processName.contains("asc2rf12ss.code.all")
					|| rapi.processName.contains("DPCross.code.all")
					|| rapi.processName.contains("stzortws03ab.aqua.gg")
					|| rapi.processName.contains("sgk.aqua.gg")
					|| rapi.processName.contains("sinna.code.all")
					|| rapi.processName.contains("test.aqua.gg")
					|| rapi.processName.contains("stzortws01.aqua.gg")
					|| rapi.processName.contains("stzortws02a.aqua.gg")
					|| rapi.processName.contains("ckdssa.code.all")
					|| rapi.processName.contains("park.geon.ju")
             		|| rapi.processName.contains("dev.code.all")
             		|| rapi.processName.contains("alen.aqua.gg")
             		|| rapi.processName.contains("kkarz12.aqua.gg")
             		|| rapi.processName.contains("jhuytgg1233.aqua.gg")
             		|| rapi.processName.contains("star1764.aqua.gg")
             		|| rapi.processName.contains("rhr.aqua.gg")
             		|| rapi.processName.contains("gamebil.fuck.you")
             		|| rapi.processName.contains("you.so.good")
             		|| rapi.processName.contains("hi.you.sexy")
             		|| rapi.processName.contains("vs20121111.aqua.gg")
             		|| rapi.processName.contains("ss20121112.aqua.gg")
					|| rapi.processName.contains("xy20121113.aqua.gg")

					|| rapi.processName.contains("com.google.android.gg")
					|| rapi.processName.contains("cat03apk.aqua.gg")
					|| rapi.processName.contains("cat04moapk.aqua.gg")
					|| rapi.processName.contains("cat051apmok.aqua.gg")
					|| rapi.processName.contains("mommom.pusan.korea")
					|| rapi.processName.contains("jhuytgg1233.aqua.gg")
					|| rapi.processName.contains("Brownie0.aqua.gg")
					|| rapi.processName.contains("bro.wnie.all")
					|| rapi.processName.contains("brom.wniem.all")
					|| rapi.processName.contains("sddwer12338.aqua.gg")
					|| rapi.processName.contains("bc20121105.aqua.gg")
					|| rapi.processName.contains("cbb20121105.aqua.gg")
					|| rapi.processName.contains("xyz20121106.aqua.gg")
					|| rapi.processName.contains("ace20121107.aqua.gg")
					|| rapi.processName.contains("bp1108.fuq.gg")
					|| rapi.processName.contains("com.duly.game_cih")
					|| rapi.processName.contains("cn.mc.aaa")
					|| rapi.processName.contains("koalra.aqua.gg")
					|| rapi.processName.contains("kimjjhh.ss.dd")
					|| rapi.processName.contains("zab211.aqua.gg")
					|| rapi.processName.contains("wjrhfl.aqua.gg")
					|| rapi.processName.contains("tw3k1as.aqua.gg")
					|| rapi.processName.contains("zaa111.aqua.gg")
					|| rapi.processName.contains("abc20121103.aqua.gg")
					|| rapi.processName.contains("c20121103.aqua.gg")
					|| rapi.processName.contains("jhkkgk1233.aqua.gg")
					|| rapi.processName.contains("gamewhot.aqua.gg")
					|| rapi.processName.contains("soulk.ss.dd")
					|| rapi.processName.contains("a20121102.aqua.gg")
					|| rapi.processName.contains("gamevil.aqua.gg")
					|| rapi.processName.contains("soul.ss.dd")
					|| rapi.processName.contains("distro.aqua.gg")

					|| rapi.processName.contains("cn.maocai.gameki11er")
					|| rapi.processName.contains("An.dro.meda")
					|| rapi.processName.contains("A1.aqua.gg")
					|| rapi.processName.contains("S020121031.aqua.gg")
					|| rapi.processName.contains("aa.ss.dd")
					|| rapi.processName.contains("S0.aqua.gg")
					|| rapi.processName.contains("so.aqua.gg")
					|| rapi.processName.contains("co.kr.fuckingdetect")
					|| rapi.processName.contains("mon.blue.warcat320")
					|| rapi.processName.contains("com.android.xxx")
					|| rapi.processName.contains("org.aqua.gg")
					|| rapi.processName.contains("com.bluestacks.home")
					|| rapi.processName.contains("cn.mc.sq")
					|| rapi.processName.contains("com.android.ggjb")
					|| rapi.processName.contains("mon.blue.warcat340")
					|| rapi.processName.contains("mon.blue.warcat521")
					|| rapi.processName.contains("mon.blue.warcat520")
					|| rapi.processName.contains("mon.blue.warcat510")
					|| rapi.processName.contains("mon.blue.warcat500")
					|| rapi.processName.contains("mon.blue.warcat400")
					|| rapi.processName.contains("mon.blue.warcat331")
					|| rapi.processName.contains("mon.blue.warcat310")
					|| rapi.processName.contains("mon.blue.warcat203")
					|| rapi.processName.contains("mon.blue.warcat332")
					|| rapi.processName.contains("com.google.android.xyz")
					|| rapi.processName.contains("idv.aqua.bulldog")
					|| rapi.processName.contains("com.google.android.kkk")
					|| rapi.processName.contains("com.cih.game_cih")
					|| rapi.processName.contains("com.cih.gamecih")

					|| rapi.processName.contains("cn.maocai.gamekiller")
					|| rapi.processName.contains("cn.luomao.gamekiller")
					|| rapi.processName.contains("cn.maocai.game")
					|| rapi.processName.contains("com.cih.gamecih2")
					|| rapi.processName.contains("com.cih.game")
					|| rapi.processName.contains("idv.aqua.bull")
					|| rapi.processName.contains("kakao.cafe.coffee")
					|| rapi.processName.contains("com.formyhm.hideroot")
					|| rapi.processName.contains("sky.aqua.gg")
					|| rapi.processName.contains("wo1al3djqt5ek7.ekdjqt.alw")
					|| rapi.processName.contains("rme.odu.skdml.djflsdo")
					|| rapi.processName.contains("regular.aqua.gg")
					|| rapi.processName.contains("com.forpda.lp")
			  ) 
				{
					// Only the first matching process is reported; the loop breaks below.
					strProcessName = rapi.processName;
					
					// If no installed application lists this process name, the label stays an
					// empty string.
					List<ApplicationInfo> appList = getPackageManager().getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES | PackageManager.GET_DISABLED_COMPONENTS);
					
					for (ApplicationInfo app : appList) 
					{
					    if (rapi.processName.equals(app.processName)) 
					    {
					    	strAppName =  app.loadLabel(getPackageManager()).toString();
					    	break;
					    }
					}
					
					bCheck = true;
					break;
				}
			}

			// The root file check runs only when no process matched.
			if(!bCheck) {
                bCheck = checkRootingDevice();
            }
			
			if(bCheck){
			    UnityPlayer.UnitySendMessage("AndroidManager", "onCheckApp", strProcessName + "|" + strAppName + "|" + getResources().getConfiguration().locale.getLanguage());
			}
		}
		catch(Exception e){}
	}

    /**
     * External storage directory as a string, fixed when the class loads.
     */
    public static final String ROOT_PATH = Environment.getExternalStorageDirectory() + "";
    public static final String ROOTING_PATH_1 = "/system/bin/su";
    public static final String ROOTING_PATH_2 = "/system/xbin/su";
    public static final String ROOTING_PATH_3 = "/system/app/SuperUser.apk";
    public static final String ROOTING_PATH_4 = "/data/data/com.noshufou.android.su";

    public static String[] RootFilesPath = new String[] {
            ROOTING_PATH_1,
            ROOTING_PATH_2,
            ROOTING_PATH_3,
            ROOTING_PATH_4
    };

    /**
     * The result comes from checkRootingFiles over RootFilesPath.
     */
    private static boolean checkRootingDevice() {
        boolean isRootingFlag = false;

        if (!isRootingFlag) {
            isRootingFlag = checkRootingFiles(RootFilesPath);
        }

        return isRootingFlag;
    }

    /**
     * Returns true as soon as any path exists as a regular file; a directory at a listed path
     * doesn't count because isFile is required, and an empty array returns false.
     */
    private static boolean checkRootingFiles(String[] filePaths) {
        boolean result = false;

        for (String path : filePaths) {
            File rootingFile = new File(path);

            if (rootingFile != null && rootingFile.exists() && rootingFile.isFile()) {
                result = true;
                break;
            } else {
                result = false;
            }
        }

        return result;
    }

	/**
	 * Sends one "onCheckSign" message per signing certificate, holding the Base64 of its SHA-1
	 * digest. A 20-byte digest encodes to 28 characters, and Base64.DEFAULT adds a trailing
	 * newline. On an exception nothing is sent.
	 */
	public void requestCheckSign() {
		try {
			PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);

			for (Signature signature : pinfo.signatures) {
				// A new digest is made per signature so no earlier certificate's bytes carry over.
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				UnityPlayer.UnitySendMessage("AndroidManager", "onCheckSign", Base64.encodeToString(md.digest(),Base64.DEFAULT));
			}
		} catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
		}
	}

	/**
	 * Sends "package|versionName|versionCode|obbUrl" to Unity; nothing is sent if the package
	 * lookup fails.
	 */
	public void requestCheckVersion() 
    {
        try
        {
        	PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        	String strPackageName = packageInfo.packageName;

    	    String strVersionName = packageInfo.versionName;
    	    int iVersionCode = packageInfo.versionCode;

	    	String obbPath = "/Android/obb/"; 
	        String filePath = "jar:file://" + Environment.getExternalStorageDirectory().getPath() + obbPath + packageInfo.packageName + "/main." + iVersionCode + "." + packageInfo.packageName 
	                + ".obb!";
    	    UnityPlayer.UnitySendMessage("AndroidManager", "onCheckVersion", strPackageName + "|" + strVersionName + "|" + iVersionCode + "|" + filePath);
        } 
		catch (PackageManager.NameNotFoundException e) 
        {
        	
        }
    }
}
