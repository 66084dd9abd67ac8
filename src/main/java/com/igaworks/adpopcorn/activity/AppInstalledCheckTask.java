/*
 * Checks in the background whether any installed application's package name contains a given
 * string, then reports the answer to the bridge activity's web page. doInBackground runs
 * isAppInstalled off the UI thread, and onPostExecute passes the Boolean to showInstallResult on
 * the UI thread, which logs it and loads a JavaScript callback into the activity's WebView.
 */
package com.igaworks.adpopcorn.activity;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import java.util.List;

public class AppInstalledCheckTask extends AsyncTask {

	final ApAbstractBridgeActivity activity;
	public AppInstalledCheckTask(ApAbstractBridgeActivity activity, String packageName){
		super();
		this.activity = activity;
		this.packageName = packageName;
	}
	
	private String packageName = "";
	private boolean installed = false;
	protected Boolean isAppInstalled(Void... params) {
		
		try{
			
			PackageManager packageManager = activity.getPackageManager();
			List<ApplicationInfo> installedPakcageList = packageManager.getInstalledApplications(0);
		
			for (int i = 0, counter = installedPakcageList.size(); i < counter; i++) {
				// A substring match, not equality: "com.a" matches an installed "com.a.b". The
				// loop keeps scanning after a hit, and the flag is never reset to false.
				if(installedPakcageList.get(i).packageName.indexOf(packageName) != -1){
					
					installed = true;
					
				}
			}
			
		}catch(Exception e){
			
			// Any failure while listing packages reports not installed.
			installed = false;
		}
	
		return installed;
		
		
	}

	
	protected void showInstallResult(Boolean result){
		
			activity.logger.log("[ADPOPCORN]","check app isInstalled result : " + result, 2);
			
			// %b writes true or false into the callback call, e.g.
			// check_app_install_callback(true).
			String script = String.format("javascript:window.ap_cores.check_app_install_callback(%b);", result);
			activity.webView.loadUrl(script);
			
			
			activity.logger.log("[ADPOPCORN]",script, 3);
		
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		return isAppInstalled();
	}
	
	@Override
	protected void onPostExecute(Object result) {
		showInstallResult((Boolean)result);
		
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
}
